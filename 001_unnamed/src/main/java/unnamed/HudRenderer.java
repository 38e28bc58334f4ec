package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Everything drawn in 2D: the first prompt, the sound choice, loading screens, logos, the menus
 * (main 8, pause 10, interrupted 11), the race overlay and the end screen. Texts come from
 * /res/cUItext_<lang>.bin by id.
 */
public final class HudRenderer extends HudBase {

	/** Id of the main menu, the menu of state 8. */
	public static int MENU_ID = 8;

	/** Text ids. */
	static final int T_YES = 0, T_NO = 1, T_SOUND_ON = 2, T_SOUND_OFF = 3, T_RACE = 4, T_SOUND = 5, T_QUIT = 6,
			T_RESUME = 7, T_MAIN_MENU = 8, T_LAP = 9, T_POSITION = 10, T_RACE_OVER = 11, T_PRESS = 12,
			T_LOADING = 13, T_PAUSED = 14, T_ON = 15, T_OFF = 16, T_SPEED = 17, T_PROMPT = 23, T_INTRO = 345;

	static final int TEXT_COUNT = 346;

	/** Sprite sheets of the HUD, loaded with the main group. */
	static final long[] SHEET_KEYS = { 26319119742619L, 39736601269407L };

	static final String[] LANGUAGES = { "en", "fr", "it", "de", "es", "nl", "pt" };

	private GameScreen screen;

	private TextEntry[] texts;

	private Font font;

	/** The menu shown in states 8, 10 and 11. */
	public int menuId;

	/** Selected line of the current menu or choice. */
	public int selection;

	/** Index of the chosen race, a row of GameScreen.raceKeys. */
	public int race;

	private int menuLines;

	private int loadingText;

	private int frames;

	public final void init(GameScreen screen, int menuLines, int menuId) {
		this.screen = screen;
		this.menuLines = menuLines;
		this.menuId = menuId;
		selection = 1;
		font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
		texts = new TextEntry[TEXT_COUNT];
		Assets.loader.loadTexts(texts, language(), TEXT_COUNT);
		panels = new Panel[12];
		for (int i = 0; i < panels.length; i++) {
			panels[i] = new Panel(i);
		}
		loadingText = T_LOADING;
	}

	public final void destroy() {
		sprites = null;
		panels = null;
		texts = null;
		screen = null;
	}

	private static int language() {
		String l = System.getProperty("microedition.locale");
		for (int i = 0; l != null && i < LANGUAGES.length; i++) {
			if (l.startsWith(LANGUAGES[i])) {
				return i;
			}
		}
		return 0;
	}

	private String text(int id) {
		return texts[id] == null ? "" : texts[id].text;
	}

	public final void showMenu(int id) {
		menuId = id;
		selection = 0;
	}

	/** The text shown under the progress bar of the main load. */
	public final void showIntro(int textId) {
		loadingText = textId;
	}

	/** Called when the main group has loaded: later loading screens say "loading" and the HUD sprites are ready. */
	public final void showLoading() {
		loadingText = T_LOADING;
		sprites = new SpriteSheet[SHEET_KEYS.length];
		for (int i = 0; i < sprites.length; i++) {
			sprites[i] = Assets.loader.getSprite(SHEET_KEYS[i]);
		}
		index = 0;
	}

	/**
	 * Loading screen: the image in the upper part, a bar filled to progress percent below it.
	 */
	public final void drawImage(Graphics g, Image img, int progress) {
		int w = screen.screenWidth, h = screen.screenHeight;
		g.setColor(0);
		g.fillRect(0, 0, w, h);
		if (img != null) {
			g.drawImage(img, w / 2, h / 3, Graphics.HCENTER | Graphics.VCENTER);
		}
		int bw = w - 40, by = h * 3 / 4;
		g.setColor(0xFFFFFF);
		g.drawRect(20, by, bw, 8);
		g.fillRect(22, by + 2, (bw - 3) * Math.max(0, Math.min(progress, 100)) / 100, 5);
		g.setFont(font);
		g.drawString(text(loadingText), w / 2, by + 14, Graphics.HCENTER | Graphics.TOP);
	}

