package neat.report;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;

/**
 * Helpers that make {@link ShadowSlot}s.
 */
public class SlotUtil {
  /** The current date and time. */
  public static ShadowSlot timestamp() {
    return ShadowSlot.create(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
  }

  /** The stack trace of {@code thr}. */
  public static ShadowSlot fromThrowable(Throwable thr) {
    StringWriter text = new StringWriter();
    PrintWriter out = new PrintWriter(text);
    thr.printStackTrace(out);
    out.flush();
    return ShadowSlot.create(text.toString());
  }

  /** The first {@code len} bytes of {@code buf} as text that may stand in a URL or a request body. */
  public static ShadowSlot encode(byte[] buf, int len) {
    byte[] part = new byte[len];
    System.arraycopy(buf, 0, part, 0, len);
    return ShadowSlot.create(Base64.getUrlEncoder().withoutPadding().encodeToString(part));
  }

  /** {@code name} followed by {@code suffix} (which may be null) in a new slot. */
  public static ShadowSlot join(ShadowSlot name, ShadowSlot suffix) {
    return suffix == null ? name.copy() : ShadowSlot.create(name.toString() + suffix.toString());
  }

  public static long parseLong(ShadowSlot text) {
    return Long.parseLong(text.toString().trim());
  }

  public static ShadowSlot valueOf(long value) {
    return ShadowSlot.create(String.valueOf(value));
  }
}
