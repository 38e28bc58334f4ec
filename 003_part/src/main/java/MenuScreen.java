import java.io.DataInputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Generic scrolling list / text-input screen.
 *
 * Used for the menus, settings, high-scores lists, name input, language selection, etc.
 * Modes 0-2 and 4 show lists of text, mode 3 is an eight-character input field.
 */
final class MenuScreen
{
    // Mode constants
    static byte mode;          // 0=main menu, 1=submenu, 2=scrolling text, 3=input field, 4=centred text
    /**
     * Index into GameResources.strings for the heading that drawScreen centres at the top.
     */
    static byte titleIndex;

    // List mode state
    static Vector items;
    /**
     * In modes 0 and 1 this is the selected item; in mode 2 it moves one-for-one with
     * scrollOffset, so it counts lines scrolled rather than marking a selection.
     */
    static byte cursor;
    static byte scrollOffset;

    // Text input state
    static StringBuffer inputBuffer;
    static String charset;     // space, upper-case letters (with accented forms) and digits
    static byte inputPos;      // 0-7
    static byte charIndex;     // index into charset

    /** Initialize screen with a title and mode */
    static final void setScreen(byte title, byte mode)
    {
        // Screen type determines title and layout
        MenuScreen.mode = mode;
        titleIndex = title;
        switch (mode)
        {
        case 0: // main menu
        case 1: // submenu
        case 2: // scrolling text
        case 4: // message
            scrollOffset = (byte) (cursor = 0);
            break;
        case 3: // input
            inputBuffer = new StringBuffer(8);
            // charIndex and the loops over charset use byte counters, so charset must stay under
            // 128 characters.
            charset = " A\u00C4\u00C0\u00C1\u00C2\u00C3\u00C5\u00C6BC\u00C7DE\u00C8\u00C9\u00CA\u00CBFGHI\u00CC\u00CD\u00CE\u00CFJKLMN\u00D1O\u00D6\u00D2\u00D3\u00D4\u00D5PQRSTU\u00DC\u00D9\u00DA\u00DBVWXY\u00DDZ0123456789";
            inputPos = 0;
        }

        GameResources.loadImage(61); // background
        GameResources.loadImage(64); // banner
        GameResources.loadImage(63); // item button
        GameResources.loadImage(62); // right-hand strip
        GameResources.loadImage(65); // cursor
        GameResources.loadImage(60); // scroll up arrow
        GameResources.loadImage(59); // scroll down arrow
        GameResources.loadImage(58);
        GameResources.loadImage(68); // input cell marker above
        GameResources.loadImage(67); // input cell marker below

        GameResources.keepImage(61, true);
        GameResources.keepImage(64, true);
        GameResources.keepImage(63, true);
        GameResources.keepImage(62, true);
        GameResources.keepImage(65, true);
        GameResources.keepImage(60, true);
        GameResources.keepImage(59, true);
        GameResources.keepImage(58, true);
        GameResources.keepImage(68, true);
        GameResources.keepImage(67, true);

        // Mark every slot as enabled
        for (int i = 0; i < GameResources.enabled.length; i++)
            GameResources.enabled[i] = true;

        GameResources.finishLoading();
    }

    /** Set left/right soft key labels based on screen type */
    static final void setSoftKeys()
    {
        // Type 1 becomes the left softkey and type 2 the right one; handleInput treats left as
        // back and right as confirm. The unregistered notice (mode 4) sets its own commands
        // instead.
        switch (mode)
        {
        case 0: // main menu
            GameCanvas.addCommand(GameResources.strings[0], 2);
            GameCanvas.addCommand(GameResources.strings[31], 1);
            break;
        case 1: // submenu
            GameCanvas.addCommand(GameResources.strings[0], 2);
            GameCanvas.addCommand(GameResources.strings[1], 1);
            break;
        case 2: // scrolling text
            GameCanvas.addCommand(GameResources.strings[1], 1);
            break;
        case 3: // input
            GameCanvas.addCommand(GameResources.strings[0], 2);
        }
    }

