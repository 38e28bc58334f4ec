/*
 * Runs ResourceLoader on the shipped pack without the emulator. It covers chunk, texture and
 * figure entries in both pack modes, and group loading with progress and with hooks that append
 * keys or receive marker keys. It also checks a read retried after a failure, and ArrayUtil's
 * big-endian reads and sort.
 */
import static org.junit.Assert.*;

import java.io.DataInputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import com.mascotcapsule.micro3d.v3.Figure;
import com.mascotcapsule.micro3d.v3.Texture;

import unnamed.ArrayUtil;
import unnamed.Assets;
import unnamed.DataChunk;
import unnamed.GameScreen;
import unnamed.LoadTask;
import unnamed.MeshIndexLoader;
import unnamed.ResourceLoader;
import unnamed.TrackBuilder;

/** The loader's rules on the shipped pack: entry forms, groups with progress and marker tasks, big-endian reads. */
public class PackRulesTest {

    static final long BLOCK = 692716978357486L, EXTERNAL_SOUND = 692328954039413L, TEXTURE = 133129287009697L;

    /**
     * Loads a group to its end: begin must return 0, then advance returns 0 on each call while the
     * state stays 6 (at most 1000 calls), and the loader must finish in state 2.
     */
    static void load(ResourceLoader l, long[] keys) {
        assertEquals(0, l.begin(keys));
        for (int i = 0; l.state == 6 && i < 1000; i++) {
            assertEquals(0, l.advance());
        }
        assertEquals(2, l.state);
    }

    @Test
    public void entriesInPackBlocksAndExternalInBothModes() throws Exception {
        long centre = GameScreen.raceKeys[0][0], figure = TrackBuilder.modelKeys[0];
        for (boolean cached : new boolean[] { true, false }) {
            ResourceLoader l = new ResourceLoader();
            l.init();
            // 168605 is the pack's byte length, the same size bigEndianReadsAndSort reads from
            // M_3D.spg.
            l.setSpgMode(cached, 168605);
            load(l, new long[] { BLOCK, centre });
            DataChunk c = l.getChunk(BLOCK);
            assertEquals(144, c.length);
            // The block entry is a 144-byte chunk that starts with a RIFF header.
            assertEquals("RIFF", new String(c.data, c.offset, 4, "US-ASCII"));
            if (cached) {
                // only the cached pack follows external entries
                load(l, new long[] { EXTERNAL_SOUND, TEXTURE, figure });
                assertEquals(144, l.getChunk(EXTERNAL_SOUND).length);
                assertTrue(l.getTexture(TEXTURE) instanceof Texture);
                assertTrue(l.getFigure(figure) instanceof Figure);
            } else {
                // Uncached, the external entry still starts a group, but its first advance fails
                // with -1.
                assertEquals(0, l.begin(new long[] { EXTERNAL_SOUND }));
                assertEquals(-1, l.advance());
            }
            c = l.getChunk(centre);
            assertEquals(8 * 12, c.length);
            // The race row's first chunk holds eight 12-byte records and starts with the
            // big-endian float 4000.
            assertEquals(4000f, Float.intBitsToFloat(ArrayUtil.readInt(c.data, c.offset)), 0f);
            // The first unload returns 0 and drops the chunk; unloading the same key again returns
            // -1.
            assertEquals(0, l.unload(centre));
            assertNull(l.getChunk(centre));
            assertEquals(-1, l.unload(centre));
        }
    }

