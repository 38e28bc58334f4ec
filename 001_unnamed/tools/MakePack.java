/*
 * Builds the game's resource files. It scans GameScreen.java and TrackBuilder.java for brace
 * tables of long keys, and gives each key a type code plus either bytes to embed (put) or a shared
 * file name and size (external). The keys are then laid out in one fixed-size pack at the offset
 * held in their upper 32 bits. Last, it writes one length-prefixed UTF-8 string table per
 * language. All registering must finish before layout, because an entry's room depends on the next
 * key's offset.
 */
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

/**
 * Writes the placeholder data of 001_unnamed into src/main/resources/res: the pack M_3D.spg, the
 * files its external entries name, and cUItext_<lang>.bin. Run from 001_unnamed:
 * java tools/MakePack.java
 *
 * Every key of GameScreen's and TrackBuilder's tables gets an entry at its offset (upper 32 bits)
 * with its id (lower 32 bits): blank PNGs, HUD sprite sheets, track chunks (one closed oval per
 * track), silent WAV sounds, and external textures (a blank BMP) and figures (empty placeholder).
 * An entry too big for the room before the next key goes to an external file.
 */
public class MakePack {

    /**
     * Sets the pack length; the last entry's room runs up to it.
     */
    static final int PACK_SIZE = 168605;
    static final String SRC = "src/main/java/unnamed/", OUT = "src/main/resources/res/";
    /**
     * These keys are not read from any table: SHEETS get sprite sheets of type 11, and TITLE gets
     * a 176 by 40 PNG.
     */
    static final long[] SHEETS = { 26319119742619L, 39736601269407L };
    static final long[] TITLE = { 58827341319780L };

    // HudRenderer's text ids and their wording in en, fr, it, de, es, nl, pt
    static final Object[][] TEXTS = {
        { 0, "Yes", "Oui", "Sì", "Ja", "Sí", "Ja", "Sim" },
        { 1, "No", "Non", "No", "Nein", "No", "Nee", "Não" },
        { 2, "Sound on", "Son activé", "Audio attivo", "Ton an", "Sonido sí", "Geluid aan", "Som ligado" },
        { 3, "Sound off", "Son coupé", "Audio spento", "Ton aus", "Sonido no", "Geluid uit", "Som desligado" },
        { 4, "Race", "Course", "Gara", "Rennen", "Carrera", "Race", "Corrida" },
        { 5, "Sound", "Son", "Audio", "Ton", "Sonido", "Geluid", "Som" },
        { 6, "Quit", "Quitter", "Esci", "Beenden", "Salir", "Stoppen", "Sair" },
        { 7, "Resume", "Reprendre", "Riprendi", "Weiter", "Continuar", "Verder", "Continuar" },
        { 8, "Main menu", "Menu principal", "Menu principale", "Hauptmenü", "Menú principal", "Hoofdmenu", "Menu principal" },
        { 9, "Lap", "Tour", "Giro", "Runde", "Vuelta", "Ronde", "Volta" },
        { 10, "Pos", "Pos", "Pos", "Pos", "Pos", "Pos", "Pos" },
        { 11, "Race over", "Course finie", "Gara finita", "Rennen vorbei", "Fin de carrera", "Race voorbij", "Fim da corrida" },
        { 12, "Press 5", "Appuyez sur 5", "Premi 5", "Taste 5", "Pulsa 5", "Druk op 5", "Prima 5" },
        { 13, "Loading", "Chargement", "Caricamento", "Laden", "Cargando", "Laden", "Carregando" },
        { 14, "Paused", "Pause", "Pausa", "Pause", "Pausa", "Pauze", "Pausa" },
        { 15, "on", "oui", "sì", "an", "sí", "aan", "sim" },
        { 16, "off", "non", "no", "aus", "no", "uit", "não" },
        { 17, "mph", "mph", "mph", "mph", "mph", "mph", "mph" },
        { 23, "Start the game?", "Lancer le jeu ?", "Avviare il gioco?", "Spiel starten?", "¿Iniciar el juego?", "Spel starten?", "Iniciar o jogo?" },
        { 345, "Please wait", "Patientez", "Attendere", "Bitte warten", "Espere", "Even geduld", "Aguarde" },
    };
    /**
     * Column 1 + l of each TEXTS row holds the wording for LANGS[l].
     */
    static final String[] LANGS = { "en", "fr", "it", "de", "es", "nl", "pt" };
    /**
     * Sets the number of strings in each language file; ids with no TEXTS row are written as empty
     * strings.
     */
    static final int TEXT_COUNT = 346;

