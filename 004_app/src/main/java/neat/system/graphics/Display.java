package neat.system.graphics;

import neat.util.tree.ShadowBase;

/**
 * The display the program draws on. This part sets none up: {@link #current()} answers null.
 */
public abstract class Display {
  public static void init() {
  }

  public static Display current() {
    return null;
  }

  /** The record at the root of what this display shows. */
  public abstract ShadowBase getRoot();
}
