import com.nokia.mid.ui.DeviceControl;
import com.nokia.mid.ui.FullCanvas;

import java.io.DataInputStream;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

/**
 * Application main canvas.
 *
 * Extends the Nokia FullCanvas, handles all game states,
 * and implements Runnable for the 16fps frame loop.
 * State machine: splash → menu → game, settings, scores, etc.
 */
final class GameCanvas extends FullCanvas implements Runnable, CommandListener
{
    /**
     * This one instance is both the displayed canvas and the Runnable queued by callSerially.
     */
    static final GameCanvas instance = new GameCanvas();
    static Display display;
    static boolean busy;

    // Key state
    static int keysPressed;
    static int keysHeld;
    static int keysReleased;
    static int softKeyPressed;

    // Softkey commands
    static Command leftCommand;
    static Command rightCommand;

    // State machine
    static byte state;
    static byte messageIndex;        // string index of the waiting message
    static boolean messageShown;     // true after first paint of waitingMessage
    static byte nextState;           // deferred state change target

    static int timer;
    static long lastFrameTime;

    /** Acquire the display and show the splash screen */
    static final void initDisplay()
    {
        display = Display.getDisplay(GameResources.app);
        DeviceControl.setLights(0, 100);
        changeState((byte) 2);  // splash
    }

    static final void showCanvas()
    {
        // busy is cleared before the canvas becomes current, so the next paint restarts the frame
        // chain.
        busy = false;
        display.setCurrent(instance);
    }

    static final void markBusy()
    {
        busy = true;
    }

    static final void pause()
    {
        busy = true;
    }

    // ---- State management ----