    /**
     * Holds the bytes for keys registered with put.
     */
    static final Map<Long, byte[]> inPack = new LinkedHashMap<>();
    /**
     * Holds every registered key with its type, and layout walks these keys; a key registered
     * twice keeps its later type.
     */
    static final Map<Long, Integer> types = new LinkedHashMap<>();
    /**
     * Holds "name:size" for keys registered with external; layout splits the text again at the
     * colon.
     */
    static final Map<Long, String> files = new LinkedHashMap<>();

    public static void main(String[] a) throws Exception {
        String gs = Files.readString(new File(SRC + "GameScreen.java").toPath());
        String tb = Files.readString(new File(SRC + "TrackBuilder.java").toPath());
        new File(OUT).mkdirs();
        // The shared files t, f and s are written once, and every external entry of that kind
        // names one of them and records its length.
        byte[] bmp = bmp(), fig = new byte[4], wav = wav(100);
        write("t", bmp);
        write("f", fig);
        write("s", wav);

        long[] frames = longs(table(gs, "frameTable"));
        put(frames[0], 0x41, png(100, 60));
        put(TITLE[0], 1, png(176, 40));
        for (long k : longs(table(gs, "logoFrames"))) put(k, 1, png(120, 60));
        for (long k : SHEETS) put(k, 11, sheet());
        long[] menu = longs(table(gs, "menuKeys"));
        // Steps by two, so only menuKeys at even positions get a sound here.
        for (int i = 0; i < menu.length; i += 2) put(menu[i], 4, wav);
        for (long k : longs(table(gs, "sfxTable"))) put(k, 4, wav);
        for (long k : new long[] { 588818609001104L, 589669014372754L, 636477710213118L, 637404008945849L }) put(k, 4, wav);
        for (long k : longs(table(gs, "spriteKeys"))) external(k, 13, "t", bmp.length);
        // In each levelKeys row, all keys but the last name file t, and the last names file s.
        for (String row : rows(table(gs, "levelKeys"))) {
            long[] r = longs(row);
            for (int i = 0; i < r.length - 1; i++) external(r[i], 13, "t", bmp.length);
            external(r[r.length - 1], 4, "s", wav.length);
        }
        // Zero keys in modelKeys are skipped.
        for (long k : longs(table(tb, "modelKeys"))) if (k != 0) external(k, 14, "f", fig.length);
        List<String> run = rows(table(gs, "raceKeys"));
        for (int t = 0; t < run.size(); t++) {
            long[] r = longs(run.get(t));
            // The half-axes grow with the row index: row 0 gives 4000 by 2500, and row 3 gives
            // 4300 by 2650.
            float ax = 4000 + 100 * t, az = 2500 + 50 * t;
            put(r[0], 4, oval(ax, az, 8));
            put(r[1], 4, floats(1, ax + 150, 0, 0, 0, 0, 0, 4, -ax - 150, 0, 0, 0, 90, 0));
            // r[3] and r[4] sit 25 units inside and outside r[0] on both axes; for row 3 the first
            // point of r[3] is at x 4300 - 25 = 4275. r[2] is not registered here.
            put(r[3], 4, oval(ax - 25, az - 25, 8));
            put(r[4], 4, oval(ax + 25, az + 25, 8));
            put(r[5], 4, floats(0, 90, 2, 55, 4, 90, 6, 55));
            put(r[6], 4, floats(0, 95, 2, 60, 4, 95, 6, 60));
        }
        // Stops the tool if any frameTable key was not registered under some role.
        for (long k : frames) if (!types.containsKey(k)) throw new IllegalStateException("no role for " + k);

        // lay out: the block of menuKeys[0] shows the nested form
        List<Long> keys = new ArrayList<>(types.keySet());
        // Only the offset in the upper 32 bits decides the order; the id in the low bits plays no
        // part.
        keys.sort((x, y) -> Long.compare(x >>> 32, y >>> 32));
        byte[] pack = new byte[PACK_SIZE];
        int ext = 0;
        for (int i = 0; i < keys.size(); i++) {
            long k = keys.get(i);
            // Room is the gap up to the next key's offset, or up to PACK_SIZE for the last key;
            // offsets 100 and 160 give 60 bytes.
            int off = (int) (k >>> 32), room = (i + 1 < keys.size() ? (int) (keys.get(i + 1) >>> 32) : PACK_SIZE) - off;
            int type = types.get(k), id = (int) k;
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            DataOutputStream d = new DataOutputStream(b);
            byte[] data = inPack.get(k);
            // The menuKeys[0] entry is nested. An outer header (length 4 + 9 + data, then id, byte
            // 9 and int 0) wraps a normal entry.
            if (k == menu[0]) {
                d.writeInt(4 + 9 + data.length);
                d.writeInt(id);
                d.writeByte(9);
                d.writeInt(0);
                entry(d, id, type, data);
            } else if (data != null && 9 + data.length <= room) {
                entry(d, id, type, data);
            } else {
                String path = files.get(k);
                int size = data == null ? Integer.parseInt(path.substring(path.indexOf(':') + 1)) : data.length;
                if (data != null) {
                    path = "k" + Integer.toString(ext++, 36);
                    write(path, data);
                } else {
                    path = path.substring(0, path.indexOf(':'));
                }
                // The external header's length counts 4 plus the name's characters, and the type
                // byte gets bit 0x80. writeBytes keeps only the low byte of each character.
                d.writeInt(4 + path.length());
                d.writeInt(id);
                d.writeByte(0x80 | type);
                d.writeInt(size);
                d.writeBytes(path);
            }
            // An entry larger than its room stops the tool, so it never writes over the next
            // entry's bytes.
            if (b.size() > room) throw new IllegalStateException("no room for " + k);
            System.arraycopy(b.toByteArray(), 0, pack, off, b.size());
        }
        // Bytes between entries stay zero, as a new array starts zeroed.
        Files.write(new File(OUT + "M_3D.spg").toPath(), pack);

        for (int l = 0; l < LANGS.length; l++) {
            String[] t = new String[TEXT_COUNT];
            // Fills each id's slot from this language's column; slots with no row stay null.
            for (Object[] e : TEXTS) t[(Integer) e[0]] = (String) e[1 + l];
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            DataOutputStream d = new DataOutputStream(b);
            for (String s : t) {
                // A null slot is written as a zero-length string, and each string's prefix counts
                // UTF-8 bytes, not characters: "Sì" has 2 characters but a prefix of 3.
                byte[] u = (s == null ? "" : s).getBytes("UTF-8");
                d.writeShort(u.length);
                d.write(u);
            }
            write("cUItext_" + LANGS[l] + ".bin", b.toByteArray());
        }
        System.out.println(keys.size() + " entries, " + ext + " external chunks");
    }

