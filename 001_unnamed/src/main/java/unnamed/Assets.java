package unnamed;

import ToCARD3.ToCARD3_2;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Full-screen canvas running the game loop: one tick, loader steps while loading, then one
 * painted frame, about 25 times a second.
 *
 * Keys are latched as bits into keysPressed (pressed since the previous tick) and kept in keysHeld
 * while down: UP 0x1, DOWN 0x2, LEFT 0x4, RIGHT 0x8 (arrows, or 2 8 4 6), left soft key 0x10,
 * FIRE or 5 0x100, right soft key 0x200.
 */
public abstract class Assets extends Canvas implements Runnable {

	public static ResourceLoader loader;

	/** Makes the loader drop the key it just loaded and read it again. */
	public static boolean rewind;

	public int state;

	public int subState;

	public int keysPressed;

	public int keysHeld;

	public boolean stateChanged;

	public boolean needsRedraw;

	public int screenWidth;

	public int screenHeight;

	public float pixelScale;

	private Thread thread;

	private volatile boolean running;

	private boolean loading;

	private int latched;

	private long lastTime;

	public abstract void tick();

	public abstract void render(Graphics g);

	public void init(ToCARD3_2 midlet) {
		setFullScreenMode(true);
		screenWidth = getWidth();
		screenHeight = getHeight();
		loader = new ResourceLoader();
		loader.init();
	}

	public final void start() {
		running = true;
		thread = new Thread(this);
		thread.start();
	}

	public void run() {
		while (running) {
			long t = System.currentTimeMillis();
			synchronized (this) {
				if (!running) {
					break;
				}
				tick();
				// While loading, loader steps run until half the frame time is used.
				while (loading && loader.state == 6 && loader.advance() == 0
						&& System.currentTimeMillis() - t < 20) {
				}
			}
			repaint();
			serviceRepaints();
			t = 40 - (System.currentTimeMillis() - t);
			try {
				Thread.sleep(t > 0 ? t : 1);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	/**
	 * Stops the loop and closes the loader; runs after the subclass tore down its subsystems.
	 */
	public void destroy() {
		running = false;
		loading = false;
		if (loader != null) {
			loader.close();
			loader = null;
		}
	}

	protected final void paint(Graphics g) {
		if (running) {
			render(g);
		}
	}

	public final void setLoading(boolean on) {
		loading = on;
	}

	public final boolean hasPendingLoad() {
		return loader.state == 6;
	}

	/**
	 * Unloads the resources of the last key group; the loader itself stays open.
	 */
	public final void releaseAssets() {
		if (loader != null && loader.keys != null && loader.state != 0) {
			loader.unloadGroup(loader.keys);
		}
	}

	public final void clearInput() {
		latched = 0;
		keysHeld = 0;
		keysPressed = 0;
		lastTime = 0;
	}

	/**
	 * Moves the latched keys into keysPressed and returns the milliseconds since the previous
	 * call (0 on the first call after clearInput).
	 */
	public final int readInput() {
		keysPressed = latched;
		latched = 0;
		long now = System.currentTimeMillis();
		int d = lastTime == 0 ? 0 : (int) (now - lastTime);
		lastTime = now;
		return d;
	}

	protected final void keyPressed(int code) {
		int b = keyBit(code);
		latched |= b;
		keysHeld |= b;
	}

	protected final void keyReleased(int code) {
		keysHeld &= ~keyBit(code);
	}

	private int keyBit(int code) {
		if (code == -6) {
			return 0x10;
		}
		if (code == -7) {
			return 0x200;
		}
		// 2 8 4 6 and 5, which not every device gives a game action.
		int d = "28465".indexOf(code);
		if (d >= 0) {
			return d < 4 ? 1 << d : 0x100;
		}
		int a;
		try {
			a = getGameAction(code);
		} catch (IllegalArgumentException e) {
			return 0;
		}
		switch (a) {
			case UP:
				return 0x1;
			case DOWN:
				return 0x2;
			case LEFT:
				return 0x4;
			case RIGHT:
				return 0x8;
			case FIRE:
				return 0x100;
		}
		return 0;
	}
}
