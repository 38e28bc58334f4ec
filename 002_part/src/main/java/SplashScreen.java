/*
 * Full-screen canvas that draws the loading image centred at (64, 64) until it is dismissed. Key
 * presses are ignored.
 */
import java.io.IOException;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class SplashScreen extends BaseCanvas
{
    private Image splashImage;

    SplashScreen(GameMIDlet midlet, Displayable nextScreen)
    {
        try
        {
            this.splashImage = Image.createImage("/loading.png");
        }
        catch (IOException ignored)
        {
            this.splashImage = null;
        }
    }

    final void refresh()
    {
        this.repaint();
        // serviceRepaints blocks until the pending paint has finished, so the splash is on screen
        // before refresh returns.
        this.serviceRepaints();
    }

    public final void dismiss()
    {
        this.splashImage = null;
        System.out.println("exit splash");
        // Clears the image reference and requests garbage collection so the image memory can be
        // reclaimed.
        System.gc();
    }

    public final void paint(Graphics g)
    {
        // Anchor 3 is HCENTER|VCENTER, so the image is centred on the point.
        g.drawImage(this.splashImage, 64, 64, 3);
    }

    public final void keyPressed(int keyCode)
    {
    }
}
