/*
 * Holds the per-scene state and services for one pooled scene object. A static initializer sets
 * every feature flag and resource key by switching on the fixed selector 4100. Instance methods
 * reach the renderer and input manager through a host object. Events taken from a Brush or Path
 * become scene-tree nodes, pictures, display objects and sprites, kept in name-keyed maps and a
 * set so that clearSprites and recycle can release them through the renderer. Server requests go
 * through a lazily started RequestQueue and reports through a lazily started Reporter, while a
 * countdown timer is saved in encoded form through the renderer's settings. reuse must run before
 * any scene or drawing method, and recycle tears everything down while the host is still set.
 */
package app.config;

import app.config.events.ImageEvent;
import app.config.events.ObjectEvent;
import app.config.events.SpriteEvent;
import app.scene.InteractiveScene;
import app.scene.Node;
import app.scene.SceneListener;
import app.scene.SceneTree;
import app.scene.events.SceneEvent;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Properties;
import java.util.Vector;

import neat.geom.HitPath;
import neat.system.Host;
import neat.system.Poolable;
import neat.system.graphics.renderer.DisplayObject;
import neat.system.graphics.renderer.Picture;
import neat.system.graphics.renderer.Renderer;
import neat.system.graphics.renderer.Sprite;
import neat.system.input.InputManager;
import neat.util.Enumerator;
import neat.util.ObjectMap;
import neat.util.ObjectSet;
import neat.util.Options;
import neat.report.ShadowSlot;
import neat.report.SlotUtil;
import neat.report.WorkerThread;
import neat.util.tree.Brush;
import neat.util.tree.Path;
import neat.util.tree.ShadowBase;

// Базовый класс сцены. Содержит методы загрузки событий, отрисовки, общения с сервером.
public abstract class SceneBase implements Poolable {

	// Коды сборок.
	private static final int BUILD_4000 = 4000;
	private static final int BUILD_4010 = 4010;
	private static final int BUILD_4011 = 4011;
	private static final int BUILD_4020 = 4020;
	private static final int BUILD_4021 = 4021;
	private static final int BUILD_4030 = 4030;
	private static final int BUILD_4031 = 4031;
	private static final int BUILD_4040 = 4040;
	private static final int BUILD_4041 = 4041;
	private static final int BUILD_4050 = 4050;
	private static final int BUILD_4051 = 4051;
	private static final int BUILD_4060 = 4060;
	private static final int BUILD_4061 = 4061;
	private static final int BUILD_4070 = 4070;
	private static final int BUILD_4080 = 4080;
	private static final int BUILD_4081 = 4081;
	private static final int BUILD_4090 = 4090;
	private static final int BUILD_4091 = 4091;
	private static final int BUILD_4100 = 4100;
	private static final int BUILD_4101 = 4101;
	private static final int BUILD_3000 = 3000;
	private static final int BUILD_3010 = 3010;
	private static final int BUILD_3011 = 3011;
	private static final int BUILD_2000 = 2000;
	private static final int BUILD_2010 = 2010;
	private static final int BUILD_2011 = 2011;
	private static final int BUILD_2012 = 2012;
	private static final int BUILD_2020 = 2020;
	private static final int BUILD_2021 = 2021;
	private static final int BUILD_2022 = 2022;
	private static final int BUILD_2030 = 2030;
	private static final int BUILD_2031 = 2031;
	private static final int BUILD_2040 = 2040;
	private static final int BUILD_2041 = 2041;
	private static final int BUILD_2050 = 2050;
	private static final int BUILD_2051 = 2051;
	private static final int BUILD_2060 = 2060;
	private static final int BUILD_2061 = 2061;
	private static final int BUILD_2070 = 2070;
	private static final int BUILD_2071 = 2071;
	private static final int BUILD_2080 = 2080;
	private static final int BUILD_2090 = 2090;
	private static final int BUILD_2100 = 2100;
	private static final int BUILD_2101 = 2101;
	private static final int BUILD_2110 = 2110;
	private static final int BUILD_2111 = 2111;
	private static final int BUILD_2120 = 2120;
	private static final int BUILD_2121 = 2121;
	private static final int BUILD_1000 = 1000;
	private static final int BUILD_1010 = 1010;
	private static final int BUILD_1011 = 1011;
	private static final int BUILD_1020 = 1020;
	private static final int BUILD_1021 = 1021;
	private static final int BUILD_1022 = 1022;
	private static final int BUILD_1030 = 1030;
	private static final int BUILD_1040 = 1040;
	private static final int BUILD_1041 = 1041;
	private static final int BUILD_1050 = 1050;
	private static final int BUILD_1051 = 1051;
	private static final int BUILD_1060 = 1060;
	private static final int BUILD_1061 = 1061;
	private static final int BUILD_0 = 0;
	private static final int BUILD_10 = 10;
	private static final int BUILD_11 = 11;
	private static final int BUILD_12 = 12;
	private static final int BUILD_20 = 20;
	private static final int BUILD_30 = 30;
	private static final int BUILD_40 = 40;
	private static final int BUILD_50 = 50;
	private static final int BUILD_60 = 60;
	private static final int BUILD_70 = 70;
	private static final int BUILD_71 = 71;
	private static final int BUILD_80 = 80;
	private static final int BUILD_90 = 90;
	private static final int BUILD_91 = 91;
	private static final int BUILD_92 = 92;
	private static final int BUILD_93 = 93;
	private static final int BUILD_94 = 94;
	private static final int BUILD_95 = 95;
	private static final int BUILD_96 = 96;
	private static final int BUILD_97 = 97;
	private static final int BUILD_100 = 100;
	private static final int BUILD_101 = 101;
	private static final int BUILD_110 = 110;
	private static final int BUILD_111 = 111;
	private static final int BUILD_120 = 120;
	private static final int BUILD_121 = 121;
	/**
	 * Equals 4100, the literal that every switch in the static initializer selects on, so each
	 * switch resolves to the case listing 4100 or else to its default.
	 */
	private static final int CURRENT_BUILD = 4100;

	/**
	 * Public, static and non-final, so the static initializer only gives starting values, and any
	 * later assignment changes behaviour for every scene at once.
	 */
	public static boolean debugMode;
	public static boolean verboseMode;
	public static boolean loggingEnabled;
	public static ShadowSlot logSlot;
	public static int logFlags;
	public static ShadowSlot logSink;
	public static boolean cacheEnabled;
	public static boolean legacyCheck;
	public static boolean nativeEnabled;
	public static boolean nativeLegacy;
	public static boolean fastPathOff;
	public static int modeFlag;
	public static final int MODE_OFF = 0;
	public static final int MODE_ON = 1;
	/**
	 * Assigned exactly once in the static initializer; keyPrimary ends up referring to the same
	 * string as keyDefault.
	 */
	public static final String keyPrimary;
	public static final String keyRoot;
	public static final String keyOverlay;
	public static final String keyPath;
	public static final String keyLock;
	public static final String keySprite;
	public static final String keyDefault;

	public static boolean drawEnabled;
	public static boolean drawAlpha;
	public static boolean drawVisible;
	public static int drawDelay;
	public static boolean drawCache;
	public static boolean drawFixed;
	public static boolean drawTransient;

	public static boolean boxEnabled;
	public static int boxSize;
	public static int boxMinX;
	public static int boxMinY;
	public static int boxMaxX;
	public static int boxMaxY;

	public static boolean gridEnabled;
	public static int gridSize;
	public static boolean gridFlip;

	public static boolean syncEnabled;
	public static boolean syncLocal;
	public static boolean syncRemote;
	public static boolean syncAll;
	public static boolean syncCenter;
	public static int syncKind;
	/**
	 * The only three values the static initializer ever stores in syncKind.
	 */
	public static final int KIND_0 = 0;
	public static final int KIND_1 = 1;
	public static final int KIND_2 = 2;
	public static int syncX;
	public static int syncY;
	public static int syncW;
	public static int syncH;

	public static boolean textEnabled;

	public static boolean soundEnabled;
	public static boolean soundLoop;
	public static ShadowSlot soundA;
	public static int soundVolume;
	public static ShadowSlot soundB;
	public static ShadowSlot soundC;
	public static ShadowSlot soundD;

	public static boolean musicEnabled;
	public static boolean musicLoop;
	public static boolean musicPaused;
	public static boolean musicOn;
	public static ShadowSlot musicA;
	public static int musicVolume;
	public static ShadowSlot musicB;
	public static ShadowSlot musicC;
	public static ShadowSlot musicD;
	public static boolean musicFlag1;
	public static boolean musicFlag2;
	public static boolean musicFlag3;
	public static boolean musicFlag4;
	public static ShadowSlot musicE;
	public static ShadowSlot musicF;
	public static boolean musicFlag5;

	public static boolean effectEnabled;
	public static boolean effectLoop;
	public static boolean effectFlag1;
	public static boolean effectFlag2;
	public static ShadowSlot effectA;
	public static int effectVolume;
	public static ShadowSlot effectB;
	public static ShadowSlot effectC;
	public static ShadowSlot effectD;
	public static ShadowSlot effectE;
	public static ShadowSlot effectF;
	public static ShadowSlot effectG;
	public static int effectCount;
	public static final int STATE_NONE = -1;
	public static final int STATE_OFF = 0;
	public static final int STATE_ON = 1;

	public static boolean timerEnabled;
	public static int timerMinutes;
	public static String timerText;

	public static boolean hintEnabled;
	public static boolean hintFlag;
	public static int hintCount;

	public static boolean rankEnabled;
	public static boolean rankFlag;
	public static ShadowSlot rankA;
	public static int rankVolume;
	public static ShadowSlot rankB;

	public static boolean scoreEnabled;
	public static boolean scoreFlag;
	public static ShadowSlot scoreA;
	public static int scoreVolume;
	public static ShadowSlot scoreB;

	public static boolean pauseEnabled;
	public static ShadowSlot pauseA;
	public static ShadowSlot pauseB;
	public static boolean pauseFlag;
	public static ShadowSlot pauseC;
	public static ShadowSlot pauseD;
	public static ShadowSlot pauseE;
	public static ShadowSlot pauseF;
	public static ShadowSlot pauseG;

	/**
	 * Built unconditionally in the static initializer, independent of the selector.
	 */
	public static final ShadowSlot fixedKey;

	public static boolean exitEnabled;
	public static ShadowSlot exitA;
	public static ShadowSlot exitB;
	public static boolean exitFlag;
	public static ShadowSlot exitC;
	public static ShadowSlot exitD;

	/**
	 * Thresholds compared with long values read from the host object's volatile fields in
	 * checkLicense: A applies while locked is true, B otherwise.
	 */
	private static final long TIME_LIMIT_A = 1089025211849L;
	private static final long TIME_LIMIT_B = 1104577211849L;
	// Делитель прошедших миллисекунд для таймера.
	private static final int TICK_DIVISOR = 10;
	/**
	 * moveStep measures its probe position in 1/1024 parts of the path, so a step of 512 means
	 * halfway.
	 */
	private static final int SCALE = 1024;
	/**
	 * moveStep stops refining once the halved remaining budget (path length times current delta)
	 * drops below this value.
	 */
	private static final int MIN_STEP = 128;
	// Ключ, под которым хранится оставшееся время.
	private static final ShadowSlot timerKey;
	/**
	 * Parameters of the timer encoding in updateTimer; the encoder and the decoder both derive the
	 * offset from these same three values, so changing one makes every previously stored value
	 * fail its check.
	 */
	private static final long VAR_MOD = 139L;
	private static final long VAR_MUL = 73L;
	private static final long VAR_COUNT = 4L;

