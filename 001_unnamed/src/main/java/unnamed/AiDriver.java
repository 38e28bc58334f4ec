package unnamed;

/**
 * Per-car AI that follows one of two waypoint lines (trackSide 0 or 1), switches lines to pass
 * cars ahead, and writes steer, throttle and brakeForce on the attached Car.
 */
public final class AiDriver extends Updatable
{
	/**
	 * One row per gear value: [0] divides the lateral error in steer() and [1] scales waypoint
	 * speed limits, so gear must be 0 or 1.
	 */
	private float[][] gearFactors = {{8f, 1f}, {6f, 1.25f}};

	/**
	 * Squared reach radius: 122500 = 350 * 350, so a waypoint counts as reached within 350 units.
	 */
	public float reachSq = 122500;
	public float lookahead = 350;

	public int state;
	public int gear;
	public boolean hasTarget = false;

	private Vector3 targetPoint;
	public Car frontCar;
	public Car rearCar;
	public float opponentDist;

	public Vector3 diff;

	// Waypoints
	public int wpIndex;
	private int wpPrev;
	private int wpNext;

	public float targetSpeed, desiredSpeed;

	private float speed;
	private Vector3 offset;
	public Vector3 desiredDir;
	private float[] localPos;
	private Matrix3 carMatrix;
	private float lateralError;
	private float lastLateral;
	public float steerAngle;
	public int trackSide;
	private float limitSpeed;

	private Vector3 tangent;
	private float[] tmpVector;
	private Matrix3 tmpMatrix;
	private Vector3 relPos;
	public Car targetCar;
	public Vector3 aheadPoint;
	private boolean speedForced;

	// Speed scale presets, selected by index
	private static final float[] speedFactors = new float[] {
		0.8f, 0.9f, 0.75f, 0.8f, 0.95f, 0.55f, 0.85f, 0.95f,
		0.85f, 0.75f, 0.85f, 0.85f, 0.75f, 0.9f, 0.85f, 0.7f,
		0.65f, 0.6f, 0.75f, 0.75f, 0.65f, 0.8f, 0.9f, 0.8f,
		0.95f, 0.7f, 0.7f, 0.8f, 0.75f, 1.0f, 0.83f, 0.95f
	};
	private static float speedScale = 0.75f;
	public Car car;

	/**
	 * Must run before reset() or any update, since reset() and the steering code write into the
	 * objects allocated here.
	 */
	public final void attach(Car car)
	{
		this.car = car;
		localPos = new float[4];
		offset = new Vector3();
		diff = new Vector3();
		desiredDir = new Vector3();
		targetPoint = new Vector3();
		carMatrix = new Matrix3();
		tangent = new Vector3();
		tmpVector = new float[4];
		relPos = new Vector3();
		tmpMatrix = new Matrix3();
		aheadPoint = new Vector3();
		reset();
	}

	public final void reset()
	{
		wpIndex = 1;
		wpNext = wpIndex + 1;
		wpPrev = 0;
		// Example: stats[17] = 100 with speedScale 0.75 gives 100 * 0.447 * 0.75 = 33.525.
		targetSpeed = car.stats[17] * 0.447f * speedScale;
		desiredSpeed = targetSpeed;
		limitSpeed = desiredSpeed;
		state = 0;
		localPos[3] = localPos[2] = localPos[1] = localPos[0] = 0;
		offset.set(0, 0, 0);
		diff.set(0, 0, 0);
		desiredDir.set(0, 0, 0);
		targetPoint.set(0, 0, 0);
		carMatrix.setIdentity();
		lastLateral = 0;
		trackSide = 0;
		tangent.set(0, 0, 0);
		speedForced = false;
	}

	public final void onPause()
	{

	}

	/**
	 * The limit comes from the current waypoint's speed on the current side. A value above
	 * targetSpeed is capped to targetSpeed, and a zero or negative speed keeps the previous
	 * limit. desiredSpeed is only ever lowered here.
	 */
	private final void updateTargetSpeed()
	{
		float newWpSpeed = GameEngine.track.curvePoints[trackSide][wpIndex].speed * speedScale;
		if (newWpSpeed > targetSpeed)
			limitSpeed = targetSpeed;
		else if (newWpSpeed > 0)
			limitSpeed = newWpSpeed * gearFactors[gear][1];

		if (desiredSpeed > limitSpeed)
			desiredSpeed = limitSpeed;
	}

