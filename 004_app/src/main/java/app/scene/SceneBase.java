/*
 * Hosts a scene whose behaviour comes from a SceneHandler made by the subclass, and forwards
 * timer, render, key, pointer and command events to that handler. The handler is bound to this
 * scene only for the span of each forwarded call. The scene owns copies of its snapshot, input
 * slots and optional part buffers, and deletes each one when it is replaced or when the object is
 * recycled. setContext must be called before onEnter, because buildScene reads the display root
 * from the context. Part getters return data only while verifyChecksum confirms the stored
 * checksum. Profiling and low-power settings are applied around the handler's lifecycle.
 */
package app.scene;

import app.config.AppConfig;
import app.scene.render.RenderContext;
import app.scene.render.SceneContext;
import neat.data.Digester;
import neat.report.ShadowSlot;
import neat.report.SlotBuilder;
import neat.data.SlotFactory;
import neat.util.tree.ShadowBase;
import neat.system.ObjectPool;
import neat.system.SystemNode;
import neat.system.Window;
import neat.system.WindowManager;
import neat.system.graphics.renderer.Renderer;
import neat.system.input.CommandEvent;
import neat.system.input.InputListener;
import neat.system.input.InputManager;
import neat.system.input.InputProvider;
import neat.system.input.KeyPressedEvent;
import neat.system.input.KeyReleasedEvent;
import neat.system.input.PointerMovedEvent;
import neat.system.input.PointerPressedEvent;
import neat.system.input.PointerReleasedEvent;
import neat.system.timing.FrameTimer;
import neat.system.timing.RenderEvent;
import neat.system.timing.TimerEvent;