	/**
	 * Set once by setHost and cleared by clearHost or recycle; every method that needs the
	 * renderer throws while it is null.
	 */
	private Host host = null;
	/**
	 * Created in reuse and deleted in recycle; the world-delegating methods work only between
	 * those two calls.
	 */
	private SceneTree world = null;
	// Флаг ожидания.
	private boolean locked;
	// Время при блокировке.
	private long lockTime;
	/**
	 * Owned copies: each setter deletes the previous copy before storing a copy of the argument,
	 * and recycle deletes whatever remains.
	 */
	private ShadowSlot backgroundName = null;
	private ShadowSlot overlayName = null;
	private ShadowSlot foregroundName = null;
	/**
	 * Maps whose keys are copies owned by the map, created in reuse, emptied through the renderer
	 * by clearSprites and deleted in recycle.
	 */
	private ObjectMap bitmapsByName = null;
	private ObjectMap spritesByName = null;
	private ObjectMap picturesByName = null;
	/**
	 * Every DisplayObject made by createObject or buildObject; removeObject throws for objects not
	 * in this set.
	 */
	private ObjectSet overlays = null;
	/**
	 * Result of the last moveStep: the destination when it is reachable, otherwise the furthest
	 * free probe point found.
	 */
	private int hitX;
	private int hitY;
	/**
	 * Replaced by each blocked moveStep, which deletes the previous path first.
	 */
	private HitPath hitPath = null;
	/**
	 * Created and started on the first requestAndWait or sendRequest call; the query methods below
	 * dereference it directly.
	 */
	private RequestQueue queue = null;
	// Флаг паузы, при котором запросы не отправляются.
	private boolean paused;
	/**
	 * Counts only the sends the queue accepted; reuse resets it to zero.
	 */
	private int requestCount;
	// Оставшееся время таймера.
	private long remainingTime;
	/**
	 * Wall-clock milliseconds of the previous updateTimer call, used to measure the elapsed time
	 * on the next call.
	 */
	private long lastTickTime;
	// Ссылка на класс поддержки отправки логов.
	private Reporter reporter = null;
	private boolean reserved;
	// Идентификатор сессии.
	private int sessionId = (int) (Math.random() * 1E06) + 1;

	public static int counter;

	/**
	 * Filled with 26 entries in the static initializer and used by index as lookup keys and
	 * message prefixes.
	 */
	private static String[] strings;

