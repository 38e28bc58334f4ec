/*
 * Holds every menu panel and the selection state that drawing and key handling share. Each show
 * method sets a screen id, and that id picks the current panel. moveUp and moveDown walk the
 * selected index with wrap-around and copy the item's action code into selectedAction. MenuPanel
 * matches that code to choose the row to highlight. MenuPanel and MenuItem read scrollY and
 * scrollX to offset rows, and pulseHighlight changes the bar brightness each time a selected row
 * is drawn.
 */
import javax.microedition.lcdui.Graphics;

public final class GameMenu implements GameTexts
{
    private MenuPanel mainMenu = null;
    private MenuPanel exitConfirm = null;
    private MenuPanel pauseMenu = null;
    private MenuPanel exitToMenuConfirm = null;
    private MenuPanel settingsMenu = null;
    private MenuPanel gameSettingsMenu = null;
    private MenuPanel soundOptionsMenu = null;
    private MenuPanel vibrationOptionsMenu = null;
    private MenuPanel loadGameMenu = null;
    /**
     * The panel that drawMenu, the scroll checks and the move methods act on. It is null only
     * until the constructor's first showScreen.
     */
    public MenuPanel currentMenu = null;
    /**
     * Vertical offset added to every row. At 0 the first row is shown; a negative value moves rows
     * up, and here it is set in multiples of the 14-pixel row height.
     */
    public int scrollY = 0;
    /**
     * Horizontal offset for the highlight bar and tick boxes. This class only ever resets it to 0.
     */
    public int scrollX = 0;
    public int selectedIndex;
    /**
     * Action code of the selected item. Rows are highlighted by matching this code, not by their
     * index.
     */
    public int selectedAction;
    /**
     * Screen id from 0 to 8, as mapped in showScreen. MenuPanel draws tick boxes on screens 7 and
     * 8.
     */
    public int screenId;
    /**
     * Blue level of the highlight bar, which pulseHighlight keeps within 0 to 255.
     */
    public int highlightBrightness = 255;
    public int highlightStep = 15;

    public GameMenu(GameScreen screen)
    {
        // Rows sit 14 pixels apart starting at y 18, which matches the 14-pixel row height
        // MenuPanel uses when it works out scrolling.
        MenuItem[] items = new MenuItem[] {new MenuItem(64, 18, "No", this, 0), new MenuItem(64, 32, "Yes", this, 1)};
        this.exitConfirm = new MenuPanel("Exit Game", 15790130, items, this);
        items = new MenuItem[] {new MenuItem(64, 18, "Continue", this, 0), new MenuItem(64, 32, "Settings", this, 5), new MenuItem(64, 46, "Exit", this, 7)};
        this.pauseMenu = new MenuPanel("Pause Menu", 15790130, items, this);
        items = new MenuItem[] {new MenuItem(64, 18, "No", this, 0), new MenuItem(64, 32, "Yes", this, 1)};
        this.exitToMenuConfirm = new MenuPanel("Exit to Menu", 15790130, items, this);
        items = new MenuItem[] {new MenuItem(64, 18, "Sound Options", this, 0), new MenuItem(64, 32, "Vibration Options", this, 1)};
        MenuItem[] altItems = new MenuItem[] {new MenuItem(64, 18, "Sound Options", this, 0), new MenuItem(64, 32, "Vibration Options", this, 1)};
        this.settingsMenu = new MenuPanel("Settings", 15790130, items, this);
        this.gameSettingsMenu = new MenuPanel("Settings", 15790130, altItems, this);
        // The first row carries action 1, so matching on the action code ties the "on" row to an
        // enabled setting whatever the row order.
        items = new MenuItem[] {new MenuItem(64, 18, "sound on", this, 1), new MenuItem(64, 32, "sound off", this, 0)};
        altItems = new MenuItem[] {new MenuItem(64, 18, "vibration on", this, 1), new MenuItem(64, 32, "vibration off", this, 0)};
        this.soundOptionsMenu = new MenuPanel("Sound Options", 15790130, items, this);
        this.vibrationOptionsMenu = new MenuPanel("Vibration Options", 15790130, altItems, this);
        MenuItem[] mainItems;

        if (this.settingsMenu != null && this.gameSettingsMenu != null)
        {
            // Eight rows reach y 116, past the last visible row start below 114. This panel is
            // therefore one row taller than the screen, and MenuPanel gives it extraRows 1.
            mainItems = new MenuItem[] {new MenuItem(64, 18, "Level Mode", this, 0), new MenuItem(64, 32, "Arcade Mode", this, 1), new MenuItem(64, 46, "Timed Mode", this, 2), new MenuItem(64, 60, "Instructions", this, 3), new MenuItem(64, 74, "High Scores", this, 4), new MenuItem(64, 88, "Settings", this, 5), new MenuItem(64, 102, "About", this, 6), new MenuItem(64, 116, "Exit Game", this, 7)};
            this.mainMenu = new MenuPanel("Main Menu", 15790130, mainItems, this);
        }
        else
        {
            mainItems = new MenuItem[] {new MenuItem(64, 18, "Level Mode", this, 0), new MenuItem(64, 32, "Arcade Mode", this, 1), new MenuItem(64, 46, "Timed Mode", this, 2), new MenuItem(64, 60, "Instructions", this, 3), new MenuItem(64, 74, "High Scores", this, 4), new MenuItem(64, 102, "About", this, 6), new MenuItem(64, 116, "Exit Game", this, 7)};
            this.mainMenu = new MenuPanel("Main Menu", 15790130, mainItems, this);
        }

        MenuItem[] loadItems = new MenuItem[] {new MenuItem(64, 18, "No", this, 0), new MenuItem(64, 32, "Yes", this, 1)};
        this.loadGameMenu = new MenuPanel("Load Game", 15790130, loadItems, this);
        this.showMainMenu();
        // currentMenu was still null during the first showScreen, so selectedAction is only taken
        // from the main menu's first item here.
        this.resetSelection();
    }

