import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

///////////////////////
//High Score Table ////
///////////////////////

/** 
*High score table reads and writes data from record store 
*displays entries on canvas 
*can insert entries into proper location and sort list
*/

// set high score beginning game
// load into table
// sort
// while in game, update table, sort
// save on exit
// write  - open and close

final class HighScoreTable {

	private GameMIDlet midlet;
	String[] names;
	int[] scores;
	String storeName;

	HighScoreTable(GameMIDlet m, String nameStoreIn) {
		midlet = m;
		storeName = nameStoreIn;
		names = new String[10];
		scores = new int[10];
		resetDefaults();
		openStore();
		load();
	}

	public final void openStore() {
		RecordStore rs = null;
		// Opening with create set to false fails when the store is missing, so only then is it
		// created and given the default table.
		try { // open the existing record, else create new
			rs = RecordStore.openRecordStore(storeName, false);
			rs.closeRecordStore(); 
		} catch (RecordStoreException e) {
			System.out.println("open record for first time");
			try {
				rs = RecordStore.openRecordStore(storeName, true);
				// addRecord makes record 1 here, which load and save need because they read and
				// overwrite record 1.
				writeRecords(rs,true);
				rs.closeRecordStore();
			}catch (RecordStoreException f) {
				System.out.println("couldn't open record for first time");
			}
		}
	}

	public final void save() {
		RecordStore rs = null;
		try {
			rs = RecordStore.openRecordStore(storeName, true);
			writeRecords(rs,false);
			rs.closeRecordStore();
		} catch (RecordStoreException e) {
			System.out.println("save failed on exit");
		}
		sort();
	}

	/////Load records into array/////
	public final void load() {
		RecordStore rs = null;
		try {
			rs = RecordStore.openRecordStore(storeName, false);
			// Record 1 holds ten entries of 4 name bytes plus a 4-byte int, 80 bytes in all, and
			// writeRecords writes that same layout.
			byte[] recData = rs.getRecord(1);
			ByteArrayInputStream bais = new ByteArrayInputStream(recData);
			DataInputStream dataIn = new DataInputStream(bais);
			byte[] tempBytes = new byte[4];
			try {
				for (int i = 0; i < 10; i++) {
					dataIn.read(tempBytes,0,4);
					names[i] = new String(tempBytes,0,4);
					scores[i] = dataIn.readInt();
				}
			} catch (Exception e){System.out.println(e); e.printStackTrace();}
			rs.closeRecordStore();
		} catch (Exception e) {
		}
		sort();
	}


	/**
	 * writeRecords(rs, doFind) - writes values in table to record store
	 * @param rs the record store 
	 * @param doFind true adds a new record, false overwrites record 1
	 */
	public final void writeRecords(RecordStore rs, boolean doFind) {
		byte[] writeBytes;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dataOut = new DataOutputStream(baos);
			try {
				for (int i = 0; i < 10; i++) {
					// Only the first 4 bytes of each name are stored, so longer names lose their
					// tail.
					dataOut.write(names[i].getBytes(),0,4);
					dataOut.writeInt(scores[i]);
				}
			} catch (Exception e){System.out.println(e);}
		writeBytes = baos.toByteArray();
		try{
			if (doFind)
			{
				rs.addRecord(writeBytes, 0, writeBytes.length);
			}
			else 
			{
				rs.setRecord(1, writeBytes, 0, writeBytes.length);
			}
			try { baos.close(); } catch (Exception e){System.out.println(e);}
		} catch (RecordStoreException e){System.out.println(e); System.out.println("error saving record");}
	}

	/**
	 * resetDefaults() - reset default high score table
	 * scores 1,000 through 10,000
	 */
	public final void resetDefaults() {
		for (int i = 0; i < 10; i++) {
			names[i] = new String("abcd");
			// The defaults come out ascending, from 1000 up to 10000, so sort reverses them to
			// descending order.
			scores[i] = (i + 1) * 1000;
		}
	}

	/**
	 * insertEntry(rank, name, score)
	 * @param rank - the rank that the entrant gets
	 * @param n - name to insert
	 * @param s - score entered
	 */
	public final void insertEntry(int rank, String n, int s) {
		String[] tempNames = new String[10];
		int[] tempScores = new int[10];
		// Entries from rank down move one place lower and the old tenth entry drops off; rank must
		// be 0 to 9, as given by findRank.
		for (int i = rank; i < 10; i++) {
			tempNames[i] = names[i];
			tempScores[i] = scores[i];
		}
		for (int i = rank; i < 9; i++ ) {
			names[i + 1] = tempNames[i];
			scores[i + 1] = tempScores[i];
		}
		if (rank <= 9) {
			names[rank] = n;
			scores[rank] = s;
		}
		sort();
	}

	/**
	 * find rank
	 * @param s score you want to enter
	 * @return returns [0,9] of ranking, or -1 if the score does not qualify
	 */
	public final int findRank(int s) {
		for (int i = 0; i < 10; i++) {
			// The comparison is strict, so a score equal to an existing one ranks below it.
			if (s > scores[i])
				return i;
		}
		return -1;
	}

	/**
	 * sort - sorts into descending order
	 */
	public final void sort() {
		// Ten passes of swapping neighbours always leave the ten scores in descending order.
		for (int i = 0; i < 10; i++) {
			for (int j = 0; j < 9; j++) {
				if (scores[j] < scores[j+1]) {
					int tempScore = scores[j+1];
					String tempName = names[j+1];
					scores[j+1] = scores[j];
					names[j+1] = names[j];
					scores[j] = tempScore;
					names[j] = GameScreen.normalizeText(tempName);
				}
			}
		}
		names[9] = GameScreen.normalizeText(names[9]);
	}

	/**
	 * draws the high score table on the x,y coord with the given color and font
	 * @param fontIn  font you'd like to use 
	 * @param x where you want it on the x-axis
	 * @param y where you want it on the y-axis
	 * @param g graphics to draw on
	 * @param color - color you want to draw it
	 */
	public final void draw(Font fontIn, int x, int y, Graphics g, int color) {
		g.setFont(fontIn);
		for (int i = 0; i < 10; i++) {
			g.setColor(color);
			if (i == midlet.gameScreen.highScoreRank)
				g.setColor(0xffffff);
			// Rows are 10 pixels apart and are drawn only while they fall strictly between y 14
			// and 114.
			if (x <= 128 && y + i*10 < 114 && y + i*10 > 14) {
				g.drawString((i + 1) + ".  ", x, y + i*10, Graphics.TOP | Graphics.RIGHT);
				g.drawString("" + names[i] , x + 0, y + i*10, 0);
				g.drawString("" + scores[i] , x + 35, y + i*10, 0);
			}
		}
	}

}