	static {
		// The keys and the strings table are built first. The switches then follow, each assigning
		// its whole group of fields on every path, so each static final field receives exactly one
		// value.
		String[] ss = new String[26];
		keyLock = decode(prepare(""));
		keyRoot = decode(prepare(""));
		keyOverlay = decode(prepare(""));
		keyPath = decode(prepare(""));
		keyDefault = decode(prepare(""));
		keySprite = decode(prepare(""));
		ss[0] = decode(prepare(""));
		ss[1] = decode(prepare(""));
		ss[2] = decode(prepare(""));
		ss[3] = decode(prepare(""));
		ss[4] = decode(prepare(""));
		ss[5] = decode(prepare(""));
		ss[6] = decode(prepare(""));
		ss[7] = decode(prepare(""));
		ss[8] = decode(prepare(""));
		ss[9] = decode(prepare(""));
		ss[10] = decode(prepare(""));
		ss[11] = decode(prepare(""));
		ss[12] = decode(prepare(""));
		ss[13] = decode(prepare(""));
		ss[14] = decode(prepare(""));
		ss[15] = decode(prepare(""));
		ss[16] = decode(prepare(""));
		ss[17] = decode(prepare(""));
		ss[18] = decode(prepare(""));
		ss[19] = decode(prepare(""));
		ss[20] = decode(prepare(""));
		ss[21] = decode(prepare(""));
		ss[22] = decode(prepare(""));
		ss[23] = decode(prepare(""));
		ss[24] = decode(prepare(""));
		ss[25] = decode(prepare(""));
		strings = ss;

		// With the 4100 selector this falls to the default: debug, verbose and logging off,
		// logSlot and logSink null, logFlags 80; with loggingEnabled false, every report method
		// returns without sending.
		switch (4100) {
			case 12:
				debugMode = true;
				verboseMode = true;
				loggingEnabled = false;
				logSlot = null;
				logFlags = 80;
				logSink = null;
				break;
			case 1011:
				debugMode = false;
				verboseMode = false;
				loggingEnabled = false;
				logSlot = ShadowSlot.of(decode(prepare("")));
				logFlags = 80;
				logSink = ShadowSlot.of(decode(prepare("")));
				break;
			default:
				debugMode = false;
				verboseMode = false;
				loggingEnabled = false;
				logSlot = null;
				logFlags = 80;
				logSink = null;
				break;
		}

		// 4100 is not listed, so both flags end up false; with legacyCheck false, checkLicense
		// returns true without looking at the host.
		switch (4100) {
			case 10:
			case 50:
			case 70:
			case 90:
			case 92:
			case 94:
			case 110:
			case 120:
				cacheEnabled = true;
				legacyCheck = false;
				break;
			case 1010:
			case 1020:
			case 1030:
			case 1040:
			case 1050:
			case 1060:
				cacheEnabled = true;
				legacyCheck = false;
				break;
			case 2010:
			case 2020:
			case 2040:
			case 2060:
			case 2090:
			case 2120:
				cacheEnabled = true;
				legacyCheck = false;
				break;
			case 2012:
				cacheEnabled = true;
				legacyCheck = true;
				break;
			case 3010:
				cacheEnabled = true;
				legacyCheck = false;
				break;
			case 4010:
			case 4040:
			case 4080:
				cacheEnabled = true;
				legacyCheck = false;
				break;
			default:
				cacheEnabled = false;
				legacyCheck = false;
				break;
		}

		// 4100 falls to the default, leaving nativeEnabled and nativeLegacy false.
		switch (4100) {
			case 2010:
			case 2011:
			case 2012:
			case 2040:
				nativeEnabled = true;
				nativeLegacy = false;
				break;
			case 4010:
			case 4011:
				nativeEnabled = true;
				nativeLegacy = true;
				break;
			default:
				nativeEnabled = false;
				nativeLegacy = false;
				break;
		}

		// 4100 is listed, so fastPathOff becomes false; only unlisted selectors get true from the
		// default.
		switch (4100) {
			case 2030:
			case 2031:
			case 2050:
			case 2051:
			case 2070:
			case 2071:
			case 2100:
			case 2101:
			case 2110:
			case 2111:
				fastPathOff = false;
				break;
			case 4020:
			case 4030:
			case 4050:
			case 4060:
			case 4061:
			case 4070:
			case 4080:
			case 4090:
			case 4100:
				fastPathOff = false;
				break;
			default:
				fastPathOff = true;
				break;
		}

		// Only selector 60 turns modeFlag on; 4100 gets MODE_OFF.
		switch (4100) {
			case 60:
				modeFlag = MODE_ON;
				break;
			default:
				modeFlag = MODE_OFF;
				break;
		}

		// This switch has only a default branch, so its body always runs; the remaining final
		// fields, fixedKey and timerKey, are assigned inside it.
		switch (4100) {
			default:
				keyPrimary = keyDefault;
				// 4100 is not listed (4101 is), so the default applies: every draw flag false and
				// drawDelay 0.
				switch (4100) {
					case 10:
					case 11:
					case 12:
					case 30:
					case 50:
					case 70:
					case 71:
					case 80:
					case 90:
					case 91:
					case 92:
					case 93:
					case 94:
					case 95:
					case 110:
					case 111:
					case 120:
					case 121:
						drawEnabled = true;
						drawAlpha = true;
						drawVisible = true;
						drawDelay = 300;
						drawCache = true;
						drawFixed = false;
						drawTransient = false;
						break;
					case 1010:
					case 1011:
					case 1020:
					case 1021:
					case 1030:
					case 1040:
					case 1041:
					case 1050:
					case 1051:
					case 1060:
					case 1061:
						drawEnabled = true;
						drawAlpha = true;
						drawVisible = true;
						drawDelay = 300;
						drawCache = true;
						drawFixed = false;
						drawTransient = false;
						break;
					case 2010:
					case 2020:
					case 2040:
					case 2060:
					case 2090:
					case 2120:
						drawEnabled = true;
						drawAlpha = true;
						drawVisible = true;
						drawDelay = 300;
						drawCache = false;
						drawFixed = true;
						drawTransient = false;
						break;
					case 2011:
					case 2021:
					case 2041:
					case 2061:
					case 2080:
					case 2101:
					case 2121:
						drawEnabled = true;
						drawAlpha = true;
						drawVisible = true;
						drawDelay = 300;
						drawCache = false;
						drawFixed = true;
						drawTransient = false;
						break;
					case 4010:
					case 4040:
					case 4080:
						drawEnabled = true;
						drawAlpha = true;
						drawVisible = true;
						drawDelay = 300;
						drawCache = false;
						drawFixed = false;
						drawTransient = false;
						break;
					case 4011:
					case 4021:
					case 4031:
					case 4041:
					case 4051:
					case 4081:
					case 4091:
					case 4101:
						drawEnabled = true;
						drawAlpha = false;
						drawVisible = true;
						drawDelay = 300;
						drawCache = false;
						drawFixed = true;
						drawTransient = true;
						break;
					default:
						drawEnabled = false;
						drawAlpha = false;
						drawVisible = false;
						drawDelay = 0;
						drawCache = false;
						drawFixed = false;
						drawTransient = false;
						break;
				}

				// 4100 falls to the default: boxEnabled false, and boxSize and all four bounds -1.
				switch (4100) {
					case 11:
					case 91:
					case 93:
					case 95:
					case 111:
					case 121:
						boxEnabled = true;
						boxSize = 7;
						boxMinX = -1;
						boxMinY = -1;
						boxMaxX = -1;
						boxMaxY = -1;
						break;
					case 50:
						boxEnabled = true;
						boxSize = 5;
						boxMinX = 2;
						boxMinY = 2;
						boxMaxX = -1;
						boxMaxY = -1;
						break;
					case 1011:
					case 1021:
					case 1041:
					case 1051:
					case 1061:
						boxEnabled = true;
						boxSize = 10;
						boxMinX = -1;
						boxMinY = -1;
						boxMaxX = -1;
						boxMaxY = -1;
						break;
					case 2011:
					case 2021:
					case 2031:
					case 2041:
					case 2051:
					case 2061:
					case 2071:
					case 2080:
					case 2101:
					case 2111:
					case 2121:
						boxEnabled = true;
						boxSize = 10;
						boxMinX = -1;
						boxMinY = -1;
						boxMaxX = -1;
						boxMaxY = -1;
						break;
					case 2012:
						boxEnabled = true;
						boxSize = 22;
						boxMinX = -1;
						boxMinY = -1;
						boxMaxX = -1;
						boxMaxY = -1;
						break;
					default:
						boxEnabled = false;
						boxSize = -1;
						boxMinX = -1;
						boxMinY = -1;
						boxMaxX = -1;
						boxMaxY = -1;
						break;
				}

				// 4100 falls to the default: gridEnabled false, gridSize 0, gridFlip false.
				switch (4100) {
					case 11:
					case 12:
					case 30:
					case 50:
					case 70:
					case 71:
					case 80:
					case 91:
					case 93:
					case 95:
					case 110:
					case 111:
					case 120:
					case 121:
						gridEnabled = true;
						gridSize = 5;
						gridFlip = false;
						break;
					default:
						gridEnabled = false;
						gridSize = 0;
						gridFlip = false;
						break;
				}

				// 4100 is listed in the case that sets syncEnabled true, with local, remote, all
				// and center false, KIND_0 and a zero rectangle; non-zero rectangles appear only
				// for 2050, 2110, 4060 and 4090.
				switch (4100) {
					case 10:
					case 11:
					case 70:
						syncEnabled = true;
						syncLocal = true;
						syncRemote = true;
						syncAll = true;
						syncCenter = false;
						syncKind = KIND_0;
						syncX = 0;
						syncY = 0;
						syncW = 0;
						syncH = 0;
						break;
					case 12:
					case 20:
					case 30:
					case 71:
					case 80:
						syncEnabled = true;
						syncLocal = true;
						syncRemote = false;
						syncAll = false;
						syncCenter = false;
						syncKind = KIND_0;
						syncX = 0;
						syncY = 0;
						syncW = 0;
						syncH = 0;
						break;
					case 40:
					case 120:
					case 121:
						syncEnabled = true;
						syncLocal = false;
						syncRemote = false;
						syncAll = false;
						syncCenter = false;
						syncKind = KIND_0;
						syncX = 0;
						syncY = 0;
						syncW = 0;
						syncH = 0;
						break;
					case 50:
					case 100:
					case 101:
						syncEnabled = false;
						syncLocal = false;
						syncRemote = false;
						syncAll = false;
						syncCenter = false;
						syncKind = KIND_0;
						syncX = 0;
						syncY = 0;
						syncW = 0;
						syncH = 0;
						break;
					case 90:
					case 91:
					case 92:
					case 93:
					case 94:
					case 95:
						syncEnabled = true;
						syncLocal = false;
						syncRemote = true;
						syncAll = true;
						syncCenter = false;
						syncKind = KIND_0;
						syncX = 0;
						syncY = 0;
						syncW = 0;
						syncH = 0;
						break;
					case 96:
						syncEnabled = true;
						syncLocal = false;
						syncRemote = true;
						syncAll = false;
						syncCenter = false;
						syncKind = KIND_0;
						syncX = 0;
						syncY = 0;
						syncW = 0;
						syncH = 0;
						break;
					case 110:
					case 111:
						syncEnabled = true;
						syncLocal = true;
						syncRemote = true;
						syncAll = false;
						syncCenter = false;
						syncKind = KIND_0;
						syncX = 0;
						syncY = 0;
						syncW = 0;
						syncH = 0;
						break;
					case 1010:
					case 1011:
					case 1040:
					case 1041:
					case 1050:
					case 1051:
						syncEnabled = true;
						syncLocal = true;
						syncRemote = false;
						syncAll = false;
						syncCenter = false;
						syncKind = KIND_0;
						syncX = 0;
						syncY = 0;
						syncW = 0;
						syncH = 0;
						break;
					case 1020:
					case 1021:
					case 1060:
					case 1061:
						syncEnabled = true;
						syncLocal = false;
						syncRemote = false;
						syncAll = false;
						syncCenter = false;
						syncKind = KIND_0;
						syncX = 0;
						syncY = 0;
						syncW = 0;
						syncH = 0;
						break;
					case 1030:
						syncEnabled = true;
						syncLocal = false;
						syncRemote = true;
						syncAll = false;
						syncCenter = false;
						syncKind = KIND_0;
						syncX = 0;
						syncY = 0;
						syncW = 0;
						syncH = 0;
						break;
					case 2010:
					case 2011:
					case 2012:
					case 2060:
					case 2061:
					case 2080:
					case 2090:
						syncEnabled = true;
						syncLocal = true;
						syncRemote = false;
						syncAll = false;
						syncCenter = false;
						syncKind = KIND_0;
						syncX = 0;
						syncY = 0;
						syncW = 0;
						syncH = 0;
						break;
					case 2020:
					case 2021:
					case 2030:
					case 2031:
					case 2040:
					case 2041:
					case 2070:
					case 2071:
					case 2100:
					case 2101:
					case 2120:
						syncEnabled = true;
						syncLocal = false;
						syncRemote = false;
						syncAll = false;
						syncCenter = false;
						syncKind = KIND_0;
						syncX = 0;
						syncY = 0;
						syncW = 0;
						syncH = 0;
						break;
					case 2050:
						syncEnabled = true;
						syncLocal = false;
						syncRemote = true;
						syncAll = true;
						syncCenter = true;
						syncKind = KIND_1;
						syncX = 700;
						syncY = 470;
						syncW = 782;
						syncH = 495;
						break;
					case 2051:
						syncEnabled = true;
						syncLocal = false;
						syncRemote = true;
						syncAll = true;
						syncCenter = true;
						syncKind = KIND_1;
						syncX = 0;
						syncY = 0;
						syncW = 0;
						syncH = 0;
						break;
					case 2110:
						syncEnabled = true;
						syncLocal = false;
						syncRemote = true;
						syncAll = true;
						syncCenter = true;
						syncKind = KIND_2;
						syncX = 644;
						syncY = 516;
						syncW = 784;
						syncH = 568;
						break;
					case 2111:
						syncEnabled = true;
						syncLocal = false;
						syncRemote = true;
						syncAll = true;
						syncCenter = true;
						syncKind = KIND_2;
						syncX = 0;
						syncY = 0;
						syncW = 0;
						syncH = 0;
						break;
					case 2121:
						syncEnabled = true;
						syncLocal = false;
						syncRemote = true;
						syncAll = true;
						syncCenter = false;
						syncKind = KIND_0;
						syncX = 0;
						syncY = 0;
						syncW = 0;
						syncH = 0;
						break;
					case 4010:
					case 4011:
						syncEnabled = true;
						syncLocal = true;
						syncRemote = false;
						syncAll = false;
						syncCenter = false;
						syncKind = KIND_0;
						syncX = 0;
						syncY = 0;
						syncW = 0;
						syncH = 0;
						break;
					case 4020:
					case 4021:
					case 4040:
					case 4041:
					case 4050:
					case 4051:
					case 4061:
					case 4070:
					case 4080:
					case 4081:
					case 4100:
					case 4101:
						syncEnabled = true;
						syncLocal = false;
						syncRemote = false;
						syncAll = false;
						syncCenter = false;
						syncKind = KIND_0;
						syncX = 0;
						syncY = 0;
						syncW = 0;
						syncH = 0;
						break;
					case 4030:
					case 4031:
					case 4091:
						syncEnabled = true;
						syncLocal = false;
						syncRemote = false;
						syncAll = false;
						syncCenter = false;
						syncKind = KIND_0;
						syncX = 0;
						syncY = 0;
						syncW = 0;
						syncH = 0;
						break;
					case 4060:
						syncEnabled = true;
						syncLocal = true;
						syncRemote = false;
						syncAll = false;
						syncCenter = true;
						syncKind = KIND_1;
						syncX = 21;
						syncY = 21;
						syncW = 270;
						syncH = 102;
						break;
					case 4090:
						syncEnabled = true;
						syncLocal = true;
						syncRemote = false;
						syncAll = false;
						syncCenter = true;
						syncKind = KIND_2;
						syncX = 567;
						syncY = 141;
						syncW = 780;
						syncH = 219;
						break;
					default:
						syncEnabled = false;
						syncLocal = false;
						syncRemote = false;
						syncAll = false;
						syncCenter = false;
						syncKind = KIND_0;
						syncX = 0;
						syncY = 0;
						syncW = 0;
						syncH = 0;
						break;
				}

				// 4100 is listed, so textEnabled becomes true.
				switch (4100) {
					case 10:
					case 11:
					case 70:
					case 90:
					case 91:
					case 92:
					case 93:
					case 94:
					case 95:
					case 96:
					case 100:
					case 101:
					case 110:
					case 111:
					case 120:
					case 121:
						textEnabled = true;
						break;
					case 1010:
					case 1011:
					case 1020:
					case 1021:
					case 1030:
					case 1040:
					case 1041:
					case 1050:
					case 1051:
					case 1060:
					case 1061:
						textEnabled = true;
						break;
					case 2010:
					case 2011:
					case 2012:
					case 2020:
					case 2021:
					case 2030:
					case 2031:
					case 2040:
					case 2041:
					case 2050:
					case 2051:
					case 2060:
					case 2061:
					case 2070:
					case 2071:
					case 2080:
					case 2090:
					case 2100:
					case 2101:
					case 2110:
					case 2111:
					case 2120:
					case 2121:
						textEnabled = true;
						break;
					case 4010:
					case 4011:
					case 4020:
					case 4021:
					case 4030:
					case 4031:
					case 4040:
					case 4041:
					case 4050:
					case 4051:
					case 4060:
					case 4061:
					case 4070:
					case 4080:
					case 4081:
					case 4090:
					case 4091:
					case 4100:
					case 4101:
						textEnabled = true;
						break;
					default:
						textEnabled = false;
						break;
				}

				// 4100 falls to the default: sound off and all four slots null, although
				// soundVolume is still set to 80.
				switch (4100) {
					case 11:
						soundEnabled = true;
						soundLoop = false;
						soundA = ShadowSlot.of(decode(prepare("")));
						soundVolume = 80;
						soundB = ShadowSlot.of(decode(prepare("")));
						soundC = ShadowSlot.of(decode(prepare("")));
						soundD = null;
						break;
					case 1011:
						soundEnabled = true;
						soundLoop = false;
						soundA = ShadowSlot.of(decode(prepare("")));
						soundVolume = 80;
						soundB = ShadowSlot.of(decode(prepare("")));
						soundC = ShadowSlot.of(decode(prepare("")));
						soundD = null;
						break;
					case 2011:
						soundEnabled = true;
						soundLoop = false;
						soundA = ShadowSlot.of(decode(prepare("")));
						soundVolume = 80;
						soundB = ShadowSlot.of(decode(prepare("")));
						soundC = ShadowSlot.of(decode(prepare("")));
						soundD = null;
						break;
					default:
						soundEnabled = false;
						soundLoop = false;
						soundA = null;
						soundVolume = 80;
						soundB = null;
						soundC = null;
						soundD = null;
						break;
				}

				// 4100 falls to the default: every music flag false and every slot null, with
				// musicVolume 80.
				switch (4100) {
					case 10:
					case 11:
					case 70:
						musicEnabled = true;
						musicLoop = true;
						musicPaused = false;
						musicOn = true;
						musicA = ShadowSlot.of(decode(prepare("")));
						musicVolume = 80;
						musicB = ShadowSlot.of(decode(prepare("")));
						musicC = ShadowSlot.of(decode(prepare("")));
						musicD = ShadowSlot.of(decode(prepare("")));
						musicFlag1 = true;
						musicFlag2 = true;
						musicFlag3 = true;
						musicFlag4 = false;
						musicE = null;
						musicF = null;
						musicFlag5 = false;
						break;
					case 90:
					case 91:
					case 92:
					case 93:
					case 94:
					case 95:
						musicEnabled = true;
						musicLoop = true;
						musicPaused = false;
						musicOn = true;
						musicA = ShadowSlot.of(decode(prepare("")));
						musicVolume = 80;
						musicB = ShadowSlot.of(decode(prepare("")));
						musicC = ShadowSlot.of(decode(prepare("")));
						musicD = ShadowSlot.of(decode(prepare("")));
						musicFlag1 = true;
						musicFlag2 = true;
						musicFlag3 = true;
						musicFlag4 = false;
						musicE = null;
						musicF = null;
						musicFlag5 = true;
						break;
					case 110:
					case 1050:
						musicEnabled = true;
						musicLoop = true;
						musicPaused = false;
						musicOn = true;
						musicA = ShadowSlot.of(decode(prepare("")));
						musicVolume = 80;
						musicB = ShadowSlot.of(decode(prepare("")));
						musicC = ShadowSlot.of(decode(prepare("")));
						musicD = ShadowSlot.of(decode(prepare("")));
						musicFlag1 = true;
						musicFlag2 = true;
						musicFlag3 = true;
						musicFlag4 = true;
						musicE = null;
						musicF = ShadowSlot.of(decode(prepare("")));
						musicFlag5 = false;
						break;
					case 1010:
						musicEnabled = true;
						musicLoop = true;
						musicPaused = false;
						musicOn = true;
						musicA = ShadowSlot.of(decode(prepare("")));
						musicVolume = 80;
						musicB = ShadowSlot.of(decode(prepare("")));
						musicC = ShadowSlot.of(decode(prepare("")));
						musicD = ShadowSlot.of(decode(prepare("")));
						musicFlag1 = true;
						musicFlag2 = true;
						musicFlag3 = true;
						musicFlag4 = false;
						musicE = null;
						musicF = ShadowSlot.of(decode(prepare("")));
						musicFlag5 = false;
						break;
					case 1011:
						musicEnabled = true;
						musicLoop = true;
						musicPaused = false;
						musicOn = true;
						musicA = ShadowSlot.of(decode(prepare("")));
						musicVolume = 80;
						musicB = ShadowSlot.of(decode(prepare("")));
						musicC = ShadowSlot.of(decode(prepare("")));
						musicD = ShadowSlot.of(decode(prepare("")));
						musicFlag1 = true;
						musicFlag2 = true;
						musicFlag3 = true;
						musicFlag4 = false;
						musicE = null;
						musicF = null;
						musicFlag5 = false;
						break;
					case 1020:
						musicEnabled = true;
						musicLoop = true;
						musicPaused = false;
						musicOn = true;
						musicA = ShadowSlot.of(decode(prepare("")));
						musicVolume = 80;
						musicB = ShadowSlot.of(decode(prepare("")));
						musicC = null;
						musicD = ShadowSlot.of(decode(prepare("")));
						musicFlag1 = true;
						musicFlag2 = true;
						musicFlag3 = false;
						musicFlag4 = true;
						musicE = ShadowSlot.of(decode(prepare("")));
						musicF = null;
						musicFlag5 = true;
						break;
					case 1040:
						musicEnabled = true;
						musicLoop = true;
						musicPaused = false;
						musicOn = true;
						musicA = ShadowSlot.of(decode(prepare("")));
						musicVolume = 80;
						musicB = ShadowSlot.of(decode(prepare("")));
						musicC = ShadowSlot.of(decode(prepare("")));
						musicD = ShadowSlot.of(decode(prepare("")));
						musicFlag1 = true;
						musicFlag2 = true;
						musicFlag3 = true;
						musicFlag4 = true;
						musicE = null;
						musicF = ShadowSlot.of(decode(prepare("")));
						musicFlag5 = false;
						break;
					case 2010:
					case 2090:
						musicEnabled = true;
						musicLoop = true;
						musicPaused = false;
						musicOn = true;
						musicA = ShadowSlot.of(decode(prepare("")));
						musicVolume = 80;
						musicB = ShadowSlot.of(decode(prepare("")));
						musicC = ShadowSlot.of(decode(prepare("")));
						musicD = ShadowSlot.of(decode(prepare("")));
						musicFlag1 = true;
						musicFlag2 = true;
						musicFlag3 = true;
						musicFlag4 = false;
						musicE = null;
						musicF = ShadowSlot.of(decode(prepare("")));
						musicFlag5 = false;
						break;
					case 2011:
						musicEnabled = true;
						musicLoop = true;
						musicPaused = false;
						musicOn = true;
						musicA = ShadowSlot.of(decode(prepare("")));
						musicVolume = 80;
						musicB = ShadowSlot.of(decode(prepare("")));
						musicC = ShadowSlot.of(decode(prepare("")));
						musicD = ShadowSlot.of(decode(prepare("")));
						musicFlag1 = true;
						musicFlag2 = true;
						musicFlag3 = true;
						musicFlag4 = false;
						musicE = null;
						musicF = null;
						musicFlag5 = false;
						break;
					case 2012:
						musicEnabled = true;
						musicLoop = true;
						musicPaused = false;
						musicOn = true;
						musicA = ShadowSlot.of(decode(prepare("")));
						musicVolume = 80;
						musicB = ShadowSlot.of(decode(prepare("")));
						musicC = ShadowSlot.of(decode(prepare("")));
						musicD = ShadowSlot.of(decode(prepare("")));
						musicFlag1 = true;
						musicFlag2 = true;
						musicFlag3 = true;
						musicFlag4 = false;
						musicE = null;
						musicF = ShadowSlot.of(decode(prepare("")));
						musicFlag5 = true;
						break;
					default:
						musicEnabled = false;
						musicLoop = false;
						musicPaused = false;
						musicOn = false;
						musicA = null;
						musicVolume = 80;
						musicB = null;
						musicC = null;
						musicD = null;
						musicFlag1 = false;
						musicFlag2 = false;
						musicFlag3 = false;
						musicFlag4 = false;
						musicE = null;
						musicF = null;
						musicFlag5 = false;
						break;
				}

				// 4100 is listed, so effects are enabled with looping and both flags on, effectA
				// to effectF are built, effectG stays null and effectCount is 1; only the default
				// leaves effectCount at -1.
				switch (4100) {
					case 10:
					case 70:
					case 100:
					case 110:
					case 120:
					case 1010:
					case 1030:
					case 1040:
					case 1050:
					case 1060:
					case 2010:
					case 2012:
					case 2030:
					case 2040:
					case 2050:
					case 2060:
					case 2070:
					case 2090:
					case 2100:
					case 2110:
					case 2120:
					case 4010:
					case 4020:
					case 4030:
					case 4040:
					case 4050:
					case 4060:
					case 4061:
					case 4070:
					case 4080:
					case 4090:
					case 4100:
						effectEnabled = true;
						effectLoop = true;
						effectFlag1 = true;
						effectFlag2 = true;
						effectA = ShadowSlot.of(decode(prepare("")));
						effectVolume = 80;
						effectB = ShadowSlot.of(decode(prepare("")));
						effectC = ShadowSlot.of(decode(prepare("")));
						effectD = ShadowSlot.of(decode(prepare("")));
						effectE = ShadowSlot.of(decode(prepare("")));
						effectF = ShadowSlot.of(decode(prepare("")));
						effectG = null;
						effectCount = 1;
						break;
					case 11:
					case 111:
					case 1011:
					case 1051:
						effectEnabled = true;
						effectLoop = false;
						effectFlag1 = true;
						effectFlag2 = true;
						effectA = ShadowSlot.of(decode(prepare("")));
						effectVolume = 80;
						effectB = ShadowSlot.of(decode(prepare("")));
						effectC = ShadowSlot.of(decode(prepare("")));
						effectD = ShadowSlot.of(decode(prepare("")));
						effectE = ShadowSlot.of(decode(prepare("")));
						effectF = ShadowSlot.of(decode(prepare("")));
						effectG = null;
						effectCount = 1;
						break;
					case 90:
					case 92:
					case 94:
					case 96:
					case 1020:
					case 2020:
						effectEnabled = true;
						effectLoop = true;
						effectFlag1 = true;
						effectFlag2 = true;
						effectA = ShadowSlot.of(decode(prepare("")));
						effectVolume = 80;
						effectB = ShadowSlot.of(decode(prepare("")));
						effectC = ShadowSlot.of(decode(prepare("")));
						effectD = ShadowSlot.of(decode(prepare("")));
						effectE = ShadowSlot.of(decode(prepare("")));
						effectF = ShadowSlot.of(decode(prepare("")));
						effectG = null;
						effectCount = 1;
						break;
					case 91:
					case 93:
					case 95:
					case 101:
					case 1021:
						effectEnabled = true;
						effectLoop = false;
						effectFlag1 = true;
						effectFlag2 = true;
						effectA = ShadowSlot.of(decode(prepare("")));
						effectVolume = 80;
						effectB = ShadowSlot.of(decode(prepare("")));
						effectC = ShadowSlot.of(decode(prepare("")));
						effectD = ShadowSlot.of(decode(prepare("")));
						effectE = ShadowSlot.of(decode(prepare("")));
						effectF = ShadowSlot.of(decode(prepare("")));
						effectG = null;
						effectCount = 1;
						break;
					case 2011:
					case 2021:
					case 2031:
					case 2041:
					case 2051:
					case 2061:
					case 2071:
					case 2080:
					case 2101:
					case 2111:
					case 2121:
						effectEnabled = true;
						effectLoop = true;
						effectFlag1 = false;
						effectFlag2 = false;
						effectA = null;
						effectVolume = 80;
						effectB = null;
						effectC = null;
						effectD = null;
						effectE = null;
						effectF = null;
						effectG = null;
						effectCount = 1;
						break;
					case 4011:
					case 4021:
					case 4031:
					case 4041:
					case 4051:
					case 4081:
					case 4091:
					case 4101:
						effectEnabled = false;
						effectLoop = false;
						effectFlag1 = false;
						effectFlag2 = false;
						effectA = null;
						effectVolume = 80;
						effectB = null;
						effectC = null;
						effectD = null;
						effectE = null;
						effectF = null;
						effectG = null;
						effectCount = 1;
						break;
					default:
						effectEnabled = false;
						effectLoop = false;
						effectFlag1 = false;
						effectFlag2 = false;
						effectA = null;
						effectVolume = 80;
						effectB = null;
						effectC = null;
						effectD = null;
						effectE = null;
						effectF = null;
						effectG = null;
						effectCount = -1;
						break;
				}

				// 4100 falls to the default: timerEnabled false and timerMinutes -1, but timerText
				// is still built because timerKey is derived from it below.
				switch (4100) {
					case 10:
					case 70:
					case 90:
					case 92:
					case 94:
					case 110:
					case 120:
						timerEnabled = true;
						timerMinutes = 60;
						timerText = decode(prepare(""));
						break;
					case 1010:
					case 1020:
					case 1030:
					case 1040:
					case 1050:
					case 1060:
						timerEnabled = true;
						timerMinutes = 60;
						timerText = decode(prepare(""));
						break;
					case 2010:
					case 2020:
					case 2040:
					case 2060:
					case 2090:
					case 2120:
						timerEnabled = true;
						timerMinutes = 60;
						timerText = decode(prepare(""));
						break;
					case 2012:
						timerEnabled = true;
						timerMinutes = 180;
						timerText = decode(prepare(""));
						break;
					case 4010:
					case 4040:
					case 4080:
						timerEnabled = true;
						timerMinutes = 60;
						timerText = decode(prepare(""));
						break;
					default:
						timerEnabled = false;
						timerMinutes = -1;
						timerText = decode(prepare(""));
						break;
				}

				// 4100 is listed, so hints are enabled with hintFlag true and hintCount 1.
				switch (4100) {
					case 10:
					case 70:
					case 90:
					case 92:
					case 94:
					case 96:
					case 110:
					case 120:
						hintEnabled = true;
						hintFlag = true;
						hintCount = 7;
						break;
					case 1010:
					case 1020:
					case 1030:
					case 1040:
					case 1050:
					case 1060:
						hintEnabled = true;
						hintFlag = true;
						hintCount = 5;
						break;
					case 2010:
					case 2012:
					case 2020:
					case 2030:
					case 2040:
					case 2050:
					case 2060:
					case 2070:
					case 2090:
					case 2100:
					case 2110:
					case 2120:
						hintEnabled = true;
						hintFlag = true;
						hintCount = 1;
						break;
					case 4010:
					case 4020:
					case 4030:
					case 4040:
					case 4050:
					case 4060:
					case 4061:
					case 4070:
					case 4080:
					case 4090:
					case 4100:
						hintEnabled = true;
						hintFlag = true;
						hintCount = 1;
						break;
					default:
						hintEnabled = false;
						hintFlag = false;
						hintCount = 0;
						break;
				}

				// 4100 falls to the default: rank off, slots null, rankVolume 80.
				switch (4100) {
					case 2010:
					case 2040:
					case 2060:
					case 2090:
						rankEnabled = true;
						rankFlag = true;
						rankA = ShadowSlot.of(decode(prepare("")));
						rankVolume = 80;
						rankB = ShadowSlot.of(decode(prepare("")));
						break;
					case 4010:
					case 4040:
						rankEnabled = true;
						rankFlag = true;
						rankA = ShadowSlot.of(decode(prepare("")));
						rankVolume = 80;
						rankB = ShadowSlot.of(decode(prepare("")));
						break;
					default:
						rankEnabled = false;
						rankFlag = false;
						rankA = null;
						rankVolume = 80;
						rankB = null;
						break;
				}

				// 4100 falls to the default: score off, slots null, scoreVolume 80.
				switch (4100) {
					case 2010:
					case 2012:
						scoreEnabled = true;
						scoreFlag = true;
						scoreA = ShadowSlot.of(decode(prepare("")));
						scoreVolume = 80;
						scoreB = ShadowSlot.of(decode(prepare("")));
						break;
					case 2011:
						scoreEnabled = true;
						scoreFlag = true;
						scoreA = ShadowSlot.of(decode(prepare("")));
						scoreVolume = 80;
						scoreB = ShadowSlot.of(decode(prepare("")));
						break;
					case 4010:
						scoreEnabled = true;
						scoreFlag = true;
						scoreA = ShadowSlot.of(decode(prepare("")));
						scoreVolume = 80;
						scoreB = ShadowSlot.of(decode(prepare("")));
						break;
					case 4011:
						scoreEnabled = true;
						scoreFlag = true;
						scoreA = ShadowSlot.of(decode(prepare("")));
						scoreVolume = 80;
						scoreB = ShadowSlot.of(decode(prepare("")));
						break;
					default:
						scoreEnabled = false;
						scoreFlag = false;
						scoreA = null;
						scoreVolume = 80;
						scoreB = null;
						break;
				}

				fixedKey = ShadowSlot.of(decode(prepare("")));

				// 4100 falls to the default, which disables pausing and nulls every slot but sets
				// pauseFlag to true.
				switch (4100) {
					case 2101:
						pauseEnabled = true;
						pauseA = ShadowSlot.of(decode(prepare("")));
						pauseB = ShadowSlot.of(decode(prepare("")));
						pauseFlag = false;
						pauseC = ShadowSlot.of(decode(prepare("")));
						pauseD = ShadowSlot.of(decode(prepare("")));
						pauseE = ShadowSlot.of(decode(prepare("")));
						pauseF = ShadowSlot.of(decode(prepare("")));
						pauseG = ShadowSlot.of(decode(prepare("")));
						break;
					default:
						pauseEnabled = false;
						pauseA = null;
						pauseB = null;
						pauseFlag = true;
						pauseC = null;
						pauseD = null;
						pauseE = null;
						pauseF = null;
						pauseG = null;
						break;
				}

				// 4100 falls to the default: exitEnabled false and exitA and exitB null.
				switch (4100) {
					case 91:
					case 93:
					case 95:
					case 97:
					case 1021:
					case 1022:
					case 2021:
					case 2022:
					case 4051:
						exitEnabled = true;
						exitA = ShadowSlot.of(decode(prepare("")));
						exitB = ShadowSlot.of(decode(prepare("")));
						break;
					case 4031:
						exitEnabled = true;
						exitA = ShadowSlot.of(decode(prepare("")));
						exitB = ShadowSlot.of(decode(prepare("")));
						break;
					case 4081:
						exitEnabled = true;
						exitA = ShadowSlot.of(decode(prepare("")));
						exitB = ShadowSlot.of(decode(prepare("")));
						break;
					case 4091:
						exitEnabled = true;
						exitA = ShadowSlot.of(decode(prepare("")));
						exitB = ShadowSlot.of(decode(prepare("")));
						break;
					default:
						exitEnabled = false;
						exitA = null;
						exitB = null;
						break;
				}

				// 4100 falls to the default: exitFlag false and exitC and exitD null.
				switch (4100) {
					case 91:
						exitFlag = true;
						exitC = ShadowSlot.of(decode(prepare("")));
						exitD = ShadowSlot.of(decode(prepare("")));
						break;
					case 1021:
					case 2021:
					case 4021:
					case 4051:
					case 4081:
					case 4091:
					case 4101:
						exitFlag = true;
						exitC = null;
						exitD = ShadowSlot.of(decode(prepare("")));
						break;
					case 4031:
						exitFlag = true;
						exitC = null;
						exitD = ShadowSlot.of(decode(prepare("")));
						break;
					default:
						exitFlag = false;
						exitC = null;
						exitD = null;
						break;
				}

				// Must come after the timer switch, since it wraps the timerText chosen there.
				timerKey = ShadowSlot.of(timerText);
				break;
		}
	}

