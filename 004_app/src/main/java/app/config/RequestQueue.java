package app.config;

import neat.report.ShadowSlot;

/**
 * Sends the scene's requests to a server in the background. Reached only from SceneBase, which can never
 * initialise: its members have plain bodies.
 */
public class RequestQueue {
	public static RequestQueue create() {
		return new RequestQueue();
	}

	public void start() {
	}

	public boolean send(ShadowSlot partner, int tester, ShadowSlot logs, boolean keep) {
		return false;
	}

	public boolean isBusy() {
		return false;
	}

	public boolean hasResult() {
		return false;
	}

	public ShadowSlot getResult() {
		return null;
	}

	public void delete() {
	}
}
