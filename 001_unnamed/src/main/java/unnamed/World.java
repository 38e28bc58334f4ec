package unnamed;

/**
 * The world clock and the scene's camera.
 */
public final class World {

	private Camera camera;

	public final void init() {
		GameEngine.timeStep = 0;
		GameEngine.running = 0;
	}

	public final void init(Camera camera) {
		this.camera = camera;
		GameEngine.scene.camera = camera;
	}

	/**
	 * One step: timeStep is frameDelta in seconds.
	 */
	public final void update() {
		GameEngine.timeStep = GameEngine.frameDelta / 1000f;
	}

	public final void release() {
		if (GameEngine.scene != null && GameEngine.scene.camera == camera) {
			GameEngine.scene.camera = null;
		}
		camera = null;
	}
}