    /** Clear the list and commands; with full, also drop the buffers and images */
    static final void reset(boolean full)
    {
        // A partial reset empties the list and buffer but keeps them for the next screen; a full
        // reset also nulls them, and addItem and setScreen recreate them when needed.
        GameCanvas.clearCommands();
        if (items != null) items.setSize(0);
        if (inputBuffer != null) inputBuffer.setLength(0);

        if (full)
        {
            charset = null;
            inputBuffer = null;
            items = null;

            GameResources.keepImage(61, false);
            GameResources.keepImage(64, false);
            GameResources.keepImage(63, false);
            GameResources.keepImage(62, false);
            GameResources.keepImage(65, false);
            GameResources.keepImage(60, false);
            GameResources.keepImage(59, false);
            GameResources.keepImage(68, false);
            GameResources.keepImage(67, false);
            GameResources.flushData();
        }
    }

    /** Handle D-pad / softkey input */
    static final void handleInput()
    {
        // Key bits are 1 << game action: UP 1 -> 2, LEFT 2 -> 4, RIGHT 5 -> 32, DOWN 6 -> 64, FIRE
        // 8 -> 256. Confirm is the right softkey or FIRE; back is the left softkey only.
        boolean fire = (GameCanvas.softKeyPressed & 2) != 0 || (GameCanvas.keysPressed & 256) != 0;
        boolean back = (GameCanvas.softKeyPressed & 1) != 0;

        switch (mode)
        {
        case 0: // main menu
        case 1: // submenu
            int maxVisible;
            if ((GameCanvas.keysPressed & 64) != 0) // down
            {
                if (cursor < items.size() - 1)
                {
                    ++cursor;
                    // Only two buttons are visible, so the view scrolls once the cursor passes
                    // scrollOffset + 1. With six items, moving to cursor 2 makes scrollOffset 1.
                    if (cursor > scrollOffset + 2 - 1)
                        ++scrollOffset;
                }
                return;
            }

            if ((GameCanvas.keysPressed & 2) != 0) // up
            {
                if (cursor > 0) --cursor;
                // The cursor is clamped at 0 first; scrollOffset then follows it up by one so the
                // selection stays in view.
                if (cursor < scrollOffset)
                {
                    --scrollOffset;
                    return;
                }
                return;
            }

            if (back)
            {
                if (mode == 0)
                {
                    GameCanvas.changeState((byte) 16); // exit
                    return;
                }
                // Back in a submenu is acted on only in states 6, 9 and 11; in any other state it
                // does nothing.
                switch (GameCanvas.state)
                {
                case 6: // scores menu
                case 9: // settings
                    GameCanvas.changeState((byte) 4);
                    return;
                case 11: // language select
                    GameCanvas.changeState((byte) 9);
                    return;
                }
                return;
            }

            if (fire)
            {
                String text = getSelectedText();
                switch (GameCanvas.state)
                {
                case 4: // main menu
                    // Items are matched by reference: addItem stores the strings[] element itself
                    // and String.toString returns that same object. A new menu entry must be added
                    // as that exact instance, not as an equal copy.
                    if (text == GameResources.strings[10]) // play
                        GameCanvas.goToState((byte) 5, (byte) 6);
                    else if (text == GameResources.strings[16]) // scores
                    {
                        // With both flags set the scores submenu opens; otherwise the high-score
                        // list opens directly. The back handler for state 7 mirrors this choice,
                        // so keep the two in step.
                        if (GameResources.hasSaves & GameResources.musicOn)
                            GameCanvas.changeState((byte) 6);
                        else
                            GameCanvas.goToState((byte) 7, (byte) 6);
                    }
                    else if (text == GameResources.strings[20]) // settings
                        GameCanvas.changeState((byte) 9);
                    else if (text == GameResources.strings[27]) // about
                        GameCanvas.changeState((byte) 12);
                    else if (text == GameResources.strings[29]) // register
                        GameCanvas.changeState((byte) 13);
                    else if (text == GameResources.strings[31]) // exit
                        GameCanvas.changeState((byte) 16);
                    break;

                case 6: // scores menu
                    if (text == GameResources.strings[17]) // highscores
                        GameCanvas.goToState((byte) 7, (byte) 6);
                    else if (text == GameResources.strings[18]) // online scores
                        GameCanvas.goToState((byte) 8, (byte) 6);
                    else if (text == GameResources.strings[1]) // cancel
                        GameCanvas.changeState((byte) 4);
                    break;

                case 9: // settings
                    if (text == GameResources.strings[21]) // name
                        GameCanvas.changeState((byte) 10);
                    else if (GameResources.strings[24] != null
                             && text.startsWith(GameResources.strings[24])) // toggle
                    {
                        // The toggle's label is built fresh in enterState (prefix, space, on/off
                        // text), so it cannot match by reference and is recognised by its prefix
                        // instead.
                        GameResources.musicOn = !GameResources.musicOn;
                        GameCanvas.changeState((byte) 9);
                        // Re-entering settings resets the cursor to 0, so it is set afterwards to
                        // keep the selection on the toggle, which is item 1 whenever it exists.
                        cursor = 1;
                    }
                    else if (text == GameResources.strings[1]) // cancel
                        GameCanvas.changeState((byte) 4);
                    else if (text == GameResources.strings[23]) // language
                        GameCanvas.changeState((byte) 11);
                    break;

                case 11: // language select — read text.pak for available languages
                    try
                    {
                        DataInputStream dis = new DataInputStream(
                                                  GameCanvas.instance.getClass().getResourceAsStream("/text.pak"));
                        // text.pak layout: a byte entry count, a short, then for each entry a UTF
                        // key, an int size, a UTF name and the rest of the entry.
                        // GameCanvas.enterState walks the same layout for state 11; both must
                        // agree.
                        byte languageCount = dis.readByte();
                        dis.readShort(); // length (unused)
                        for (byte i = 0; i < languageCount; ++i)
                        {
                            String langKey = dis.readUTF();
                            int entrySize = dis.readInt();
                            String langName = dis.readUTF();
                            if (text.equals(langName))
                            {
                                // The first entry whose name equals the selection wins; if none
                                // matches, textKey stays unchanged.
                                GameResources.textKey = langKey;
                                break;
                            }
                            dis.skipBytes(entrySize - GameResources.utf8Length(langName));
                        }
                        dis.close();
                    }
                    catch (Exception e)
                    {
                        // A read failure is only printed; the flush and the return to settings
                        // below still run.
                        e.printStackTrace();
                    }
                    GameResources.flushData();
                    GameCanvas.changeState((byte) 9);
                    break;
                }
                return;
            }
            break;

        case 2: // scrolling text (score lists, about, help)
            if ((GameCanvas.keysPressed & 64) != 0) // down
            {
                // At most seven lines show, so the last scroll position is size - 7. For example,
                // 10 lines allow cursor 0..3, and seven lines or fewer cannot scroll.
                maxVisible = Math.min(items.size(), 7);
                if (cursor < items.size() - maxVisible)
                {
                    ++scrollOffset;
                    ++cursor;
                }
                return;
            }

            if ((GameCanvas.keysPressed & 2) != 0) // up
            {
                if (cursor > 0)
                {
                    --scrollOffset;
                    --cursor;
                }
                return;
            }

            // Text screens close on the left softkey or FIRE; the right softkey is not checked
            // here.
            if (back || (GameCanvas.keysPressed & 256) != 0)
            {
                switch (GameCanvas.state)
                {
                case 7: // highscores list
                    if (GameResources.hasSaves & GameResources.musicOn)
                        GameCanvas.changeState((byte) 6);
                    else
                        GameCanvas.changeState((byte) 4);
                    break;

                case 8: // online scores
                    GameCanvas.changeState((byte) 6);
                    break;

                case 12: // about
                case 13: // register
                    GameCanvas.changeState((byte) 4);
                }
                return;
            }
            break;

        case 3: // text input
            if ((GameCanvas.keysPressed & 4) != 0 && inputPos > 0) // left
            {
                --inputPos;
                // After moving, charIndex is re-synced to the character under the new position so
                // up and down cycle from it. A character absent from charset leaves charIndex as
                // it was.
                for (byte ci = 0; ci < charset.length(); ++ci)
                    if (inputBuffer.charAt(inputPos) == charset.charAt(ci))
                        charIndex = ci;
                return;
            }

            if ((GameCanvas.keysPressed & 32) != 0 && inputPos < 7) // right
            {
                ++inputPos;
                for (byte ci = 0; ci < charset.length(); ++ci)
                    if (inputBuffer.charAt(inputPos) == charset.charAt(ci))
                        charIndex = ci;
                return;
            }

            if ((GameCanvas.keysPressed & 2) != 0) // up — cycle char backward
            {
                // Cycling wraps both ways: before index 0 comes the last character, and after the
                // last comes index 0.
                if (--charIndex < 0)
                    charIndex = (byte)(charset.length() - 1);
                inputBuffer.setCharAt(inputPos, charset.charAt(charIndex));
                return;
            }

            if ((GameCanvas.keysPressed & 64) != 0) // down — cycle char forward
            {
                if (++charIndex >= charset.length())
                    charIndex = 0;
                inputBuffer.setCharAt(inputPos, charset.charAt(charIndex));
                return;
            }

            if (fire)
            {
                // The stored name is trimmed, so padding and edge spaces are dropped.
                GameResources.playerName = getSelectedText();
                // Start-up entry (state 3) continues to the main menu; entry from settings (state
                // 10) returns there.
                if (GameCanvas.state == 3) // name input at start-up
                    GameCanvas.changeState((byte) 4);
                else
                    GameCanvas.changeState((byte) 9);
            }
        }
    }

