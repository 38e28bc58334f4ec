/*
 * Plays a tone-format tune through the Nokia Sound API. load reads the tune resource into a Sound.
 * play stores the loop count and starts a thread that waits one second before playing, and stop
 * clears that thread and stops the sound. All state is static, so every instance shares one tune
 * and one pending thread.
 */
import com.nokia.mid.sound.Sound;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public final class MusicPlayer implements MusicControl, Runnable
{
    private static Sound music;
    private static Thread playThread;
    private static int loops;

    public final void load()
    {
        byte[] bytes = readResource("/tune.ott");
        music = new Sound(bytes, Sound.FORMAT_TONE);
    }

    /**
     * Reads the whole resource in 512-byte chunks. If opening or reading fails, it prints the
     * exception and returns null.
     */
    public static final byte[] readResource(final String resUrl)
    {
        byte[] bytes = null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try
        {
            InputStream is = resUrl.getClass().getResourceAsStream(resUrl);

            try
            {
                int amt = 0;
                byte[] buff = new byte[512];
                while((amt = is.read(buff)) >= 0)
                    baos.write(buff, 0, amt);
                bytes = baos.toByteArray();
            }
            finally
            {
                is.close();
            }
        }
        catch(Exception e)
        {
            System.out.println("Caught exception e=" + e);
        }
        return bytes;
    }

    public final void play(int loopCount)
    {
        loops = loopCount;
        // If a thread is already waiting, a second play only updates the loop count that thread
        // uses when it fires.
        if (playThread == null)
        {
            playThread = new Thread(this);
            playThread.start();
        }
    }

    public final void run()
    {
        try
        {
            Thread.sleep(1000L);
        }
        catch (Exception ignored)
        {
        }
        // A stop during the wait clears playThread, and the tune then stays silent.
        if (playThread == Thread.currentThread())
        {
            music.play(loops);
            // Clearing the reference lets the next play start a new thread.
            playThread = null;
        }
    }

    public final void stop()
    {
        playThread = null;
        music.stop();
    }
}