// Base class for scenes: owns the scene handler, forwards events to it and
// keeps optional profiling and status output.
public abstract class SceneBase extends SystemNode 
	implements InputListener {

	private static final long STATS_INTERVAL = 20L;
	private static final long MEMORY_INTERVAL = 10L;

	/**
	 * Created in buildScene and cleared in stopScene; a null handler makes every event method do
	 * nothing.
	 */
	private SceneHandler handler = null;

    /**
     * Set from outside; deleted by releaseContext when the scene stops or is recycled.
     */
    private SceneContext context = null;

	/**
	 * Owned copy of the creation data, handed to the handler when the scene is built.
	 */
	private ShadowSlot snapshot = null;

	private boolean lowPower;
	/**
	 * Not used by this class; it is only passed on to the handler with the power flag.
	 */
	private long lowPowerDelay;

	/**
	 * Owned copies of the scene's input data, kept so buildScene can pass them to a handler
	 * created later.
	 */
	private ShadowSlot inputFirst = null;
	private ShadowSlot inputSecond = null;

	// Shared parts, only used when AppConfig.partsEnabled is set.
	private ShadowSlot partA = null;
	private ShadowSlot partB = null;
	private ShadowSlot partC = null;
	private ShadowSlot partD = null;
	private ShadowSlot partE = null;
	private ShadowSlot partF = null;
	/**
	 * Expected digest of the signed string built by verifyChecksum; if it is null, every check
	 * fails.
	 */
	private ShadowSlot checksum = null;
	/**
	 * Reused between checks and reallocated only when the signed string's length changes.
	 */
	private byte[] scratch = new byte[0];

	private int frameCount; 
	private int tickCount;
	private long startTime;
	private long lastTickTime;
	private long lastFreeMemory;
	/**
	 * Static, so all scenes share these counters, and resetStats on any instance clears them.
	 */
	public static int sumTicks; 
	public static int maxTicks;

	public static int mode = 0;

	/**
	 * Owned by this scene: setProfiler deletes the previous one, and recycle releases it through
	 * setProfiler(null).
	 */
	private Profiler profiler = null;

	private static Class cachedClass;
	/**
	 * Resolved once while the class initializes; because loadClass turns a missing class into
	 * NoClassDefFoundError, a bad name makes the whole class fail to load.
	 */
	public static final Object ownerClass = cachedClass != null ? cachedClass 
			: (cachedClass = loadClass(xorDecode(toCharBuffer(""))));

	public void setContext(SceneContext newContext) {
		context = newContext;
	}

	private void releaseContext() {
		if (context != null) {
			context.delete();
			context = null;
		}
	}

	// Stores a copy of the creation data; the previous copy is deleted.
	public void setSnapshot(ShadowSlot newSnapshot) {
		// The old copy is freed first, so passing null just clears the snapshot.
		if (snapshot != null) {
			snapshot.delete();
			snapshot = null;
		}
		if (newSnapshot != null) {
			snapshot = newSnapshot.copy();
		}
	}

	public ShadowSlot getSnapshot() { return snapshot; }

	public void setLowPower(boolean isLowPower, long delay) {
		lowPower = isLowPower;
		lowPowerDelay = delay;
		// Takes effect at once when a handler already exists; otherwise buildScene applies the
		// stored values later.
		applyPowerSettings();
	}

	// Applies the power state to the timer, the input manager and the handler.
	private void applyPowerSettings() {
		// Each service is optional: a missing timer or input manager is skipped, not treated as an
		// error.
		FrameTimer timer = (FrameTimer) getService(FrameTimer.SERVICE_ID);
		if (timer != null) {
			// Low power stretches the timer interval from 1 to 10 and adds a 100 input delay,
			// where normal mode has none.
			timer.setInterval(lowPower ? 10L : 1L);
		}
		InputManager inp = (InputManager) getService(InputManager.SERVICE_ID);
		if (inp != null) {
			inp.setDelay(lowPower ? 100 : 0);
		}
		if (handler != null) {
			// The handler is bound only around the call, so it is unbound again when this method
			// returns.
			handler.bind(this);
			handler.setLowPower(lowPower, lowPowerDelay);
			handler.unbind(this);
		}
	}

	public boolean isLowPower() { return lowPower; }

	// Stores copies of the scene's input data and passes it on to the handler.
	public void setInputs(ShadowSlot first, ShadowSlot second) {
		if (inputFirst != null) {
			inputFirst.delete();
			inputFirst = null;
		}
		if (first != null) {
			inputFirst = first.copy();
		}
		if (inputSecond != null) {
			inputSecond.delete();
			inputSecond = null;
		}
		if (second != null) {
			inputSecond = second.copy();
		}
		if (handler != null) {
			// The handler receives the slots as passed, not this scene's copies; buildScene passes
			// the stored copies instead.
			handler.setInputs(first, second);
		}
	}

	// Stores copies of the shared parts and their checksum; previous copies are deleted.
	public final void setPartBuffers(ShadowSlot partA, ShadowSlot partB,
		ShadowSlot partC, ShadowSlot partD,
		ShadowSlot partE, ShadowSlot partF, ShadowSlot checksum) {
		// With parts disabled the call is ignored and any parts already held are kept.
		if (!AppConfig.partsEnabled) return;
		if (this.partA != null) {
			this.partA.delete();
			this.partA = null;
		}
		if (partA != null) this.partA = partA.copy();
		if (this.partB != null) {
			this.partB.delete();
			this.partB = null;
		}
		if (partB != null) this.partB = partB.copy();
		if (this.partC != null) {
			this.partC.delete();
			this.partC = null;
		}
		if (partC != null) this.partC = partC.copy();
		if (this.partD != null) {
			this.partD.delete();
			this.partD = null;
		}
		if (partD != null) this.partD = partD.copy();
		if (this.partE != null) {
			this.partE.delete();
			this.partE = null;
		}
		if (partE != null) this.partE = partE.copy();
		if (this.partF != null) {
			this.partF.delete();
			this.partF = null;
		}
		if (partF != null) this.partF = partF.copy();
		if (this.checksum != null) {
			this.checksum.delete();
			this.checksum = null;
		}
		if (checksum != null) this.checksum = checksum.copy();
	}

	// Rebuilds the signed string from the key and the parts, hashes it and
	// compares the result with the stored checksum. On a mismatch all parts
	// and the checksum are deleted.
	protected final boolean verifyChecksum() {
		// Returns false without deleting anything when parts are disabled.
		if (!AppConfig.partsEnabled) return false;
		boolean valid = false;
		if (checksum != null) {
			SlotBuilder builder = SlotBuilder.create();
			// The signed string has a fixed layout: a separator from the messages table before
			// each piece, the signing key three times, and parts A to F in order. A missing part
			// or key adds nothing, but its separators stay, so the layout still differs from one
			// with the part present.
			builder.append(messages[5]);
			if (AppConfig.signingKey != null) builder.appendSlot(AppConfig.signingKey);
			builder.append(messages[1]);
			if (partA != null) builder.appendSlot(partA);
			builder.append(messages[4]);
			if (partB != null) builder.appendSlot(partB);
			builder.append(messages[9]);
			if (partC != null) builder.appendSlot(partC);
			builder.append(messages[2]);
			if (AppConfig.signingKey != null) builder.appendSlot(AppConfig.signingKey);
			builder.append(messages[10]);
			if (partD != null) builder.appendSlot(partD);
			builder.append(messages[7]);
			if (partE != null) builder.appendSlot(partE);
			builder.append(messages[6]);
			if (partF != null) builder.appendSlot(partF);
			builder.append(messages[3]);
			if (AppConfig.signingKey != null) builder.appendSlot(AppConfig.signingKey);
			builder.append(messages[8]);
			ShadowSlot sanitized = builder.build();
			int len = sanitized.length();
			// The buffer takes the string's length, so the hash covers the string alone.
			if (len != scratch.length) scratch = new byte[len];
			sanitized.getBytes(0, len, scratch, 0);
			// Every temporary slot and the digester are deleted on this path, so a check does not
			// leak slots however often the getters call it.
			sanitized.delete();
			Digester digester = Digester.create();
			byte[] stringHash = digester.digest(scratch);
			ShadowSlot tagBuf = SlotFactory.wrap(stringHash, stringHash.length);
			// Both sides are normalized before comparison, so the comparison does not depend on
			// how the stored checksum was encoded.
			ShadowSlot reference = tagBuf.normalized();
			ShadowSlot stored = this.checksum.normalized();
			valid = reference.equals(stored);
			stored.delete();
			reference.delete();
			tagBuf.delete();
			digester.delete();
		}
		// A failed check, including one with no checksum at all, clears every part, so the getters
		// return null until setPartBuffers supplies new data.
		if (!valid) {
			if (checksum != null) {
				checksum.delete();
				checksum = null;
			}
			if (partA != null) {
				partA.delete();
				partA = null;
			}
			if (partB != null) {
				partB.delete();
				partB = null;
			}
			if (partC != null) {
				partC.delete();
				partC = null;
			}
			if (partD != null) {
				partD.delete();
				partD = null;
			}
			if (partE != null) {
				partE.delete();
				partE = null;
			}
			if (partF != null) {
				partF.delete();
				partF = null;
			}
		}
		return valid;
	}

	// Each getter returns its part only while the checksum still matches.
	final ShadowSlot getPartA() {
		if (!AppConfig.partsEnabled) return null;
		if (!verifyChecksum()) return null;
		return partA;
	}
	final ShadowSlot getPartB() {
		if (!AppConfig.partsEnabled) return null;
		if (!verifyChecksum()) return null;
		return partB;
	}
	final ShadowSlot getPartC() {
		if (!AppConfig.partsEnabled) return null;
		if (!verifyChecksum()) return null;
		return partC;
	}
	final ShadowSlot getPartD() {
		if (!AppConfig.partsEnabled) return null;
		if (!verifyChecksum()) return null;
		return partD;
	}
	final ShadowSlot getPartE() {
		if (!AppConfig.partsEnabled) return null;
		if (!verifyChecksum()) return null;
		return partE;
	}
	final ShadowSlot getPartF() {
		if (!AppConfig.partsEnabled) return null;
		if (!verifyChecksum()) return null;
		return partF;
	}

	/**
	 * Throws when the active window is not a StatusView, so callers need not check for null; the
	 * window manager service must be present.
	 */
	public StatusView getOutput() {
		WindowManager windows = (WindowManager) getService(WindowManager.SERVICE_ID);
		Window target = windows.getActiveWindow();
		if (!(target instanceof StatusView)) {
			throw new RuntimeException(messages[0]);
		}
		return (StatusView) target;
	}

	// Resets all stats counters and captures the start timestamp.
	protected void resetStats() {
		frameCount = 0;
		tickCount = 0;
		startTime = System.currentTimeMillis();
		lastTickTime = -1;
		lastFreeMemory = 0;
		sumTicks = 0;
		maxTicks = 0;
	}

	private void countFrame(int ms) {
		frameCount++;
	}

	// Writes uptime and timing stats every 20 ticks and memory stats every 10 ticks.
	private void updateStats() {
		tickCount++;
		StatusView output = getOutput();
		if ((tickCount % STATS_INTERVAL) == 0) {
			long now = System.currentTimeMillis();
			if (lastTickTime < 0) {
				lastTickTime = now;
			}
            long diff = (now - lastTickTime) / STATS_INTERVAL;
			lastTickTime = now;
			long uptimeSec = (now - startTime) / 1000;
            int secs = (int) (uptimeSec % 60);
            long rest = uptimeSec / 60;
            long mins = rest % 60;
            rest /= 60;
            long hrs = rest % 24;
            long days = rest / 24;
			SlotBuilder sb = SlotBuilder.create();
			sb.append(messages[12]);
			if (days > 0) { sb.appendLong(days); sb.append(""); }
			if (hrs > 0)  { sb.appendLong(hrs); sb.append(""); }
			if (mins > 0) { sb.appendLong(mins); sb.append(""); }
			sb.appendInt(secs);
			sb.append(messages[19]);
			sb.appendLong(diff);
			sb.append(messages[17]);
            long over = diff - 20;
			sb.appendLong(over);
			sb.append(messages[15]);
			sb.appendLong(sumTicks / STATS_INTERVAL);
			sb.append(messages[18]);
			sb.appendInt(SceneBase.maxTicks);
			sb.append(messages[20]);
			output.setLine(0, sb.build());
            SceneBase.sumTicks = 0;
            SceneBase.maxTicks = 0;
        }
        if ((tickCount % MEMORY_INTERVAL) == 0) {
            Runtime run = Runtime.getRuntime();
			SlotBuilder sb2 = SlotBuilder.create();
			sb2.append(messages[16]);
			long freeKb = run.freeMemory() / 1000;
            long freed = lastFreeMemory - freeKb;
			lastFreeMemory = freeKb;
			if (freed < 0) {
				sb2.append(messages[14]);
			} else if (freed == 0) {
				sb2.append("");
			} else {
				sb2.appendLong(freed);
			}
			sb2.append(messages[13]);
			sb2.appendLong(run.totalMemory() / 1000);
			sb2.append(messages[11]);
			sb2.appendInt(ObjectPool.liveCount());
			output.setLine(1, sb2.build());
		}
	}

    /**
     *  Replaces the profiler; the previous one is deleted.
     */
    public void setProfiler(Profiler prof) {
		if (profiler != null) {
			profiler.delete();
		}
		profiler = prof;
    }
    
    /**
     *  Get the profiler (may be null).
     */
    public Profiler getProfiler() {
        return profiler;
    }
    
	// Start profiling a section
	private void profileStart(int id) {
		// Profiling happens only when the handler's debug flag is on and a profiler is set;
		// otherwise these calls do nothing.
		if (SceneHandler.debugMode && profiler != null) {
			profiler.begin(id);
		}
	}

	// End profiling the current section
	private void profileEnd() {
		if (SceneHandler.debugMode && profiler != null) {
			profiler.end();
		}
	}

	public void profileFlush() {
		if (SceneHandler.debugMode && profiler != null) {
			profiler.flush();
		}
	}

	// Build the scene: create handler and start lifecycle.
	private void buildScene() {
		profileStart(          InputManager.SERVICE_ID);
		profileStart(          FrameTimer.SERVICE_ID);

		// The snapshot and inputs are handed over before power settings and the render context, so
		// the handler has its data when start runs.
		handler = createHandler();
		handler.setSnapshot(snapshot); 

		if (inputFirst != null || inputSecond != null) {
			handler.setInputs(inputFirst, inputSecond);
		}

		Renderer renderer = (Renderer) getService(Renderer.SERVICE_ID);

		// Called here as well as from setLowPower because the handler did not exist when the power
		// state was first set.
		applyPowerSettings();

		// Throws if no context was set, and throws with the context in the message when the
		// display root is not a RenderContext.
		ShadowBase root = context.display.getRoot();
        if (!(root instanceof RenderContext)) {
            throw new RuntimeException(messages[21] + context);
		}
		handler.bind(this);
		handler.setRenderContext((RenderContext) root);
		// start runs while the handler is bound, like every other handler call in this class.
		handler.start();
		handler.unbind(this);
	}
		
	private void stopBase() {
		super.onLeave();
	}

    private void stopScene() {
		if (handler != null) {
			// The handler is bound before it is deleted if it is not already bound, for example
			// when stopScene is reached from inside a forwarded event.
			if (!handler.isBound()) {
				handler.bind(this);
			}
			handler.delete();
			handler = null;
			// The context is released only when a handler existed, so stopping a scene that was
			// never built leaves the context set.
			releaseContext();
		}
	}

	protected abstract SceneHandler createHandler();

	protected void onEnter() {
		buildScene();
	}

	@Override
	protected void onLeave() {
		stopBase();
	}

	// Stops the scene; if that fails, the error is reported and the active window closed.
	protected void onDispose() {
		try {
			stopScene();
		} catch (Throwable ex) {
			if (SceneHandler.debugMode && profiler != null) {
				profiler.report(messages[22], ex);
			}
			// Errors from closing the window are swallowed, so disposal never throws.
			try { ((WindowManager) getService(WindowManager.SERVICE_ID)).getActiveWindow().close(); } catch (Throwable t) {}
		}
	}

    protected int getPriority() { return 1; }

	public void receiveEvent(TimerEvent event) {
		profileStart((int) event.timerId);
		ObjectPool.liveCount();
		if (handler != null) {
			handler.bind(this);
			// The timer id is narrowed to int both for profiling and for the handler.
			handler.onTimer((int) event.timerId);
			// onTimer may end the scene and clear the handler, so it is checked again before
			// unbind to avoid a null dereference.
			if (handler == null) return;
			handler.unbind(this);
			System.currentTimeMillis();
		}
	}

	public void receiveEvent(RenderEvent event) {
		// Closes the profiling section opened by the last timer event.
		profileEnd();
		if (handler != null) {
			handler.bind(this);
			handler.onRender();
			handler.unbind(this);
		}
		((Renderer) getService(Renderer.SERVICE_ID)).flush();
	}

	public void receiveEvent(KeyPressedEvent event) {
		if (handler != null) {
			handler.bind(this);
			handler.handleEvent(event);
			handler.unbind(this);
		}
	}

	public void receiveEvent(KeyReleasedEvent event) {
		if (handler != null) {
			handler.bind(this);
			handler.handleEvent(event);
			handler.unbind(this);
		}
	}

	public void receiveEvent(PointerPressedEvent event) {
		if (handler != null) {
			handler.bind(this);
			handler.handleEvent(event);
			handler.unbind(this);
		}
	}

	public void receiveEvent(PointerReleasedEvent event) {
		if (handler != null) {
			handler.bind(this);
			handler.handleEvent(event);
			handler.unbind(this);
		}
	}

	public void receiveEvent(PointerMovedEvent event) {
		if (handler != null) {
			handler.bind(this);
			handler.handleEvent(event);
			handler.unbind(this);
		}
	}

	public void receiveEvent(CommandEvent event) {
		if (handler != null) {
			handler.bind(this);
			handler.handleEvent(event);
			handler.unbind(this);
		}
	}

	public InputProvider getInput() {
		// The input manager service is returned as an InputProvider; the result is null when the
		// service is missing.
		return (InputProvider) getService(InputManager.SERVICE_ID);
	}

	public void onTick() {
	}

	public void reuse() {
		// Prepares a pooled instance for reuse: power state returns to normal and the stats start
		// again from now.
		super.reuse();

		lowPower = false;
		lowPowerDelay = 0;

		resetStats();
	}

    public void recycle() {
        super.recycle();

		setProfiler(null);
		// The handler is dropped without being deleted here; deletion happens in stopScene during
		// disposal.
		handler = null;
		releaseContext();
		if (snapshot != null) {
			snapshot.delete();
			snapshot = null;
		}
		if (inputFirst != null) {
			inputFirst.delete();
			inputFirst = null;
		}
		if (inputSecond != null) {
			inputSecond.delete();
			inputSecond = null;
		}
		if (partA != null) {
			partA.delete();
			partA = null;
		}
		if (partB != null) {
			partB.delete();
			partB = null;
		}
		if (partC != null) {
			partC.delete();
			partC = null;
		}
		if (partD != null) {
			partD.delete();
			partD = null;
		}
		if (partE != null) {
			partE.delete();
			partE = null;
		}
		if (partF != null) {
			partF.delete();
			partF = null;
		}
		if (checksum != null) {
			checksum.delete();
			checksum = null;
		}
    }

	static Class loadClass(String name) {
		try {
			// A missing class becomes an Error, so it is not caught as a checked exception and it
			// stops class initialization.
			return Class.forName(name);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	// First step of the string decoding: single-character strings get their char flipped.
	private static char[] toCharBuffer(String raw) {
		char[] buf = raw.toCharArray();
		// Only a one-character string has its char XORed with 0xe; longer strings pass through
		// unchanged into xorDecode.
		if (buf.length < 2) {
			buf[0] ^= 0xe;
		}
		return buf;
	}

	// Second step of the string decoding: XOR with a key cycling over five values.
	private static String xorDecode(char[] c) {
		for (int i = 0; i < c.length; i++) {
			int key;
			// The key depends on the index modulo 5; for example, index 7 gives 7 % 5 = 2 and uses
			// the third key.
			switch (i % 5) {
				case 0: key = 53; break;
				case 1: key = 73; break;
				case 2: key = 24; break;
				case 3: key = 120; break;
				default: key = 14; break;
			}
			// Works in place on the passed array, and because XOR undoes itself, applying the same
			// keys twice gives the input back.
			c[i] = (char) (c[i] ^ key);
		}
		// Interned, so equal decoded strings share one instance.
		return new String(c).intern();
	}

	/**
	 * Entries are read by fixed index, so reordering them changes both the messages shown and the
	 * separators in verifyChecksum, and stored checksums would stop matching.
	 */
	private static String[] messages = {
    xorDecode(toCharBuffer("")),
	xorDecode(toCharBuffer("")),
	xorDecode(toCharBuffer("")),
	xorDecode(toCharBuffer("")),
	xorDecode(toCharBuffer("")),
	xorDecode(toCharBuffer("")),
	xorDecode(toCharBuffer("")),
	xorDecode(toCharBuffer("")),
	xorDecode(toCharBuffer("")),
	xorDecode(toCharBuffer("")),
	xorDecode(toCharBuffer("")),
	xorDecode(toCharBuffer("")),
	xorDecode(toCharBuffer("")),
	xorDecode(toCharBuffer("")),
	xorDecode(toCharBuffer("")),
	xorDecode(toCharBuffer("")),
	xorDecode(toCharBuffer("")),
	xorDecode(toCharBuffer("")),
	xorDecode(toCharBuffer("")),
	xorDecode(toCharBuffer("")),
	xorDecode(toCharBuffer("")),
	xorDecode(toCharBuffer("")),
	xorDecode(toCharBuffer("")),
};
}