    /**
     * Writes an embedded entry: data length, id and type byte, big-endian, then the data.
     */
    static void entry(DataOutputStream d, int id, int type, byte[] data) throws IOException {
        d.writeInt(data.length);
        d.writeInt(id);
        d.writeByte(type);
        d.write(data);
    }

    static void put(long k, int type, byte[] data) {
        types.put(k, type);
        inPack.put(k, data);
    }

    static void external(long k, int type, String file, int size) {
        types.put(k, type);
        files.put(k, file + ":" + size);
    }

    static void write(String name, byte[] data) throws IOException {
        Files.write(new File(OUT + name).toPath(), data);
    }

    /**
     * Finds "name =" and the first brace after it, then counts braces until the matching close. It
     * returns the text between, with nested rows kept: "x = { {1L}, {2L} }" gives " {1L}, {2L} ".
     */
    static String table(String src, String name) {
        Matcher m = Pattern.compile("\\b" + name + "\\s*=[^{]*\\{").matcher(src);
        m.find();
        int depth = 1, i = m.end();
        while (depth > 0) {
            char c = src.charAt(i++);
            depth += c == '{' ? 1 : c == '}' ? -1 : 0;
        }
        return src.substring(m.end(), i - 1);
    }

    static List<String> rows(String body) {
        List<String> r = new ArrayList<>();
        // Matches only braces with no braces inside, so each inner row is returned once.
        Matcher m = Pattern.compile("\\{([^{}]*)\\}").matcher(body);
        while (m.find()) r.add(m.group(1));
        return r;
    }

    static long[] longs(String body) {
        List<Long> r = new ArrayList<>();
        // Only literals with an L suffix count: "{5L, 7, -3L}" gives 5 and -3.
        Matcher m = Pattern.compile("-?\\d+L").matcher(body);
        while (m.find()) r.add(Long.parseLong(m.group().replace("L", "")));
        return r.stream().mapToLong(Long::longValue).toArray();
    }

