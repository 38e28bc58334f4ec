package neat.report;

/**
 * A slot of text, one byte per character. A slot made by {@link #create(String)}, {@link #copy()} and the
 * like is freed with {@link #delete()}; a deleted slot is empty.
 */
public class ShadowSlot {
  private String text;

  private ShadowSlot(String text) {
    this.text = text;
  }

  public static ShadowSlot create(String text) {
    return new ShadowSlot(text);
  }

  public static ShadowSlot of(String text) {
    return create(text);
  }

  public ShadowSlot copy() {
    return create(text);
  }

  public void delete() {
    text = "";
  }

  public int length() {
    return text.length();
  }

  /**
   * Copies the characters {@code from} to {@code to} (exclusive), one byte each, into {@code dst} at
   * {@code dstFrom}; returns the index in {@code dst} after the last byte written.
   */
  public int getBytes(int from, int to, byte[] dst, int dstFrom) {
    for (int i = from; i < to; i++) {
      dst[dstFrom++] = (byte) text.charAt(i);
    }
    return dstFrom;
  }

  public int indexOf(ShadowSlot part) {
    return text.indexOf(part.text);
  }

  public int indexOfFrom(ShadowSlot part, int from) {
    return text.indexOf(part.text, from);
  }

  public ShadowSlot substring(int from, int to) {
    return create(text.substring(from, to));
  }

  /** A new slot of this text without the blanks around it. */
  public ShadowSlot normalized() {
    return create(text.trim());
  }

  public boolean equals(Object other) {
    return other instanceof ShadowSlot && text.equals(((ShadowSlot) other).text);
  }

  public int hashCode() {
    return text.hashCode();
  }

  public String toString() {
    return text;
  }
}