	private final void advanceWaypoint()
	{
		Vector3.subtract(diff, GameEngine.track.curvePoints[trackSide][wpIndex], car.position);
		if (diff.lengthSq() < reachSq)
		{
			wpPrev = wpIndex;
			wpIndex++;
			// Both indices wrap to 0 so the lap repeats.
			if (wpIndex == GameEngine.track.curvePoints[trackSide].length)
				wpIndex = 0;

			wpNext = wpIndex + 1;
			if (wpNext == GameEngine.track.curvePoints[trackSide].length)
				wpNext = 0;

			updateTargetSpeed();
		}

		if (hasTarget)
		{
			Vector3.subtract(diff, targetPoint, car.position);
			// The overtaking point counts as reached within 50 units (2500 = 50 * 50).
			if (diff.lengthSq() < 2500)
				hasTarget = false;
		}
	}

	/**
	 * Walks forward from wpIndex, testing side 0 then side 1 at each index, and returns the best
	 * side as soon as a distance grows. It returns 1 when an index runs past either side's array,
	 * and it wraps using side 0's length.
	 */
	private int closestSide(Car other)
	{
		int bestSide = 0;
		float startDist = 0;
		float closestDist = Float.MAX_VALUE;

		// Check both sides of each waypoint until the distance starts growing
		for (int i=wpIndex; ; )
		{
			int side = 0;
			if (i >= GameEngine.track.curvePoints[side].length)
				return 1;
			float dist = Vector3.distanceSq(other.position, GameEngine.track.curvePoints[side][i]);
			if (dist <= closestDist)
			{
				closestDist = dist;
				bestSide = side;
			}
			else
				return bestSide;

			// Calculate which side is closest
			side = 1;
			if (i >= GameEngine.track.curvePoints[side].length)
				return 1;
			dist = Vector3.distanceSq(other.position, GameEngine.track.curvePoints[side][i]);
			if (dist <= closestDist)
			{
				closestDist = dist;
				bestSide = side;
			}
			else
				return bestSide;

			i++;
			// Wrap around to the first waypoint
			if (i == GameEngine.track.curvePoints[0].length)
				i = 0;
		}
	}

	private final void scanOpponents()
	{
		final int objectCount = GameEngine.scene.objects.length;
		rearCar = null;
		frontCar = null;
		// The inverse orientation maps other cars into this car's frame, where z points ahead and
		// x points sideways.
		tmpMatrix.set(car.orientation);
		tmpMatrix.invert();

		// Iterate through objects in the scene
		for (int i=0; i < objectCount; i++)
		{
			// Pick the car from objects
			if (i != car.index)
			{
				final SceneHolder sceneObj = GameEngine.scene.objects[i];
				final Car other = GameEngine.player.get(sceneObj.carId);
				// Test if car is in area of interest
				final Vector3 oPos = other.position;
				tmpVector[0] = oPos.x;
				tmpVector[1] = oPos.y;
				tmpVector[2] = oPos.z;
				tmpVector[3] = 1;
				tmpMatrix.transform(tmpVector);
				relPos.set(tmpVector[0], tmpVector[1], tmpVector[2]);

				// The area of interest is within 200 sideways and 0 to 500 ahead. When several
				// cars match, the last one scanned wins, and opponentDist is only updated for
				// front cars.
				if (relPos.x > -200 && relPos.x < 200 && relPos.z > 0 && relPos.z < 500)
				{
					// Get the track side cars are on.
					final int otherSide = i == 7 ? closestSide(other) : ((AiDriver)GameEngine.scene.drivers[i]).trackSide;

					if (otherSide == 0)
					{
						frontCar = other;
						opponentDist = relPos.z;
					}
					else rearCar = other;
				}
			}
		}
	}

	private final void followCar(Car car2)
	{
		car.brakeForce = car2.brakeForce;
		car.throttle = car2.throttle;
		targetCar = car2;
	}

