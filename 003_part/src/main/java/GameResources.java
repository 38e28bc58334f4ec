import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

/**
 * The MIDlet and the shared resources.
 *
 * Strings come from /text.pak in the chosen language, images from /NN.png by index, text is drawn
 * in the bitmap font of /font.png and /font.dat. Settings and the local high-score table are kept
 * in RMS. All members are static; the one instance is the running MIDlet.
 */
public class GameResources extends MIDlet
{
    static GameResources app;

    // Strings of the current language; enabled marks the ones to load
    static final String[] strings = new String[32];
    static final boolean[] enabled = new boolean[32];

    // Images by index; requested ones are loaded by finishLoading, kept ones survive flushData
    static final Image[] images = new Image[70];
    static final boolean[] requested = new boolean[70];
    static final boolean[] kept = new boolean[70];

    // Bitmap font: glyph strip, character list, width and strip offset of each glyph
    static Image fontImage;
    static String fontChars;
    static byte[] charWidths;
    static int[] charOffsets;
    static int drawMode;             // only ever 0: plain text
    static int number;               // drawn by drawText(g, null, x, y)

    // Settings
    static String textKey;           // language key in text.pak; null = first entry
    static String playerName = "";   // player name
    static boolean musicOn;          // online ranking switched on
    static boolean hasSaves;         // online ranking available: EWGAMEURL is set
    static boolean hasRecord;        // no name stored yet

    // Local high-score table, walked by openRecords/nextRecord
    static String recordName;
    static int recordScore;
    static DataInputStream records;
    static int recordsLeft;

    public GameResources()
    {
        app = this;
    }

    public void startApp()
    {
        if (GameCanvas.display == null)
        {
            loadSettings();
            try
            {
                fontImage = Image.createImage("/font.png");
                DataInputStream dis = new DataInputStream(getClass().getResourceAsStream("/font.dat"));
                fontChars = dis.readUTF();
                charWidths = new byte[fontChars.length()];
                charOffsets = new int[fontChars.length()];
                dis.readFully(charWidths);
                dis.close();
                for (int i = 1; i < charWidths.length; ++i)
                    charOffsets[i] = charOffsets[i - 1] + charWidths[i - 1];
            }
            catch (Exception ex) {}
            GameCanvas.initDisplay();
        }
        GameCanvas.showCanvas();
    }

    public void pauseApp()
    {
        GameCanvas.pause();
    }

    public void destroyApp(boolean unconditional)
    {
        notifyDestroyed();
    }

    // ---- Settings ----

    static final void loadSettings()
    {
        hasSaves = app.getAppProperty("EWGAMEURL") != null;
        byte[] data = readRecord("settings");
        hasRecord = data == null;
        if (data == null)
            return;
        try
        {
            DataInputStream dis = new DataInputStream(new java.io.ByteArrayInputStream(data));
            playerName = dis.readUTF();
            musicOn = dis.readBoolean();
            textKey = dis.readUTF();
            if (textKey.length() == 0)
                textKey = null;
        }
        catch (Exception ex) {}
    }