	/**
	 * A logo centred on a background colour; true once it has been shown for the given number of
	 * frames.
	 */
	public final boolean drawImage(Graphics g, Image img, int colour, int count) {
		g.setColor(colour);
		g.fillRect(0, 0, screen.screenWidth, screen.screenHeight);
		if (img != null) {
			g.drawImage(img, screen.screenWidth / 2, screen.screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
		}
		if (++frames >= count) {
			frames = 0;
			return true;
		}
		return false;
	}

	/**
	 * A question with two answers on the soft keys: 1 for yes (left soft key or FIRE), 0 for no
	 * (right soft key), -1 while unanswered.
	 */
	public final int drawButtons(Graphics g, int textId, int keys) {
		clear(g);
		g.drawString(text(textId), screen.screenWidth / 2, screen.screenHeight / 2, Graphics.HCENTER | Graphics.BASELINE);
		drawSoftKeys(g, T_YES, T_NO);
		if ((keys & 0x110) != 0) {
			return 1;
		}
		if ((keys & 0x200) != 0) {
			return 0;
		}
		return -1;
	}

	/**
	 * The sound choice: line 0 sound off, line 1 sound on. Returns the line confirmed, or -1.
	 */
	public final int drawMenu(Graphics g, int keys) {
		selection = move(selection, 2, keys);
		clear(g);
		drawLines(g, T_SOUND, new int[] { T_SOUND_OFF, T_SOUND_ON }, null);
		if ((keys & 0x110) != 0) {
			int o = selection;
			selection = 0;
			return o;
		}
		return -1;
	}

	/**
	 * Menu logic of states 8, 10 and 11.
	 */
	public final void tick(int keys) {
		if (menuId == MENU_ID) {
			selection = move(selection, menuLines, keys);
			if (selection == 0) {
				if ((keys & 0x4) != 0) {
					race = (race + GameScreen.raceKeys.length - 1) % GameScreen.raceKeys.length;
				}
				if ((keys & 0x8) != 0) {
					race = (race + 1) % GameScreen.raceKeys.length;
				}
			}
			if ((keys & 0x110) != 0) {
				switch (selection) {
					case 0:
						if (Assets.loader.begin(GameScreen.raceKeys[race]) == 0) {
							Assets.loader.appendKeys(GameScreen.spriteKeys);
							GameEngine.sound.stop(0);
							screen.state = 13;
							screen.stateChanged = true;
						}
						break;
					case 1:
						GameEngine.buttonState[0] = GameEngine.buttonState[1] = 1 - GameEngine.buttonState[1];
						if (GameEngine.buttonState[1] == 0) {
							GameEngine.sound.stop(0);
						}
						break;
					case 2:
						screen.state = 1;
						break;
				}
			}
		} else {
			// 10: resume or leave the race; 11: resume the main menu.
			selection = move(selection, menuId == 10 ? 2 : 1, keys);
			if ((keys & 0x310) != 0) {
				if (selection == 0 || (keys & 0x200) != 0) {
					screen.subState = 3;
					screen.state = menuId == 10 ? 9 : 8;
				} else {
					GameEngine.running = 0;
					GameEngine.track.release();
					screen.subState = 0;
					screen.state = 8;
					Transition.loadBlock();
				}
				showMenu(MENU_ID);
			}
		}
	}

	/** Draws the menu of states 8, 10 and 11. */
	public final void drawMenu(Graphics g) {
		clear(g);
		if (menuId == MENU_ID) {
			drawLines(g, -1, new int[] { T_RACE, T_SOUND, T_QUIT },
					new String[] { " " + (race + 1), " " + text(GameEngine.buttonState[1] != 0 ? T_ON : T_OFF), "" });
		} else if (menuId == 10) {
			drawLines(g, T_PAUSED, new int[] { T_RESUME, T_MAIN_MENU }, null);
		} else {
			drawLines(g, T_PAUSED, new int[] { T_RESUME }, null);
		}
	}

	/** Race overlay: lap and place at the top, the player's speed at the bottom. */
	public final void draw(Graphics g) {
		PlayerX p = GameEngine.player;
		g.setFont(font);
		g.setColor(0xFFFFFF);
		g.drawString(text(T_LAP) + " " + Math.min(Math.max(p.lap, 1), PlayerX.LAPS) + "/" + PlayerX.LAPS, 2, 2,
				Graphics.LEFT | Graphics.TOP);
		g.drawString(text(T_POSITION) + " " + p.position + "/" + PlayerX.CARS, screen.screenWidth - 2, 2,
				Graphics.RIGHT | Graphics.TOP);
		if (p.cars.length > PlayerX.PLAYER) {
			int mph = (int) (p.cars[PlayerX.PLAYER].getSpeed() / 0.447f);
			g.drawString(mph + " " + text(T_SPEED), screen.screenWidth - 2, screen.screenHeight - 2,
					Graphics.RIGHT | Graphics.BOTTOM);
		}
	}

	/** End screen of a race (state 12). */
	public final void drawTitle(Graphics g) {
		clear(g);
		g.drawString(text(T_RACE_OVER), screen.screenWidth / 2, screen.screenHeight / 3, Graphics.HCENTER | Graphics.TOP);
		g.drawString(text(T_POSITION) + " " + GameEngine.player.position + "/" + PlayerX.CARS, screen.screenWidth / 2,
				screen.screenHeight / 2, Graphics.HCENTER | Graphics.TOP);
		g.drawString(text(T_PRESS), screen.screenWidth / 2, screen.screenHeight * 3 / 4, Graphics.HCENTER | Graphics.TOP);
	}

	private static int move(int sel, int lines, int keys) {
		if ((keys & 0x1) != 0) {
			sel = (sel + lines - 1) % lines;
		}
		if ((keys & 0x2) != 0) {
			sel = (sel + 1) % lines;
		}
		return sel;
	}

	private void clear(Graphics g) {
		g.setColor(0);
		g.fillRect(0, 0, screen.screenWidth, screen.screenHeight);
		g.setFont(font);
		g.setColor(0xFFFFFF);
	}

	private void drawLines(Graphics g, int title, int[] lines, String[] values) {
		int x = screen.screenWidth / 2, lh = font.getHeight() + 6;
		int y = (screen.screenHeight - lines.length * lh) / 2;
		if (title >= 0) {
			g.setColor(0xFFFFFF);
			g.drawString(text(title), x, y - 2 * lh, Graphics.HCENTER | Graphics.TOP);
		}
		for (int i = 0; i < lines.length; i++) {
			String s = text(lines[i]) + (values == null ? "" : values[i]);
			if (i == selection) {
				g.setColor(0x357DD2);
				g.fillRect(8, y + i * lh - 2, screen.screenWidth - 16, lh - 2);
			}
			g.setColor(0xFFFFFF);
			g.drawString(s, x, y + i * lh, Graphics.HCENTER | Graphics.TOP);
		}
	}

	private void drawSoftKeys(Graphics g, int left, int right) {
		int y = screen.screenHeight - 2;
		g.drawString(text(left), 2, y, Graphics.LEFT | Graphics.BOTTOM);
		g.drawString(text(right), screen.screenWidth - 2, y, Graphics.RIGHT | Graphics.BOTTOM);
	}
}
