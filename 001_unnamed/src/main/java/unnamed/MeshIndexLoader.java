package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Vector;

/**
 * Turns a chunk of index records into keys taken from TrackBuilder.modelKeys and appends them to the
 * loader's key list.
 */
public final class MeshIndexLoader extends LoadTask {

	public final void load(long var1) throws Exception {
		DataChunk var2 = Assets.loader.getChunk(var1);
		ByteArrayInputStream var3 = new ByteArrayInputStream(var2.data, var2.offset, var2.length);
		DataInputStream var4 = new DataInputStream(var3);
		int var5;
		// An empty chunk adds no keys.
		if((var5 = var2.length) != 0) {
			// each record holds seven floats, the first being a 1-based index
			int var6 = var5 / 4 / 7;
			int[] var7 = new int[var6];

			for(int var9 = 0; var9 < var6; ++var9) {
				var7[var9] = (int)var4.readFloat() - 1;
				var4.readFloat();
				var4.readFloat();
				var4.readFloat();
				var4.readFloat();
				var4.readFloat();
				var4.readFloat();
			}

			var4.close();
			// Sorting makes duplicates adjacent, so the loop below keeps each index once.
			ArrayUtil.sort(var7, 0, var7.length - 1);
			int var8 = -1;
			Vector var10 = new Vector();

			for(int var11 = 0; var11 < var6; ++var11) {
				if(var7[var11] != var8) {
					var10.addElement(new Integer(var7[var11]));
					var8 = var7[var11];
				}
			}

			long[] var13 = new long[var10.size()];

			for(int var12 = 0; var12 < var10.size(); ++var12) {
				var13[var12] = TrackBuilder.modelKeys[((Integer)var10.elementAt(var12)).intValue()];
			}

			Assets.loader.appendKeys(var13);
		}
	}
}