    /** Enter a new state — allocate resources, configure menus */
    static final void enterState(byte newState)
    {
        switch (newState)
        {
        case 2: // splash
            // 40 frames at about 62 ms is roughly 2.5 seconds before the splash moves on.
            timer = 40;
            GameResources.loadImage(69);
            GameResources.loadText(6);
            GameResources.loadText(7);
            GameResources.finishLoading();
            break;
        case 16: // app exit
            try
            {
                GameResources.app.destroyApp(true);
            }
            catch (Exception ex) {}
            // Exit returns early, skipping clearScreen and the item setup below.
            return;
        case 3: // name input at start-up
        case 10: // name input from settings
            MenuScreen.setScreen((byte) 21, (byte) 3);
            // This must follow setScreen(..., 3): setInputText acts only in mode 3 and needs the
            // buffer and charset that setScreen creates.
            MenuScreen.setInputText(GameResources.playerName);
            break;
        case 4: // main menu
            MenuScreen.setScreen((byte) 5, (byte) 0);
            break;
        case 6: // scores menu
            MenuScreen.setScreen((byte) 16, (byte) 1);
            break;
        case 7: // high scores
        {
            MenuScreen.setScreen((byte) 17, (byte) 2);
            int num = 1;
            GameResources.openRecords();
            // nextRecord returns -1 after the last record. Each record wraps into name, score and
            // a blank spacer line.
            while (GameResources.nextRecord() != -1)
            {
                MenuScreen.addWrappedItem(new StringBuffer()
                                          .append(num++).append(". ").append(GameResources.recordName)
                                          .append("|").append(GameResources.recordScore).append("||")
                                          .toString());
            }
        }
        break;
        case 8: // online scores
            MenuScreen.setScreen((byte) 18, (byte) 2);
            break;
        case 9: // settings
            MenuScreen.setScreen((byte) 20, (byte) 1);
            break;
        case 5: // game
            ScrollLevel.initialize();
            break;
        case 11: // language selection
            MenuScreen.setScreen((byte) 23, (byte) 1);
            break;
        case 12: // about
            MenuScreen.setScreen((byte) 27, (byte) 2);
            break;
        case 13: // registration
            MenuScreen.setScreen((byte) 29, (byte) 2);
            break;
        case 15: // unregistered notice
            MenuScreen.setScreen((byte) 8, (byte) 4);
            break;
        }

        // Clear UI and trigger GC before populating new screen
        GameResources.clearScreen();
        System.gc();

        // Now add list items
        switch (newState)
        {
        case 3: // name input at start-up
        case 10: // name input from settings
            MenuScreen.setSoftKeys();
            break;
        case 4: // main menu
            MenuScreen.setSoftKeys();
            MenuScreen.addItem(GameResources.strings[10]); // play
            MenuScreen.addItem(GameResources.strings[16]); // scores
            MenuScreen.addItem(GameResources.strings[20]); // settings
            MenuScreen.addItem(GameResources.strings[27]); // about
            MenuScreen.addItem(GameResources.strings[29]); // register
            MenuScreen.addItem(GameResources.strings[31]); // exit
            break;
        case 5: // game
            ScrollLevel.start();
            break;
        case 6: // scores menu
            MenuScreen.setSoftKeys();
            MenuScreen.addItem(GameResources.strings[17]); // highscores
            MenuScreen.addItem(GameResources.strings[18]); // online scores
            MenuScreen.addItem(GameResources.strings[1]); // cancel
            break;
        case 7: // high scores
            MenuScreen.setSoftKeys();
            break;
        case 8: // online scores
        {
            MenuScreen.setSoftKeys();
            StringBuffer url = new StringBuffer();
            url.append(GameResources.app.getAppProperty("EWGAMEURL"));
            url.append("/loadscore.php");
            String result;
            // A null result shows strings[19] instead of the list.
            if ((result = GameResources.fetchUrl(url.toString())) != null)
                MenuScreen.addWrappedItem(result.toUpperCase());
            else
                MenuScreen.addWrappedItem(GameResources.strings[19]); // download failed
        }
        break;
        case 9: // settings
            MenuScreen.setSoftKeys();
            MenuScreen.addItem(GameResources.strings[21]); // name
            // The toggle exists only when hasSaves is set, and it is then always item 1.
            if (GameResources.hasSaves)
            {
                MenuScreen.addItem(new StringBuffer().append(GameResources.strings[24])
                                   .append(' ')
                                   .append(GameResources.musicOn ? GameResources.strings[25] : GameResources.strings[26]).toString());
            }
            MenuScreen.addItem(GameResources.strings[23]); // language
            MenuScreen.addItem(GameResources.strings[1]); // cancel
            break;
        case 11: // language selection
            MenuScreen.setSoftKeys();
            try
            {
                DataInputStream dis = new DataInputStream(
                                          instance.getClass().getResourceAsStream("/text.pak"));
                byte languageCount = dis.readByte();
                dis.readShort(); // length (unused)
                for (int i = 0; i < languageCount; ++i)
                {
                    dis.readUTF(); // language key
                    int entrySize = dis.readInt(); // remaining header bytes
                    String langName = dis.readUTF(); // language name
                    MenuScreen.addItem(langName);
                    // This is the same text.pak walk as in MenuScreen.handleInput; both must agree
                    // on the layout.
                    dis.skipBytes(entrySize - GameResources.utf8Length(langName));
                }
                dis.close();
            }
            catch (Exception ex) {}
            break;
        case 12: // about
            MenuScreen.setSoftKeys();
            MenuScreen.addWrappedItem(GameResources.strings[28]);
            break;
        case 13: // registration
            MenuScreen.setSoftKeys();
            MenuScreen.addWrappedItem(GameResources.strings[30]);
            break;
        case 15: // unregistered notice
            // The notice sets its own softkeys: left returns to the main menu and right goes to
            // the registration check (see processInput, state 15).
            MenuScreen.addWrappedItem(GameResources.strings[9]);
            addCommand(GameResources.strings[4], 1);
            addCommand(GameResources.strings[3], 2);
            break;
        }
    }