	/**
	 * scanOpponents() runs first so that frontCar and rearCar reflect this frame.
	 */
	private final void decide()
	{
		scanOpponents();

		if (trackSide == 0)
		{
			if (frontCar != null)
			{
				if (rearCar == null)
				{
					// On side 0, the driver switches lines only here: when desiredSpeed is below
					// targetSpeed or it is over 20% faster than the car ahead.
					if (isBelowTarget() || isFasterThan(frontCar))
					{
						switchSide(null);
						return;
					}
					else followCar(frontCar);
				}
				else followCar(frontCar);
			}
			else
			{
				targetCar = null;
				desiredSpeed = limitSpeed;
			}
		}
		else
		{
			if (frontCar == null || desiredSpeed == targetSpeed && opponentDist > 100)
				switchSide(null);
			else if (rearCar != null)
				followCar(rearCar);
			else
			{
				targetCar = null;
				desiredSpeed = limitSpeed;
			}
		}
	}

	/**
	 * Always toggles the side. With a car given, the target point is blended from the new side's
	 * previous and current waypoints and the car's position. updateTargetSpeed() then reads the
	 * new side.
	 */
	private final void switchSide(Car targetCar)
	{
		trackSide = trackSide == 0 ? 1 : 0;

		if (targetCar != null)
		{
			Interpolator.blend(GameEngine.track.curvePoints[trackSide][wpPrev], GameEngine.track.curvePoints[trackSide][wpIndex], targetCar.position, targetPoint);

			hasTarget = true;
		}

		updateTargetSpeed();
	}

	private final void steer()
	{
		// Project a point ahead of the car along its forward direction
		offset.set(car.forward);
		offset.normalize();
		offset.scale(lookahead);
		Vector3.add(offset, car.position, offset);

		// Aim at the current waypoint, or at the overtaking point.
		if (!hasTarget)
			desiredDir.set(GameEngine.track.curvePoints[trackSide][wpIndex]);
		else
			desiredDir.set(targetPoint);

		// Adding the car position back cancels the one in offset. This leaves the target minus
		// forward * lookahead, which is rotated into the car's frame so that x is the lateral
		// error.
		localPos[0] = desiredDir.x - offset.x + car.position.x;
		localPos[1] = desiredDir.y - offset.y + car.position.y;
		localPos[2] = desiredDir.z - offset.z + car.position.z;
		localPos[3] = 1;
		carMatrix.set(car.orientation);
		carMatrix.invert();
		carMatrix.transform(localPos);
		lateralError = localPos[0];

		// The dead zone is lookahead/10. Example: lookahead 150, gear 0 and error 30 give 30 / (150
		// * 8) = 0.025. Inside the zone, the first frame zeroes steering, and later frames nudge
		// by 0.02 only while the error grows on the same side.
		if (lateralError > lookahead/10 || lateralError < -(lookahead/10))
			steerAngle = lateralError/(lookahead * gearFactors[gear][0]);
		else if (steerAngle != 0)
			steerAngle = 0;
		else if (lateralError < 0 && lastLateral < 0 && lateralError <= lastLateral)
			steerAngle = -0.02f;
		else if (lateralError > 0 && lastLateral > 0 && lateralError >= lastLateral)
			steerAngle = 0.02f;

		lastLateral = lateralError;
	}

	private final void adjustSpeedBias()
	{
		// Adjust speed bias
		float offset = (desiredSpeed - speed);

		// Within 1 of desiredSpeed the brake is cleared. The brake is set only when speed is more
		// than 1 above desiredSpeed, and it is stronger after forceSpeed().
		if (offset < -1)
		{
			car.brakeForce = speedForced ? 50000 : 10000;
		}
		else if (offset > 1)
		{
			car.brakeForce = 0;
			if (trackSide == 0)
				car.throttle += 0.2f*GameEngine.timeStep;
			else
				car.throttle += 0.2f*GameEngine.timeStep;
		}
		else car.brakeForce = 0;
	}

	/**
	 * Example: targetSpeed 30 at speed 15 gives a lookahead of 300. At speed 5 it gives 900, which
	 * the low-speed step halves to 450.
	 */
	private final void controlStep()
	{
		// Set max speed based on relation to target speed.
		lookahead = 150 * (targetSpeed / speed);

		// Shorten it further at low speed.
		if (speed < 10)
			lookahead *= speed / 10f;

		// Advance to next waypoint if we're at the current.
		advanceWaypoint();

		// Check if car needs to divert from the track.
		decide();

		// Steer car.
		steer();

		// While following a car, its brakeForce and throttle are copied and adjustSpeedBias() is
		// skipped.
		if (targetCar != null)
		{
			followCar(targetCar);
			return;
		}

		// Adjust speeds
		adjustSpeedBias();
	}

