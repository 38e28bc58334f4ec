/*
 * Holds one scene model with its own transform. clear removes the model from the scene, the id
 * overload allocates the transform, and the other overload reuses it and adds the model.
 */
package unnamed;

public final class SceneHolder extends Base {
	public Matrix3 transform;
	public ModelInstance model;
	public int carId;
	
	public final void setModel(final ModelInstance m, final int id) {
		clear();
		carId = id;
        model = m;		
        transform = new Matrix3();
	}
	
	public final void setModel(final ModelInstance m) {
		clear();
        model = m;
		// This needs a transform made earlier by the id overload.
		transform.setIdentity();
		GameEngine.scene.add(model);
	}

    public final void clear() {
        if (model != null) {
            GameEngine.scene.remove(model);
            model = null;
        }
    }

	public final void apply(final Matrix3 m) {
		transform.apply(m);
		model.setMatrix(transform);
	}
}
