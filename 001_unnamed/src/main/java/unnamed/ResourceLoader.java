/*
 * Loads packed game resources keyed by longs. A key's upper 32 bits give an entry's byte offset in
 * /res/M_3D.spg, and its lower 32 bits give the id the decoded object is filed under. begin takes
 * a key list and switches to state 6, and each advance then handles one key through processKeys.
 * That method reads the entry either from the cached spgData copy or by reopening the pack, and
 * decodes it into an Image, SpriteSheet, DataChunk, Texture or Figure kept in a linear slot table.
 * Keys whose upper half is -1 run a registered LoadTask on the preceding key, and state returns to
 * 2 once the list is used up.
 */
package unnamed;

import com.mascotcapsule.micro3d.v3.Figure;
import com.mascotcapsule.micro3d.v3.Texture;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;
import javax.microedition.rms.RecordStoreNotOpenException;

public final class ResourceLoader extends LoaderBase {

	/**
	 * Position in keys of the next key to handle; processKeys moves it on by one key, or by two
	 * when a loader marker follows.
	 */
	private int keyIndex;

	/**
	 * Current key list; appendKeys may swap in a longer copy mid-run, and processKeys rereads its
	 * length on each call, so appended keys get loaded too.
	 */
	public long[] keys;

	/**
	 * Holds "/res/" plus the path of the named entry being read; readEntry trims it back after
	 * each use.
	 */
	private static StringBuffer pathBuffer;

	/**
	 * Set once loadSpg has filled spgData; while false in cached mode, each key needing a load
	 * retries loadSpg.
	 */
	private boolean spgLoaded;

	private boolean useSpg;

	private static String spgName;

	private InputStream resourceStream;

	private DataInputStream dataStream;

	/**
	 * Loader tasks indexed by the lower half of a marker key; init sizes it for two.
	 */
	private LoadTask[] loaders;

	/**
	 * Whole pack copy in cached mode; the buffered readers decode from it by offset.
	 */
	private byte[] spgData;

	/**
	 * Shared scratch buffer for stream-read images and UI text files; its length caps both.
	 */
	public static byte[] buffer;

	/**
	 * Always this instance; every slot operation goes through it.
	 */
	private ResourceLoader owner;

	/**
	 * Ids parallel to slotValues, with 0 marking a free slot.
	 */
	private int[] slotKeys;

	private Object[] slotValues;

	private int slotCount;

	/**
	 * Reused key whose id each lookup overwrites before searching.
	 */
	private LookupKey lookup;

	/**
	 * Attempts left for the current key; reset to 3 per key, which allows up to four reads.
	 */
	private int retryCount;

	public final int init()
	{
		return this.init(768, 16384);
	}

	/**
	 * slots sizes the slot table and bufferSize the shared buffer, which caps readImage.
	 * State 2 means idle, ready for begin.
	 */
	private int init(int slots, int bufferSize) {
		this.loaders = new LoadTask[2];
		pathBuffer = new StringBuffer(128);
		pathBuffer.insert(0, "/res/");
		this.owner = this;
		this.slotKeys = new int[slots];
		this.slotValues = new Object[slots];
		this.slotCount = slots;
		this.lookup = new LookupKey(0);
		buffer = new byte[bufferSize];
		this.useSpg = false;
		super.state = 2;
		this.retryCount = 3;
		return 0;
	}

	public final int close() {
		for(int i = 0; i < this.loaders.length; i++) {
			this.loaders[i] = null;
		}

		this.loaders = null;
		this.owner = null;
		this.slotKeys = null;
		this.slotValues = null;
		this.lookup = null;
		pathBuffer = null;
		this.spgData = null;
		return 0;
	}

	/**
	 * With cached true, allocates size bytes that loadSpg fills exactly with readFully; if the
	 * pack is shorter the read throws, spgLoaded stays false and the next key to load tries again.
	 */
	public final void setSpgMode(boolean cached, int size) {
		this.spgData = (this.useSpg = cached) ? new byte[size] : null;
		this.spgLoaded = false;
	}

	/**
	 * Works only while a key list is active (state 6); otherwise returns 0 having done nothing.
	 */
	public final int advance() {
		return super.state == 6 ? this.processKeys() : 0;
	}

