package app.config;

import java.util.Vector;

import neat.report.ShadowSlot;

/**
 * Sends log lines to a server in the background. Reached only from SceneBase, which can never
 * initialise: its members have plain bodies.
 */
public class Reporter {
	public static Reporter create() {
		return new Reporter();
	}

	public void start() {
	}

	public void send(ShadowSlot host, int port, ShadowSlot path, Vector lines) {
	}

	public void delete() {
	}
}