    @Test
    public void groupProgressAndMarkerTasks() {
        ResourceLoader l = new ResourceLoader();
        // Before init, begin refuses with -1; later, a begin made while a group is still loading
        // is refused as well.
        assertEquals(-1, l.begin(GameScreen.raceKeys[0]));
        l.init();
        l.setSpgMode(true, 168605);
        Assets.loader = l;
        final List<Long> seen = new ArrayList<Long>();
        // Hook 0 is a MeshIndexLoader, and hook 1 records each key handed to it.
        l.setLoader(0, new MeshIndexLoader());
        l.setLoader(1, new LoadTask() {
            public void load(long key) {
                seen.add(key);
            }
        });
        assertEquals(100, l.getProgress());
        assertEquals(0, l.begin(GameScreen.raceKeys[0]));
        assertEquals(-1, l.begin(GameScreen.sfxTable));
        assertEquals(0, l.getProgress());
        int last = 0;
        while (l.state == 6) {
            l.advance();
            int p = l.getProgress();
            assertTrue(p >= 0 && p <= 100);
            last = p;
        }
        // Progress stays within 0 to 100 on every step and ends at 100.
        assertEquals(100, last);
        // marker 0 appended the two model types of the track's objects (1 and 4)
        assertEquals(10, l.keys.length);
        assertEquals(TrackBuilder.modelKeys[0], l.keys[8]);
        assertEquals(TrackBuilder.modelKeys[3], l.keys[9]);
        assertNotNull(l.getFigure(TrackBuilder.modelKeys[3]));
        assertEquals(1, seen.size());
        assertEquals(GameScreen.raceKeys[0][6], (long) seen.get(0));
        l.clearLoader(1);
        l.close();
    }

    @Test
    public void namedEntryReadAgainAfterAFailedRead() throws Exception {
        long figure = TrackBuilder.modelKeys[0], other = TrackBuilder.modelKeys[3];
        ResourceLoader l = new ResourceLoader();
        l.init();
        l.setSpgMode(true, 168605);
        load(l, new long[] { BLOCK });
        Field f = ResourceLoader.class.getDeclaredField("spgData");
        f.setAccessible(true);
        byte[] pack = (byte[]) f.get(l);
        // the named entry's size (after its 9-byte header) asks for more than its file holds: every read fails
        int size = (int) (figure >>> 32) + 9;
        pack[size + 3] = 100;
        assertEquals(0, l.begin(new long[] { figure }));
        assertEquals(-1, l.advance());
        // once the read can succeed, the next try reads the same file, and a later named entry its own
        pack[size + 3] = 4;
        assertEquals(0, l.advance());
        assertTrue(l.getFigure(figure) instanceof Figure);
        load(l, new long[] { other });
        assertTrue(l.getFigure(other) instanceof Figure);
    }

    @Test
    public void bigEndianReadsAndSort() throws Exception {
        byte[] b = { (byte) 0x80, 0, 0, 1, (byte) 0xFF, (byte) 0xFE, 0x12, 0x34 };
        // Reads are big-endian and sign-extended, so the bytes FF FE read as a short give -2.
        assertEquals(0x80000001, ArrayUtil.readInt(b, 0));
        assertEquals(0xFFFE1234, ArrayUtil.readInt(b, 4));
        assertEquals(-2, ArrayUtil.readShort(b, 4));
        assertEquals(0x1234, ArrayUtil.readShort(b, 6));
        DataInputStream in = new DataInputStream(PackRulesTest.class.getResourceAsStream("/res/M_3D.spg"));
        byte[] pack = new byte[168605];
        in.readFully(pack);
        int off = (int) (BLOCK >>> 32);
        assertEquals(new DataInputStream(new java.io.ByteArrayInputStream(pack, off + 4, 4)).readInt(),
                ArrayUtil.readInt(pack, off + 4));
        // The int at the entry's offset plus 4 equals the key's low 32 bits.
        assertEquals((int) BLOCK, ArrayUtil.readInt(pack, off + 4));
        int[] a = { 5, -1, 3, 3, 0 };
        // Both bounds are inclusive, so sort(a, 0, 4) orders all five values. An end below the
        // start, as in sort(a, 0, -1), must return without throwing.
        ArrayUtil.sort(a, 1, 3);
        assertArrayEquals(new int[] { 5, -1, 3, 3, 0 }, a);
        ArrayUtil.sort(a, 0, 4);
        assertArrayEquals(new int[] { -1, 0, 3, 3, 5 }, a);
        ArrayUtil.sort(a, 0, -1);
    }
}