    /** Render the screen */
    static final void drawScreen(Graphics g)
    {
        int panelW = GameResources.images[62].getWidth();
        // panelX is the horizontal centre of the area left of the right-hand strip; HCENTER
        // anchors (17, 40, 3) centre images on it. A 48-pixel strip gives 104 - 24 = 80.
        int panelX = 104 - panelW / 2;
        int baseY = 0;

        // Draw full-screen background and banner
        g.drawImage(GameResources.images[61], 0, 0, 20);
        // Anchor 20 is TOP|LEFT and 17 is HCENTER|TOP.
        g.drawImage(GameResources.images[64], panelX, 20, 17);

        // Title text (centered over panel)
        int titleW = GameResources.textWidth(GameResources.strings[titleIndex]);
        GameResources.drawText(g, GameResources.strings[titleIndex],
                               panelX - titleW / 2, 28);

        int rows = 0;
        int centreY = 0;
        int pos;

        switch (mode)
        {
        case 0: // main menu: up to two visible buttons
        case 1: // submenu: same style
            // rows holds the number of visible rows (at most 2 here, 7 in mode 2); the arrow code
            // below reuses it.
            rows = Math.min(items.size(), 2);
            centreY = 130;
            for (int i = 0; i < rows; ++i)
            {
                // Buttons sit 40 pixels apart, centred on y 130: two items land at 90 and 130, one
                // item at 110.
                pos = 130 - rows * 40 / 2 + i * 40;
                g.setClip(0, 0, 208, 208);
                // Button
                g.drawImage(GameResources.images[63], panelX, pos, 17);
                // Selection marker
                if (scrollOffset + i == cursor)
                {
                    int btnWidth = GameResources.images[63].getWidth();
                    // Anchor 40 is HCENTER|BOTTOM: the marker's bottom edge is 16 pixels below the
                    // button top, shifted right by 7/16 of the button width.
                    g.drawImage(GameResources.images[65], panelX + btnWidth * 7 / 16, pos + 16, 40);
                }
                // Item text
                String txt = items.elementAt(scrollOffset + i).toString();
                GameResources.drawText(g, txt, panelX - GameResources.textWidth(txt) / 2, pos + 1 + 8);
            }
            break;

        case 2: // scrolling text: plain text lines
            rows = Math.min(items.size(), 7);
            for (int i = 0; i < rows; ++i)
            {
                // Lines are 16 pixels apart from y 72, so the seventh line sits at 168.
                baseY = 72 + i * 16;
                String txt = items.elementAt(scrollOffset + i).toString();
                GameResources.drawText(g, txt, panelX - GameResources.textWidth(txt) / 2,
                                       baseY);
            }
            break;

        case 3: // text input: 8 character cells
        {
            // Eight 16-pixel cells on a 20-pixel pitch span 156 pixels, from panelX - 80 to panelX
            // + 76.
            pos = panelX - 80; // start of input row
            for (int i = 0; i < 8; ++i)
            {
                int cellX = pos + i * 20;
                g.setClip(0, 0, 208, 208);
                // Cell background
                g.setColor(inputPos == i ? 5537872 : 2768679);
                g.fillRect(cellX, 94, 16, 20);
                // Border
                g.setColor(inputPos == i ? 2768679 : 5537872);
                g.drawRect(cellX, 94, 15, 19);
                // Highlight pointer
                if (inputPos == i)
                {
                    // Anchors 33 (HCENTER|BOTTOM) and 17 (HCENTER|TOP) put the markers just
                    // outside the cell, which spans y 94 to 114.
                    g.drawImage(GameResources.images[68], cellX + 8, 92, 33);
                    g.drawImage(GameResources.images[67], cellX + 8, 116, 17);
                }
                // Character text
                char ch;
                int ci;
                // Cells past the buffer end, or holding a character the font cannot index, are
                // left blank.
                if (i < inputBuffer.length() && (ci = GameResources.indexOfChar(ch = inputBuffer.charAt(i))) >= 0)
                {
                    GameResources.drawText(g, (new Character(ch)).toString(),
                                           cellX + 8 - GameResources.charWidths[ci] / 2, 96);
                }
            }
            break;
        }

        case 4: // message: centered vertical list
            centreY = 130;
            for (int i = 0; i < items.size(); ++i)
            {
                // The lines are centred vertically on 130; three lines land at 106, 122 and 138.
                int itemY = 130 - items.size() * 16 / 2 + i * 16;
                String line = items.elementAt(scrollOffset + i).toString();
                GameResources.drawText(g, line, panelX - GameResources.textWidth(line) / 2,
                                       itemY);
            }
            break;
        }

        // Draw right-hand strip (vertical tile)
        g.setClip(0, 0, 208, 208);
        // The strip tiles downward at its own height; anchor 24 (TOP|RIGHT) keeps its right edge
        // at 208.
        for (int i = 0; i < 208; i += GameResources.images[62].getHeight())
            g.drawImage(GameResources.images[62], 208, i, 24);

        // Scroll arrows
        switch (mode)
        {
        case 0: // main menu
        case 1: // submenu
            pos = 208 - panelW / 2;
            if (scrollOffset > 0)
            {
                // Each arrow sits 16 pixels below the top of the first or last visible button.
                int arrowY = centreY - rows * 40 / 2 + 16;
                g.drawImage(GameResources.images[60], pos, arrowY, 3);
            }
            if (scrollOffset < items.size() - rows)
            {
                int arrowY = centreY - rows * 40 / 2 + (rows - 1) * 40 + 16;
                g.drawImage(GameResources.images[59], pos, arrowY, 3);
            }
            break;

        case 2: // scrolling text
            pos = 208 - panelW / 2;
            if (scrollOffset > 0)
                g.drawImage(GameResources.images[60], pos, 80, 3);
            if (scrollOffset < items.size() - rows)
                g.drawImage(GameResources.images[59], pos, 72 + (rows - 1) * 16 + 8, 3);
        }
    }