	/**
	 * Searches wpIndex-10 to wpIndex+9 with a single wrap, so the side needs at least 10
	 * waypoints. It then aims at the waypoint after the nearest one.
	 */
	public final void findClosestWaypoint()
	{
		int temp = wpIndex;
		float closestLength = Float.MAX_VALUE;
		for (int i=-10; i < 10; i++)
		{
			int tempIndex = wpIndex + i;
			if (tempIndex < 0) tempIndex = GameEngine.track.curvePoints[trackSide].length+tempIndex;
			else if (tempIndex > GameEngine.track.curvePoints[trackSide].length - 1) tempIndex = tempIndex - GameEngine.track.curvePoints[trackSide].length;
			Vector3.subtract(diff, GameEngine.track.curvePoints[trackSide][tempIndex], car.position);
			if (diff.length() < closestLength)
			{
				closestLength = diff.length();
				temp = tempIndex;
			}
		}
		wpIndex = temp + 1;
		if (wpIndex > GameEngine.track.curvePoints[trackSide].length-1)
			wpIndex = 0;
	}

	public final void update()
	{
		// Find speed.
		speed = car.getSpeed();

		// Calculate forward position.
		aheadPoint.set(car.forward);
		aheadPoint.scale(10);
		Vector3.add(aheadPoint, aheadPoint, car.position);

		if (GameEngine.running != 0)
		{
			if (car.resetRequested)
			{
				findClosestWaypoint();
				car.resetRequested = false;
				state = 0;
				steerAngle = 0;
				car.steer = 0;
			}

			// State 0 nudges throttle until speed reaches 2. State 1 runs controlStep() until
			// speed drops below 2.
			switch (state)
			{
				case 0:
				car.throttle += 0.2f*GameEngine.timeStep;

				if (speed >= 2)
					state = 1;
				break;

				case 1:
				controlStep();

				if (speed < 2)
					state = 0;
				break;
			}

			// Adjust steer step based on the calculation.
			float steerOffset = Math.abs(steerAngle - car.steer);
			// Unless the speed is forced, steering snaps to the target when within 0.5. Otherwise,
			// and always after forceSpeed(), it moves by Tuning.rate * timeStep, divided by speed/10
			// above speed 10 (e.g. by 4 at speed 40).
			if (!speedForced)
			{
				if (steerOffset > 0.5f)
				{
					if (steerAngle > car.steer)
						car.steer += (Tuning.rate*GameEngine.timeStep)/Math.max(speed/10, 1);
					else if (steerAngle < car.steer)
						car.steer -= (Tuning.rate*GameEngine.timeStep)/Math.max(speed/10, 1);
				}
				else car.steer = steerAngle;
			}
			else
			{
				if (steerAngle > car.steer)
					car.steer += (Tuning.rate*GameEngine.timeStep)/Math.max(speed/10, 1);
				else if (steerAngle < car.steer)
					car.steer -= (Tuning.rate*GameEngine.timeStep)/Math.max(speed/10, 1);
			}

			car.throttle = MathUtil.clamp(-1, car.throttle, 1);
			car.steer = MathUtil.clamp(-1, car.steer, 1);
		}
	}

	private final boolean isBelowTarget()
	{
		return desiredSpeed  < targetSpeed;
	}

	private final boolean isFasterThan(Car car2)
	{
		if (speed > car2.getSpeed()*1.2f)
			return true;
		else return false;
	}

	/**
	 * index must be 0 to 31. The scale is shared by all drivers and takes effect on their next
	 * reset() or speed limit update.
	 */
	public static final void setSpeedScale(int index)
	{
		speedScale = speedFactors[index];
	}

	/**
	 * Pins all three speeds to 26 and marks the speed forced until reset().
	 */
	public final void forceSpeed()
	{
		desiredSpeed = 26;
		limitSpeed = 26;
		targetSpeed = 26;
		speedForced = true;
	}
}
