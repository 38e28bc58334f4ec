/*
 * Static access point for music and vibration, plus fixed game tables. Music calls go to a
 * MusicPlayer created by loadMusic. vibrate runs the device vibrator at strength 100 for 900
 * milliseconds and ignores any failure.
 */
import com.nokia.mid.ui.DeviceControl;

import javax.microedition.lcdui.Display;

public final class SoundManager
{

    /**
     * Stays null until loadMusic, so play and stop do nothing before it is called.
     */
    private static MusicControl player;
    public static final byte[] stageLives =
    {
        15, 14, 13, 12, 11, 10, 0
    };
    /**
     * Five rows of six values, with each row 5 higher than the one before.
     */
    public static final byte[][] levelTargets =
    {
        {
            15, 20, 25, 30, 35, 40
        },
        {
            20, 25, 30, 35, 40, 45
        },
        {
            25, 30, 35, 40, 45, 50
        },
        {
            30, 35, 40, 45, 50, 55
        },
        {
            35, 40, 45, 50, 55, 60
        }
    };
    /**
     * Each row ends with -1.
     */
    public static final byte[][] thiefAnimations =
    {
        {
            0, 1, 0, 1, -1
        },
        {
            2, 2, 3, 3, -1
        }
    };

    public static final void loadMusic()
    {
        player = new MusicPlayer();
        player.load();
    }

    public static final void playMusic(int loopCount)
    {
        if (player != null)
        {
            player.play(loopCount);
        }
    }

    public static final void stopMusic()
    {
        if (player != null)
        {
            player.stop();
        }
    }

    public static final void vibrate(Display display)
    {
        try
        {
            DeviceControl.startVibra(100, 900L);
        }
        catch (Exception e)
        {
            ;
        }
    }
}