    /** Set text input mode content from a string */
    static final void setInputText(String text)
    {
        switch (mode)
        {
        case 3: // input mode
            inputBuffer.setLength(0);
            inputBuffer.append(text);
            // Padding to eight spaces lets charAt and setCharAt address every cell; text of eight
            // or more characters gets no padding.
            for (byte i = 0; i < 8 - text.length(); ++i)
                inputBuffer.append(' ');
            // charIndex is synced to cell 0, matching the inputPos that setScreen resets.
            for (byte i = 0; i < charset.length(); ++i)
                if (inputBuffer.charAt(0) == charset.charAt(i))
                    charIndex = i;
        }
    }

    /** Get the currently selected item's text */
    static final String getSelectedText()
    {
        switch (mode)
        {
        case 3:
            return inputBuffer.toString().trim();
        default:
            // In mode 2 this returns the line at the top of the view, since cursor follows
            // scrollOffset.
            return items.elementAt(cursor).toString();
        }
    }

    /** Add a single-line item to the list */
    static final void addItem(String item)
    {
        if (items == null)
            items = new Vector();
        items.addElement(item);
    }

    /** Add a multi-line item, wrapping text through wrapText */
    static final void addWrappedItem(String item)
    {
        // The wrap width is the screen minus the strip minus an 8-pixel margin; a 48-pixel strip
        // gives 152.
        Vector lines = wrapText(item, 208 - GameResources.images[62].getWidth() - 8);
        for (int i = 0; i < lines.size(); ++i)
            addItem(lines.elementAt(i).toString());
        System.gc();
    }

