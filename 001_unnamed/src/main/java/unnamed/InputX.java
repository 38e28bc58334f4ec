package unnamed;

/**
 * The player's controls: LEFT/RIGHT steer, UP or FIRE accelerates, DOWN brakes. Steering and
 * throttle move towards the keys' value by one step in steerSteps and throttleSteps per update.
 */
public final class InputX {

	private int steerSteps;
	private int throttleSteps;

	public final void init(int steerSteps, int throttleSteps) {
		this.steerSteps = steerSteps;
		this.throttleSteps = throttleSteps;
	}

	public final void update() {
		PlayerX p = GameEngine.player;
		if (p.cars.length == 0) {
			return;
		}
		Car c = p.get(PlayerX.PLAYER);
		int keys = GameEngine.screen.keysHeld;
		float s = (keys & 0x8) != 0 ? 1 : ((keys & 0x4) != 0 ? -1 : 0);
		float t = (keys & 0x101) != 0 ? 1 : ((keys & 0x2) != 0 ? -1 : 0);
		c.steer = toward(c.steer, s, 1f / steerSteps);
		c.throttle = toward(c.throttle, t, 1f / throttleSteps);
	}

	private static float toward(float v, float target, float step) {
		if (v < target) {
			return Math.min(v + step, target);
		}
		return Math.max(v - step, target);
	}

	public final void release() {
	}
}