	/**
	 * Each getter casts whatever is filed under the key's lower 32 bits: a missing id gives null
	 * and an object of another type throws ClassCastException.
	 */
	public final Image getImage(long key) {
		this.lookup.id = (int)key;
		return (Image)this.owner.getSlot(this.lookup);
	}

	public final SpriteSheet getSprite(long key) {
		this.lookup.id = (int)key;
		return (SpriteSheet)this.owner.getSlot(this.lookup);
	}

	/**
	 * Accepts a new list only when idle in state 2 and returns -1 otherwise, so a list in progress
	 * is never replaced.
	 */
	public final int begin(long[] group) {
		if(super.state == 0) {
			return -1;
		} else if(super.state != 2) {
			return -1;
		} else {
			ArrayUtil.tick();
			this.keys = group;
			this.keyIndex = 0;
			super.state = 6;
			return 0;
		}
	}

	public final DataChunk getChunk(long key) {
		this.lookup.id = (int)key;
		return (DataChunk)this.owner.getSlot(this.lookup);
	}

	private final boolean isLoaded(long key) {
		this.lookup.id = (int)key;
		return this.owner.hasSlot(this.lookup);
	}

	/**
	 * Any failure is swallowed; spgLoaded is set only after the whole array was read.
	 */
	private final void loadSpg() {
		try {
			this.resourceStream = this.getClass().getResourceAsStream("/res/" + spgName + ".spg");
			this.dataStream = new DataInputStream(this.resourceStream);
			try {
				this.dataStream.readFully(this.spgData);
			} finally {
				this.resourceStream.close();
			}
			this.spgLoaded = true;
		} catch (Exception e) {
			;
		}

	}

	/**
	 * Handles one key per call and returns 0, or -1 after four failed reads; keyIndex then stays
	 * put, so the next advance retries the same key.
	 */
	private final int processKeys() {
		long key;
		// step back to the previous real key and unload it
		if(Assets.rewind && this.keyIndex > 0) {
			--this.keyIndex;

			// Skips marker keys backwards, stopping at index 0 even if that entry is a marker.
			while((int)(this.keys[this.keyIndex] >> 32) == -1) {
				--this.keyIndex;
				if(this.keyIndex == 0) {
					break;
				}
			}

			this.unload(this.keys[this.keyIndex]);
			Assets.rewind = false;
		}

		// Keys of 0 or below, which includes every marker since its upper half is -1, are never
		// read, and a key already in the table is not read again.
		if((key = this.keys[this.keyIndex]) > 0L && !this.isLoaded(key)) {
			if(this.useSpg && !this.spgLoaded) {
				ArrayUtil.tick();
				this.loadSpg();
			}

			System.gc();
			this.retryCount = 3;

			boolean found = false;
			while(!found) {
				this.readEntry(key);
				this.lookup.id = (int)key;
				// Entries are filed under the id in their own header, so a read counts as loaded
				// only when that id equals the key's lower half.
				if(this.owner.getSlot(this.lookup) != null) {
					found = true;
				} else {
					if(--this.retryCount < 0) {
						return -1;
					}
					ArrayUtil.tick();
				}
			}
		}

		// A rewind raised during the load drops the key just loaded and decrements keyIndex, so
		// the increment below lands on the same key and it is loaded again next call.
		if(Assets.rewind) {
			this.unload(this.keys[this.keyIndex]);
			ArrayUtil.tick();
			--this.keyIndex;
			Assets.rewind = false;
		}

		// Example: for keys {A, M, B} with M a marker, the call for A loads A, runs loaders[M's
		// lower half] on A and leaves keyIndex at 2, pointing at B.
		++this.keyIndex;
		if(this.keyIndex == this.keys.length) {
			super.state = 2;
			ArrayUtil.tick();
		} else {
			long next;
			// a key with -1 in its upper half selects a loader task for the previous key
			if((int)((next = this.keys[this.keyIndex]) >> 32) == -1) {
				// The marker's lower half indexes loaders, which has only two entries. key is the
				// one handled above.
				this.runLoader(key, (int)next);
				System.gc();
				++this.keyIndex;
				if(this.keyIndex == this.keys.length) {
					super.state = 2;
					ArrayUtil.tick();
				}
			}
		}

		return 0;
	}