    static byte[] floats(float... f) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(b);
        // DataOutputStream writes each float as 4 big-endian IEEE 754 bytes.
        for (float v : f) d.writeFloat(v);
        return b.toByteArray();
    }

    /** n control points on an ellipse in the x-z plane, counter-clockwise seen from above. */
    static byte[] oval(float ax, float az, int n) throws IOException {
        float[] f = new float[n * 3];
        for (int i = 0; i < n; i++) {
            // With n = 8 the angle steps by 45 degrees; y stays 0, and point 2 lands at (0, 0,
            // az).
            double t = 2 * Math.PI * i / n;
            f[i * 3] = Math.round(ax * Math.cos(t));
            f[i * 3 + 2] = Math.round(az * Math.sin(t));
        }
        return floats(f);
    }

    static byte[] png(int w, int h) throws IOException {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        // Sets every pixel to 0x808080.
        for (int y = 0; y < h; y++) for (int x = 0; x < w; x++) img.setRGB(x, y, 0x808080);
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        ImageIO.write(img, "png", b);
        return b.toByteArray();
    }

    /** 16 frames of 16 by 16 on a 64 by 64 image: int table size, x y w h shorts per frame, PNG. */
    static byte[] sheet() throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(b);
        // The table size is 128 bytes: 16 frames times 4 shorts of 2 bytes.
        d.writeInt(16 * 4 * 2);
        for (int i = 0; i < 16; i++) {
            // Frame i sits at column i % 4 and row i / 4, so frame 5 is at (16, 16).
            d.writeShort(i % 4 * 16);
            d.writeShort(i / 4 * 16);
            d.writeShort(16);
            d.writeShort(16);
        }
        d.write(png(64, 64));
        return b.toByteArray();
    }

    /** A silent 8 kHz 8-bit mono WAV of n samples. */
    static byte[] wav(int n) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(b);
        d.writeBytes("RIFF");
        // WAV fields are little-endian, so each value is byte-reversed before DataOutputStream's
        // big-endian write; 36 + n counts the 36 header bytes after this field plus the samples.
        d.writeInt(Integer.reverseBytes(36 + n));
        d.writeBytes("WAVEfmt ");
        d.writeInt(Integer.reverseBytes(16));
        d.writeShort(Short.reverseBytes((short) 1));
        d.writeShort(Short.reverseBytes((short) 1));
        // The byte rate equals the sample rate because each sample is one byte, which also gives a
        // block align of 1.
        d.writeInt(Integer.reverseBytes(8000));
        d.writeInt(Integer.reverseBytes(8000));
        d.writeShort(Short.reverseBytes((short) 1));
        d.writeShort(Short.reverseBytes((short) 8));
        d.writeBytes("data");
        d.writeInt(Integer.reverseBytes(n));
        // 0x80 is the midpoint of unsigned 8-bit PCM, which gives silence.
        for (int i = 0; i < n; i++) d.writeByte(0x80);
        return b.toByteArray();
    }

    /** An 8 by 8 blank 8-bit BMP with a grey palette. */
    static byte[] bmp() throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(b);
        // The BMP size is a 14-byte file header, a 40-byte info header, a 1024-byte palette of 256
        // four-byte entries, and 64 pixel bytes; rows of 8 bytes need no padding.
        int size = 14 + 40 + 1024 + 64;
        d.writeBytes("BM");
        d.writeInt(Integer.reverseBytes(size));
        d.writeInt(0);
        // Pixel data starts after the headers and the palette, at byte 1078.
        d.writeInt(Integer.reverseBytes(14 + 40 + 1024));
        d.writeInt(Integer.reverseBytes(40));
        d.writeInt(Integer.reverseBytes(8));
        d.writeInt(Integer.reverseBytes(8));
        d.writeShort(Short.reverseBytes((short) 1));
        d.writeShort(Short.reverseBytes((short) 8));
        d.writeInt(0);
        d.writeInt(Integer.reverseBytes(64));
        d.writeInt(0);
        d.writeInt(0);
        // Declares all 256 palette entries as used.
        d.writeInt(Integer.reverseBytes(256));
        d.writeInt(0);
        // Written big-endian, i<<24|i<<16|i<<8 stores the bytes i, i, i, 0: blue, green, red and
        // the reserved byte.
        for (int i = 0; i < 256; i++) d.writeInt(i << 24 | i << 16 | i << 8);
        // Every pixel uses palette index 128, a mid grey.
        for (int i = 0; i < 64; i++) d.writeByte(128);
        return b.toByteArray();
    }
}
