package unnamed;

/**
 * A view of raw bytes: data from offset for length bytes. The array is kept, not copied, so a
 * chunk of the cached pack points into the pack itself.
 */
public final class DataChunk {

	public byte[] data;

	public int offset;

	public int length;

	public final void setData(byte[] data, int offset, int length) {
		this.data = data;
		this.offset = offset;
		this.length = length;
	}
}