	// Проверяет время, сохранённое в хозяйском объекте, по пороговым значениям.
	public boolean checkLicense() {
		// With legacyCheck false this returns true immediately. Otherwise it asks the host for an
		// object under strings[6] and scans that object's public fields, reading each volatile one
		// as a long; the first value below the threshold returns true, and no qualifying field
		// returns false. Any Throwable, for example no host, a null lookup result, or a volatile
		// field that cannot be read as a long, also yields false. Example: with locked true, a
		// field holding TIME_LIMIT_A - 1 returns true.
		try {
			// Без устаревшей проверки время не проверяется.
			if (!legacyCheck) return true;
			Host hostObject = findHostObject(strings[6]);
			// Запрашиваются все поля.
			Field[] p = hostObject.getClass().getFields();
			for (int i = 0; i < p.length; i++) {
				Field fld = p[i];
				// Проверяются только volatile-поля.
				if (!Modifier.isVolatile(fld.getModifiers())) continue;
				long val = fld.getLong(hostObject);
				// The threshold depends on the current lock state set through setLocked.
				if (locked) {
					if (val < TIME_LIMIT_A) return true;
				} else
					if (val < TIME_LIMIT_B) return true;
			}
			return false;
		} catch (Throwable ignor) {
		}
		return false;
	}

