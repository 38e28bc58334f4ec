/*
 * One menu row that stores its label, action code and row offset. It draws the label centred at
 * scrollY plus its offset, only while that value lies from 18 up to 113.
 */
import javax.microedition.lcdui.Graphics;

public final class MenuItem
{
    int x;
    int yOffset;
    int action;
    String label;
    GameMenu menu;

    public MenuItem(int x, int yOffset, String label, GameMenu menu, int action)
    {
        this.menu = menu;
        this.x = x;
        this.yOffset = yOffset;
        this.label = GameScreen.normalizeText(label);
        this.action = action;
    }

    public final void draw(Graphics g, BitmapFont font)
    {
        int rowY = this.menu.scrollY + this.yOffset;

        if (rowY >= 18 && rowY < 114)
        {
            font.drawCentered(g, this.label, rowY);
        }
    }
}
