/*
 * Gathers pieces into one StringBuilder; appendInt and appendLong add the decimal form, so
 * appendInt(-12) adds the three characters "-12".
 */
package neat.report;

/**
 * Builds a {@link ShadowSlot} from pieces of text and numbers.
 */
public class SlotBuilder {
  private final StringBuilder text = new StringBuilder();

  public static SlotBuilder create() {
    return new SlotBuilder();
  }

  public void appendText(String part) {
    text.append(part);
  }

  public void append(String part) {
    appendText(part);
  }

  public void appendSlot(ShadowSlot part) {
    text.append(part.toString());
  }

  public void appendInt(int value) {
    text.append(value);
  }

  public void appendLong(long value) {
    text.append(value);
  }

  /**
   * Copies the whole buffer into a new slot without clearing it, so later appends and builds carry
   * on from this text.
   */
  public ShadowSlot build() {
    return ShadowSlot.create(text.toString());
  }
}
