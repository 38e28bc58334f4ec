/*
 * Pooled state for one game screen layer: a large set of int positions, sizes, counters and timer
 * values, alongside the Path, ShadowSlot and LayerFrame resources it owns. Like the other pooled
 * types here, it gets its ObjectPool in the static block from a class name rebuilt by XOR. It
 * hands instances out through obtain or newShadow and takes them back through release. reuse puts
 * every int field back to its start value, and recycle deletes every owned resource and nulls the
 * field before the base class cleanup runs.
 */
package app.bingo.pooled;

import neat.system.ObjectPool;
import neat.report.ShadowSlot;
import neat.util.tree.Path;
import neat.util.tree.ShadowBase;

public class BingoGameLayer extends ShadowBase {

	public ShadowSlot backSprite = null;

	public Path backImage = null;

	/**
	 * The int fields below carry no range checks. reuse sets them all to 0 except the three named
	 * there.
	 */
	public int posX;

	public int posY;

	public Path cardImage = null;

	public int cellX;

	public int cellY;

	public int rowCount;

	public int colCount;

	public int cardWidth;

	public int cardHeight;

	public int markerStep;

	public int markerCount;

	public ShadowSlot headerSprite = null;

	public Path headerImage = null;

	public int numberX;

	public int numberY;

	public Path numberImage = null;

	public int numberWidth;

	public int numberHeight;

	public ShadowSlot footerSprite = null;

	public int footerX;

	public int footerY;

	public Path ballImage = null;

	public int ballWidth;

	public int ballHeight;

	public Path drawImage = null;

	public int drawX;

	public int drawY;

	public int drawWidth;

	public int drawHeight;

	public int drawSpeed;

	public int drawCount;

	public Path gridImage = null;

	public int gridX;

	public int gridY;

	public Path patternImage = null;

	public int patternX;

	public int patternY;

	public int patternWidth;

	public int patternHeight;

	public int patternStep;

	public int patternCount;

	public Path flashImage = null;

	public int flashX;

	public int flashY;

	public Path scoreImage = null;

	public int scoreX;

	public int scoreY;

	public int timeLeft;

	public int timeTotal;

	public int timerStep;

	public int timerCount;

	public Path dialogImage = null;

	public int dialogX;

	public int dialogY;

	public Path doneImage = null;

	public int doneX;

	public int doneY;

	public int alphaStart;

	public int alphaEnd;

	public int shakeX;

	public int shakeY;

	public Path lightImage = null;

	/**
	 * LayerFrame fields are owned like the Path and ShadowSlot ones and are deleted in recycle.
	 */
	public LayerFrame frameA = null;

	public LayerFrame frameB = null;

	public ShadowSlot leftSprite = null;

	public ShadowSlot rightSprite = null;

	public ShadowSlot topSprite = null;

	public ShadowSlot bottomSprite = null;

	public ShadowSlot centerSprite = null;

	public int selectedIndex;

	public ShadowSlot hintSprite = null;

	public ShadowSlot tipSprite = null;

	public int timeoutMs;

	public ShadowSlot soundSprite = null;

	public ShadowSlot effectSprite2 = null;

	public int lastIndex;

	public int counterA;

	public int counterB;

	public ShadowSlot resultSprite = null;

	public Path resultImage = null;

	private static String targetClassName;

	private static Class targetClass;

	private static ObjectPool pool;

	static {
		// the pooled class name is stored XOR-encoded
		char[] chars = "".toCharArray();
		// The key cycles through five values by index modulo 5. Characters 0, 5 and 10 share key
		// 45, and characters 4, 9 and 14 fall to the default 68.
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0: key = 45; break;
				case 1: key = 113; break;
				case 2: key = 61; break;
				case 3: key = 40; break;
				default: key = 68; break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		targetClassName = new String(chars).intern();
		// targetClass is never set before this line, so the conditional always calls classForName
		// and caches its result in targetClass.
		pool = new ObjectPool(null != targetClass ? targetClass : (targetClass = classForName(targetClassName)));
	}

	public void release() {
		pool.release(this);
	}

	/**
	 * Returns a pooled instance typed only as ShadowBase, for callers that handle the base type.
	 */
	public static ShadowBase newShadow() {
		return (ShadowBase)pool.obtain();
	}

	/**
	 * The cast succeeds only if the pool was built for BingoGameLayer or a subclass; otherwise it
	 * throws ClassCastException.
	 */
	static public BingoGameLayer obtain() {		return (BingoGameLayer)pool.obtain();	}