	/**
	 * Exceptions from the task, including an empty loader slot, are swallowed so loading carries
	 * on.
	 */
	private final void runLoader(long key, int slot) {
		LoadTask task = this.loaders[slot];

		try {
			task.load(key);
		} catch (Exception e) {
			;
		}

	}

	/**
	 * Dispatches on the entry's type byte to the stream decoders; types without a case read
	 * nothing from the stream.
	 */
	private final void readChunk(byte type, DataInputStream dis, int size, long id) throws IOException {
		switch(type) {
		case 1:
			this.readImage(dis, size, id);
			return;
		case 2:
		case 3:
		case 5:
		case 8:
		case 10:
		case 12:
		default:
			return;
		case 4:
		case 6:
		case 7:
			this.readData(dis, size, id);
			return;
		case 9:
			this.readBlock(dis, size);
			return;
		case 11:
			this.readSprite(dis, size, id);
			return;
		case 13:
			this.readTexture(dis, size, id);
			return;
		case 14:
			this.readFigure(dis, size, id);
		}
	}

	/**
	 * Reads from spgData at the given offset. Type 13 becomes a plain DataChunk here rather than a
	 * Texture, and type 14 is ignored.
	 */
	private final void readBuffered(byte type, int offset, int size, long id) throws Exception {
		switch(type) {
		case 1:
			this.readImageBuffer(offset, size, id);
			return;
		case 4:
		case 6:
		case 7:
		case 13:
			this.readDataBuffer(offset, size, id);
			return;
		case 9:
			this.readBlockBuffer(offset, size);
			return;
		case 11:
			this.readSpriteBuffer(offset, size, id);
			return;
		default:
			return;
		}
	}

	/**
	 * Returns the type byte once it was read, else -1; all exceptions are swallowed, so
	 * processKeys checks the slot table rather than this result.
	 */
	private final byte readEntry(long key) {
		byte type = -1;

		try {
			String path;
			int size;
			int id;
			int realSize;
			if(this.useSpg) {
				// entry header: size, id, type byte; a set high bit means the data lives in a named resource
				int offset = (int)(key >> 32);
				size = ArrayUtil.readInt(this.spgData, offset);
				offset += 4;
				id = ArrayUtil.readInt(this.spgData, offset);
				offset += 4;
				type = this.spgData[offset];
				int pos = offset + 1;
				// Bit 0x40 is cleared and has no other effect on the read.
				if((type & 0x40) == 0x40) {
					type = (byte)(type & ~0x40);
				}

				// With the high bit set, the header is followed by a 4-byte size and then a path
				// of size - 4 one-byte characters. The path is appended after "/res/".
				if((type & 0x80) == 0x80) {
					type = (byte)(type & 0x7F);
					realSize = ArrayUtil.readInt(this.spgData, pos);
					pos += 4;
					int prefixLength = "/res/".length();

					for(int i = 0; i < size - 4; ++i) {
						pathBuffer.append((char)this.spgData[pos++]);
					}

					path = pathBuffer.toString();
					try {
						this.readNamed(type, path, realSize, id);
					} finally {
						// Trims the buffer back to "/res/" for the next named entry, also when
						// the read throws.
						pathBuffer.delete(prefixLength, 128 - prefixLength);
					}
					return type;
				}

				this.readBuffered(type, pos, size, id);
			} else {
				// Opens the pack afresh for every key, since a stream cannot seek back to an
				// earlier offset.
				this.resourceStream = this.getClass().getResourceAsStream("/res/" + spgName + ".spg");
				if(this.resourceStream != null) {
					this.dataStream = new DataInputStream(this.resourceStream);
					try {
						// Without a cached pack, the file is reopened and skipped to the entry for
						// every key. skip may skip less than asked, so a byte is read between skips
						// (that read throws at the end of the file).
						int skip = (int)(key >> 32);
						while((skip -= (int)this.dataStream.skip(skip)) > 0) {
							this.dataStream.readByte();
							--skip;
						}
						size = this.dataStream.readInt();
						id = this.dataStream.readInt();
						type = this.dataStream.readByte();
						this.readChunk(type, this.dataStream, size, id);
					} finally {
						this.resourceStream.close();
					}
					return type;
				}

				ArrayUtil.tick();
			}
		} catch (Exception e) {
			;
		}

		return type;
	}

