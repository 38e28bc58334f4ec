package neat.system.graphics;

/**
 * The display the program draws on. This part sets none up: {@link #current()} answers null.
 */
public abstract class Display {
  public static void init() {
  }

  public static Display current() {
    return null;
  }
}