    /**
     * Pixel-accurate text word-wrap.
     *
     * Markers: '$' and '|' force a line break; ' ', ',' and '-' are break points,
     *          with ',' and '-' staying at the end of the current line.
     * @return Vector of String lines
     */
    static final Vector wrapText(String text, int maxWidth)
    {
        // segment holds text committed to the current line; word holds the pending word, with any
        // leading space. A line breaks only before the pending word, which moves whole to the next
        // line; trim drops the space it carries. A word wider than maxWidth is cut between
        // characters.
        Vector lines = new Vector(32);
        StringBuffer segment = new StringBuffer();
        StringBuffer word = new StringBuffer();
        int segWidth = 0;
        int wordWidth = 0;
        int len = text.length();

        for (int i = 0; i < len; ++i)
        {
            char c;
            int ci;
            // Characters whose font index is not above 0 are measured as 5 pixels.
            byte cw = (ci = GameResources.indexOfChar(c = text.charAt(i))) > 0
                      ? GameResources.charWidths[ci] : 5;

            if (c == '$' || c == '|')
            {
                // Line break and flush
                segment.append(word);
                // Each '$' or '|' emits one line, even an empty one. "1. AB|120||" therefore
                // yields "1. AB", "120" and a blank spacer line.
                lines.addElement(segment.toString().trim());
                segment.setLength(0);
                word.setLength(0);
                segWidth = wordWidth = 0;
            }
            else if (c == ' ')
            {
                // Word separator: flush current word
                segment.append(word);
                segWidth += wordWidth;
                word.setLength(0);
                // The space opens the next pending word, so it stays on this line only if that
                // word fits.
                word.append(c);
                wordWidth = cw;
            }
            else if (c == ',' || c == '-')
            {
                // Break point after the character, which stays with the word
                word.append(c);
                wordWidth += cw;
                // ',' and '-' are committed together with the word, so a break can fall after
                // them: "ONE-TWO" may split into "ONE-" and "TWO".
                segment.append(word);
                segWidth += wordWidth;
                word.setLength(0);
                wordWidth = 0;
            }
            else
            {
                // Regular character: wrap if exceeding max width
                if (segWidth + wordWidth + cw > maxWidth)
                {
                    lines.addElement(segment.toString().trim());
                    segment.setLength(0);
                    segment.append(word);
                    segWidth = wordWidth;
                    word.setLength(0);
                    wordWidth = 0;
                }
                word.append(c);
                wordWidth += cw;
            }
        }

        // Trailing text is flushed here; empty input yields an empty Vector.
        if (segment.length() + word.length() > 0)
        {
            segment.append(word);
            lines.addElement(segment.toString().trim());
        }
        return lines;
    }
}