    static final void saveSettings()
    {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bos);
        try
        {
            dos.writeUTF(playerName);
            dos.writeBoolean(musicOn);
            dos.writeUTF(textKey == null ? "" : textKey);
        }
        catch (Exception ex) {}
        writeRecord("settings", bos.toByteArray());
    }

    /** The first record of a record store, or null if there is none */
    static final byte[] readRecord(String store)
    {
        try
        {
            RecordStore rs = RecordStore.openRecordStore(store, false);
            byte[] data = rs.getNumRecords() > 0 ? rs.getRecord(1) : null;
            rs.closeRecordStore();
            return data;
        }
        catch (Exception ex)
        {
            return null;
        }
    }

    static final void writeRecord(String store, byte[] data)
    {
        try
        {
            RecordStore rs = RecordStore.openRecordStore(store, true);
            if (rs.getNumRecords() > 0)
                rs.setRecord(1, data, 0, data.length);
            else
                rs.addRecord(data, 0, data.length);
            rs.closeRecordStore();
        }
        catch (Exception ex) {}
    }

    /** True only if a registration is stored on the device; nothing in this game stores one */
    static final boolean isRegistered()
    {
        byte[] data = readRecord("registration");
        return data != null && data.length > 0;
    }

    // ---- Strings and images ----

    static final void loadText(int i)
    {
        enabled[i] = true;
    }

    /** Request image i; finishLoading loads it */
    static final void loadImage(int i)
    {
        requested[i] = true;
    }

    /** Keep image i (or not) through flushData */
    static final void keepImage(int i, boolean keep)
    {
        kept[i] = keep;
    }

    /** Load the enabled strings and requested images that are not loaded yet */
    static final void finishLoading()
    {
        for (int i = 0; i < images.length; ++i)
        {
            if (requested[i] && images[i] == null)
            {
                try
                {
                    images[i] = Image.createImage("/" + i + ".png");
                }
                catch (Exception ex) {}
            }
        }
        try
        {
            // text.pak: byte count, short (unused), then per language: UTF key, int size (bytes
            // that follow), UTF name and the 32 strings as UTF.
            DataInputStream dis = new DataInputStream(app.getClass().getResourceAsStream("/text.pak"));
            byte count = dis.readByte();
            dis.readShort();
            for (int n = 0; n < count; ++n)
            {
                String key = dis.readUTF();
                int size = dis.readInt();
                if (textKey == null)
                    textKey = key;
                if (!key.equals(textKey))
                {
                    dis.skipBytes(size);
                    continue;
                }
                dis.readUTF();
                for (int i = 0; i < strings.length; ++i)
                {
                    String s = dis.readUTF();
                    // A loaded string keeps its instance: menu items are matched by reference.
                    if (enabled[i] && strings[i] == null)
                        strings[i] = s;
                }
                break;
            }
            dis.close();
        }
        catch (Exception ex) {}
    }

    /** Drop the strings and every image that is not kept */
    static final void flushData()
    {
        for (int i = 0; i < strings.length; ++i)
        {
            strings[i] = null;
            enabled[i] = false;
        }
        for (int i = 0; i < images.length; ++i)
        {
            if (!kept[i])
            {
                images[i] = null;
                requested[i] = false;
            }
        }
    }

    /** Size of s as written by writeUTF, length prefix included */
    static final int utf8Length(String s)
    {
        int n = 2;
        for (int i = 0; i < s.length(); ++i)
        {
            char c = s.charAt(i);
            n += c >= 1 && c < 0x80 ? 1 : c < 0x800 ? 2 : 3;
        }
        return n;
    }

    static final void clearScreen()
    {
        drawMode = 0;
    }

    /** Called on every state change */
    static final void resetTimers()
    {
        GameCanvas.timer = 0;
        // Every change of a setting (name, ranking switch, language) is followed by a state
        // change, so the settings are written here; an emulator's exit may skip destroyApp.
        // The start-up name entry (state 3) is left only once the name is stored.
        if (GameCanvas.state == 3)
            hasRecord = false;
        if (!hasRecord)
            saveSettings();
    }

    // ---- Font ----

    static final int indexOfChar(char c)
    {
        return fontChars.indexOf(c);
    }

    static final void setNumber(int n)
    {
        number = n;
    }

    static final int textWidth(String text)
    {
        int w = 0;
        for (int i = 0; i < text.length(); ++i)
        {
            int ci = indexOfChar(text.charAt(i));
            w += ci >= 0 ? charWidths[ci] : 5;
        }
        return w;
    }

    /** Draw text with its top-left corner at x, y; a null text draws the number set by setNumber */
    static final void drawText(Graphics g, String text, int x, int y)
    {
        if (text == null)
            text = Integer.toString(number);
        int cx = g.getClipX(), cy = g.getClipY(), cw = g.getClipWidth(), ch = g.getClipHeight();
        for (int i = 0; i < text.length(); ++i)
        {
            int ci = indexOfChar(text.charAt(i));
            if (ci < 0)
            {
                x += 5;
                continue;
            }
            g.setClip(x, y, charWidths[ci], fontImage.getHeight());
            g.drawImage(fontImage, x - charOffsets[ci], y, Graphics.TOP | Graphics.LEFT);
            x += charWidths[ci];
        }
        g.setClip(cx, cy, cw, ch);
    }

    static final int toPixels(int v)
    {
        return v / 1000;
    }

    // ---- Local high scores ----

    static final void openRecords()
    {
        byte[] data = readRecord("scores");
        recordsLeft = 0;
        records = null;
        if (data == null)
            return;
        records = new DataInputStream(new java.io.ByteArrayInputStream(data));
        try
        {
            recordsLeft = records.readByte();
        }
        catch (Exception ex) {}
    }

    /** Read the next record into recordName and recordScore; -1 after the last */
    static final int nextRecord()
    {
        if (recordsLeft <= 0)
        {
            records = null;
            return -1;
        }
        try
        {
            recordName = records.readUTF();
            recordScore = records.readInt();
        }
        catch (Exception ex)
        {
            records = null;
            return recordsLeft = -1;
        }
        return --recordsLeft;
    }

    /** Insert score under playerName into the table of 10, best first; its 1-based rank, or 0 */
    static final int highScoreRank(int score)
    {
        String[] names = new String[11];
        int[] scores = new int[11];
        int n = 0;
        int rank = 0;
        openRecords();
        while (nextRecord() != -1)
        {
            if (rank == 0 && score > recordScore)
            {
                rank = n + 1;
                names[n] = playerName;
                scores[n++] = score;
            }
            names[n] = recordName;
            scores[n++] = recordScore;
        }
        if (rank == 0)
        {
            rank = n + 1;
            names[n] = playerName;
            scores[n++] = score;
        }
        if (n > 10)
            n = 10;
        if (rank > n)
            return 0;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bos);
        try
        {
            dos.writeByte(n);
            for (int i = 0; i < n; ++i)
            {
                dos.writeUTF(names[i]);
                dos.writeInt(scores[i]);
            }
        }
        catch (Exception ex) {}
        writeRecord("scores", bos.toByteArray());
        return rank;
    }

    // ---- Online ----

    /** HTTP GET of url; the body as text, or null on any failure */
    static final String fetchUrl(String url)
    {
        HttpConnection c = null;
        InputStream in = null;
        try
        {
            c = (HttpConnection) Connector.open(url);
            c.setRequestMethod(HttpConnection.GET);
            if (c.getResponseCode() != HttpConnection.HTTP_OK)
                return null;
            in = c.openInputStream();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[256];
            int len;
            while ((len = in.read(buf)) > 0)
                bos.write(buf, 0, len);
            return new String(bos.toByteArray(), "UTF-8");
        }
        catch (Exception ex)
        {
            return null;
        }
        finally
        {
            try
            {
                if (in != null) in.close();
                if (c != null) c.close();
            }
            catch (Exception ex) {}
        }
    }
}