	/**
	 * Decodes an entry kept in its own resource file with the stream decoders, closing the file
	 * afterwards.
	 */
	private final void readNamed(byte type, String path, int size, int id) throws IOException {
		this.resourceStream = this.getClass().getResourceAsStream(path);
		if(this.resourceStream == null) {
			ArrayUtil.tick();
		}

		this.dataStream = new DataInputStream(this.resourceStream);
		try {
			this.readChunk(type, this.dataStream, size, id);
		} finally {
			this.resourceStream.close();
		}
	}

	/**
	 * Layout: a 4-byte table length, the table as 2-byte frame values, then image data filling the
	 * rest of size. Example: size 1000 with a 40-byte table gives 20 frames and a 956-byte image.
	 */
	private final int readSprite(DataInputStream dis, int size, long id) throws IOException {
		int tableSize;
		byte[] table = new byte[tableSize = dis.readInt()];
		dis.readFully(table, 0, tableSize);
		byte[] png = new byte[size -= 4 + tableSize];
		dis.readFully(png, 0, size);
		Image image = Image.createImage(png, 0, size);
		short[] frames = new short[tableSize / 2];

		for(int i = 0; i < tableSize / 2; ++i) {
			frames[i] = ArrayUtil.readShort(table, i * 2);
		}

		SpriteSheet sheet;
		(sheet = new SpriteSheet()).setup(image, frames);
		this.owner.putSlot((int)id, sheet);
		return 0;
	}

	/**
	 * Same layout as readSprite, decoded in place from spgData.
	 */
	private final int readSpriteBuffer(int offset, int size, long id) throws IOException {
		int tableSize = ArrayUtil.readInt(this.spgData, offset);
		size -= 4;
		offset += 4;
		short[] frames = new short[tableSize / 2];

		for(int i = 0; i < tableSize / 2; ++i) {
			frames[i] = ArrayUtil.readShort(this.spgData, offset);
			offset += 2;
		}

		Image image = Image.createImage(this.spgData, offset, size - tableSize);
		SpriteSheet sheet;
		(sheet = new SpriteSheet()).setup(image, frames);
		this.owner.putSlot((int)id, sheet);
		return 0;
	}

	/**
	 * A block is a 4-byte lead-in, read and dropped, then nested entries that each have a 9-byte
	 * header (size, id, type) and size bytes. read counts the bytes consumed so far. Example:
	 * entries of 100 and 50 bytes make a block of 4 + 109 + 59 = 172.
	 */
	private final int readBlock(DataInputStream dis, int size) throws IOException {
		int read = 4;
		dis.readFully(new byte[4], 0, 4);

		while(read < size) {
			int entrySize = dis.readInt();
			int id = dis.readInt();
			byte type = dis.readByte();
			this.readChunk(type, dis, entrySize, id);
			read = read + entrySize + 9;
		}

		return 0;
	}

	/**
	 * Same walk as readBlock over spgData, with pos stepping past each header and body.
	 */
	private final int readBlockBuffer(int offset, int size) throws Exception {
		int read = 4;
		int pos = offset + 4;

		while(read < size) {
			int entrySize = ArrayUtil.readInt(this.spgData, pos);
			pos += 4;
			int id = ArrayUtil.readInt(this.spgData, pos);
			pos += 4;
			byte type = this.spgData[pos];
			++pos;
			this.readBuffered(type, pos, entrySize, id);
			read = read + entrySize + 9;
			pos += entrySize;
		}

		return 0;
	}

	private final int readTexture(DataInputStream dis, int size, long id) throws IOException {
		byte[] data = new byte[size];
		dis.readFully(data, 0, size);
		Texture texture = new Texture(data, true);
		this.owner.putSlot((int)id, texture);
		return 0;
	}

	private final int readFigure(DataInputStream dis, int size, long id) throws IOException {
		byte[] data = new byte[size];
		dis.readFully(data, 0, size);
		Figure figure = new Figure(data);
		this.owner.putSlot((int)id, figure);
		return 0;
	}

