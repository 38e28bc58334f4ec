package unnamed;

/**
 * A sample of a racing line. speed is the limit set at the sample in m/s; 0 means none.
 */
public final class CurvePoint extends Vector3 {

	public float speed;

	public CurvePoint(Vector3 v) {
		super(v);
	}
}
