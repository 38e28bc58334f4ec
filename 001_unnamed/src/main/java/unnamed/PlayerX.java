package unnamed;

/**
 * The race: set-up once the race group has loaded, the eight cars (seven driven by AiDriver, the
 * player's at index 7), laps and positions, and the end of the race.
 */
public final class PlayerX {

	public static final int CARS = 8;
	public static final int PLAYER = 7;
	/** Laps of a race. */
	public static final int LAPS = 3;
	/** Top speed of every car in mph (Car.stats[17]). */
	static final int TOP_SPEED = 120;

	public Car[] cars;
	/** The player's lap (1 to LAPS while racing) and place (1 to 8). */
	public int lap;
	public int position;
	private boolean exiting;

	public final void init() {
		cars = new Car[0];
		exiting = false;
	}

	public final Car get(int i) {
		return cars[i];
	}

	/**
	 * Builds the chosen race (GameEngine.hud.race, a row of GameScreen.raceKeys): the whole track, its
	 * lists in the scene, the sky, then the cars on the grid behind the start line, two abreast.
	 */
	public final void tick() {
		int race = GameEngine.hud.race;
		TrackBuilder t = GameEngine.track;
		Scene s = GameEngine.scene;
		for (int i = 0; i < s.objects.length; i++) {
			s.objects[i].clear();
		}
		t.build(GameScreen.raceKeys[race]);
		t.buildSegments(t.remainingSegments());
		t.placeModels();
		s.add(t.rootList);
		s.add(t.getTrackModel());
		GameScreen.showSky(GameScreen.spriteKeys[1]);

		AiDriver.setSpeedScale(race);
		cars = new Car[CARS];
		s.objects = new SceneHolder[CARS];
		s.drivers = new Updatable[CARS];
		Vector3 p = new Vector3();
		for (int i = 0; i < CARS; i++) {
			Car c = new Car();
			c.index = i;
			c.stats[17] = TOP_SPEED;
			p.set(t.trackDirection);
			p.scale(-40 - 60 * (i / 2));
			Vector3.add(p, p, t.trackStartLinePosition);
			p.x += t.trackStartLineDirection.x * (i % 2 == 0 ? 35 : -35);
			p.z += t.trackStartLineDirection.z * (i % 2 == 0 ? 35 : -35);
			c.place(p, t.trackStartLineAngle);
			cars[i] = c;
			SceneHolder h = new SceneHolder();
			// Cars draw after the track (priority 2) and flush before anything later.
			ModelInstance m = new FlushingRenderer();
			h.setModel(m, i);
			h.setModel(m);
			s.objects[i] = h;
			if (i != PLAYER) {
				AiDriver d = new AiDriver();
				d.attach(c);
				s.drivers[i] = d;
			}
		}
		rank();
		GameEngine.running = 1;
	}

	/**
	 * One race step: the drivers, the cars, the chase camera, then the places. When the player
	 * has finished the last lap the race stops and the end screen (state 12) follows.
	 */
	public final void updateAll() {
		Scene s = GameEngine.scene;
		for (int i = 0; i < cars.length; i++) {
			if (s.drivers[i] != null) {
				s.drivers[i].update();
			}
		}
		for (int i = 0; i < cars.length; i++) {
			cars[i].update(GameEngine.timeStep);
		}
		GameEngine.cameraControl.update();
		rank();
		if (GameEngine.running != 0 && lap > LAPS) {
			GameEngine.running = 0;
			GameEngine.screen.state = 12;
			GameEngine.screen.stateChanged = true;
		}
	}

	private void rank() {
		if (cars.length == 0) {
			return;
		}
		int n = GameEngine.track.curvePoints[0].length;
		Car me = cars[PLAYER];
		position = 1;
		for (int i = 0; i < cars.length; i++) {
			int k = cars[i].lap * n + cars[i].wp - (me.lap * n + me.wp);
			if (k > 0 || k == 0 && toNext(cars[i]) < toNext(me)) {
				position++;
			}
		}
		lap = me.lap;
	}

	/**
	 * The squared ground distance from a car to the sample of racing line 0 after its own: of two
	 * cars on one sample, the nearer is ahead.
	 */
	private static float toNext(Car c) {
		CurvePoint[] line = GameEngine.track.curvePoints[0];
		CurvePoint q = line[(c.wp + 1) % line.length];
		float dx = q.x - c.position.x, dz = q.z - c.position.z;
		return dx * dx + dz * dz;
	}

	/**
	 * State 1, reached from the first prompt's answer 0, the main menu's quit and the end screen:
	 * leaves the game, once.
	 */
	public final void tickExit() {
		if (!exiting) {
			exiting = true;
			GameEngine.screen.exitGame();
		}
	}
}
