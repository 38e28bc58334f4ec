/*
 * A titled list of menu items together with scroll limits computed from the item count. The
 * constructor sizes the content, and the scroll checks compare that size with the owner's shared
 * scrollY. drawPanel paints the title bar, then for each item a pulsing bar if its action equals
 * the owner's selectedAction, tick boxes on the sound and vibration screens, and finally the
 * label.
 */
import javax.microedition.lcdui.Graphics;

public final class MenuPanel implements GameTexts
{
    String title;
    int titleColor;
    MenuItem[] items;
    GameMenu owner;
    /**
     * The title row plus 14 pixels per item. Scrolling down is possible while scrollY plus this
     * value exceeds 114.
     */
    int contentHeight = 0;
    int extraRows = 0;

    public MenuPanel(String title, int titleColor, MenuItem[] items, GameMenu owner)
    {
        this.title = GameScreen.normalizeText(title);
        this.titleColor = titleColor;
        this.items = items;
        this.owner = owner;
        this.contentHeight = 14;

        for (int i = 0; i < this.items.length; ++i)
        {
            this.contentHeight += 14;

            // Counts the items whose bottom passes 114 after the 18-pixel top margin, then
            // subtracts 2. With eight items, three pass (116, 130 and 144), which leaves extraRows
            // 1 and contentHeight 126.
            if (this.contentHeight + 18 > 114)
            {
                ++this.extraRows;
            }
        }

        if (this.extraRows > 0)
        {
            this.extraRows -= 2;
        }
    }

    public final boolean canScrollDown()
    {
        // Main menu example: at scrollY 0 the sum is 126, which exceeds 114, so the result is
        // true; at -14 the sum is 112, so it is false.
        if (this.owner.scrollY + this.contentHeight > 114)
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    public final boolean canScrollUp()
    {
        // Any negative offset means some rows have been scrolled up out of view.
        if (this.owner.scrollY < 0)
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    public final void drawPanel(Graphics g, BitmapFont font)
    {
        g.setColor(30622);
        // Title bar 12 pixels high across the full width, with a white line under it and the title
        // text at y 2.
        g.fillRect(0, 0, 128, 12);
        g.setColor(16777215);
        g.drawLine(0, 12, 128, 12);
        font.drawCentered(g, this.title, 2);
        int markerY = 0;
        int offsetX = this.owner.scrollX;
        int offsetY = this.owner.scrollY;

        int pos;
        for (int index = 0; index < this.items.length; ++index)
        {
            // The clip is reset on each pass because BitmapFont leaves it on the last glyph cell
            // it drew.
            g.setClip(0, 0, 128, 128);

            // Matching is by action code, so every item with the selected action gets a bar, and
            // pulseHighlight advances once for each such item per draw.
            if (this.items[index].action == this.owner.selectedAction)
            {
                this.owner.pulseHighlight();
                // The bar starts 3 pixels above the label row and is 14 pixels tall, one row
                // pitch.
                pos = this.items[index].yOffset - 3;
                g.setColor(0, 0, this.owner.highlightBrightness);
                g.fillRect(offsetX + 0, offsetY + pos, 128, 14);
                g.setColor(16777215);
                g.drawLine(offsetX + 0, offsetY + pos, 128, offsetY + pos);
                g.drawLine(0, offsetY + pos + 14, 128, offsetY + pos + 14);
            }

            // Tick box beside the option that matches the current setting
            if (this.owner.screenId == 7)
            {
                // The tick box sits 50 pixels right of the item's x. Action 1 marks the "on" row
                // and action 0 the "off" row.
                if (this.items[index].action == 1 && GameScreen.soundEnabled)
                {
                    pos = offsetX + this.items[index].x + 50;
                    markerY = offsetY + this.items[index].yOffset;
                    g.setColor(16711680);
                    g.fillRect(pos, markerY, 8, 8);
                    g.setColor(16777215);
                    g.fillRect(pos + 2, markerY + 2, 4, 4);
                }

                if (this.items[index].action == 0 && !GameScreen.soundEnabled)
                {
                    pos = offsetX + this.items[index].x + 50;
                    markerY = offsetY + this.items[index].yOffset;
                    g.setColor(16711680);
                    g.fillRect(pos, markerY, 8, 8);
                    g.setColor(16777215);
                    g.fillRect(pos + 2, markerY + 2, 4, 4);
                }
            }
            else if (this.owner.screenId == 8)
            {
                if (this.items[index].action == 1 && GameScreen.vibrationEnabled)
                {
                    pos = offsetX + this.items[index].x + 50;
                    markerY = offsetY + this.items[index].yOffset;
                    g.setColor(16711680);
                    g.fillRect(pos, markerY, 8, 8);
                    g.setColor(16777215);
                    g.fillRect(pos + 2, markerY + 2, 4, 4);
                }

                if (this.items[index].action == 0 && !GameScreen.vibrationEnabled)
                {
                    pos = offsetX + this.items[index].x + 50;
                    markerY = offsetY + this.items[index].yOffset;
                    g.setColor(16711680);
                    g.fillRect(pos, markerY, 8, 8);
                    g.setColor(16777215);
                    g.fillRect(pos + 2, markerY + 2, 4, 4);
                }
            }

            // Labels are drawn last, over the bar and the boxes.
            this.items[index].draw(g, font);
        }
    }
}