	/**
	 * Runs super.reuse first, then resets every int field declared here. Path, ShadowSlot and
	 * LayerFrame fields are left to recycle.
	 */
	public void reuse() {
		super.reuse();
		posX = 0;
		posY = 0;
		cellX = 0;
		cellY = 0;
		markerStep = 0;
		markerCount = 0;
		rowCount = 0;
		colCount = 0;
		cardWidth = 0;
		cardHeight = 0;
		numberX = 0;
		numberY = 0;
		numberWidth = 0;
		numberHeight = 0;
		footerX = 0;
		footerY = 0;
		ballWidth = 0;
		ballHeight = 0;
		drawX = 0;
		drawY = 0;
		drawWidth = 0;
		drawHeight = 0;
		drawSpeed = 0;
		drawCount = 0;
		gridX = 0;
		gridY = 0;
		patternX = 0;
		patternY = 0;
		patternWidth = 0;
		patternHeight = 0;
		patternStep = 0;
		patternCount = 0;
		flashX = 0;
		flashY = 0;
		scoreX = 0;
		scoreY = 0;
		timeLeft = 0;
		timeTotal = 0;
		timerStep = 0;
		timerCount = 0;
		dialogX = 0;
		dialogY = 0;
		doneX = 0;
		doneY = 0;
		alphaStart = 0;
		alphaEnd = 0;
		shakeX = 0;
		shakeY = 0;
		counterA = 0;
		counterB = 0;
		// Unlike the other ints, selectedIndex and lastIndex start at -1, below any zero-based
		// index, and timeoutMs starts at 30000.
		selectedIndex = -1;
		timeoutMs = 30000;
		lastIndex = -1;
	}

	/**
	 * Every resource field is deleted and then nulled before super.recycle. Resources are released
	 * while this object still holds them, and a repeated call finds nulls and deletes nothing.
	 */
	public void recycle() {
		if (null != backSprite) { backSprite.delete();	backSprite = null;	}
		if (null != backImage) { backImage.delete();	backImage = null;	}
		if (null != cardImage) { cardImage.delete();	cardImage = null;	}
		if (null != headerSprite) { headerSprite.delete();	headerSprite = null;	}
		if (null != headerImage) { headerImage.delete();	headerImage = null;	}
		if (null != numberImage) { numberImage.delete();	numberImage = null;	}
		if (null != footerSprite) { footerSprite.delete();	footerSprite = null;	}
		if (null != ballImage) { ballImage.delete();	ballImage = null;	}
		if (null != drawImage) { drawImage.delete();	drawImage = null;	}
		if (null != gridImage) { gridImage.delete();	gridImage = null;	}
		if (null != patternImage) { patternImage.delete();	patternImage = null;	}
		if (null != flashImage) { flashImage.delete();	flashImage = null;	}
		if (null != scoreImage) { scoreImage.delete();	scoreImage = null;	}
		if (null != dialogImage) { dialogImage.delete();	dialogImage = null;	}
		if (null != doneImage) { doneImage.delete();	doneImage = null;	}
		if (null != lightImage) { lightImage.delete();	lightImage = null;	}
		if (null != frameA) { frameA.delete();	frameA = null;	}
		if (null != frameB) { frameB.delete();	frameB = null;	}
		if (null != leftSprite) { leftSprite.delete();	leftSprite = null;	}
		if (null != rightSprite) { rightSprite.delete();	rightSprite = null;	}
		if (null != topSprite) { topSprite.delete();	topSprite = null;	}
		if (null != bottomSprite) { bottomSprite.delete();	bottomSprite = null;	}
		if (null != centerSprite) { centerSprite.delete();	centerSprite = null;	}
		if (null != hintSprite) { hintSprite.delete();	hintSprite = null;	}
		if (null != tipSprite) { tipSprite.delete();	tipSprite = null;	}
		if (null != soundSprite) { soundSprite.delete();	soundSprite = null;	}
		if (null != effectSprite2) { effectSprite2.delete();	effectSprite2 = null;	}
		if (null != resultSprite) { resultSprite.delete();	resultSprite = null;	}
		if (null != resultImage) { resultImage.delete();	resultImage = null;	}
		super.recycle();
	}

	/**
	 * Wraps ClassNotFoundException in NoClassDefFoundError, keeping the original message, so the
	 * static block needs no try.
	 */
	static Class classForName(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

}