	// Ставится хозяйский объект.
	// Параметры: host - хозяйский объект.
	public void setHost(Host host) {
		// Throws whenever a host is already set, even for the same instance; passing null leaves
		// the scene without a host.
		if (this.host != null) throw new RuntimeException(strings[25] + host);
		this.host = host;
	}

	// Проверяет, что хозяйский объект задан.
	public boolean hasHost() {
		return host != null;
	}

	// Хозяйский объект сбрасывается.
	// Параметры: host - текущий хозяйский объект.
	// Вызывает ошибку, если хозяйский объект не задан или не совпадает.
	public void clearHost(Host host) {
		// Only the exact instance passed to setHost clears it; a different instance throws with
		// both hosts in the message, and no host throws strings[4].
		if (this.host == null) throw new RuntimeException(strings[4]);
		if (this.host != host) throw new RuntimeException(strings[24] +
			this.host + strings[23] + host);
		this.host = null;
	}

	// Запрашивает у хозяйского объекта объект по ключу.
	// Параметры: key - ключ.
	public Host findHostObject(Object key) {
		// Each call repeats the lookup on the host rather than caching the result.
		if (host == null) throw new RuntimeException(strings[4]);
		return host.lookup(key);
	}

	// Метод возвращает текущий отрисовщик игры.
	public Renderer getRenderer() {
		if (host == null) throw new RuntimeException(strings[4]);
		// The result is cast, so a lookup returning another type throws ClassCastException; nearly
		// every drawing method calls this, which also makes them throw when no host is set.
		return (Renderer) host.lookup(
			Renderer.SERVICE);
	}

	// Метод возвращает менеджер действий пользователя.
	public InputManager getInputManager() {
		if (host == null) throw new RuntimeException(strings[4]);
		// Same guard and cast as getRenderer, using the input manager's service key.
		return (InputManager) host.lookup(
			InputManager.SERVICE);
	}

	// Метод возвращает дерево узлов сцены.
	protected SceneTree getWorld() {
		return world;
	}

	// Метод создаёт соответствующий событию узел сцены.
	// Параметры: se - событие.
	// Возвращает: узел сцены.
	public Node createScene(SceneEvent se) {
		// Subclasses that are InteractiveScene pass themselves to the tree along with the event.
		if (this instanceof InteractiveScene) return world.createNode(se,
			(InteractiveScene) this);
		return world.createNode(se);
	}

	// Метод создаёт узлы сцены для всех событий сцены из кисти.
	// Остальные события удаляются.
	// Параметры: brush - кисть.
	public void buildScenes(Brush brush) {
		// SceneEvents are handed to createScene and not deleted here; every other event is
		// deleted, so the brush's events are all consumed in one pass.
		Enumerator en = brush.elements();
		while (en.hasMoreElements()) {
			ShadowBase evt = ((Path) en.nextElement()).getEvent();
			if (evt instanceof SceneEvent) {
				createScene((SceneEvent) evt);
				continue;
			}
			evt.delete();
		}
		// The enumerator is released explicitly, the same pattern every loop in this class
		// follows.
		en.delete();
	}

	// Метод удаляет узел сцены.
	// Параметры: scene - узел сцены.
	public void removeScene(Node scene) {
		world.removeNode(scene);
	}

	/**
	 * The world methods below delegate directly to the tree and are valid only between reuse and
	 * recycle, while world is non-null.
	 */
	public void setRoot(ShadowSlot root) {
		world.addRoot(root);
	}

	public void clearWorld() {
		world.clear();
	}

	public boolean containsScene(ShadowSlot root) {
		return world.contains(root);
	}

	public Node getScene(ShadowSlot root) {
		return world.findNode(root);
	}

	public Enumerator getEntriesFor(ShadowSlot root) {
		return world.entries(root);
	}

	public Enumerator getSceneList() {
		return world.roots();
	}

	public void resetWorld() {
		world.reset();
	}

	public void flushWorld() {
		world.flush();
	}

	public boolean isWorldEmpty() {
		// Reports the tree's isUnchanged result as is.
		return world.isUnchanged();
	}

	// Метод добавляет слушателя событий сцены.
	public void addListener(SceneListener wl) {
		world.addListener(wl);
	}

	// Метод убирает слушателя событий сцены.
	public void removeListener(SceneListener wl) {
		world.removeListener(wl);
	}

	// Метод ставит или убирает блокировку и запоминает время.
	public void setLocked(boolean lock, long timeValue) {
		// The lock flag also selects which threshold checkLicense applies.
		this.locked = lock;
		this.lockTime = timeValue;
	}

	public boolean isLocked() {
		return this.locked;
	}

	public long getLockTime() {
		return this.lockTime;
	}

	// Метод ставит название фона; оно добавляется к ключам загружаемых спрайтов.
	// Параметры: name - название или нулевое значение.
	public void setBackground(ShadowSlot name) {
		// The stored name is joined onto every key built by getBitmap and obtainSprite, so
		// changing it makes later loads use different keys.
		if (backgroundName != null) {
			backgroundName.delete();
			backgroundName = null;
		}
		// Если передано новое название, оно копируется.
		if (name != null) backgroundName = name.copy();
	}

	/**
	 * Returns the value stored by setBackground.
	 */
	public ShadowSlot getOverlayName() {
		return backgroundName;
	}

