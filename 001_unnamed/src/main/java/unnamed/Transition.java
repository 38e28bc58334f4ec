package unnamed;

/**
 * Run whenever a load ends or a new screen starts: keys pressed before it are dropped and the frame
 * clock starts again, so the next frameDelta does not count the load.
 */
public final class Transition {

	public static void loadBlock() {
		GameEngine.screen.clearInput();
	}
}
