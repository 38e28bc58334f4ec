package unnamed;

/**
 * Chase camera: behind and above the player's car, looking its way.
 */
public final class CameraX {

	private Vector3 eye;

	public final void init() {
		eye = new Vector3();
	}

	public final void update() {
		Camera cam = GameEngine.scene.camera;
		if (cam == null || GameEngine.player.cars.length == 0) {
			return;
		}
		Car c = GameEngine.player.get(PlayerX.PLAYER);
		eye.set(c.forward);
		eye.scale(-60);
		Vector3.add(eye, eye, c.position);
		eye.y += 25;
		cam.place(eye, c.heading);
	}

	public final void release() {
		eye = null;
	}
}
