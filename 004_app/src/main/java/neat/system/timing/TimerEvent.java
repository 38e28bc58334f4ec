package neat.system.timing;

/**
 * A timer event.
 */
public class TimerEvent {
	public long timerId;
}
