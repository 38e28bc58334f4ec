/*
 * Draws text from one image strip of fixed-size glyph cells. Each character's position in the
 * charset decides how far the strip is shifted left, and a clip window the size of one cell shows
 * only that glyph.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class BitmapFont
{
    int charWidth;
    int charHeight;
    String charset;
    Image glyphImage;

    public BitmapFont(int charWidth, int charHeight, String charset, Image glyphImage)
    {
        this.charWidth = charWidth;
        this.charHeight = charHeight;
        this.charset = GameScreen.normalizeText(charset);
        this.glyphImage = glyphImage;
    }

    public final void drawText(Graphics g, String text, int x, int y)
    {
        char[] chars = GameScreen.normalizeText(text).toCharArray();

        for (int i = 0; i < text.length(); ++i)
        {
            // Glyphs sit side by side in one strip; clip to a single cell and shift the strip under it
            int glyphIndex = this.charset.indexOf(chars[i]);

            // Characters starting past x 128 are not drawn, but x still advances, so the
            // characters after them stay off screen as well.
            if (x <= 128)
            {
                g.setClip(x, y, this.charWidth, this.charHeight);
                // Anchor 20 is TOP|LEFT. The clip stays set to the last cell drawn, so callers
                // that draw anything else afterwards reset it.
                g.drawImage(this.glyphImage, x - glyphIndex * this.charWidth, y, 20);
            }

            x += this.charWidth;
        }
    }

    public final void drawCentered(Graphics g, String text, int y)
    {
        // Centres on x 64 of the 128-pixel screen. For example, 6 characters of width 8 start at
        // 64 - 24 = 40.
        this.drawText(g, text, 64 - text.length() * this.charWidth / 2, y);
    }
}
