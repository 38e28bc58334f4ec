package unnamed;

/**
 * Reusable probe for the loader's slot table; only the id is compared.
 */
public final class LookupKey {

	public int id;

	public LookupKey(int id) {
		this.id = id;
	}
}