	// Метод устанавливает названия слоёв; нулевое значение убирает название.
	public void setLayerNames(ShadowSlot overlay, ShadowSlot background) {
		// The first argument is stored in overlayName and the second in foregroundName; each old
		// copy is deleted before the new one is stored, and null just clears it.
		if (this.overlayName != null) {
			this.overlayName.delete();
			this.overlayName = null;
		}
		if (overlay != null) this.overlayName = overlay.copy();
		if (this.foregroundName != null) {
			this.foregroundName.delete();
			this.foregroundName = null;
		}
		if (background != null) this.foregroundName = background.copy();
	}

	/**
	 * Returns overlayName, the first argument given to setLayerNames.
	 */
	public ShadowSlot getBackgroundName() {
		return this.overlayName;
	}

	public ShadowSlot getForegroundName() {
		return this.foregroundName;
	}

	/**
	 * Does nothing in this class; subclasses may override it.
	 */
	public void applyOptions(Options to) {
	}

	// Метод освобождает все изображения, объекты, битмапы и спрайты сцены.
	public void clearSprites() {
		// Releases pictures, overlay objects, bitmaps and sprites in that order, each through the
		// renderer, then empties each container; it needs a host, so recycle calls it before
		// clearing host.
		Renderer tr = getRenderer();
		// Стираются изображения.
		Enumerator en1 = picturesByName.keys();
		while (en1.hasMoreElements()) {
			ShadowSlot oname = (ShadowSlot) en1.nextElement();
			tr.removePicture((Picture) picturesByName.get(oname));
		}
		en1.delete();
		picturesByName.clear();
		// Стираются объекты.
		en1 = overlays.elements();
		while (en1.hasMoreElements())
			tr.removeObject((DisplayObject) en1.nextElement());
		en1.delete();
		overlays.clear();
		// Стираются битмапы.
		en1 = bitmapsByName.keys();
		while (en1.hasMoreElements()) {
			ShadowSlot oname = (ShadowSlot) en1.nextElement();
			tr.unloadBitmap((Sprite) bitmapsByName.get(oname));
		}
		en1.delete();
		bitmapsByName.clear();
		// Стираются спрайты.
		en1 = spritesByName.keys();
		while (en1.hasMoreElements()) {
			ShadowSlot oname = (ShadowSlot) en1.nextElement();
			tr.unloadSprite((Sprite) spritesByName.get(oname));
		}
		en1.delete();
		spritesByName.clear();
	}

	// Метод запрашивает битмапу, ключ дополняется названием фона.
	// Параметры: name - название, layer - слой.
	public Sprite getBitmap(ShadowSlot name, int layer) {
		// The joined key is temporary and deleted before returning; on a cache miss the renderer
		// loads the bitmap under that joined key with the flag false.
		ShadowSlot key = SlotUtil.join(name, backgroundName);
		Sprite sprite = (Sprite) bitmapsByName.get(key);
		// Если битмапа не найдена, она загружается.
		if (sprite == null) sprite = getRenderer().loadBitmap(key, layer, false);
		key.delete();
		return sprite;
	}

	// Метод освобождает битмапу по названию.
	// Параметры: name - название.
	public void releaseBitmap(ShadowSlot name) {
		// Looks up by the name as given, without joining the background name, and throws
		// strings[3] with the name when nothing is registered.
		Sprite sprite = (Sprite) bitmapsByName.get(name);
		if (sprite == null) {
			throw new RuntimeException(strings[3] + name);
		}
		getRenderer().unloadBitmap(sprite);
	}

	// Метод запрашивает спрайт, ключ дополняется названием фона.
	public Sprite loadSprite(ShadowSlot name, int layer) {
		// Passes keep false, which also clears the kept mark on an already cached sprite.
		return obtainSprite(name, layer, false);
	}

	// Метод запрашивает спрайт, ключ дополняется названием фона.
	// Параметры: name - название, layer - слой,
	// keep - пометить спрайт как сохраняемый.
	private Sprite obtainSprite(ShadowSlot name,
				int layer, boolean keep) {
		// On a hit, keep false clears the kept mark while keep true leaves it unchanged. On a
		// miss, the loaded sprite is cached under a copy of the key, because the joined key is
		// deleted at the end; a null load is not cached.
		ShadowSlot key = SlotUtil.join(name, backgroundName);
		Sprite sprite = (Sprite) spritesByName.get(key);
		if (sprite != null) {
			if (!keep) sprite.setKept(false);
		} else {
			sprite = getRenderer().loadSprite(key, layer);
			// Загруженный спрайт связывается с названием.
			if (sprite != null) {
				spritesByName.put(key.copy(), sprite);
				sprite.setKept(keep);
			}
		}
		key.delete();
		return sprite;
	}

	// Метод освобождает спрайт, если он не помечен как сохраняемый.
	public void releaseSprite(Sprite sprite) {
		// Kept sprites are left alone; otherwise the sprite's own name is removed from the cache
		// before it is unloaded.
		if (sprite.isKept()) return;
		ShadowSlot name = sprite.getName();
		if (name != null)
			spritesByName.remove(name);
		getRenderer().unloadSprite(sprite);
	}

	// Метод освобождает спрайт, если он не сохраняемый и больше не используется.
	private void releaseSpriteIfUnused(Sprite sprite) {
		// Like releaseSprite, but unloads only when the sprite's release call returns true.
		if (sprite.isKept()) return;
		if (sprite.release()) {
			ShadowSlot name = sprite.getName();
			if (name != null)
				spritesByName.remove(name);
			getRenderer().unloadSprite(sprite);
		}
	}

	// Метод загружает спрайт из события спрайта и применяет к нему анимацию.
	// Событие удаляется.
	// Возвращает: true - спрайт был загружен.
	public boolean applySpriteEvent(ShadowBase spe, boolean delete) {
		// getRenderer runs outside the try, so a missing host throws to the caller; inside, the
		// sprite is loaded with keep false, animated and released straight away. Any failure
		// yields false, and the event is always deleted.
		if (spe == null) return false;
		getRenderer();
		boolean result = false;
		try {
			if (spe instanceof SpriteEvent) {
				SpriteEvent event = (SpriteEvent) spe;
				if (event.spriteName != null) {
					Sprite sprite = obtainSprite(event.spriteName, event.layer, false);
					if (sprite != null) {
						result = true;
						sprite.setAnimation(event.animation);
						releaseSprite(sprite);
					}
				}
			}
		} catch (Throwable t) {
			result = false;
		}
		spe.delete();
		return result;
	}

	// Метод задаёт главное изображение отрисовщика по событию.
	// Событие удаляется.
	public boolean applyMainPicture(ShadowBase evt) {
		// The old main sprite and its registration are removed first, so registering the main
		// picture under the event key does not collide with its previous key. Opacity is applied
		// even when the event names no sprite, and non-ObjectEvents are deleted with a false
		// result.
		clearSelection();
		boolean result = false;
		if (evt instanceof ObjectEvent) {
			ObjectEvent ev = (ObjectEvent) evt;
			Picture main = getRenderer().getMainPicture();
			if (ev.spriteName != null) {
				Sprite sprite = getBitmap(ev.spriteName, -1);
				if (sprite != null) {
					main.setSprite(sprite);
					main.setVisible(true);
				}
			}
			main.setOpacity(ev.opacity);
			// A non-null result from put is treated as a duplicate registration and throws.
			if (picturesByName.put(evt.getKey().copy(), main) != null)
				throw new RuntimeException(strings[2] + main);
			result = true;
		}
		evt.delete();
		return result;
	}

	// Метод убирает спрайт главного изображения и его регистрацию.
	public void clearSelection() {
		// Finds the main picture's key by reverse lookup, so it works whatever key the picture was
		// registered under.
		Renderer tr = getRenderer();
		Picture main = tr.getMainPicture();
		Sprite sprite = main.getSprite();
		if (sprite != null) {
			main.detachSprite();
			tr.unloadBitmap(sprite);
		}
		ShadowSlot key = (ShadowSlot) picturesByName.keyOf(main);
		if (key != null) {
			picturesByName.remove(key);
		}
	}

	// Метод находит изображение текущего слоя и группы отрисовщика,
	// иначе возвращает главное изображение.
	public Picture getActivePicture() {
		// Linear scan over the registered pictures; the first one matching both the active layer
		// id and the active group id wins, and the main picture is the fallback when none matches
		// or the map is empty.
		Renderer tr = getRenderer();
		int layer = tr.getActiveLayerId();
		int group = tr.getActiveGroupId();
		Enumerator en = picturesByName.keys();
		Picture img;
		do {
			if (!en.hasMoreElements()) {
				en.delete();
				return tr.getMainPicture();
			}
			ShadowSlot name = (ShadowSlot) en.nextElement();
			img = (Picture) picturesByName.get(name);
		} while (img.getLayerId() != layer || img.getGroupId() != group);
		en.delete();
		return img;
	}

	// Метод создаёт изображение по событию из пути.
	// Возвращает: изображение или нулевое значение.
	public Picture getImageFromPath(Path path) {
		// A path without an event returns null; a non-image event is deleted and returns null.
		ShadowBase evt = path.getEvent();
		if (evt == null) return null;
		if (!(evt instanceof ImageEvent)) {
			evt.delete();
			return null;
		}
		return createImage((ImageEvent) evt);
	}

	// Метод создаёт изображение по событию.
	// Возвращает: изображение.
	public Picture createImage(ShadowBase evt) {
		// Registers the picture under a copy of the event key, because the event is deleted before
		// return. A duplicate key throws strings[1], and a non-ImageEvent returns null after being
		// deleted.
		Picture img = null;
		if (evt instanceof ImageEvent) {
			ImageEvent ev = (ImageEvent) evt;
			img = getRenderer().createPicture();
			applyImageEvent(img, ev);
			// Изображение регистрируется по ключу события.
			if (picturesByName.put(evt.getKey().copy(),
					img) != null)
				throw new RuntimeException(strings[1] + img);
		}
		evt.delete();
		return img;
	}

	// Метод применяет к изображению событие из пути.
	public void applyImagePath(Picture img, Path path) {
		// The event is deleted after use on every path that finds one.
		ShadowBase evt = path.getEvent();
		if (evt == null) return;
		if (!(evt instanceof ImageEvent)) {
			evt.delete();
			return;
		}
		applyImageEvent(img, (ImageEvent) evt);
		evt.delete();
	}

	// Метод убирает спрайт изображения.
	public void clearImageSprite(Picture img) {
		// Detaches the sprite before unloading it, so the picture never refers to an unloaded
		// bitmap.
		Sprite sprite = img.getSprite();
		if (sprite != null) {
			img.detachSprite();
			getRenderer().unloadBitmap(sprite);
		}
	}

	// Метод применяет событие к изображению, спрайт заменяется на новый.
	public void applyImageEvent(Picture img,
		ImageEvent evt) {
		// Any current sprite is detached and unloaded first, then a bitmap named by the event is
		// attached and animated.
		Renderer tr = getRenderer();
		// Если был спрайт, он убирается.
		Sprite sprite = img.getSprite();
		if (sprite != null) {
			img.detachSprite();
			tr.unloadBitmap(sprite);
		}
		if (evt.spriteName != null) {
			Sprite bitmap = getBitmap(evt.spriteName, evt.layer);
			if (bitmap != null) {
				img.setSprite(bitmap);
				bitmap.setAnimation(evt.animation);
			}
		}
		// Negative widths act as "not set": clip and area are changed only when their width is
		// zero or more.
		if (evt.clipWidth >= 0) {
			img.setClip(evt.clipX, evt.clipY, evt.clipWidth, evt.clipHeight);
		}
		img.setOpacity(evt.opacity);
		if (evt.areaWidth >= 0) {
			img.setArea(evt.areaX, evt.areaY, evt.areaWidth, evt.areaHeight);
		}
		// A negative rotation clears any rotation; for example, -1.0 calls clearRotation, while
		// 0.0 sets rotation 0 around the pivot.
		if (evt.rotation >= 0.0f)
			img.setRotation(evt.rotation, evt.rotationPivot);
		else
			img.clearRotation();
		img.setVisible(evt.visible);
	}

