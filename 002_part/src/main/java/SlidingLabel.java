/*
 * A three-part text row that slides horizontally from its origin toward a limit. move steps
 * currentX by speedX and clamps it at limitX from either direction, and reset returns the row to
 * its origin. draw prints the title ending at currentX, the value starting at currentX and the
 * suffix 35 pixels to the right.
 */
import javax.microedition.lcdui.Graphics;

final class SlidingLabel
{
    int originX;
    int originY;
    int limitX;
    int speedX;
    int currentX;
    int currentY;
    String valueText;
    String suffixText;
    String titleText;

    SlidingLabel(String label, int originX, int originY, int limitX, int limitY, int speedX, int speedY)
    {
        this.originX = originX;
        this.originY = originY;
        this.limitX = limitX;
        this.speedX = speedX;
        this.currentX = this.originX;
        this.currentY = this.originY;
        this.valueText = "";
        this.suffixText = "";
        this.titleText = "";
    }

    final void draw(Graphics g, BitmapFont font, int scrollY)
    {
        // Drawn only while the scrolled row lies strictly between y 14 and y 114 and the row
        // starts within the 128-pixel width.
        if (this.currentX <= 128 && this.currentY + scrollY < 114 && this.currentY + scrollY > 14)
        {
            // The title is right-aligned to currentX. For example, a 5-character title in 8-pixel
            // glyphs starts 40 pixels to the left of it.
            font.drawText(g, this.titleText, this.currentX - this.titleText.length() * font.charWidth, this.currentY + scrollY);
            font.drawText(g, this.valueText, this.currentX + 0, this.currentY + scrollY);
            font.drawText(g, this.suffixText, this.currentX + 35, this.currentY + scrollY);
        }
    }

    final void move()
    {
        this.currentX += this.speedX;

        // The sign of speedX sets the direction of the check, so the row stops exactly at the
        // limit whether it moves left or right.
        if (this.speedX < 0)
        {
            if (this.currentX < this.limitX)
            {
                this.currentX = this.limitX;
            }
        }
        else if (this.currentX > this.limitX)
        {
            this.currentX = this.limitX;
        }
    }

    final void reset()
    {
        this.currentX = this.originX;
        this.currentY = this.originY;
    }
}
