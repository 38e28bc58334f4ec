package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Vector;

/**
 * Turns a chunk of index records into keys taken from TrackBuilder.modelKeys and appends them to the
 * loader's key list.
 */
public final class MeshIndexLoader extends LoadTask {

	public final void load(long key) throws Exception {
		DataChunk chunk = Assets.loader.getChunk(key);
		DataInputStream dis = new DataInputStream(new ByteArrayInputStream(chunk.data, chunk.offset, chunk.length));
		int length;
		// An empty chunk adds no keys.
		if((length = chunk.length) != 0) {
			// each record holds seven floats, the first being a 1-based index
			int count = length / 4 / 7;
			int[] types = new int[count];

			for(int i = 0; i < count; ++i) {
				types[i] = (int)dis.readFloat() - 1;
				dis.readFloat();
				dis.readFloat();
				dis.readFloat();
				dis.readFloat();
				dis.readFloat();
				dis.readFloat();
			}

			dis.close();
			// Sorting makes duplicates adjacent, so the loop below keeps each index once.
			ArrayUtil.sort(types, 0, types.length - 1);
			int last = -1;
			Vector used = new Vector();

			for(int i = 0; i < count; ++i) {
				if(types[i] != last) {
					used.addElement(new Integer(types[i]));
					last = types[i];
				}
			}

			long[] keys = new long[used.size()];

			for(int i = 0; i < used.size(); ++i) {
				keys[i] = TrackBuilder.modelKeys[((Integer)used.elementAt(i)).intValue()];
			}

			Assets.loader.appendKeys(keys);
		}
	}
}
