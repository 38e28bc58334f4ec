/*
 * Runs the whole game screen on a 128x128 canvas. A thread started from showNotify calls tick
 * about every 10 ms; tick handles menu input while screenState is 3 and then forces a synchronous
 * repaint. paint holds both the drawing and the game logic: screenState picks the title, play,
 * high scores, menu or paged info screen, and during play gamePhase steps through description,
 * countdown, play, tallies, name entry and game over. Key handlers only set flags such as
 * firePressed, which paint or handleMenuInput consume and clear. Sprites live in ten parallel slot
 * arrays with 8-bit fixed-point positions, laid over a 3x3 grid of 42-pixel cells that the cursor,
 * thieves and torch light share.
 */
import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Implementing Runnable makes this object the body of gameThread. GameTexts supplies stageTitles
 * and modeDescriptions, used here both unqualified and through the interface name.
 */
final class GameScreen
extends BaseCanvas
implements Runnable, GameTexts {
    /**
     * Owning MIDlet: supplies settings, highScores and quit, and is passed to Display.getDisplay
     * when vibrating.
     */
    GameMIDlet midlet;
    /**
     * Used only when the platform canvas is not double-buffered: paint then renders into
     * offscreenGraphics and copies the finished 128x128 image to the screen as its last step.
     */
    Image offscreenImage;
    Graphics offscreenGraphics;
    Random random;
    /**
     * volatile because run polls it on the game thread while stopThread clears it from the UI
     * thread; once it no longer equals the running thread, the loop exits after the tick in
     * progress.
     */
    volatile Thread gameThread = null;
    /**
     * Static, loaded from midlet.settings in the constructor and tested only by playSound, so
     * stopSound still stops music when it is false.
     */
    static boolean soundEnabled = true;
    /**
     * Saved through setVibrationOn and checked before SoundManager.vibrate in vibrateIfEnabled.
     */
    static boolean vibrationEnabled = true;
    /**
     * Input flags: keyPressed sets them and whichever code acts on a press (moveCursor, name
     * entry, menus, tallies, info pages) clears it, so one press acts once.
     */
    boolean leftPressed = false;
    boolean rightPressed = false;
    boolean upPressed = false;
    boolean downPressed = false;
    boolean firePressed = false;
    /**
     * Guards UP and DOWN in menus and dialogs: set false when such a press is acted on and true
     * again only in keyReleased, so holding a key moves a single step.
     */
    boolean canRepeatKey = true;
    /**
     * Set by keyCode -7. Each screen that honours it calls clearInput, which also resets this
     * flag, before switching state.
     */
    boolean quitRequested = false;
    Image backgroundImage;
    Image titleImage;
    Image faceImage;
    Image diamondIcon;
    Image buttonImage;
    Image guardImage;
    Image iconImage;
    Image arrowImage;
    Image diamondStrip;
    Image thiefStrip;
    Image lightStrip;
    Image fontImage;
    /**
     * Glyphs 6x9 over the same alphabet as name entry; draws the HUD, the timer and the menu.
     */
    public BitmapFont bitmapFont;
    /**
     * Downward walking speed for thieves in 8-bit fixed point: 384 / 256 = 1.5 px per frame. Every
     * thief that rises above y -46 takes this value afresh, so raising it speeds up their next
     * descent.
     */
    int baseSpeed = 384;
    /**
     * Three 42-px cells make a 126-px grid on the 128-px screen; cursor, occupancy, torch beam and
     * sprite columns all use these sizes.
     */
    int cellWidth = 42;
    int cellHeight = 42;
    /**
     * Sprite table of ten slots held as parallel arrays indexed by slot. A slot is free when
     * spriteState is 0; spawnSprite takes the first free one and updateSprites skips free ones.
     */
    int[] frameTick = new int[10];
    int[] spriteFrame = new int[10];
    int[] spriteType = new int[10];
    int[] spriteState = new int[10];
    /**
     * Pair links: attachedThief is kept on an object and names the carrying thief's slot,
     * attachedDiamond is kept on a thief and names its object; -1 means none. attachToThief sets
     * both, releaseDiamond and detachDiamond clear both.
     */
    int[] attachedThief = new int[10];
    int[] attachedDiamond = new int[10];
    /**
     * Grid column 0..2, fixed at spawn from the sprite's horizontal centre; nothing moves sprites
     * sideways, so it stays valid.
     */
    int[] spriteColumn = new int[10];
    /**
     * animSet picks a row of SoundManager.thiefAnimations (0 while walking, 1 while pausing) and
     * animFrame indexes into that row.
     */
    int[] animSet = new int[10];
    int[] animFrame = new int[10];
    Image[] spriteImages = new Image[10];
    int[] spriteWidth = new int[10];
    int[] spriteHeight = new int[10];
    /**
     * Positions and velocities in 8-bit fixed point (see toFixed); spriteTimer is a per-slot frame
     * counter whose meaning depends on type and state.
     */
    int[] spriteX = new int[10];
    int[] spriteY = new int[10];
    int[] spriteVelocity = new int[10];
    int[] spriteTimer = new int[10];
    /**
     * Rest line for objects, set in the constructor to 42 * 3 - 14 - 10 = 102 px. Falling objects
     * snap to it and thieves turn back at 77 px, 25 px above it.
     */
    int bottomLimit = 0;
    int cursorRow = 0;
    int cursorCol = 0;
    int score = 0;
    int lives = 10;
    /**
     * 0 title picture, 1 in game (gamePhase decides what), 2 animated high scores, 3 menu, 4 paged
     * info text.
     */
    int screenState = 0;
    /**
     * Cycles 0..14, one step per paint. blinkCounter < 10 shows for 10 of every 15 frames;
     * (blinkCounter & 8) == 8 holds for 8..14, 7 of 15 frames.
     */
    int blinkCounter = 0;
    Font titleFont;
    Font textFont;
    int level;
    int stage = 0;
    /**
     * Frames left for the blinking level label in the HUD; drawHud counts it down while it is
     * positive.
     */
    int bannerTimer;
    /**
     * Level mode lowers it by one per hit and shows it in the HUD. A level advances once it is 0
     * or less and all three thieves are gone; arcade and level-mode code force it to 0 to end a
     * level.
     */
    int targetCount;
    /**
     * Play sub-state while screenState is 1: 0 playing, 1 game over, 2 won, 3 name entry, 4 intro
     * and countdown, 5 stage tally, 6 saved high scores, 7 timed level tally, 8 mode description,
     * 9 continue prompt.
     */
    int gamePhase;
    long phaseStartTime;
    /**
     * Indexed [row][column]. Cleared at the start of each play frame and marked by updateSprites
     * for every cell holding an on-screen thief; drawCursor blinks when its own cell is marked.
     */
    byte[][] occupiedGrid = new byte[3][3];
    /**
     * Seconds left in phase 4: 5 and 4 show the stage intro, 3 to 1 show "3.." to "1..", 0 shows
     * "GO!", and -1 starts play.
     */
    int countdown = 3;
    /**
     * Tallies zeroed by resetCounters when a countdown ends. Level mode runs its five levels
     * without a countdown between them, so the stage tally covers the whole stage.
     */
    int thievesStopped = 0;
    int objectsReturned = 0;
    int objectsStolen = 0;
    int bonus = 0;
    int totalScore = 0;
    boolean levelComplete = false;
    /**
     * Level-mode hits in the current level, compared with the levelTargets entry in tryCatchThief;
     * advanceLevel and a met target zero it.
     */
    int stageStopped = 0;
    /**
     * Name-entry alphabet; charIndex selects the letter on offer. The text is ASCII, so
     * charsetLength equals the number of bytes.
     */
    byte[] charset = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789.!/-: ".getBytes();
    int charIndex = 0;
    int charsetLength = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789.!/-: ".length();
    String playerName = "";
    /**
     * Up to four typed bytes; reaching nameLength 4 completes the entry.
     */
    byte[] nameBuffer = new byte[4];
    int nameLength = 0;
    /**
     * Row in the high-score table for the current score, -1 when there is none.
     */
    int highScoreRank = -1;
    int gameMode = 0;
    /**
     * Arcade score at which the level ends; each time it is reached it rises by 1000.
     */
    int nextBonusScore = 1000;
    /**
     * True from startGame until the run ends or is abandoned; decides which settings screen quit
     * goes back to.
     */
    boolean gameStarted = false;
    /**
     * Ring buffer of the rows of the last three hits; recentIndex is the next slot to write and
     * wraps from 2 to 0.
     */
    int recentIndex = 0;
    int[] recentRows = new int[3];
    int lastRow = -1;
    /**
     * minutes and seconds are the clock shown in timed mode. levelMinutes and levelSeconds
     * hold the current level's allotment, which addTimeBonus copies into the clock.
     */
    int minutes = 0;
    int seconds = 30;
    int levelMinutes = 0;
    int levelSeconds = 30;
    /**
     * One SlidingLabel per rank. Rows sit 10 px apart from y 16; the first x values lie beyond the
     * 128-px right edge, 32 px further out for each rank.
     */
    SlidingLabel[] highScoreEntries = new SlidingLabel[10];
    GameMenu menu;
    String messageText;
    /**
     * Paged text for the info screen and the mode description; layout refills it before each use.
     */
    TextPaginator infoBox = new TextPaginator();
    SaveGameStore saveStore;
    /**
     * Choice in the continue prompt; it keeps its value from one prompt to the next.
     */
    boolean yesSelected = true;
    /**
     * Passed to each SlidingLabel draw; set to 0 whenever the high-score screens hand over to the
     * menu.
     */
    int menuTimer = 0;
    /**
     * Vertical offset of the tally dialogs: clamped to [-32, 0] in the stage tally and [-12, 0] in
     * the timed tally, and 0 whenever a tally opens.
     */
    int scrollOffset = 0;

    /**
     * Order matters: fontImage must be loaded before the BitmapFont is built from it, and the
     * persisted settings are read last.
     */
    public GameScreen(GameMIDlet gameMIDlet) {
        this.midlet = gameMIDlet;
        // Seeded from the clock so stages and thief pauses differ between runs.
        this.random = new Random(System.currentTimeMillis());
        this.initAudio();
        this.loadImages();
        // Both fonts make the same request.
        this.titleFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);
        this.textFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);
        this.bottomLimit = this.cellHeight * 3 - 14 - 10;
        this.bitmapFont = new BitmapFont(6, 9, "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789.!/-: ", this.fontImage);
        this.menu = new GameMenu(this);
        // Initial text is the rank 1..10; loadHighScoreEntries replaces it before the table is
        // shown.
        for (int i = 0; i < 10; ++i) {
            this.highScoreEntries[i] = new SlidingLabel(new StringBuffer().append("").append(i + 1).toString(), 128 + i * 32, 16 + i * 10, 40, 16 + i * 10, -6, 0);
        }
        this.saveStore = new SaveGameStore(this);
        // Persisted choices replace the static defaults of true.
        GameScreen.soundEnabled = this.midlet.settings.isSoundOn();
        GameScreen.vibrationEnabled = this.midlet.settings.isVibrationOn();
    }

    /**
     * True when the three most recent hit rows match, copying that row to lastRow. recentRows
     * starts as zeros, so before three hits it reports a streak on row 0.
     */
    private final boolean sameRowStreak() {
        int first = this.recentRows[0];
        int second = this.recentRows[1];
        int third = this.recentRows[2];
        if (first == second && first == third) {
            this.lastRow = this.recentRows[0];
            return true;
        }
        return false;
    }

    private final void initAudio() {
        SoundManager.loadMusic();
    }

    /**
     * loopCount is passed on unchanged; every caller here passes 0.
     */
    private final void playSound(int loopCount) {
        if (GameScreen.soundEnabled) {
            SoundManager.playMusic(loopCount);
        }
    }

    private final void stopSound() {
        SoundManager.stopMusic();
    }

    final void vibrateIfEnabled() {
        if (GameScreen.vibrationEnabled) {
            SoundManager.vibrate(Display.getDisplay(this.midlet));
        }
    }

    /**
     * drawTimer pins the clock at 0:00, so this exact test catches expiry.
     */
    private final boolean isTimeExpired() {
        if (this.minutes == 0 && this.seconds == 0) {
            return true;
        }
        return false;
    }

    /**
     * Each timed level gets 30 s more than the one before. The running allotment is kept in the
     * level fields, and the clock is set from them.
     */
    private final void addTimeBonus() {
        this.levelSeconds += 30;
        // Example: 0:30 becomes 60 s, which carries to 1:00; the next call gives 1:30.
        if (this.levelSeconds >= 60) {
            ++this.levelMinutes;
            this.levelSeconds -= 60;
        }
        this.minutes = this.levelMinutes;
        this.seconds = this.levelSeconds;
    }

    /**
     * Counts down one second whenever more than 1 s has passed since phaseStartTime, resetting it
     * each time, then draws the clock centred at y 2. It is called only from phase 0 in timed
     * mode, when no other phase is using the shared clock.
     */
    private final void drawTimer(Graphics graphics) {
        if (this.hasElapsed(1L)) {
            this.resetClock();
            --this.seconds;
            // Borrow a minute, so 1:00 becomes 0:59; going below 0:00 pins the clock at 0:00.
            if (this.seconds < 0) {
                this.seconds = 59;
                --this.minutes;
                if (this.minutes < 0) {
                    this.seconds = 0;
                    this.minutes = 0;
                }
            }
        }
        // Single-digit seconds get a leading zero, giving 0:05 rather than 0:5.
        if (this.seconds > 9) {
            this.bitmapFont.drawCentered(graphics, new StringBuffer().append("").append(this.minutes).append(":").append(this.seconds).toString(), 2);
            return;
        }
        this.bitmapFont.drawCentered(graphics, new StringBuffer().append("").append(this.minutes).append(":0").append(this.seconds).toString(), 2);
    }

    private final void setLevelMode() {
        this.gameMode = 0;
    }

    /**
     * A new arcade run starts again from the first 1000-point threshold.
     */
    private final void setArcadeMode() {
        this.gameMode = 1;
        this.nextBonusScore = 1000;
    }

    /**
     * Both the running clock and the per-level allotment restart at 0:30.
     */
    private final void setTimedMode() {
        this.gameMode = 2;
        this.minutes = 0;
        this.seconds = 30;
        this.levelMinutes = this.minutes;
        this.levelSeconds = this.seconds;
    }

    /**
     * Losing the display stops the loop and, during play, opens the pause menu; clearing input
     * drops presses made around the switch.
     */
    protected final void hideNotify() {
        this.stopThread();
        this.clearInput();
    }

    /**
     * The loop restarts whenever the canvas is shown again.
     */
    protected final void showNotify() {
        this.startThread();
        this.clearInput();
    }

    /**
     * Stage 1..5 at random, with its images loaded at once.
     */
    private final void pickRandomStage() {
        this.stage = 1 + this.nextRandom() % 5;
        this.loadStageImages();
    }

    private final void resetCounters() {
        this.thievesStopped = 0;
        this.objectsReturned = 0;
        this.objectsStolen = 0;
        this.bonus = 0;
        this.totalScore = 0;
    }

    /**
     * Starts a run for the already chosen gameMode and opens the mode description (phase 8). Lives
     * and the first target come from the first entries of SoundManager.stageLives and levelTargets. Arcade
     * mode overrides lives with 10. Timed mode uses speed 1000, about 3.9 px per frame.
     */
    final void startGame() {
        this.gameStarted = true;
        this.highScoreRank = -1;
        this.score = 0;
        this.levelComplete = false;
        this.screenState = 1;
        this.gamePhase = 8;
        this.countdown = 5;
        this.resetClock();
        this.lives = SoundManager.stageLives[0];
        this.targetCount = SoundManager.levelTargets[0][0];
        this.bannerTimer = 0;
        this.cursorRow = 1;
        this.cursorCol = 1;
        this.baseSpeed = 384;
        this.level = 1;
        this.stage = 1;
        // Clearing first means spawnSprite fills slots 0-2 with objects and slots 3-5 with
        // thieves.
        this.clearSprites();
        if (this.gameMode == 2) {
            this.baseSpeed = 1000;
        }
        // Objects centre their 18-px width in each column: x = 42c + 21 - 9 gives 12, 54 and 96,
        // resting on bottomLimit.
        this.spawnSprite(0, this.cellWidth * 0 + this.cellWidth / 2 - 9, this.bottomLimit, 0);
        this.spawnSprite(0, this.cellWidth * 1 + this.cellWidth / 2 - 9, this.bottomLimit, 0);
        this.spawnSprite(0, this.cellWidth * 2 + this.cellWidth / 2 - 9, this.bottomLimit, 0);
        // Thieves start 32 px above the screen at x 11, 53 and 95. Speeds 77, 154 and 231 (about
        // 0.3, 0.6 and 0.9 px per frame) stagger their first descent; each takes baseSpeed after
        // it first rises off the top.
        this.spawnSprite(1, this.cellWidth * 0 + this.cellWidth / 2 - 16 + 6, - 32, 77);
        this.spawnSprite(1, this.cellWidth * 1 + this.cellWidth / 2 - 16 + 6, - 32, 154);
        this.spawnSprite(1, this.cellWidth * 2 + this.cellWidth / 2 - 16 + 6, - 32, 231);
        this.clearInput();
        // Level mode stays on stage 1; arcade also refills lives to 10, and arcade and timed pick
        // a random stage.
        switch (this.gameMode) {
            case 0: {
                this.loadStageImages();
                break;
            }
            case 1: {
                this.lives = 10;
                this.pickRandomStage();
                break;
            }
            case 2: {
                this.pickRandomStage();
            }
        }
        this.loadStageImages();
    }

    /**
     * Runs before updateSprites each play frame, so occupancy reflects this frame only.
     */
    private final void clearGrid() {
        for (int i = 0; i < 3; ++i) {
            for (int j = 0; j < 3; ++j) {
                this.occupiedGrid[i][j] = 0;
            }
        }
    }

    private final void resetClock() {
        this.phaseStartTime = System.currentTimeMillis();
    }

    /**
     * True when strictly more than the given seconds have passed since resetClock. All phases share the
     * one phaseStartTime, so each phase change resets it.
     */
    private final boolean hasElapsed(long seconds) {
        if (System.currentTimeMillis() > this.phaseStartTime + seconds * 1000L) {
            return true;
        }
        return false;
    }

    final void startGameFromMenu() {
        this.startGame();
    }

    /**
     * Music stops whenever the loop stops. The thread is not joined; the loop sees the null at its
     * next check.
     */
    final void stopThread() {
        if (this.gameThread == null) {
            return;
        }
        this.stopSound();
        if (this.screenState == 1) {
            // Play that is interrupted lands in the pause menu.
            this.menu.showPauseMenu();
            this.screenState = 3;
        }
        this.gameThread = null;
    }

    /**
     * synchronized so two callers cannot start two loops. Resetting the clock restarts phase
     * timers after a pause, and music resumes if enabled.
     */
    final synchronized void startThread() {
        this.resetClock();
        if (this.gameThread == null) {
            this.gameThread = new Thread(this);
            this.gameThread.setPriority(Thread.MAX_PRIORITY);
            this.gameThread.start();
        }
        this.playSound(0);
    }

    /**
     * Images used on every screen, loaded once. One try covers them all, so a failure leaves that
     * image and every later one null.
     */
    private final void loadImages() {
        try {
            if (!this.isDoubleBuffered()) {
                this.offscreenImage = Image.createImage(128, 128);
                this.offscreenGraphics = this.offscreenImage.getGraphics();
            }
            this.titleImage = Image.createImage("/title.png");
            this.diamondStrip = Image.createImage("/diamond_strip.png");
            this.faceImage = Image.createImage("/face.png");
            this.diamondIcon = Image.createImage("/diamondicon.png");
            this.buttonImage = Image.createImage("/buttons.png");
            this.guardImage = Image.createImage("/guard.png");
            this.iconImage = Image.createImage("/ingame_icons.png");
            this.arrowImage = Image.createImage("/pagearrows.png");
            this.lightStrip = Image.createImage("/lightstrip.png");
            this.fontImage = Image.createImage("/font.png");
            return;
        } catch (Throwable throwable) {
            System.out.println("Failed to load image");
            throwable.printStackTrace();
            return;
        }
    }

    /**
     * The old stage pair is dropped and collection requested before loading, so old and new stage
     * images are not held at the same time.
     */
    private final void loadStageImages() {
        this.thiefStrip = null;
        this.backgroundImage = null;
        System.gc();
        try {
            // Background index is stage - 1 and thief strip index is stage: stage 3 loads /bg2.png
            // and /thief_strip3.png.
            this.backgroundImage = Image.createImage(new StringBuffer().append("/bg").append(this.stage - 1).append(".png").toString());
            this.thiefStrip = Image.createImage(new StringBuffer().append("/thief_strip").append(this.stage).append(".png").toString());
        } catch (IOException iOException) {
            System.err.println("Can't load the thief or background image");
        }
        // Thief slots keep the image reference they were spawned with, so they are pointed at the
        // new strip.
        for (int i = 0; i < 10; ++i) {
            if (this.spriteType[i] != 1) continue;
            this.spriteImages[i] = this.thiefStrip;
        }
    }

    /**
     * Resets every label's motion, then refreshes its text from the saved table.
     */
    public final void showHighScoreScreen() {
        this.screenState = 2;
        for (int i = 0; i < 10; ++i) {
            this.highScoreEntries[i].reset();
        }
        this.loadHighScoreEntries();
    }

    private final void returnToGame() {
        this.screenState = 1;
    }

    /**
     * names and scores are read at indexes 0..9, so each must hold at least ten entries.
     */
    private final void loadHighScoreEntries() {
        for (int i = 0; i < 10; ++i) {
            this.highScoreEntries[i].titleText = new StringBuffer().append(i + 1).append(".  ").toString();
            this.highScoreEntries[i].valueText = this.midlet.highScores.names[i];
            this.highScoreEntries[i].suffixText = new StringBuffer().append("").append(this.midlet.highScores.scores[i]).toString();
        }
    }

    /**
     * With animated true, the animated entries are drawn. With animated false, the saved table is drawn twice,
     * first black and then yellow 1 px higher, to give a shadow.
     */
    private final void drawHighScores(Graphics graphics, boolean animated) {
        graphics.setColor(0);
        graphics.fillRect(0, 0, 128, 128);
        graphics.setColor(30622);
        graphics.fillRect(0, 0, 128, 12);
        graphics.setColor(16777215);
        graphics.drawLine(0, 12, 128, 12);
        this.drawMultilineCentered(graphics, GameScreen.normalizeText("High Scores"), this.titleFont, 2, 16777215);
        if (animated) {
            for (int i = 0; i < 10; ++i) {
                this.highScoreEntries[i].move();
                this.highScoreEntries[i].draw(graphics, this.bitmapFont, this.menuTimer);
            }
        } else {
            int dy = 0;
            // Shifts the table up when the player's row would start below the screen, so that row
            // highScoreRank + 2 ends at y 128.
            if (14 + this.highScoreRank * 10 > 128) {
                dy = 128 - (14 + (this.highScoreRank + 2) * 10);
                System.out.println(new StringBuffer().append("dy = ").append(dy).toString());
            }
            this.midlet.highScores.draw(this.titleFont, 40, 17 + dy, graphics, 0);
            this.midlet.highScores.draw(this.titleFont, 40, 16 + dy, graphics, 16776960);
        }
        this.drawButtonHint(graphics, 1, 1);
    }

    /**
     * buttonImage holds 40x14 labels side by side, and label picks one. corner == 1 puts it in the
     * bottom-right corner (x 88); any other value puts it bottom-left.
     */
    private final void drawButtonHint(Graphics graphics, int label, int corner) {
        int x;
        if (corner == 1) {
            x = 88;
        } else {
            x = 0;
        }
        graphics.setClip(x, 114, 40, 14);
        // Shifting left by label * 40 puts the chosen label inside the clip; anchor 20 is TOP |
        // LEFT.
        graphics.drawImage(this.buttonImage, x - label * 40, 114, 20);
        this.clearClip(graphics);
    }

    /**
     * Panel used by the tallies and the continue prompt: a border 2 px wider on every side,
     * full-width 16-px bands at the panel's top and bottom, the title centred in the top band and
     * "Press OK" in the bottom one.
     */
    private final void drawDialog(Graphics graphics, int x, int y, int width, int height, String title) {
        this.clearClip(graphics);
        graphics.setFont(this.titleFont);
        graphics.setColor(16777215);
        graphics.fillRect(x - 2, y - 2, width + 4, height + 4);
        graphics.setColor(30622);
        graphics.fillRect(0, y, 128, 16);
        graphics.fillRect(0, y + height - 16, 128, 16);
        graphics.setColor(16);
        y += 4;
        graphics.drawString(title, 64, y + (this.titleFont.getHeight() + 2) * 0 - 1, 17);
        graphics.drawString("Press OK", 64, y + height - 16, 17);
    }

    /**
     * Draws the guard picture and a rounded panel from y 39 to 89, then centres the text on y 64
     * by line count: two lines of a 12-px font would start at 64 - 2 * 12 / 2 = 52. The text must
     * not be empty, as the count reads its first character unconditionally.
     */
    private final void drawStageIntro(Graphics graphics, String string) {
        int index = 0;
        int lineCount = 1;
        char[] cArray = string.toCharArray();
        this.clearClip(graphics);
        graphics.drawImage(this.guardImage, 128 - this.guardImage.getWidth(), 128 - this.guardImage.getHeight(), 20);
        this.clearClip(graphics);
        graphics.setColor(255);
        graphics.fillRoundRect(0, 39, 128, 50, 50, 50);
        graphics.setColor(16777215);
        graphics.drawRoundRect(0, 39, 128, 50, 50, 50);
        this.wrapText(stageTitles[this.stage - 1], this.titleFont, 0, 0);
        do {
            if (cArray[index] == '\n') {
                ++lineCount;
            }
            ++index;
        } while (index < cArray.length);
        this.drawMultilineCentered(graphics, string, this.titleFont, 64 - lineCount * this.titleFont.getHeight() / 2, 16776960);
    }

    /**
     * A 16x16 icon cut from iconImage at column icon, the label 18 px to its right, and the value
     * at x 85, which lines up with the Total row.
     */
    private final void drawStatRow(Graphics graphics, int icon, int x, int y, String label, String value) {
        graphics.setColor(0);
        graphics.setFont(this.textFont);
        graphics.setClip(x, y, 16, 16);
        graphics.drawImage(this.iconImage, x - icon * 16, y, 20);
        this.clearClip(graphics);
        this.drawMultilineText(x + 18, y, label, graphics);
        this.drawMultilineText(85, y, value, graphics);
    }

    /**
     * Draws one character at a time, advancing by titleFont widths, and starts a new line at x
     * on '\n'.
     */
    private final void drawMultilineText(int x, int y, String string, Graphics graphics) {
        int lineX = x;
        int lineY = y;
        char[] cArray = string.toCharArray();
        for (int i = 0; i < string.length(); ++i) {
            if (cArray[i] == '\n') {
                lineX = x;
                lineY += this.titleFont.getHeight();
                continue;
            }
            graphics.drawString(new StringBuffer().append("").append(cArray[i]).toString(), lineX, lineY, 20);
            lineX += this.titleFont.charWidth(cArray[i]);
        }
    }

    /**
     * Logic and drawing share each frame: counters, timers and state advance here, so game speed
     * follows how often paint runs, at most once per 10 ms loop.
     */
    protected final void paint(Graphics graphics) {
        Graphics screenGraphics = graphics;
        if (!this.isDoubleBuffered()) {
            graphics = this.offscreenGraphics;
        }
        if (++this.blinkCounter > 14) {
            this.blinkCounter = 0;
        }
        if (this.screenState == 1) {
            switch (this.gamePhase) {
                // Live play: clear occupancy, move sprites (which mark it again), move the cursor
                // unless the level is over, then draw.
                case 0: {
                    this.clearGrid();
                    this.updateSprites();
                    if (!this.levelComplete) {
                        this.moveCursor();
                    }
                    this.drawGameFrame(graphics);
                    // Timed mode: when the clock reaches 0:00 the next level's allotment is set,
                    // the level ends and all thieves are sent off; updateSprites opens the tally
                    // once all three have gone.
                    if (this.gameMode == 2 && !this.levelComplete) {
                        this.drawTimer(graphics);
                        if (this.isTimeExpired()) {
                            this.bannerTimer = 0;
                            this.clearInput();
                            this.addTimeBonus();
                            this.levelComplete = true;
                            this.releaseAllThieves();
                        }
                    }
                    // The "level complete!" banner is drawn every frame until the level actually
                    // advances.
                    if (!this.levelComplete) break;
                    this.drawStageIntro(graphics, "level complete!");
                    break;
                }
                // Game over blinks for 4 s, timed from the resetClock in checkGameOver, then goes
                // to name entry if the score ranks, else to the main menu.
                case 1: {
                    this.drawGameFrame(graphics);
                    this.clearClip(graphics);
                    if (this.blinkCounter < 10) {
                        this.drawMultilineCentered(graphics, "GAME OVER", this.titleFont, 64, 16711680);
                    }
                    if (!this.hasElapsed(4L)) break;
                    this.highScoreRank = this.midlet.highScores.findRank(this.score);
                    if (this.highScoreRank >= 0) {
                        this.gamePhase = 3;
                        break;
                    }
                    this.screenState = 0;
                    this.gameStarted = false;
                    this.menu.showMainMenu();
                    break;
                }
                // Win screen: same 4 s wait, but without a rank it returns to the title picture
                // and restarts the music.
                case 2: {
                    this.drawGameFrame(graphics);
                    if (this.blinkCounter < 10) {
                        this.drawMultilineCentered(graphics, "YOU WIN", this.titleFont, 64, 65280);
                    }
                    if (!this.hasElapsed(4L)) break;
                    this.highScoreRank = this.midlet.highScores.findRank(this.score);
                    if (this.highScoreRank >= 0) {
                        this.gamePhase = 3;
                        break;
                    }
                    this.screenState = 0;
                    this.gameStarted = false;
                    this.playSound(0);
                    break;
                }
                // Name entry: FIRE appends the offered letter, UP and DOWN step through the
                // alphabet with wrap-around, RIGHT appends a space, LEFT deletes. Example:
                // charIndex 0 and UP gives charsetLength - 1, the final space.
                case 3: {
                    this.drawGameFrame(graphics);
                    this.clearClip(graphics);
                    if (this.firePressed) {
                        this.firePressed = false;
                        if (this.nameLength < 4) {
                            this.nameBuffer[this.nameLength] = this.charset[this.charIndex];
                            ++this.nameLength;
                        }
                    }
                    if (this.upPressed) {
                        this.upPressed = false;
                        --this.charIndex;
                        if (this.charIndex < 0) {
                            this.charIndex = this.charsetLength - 1;
                        }
                    }
                    if (this.downPressed) {
                        this.downPressed = false;
                        ++this.charIndex;
                        if (this.charIndex >= this.charsetLength) {
                            this.charIndex = 0;
                        }
                    }
                    if (this.rightPressed) {
                        this.rightPressed = false;
                        if (this.nameLength < 4) {
                            this.nameBuffer[this.nameLength] = 32;
                            ++this.nameLength;
                        }
                    }
                    if (this.leftPressed) {
                        this.leftPressed = false;
                        if (this.nameLength > 0) {
                            --this.nameLength;
                        }
                    }
                    this.drawShadowText(graphics, 64, 40, "ENTER NAME", 16776960, 65);
                    this.drawWrappedText(graphics, 64, 90, this.wrapText("Use D-Pad to type", this.textFont, 0, 120), 16776960, 65);
                    this.playerName = new String(this.nameBuffer, 0, this.nameLength);
                    this.drawShadowText(graphics, 48, 60, new StringBuffer().append("").append(this.playerName).toString(), 16776960, 20);
                    // Below four letters, the offered letter blinks after the typed ones, drawn
                    // over the same text at the same spot.
                    if (this.nameLength < 4) {
                        if ((this.blinkCounter & 8) == 8) {
                            char c = (char)this.charset[this.charIndex];
                            this.drawShadowText(graphics, 48, 60, new StringBuffer().append("").append(this.playerName).append(GameScreen.toUpperAccent(c)).toString(), 16776960, 20);
                        }
                        break;
                    }
                    // Fourth letter typed: reset the entry state for next time, insert and save
                    // the score, and show the saved table for 4 s.
                    this.nameLength = 0;
                    this.charIndex = 0;
                    this.midlet.highScores.insertEntry(this.highScoreRank, this.playerName, this.score);
                    this.midlet.highScores.save();
                    this.gamePhase = 6;
                    this.resetClock();
                    break;
                }
                // Intro text for two seconds (countdown 5 and 4), then "3..", "2..", "1.." and
                // "GO!", one per second; the intro wording depends on mode.
                case 4: {
                    this.drawGameFrame(graphics);
                    if (this.countdown > 3) {
                        switch (this.gameMode) {
                            case 0: {
                                this.drawStageIntro(graphics, new StringBuffer().append("Stage ").append(this.stage).append("\n").append(stageTitles[this.stage - 1]).toString());
                                break;
                            }
                            case 1: {
                                this.drawStageIntro(graphics, stageTitles[this.stage - 1]);
                                break;
                            }
                            case 2: {
                                this.drawStageIntro(graphics, new StringBuffer().append("Level ").append(this.level).append("\n").append(stageTitles[this.stage - 1]).toString());
                                break;
                            }
                        }
                    } else {
                        this.clearClip(graphics);
                        if (this.countdown > 0) {
                            this.drawShadowTextFont(graphics, 64, 64, new StringBuffer().append(this.countdown).append("..").toString(), 16776960, 65, this.titleFont);
                        } else {
                            this.drawShadowTextFont(graphics, 64, 64, "GO!", 16776960, 65, this.titleFont);
                        }
                    }
                    // Once per second: step the countdown; at -1 play starts with the cursor
                    // centred and fresh tallies.
                    if (!this.hasElapsed(1L)) break;
                    this.resetClock();
                    --this.countdown;
                    if (this.countdown < 0) {
                        this.gamePhase = 0;
                        this.cursorRow = 1;
                        this.cursorCol = 1;
                        this.levelComplete = false;
                        this.resetCounters();
                        break;
                    }
                    break;
                }
                // Stage tally, reached only from level mode after level 5. Each press of UP or
                // DOWN scrolls 26 px.
                case 5: {
                    this.drawGameFrame(graphics);
                    if (this.upPressed && this.canRepeatKey) {
                        this.canRepeatKey = false;
                        this.scrollOffset += 26;
                        if (this.scrollOffset > 0) {
                            this.scrollOffset = 0;
                        }
                    }
                    if (this.downPressed && this.canRepeatKey) {
                        this.canRepeatKey = false;
                        this.scrollOffset -= 26;
                        if (this.scrollOffset < -32) {
                            this.scrollOffset = -32;
                        }
                    }
                    this.drawDialog(graphics, 0, this.scrollOffset, 128, 160, new StringBuffer().append("Stage ").append(this.stage).append(" ").append("End").toString());
                    int rowY = this.scrollOffset + 16 + 3;
                    // Only the bonus is added to score on FIRE; the other rows are display.
                    // Example: 4 stopped, 3 returned, 1 stolen gives 200 + 150 + 300 - 50 = 600.
                    int stoppedPoints = this.thievesStopped * 50;
                    int returnedPoints = this.objectsReturned * 50;
                    int stolenPoints = this.objectsStolen * 50;
                    this.bonus = 100 * this.objectsReturned;
                    this.totalScore = stoppedPoints + returnedPoints + this.bonus - stolenPoints;
                    this.drawStatRow(graphics, 0, 0, rowY, "Thieves\nstopped ", new StringBuffer().append("").append(this.thievesStopped).append("x").append(50).toString());
                    rowY += 26;
                    if (this.objectsReturned == 0) {
                        this.drawStatRow(graphics, 1, 0, rowY, "Objects\nreturned ", new StringBuffer().append("").append(this.objectsReturned).toString());
                    } else {
                        this.drawStatRow(graphics, 1, 0, rowY, "Objects\nreturned ", new StringBuffer().append("").append(this.objectsReturned).append("x").append(50).toString());
                    }
                    this.drawStatRow(graphics, 2, 0, rowY += 26, "Objects\nstolen", new StringBuffer().append("").append(this.objectsStolen).toString());
                    rowY += 26;
                    if (this.bonus == 0) {
                        this.drawStatRow(graphics, 100, 0, rowY, "Bonus ", new StringBuffer().append("").append(this.objectsReturned).append("").toString());
                    } else {
                        this.drawStatRow(graphics, 100, 0, rowY, "Bonus ", new StringBuffer().append("").append(this.objectsReturned).append("x").append(100).toString());
                    }
                    rowY += 26;
                    String string = "Total  ";
                    graphics.drawString(new StringBuffer().append("").append(this.totalScore).toString(), 85, rowY, 20);
                    graphics.drawString(string, 85 - this.textFont.stringWidth(string), rowY, 20);
                    this.drawButtonHint(graphics, 0, 0);
                    if ((this.blinkCounter & 8) == 8) {
                        if (this.scrollOffset < 0) {
                            this.drawArrowIcon(graphics, 2, 0, 0);
                        }
                        if (this.scrollOffset > -32) {
                            this.drawArrowIcon(graphics, 3, 0, 122);
                        }
                    }
                    if (!this.firePressed) break;
                    this.firePressed = false;
                    this.resetClock();
                    this.gamePhase = 4;
                    this.countdown = 5;
                    this.level = 1;
                    this.thievesStopped = 0;
                    this.score += this.bonus;
                    // Next stage runs at 384 + 128 * stage, so stage 2 starts at 640 (2.5 px per
                    // frame) with that stage's lives and first target. After stage 5 the run is
                    // won.
                    if (this.stage < 5) {
                        ++this.stage;
                        this.baseSpeed = 384 + 128 * this.stage;
                        this.lives = SoundManager.stageLives[this.stage - 1];
                        this.targetCount = SoundManager.levelTargets[this.stage - 1][0];
                        this.loadStageImages();
                        break;
                    }
                    this.bannerTimer = 0;
                    this.gamePhase = 2;
                    break;
                }
                // Shows the saved table for 4 s, then the main menu.
                case 6: {
                    this.drawHighScores(graphics, false);
                    if (!this.hasElapsed(4L)) break;
                    this.highScoreRank = -1;
                    this.gameStarted = false;
                    this.menu.resetSelection();
                    this.menu.showMainMenu();
                    this.screenState = 3;
                    this.menuTimer = 0;
                    break;
                }
                // Timed level tally: scroll step 28, range [-12, 0], no bonus row.
                case 7: {
                    this.drawGameFrame(graphics);
                    if (this.upPressed && this.canRepeatKey) {
                        this.canRepeatKey = false;
                        this.scrollOffset += 28;
                        if (this.scrollOffset > 0) {
                            this.scrollOffset = 0;
                        }
                    }
                    if (this.downPressed && this.canRepeatKey) {
                        this.canRepeatKey = false;
                        this.scrollOffset -= 28;
                        if (this.scrollOffset < -12) {
                            this.scrollOffset = -12;
                        }
                    }
                    this.drawDialog(graphics, 0, this.scrollOffset, 128, 140, new StringBuffer().append("Level ").append(this.level).append(" ").append("End").toString());
                    int stoppedPoints = this.thievesStopped * 50;
                    this.totalScore = this.objectsReturned * 50 - this.objectsStolen * 50 + stoppedPoints;
                    int rowY = this.scrollOffset + 16 + 3;
                    if (this.objectsReturned == 0) {
                        this.drawStatRow(graphics, 1, 0, rowY, "Objects\nreturned ", new StringBuffer().append("").append(this.objectsReturned).toString());
                    } else {
                        this.drawStatRow(graphics, 1, 0, rowY, "Objects\nreturned ", new StringBuffer().append("").append(this.objectsReturned).append("x").append(50).toString());
                    }
                    this.drawStatRow(graphics, 2, 0, rowY += 28, "Objects\nstolen", new StringBuffer().append("-").append(this.objectsStolen).append("x").append(50).toString());
                    this.drawStatRow(graphics, 0, 0, rowY += 28, "Thieves\nstopped ", new StringBuffer().append("").append(this.thievesStopped).append("x").append(50).toString());
                    rowY += 34;
                    String string = "Total  ";
                    graphics.drawString(new StringBuffer().append("").append(this.totalScore).toString(), 85, rowY, 20);
                    graphics.drawString(string, 85 - this.textFont.stringWidth(string), rowY, 20);
                    this.drawButtonHint(graphics, 0, 0);
                    if ((this.blinkCounter & 8) == 8) {
                        if (this.scrollOffset < 0) {
                            this.drawArrowIcon(graphics, 2, 0, 0);
                        }
                        if (this.scrollOffset > -12) {
                            this.drawArrowIcon(graphics, 3, 0, 122);
                        }
                    }
                    if (!this.firePressed) break;
                    this.firePressed = false;
                    this.resetClock();
                    // FIRE opens the continue prompt for the next level, 77 faster (about 0.3 px
                    // per frame); past level 10 the run is won instead.
                    this.gamePhase = 9;
                    ++this.level;
                    this.baseSpeed += 77;
                    this.score += this.bonus;
                    if (this.level > 10) {
                        this.bannerTimer = 0;
                        this.gamePhase = 2;
                        this.resetClock();
                        break;
                    }
                    this.pickRandomStage();
                    this.loadStageImages();
                    break;
                }
                // Mode description before play: LEFT and RIGHT page it in drawInfoScreen, quit
                // abandons the run, FIRE starts the countdown.
                case 8: {
                    this.drawInfoScreen(graphics);
                    this.drawButtonHint(graphics, 0, 0);
                    this.drawButtonHint(graphics, 1, 1);
                    if (this.quitRequested) {
                        this.clearInput();
                        this.menu.resetSelection();
                        this.menu.showMainMenu();
                        this.screenState = 3;
                        this.gameStarted = false;
                        return;
                    }
                    if (!this.firePressed) break;
                    this.firePressed = false;
                    this.gamePhase = 4;
                    break;
                }
                case 9: {
                    this.drawGameFrame(graphics);
                    this.drawDialog(graphics, 0, 32, 128, 64, "Continue");
                    int rowGap = this.textFont.getHeight() + 4;
                    // UP or DOWN toggles Yes/No. Yes restarts the countdown for the next level. No
                    // saves through saveStore, empties lives and starts game over.
                    if (this.upPressed && this.canRepeatKey) {
                        this.canRepeatKey = false;
                        this.yesSelected = !this.yesSelected;
                    }
                    if (this.downPressed && this.canRepeatKey) {
                        this.downPressed = false;
                        this.yesSelected = !this.yesSelected;
                    }
                    if (this.yesSelected) {
                        this.drawShadowText(graphics, 64, 50, "Yes", 255, 17);
                        this.drawShadowText(graphics, 64, 50 + rowGap, "No", 16, 17);
                    } else {
                        this.drawShadowText(graphics, 64, 50, "Yes", 16, 17);
                        this.drawShadowText(graphics, 64, 50 + rowGap, "No", 255, 17);
                    }
                    this.drawButtonHint(graphics, 0, 0);
                    if (!this.firePressed) break;
                    this.firePressed = false;
                    if (this.yesSelected) {
                        this.resetClock();
                        this.countdown = 5;
                        this.thievesStopped = 0;
                        this.gamePhase = 4;
                        break;
                    }
                    // Saves before ending the run through game over.
                    this.saveStore.saveGame();
                    this.lives = 0;
                    this.checkGameOver();
                    break;
                }
            }
            // Quit during any play phase pauses into the menu.
            if (this.quitRequested) {
                this.clearInput();
                this.menu.showPauseMenu();
                this.screenState = 3;
                return;
            }
        }
        // The screenState checks are separate ifs, so a state set earlier in this paint is drawn
        // now too: phase 6 sets 3 and the menu is drawn over the table in the same frame.
        if (this.screenState == 2) {
            this.drawHighScores(graphics, true);
            if (this.quitRequested) {
                this.clearInput();
                this.menu.resetSelection();
                this.screenState = 3;
                this.menuTimer = 0;
                return;
            }
        }
        // Title picture; quit opens the main menu.
        if (this.screenState == 0) {
            graphics.drawImage(this.titleImage, 0, 0, 20);
            this.drawButtonHint(graphics, 2, 1);
            if (this.quitRequested) {
                this.clearInput();
                this.menu.showMainMenu();
                this.screenState = 3;
                this.gameStarted = false;
                return;
            }
        }
        // Menu input was handled in tick just before this paint.
        if (this.screenState == 3) {
            this.drawMenu(graphics);
        }
        if (this.screenState == 4) {
            this.drawInfoScreen(graphics);
            this.drawButtonHint(graphics, 1, 1);
            if (this.quitRequested) {
                this.clearInput();
                this.gameStarted = false;
                this.menu.resetSelection();
                this.screenState = 3;
                return;
            }
        }
        // The buffered frame reaches the screen only here, after everything is drawn.
        if (!this.isDoubleBuffered()) {
            screenGraphics.drawImage(this.offscreenImage, 0, 0, 20);
        }
    }

    /**
     * Cuts one arrow from arrowImage: 0 and 1 are 6x12 and mark previous and next page, 2 and 3
     * are 12x6 and mark scroll up and down. The clip stays set, so callers clear it before drawing
     * more; any other index leaves a zero-size clip and draws nothing.
     */
    public final void drawArrowIcon(Graphics graphics, int icon, int x, int y) {
        int width = 0;
        int height = 0;
        int srcX = 0;
        int srcY = 0;
        switch (icon) {
            case 0: {
                width = 6;
                height = 12;
                srcX = 0;
                srcY = 0;
                break;
            }
            case 1: {
                width = 6;
                height = 12;
                srcX = 6;
                srcY = 0;
                break;
            }
            case 2: {
                width = 12;
                height = 6;
                srcX = 12;
                srcY = 0;
                break;
            }
            case 3: {
                width = 12;
                height = 6;
                srcX = 12;
                srcY = 6;
            }
        }
        graphics.setClip(x, y, width, height);
        graphics.drawImage(this.arrowImage, x - srcX, y - srcY, 20);
    }

    /**
     * Consumes LEFT and RIGHT to page infoBox, then draws the title, current page and page
     * indicator. Arrows blink while pageCount is above 0: previous from page 1 on, next while
     * currentPage differs from pageCount.
     */
    private final void drawInfoScreen(Graphics graphics) {
        graphics.setColor(0);
        graphics.fillRect(0, 0, 128, 128);
        if (this.rightPressed) {
            this.rightPressed = false;
            this.infoBox.nextPage();
        }
        if (this.leftPressed) {
            this.leftPressed = false;
            this.infoBox.previousPage();
        }
        graphics.setColor(30622);
        graphics.fillRect(0, 0, 128, 12);
        graphics.setColor(16777215);
        graphics.drawLine(0, 12, 128, 12);
        this.drawMultilineCentered(graphics, this.infoBox.title, this.titleFont, 2, 16777215);
        this.drawMultilineCentered(graphics, this.infoBox.currentPageText(), this.titleFont, 20, 16776960);
        this.drawMultilineCentered(graphics, this.infoBox.pageIndicator(), this.titleFont, 128 - this.titleFont.getHeight(), 16777215);
        if (this.infoBox.pageCount > 0) {
            if (this.infoBox.currentPage > 0 && (this.blinkCounter & 8) == 8) {
                this.drawArrowIcon(graphics, 0, 0, 0);
            }
            if (this.infoBox.currentPage != this.infoBox.pageCount && (this.blinkCounter & 8) == 8) {
                this.drawArrowIcon(graphics, 1, 116, 0);
            }
        }
    }

    private final void drawMenu(Graphics graphics) {
        graphics.setColor(0);
        graphics.fillRect(0, 0, 128, 128);
        this.menu.drawMenu(graphics, this.bitmapFont);
        this.drawButtonHint(graphics, 1, 1);
        this.drawButtonHint(graphics, 0, 0);
    }

    /**
     * Runs on the game thread before each repaint while screenState is 3. UP and DOWN move the
     * selection once per key press, FIRE acts on the current screen and action, and quit steps
     * back one screen.
     */
    private final void handleMenuInput() {
        if (this.upPressed && this.canRepeatKey) {
            this.canRepeatKey = false;
            this.menu.moveUp();
            // scrollY moves 14 px per row, only when the menu reports it can scroll and the
            // selection is before the last three items or past the first three.
            if (this.menu.canScrollUp() && this.menu.selectedIndex < this.menu.currentMenu.items.length - 3) {
                this.menu.scrollY += 14;
            }
        }
        if (this.downPressed && this.canRepeatKey) {
            this.canRepeatKey = false;
            this.menu.moveDown();
            if (this.menu.canScrollDown() && this.menu.selectedIndex >= 3) {
                this.menu.scrollY -= 14;
            }
        }
        if (this.firePressed) {
            this.firePressed = false;
            // Each show* call below changes the menu's screenId, and the next FIRE is dispatched
            // on the new value.
            switch (this.menu.screenId) {
                case 0: {
                    switch (this.menu.selectedAction) {
                        // startGame switches to the mode description; its text is laid out here,
                        // before the next paint shows it.
                        case 0: {
                            this.setLevelMode();
                            this.startGameFromMenu();
                            this.messageText = this.wrapText(GameTexts.modeDescriptions[0], this.titleFont, 0, 0);
                            // Text area starts at y 20 and ends above the button hints.
                            this.infoBox.layout("Level Mode", this.messageText, this.titleFont, 0, 20, 128, 128 - this.buttonImage.getHeight() - 14);
                            break;
                        }
                        case 1: {
                            this.setArcadeMode();
                            this.startGameFromMenu();
                            this.messageText = this.wrapText(GameTexts.modeDescriptions[1], this.titleFont, 0, 0);
                            this.infoBox.layout("Arcade Mode", this.messageText, this.titleFont, 0, 20, 128, 128 - this.buttonImage.getHeight() - 14);
                            break;
                        }
                        case 2: {
                            // Timed mode starts only when loadGame leaves fresh true;
                            // otherwise the menu's load-game screen opens.
                            this.saveStore.loadGame();
                            if (!this.saveStore.fresh) {
                                this.menu.showLoadGame();
                                break;
                            }
                            this.setTimedMode();
                            this.resetClock();
                            this.startGameFromMenu();
                            this.messageText = this.wrapText(GameTexts.modeDescriptions[2], this.titleFont, 0, 0);
                            this.infoBox.layout("Timed Mode", this.messageText, this.titleFont, 0, 20, 128, 128 - this.buttonImage.getHeight() - 14);
                            break;
                        }
                        case 3: {
                            String string = new StringBuffer().append("").append("Shine your torch to stop thieves stealing the objects!\nCONTROLS:\nUse the directional controller to move the green square around the screen and press the directional controller button to shine your torch.\n").toString();
                            // The number-key paragraph is added only where hasNumberKeys is true.
                            if (this.hasNumberKeys()) {
                                string = new StringBuffer().append(string).append("OR\nUse the number keys 1-9 to move the green square directly to the corresponding screen area and shine your torch.").toString();
                            }
                            this.messageText = this.wrapText(string, this.titleFont, 0, 0);
                            this.infoBox.layout("Instructions", this.messageText, this.titleFont, 0, 20, 128, 128 - this.buttonImage.getHeight() - 14);
                            this.screenState = 4;
                            break;
                        }
                        case 4: {
                            this.showHighScoreScreen();
                            break;
                        }
                        case 5: {
                            this.menu.showSettings();
                            this.menu.resetSelection();
                            break;
                        }
                        case 6: {
                            String string = "\u00a9 2004 Acme Softworks Ltd\n--------------\nTechnical Assistance\nsupport@softworks.example\n--------------\nDesigned and developed\nBy Acme Softworks Ltd";
                            this.messageText = this.wrapText(string, this.titleFont, 0, 0);
                            this.infoBox.layout("About", this.messageText, this.titleFont, 0, 20, 128, 128 - this.buttonImage.getHeight() - 14);
                            this.screenState = 4;
                            break;
                        }
                        case 7: {
                            this.menu.showExitConfirm();
                        }
                    }
                    break;
                }
                case 1: {
                    switch (this.menu.selectedAction) {
                        case 0: {
                            this.menu.showMainMenu();
                            break;
                        }
                        case 1: {
                            this.midlet.quit();
                        }
                    }
                    break;
                }
                case 2: {
                    switch (this.menu.selectedAction) {
                        case 0: {
                            // Resumes play in whatever phase it was paused.
                            this.returnToGame();
                            break;
                        }
                        case 5: {
                            this.menu.showGameSettings();
                            this.menu.resetSelection();
                            break;
                        }
                        case 7: {
                            this.menu.showExitToMenu();
                        }
                    }
                    break;
                }
                case 3: {
                    switch (this.menu.selectedAction) {
                        case 0: {
                            this.menu.showPauseMenu();
                            break;
                        }
                        case 1: {
                            // Abandons the run and goes to the main menu.
                            this.gameStarted = false;
                            this.menu.showMainMenu();
                        }
                    }
                    break;
                }
                case 4: {
                    this.handleMenuChoice(this.menu.selectedAction);
                    break;
                }
                case 5: {
                    this.handleMenuChoice(this.menu.selectedAction);
                    break;
                }
                case 6: {
                    switch (this.menu.selectedAction) {
                        case 0: {
                            // Both choices start a fresh timed run. Choice 1 then loads the saved
                            // state, which must come after startGame so its values are not
                            // overwritten, and reloads images for the stage now set.
                            this.setTimedMode();
                            this.resetClock();
                            this.startGameFromMenu();
                            this.messageText = this.wrapText(GameTexts.modeDescriptions[2], this.titleFont, 0, 0);
                            this.infoBox.layout("Timed Mode", this.messageText, this.titleFont, 0, 20, 128, 128 - this.buttonImage.getHeight() - 14);
                            break;
                        }
                        case 1: {
                            this.setTimedMode();
                            this.resetClock();
                            this.startGameFromMenu();
                            this.messageText = this.wrapText(GameTexts.modeDescriptions[2], this.titleFont, 0, 0);
                            this.infoBox.layout("Timed Mode", this.messageText, this.titleFont, 0, 20, 128, 128 - this.buttonImage.getHeight() - 14);
                            this.saveStore.loadGame();
                            this.loadStageImages();
                        }
                    }
                    break;
                }
                case 7: {
                    this.handleSoundOption(this.menu.selectedAction);
                    break;
                }
                case 8: {
                    this.handleVibrationOption(this.menu.selectedAction);
                }
            }
        }
        // Quit steps back: screens 5 or 3 go to the pause menu, 7 or 8 to the settings screen
        // matching gameStarted, 4 or 1 to the main menu, 2 back to play, and 0 to the title
        // picture.
        if (this.quitRequested) {
            this.clearInput();
            if (this.menu.screenId == 5 || this.menu.screenId == 3) {
                this.menu.showPauseMenu();
                this.menu.resetSelection();
                return;
            }
            if (this.gameStarted && (this.menu.screenId == 7 || this.menu.screenId == 8)) {
                this.menu.showGameSettings();
                this.menu.resetSelection();
                return;
            }
            if (!this.gameStarted && (this.menu.screenId == 7 || this.menu.screenId == 8)) {
                this.menu.showSettings();
                this.menu.resetSelection();
                return;
            }
            if (this.menu.screenId == 4 || this.menu.screenId == 1) {
                this.menu.showMainMenu();
                this.menu.resetSelection();
                return;
            }
            if (this.menu.screenId == 2) {
                this.returnToGame();
                return;
            }
            if (this.menu.screenId == 0) {
                this.menu.resetSelection();
                this.screenState = 0;
                return;
            }
        }
    }

    /**
     * Choice 0 opens sound options, choice 1 vibration options, each with the selection reset.
     */
    private final void handleMenuChoice(int choice) {
        switch (choice) {
            case 0: {
                this.menu.showSoundOptions();
                this.menu.resetSelection();
                break;
            }
            case 1: {
                this.menu.showVibrationOptions();
                this.menu.resetSelection();
            }
        }
    }

    /**
     * The flag is set before playSound because playSound checks it; turning off stops music first.
     */
    private final void handleSoundOption(int choice) {
        switch (choice) {
            case 0: {
                this.stopSound();
                GameScreen.soundEnabled = false;
                this.midlet.settings.setSoundOn(GameScreen.soundEnabled);
                break;
            }
            case 1: {
                GameScreen.soundEnabled = true;
                this.midlet.settings.setSoundOn(GameScreen.soundEnabled);
                this.playSound(0);
            }
        }
    }

    /**
     * Choice 0 turns vibration off and choice 1 turns it on. Both persist through midlet.settings.
     */
    private final void handleVibrationOption(int choice) {
        switch (choice) {
            case 0: {
                GameScreen.vibrationEnabled = false;
                this.midlet.settings.setVibrationOn(GameScreen.vibrationEnabled);
                break;
            }
            case 1: {
                GameScreen.vibrationEnabled = true;
                this.midlet.settings.setVibrationOn(GameScreen.vibrationEnabled);
            }
        }
    }

    /**
     * False when the platform property contains either listed substring after its first character;
     * true when the property is null.
     */
    private final boolean hasNumberKeys() {
        String platform;
        if ((platform = System.getProperty("microedition.platform")) != null && (platform.indexOf("3650") > 0 || platform.indexOf("3600") > 0)) {
            return false;
        }
        return true;
    }

    /**
     * Splits on newlines and draws each line centred at x 64 with a shadow, skipping lines that
     * start at or below y 128. font sets only the line spacing; glyphs come from textFont through
     * drawShadowText. The string must not be empty.
     */
    private final void drawMultilineCentered(Graphics graphics, String string, Font font, int y, int color) {
        int index = 0;
        char[] cArray = string.toCharArray();
        String line = "";
        int lineY = y;
        do {
            if (cArray[index] != '\n') {
                line = new StringBuffer().append(line).append(cArray[index]).toString();
                continue;
            }
            if (lineY < 128) {
                this.drawShadowText(graphics, 64, lineY, line, color, 17);
            }
            lineY += font.getHeight();
            line = "";
        } while (++index < cArray.length);
        if (lineY < 128) {
            this.drawShadowText(graphics, 64, lineY, line, color, 17);
        }
    }

    /**
     * Inserts '\n' before a word when the running x (starting at startX) plus the word and a space
     * would reach 128. An existing newline restarts x at startX. The string must not be empty, as in
     * drawMultilineCentered.
     */
    private final String wrapText(String string, Font font, int startX, int width) {
        int index = 0;
        char[] cArray = string.toCharArray();
        String wrapped = "";
        String word = "";
        int lineX = startX;
        int wordWidth = 0;
        do {
            char c;
            // A space or newline ends a word, measured with a trailing space. Example with startX
            // 0: lineX 100 and a 30-px word gives 130 >= 128, so a newline goes before the word
            // and lineX becomes 30.
            if ((c = cArray[index]) == ' ' || c == '\n') {
                wordWidth = font.stringWidth(new StringBuffer().append(word).append(" ").toString());
                if (c == '\n') {
                    if (lineX + wordWidth >= 128) {
                        wrapped = new StringBuffer().append(wrapped).append('\n').toString();
                        wrapped = new StringBuffer().append(wrapped).append(word).append("\n").toString();
                        lineX = startX;
                    } else {
                        lineX = startX;
                        wrapped = new StringBuffer().append(wrapped).append(word).append("\n").toString();
                    }
                    // A newline as the last character checks the final word again without its
                    // trailing space.
                    if (index >= cArray.length - 1) {
                        int lastWordWidth = font.stringWidth(word);
                        if (lineX + lastWordWidth >= 128) {
                            wrapped = new StringBuffer().append(wrapped).append('\n').toString();
                            wrapped = new StringBuffer().append(wrapped).append(word).append(" ").toString();
                            lineX = startX + lastWordWidth;
                        }
                    }
                } else if (lineX + wordWidth >= 128) {
                    wrapped = new StringBuffer().append(wrapped).append('\n').toString();
                    wrapped = new StringBuffer().append(wrapped).append(word).append(" ").toString();
                    lineX = startX + wordWidth;
                } else {
                    wrapped = new StringBuffer().append(wrapped).append(word).append(" ").toString();
                    lineX += wordWidth;
                }
                word = "";
            } else {
                word = new StringBuffer().append(word).append(cArray[index]).toString();
            }
        } while (++index < cArray.length);
        // The last word has no separator after it, so it is checked here before being appended.
        if (lineX + font.stringWidth(new StringBuffer().append(word).append(" ").toString()) >= 128) {
            wrapped = new StringBuffer().append(wrapped).append('\n').toString();
        }
        return new StringBuffer().append(wrapped).append(word).append("").toString();
    }

    /**
     * Draws each newline-separated line at x with the given anchor, one textFont height apart.
     */
    private final void drawWrappedText(Graphics graphics, int x, int y, String string, int color, int anchor) {
        int lineY = y;
        int lineStart = 0;
        for (int i = 0; i < string.length(); ++i) {
            if (string.charAt(i) != '\n') continue;
            this.drawShadowText(graphics, x, lineY, string.substring(lineStart, i), color, anchor);
            lineY += this.textFont.getHeight();
            lineStart = i + 1 > string.length() ? string.length() : i + 1;
        }
        this.drawShadowText(graphics, x, lineY, string.substring(lineStart, string.length()), color, anchor);
    }

    /**
     * Background first, then sprites, the cursor only during live play, and the HUD on top.
     */
    private final void drawGameFrame(Graphics graphics) {
        this.clearClip(graphics);
        graphics.drawImage(this.backgroundImage, 0, 0, 20);
        this.drawSprites(graphics);
        this.clearClip(graphics);
        if (this.gamePhase == 0 && !this.levelComplete) {
            this.drawCursor(graphics);
        }
        this.drawHud(graphics);
    }

    /**
     * Each tick runs a whole frame through serviceRepaints; if it took under 10 ms the thread
     * sleeps the rest, otherwise the next tick runs at once. Interrupts are ignored; only a
     * changed gameThread ends the loop.
     */
    public final void run() {
        Thread thread = Thread.currentThread();
        while (thread == this.gameThread) {
            int frameTime = 0;
            long startTime = System.currentTimeMillis();
            this.tick();
            frameTime = (int)(System.currentTimeMillis() - startTime);
            if (frameTime < 10) {
                try {
                    Thread.sleep(10 - frameTime);
                } catch (Exception exception) {
                }
            }
        }
    }

    /**
     * Callers reduce it with a modulo for small ranges such as 1 + r % 5.
     */
    final int nextRandom() {
        return Math.abs(this.random.nextInt());
    }

    /**
     * serviceRepaints blocks until paint returns, so each frame's logic finishes before the next
     * tick begins.
     */
    private final void tick() {
        if (this.screenState == 3) {
            this.handleMenuInput();
        }
        this.repaint();
        this.serviceRepaints();
    }

    protected final void keyPressed(int keyCode) {
        int gameAction;
        // keyCode -7 only requests quit; keyCode -6 sets FIRE and then still goes through the
        // game-action mapping.
        if (keyCode == -7) {
            this.quitRequested = true;
            return;
        }
        if (keyCode == -6) {
            this.firePressed = true;
        }
        gameAction = this.getGameAction(keyCode);
        // Positive codes are character keys, which is where the digit keys arrive.
        if (keyCode > 0) {
            int digitKey = 0;
            // number keys 1-9 jump the cursor straight to a grid cell
            switch ((char)keyCode) {
                case KEY_NUM1: {
                    this.cursorRow = 0;
                    this.cursorCol = 0;
                    digitKey = 1;
                    break;
                }
                case KEY_NUM2: {
                    this.cursorRow = 0;
                    this.cursorCol = 1;
                    digitKey = 1;
                    break;
                }
                case KEY_NUM3: {
                    this.cursorRow = 0;
                    this.cursorCol = 2;
                    digitKey = 1;
                    break;
                }
                case KEY_NUM4: {
                    this.cursorRow = 1;
                    this.cursorCol = 0;
                    digitKey = 1;
                    break;
                }
                case KEY_NUM5: {
                    this.cursorRow = 1;
                    this.cursorCol = 1;
                    digitKey = 1;
                    break;
                }
                case KEY_NUM6: {
                    this.cursorRow = 1;
                    this.cursorCol = 2;
                    digitKey = 1;
                    break;
                }
                case KEY_NUM7: {
                    this.cursorRow = 2;
                    this.cursorCol = 0;
                    digitKey = 1;
                    break;
                }
                case KEY_NUM8: {
                    this.cursorRow = 2;
                    this.cursorCol = 1;
                    digitKey = 1;
                    break;
                }
                case KEY_NUM9: {
                    this.cursorRow = 2;
                    this.cursorCol = 2;
                    digitKey = 1;
                }
            }
            // A digit key moves the cursor and, in play, shines the torch as FIRE does, on the game's
            // next frame. While the level-complete banner is up, it only moves the cursor.
            if (digitKey == 1 && !this.levelComplete && this.screenState == 1 && this.gamePhase == 0) {
                this.firePressed = true;
            }
        }
        switch (gameAction) {
            case FIRE: {
                this.firePressed = true;
                return;
            }
            case UP: {
                this.upPressed = true;
                return;
            }
            case LEFT: {
                this.leftPressed = true;
                return;
            }
            case DOWN: {
                this.downPressed = true;
                return;
            }
            case RIGHT: {
                this.rightPressed = true;
            }
        }
    }

    private final void clearInput() {
        this.quitRequested = false;
        this.leftPressed = false;
        this.rightPressed = false;
        this.upPressed = false;
        this.downPressed = false;
        this.firePressed = false;
    }

    protected final void keyReleased(int keyCode) {
        int gameAction = this.getGameAction(keyCode);
        this.canRepeatKey = true;
        // This mirrors the mapping in keyPressed: action 2 (LEFT) clears leftPressed and action 6
        // (DOWN) clears downPressed. Most flags have already been consumed and cleared by paint
        // before the key comes up.
        switch (gameAction) {
            case FIRE: {
                this.firePressed = false;
                return;
            }
            case UP: {
                this.upPressed = false;
                return;
            }
            case LEFT: {
                this.leftPressed = false;
                return;
            }
            case DOWN: {
                this.downPressed = false;
                return;
            }
            case RIGHT: {
                this.rightPressed = false;
            }
        }
    }

    /**
     * Moves the cursor one cell per press, clamped to 0..2; FIRE shines the torch through
     * tryCatchThief.
     */
    private final void moveCursor() {
        if (this.leftPressed) {
            this.leftPressed = false;
            --this.cursorCol;
            if (this.cursorCol < 0) {
                this.cursorCol = 0;
            }
        }
        if (this.rightPressed) {
            this.rightPressed = false;
            ++this.cursorCol;
            if (this.cursorCol > 2) {
                this.cursorCol = 2;
            }
        }
        if (this.upPressed) {
            this.upPressed = false;
            --this.cursorRow;
            if (this.cursorRow < 0) {
                this.cursorRow = 0;
            }
        }
        if (this.downPressed) {
            this.downPressed = false;
            ++this.cursorRow;
            if (this.cursorRow > 2) {
                this.cursorRow = 2;
            }
        }
        if (this.firePressed && !this.levelComplete) {
            this.firePressed = false;
            this.tryCatchThief();
        }
    }

    /**
     * In an occupied cell the colour flips with bit 4 of blinkCounter, values 4-7 and 12-14 using
     * the first colour. Draws a double outline and four 8-px corner squares.
     */
    private final void drawCursor(Graphics graphics) {
        if (this.occupiedGrid[this.cursorRow][this.cursorCol] == 1) {
            if ((this.blinkCounter & 4) == 4) {
                graphics.setColor(16777215);
            } else {
                graphics.setColor(65280);
            }
        } else {
            graphics.setColor(65280);
        }
        int x = this.cursorCol * this.cellWidth;
        int y = this.cursorRow * this.cellHeight;
        graphics.drawRect(x, y, this.cellWidth, this.cellHeight);
        graphics.drawRect(x + 1, y + 1, this.cellWidth - 2, this.cellHeight - 2);
        graphics.fillRect(x, y, 8, 8);
        graphics.fillRect(x, y + (this.cellHeight - 8), 8, 8);
        graphics.fillRect(x + (this.cellWidth - 8), y, 8, 8);
        graphics.fillRect(x + (this.cellWidth - 8), y + (this.cellHeight - 8), 8, 8);
    }

    /**
     * A black copy 1 px down and right sits behind the text; always drawn in textFont.
     */
    private final void drawShadowText(Graphics graphics, int x, int y, String string, int color, int anchor) {
        graphics.setFont(this.textFont);
        graphics.setColor(0);
        graphics.drawString(string, x + 1, y + 1, anchor);
        graphics.setColor(color);
        graphics.drawString(string, x, y, anchor);
    }

    private final void drawShadowTextFont(Graphics graphics, int x, int y, String string, int color, int anchor, Font font) {
        graphics.setFont(font);
        graphics.setColor(0);
        graphics.drawString(string, x + 1, y + 1, anchor);
        graphics.setColor(color);
        graphics.drawString(string, x, y, anchor);
    }

    private final void drawHud(Graphics graphics) {
        graphics.setFont(this.textFont);
        // Score at bottom-left, at y 128 minus the font image height.
        this.bitmapFont.drawText(graphics, new StringBuffer().append("Score ").append(this.score).toString(), 2, 128 - this.fontImage.getHeight());
        if (this.gameMode != 2) {
            // The stage icon is one of five frames across diamondIcon, chosen by stage, followed
            // by lives; timed mode shows neither.
            graphics.setClip(78, 2, this.diamondIcon.getWidth() / 5, this.diamondIcon.getHeight());
            graphics.drawImage(this.diamondIcon, 78 - (this.stage - 1) * this.diamondIcon.getWidth() / 5, 2, 20);
            this.clearClip(graphics);
            this.bitmapFont.drawText(graphics, new StringBuffer().append("x").append(this.lives).toString(), 78 + this.faceImage.getWidth(), 2);
        }
        // While bannerTimer is positive the level label blinks, shown when blinkCounter < 10, and
        // the timer loses a frame; otherwise it is steady. The label is right-aligned: "2:3"
        // starts at 128 - 3 * charWidth.
        if (this.bannerTimer <= 0) {
            graphics.setColor(0);
            switch (this.gameMode) {
                case 0: {
                    String string;
                    string = new StringBuffer().append("").append(this.stage).append(":").append(this.level).toString();
                    this.bitmapFont.drawText(graphics, string, 128 - string.length() * this.bitmapFont.charWidth, 128 - this.fontImage.getHeight());
                    break;
                }
                case 1: {
                    String string;
                    string = new StringBuffer().append("Level ").append(this.level).toString();
                    this.bitmapFont.drawText(graphics, string, 128 - string.length() * this.bitmapFont.charWidth, 128 - this.fontImage.getHeight());
                    break;
                }
                case 2: {
                    String string;
                    string = new StringBuffer().append("Level ").append(this.level).toString();
                    this.bitmapFont.drawText(graphics, string, 128 - string.length() * this.bitmapFont.charWidth, 128 - this.fontImage.getHeight());
                    break;
                }
            }
        } else {
            --this.bannerTimer;
            switch (this.gameMode) {
                case 0: {
                    if (this.blinkCounter >= 10) break;
                    String string;
                    string = new StringBuffer().append("").append(this.stage).append(":").append(this.level).toString();
                    this.bitmapFont.drawText(graphics, string, 128 - string.length() * this.bitmapFont.charWidth, 128 - this.fontImage.getHeight());
                    break;
                }
                case 1: {
                    if (this.blinkCounter >= 10) break;
                    String string;
                    string = new StringBuffer().append("Level ").append(this.level).toString();
                    this.bitmapFont.drawText(graphics, string, 128 - string.length() * this.bitmapFont.charWidth, 128 - this.fontImage.getHeight());
                    break;
                }
                case 2: {
                    if (this.blinkCounter >= 10) break;
                    String string;
                    string = new StringBuffer().append("Level ").append(this.level).toString();
                    this.bitmapFont.drawText(graphics, string, 128 - string.length() * this.bitmapFont.charWidth, 128 - this.fontImage.getHeight());
                    break;
                }
            }
        }
        // Only level mode shows the remaining target, beside the face icon.
        switch (this.gameMode) {
            case 0: {
                this.clearClip(graphics);
                graphics.drawImage(this.faceImage, 2, 2, 20);
                this.bitmapFont.drawText(graphics, new StringBuffer().append("x").append(this.targetCount).toString(), 2 + this.faceImage.getWidth(), 2);
                break;
            }
        }
    }

    // sprite positions are kept in fixed point with 8 fraction bits
    final int toFixed(int pixels) {
        // Example: bottomLimit 102 becomes 26112, and a velocity of 384 moves 1.5 px per frame.
        return pixels << 8;
    }

    final int fromFixed(int fixed) {
        // Arithmetic shift, so negatives round down: -1 fixed becomes -1 px.
        return fixed >> 8;
    }

    public final void clearSprites() {
        for (int i = 0; i < 10; ++i) {
            this.spriteState[i] = 0;
        }
    }

    private final void clearSprite(int slot) {
        this.spriteState[slot] = 0;
    }

    // sprite types: 0 = object to guard, 1 = thief, 2 = torch light
    private final void spawnSprite(int type, int x, int y, int velocity) {
        // Takes the first free slot; with all ten in use the call does nothing. Both pair links
        // start at -1.
        for (int i = 0; i < 10; ++i) {
            if (this.spriteState[i] != 0) continue;
            this.frameTick[i] = 0;
            this.spriteFrame[i] = 0;
            this.spriteType[i] = type;
            this.spriteState[i] = 2;
            this.spriteX[i] = this.toFixed(x);
            this.spriteY[i] = this.toFixed(y);
            this.spriteVelocity[i] = velocity;
            this.attachedThief[i] = - 1;
            this.attachedDiamond[i] = - 1;
            switch (type) {
                case 0: {
                    this.spriteWidth[i] = 18;
                    this.spriteHeight[i] = 14;
                    this.spriteImages[i] = this.diamondStrip;
                    break;
                }
                case 1: {
                    this.spriteWidth[i] = 32;
                    this.spriteHeight[i] = 32;
                    this.animSet[i] = 0;
                    this.animFrame[i] = 0;
                    this.spriteImages[i] = this.thiefStrip;
                    break;
                }
                // Torch light lives until its timer drops below 0, seven updates from 6. Its frame
                // follows the cell row so the beam always runs past the bottom: row 0 draws 128
                // px, row 1 94 px, row 2 56 px.
                case 2: {
                    this.spriteTimer[i] = 6;
                    if (y == 0) {
                        this.spriteFrame[i] = 2;
                    }
                    if (y == this.cellHeight * 1) {
                        this.spriteFrame[i] = 1;
                    }
                    if (y == this.cellHeight * 2) {
                        this.spriteFrame[i] = 0;
                    }
                }
            }
            // Example: an 18-px object at x 54 gives (54 + 9) / 42 = column 1.
            this.spriteColumn[i] = (x + this.spriteWidth[i] / 2) / this.cellWidth;
            return;
        }
    }

    /**
     * Clamps lives at 0 and enters game over; resetClock starts its 4 s wait.
     */
    private final void checkGameOver() {
        if (this.lives <= 0) {
            this.lives = 0;
            this.gamePhase = 1;
            this.vibrateIfEnabled();
            this.resetClock();
        }
    }

    /**
     * Object states: 2 resting at bottomLimit (blinking while spriteTimer > 0), 3 carried by
     * attachedThief, 4 falling. Thief states: 2 walking, 3 flung upward, 4 waiting on spriteTimer,
     * 5 leaving upward. thievesGone counts leaving thieves that are already past the top this frame; the
     * advance at the end waits for exactly 3.
     */
    private final void updateSprites() {
        int thievesGone = 0;
        for (int i = 0; i < 10; ++i) {
            if (this.spriteState[i] < 1) continue;
            switch (this.spriteType[i]) {
                case 0: {
                    // A resting object counts down its blink time, set to 200 when a thief escapes
                    // with it.
                    if (this.spriteState[i] == 2 && this.spriteTimer[i] > 0) {
                        this.spriteTimer[i] = this.spriteTimer[i] - 1;
                    }
                    if (this.spriteState[i] == 3) {
                        // A carried object rides 25 px below its thief's top.
                        this.spriteY[i] = this.spriteY[this.attachedThief[i]] + this.toFixed(25);
                    }
                    if (this.spriteState[i] == 4) {
                        // Falling: gravity adds 128 (0.5 px) per frame up to 2560 (10 px per
                        // frame); past bottomLimit it lands and rests.
                        this.spriteY[i] = this.spriteY[i] + this.spriteVelocity[i];
                        if (this.spriteVelocity[i] < 2560) {
                            this.spriteVelocity[i] = this.spriteVelocity[i] + 128;
                        }
                        if (this.fromFixed(this.spriteY[i]) > this.bottomLimit) {
                            this.spriteY[i] = this.toFixed(this.bottomLimit);
                            this.spriteState[i] = 2;
                        }
                    }
                    break;
                }
                case 1: {
                    if (this.spriteState[i] == 2) {
                        if (this.attachedDiamond[i] == -1) {
                            // An empty-handed thief alternates pausing and walking. When its timer
                            // runs out it gets 60 + r, r in 0..39, pausing while the timer is 60
                            // or more (r + 1 frames) and then walking 60 frames. Example: r 5
                            // pauses 6 frames.
                            this.spriteTimer[i] = this.spriteTimer[i] - 1;
                            if (this.spriteTimer[i] < 0) {
                                int row;
                                // After three hits in one row, a thief in that row gets exactly 60
                                // and pauses one frame. A thief still above the screen keeps its
                                // negative timer and walks on, trying again next frame.
                                if (this.sameRowStreak()) {
                                    int y;
                                    if ((y = this.fromFixed(this.spriteY[i])) >= 0) {
                                        row = (y + (this.spriteHeight[i] >> 1)) / this.cellHeight;
                                        if (this.lastRow == row) {
                                            this.spriteTimer[i] = 60;
                                        } else {
                                            this.spriteTimer[i] = 60 + this.nextRandom() % 40;
                                        }
                                    }
                                } else {
                                    this.spriteTimer[i] = 60 + this.nextRandom() % 40;
                                }
                            }
                            if (this.spriteTimer[i] < 60) {
                                this.animSet[i] = 0;
                                this.spriteY[i] = this.spriteY[i] + this.spriteVelocity[i];
                            } else {
                                this.animSet[i] = 1;
                            }
                        } else {
                            this.spriteY[i] = this.spriteY[i] + this.spriteVelocity[i];
                        }
                        // Off the top, above -46 px, the thief turns down at the current
                        // baseSpeed. If it carried an object, the object reappears on the bottom
                        // line blinking and one life and one object are lost; arcade and timed
                        // also lose 50 points, and timed mode never ends on lives.
                        if (this.fromFixed(this.spriteY[i]) < -46) {
                            this.spriteVelocity[i] = this.baseSpeed;
                            if (this.detachDiamond(i)) {
                                --this.lives;
                                ++this.objectsStolen;
                                switch (this.gameMode) {
                                    case 0: {
                                        this.checkGameOver();
                                        break;
                                    }
                                    case 1: {
                                        this.score -= 50;
                                        this.checkGameOver();
                                        break;
                                    }
                                    case 2: {
                                        this.score -= 50;
                                    }
                                }
                            }
                        }
                        // Reaching y 102 - 32 + 7 = 77 px turns the thief up at double speed (384
                        // down becomes -768 up) and pairs it with an object in its column if one
                        // is free.
                        if (this.fromFixed(this.spriteY[i]) > this.bottomLimit - 32 + 7) {
                            this.spriteVelocity[i] = - (this.spriteVelocity[i] * 2);
                            this.attachToThief(i);
                        }
                    }
                    // A flung thief rises at its fling speed and walks down again at baseSpeed
                    // once off the top.
                    if (this.spriteState[i] == 3) {
                        this.spriteY[i] = this.spriteY[i] + this.spriteVelocity[i];
                        if (this.fromFixed(this.spriteY[i]) < -46) {
                            this.spriteVelocity[i] = this.baseSpeed;
                            this.spriteState[i] = 2;
                        }
                    }
                    // releaseAllThieves sets this timer to 0, so waiting thieves start leaving on
                    // the next update.
                    if (this.spriteState[i] == 4) {
                        this.spriteTimer[i] = this.spriteTimer[i] - 1;
                        if (this.spriteTimer[i] <= 0) {
                            this.spriteState[i] = 5;
                        }
                    }
                    // Leaving thieves keep rising and stay counted in every later frame once past
                    // -46 px.
                    if (this.spriteState[i] == 5) {
                        this.spriteY[i] = this.spriteY[i] + this.spriteVelocity[i];
                        if (this.fromFixed(this.spriteY[i]) < -46) {
                            ++thievesGone;
                        }
                    }
                    // Animation advances every third frame. Each row of SoundManager.thiefAnimations is
                    // a frame sequence ended by -1, which restarts the sequence at index 0.
                    this.frameTick[i] = this.frameTick[i] + 1;
                    if (this.frameTick[i] > 2) {
                        this.frameTick[i] = 0;
                        this.animFrame[i] = this.animFrame[i] + 1;
                        this.spriteFrame[i] = SoundManager.thiefAnimations[this.animSet[i]][this.animFrame[i]];
                        if (this.spriteFrame[i] == -1) {
                            this.animFrame[i] = 0;
                            this.spriteFrame[i] = SoundManager.thiefAnimations[this.animSet[i]][this.animFrame[i]];
                        }
                    }
                    int y;
                    // Row from the centre: y 50 gives (50 + 16) / 42 = row 1.
                    if ((y = this.fromFixed(this.spriteY[i])) >= 0) {
                        int row = (y + (this.spriteHeight[i] >> 1)) / this.cellHeight;
                        this.occupiedGrid[row][this.spriteColumn[i]] = 1;
                    }
                    // targetCount reaching 0 ends the level: every thief is sent away, and thievesGone is
                    // reset so this frame cannot also trigger the advance below.
                    if (this.targetCount <= 0 && !this.levelComplete) {
                        this.levelComplete = true;
                        thievesGone = 0;
                        this.releaseAllThieves();
                    }
                    break;
                }
                case 2: {
                    this.spriteTimer[i] = this.spriteTimer[i] - 1;
                    if (this.spriteTimer[i] >= 0) break;
                    this.clearSprite(i);
                }
            }
        }
        // Nothing advances during game over. Level and arcade modes move on when the target is met
        // and all three thieves are gone; timed mode opens its tally once they are gone.
        if (this.gamePhase != 1) {
            if (this.targetCount <= 0 && thievesGone == 3 && this.gameMode != 2) {
                this.advanceLevel();
                this.releaseAllThieves();
                this.resumeThieves();
            }
            if (this.gameMode == 2 && thievesGone == 3) {
                this.releaseAllThieves();
                this.resumeThieves();
                this.gamePhase = 7;
                this.scrollOffset = 0;
            }
        }
    }

    /**
     * Any carried object falls from where it is; each active thief is flung upward and marked
     * waiting with timer 0, so it starts leaving next update.
     */
    private final void releaseAllThieves() {
        for (int i = 0; i < 10; ++i) {
            if (this.spriteState[i] < 1 || this.spriteType[i] != 1) continue;
            this.releaseDiamond(i);
            this.flingSprite(i);
            this.spriteTimer[i] = 0;
            this.spriteState[i] = 4;
        }
    }

    /**
     * bannerTimer 60 makes the HUD level text blink for 60 frames. Level mode plays levels 1..5
     * per stage, each adding 154 to speed, with a target from
     * SoundManager.levelTargets[stage-1][level-1]; after level 5 the stage tally opens. Arcade mode
     * gets a fresh countdown, a random stage and 10 lives. Timed mode only picks a new stage here.
     */
    private final void advanceLevel() {
        this.bannerTimer = 60;
        this.stageStopped = 0;
        this.levelComplete = false;
        switch (this.gameMode) {
            case 0: {
                if (this.level < 5) {
                    ++this.level;
                    this.baseSpeed += 154;
                    this.targetCount = SoundManager.levelTargets[this.stage - 1][this.level - 1];
                    return;
                }
                // After level 5 the stage tally opens; clearing input keeps an earlier FIRE from
                // closing it at once.
                this.bannerTimer = 0;
                this.gamePhase = 5;
                this.scrollOffset = 0;
                this.clearInput();
                return;
            }
            case 1: {
                ++this.level;
                this.gamePhase = 4;
                this.countdown = 5;
                this.baseSpeed += 154;
                this.targetCount = SoundManager.levelTargets[0][0];
                this.lives = 10;
                this.pickRandomStage();
                return;
            }
            case 2: {
                this.pickRandomStage();
                this.scrollOffset = 0;
            }
        }
    }

    private final void drawSprites(Graphics graphics) {
        for (int i = 0; i < 10; ++i) {
            int x;
            if (this.spriteState[i] < 1) continue;
            switch (this.spriteType[i]) {
                case 0: {
                    // Objects take frame stage - 1, so the stage decides which object is shown.
                    this.spriteFrame[i] = this.stage - 1;
                    int visible = 0;
                    // Outside live play the blink timer is zeroed, so objects show steadily on
                    // tallies and banners.
                    if (this.gamePhase != 0) {
                        this.spriteTimer[i] = 0;
                    }
                    if (this.spriteState[i] == 2) {
                        if (this.spriteTimer[i] > 0) {
                            if ((this.blinkCounter & 8) == 8) {
                                visible = 1;
                            }
                        } else {
                            visible = 1;
                        }
                    } else {
                        visible = 1;
                    }
                    if (visible != 1) break;
                    this.drawSprite(graphics, i);
                    break;
                }
                case 1: {
                    this.drawSprite(graphics, i);
                    break;
                }
                case 2: {
                    // The 36-px beam is centred on the cell: x + 21 - 18.
                    x = this.fromFixed(this.spriteX[i]) + ((this.cellWidth >> 1) - 18);
                    int y = this.fromFixed(this.spriteY[i]);
                    int srcY = 0;
                    int height = 0;
                    switch (this.spriteFrame[i]) {
                        case 0: {
                            height = 56;
                            break;
                        }
                        case 1: {
                            height = 94;
                            srcY = 56;
                            break;
                        }
                        case 2: {
                            height = 128;
                            srcY = 150;
                        }
                    }
                    graphics.setClip(x, y, 36, height);
                    graphics.drawImage(this.lightStrip, x, y - srcY, 20);
                }
            }
        }
    }

    private final void clearClip(Graphics graphics) {
        graphics.setClip(0, 0, 128, 128);
    }

    /**
     * Strips hold frames side by side: the clip is the sprite's box and the strip shifts left by
     * frame * width, so frame 2 of a 32-px thief shifts 64 px.
     */
    private final void drawSprite(Graphics graphics, int slot) {
        graphics.setClip(this.fromFixed(this.spriteX[slot]), this.fromFixed(this.spriteY[slot]), this.spriteWidth[slot], this.spriteHeight[slot]);
        graphics.drawImage(this.spriteImages[slot], this.fromFixed(this.spriteX[slot]) - this.spriteFrame[slot] * this.spriteWidth[slot], this.fromFixed(this.spriteY[slot]), 20);
    }

    /**
     * Pairs the thief with the first active, unclaimed object in its column. If no such object
     * exists, the thief turns back empty-handed.
     */
    private final void attachToThief(int thief) {
        for (int i = 0; i < 10; ++i) {
            if (this.attachedThief[i] != -1 || this.spriteState[i] < 1 || this.spriteType[i] != 0 || this.spriteColumn[i] != this.spriteColumn[thief]) continue;
            this.attachedThief[i] = thief;
            this.spriteState[i] = 3;
            this.spriteState[thief] = 2;
            this.attachedDiamond[thief] = i;
            return;
        }
    }

    /**
     * Finds the first thief in the cursor cell that is on screen and not already flung, by its
     * centre (x + 16, y + 16); x 53, y 50 is row 1, column 1. At most one thief is hit per press,
     * and an empty cell does nothing.
     */
    private final void tryCatchThief() {
        for (int i = 0; i < 10; ++i) {
            int row;
            int col;
            if (this.spriteState[i] == 3 || this.spriteType[i] != 1 || this.fromFixed(this.spriteY[i]) <= 0 || (col = (this.fromFixed(this.spriteX[i]) + 16) / this.cellWidth) != this.cursorCol || (row = (this.fromFixed(this.spriteY[i]) + 16) / this.cellHeight) != this.cursorRow) continue;
            // The light and the row record happen only on a hit.
            this.spawnSprite(2, this.cursorCol * this.cellWidth, this.cursorRow * this.cellHeight, 0);
            this.recentRows[this.recentIndex] = row;
            ++this.recentIndex;
            if (this.recentIndex > 2) {
                this.recentIndex = 0;
            }
            // Points per hit: with an object 100 in level and timed modes and 150 in arcade, where
            // the fling adds 50; without one, 50 in every mode.
            if (this.releaseDiamond(i)) {
                ++this.thievesStopped;
                ++this.objectsReturned;
                this.score += 50;
                switch (this.gameMode) {
                    case 0: {
                        ++this.stageStopped;
                        this.score += 50;
                        break;
                    }
                    case 1: {
                        this.score += 50;
                        break;
                    }
                    case 2: {
                        this.score += 50;
                    }
                }
            } else {
                ++this.thievesStopped;
                switch (this.gameMode) {
                    case 0: {
                        ++this.stageStopped;
                        this.score += 50;
                        break;
                    }
                    case 2: {
                        this.score += 50;
                    }
                }
            }
            // The thief cannot be in state 3 here, so the fling always succeeds and level mode
            // lowers targetCount on every hit.
            if (this.flingSprite(i)) {
                switch (this.gameMode) {
                    case 0: {
                        --this.targetCount;
                        break;
                    }
                    case 1: {
                        this.score += 50;
                    }
                }
            }
            switch (this.gameMode) {
                case 0: {
                    // Level mode ends the level when this level's hits equal the levelTargets
                    // value. targetCount is then forced to 0, so updateSprites advances once all
                    // three thieves have left.
                    if (this.stageStopped != SoundManager.levelTargets[this.stage - 1][this.level - 1]) return;
                    this.stageStopped = 0;
                    this.levelComplete = true;
                    this.releaseAllThieves();
                    this.targetCount = 0;
                    return;
                }
                case 1: {
                    // Arcade: reaching the threshold ends the level, and the next threshold is
                    // 1000 higher.
                    if (this.score < this.nextBonusScore) return;
                    this.levelComplete = true;
                    this.releaseAllThieves();
                    this.targetCount = 0;
                    this.nextBonusScore += 1000;
                    return;
                }
                case 2: {
                    return;
                }
            }
            return;
        }
    }

    /**
     * Every thief slot goes back to walking down at the current baseSpeed.
     */
    private final void resumeThieves() {
        for (int i = 0; i < 10; ++i) {
            if (this.spriteType[i] != 1) continue;
            this.spriteVelocity[i] = this.baseSpeed;
            this.spriteState[i] = 2;
        }
    }

    /**
     * The object falls from its current height and the thief walks on; returns false when nothing
     * was carried.
     */
    private final boolean releaseDiamond(int thief) {
        if (this.attachedDiamond[thief] == -1) {
            return false;
        }
        this.spriteState[this.attachedDiamond[thief]] = 4;
        this.spriteVelocity[this.attachedDiamond[thief]] = 0;
        this.attachedThief[this.attachedDiamond[thief]] = -1;
        this.attachedDiamond[thief] = - 1;
        this.spriteState[thief] = 2;
        return true;
    }

    /**
     * Unlike releaseDiamond, the object goes straight back to the bottom line and blinks for 200
     * frames.
     */
    private final boolean detachDiamond(int thief) {
        if (this.attachedDiamond[thief] == -1) {
            return false;
        }
        this.spriteState[this.attachedDiamond[thief]] = 2;
        this.spriteVelocity[this.attachedDiamond[thief]] = 0;
        this.spriteTimer[this.attachedDiamond[thief]] = 200;
        this.spriteY[this.attachedDiamond[thief]] = this.toFixed(this.bottomLimit);
        this.attachedThief[this.attachedDiamond[thief]] = -1;
        this.attachedDiamond[thief] = - 1;
        this.spriteState[thief] = 2;
        return true;
    }

    /**
     * Launches the sprite upward at 4 px per frame (-1024); returns false and changes nothing if
     * it is already flung.
     */
    private final boolean flingSprite(int slot) {
        if (this.spriteState[slot] != 3) {
            this.spriteState[slot] = 3;
            this.spriteVelocity[slot] = -1024;
            return true;
        }
        return false;
    }

    /**
     * Uppercases every character through toUpperAccent, returning a new string.
     */
    public static final String normalizeText(String string) {
        char[] cArray = string.toCharArray();
        for (int i = 0; i < cArray.length; ++i) {
            cArray[i] = GameScreen.toUpperAccent(cArray[i]);
        }
        return new String(cArray);
    }

    /**
     * Each listed lowercase accented Latin-1 letter maps to its uppercase form, 32 code points
     * lower (233 to 201); anything else goes through Character.toUpperCase.
     */
    public static final char toUpperAccent(char c) {
        switch (c) {
            case 224: {
                return '\u00c0';
            }
            case 225: {
                return '\u00c1';
            }
            case 228: {
                return '\u00c4';
            }
            case 232: {
                return '\u00c8';
            }
            case 233: {
                return '\u00c9';
            }
            case 236: {
                return '\u00cc';
            }
            case 237: {
                return '\u00cd';
            }
            case 241: {
                return '\u00d1';
            }
            case 242: {
                return '\u00d2';
            }
            case 243: {
                return '\u00d3';
            }
            case 246: {
                return '\u00d6';
            }
            case 249: {
                return '\u00d9';
            }
            case 250: {
                return '\u00da';
            }
            case 252: {
                return '\u00dc';
            }
        }
        return Character.toUpperCase(c);
    }
}