	public final Figure getFigure(long key) {
		this.lookup.id = (int)key;
		return (Figure)this.owner.getSlot(this.lookup);
	}

	public final Texture getTexture(long key) {
		this.lookup.id = (int)key;
		return (Texture)this.owner.getSlot(this.lookup);
	}

	private final int readData(DataInputStream dis, int size, long id) throws IOException {
		byte[] data = new byte[size];
		dis.readFully(data, 0, size);
		DataChunk chunk;
		(chunk = new DataChunk()).setData(data, 0, size);
		this.owner.putSlot((int)id, chunk);
		return 0;
	}

	/**
	 * The chunk is given spgData itself with an offset, rather than a freshly filled array as in
	 * readData.
	 */
	private final int readDataBuffer(int offset, int size, long id) throws IOException {
		DataChunk chunk;
		(chunk = new DataChunk()).setData(this.spgData, offset, size);
		this.owner.putSlot((int)id, chunk);
		return 0;
	}

	/**
	 * Goes through the shared buffer, so an image larger than it (16384 bytes via init()) makes
	 * readFully throw.
	 */
	private final int readImage(DataInputStream dis, int size, long id) throws IOException {
		dis.readFully(buffer, 0, size);
		Image image = Image.createImage(buffer, 0, size);
		this.owner.putSlot((int)id, image);
		return 0;
	}

	private final int readImageBuffer(int offset, int size, long id) throws Exception {
		Image image = Image.createImage(this.spgData, offset, size);
		this.owner.putSlot((int)id, image);
		return 0;
	}

	/**
	 * Called by loader tasks during a run, as MeshIndexLoader does with model keys; the new keys
	 * are queued after the current list.
	 */
	public final void appendKeys(long[] more) {
		long[] all = new long[this.keys.length + more.length];
		System.arraycopy(this.keys, 0, all, 0, this.keys.length);
		System.arraycopy(more, 0, all, this.keys.length, more.length);
		this.keys = all;
	}

	/**
	 * Unloads every non-marker key in the group; always returns 0.
	 */
	public final int unloadGroup(long[] group) {
		for(int i = 0; i < group.length; ++i) {
			if((int)(group[i] >> 32) != -1) {
				this.unload(group[i]);
			}
		}

		return 0;
	}

	/**
	 * Returns -1 when nothing was filed under the key's lower half, else 0.
	 */
	public final int unload(long key) {
		this.lookup.id = (int)key;
		return this.owner.removeSlot(this.lookup) == null?-1:0;
	}

	/**
	 * Example: with 5 keys and keyIndex 2 the result is 100/4*2 = 50; the idle state gives 100 and
	 * any other state 0.
	 */
	public final int getProgress() {
		return super.state == 2?100:(super.state == 6 && this.keys.length > 0?(int)(100.0F / (this.keys.length - 1) * this.keyIndex):0);
	}

	/**
	 * Fills data from /res/name up to its length, cutting longer files. Returns 0, or -3 if
	 * reading threw, or -4 if opening or closing threw.
	 */
	private final int readResource(byte[] data, String name) {
		int result;
		try {
			InputStream in = this.getClass().getResourceAsStream("/res/" + name);
			DataInputStream dis = new DataInputStream(in);

			try {
				// A single read may fill less than the whole array, so reads go on until the end
				// of the file or a full array.
				int read = 0;
				int count;
				while(read < data.length && (count = dis.read(data, read, data.length - read)) > 0) {
					read += count;
				}
				result = 0;
			} catch (Exception e) {
				result = -3;
			}

			dis.close();
		} catch (Exception e) {
			result = -4;
		}

		return result;
	}

	/**
	 * language selects one of the seven codes. Each entry is a 2-byte length followed by that
	 * many bytes. The first exception ends the loop, leaving the remaining entries unset.
	 */
	public final void loadTexts(TextEntry[] texts, int language, int count) {
		String[] codes = new String[]{"en", "fr", "it", "de", "es", "nl", "pt"};
		int pos = 0;
		// Example: language 1 reads cUItext_fr.bin into the shared buffer; the result code is not
		// checked.
		String name = "cUItext_" + codes[language] + ".bin";
		this.readResource(buffer, name);

		try {
			for(int i = 0; i < count; ++i) {
				short length = ArrayUtil.readShort(buffer, pos);
				pos += 2;
				texts[i] = new TextEntry(buffer, pos, length);
				pos += length;
			}
		} catch (Exception e) {
			;
		}

	}

