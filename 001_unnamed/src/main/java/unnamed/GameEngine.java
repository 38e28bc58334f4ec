package unnamed;

/**
 * Static holder of the running game's subsystems, set by GameScreen.initGame and cleared by
 * GameScreen.destroy.
 */
public final class GameEngine {

	public static GameScreen screen;

	public static Renderer renderer;

	public static Scene scene;

	public static InputX input;

	public static EffectsX effects;

	public static TrackBuilder track;

	public static CameraX cameraControl;

	public static PlayerX player;

	public static HudRenderer hud;

	public static SoundX sound;

	/** Milliseconds since the previous tick. */
	public static int frameDelta;

	/** [0] and [1]: the sound choice, 1 = sound on. */
	public static int[] buttonState = new int[2];

	/** Length of the current step in seconds, from frameDelta. */
	public static float timeStep;

	/** Non-zero while a race runs. */
	public static int running;
}
