package unnamed;

/**
 * One car's driving physics. The driver (AiDriver or InputX) sets steer (-1 left lock to 1 right
 * lock, turning towards the car's +x) and throttle (1 full, negative brakes); brakeForce is a
 * braking force, 1000 per m/s^2, that takes the drive off while it is on and lets go once the car
 * has stopped, so that its driver can pull away. Speeds are in m/s, positions in world units of a
 * tenth of a metre. orientation is the car's full world transform, +z ahead.
 */
public final class Car {

	static final float ACCEL = 8, BRAKE = 20, DRAG = 1, GRIP = 15, WHEELBASE = 2.5f, LOCK = 30, UNITS = 10;

	/**
	 * Beyond this many world units from racing line 0 a car is put back on the track.
	 */
	static final float OFF_TRACK = 250;

	/**
	 * [17] is the top speed in mph.
	 */
	public int[] stats = new int[18];
	public Vector3 position = new Vector3();
	public Vector3 forward = new Vector3(0, 0, 1);
	public Matrix3 orientation = new Matrix3();
	public int index;
	public int brakeForce;
	public float throttle;
	public float steer;
	public boolean resetRequested;
	/** Degrees about y: 0 drives along +z, 90 along +x. */
	public float heading;
	/** The nearest sample of racing line 0, and the laps counted by crossing its start. */
	public int wp;
	public int lap;
	private float speed;

	public final float getSpeed() {
		return speed;
	}

	/**
	 * Stands the car at p facing heading, and finds its sample and lap: behind the start (in the
	 * second half of the line) it is on lap 0 and its first crossing starts lap 1.
	 */
	public final void place(Vector3 p, float heading) {
		position.set(p);
		this.heading = heading;
		speed = 0;
		steer = 0;
		throttle = 0;
		brakeForce = 0;
		CurvePoint[] line = GameEngine.track.curvePoints[0];
		wp = nearest(line, 0, line.length);
		lap = wp > line.length / 2 ? 0 : 1;
		orient();
	}

	/**
	 * One step of dt seconds.
	 */
	public final void update(float dt) {
		steer = MathUtil.clamp(-1, steer, 1);
		throttle = MathUtil.clamp(-1, throttle, 1);
		float top = stats[17] * 0.447f;
		if (brakeForce == 0 || throttle < 0) {
			speed += throttle * (throttle > 0 ? ACCEL : BRAKE) * dt;
		}
		speed -= (DRAG + brakeForce / 1000f) * dt;
		speed = MathUtil.clamp(0, speed, top);
		if (speed == 0) {
			brakeForce = 0;
		}
		if (speed > 0) {
			// Bicycle model, the turn limited to GRIP m/s^2 sideways.
			float yaw = speed * (float) Math.tan(Math.toRadians(steer * LOCK)) / WHEELBASE;
			float max = GRIP / speed;
			yaw = MathUtil.clamp(-max, yaw, max);
			heading += (float) Math.toDegrees(yaw * dt);
		}
		orient();
		position.x += forward.x * speed * UNITS * dt;
		position.z += forward.z * speed * UNITS * dt;
		follow();
		orient();
	}

	/**
	 * Tracks the nearest sample of racing line 0 (counting a lap when it wraps forward, taking one
	 * back when it wraps backward) and puts the car back on that sample, facing the next one, when
	 * it is too far off.
	 */
	private void follow() {
		CurvePoint[] line = GameEngine.track.curvePoints[0];
		int n = line.length;
		int old = wp;
		wp = nearest(line, wp - 5, 16);
		if (old > n * 3 / 4 && wp < n / 4) {
			lap++;
		} else if (old < n / 4 && wp > n * 3 / 4) {
			lap--;
		}
		CurvePoint p = line[wp];
		position.y = p.y;
		if (Math.min(segmentDistSq(p, line[(wp + 1) % n]), segmentDistSq(line[(wp + n - 1) % n], p)) > OFF_TRACK * OFF_TRACK) {
			CurvePoint q = line[(wp + 1) % n];
			position.set(p);
			heading = (float) Math.toDegrees(MathUtil.atan2(q.x - p.x, q.z - p.z));
			speed = 0;
			steer = 0;
			throttle = 0;
			brakeForce = 0;
			resetRequested = true;
		}
	}

	/**
	 * The sample nearest the car on the ground plane among count samples from first, wrapping.
	 */
	private int nearest(CurvePoint[] line, int first, int count) {
		int n = line.length;
		int best = 0;
		float bestD = Float.MAX_VALUE;
		for (int k = 0; k < count; k++) {
			int i = ((first + k) % n + n) % n;
			float dx = line[i].x - position.x, dz = line[i].z - position.z;
			float d = dx * dx + dz * dz;
			if (d < bestD) {
				bestD = d;
				best = i;
			}
		}
		return best;
	}

	private float segmentDistSq(Vector3 a, Vector3 b) {
		float dx = b.x - a.x, dz = b.z - a.z;
		float l = dx * dx + dz * dz;
		float t = l == 0 ? 0 : MathUtil.clamp(0, ((position.x - a.x) * dx + (position.z - a.z) * dz) / l, 1);
		float ex = a.x + dx * t - position.x, ez = a.z + dz * t - position.z;
		return ex * ex + ez * ez;
	}

	private void orient() {
		double h = Math.toRadians(heading);
		forward.set((float) Math.sin(h), 0, (float) Math.cos(h));
		orientation.setIdentity();
		orientation.translate(position.x, position.y, position.z);
		orientation.rotate(heading, 0, 1, 0);
	}
}