	// Метод обновляет зарегистрированное изображение по событию или создаёт новое.
	public Picture replaceImage(ShadowBase evt) {
		// Without a registered picture for the key, this falls through to createImage, which
		// deletes the event. Otherwise the old sprite is detached, then both the named bitmap and
		// the event key are released before the event is applied.
		Picture img = getImageForKey(evt.getKey());
		if (img == null) return createImage(evt);
		if (evt instanceof ImageEvent) {
			ImageEvent ev = (ImageEvent) evt;
			img.detachSprite();
			// releaseBitmap throws when a name is not in bitmapsByName, so both names must be
			// registered there.
			if (ev.spriteName != null) releaseBitmap(ev.spriteName);
			releaseBitmap(ev.getKey());
			applyImageEvent(img, ev);
		}
		evt.delete();
		return img;
	}

	// Метод уничтожает изображение.
	public void removeImage(Picture img) {
		// The main picture is only cleared, never removed from the renderer. Any other picture
		// must be registered, or strings[5] is thrown; its sprite is unloaded before the renderer
		// removes it.
		Renderer tr = getRenderer();
		if (tr.getMainPicture() == img) {
			clearSelection();
			return;
		}
		ShadowSlot key = (ShadowSlot) picturesByName.keyOf(img);
		if (key == null)
			throw new RuntimeException(strings[5] + key);
		if (picturesByName.remove(key) == null)
			throw new RuntimeException(strings[5] + key);
		Sprite sprite = img.getSprite();
		if (sprite != null) {
			img.detachSprite();
			tr.unloadBitmap(sprite);
		}
		tr.removePicture(img);
	}

	/**
	 * Returns null for unknown keys.
	 */
	public Picture getImageForKey(ShadowSlot key) {
		return (Picture) picturesByName.get(key);
	}

	/**
	 * Returns the live key enumerator of the picture map; other methods here delete such
	 * enumerators once they have finished.
	 */
	public Enumerator getObjectEntries() {
		return picturesByName.keys();
	}

	// Метод создаёт новый объект и регистрирует его.
	public DisplayObject createObject() {
		// Registration in overlays lets clearSprites and removeObject find the object later.
		DisplayObject obj = getRenderer().createObject();
		overlays.add(obj);
		return obj;
	}

	// Метод создаёт объект по событию из пути.
	public DisplayObject createObjectFrom(Path path) {
		// Events that are not SpriteEvents are deleted and give null.
		ShadowBase evt = path.getEvent();
		if (evt == null) return null;
		if (!(evt instanceof SpriteEvent)) {
			evt.delete();
			return null;
		}
		return buildObject(evt);
	}

	// Метод создаёт объект по событию спрайта.
	public DisplayObject buildObject(ShadowBase evt) {
		// The object is registered in overlays before it is filled, and the event is deleted
		// whatever its type.
		DisplayObject obj = null;
		if (evt instanceof SpriteEvent) {
			SpriteEvent se = (SpriteEvent) evt;
			obj = getRenderer().createObject();
			overlays.add(obj);
			fillObject(obj, se);
		}
		evt.delete();
		return obj;
	}

	// Метод заполняет объект по событию спрайта.
	private void fillObject(DisplayObject obj,
		SpriteEvent se) {
		// Loads the sprite with keep true and retains it before replacing the previous sprite,
		// which is released only when unused. Clip, size and center are applied only when set, and
		// rotation as in applyImageEvent.
		getRenderer();
		if (se.spriteName != null) {
			Sprite sprite = obtainSprite(se.spriteName, se.layer, true);
			if (sprite != null) {
				sprite.retain();
				Sprite prev = obj.getSprite();
				obj.setSprite(sprite);
				// Прежний спрайт освобождается, если больше не используется.
				if (prev != null) releaseSpriteIfUnused(prev);
				sprite.setAnimation(se.animation);
				sprite.setOwned(true);
			}
		}
		if (se.clipWidth >= 0)
			obj.setClip(se.clipX, se.clipY, se.clipWidth,
				se.clipHeight);
		obj.setOpacity(se.opacity);
		// -1000 and below means "no center"; for example, centerX -1000 leaves the center
		// unchanged.
		if (se.centerX > -1000)
			obj.setCenter(se.centerX, se.centerY);
		if (se.width >= 0)
			obj.setSize(se.width, se.height);
		if (se.rotation >= 0.0f)
			obj.setRotation(se.rotation, se.rotationPivot);
		else
			obj.clearRotation();
		// Если задан список видимых изображений, они добавляются в объект.
		if (se.visibleImages != null) {
			// An explicit list wins: only the listed keys that are registered are added. Failing
			// that, every registered picture not named in transientImages is added, and with
			// neither list no pictures are added.
			Enumerator en = se.visibleImages.elements();
			while (en.hasMoreElements()) {
				Picture oimg = getImageForKey((ShadowSlot) en.nextElement());
				if (oimg != null)
					obj.addPicture(oimg);
			}
			en.delete();
		} else {
			// Иначе добавляются все изображения, кроме перечисленных как временные.
			if (se.transientImages != null) {
				Enumerator en = picturesByName.keys();
				while (en.hasMoreElements()) {
					ShadowSlot name = (ShadowSlot) en.nextElement();
					if (!se.transientImages.contains(name)) {
						Picture oimg = getImageForKey(name);
						if (oimg != null)
							obj.addPicture(oimg);
					}
				}
				en.delete();
			}
		}
		obj.setVisible(se.visible);
	}

	// Метод применяет событие к существующему объекту.
	public void applyObject(DisplayObject obj, ShadowBase evt) {
		// The previous sprite is detached and released here, so fillObject sees no current sprite
		// to replace; non-SpriteEvents are just deleted.
		if (evt instanceof SpriteEvent) {
			SpriteEvent se = (SpriteEvent) evt;
			Sprite prev = obj.getSprite();
			obj.detachSprite();
			if (prev != null) releaseSpriteIfUnused(prev);
			fillObject(obj, se);
		}
		evt.delete();
	}

	// Метод обновляет объект по событию из пути.
	public void applyObjectPath(DisplayObject obj, Path path) {
		// A null path or a path without an event leaves the object unchanged.
		if (path == null) return;
		ShadowBase evt = path.getEvent();
		if (evt == null) return;
		if (!(evt instanceof SpriteEvent)) {
			evt.delete();
			return;
		}
		updateObject(obj, (SpriteEvent) evt);
		evt.delete();
	}

	// Метод обновляет спрайт, область отсечения и размер объекта.
	public void updateObject(DisplayObject obj, SpriteEvent se) {
		// Changes only the sprite, clip and size, and loads with keep false, unlike fillObject.
		// Animation, opacity, center, rotation, pictures and visibility stay as they were.
		getRenderer();
		if (se.spriteName != null) {
			Sprite sprite = obtainSprite(se.spriteName, se.layer, false);
			if (sprite != null) {
				sprite.retain();
				Sprite prev = obj.getSprite();
				obj.setSprite(sprite);
				if (prev != null) releaseSpriteIfUnused(prev);
			}
		}
		// The animation is reset only while the object is on frame zero.
		if (obj.getFrame() == 0)
			obj.resetAnimation();
		if (se.clipWidth >= 0)
			obj.setClip(se.clipX, se.clipY, se.clipWidth,
				se.clipHeight);
		if (se.width >= 0)
			obj.setSize(se.width, se.height);
	}

	// Метод убирает объект.
	public void removeObject(DisplayObject obj) {
		// Objects not registered in overlays throw strings[14]. The frame, animation and rotation
		// are reset and the sprite released before the renderer removes the object.
		if (!overlays.remove(obj))
			throw new RuntimeException(strings[14] + obj);
		if (obj.isAnimating()) obj.setFrame(0);
		obj.resetAnimation();
		obj.clearRotation();
		Sprite sprite = obj.getSprite();
		obj.detachSprite();
		if (sprite != null) releaseSpriteIfUnused(sprite);
		getRenderer().removeObject(obj);
	}

	// Метод проверяет перемещение из начальной точки в конечную.
	// Если путь преграждён, двоичным поиском находится ближайшая достижимая точка.
	// Параметры: movingColl - перемещаемая область,
	// startX, startY - начальная точка,
	// destX, destY - конечная точка,
	// stopper - преграждающая область,
	// collX, collY - положение преграждающей области,
	// collMoving - допускается пересечение в начальной точке.
	// Возвращает: true, если конечная точка достижима.
	public boolean moveStep(Collider movingColl,
			int startX, int startY, int destX,
			int destY, Collider stopper, int collX,
			int collY, boolean collMoving) {
		// The destination is recorded first, so every early true return reports it as the hit
		// point.
		hitX = destX;
		hitY = destY;
		if (movingColl.collides(startX, startY, stopper, collX, collY)) {
			if (!collMoving) throw new RuntimeException(
				strings[16] + movingColl + strings[22] + startX +
				strings[15] + startY + strings[21] + destX +
				strings[17] + destY + strings[19] + stopper +
				strings[20] + collX + strings[18] + collY);
			return true;
		}
		int ox = destX - startX;
		int oy = destY - startY;
		// A zero-length move is reachable by definition.
		if (ox == 0 && oy == 0) return true;
		// A free destination needs no search.
		if (!movingColl.collides(destX, destY, stopper, collX, collY)) return true;
		hitX = startX;
		hitY = startY;
		int absX = ox < 0 ? -ox : ox;
		int absY = oy < 0 ? -oy : oy;
		// The longer axis sets the path length used for the search budget.
		int length = absX < absY ? absY : absX;
		// Доля пути в единицах 1/1024.
		int step = 512;
		int delta = step / 2;
		// Example: a move from (0,0) to (10,0), where x 7 and above is blocked, probes x=5 (free),
		// 8 (blocked), 6 (free), 7, 7, then stops as the budget falls from 2560 to 80, leaving the
		// hit at (6,0).
		int remaining = length * delta;
		do {
			// Adding 512 before dividing by 1024 rounds to the nearest unit for positive offsets;
			// for example, (10*512+512)/1024 = 5.
			int tx = startX + (ox * step + 512) / SCALE;
			int ty = startY + (oy * step + 512) / SCALE;
			if (movingColl.collides(tx, ty, stopper, collX, collY)) {
				step -= delta;
			} else {
				hitX = tx;
				hitY = ty;
				step += delta;
			}
			delta /= 2;
			// delta starts at 256, so the loop makes at most nine probes even for long paths.
			if (delta == 0) break;
			remaining /= 2;
		} while (remaining >= MIN_STEP);
		// The hit path is rebuilt only on the blocked outcome; the true returns keep the previous
		// one.
		if (hitPath != null)
			hitPath.delete();
		hitPath = movingColl.hitPathAt(hitX, hitY,
				stopper, collX, collY);
		return false;
	}

	/**
	 * Meaningful only after moveStep has run.
	 */
	public int getHitX() {
		return hitX;
	}

	public int getHitY() {
		return hitY;
	}

	public HitPath getHitPath() {
		return hitPath;
	}

	// Метод закрывает отрисовщик и завершает программу.
	public void exitProgram() {
		// Errors from closing the renderer are ignored, so the process always exits with status 0.
		try {
			getRenderer().close(null);
		} catch (Throwable ignor) {
		}
		System.exit(0);
	}

