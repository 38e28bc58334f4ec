package unnamed;

/**
 * Tuning values shared by the drivers.
 */
public final class Tuning {

	/**
	 * How far AiDriver moves a car's steering per second of GameEngine.timeStep (full lock is 1).
	 */
	public static float rate = 4f;
}
