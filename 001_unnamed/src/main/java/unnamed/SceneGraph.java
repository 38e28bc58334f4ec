package unnamed;

/**
 * Ties the sky to the camera: the sky texture, 256 texels round, turns with the camera heading.
 */
public final class SceneGraph {

	private Camera camera;

	public final void init(Camera camera) {
		this.camera = camera;
	}

	public final void release() {
		camera = null;
	}

	/**
	 * The sky's left texel, 0 to 255, for the camera heading.
	 */
	public final int getSkyOffset() {
		int t = (int) (camera.heading * 256 / 360) % 256;
		return t < 0 ? t + 256 : t;
	}
}
