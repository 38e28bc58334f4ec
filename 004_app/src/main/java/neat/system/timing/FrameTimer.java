package neat.system.timing;

/**
 * The service that sends the timer and render events.
 */
public interface FrameTimer {
	int SERVICE_ID = 3;

	void setInterval(long ms);
}
