/**
 * Contract for loading a tune and for starting or stopping its playback with a loop count.
 */
public interface MusicControl {
      void load();
      void play(int loopCount);
      void stop();
}