	public final void setLoader(int slot, LoadTask task) {
		this.loaders[slot] = task;
	}

	public final void clearLoader(int slot) {
		this.loaders[slot] = null;
	}

	/**
	 * Replaces any store of that name with a new one holding data as its only record; returns
	 * false on any RMS failure or bad argument.
	 */
	public final boolean saveStore(String name, byte[] data) {
		try {
			if(storeExists(name)) {
				RecordStore.deleteRecordStore(name);
			}

			RecordStore store = RecordStore.openRecordStore(name, true);
			try {
				store.addRecord(data, 0, data.length);
			} finally {
				store.closeRecordStore();
			}
			return true;
		} catch (RecordStoreNotFoundException e) {
			;
		} catch (RecordStoreFullException e) {
			;
		} catch (RecordStoreException e) {
			;
		} catch (IllegalArgumentException e) {
			;
		}

		return false;
	}

	/**
	 * A missing store counts as deleted.
	 */
	public static boolean deleteStore(String name) {
		try {
			RecordStore.deleteRecordStore(name);
			return true;
		} catch (RecordStoreNotFoundException e) {
			return true;
		} catch (RecordStoreException e) {
			return false;
		}
	}

	/**
	 * Tests existence by opening without create and closing at once.
	 */
	public static boolean storeExists(String name) {
		try {
			RecordStore store;
			(store = RecordStore.openRecordStore(name, false)).closeRecordStore();
			return true;
		} catch (RecordStoreNotFoundException e) {
			;
		} catch (RecordStoreFullException e) {
			;
		} catch (RecordStoreException e) {
			;
		} catch (IllegalArgumentException e) {
			;
		}

		return false;
	}

	/**
	 * Returns record 1 only, or null if the store is missing or any RMS call fails.
	 */
	public static byte[] loadStore(String name) {
		RecordStore store = null;

		try {
			int count = (store = RecordStore.openRecordStore(name, false)).getNumRecords();
			int recordSize = store.getRecordSize(1);
			byte[] data = store.getRecord(1);
			store.closeRecordStore();
			return data;
		} catch (RecordStoreNotFoundException e) {
			;
		} catch (RecordStoreFullException e) {
			;
		} catch (RecordStoreException e) {
			;
		} catch (IllegalArgumentException e) {
			;
		} finally {
			try {
				if(store != null) {
					store.closeRecordStore();
				}
			} catch (RecordStoreNotOpenException e) {
				;
			} catch (RecordStoreException e) {
				;
			}

		}

		return null;
	}

	/**
	 * Linear search returning the value of the first slot whose id matches, or null when none
	 * does.
	 */
	private Object getSlot(LookupKey key) {
		for(int i = 0; i < this.slotCount; ++i) {
			if(this.slotKeys[i] == key.id) {
				return this.slotValues[i];
			}
		}

		return null;
	}

	/**
	 * Fills the first free slot, and stores nothing when every slot is taken. A repeated id takes
	 * a second slot, and getSlot keeps finding the earlier one.
	 */
	private void putSlot(int id, Object value) {
		for(int i = 0; i < this.slotCount; ++i) {
			if(this.slotKeys[i] == 0) {
				this.slotKeys[i] = id;
				this.slotValues[i] = value;
				break;
			}
		}

	}

	private boolean hasSlot(LookupKey key) {
		for(int i = 0; i < this.slotCount; ++i) {
			if(this.slotKeys[i] == key.id) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Frees the first matching slot and returns its old value, or null if there was none.
	 */
	private Object removeSlot(LookupKey key) {
		for(int i = 0; i < this.slotCount; ++i) {
			if(this.slotKeys[i] == key.id) {
				this.slotKeys[i] = 0;
				Object value = this.slotValues[i];
				this.slotValues[i] = null;
				return value;
			}
		}

		return null;
	}

	static {
		// Base name of the pack, read as /res/M_3D.spg.
		spgName = "M_3D";
	}
}