    /** Transition to a new state (deferred via waitingMessage if needed) */
    static final void changeState(byte newState)
    {
        goToState(newState, (byte) -1);
    }

    /** Transition with optional message */
    static final void goToState(byte next, byte message)
    {
        if (message != -1)
        {
            // The message index and the target are stored, and state 1 shows strings[message] in a
            // box. Once that box has been painted, updateState calls changeState(nextState), so
            // the message is on screen before the target's enterState runs.
            messageIndex = message;
            nextState = next;
            // Show waiting message first
            leaveState((byte) 1);
            enterState((byte) 1);
            state = 1;
            messageShown = false;
        }
        else
        {
            // state is assigned only after leaving and entering, so leaveState switches on the old
            // state, and enterState also runs while state still holds it.
            leaveState(next);
            enterState(next);
            state = next;
        }
    }

    /** Deallocate resources of the current state */
    static final void leaveState(byte newState)
    {
        switch (state)
        {
        case 3: // name input at start-up
        case 10: // name input from settings
        case 4: // main menu
        case 6: // scores menu
        case 7: // high scores
        case 8: // online scores
        case 9: // settings
        case 11: // language selection
        case 12: // about
        case 13: // registration
        case 15: // unregistered notice
            MenuScreen.reset(false);
            break;
        case 5: // game level
            ScrollLevel.release();
        }

        // Entering the game also frees the menu buffers and images; other transitions keep them.
        if (newState == 5) // entering game resets menu data
            MenuScreen.reset(true);

        clearCommands();
        GameResources.resetTimers();
        System.gc();
    }

    // ---- Input ----

    /** Process input state for current screen */
    static final void processInput()
    {
        // Clear released keys
        keysHeld &= ~keysReleased;

        switch (state)
        {
        case 2: // splash — fire skips it
            if ((keysPressed & 256) != 0)
            {
                // This branching matches the splash timeout in updateState; keep both the same.
                // The second argument is a string index for the waiting message.
                if (GameResources.hasRecord)
                    goToState((byte) 3, (byte) 6); // name input
                else if (GameResources.hasSaves & GameResources.musicOn)
                    goToState((byte) 14, (byte) 7); // registration check
                else
                    goToState((byte) 4, (byte) 6); // main menu
            }
            break;

        case 3:
        case 4:
        case 6:
        case 7:
        case 8:
        case 9:
        case 10:
        case 11:
        case 12:
        case 13:
            // Menu navigation handled by MenuScreen
            MenuScreen.handleInput();
            break;
        case 5:
            // Gameplay handled by ScrollLevel
            ScrollLevel.handleInput();
            break;
        case 15:
            if ((softKeyPressed & 1) != 0)
                changeState((byte) 4); // return to main menu
            else if ((softKeyPressed & 2) != 0)
                goToState((byte) 14, (byte) 7);
        }

        // Clear for next frame
        softKeyPressed = 0;
        // These one-frame flags are cleared every run, even while busy, so presses made while busy
        // are discarded.
        keysReleased = 0;
        keysPressed = 0;
    }

    // ---- Update ----

    /** Update state machine         */
    static final void updateState()
    {
        switch (state)
        {
        case 1: // waitingMessage
            // After first paint, transition to nextState
            if (messageShown)
            {
                // changeState passes no message, so this does not return to state 1.
                changeState(nextState);
                return;
            }
            break;

        // Splash: countdown
        case 2:
            --timer;
            if (timer <= 0)
            {
                if (GameResources.hasRecord)
                    goToState((byte) 3, (byte) 6); // name input
                else if (GameResources.hasSaves & GameResources.musicOn)
                    goToState((byte) 14, (byte) 7); // registration check
                else
                    goToState((byte) 4, (byte) 6); // main menu
            }
            break;

        case 5: // gameplay
            ScrollLevel.update();
            return;

        case 14: // registration check
            // State 14 has no enterState or paint case; it resolves on its first update.
            if (!GameResources.isRegistered())
                goToState((byte) 15, (byte) 6); // unregistered notice
            else
                goToState((byte) 4, (byte) 6); // main menu
            break;
        }
    }