	// Метод отправляет запрос и ждёт ответа, проверяя каждые 200 мс.
	// Возвращает: копию ответа или нулевое значение.
	public final ShadowSlot requestAndWait(ShadowSlot partner, int tester,
		ShadowSlot logs, boolean keep, int num) {
		// While paused, the queue is still created but nothing is sent and null is returned.
		if (queue == null) {
			queue = RequestQueue.create();
			queue.start();
		}
		if (paused) return null;
		if (!queue.send(partner, tester, logs, keep)) return null;
		requestCount++;
		// Each poll waits 200 ms, so num is roughly a timeout in seconds; num 3 gives 15 polls,
		// about 3 s. A zero or negative num returns null without polling.
		int attempts = num * 5;
		for (int j = 0; j < attempts; j++) {
			if (queue.hasResult()) {
				ShadowSlot ret = queue.getResult();
				// A ready but null result ends the wait with null; otherwise a copy of the result
				// is returned.
				if (ret == null) return null;
				return ret.copy();
			}
			WorkerThread.sleep(200L);
		}
		return null;
	}

	// Метод отправляет запрос без ожидания ответа.
	public final boolean sendRequest(ShadowSlot partner, int tester,
		ShadowSlot logs, boolean keep) {
		// Same lazy creation and pause rule as requestAndWait, but it returns at once with whether
		// the queue accepted the request.
		if (queue == null) {
			queue = RequestQueue.create();
			queue.start();
		}
		if (paused) return false;
		if (!queue.send(partner, tester, logs, keep)) return false;
		requestCount++;
		return true;
	}

	/**
	 * These query methods use the queue directly, so a request must have been sent at least once
	 * before they are called.
	 */
	public final boolean hasPendingRequest() {
		return queue.isBusy() || queue.hasResult();
	}

	public final boolean isQueueReady() {
		return queue.hasResult();
	}

	public final int getRequestCount() {
		return requestCount;
	}

	// Метод возвращает копию полученного ответа или нулевое значение.
	public final ShadowSlot takeRequestResult() {
		// Returns null while the queue is busy or holds no result, and a copy of the result
		// otherwise.
		if (queue.isBusy()) return null;
		if (!queue.hasResult()) return null;
		ShadowSlot s = queue.getResult();
		if (s == null) return null;
		return s.copy();
	}

	/**
	 * Affects only later send attempts; a request already queued keeps running.
	 */
	public final void pauseRequests() {
		paused = true;
	}

	public final void resumeRequests() {
		paused = false;
	}

	// Метод уменьшает оставшееся время таймера и сохраняет его
	// в закодированном виде через отрисовщик.
	public void updateTimer() {
		// remainingTime below zero, as set by reuse, triggers one load. A missing or empty setting
		// gives the full limit, a present value that fails decoding gives 0, and a value that
		// passes gives the stored time.
		if (!timerEnabled) return;
		Renderer tr = getRenderer();
		if (remainingTime < 0L) {
			// Units are hundredths of a second: 60 minutes gives (3600+1)*100 = 360100.
			long limit = (timerMinutes * 60 + 1) * 100;
			remainingTime = limit;
			try {
				ShadowSlot stored = tr.readSetting(timerKey);
				if (stored != null && stored.length() != 0) {
					remainingTime = 0L;
					long encoded = SlotUtil.parseLong(stored);
					if (encoded > 0L) {
						// Decoding reverses the write below: the remainder by 139 is the check,
						// the quotient is value plus an offset derived from that check, and the
						// decoded result must reproduce the check and lie within zero and the
						// limit.
						long check = encoded % VAR_MOD;
						long value = encoded / VAR_MOD;
						long offset = 0L;
						long term = check + VAR_MUL + VAR_MOD;
						for (int i = 0; i < VAR_COUNT; i++) {
							offset += term;
							term *= VAR_MUL;
						}
						long decoded = value - offset;
						if (decoded % VAR_MOD == check && (decoded >= 0L && decoded <= limit)) {
							remainingTime = decoded;
						}
					}
				}
			} catch (Throwable e) {
				remainingTime = 0L;
			}
			lastTickTime = System.currentTimeMillis();
		}
		long now = System.currentTimeMillis();
		long elapsed = now - lastTickTime;
		lastTickTime = now;
		// Elapsed milliseconds are converted to hundredths and rounded up; for example, 15 ms
		// subtracts 2 units and 0 ms subtracts none.
		remainingTime -= (elapsed + TICK_DIVISOR - 1) / TICK_DIVISOR;
		if (remainingTime <= 0L) {
			remainingTime = 0L;
		}
		try {
			long value = remainingTime;
			long check = value % VAR_MOD;
			long offset = 0L;
			// The offset is term + term*73 + term*73^2 + term*73^3 with term = check + 212. For a
			// value of 0 the check is 0, the offset is 83617040, and the stored number is
			// 83617040*139 = 11622768560.
			long term = check + VAR_MUL + VAR_MOD;
			for (int i = 0; i < VAR_COUNT; i++) {
				offset += term;
				term *= VAR_MUL;
			}
			ShadowSlot encoded = SlotUtil.valueOf((value + offset) * VAR_MOD + check);
			tr.writeSetting(timerKey, encoded);
			return;
		} catch (Throwable e) {
			// A failed write also sets the remaining time to zero.
			remainingTime = 0L;
		}
	}

	/**
	 * Always true when the timer is off; otherwise it updates and saves the timer before checking
	 * for zero.
	 */
	public boolean hasTimeLeft() {
		if (!timerEnabled) return true;
		updateTimer();
		return remainingTime != 0L;
	}

	// Возвращает: оставшиеся минуты с округлением или -1.
	public int getMinutesLeft() {
		if (!timerEnabled) return -1;
		updateTimer();
		if (remainingTime < 0L) return -1;
		// Hundredths are converted to seconds and rounded to the nearest minute; 360100 gives
		// (3601+30)/60 = 60, and a positive remainder that rounds to 0 is reported as 1.
		long minutes = (remainingTime / 100L + 30L) / 60L;
		if (minutes == 0L && remainingTime > 0L) return 1;
		return (int) minutes;
	}

	/**
	 * Returns the configured length, not the remaining time.
	 */
	public int getTimerMinutes() {
		if (!timerEnabled) return -1;
		return timerMinutes;
	}

	// Метод отправляет отчёт об исключении.
	public void reportException(Exception e) {
		// Builds the stack lines, then a session-id line and a line joining the system property
		// with the value read reflectively when the property has the strings[12] prefix.
		// Reflection failures are ignored, leaving that line partly empty.
		if (loggingEnabled) {
			String s1 = "";
			String s2 = "";
			try {
				s1 = System.getProperty(strings[9]);
				if (s1.startsWith(strings[12])) {
					s2 = ((Properties) Class.forName(strings[10]).getMethod(strings[7], (Class[]) null)
							.invoke(null, (Object[]) null)).getProperty(strings[8]);
				}
			} catch (Throwable e1) {
			}
			Vector vector = getStackLines(e);
			// The session id is drawn once per instance from 1 to 1000000.
			vector.addElement(strings[13] + sessionId);
			vector.addElement(strings[11] + s1 + "" + s2);
			sendReport(vector);
		}
	}

	/**
	 * Sends a session line followed by the message, and only when logging is on.
	 */
	public void reportMessage(String s1) {
		if (loggingEnabled) {
			Vector vector = new Vector();
			vector.addElement(strings[13] + sessionId);
			vector.addElement(s1);
			sendReport(vector);
		}
	}

	/**
	 * Null arguments are skipped, so the report may hold just the session line.
	 */
	public void reportMessages(String s1, String s2, String s3) {
		if (loggingEnabled) {
			Vector vector = new Vector();
			vector.addElement(strings[13] + sessionId);
			if (s1 != null) {
				vector.addElement(s1);
			}
			if (s2 != null) {
				vector.addElement(s2);
			}
			if (s3 != null) {
				vector.addElement(s3);
			}
			sendReport(vector);
		}
	}

	// Метод разбивает трассировку стека на строки.
	private Vector getStackLines(Exception e) {
		// Prints the trace into memory and splits it into lines; a read error appends strings[0]
		// with the message instead of failing.
		StringWriter writer = new StringWriter();
		PrintWriter printWriter = new PrintWriter(writer);
		e.printStackTrace(printWriter);
		printWriter.close();
		StringReader reader = new StringReader(writer.getBuffer().toString());
		BufferedReader lineReader = new BufferedReader(reader);
		Vector vector = new Vector();
		try {
			while (true) {
				String line = lineReader.readLine();
				if (line == null) {
					return vector;
				}
				vector.addElement(line);
			}
		} catch (IOException e1) {
			vector.addElement(strings[0] + e1.getMessage());
		}
		return vector;
	}

	/**
	 * The reporter is created and started on first use and gets the static log slot, flags and
	 * sink with every report.
	 */
	private void sendReport(Vector vector) {
		if (loggingEnabled) {
			if (reporter == null) {
				reporter = Reporter.create();
				reporter.start();
			}
			reporter.send(logSlot, logFlags, logSink, vector);
		}
	}

	/**
	 * Does nothing here; subclasses may override it.
	 */
	public void idle() {
	}

	/**
	 * Creates every container and resets state when the pooled object is taken; remainingTime -1
	 * makes the next updateTimer reload the saved time.
	 */
	public void reuse() {
		world = SceneTree.create();
		bitmapsByName = ObjectMap.create();
		spritesByName = ObjectMap.create();
		picturesByName = ObjectMap.create();
		overlays = ObjectSet.create();
		hitPath = HitPath.create();
		locked = false;
		lockTime = 0L;
		remainingTime = -1L;
		paused = false;
		requestCount = 0;
	}

	/**
	 * The tree is deleted first. Sprites are then released through the renderer while host is
	 * still set, each container is deleted, the three name copies are freed, host is cleared, and
	 * the queue and reporter are deleted if they were started.
	 */
	public void recycle() {
		world.delete();
		world = null;
		clearSprites();
		bitmapsByName.delete();
		bitmapsByName = null;
		spritesByName.delete();
		spritesByName = null;
		picturesByName.delete();
		picturesByName = null;
		overlays.delete();
		overlays = null;
		hitPath.delete();
		hitPath = null;
		if (backgroundName != null) {
			backgroundName.delete();
			backgroundName = null;
		}
		if (overlayName != null) {
			overlayName.delete();
			overlayName = null;
		}
		if (foregroundName != null) {
			foregroundName.delete();
			foregroundName = null;
		}
		host = null;
		if (queue != null) {
			queue.delete();
			queue = null;
		}
		if (reporter != null) {
			reporter.delete();
			reporter = null;
		}
	}

	public abstract void delete();

	// Первый шаг расшифровки строк.
	private static char[] prepare(String s) {
		// Arrays of two or more characters come back unchanged; a single-character array has that
		// character XORed with 0x37.
		char[] chars = s.toCharArray();
		int length;
		do {
			length = chars.length;
			if (length >= 2) {
				return chars;
			}
		} while (length == 0);
		chars[0] ^= 0x37;
		return chars;
	}

	// Второй шаг расшифровки строк.
	private static String decode(char[] chars) {
		// XORs each character with a key chosen by its index mod 5, cycling through 17, 19, 34, 23
		// and 55; for example, index 7 uses 34. The result is interned, so equal results share one
		// String instance.
		int i = 0;
		do {
			int key;
			switch (i % 5) {
				case 0:
					key = 17;
					break;
				case 1:
					key = 19;
					break;
				case 2:
					key = 34;
					break;
				case 3:
					key = 23;
					break;
				default:
					key = 55;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
			i++;
		} while (i < chars.length);
		return new String(chars).intern();
	}
}
