package neat.system.input;

import neat.system.Host;

/**
 * The service that passes the user's input on.
 */
public interface InputManager extends Host {
	Object SERVICE = new Object();

	int SERVICE_ID = 2;

	void setDelay(int ms);
}
