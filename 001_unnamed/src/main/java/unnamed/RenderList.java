package unnamed;

/**
 * A model that only groups others, drawn in priority order.
 */
public class RenderList extends ModelInstance {

	public final void add(ModelInstance m) {
		addChild(m);
	}

	public final void remove(ModelInstance m) {
		children.removeElement(m);
	}
}
