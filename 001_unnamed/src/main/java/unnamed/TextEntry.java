package unnamed;

/**
 * One localised text. The bytes are converted at once, because the loader reuses its buffer.
 */
public final class TextEntry {

	public final String text;

	public TextEntry(byte[] buf, int off, int len) {
		String s;
		try {
			s = new String(buf, off, len, "UTF-8");
		} catch (java.io.UnsupportedEncodingException e) {
			s = new String(buf, off, len);
		}
		text = s;
	}
}
