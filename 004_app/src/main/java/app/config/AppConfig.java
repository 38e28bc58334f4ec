package app.config;

import neat.report.ShadowSlot;

/**
 * The build settings of the scene classes. The shared parts are off and there is no signing key.
 */
public class AppConfig {
	public static boolean partsEnabled;
	public static ShadowSlot signingKey;
}