    // ---- Paint ----

    /** Draw the current state and the softkey labels */
    public final void paint(Graphics g)
    {
        int textWidth;
        int x;

        switch (state)
        {
        case 1: // waitingMessage
        {
            textWidth = GameResources.textWidth(GameResources.strings[messageIndex]);
            // The box is the text width plus 16, centred on x 104, with the text drawn 8 pixels
            // in.
            x = 104 - textWidth / 2 - 8;

            g.setColor(2768679);
            g.fillRect(x, 96, textWidth + 16, 32);
            g.setColor(5472079);
            g.drawRect(x + 1, 97, textWidth + 16 - 3, 29);
            GameResources.drawText(g, GameResources.strings[messageIndex],
                                   x + 8, 104);
            // Set after drawing, so updateState leaves state 1 only once the message has been
            // shown.
            messageShown = true;
            break;
        }

        // Active menu states
        case 3:
        case 4:
        case 6:
        case 7:
        case 8:
        case 9:
        case 10:
        case 11:
        case 12:
        case 13:
        case 15:
            MenuScreen.drawScreen(g);
            break;

        // Splash — draw logo image
        case 2:
            g.drawImage(GameResources.images[69], 0, 0, 20);
            break;

        // Gameplay scene
        case 5:
            ScrollLevel.render(g);
            break;
        }

        // Softkey labels
        if (leftCommand != null)
            GameResources.drawText(g, leftCommand.getLabel(), 1, 191);
        if (rightCommand != null)
            GameResources.drawText(g, rightCommand.getLabel(),
                                   208 - GameResources.textWidth(rightCommand.getLabel()) - 1, 191);

        // The frame loop is a chain: paint queues run, and run repaints. While busy, run skips the
        // repaint and the chain stops until the canvas is painted again.
        display.callSerially(instance);
    }

    // ---- Frame loop ----

    public final void run()
    {
        // 16fps — sleep until 62ms has elapsed

        long elapsed = System.currentTimeMillis() - lastFrameTime;
        // Yields until 62 ms have passed since the last frame, about 16 frames per second.
        while (elapsed < 62)
        {
            Thread.yield();
            elapsed = System.currentTimeMillis() - lastFrameTime;
        }

        lastFrameTime = System.currentTimeMillis();
        processInput();
        if (!busy)
        {
            updateState();
            repaint();
        }
    }

    // ---- Input callbacks ----

    protected final void keyPressed(int keyCode)
    {
        // Softkeys: code -6 = left, -7 = right
        if (keyCode == -6)
            softKeyPressed = 1;
        else if (keyCode == -7)
            softKeyPressed = 2;
        else
        {
            // The bit index is the game action, so keys without an action set bit 0.
            keysPressed |= 1 << getGameAction(keyCode);
            keysHeld |= 1 << getGameAction(keyCode);
        }
    }

    protected final void keyReleased(int keyCode)
    {
        keysReleased |= 1 << getGameAction(keyCode);
    }

    // ---- Softkey commands ----

    public final void commandAction(Command cmd, Displayable displayable)
    {
        // Commands map to the same codes as the raw softkeys, so both input paths act alike.
        if (cmd == leftCommand)
            softKeyPressed = 1;
        else if (cmd == rightCommand)
            softKeyPressed = 2;
    }

    // ---- Helpers ----

    static final void addCommand(String label, int type)
    {
        Command cmd = new Command(label, Command.SCREEN, type);
        // type is also passed as the Command priority. 1 replaces the left command and any other
        // value replaces the right one.
        if (type == 1)
            leftCommand = cmd;
        else
            rightCommand = cmd;

    }

    static final void clearCommands()
    {
        leftCommand = rightCommand = null;
    }
}
