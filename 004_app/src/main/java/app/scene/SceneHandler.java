/*
 * Declares, with no bodies, what a SceneBase calls on its scene logic: binding and unbinding, a
 * snapshot, two inputs, a low-power setting with a delay, a render context, then start, timer and
 * render callbacks, and delete. handleEvent is overloaded once per input event type, so the
 * version called is chosen at compile time from the event's declared type. The static debugMode
 * flag is one value for every handler.
 */
package app.scene;

import app.scene.render.RenderContext;
import neat.report.ShadowSlot;
import neat.system.input.CommandEvent;
import neat.system.input.KeyPressedEvent;
import neat.system.input.KeyReleasedEvent;
import neat.system.input.PointerMovedEvent;
import neat.system.input.PointerPressedEvent;
import neat.system.input.PointerReleasedEvent;

/**
 * The logic of a scene, driven by its {@link SceneBase}.
 */
public abstract class SceneHandler {
	public static boolean debugMode;

	public abstract void bind(SceneBase scene);

	public abstract void unbind(SceneBase scene);

	public abstract boolean isBound();

	public abstract void setSnapshot(ShadowSlot snapshot);

	public abstract void setInputs(ShadowSlot first, ShadowSlot second);

	public abstract void setLowPower(boolean lowPower, long delay);

	public abstract void setRenderContext(RenderContext context);

	public abstract void start();

	public abstract void onTimer(int timerId);

	public abstract void onRender();

	public abstract void handleEvent(KeyPressedEvent event);

	public abstract void handleEvent(KeyReleasedEvent event);

	public abstract void handleEvent(PointerPressedEvent event);

	public abstract void handleEvent(PointerReleasedEvent event);

	public abstract void handleEvent(PointerMovedEvent event);

	public abstract void handleEvent(CommandEvent event);

	public abstract void delete();
}
