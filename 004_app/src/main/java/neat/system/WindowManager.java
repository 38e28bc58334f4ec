package neat.system;

/**
 * The service that keeps the program's windows.
 */
public interface WindowManager {
	int SERVICE_ID = 4;

	Window getActiveWindow();
}