    public final void showLoadGame()
    {
        this.showScreen(6);
    }

    public final void showMainMenu()
    {
        this.showScreen(0);
    }

    public final void showExitConfirm()
    {
        this.showScreen(1);
    }

    public final void showPauseMenu()
    {
        this.showScreen(2);
    }

    public final void showExitToMenu()
    {
        this.showScreen(3);
    }

    public final void showSettings()
    {
        this.showScreen(4);
    }

    public final void showGameSettings()
    {
        this.showScreen(5);
    }

    public final void showSoundOptions()
    {
        this.showScreen(7);
    }

    public final void showVibrationOptions()
    {
        this.showScreen(8);
    }

    private final void showScreen(int id)
    {
        this.resetSelection();
        this.screenId = id;
        // For an id outside 0 to 8, screenId changes but the previous panel stays current.
        switch (this.screenId)
        {
            case 0:
                this.currentMenu = this.mainMenu;
                return;
            case 1:
                this.currentMenu = this.exitConfirm;
                return;
            case 2:
                this.currentMenu = this.pauseMenu;
                return;
            case 3:
                this.currentMenu = this.exitToMenuConfirm;
                return;
            case 4:
                this.currentMenu = this.settingsMenu;
                return;
            case 5:
                this.currentMenu = this.gameSettingsMenu;
                return;
            case 6:
                this.currentMenu = this.loadGameMenu;
                return;
            case 7:
                this.currentMenu = this.soundOptionsMenu;
                return;
            case 8:
                this.currentMenu = this.vibrationOptionsMenu;
            default:
                break;
        }
    }

    public final boolean canScrollUp()
    {
        return this.currentMenu.canScrollUp();
    }

    public final boolean canScrollDown()
    {
        return this.currentMenu.canScrollDown();
    }

    public final void drawMenu(Graphics g, BitmapFont font)
    {
        this.currentMenu.drawPanel(g, font);
    }

    public final void moveUp()
    {
        --this.selectedIndex;

        // Main menu example: moving up from row 0 selects row 7 and sets scrollY to -14. The row
        // at 116 then draws at 102, and the row at 18 falls to 4 and is hidden.
        if (this.selectedIndex < 0)
        {
            // Wrap to the last item and scroll so it is visible
            this.selectedIndex = this.currentMenu.items.length - 1;

            if (this.canScrollDown())
            {
                this.scrollY = -(14 * this.currentMenu.extraRows);
            }
        }

        this.selectedAction = this.currentMenu.items[this.selectedIndex].action;
    }

    public final void moveDown()
    {
        ++this.selectedIndex;

        // Moving down past the last row returns to row 0 and also clears both scroll offsets.
        if (this.selectedIndex > this.currentMenu.items.length - 1)
        {
            this.resetSelection();
        }
        else
        {
            this.selectedAction = this.currentMenu.items[this.selectedIndex].action;
        }
    }

    public final void resetSelection()
    {
        this.scrollX = 0;
        this.scrollY = 0;
        this.selectedIndex = 0;

        // Before any panel is shown, only the index and the offsets are reset.
        if (this.currentMenu != null)
        {
            this.selectedAction = this.currentMenu.items[this.selectedIndex].action;
        }
    }

    public final void pulseHighlight()
    {
        // Bounces between 0 and 255 in steps of 15, and 255 is exactly 17 steps. From 255, adding
        // 15 gives 270, so the step flips and the value returns to 255; at the other end, -15
        // flips it back to 0.
        this.highlightBrightness += this.highlightStep;

        if (this.highlightBrightness > 255 || this.highlightBrightness < 0)
        {
            this.highlightStep = -this.highlightStep;
            this.highlightBrightness += this.highlightStep;
        }
    }
}
