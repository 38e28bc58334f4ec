package unnamed;

/**
 * Big-endian reads from byte arrays, an in-place sort and a yield point for long loads.
 */
public final class ArrayUtil {

	public static int readInt(byte[] b, int off) {
		return (b[off] << 24) | ((b[off + 1] & 0xFF) << 16) | ((b[off + 2] & 0xFF) << 8) | (b[off + 3] & 0xFF);
	}

	public static short readShort(byte[] b, int off) {
		return (short) ((b[off] << 8) | (b[off + 1] & 0xFF));
	}

	/**
	 * Sorts a[lo..hi] ascending; hi is inclusive, and an empty range (hi < lo) is left alone.
	 */
	public static void sort(int[] a, int lo, int hi) {
		for (int i = lo + 1; i <= hi; i++) {
			int v = a[i];
			int j = i - 1;
			while (j >= lo && a[j] > v) {
				a[j + 1] = a[j];
				j--;
			}
			a[j + 1] = v;
		}
	}

	/**
	 * Lets other threads run between the steps of a load.
	 */
	public static void tick() {
		Thread.yield();
	}
}
