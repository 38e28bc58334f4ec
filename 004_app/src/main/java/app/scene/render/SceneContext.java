package app.scene.render;

import neat.system.graphics.Display;

/**
 * What a scene is shown on.
 */
public abstract class SceneContext {
	public Display display;

	public abstract void delete();
}
