/*
 * Checks slot search, substring and byte copying, builder output, and the cipher's padding
 * arithmetic and refusal, each on small fixed inputs.
 */
package neat.report;

import static org.junit.Assert.*;

import java.util.Arrays;

import neat.report.upload.ErrorReporter;
import org.junit.Test;

public class SlotRulesTest {
  @Test
  public void slotSearchAndSubstring() {
    ShadowSlot line = ShadowSlot.create("ok key=abc; end");
    assertEquals(3, line.indexOf(ShadowSlot.create("key=")));
    assertEquals(-1, line.indexOf(ShadowSlot.of("none")));
    // The semicolon sits at 10; searching from 1, the only "ok", at 0, is already passed.
    assertEquals(10, line.indexOfFrom(ShadowSlot.create(";"), 7));
    assertEquals(-1, line.indexOfFrom(ShadowSlot.create("ok"), 1));
    assertEquals(5, line.indexOfFrom(ShadowSlot.create(""), 5));
    assertEquals("abc", line.substring(7, 10).toString());
    byte[] out = new byte[4];
    // Writes 'o' and 'k' at 2 and 3, returning 4.
    assertEquals(4, line.getBytes(0, 2, out, 2));
    assertArrayEquals(new byte[] {0, 0, 'o', 'k'}, out);
  }

  @Test
  public void builderOutput() {
    SlotBuilder builder = SlotBuilder.create();
    builder.appendText("a");
    builder.append("b");
    builder.appendSlot(ShadowSlot.create("c"));
    builder.appendInt(-12);
    builder.appendLong(1234567890123L);
    assertEquals("abc-121234567890123", builder.build().toString());
  }

  @Test
  public void cipherRefusesTheEmptyKeyAndPadsToBlocks() {
    PayloadCipher cipher = PayloadCipher.create(ErrorReporter.BLOCK_SIZE);
    byte[] in = "report".getBytes();
    byte[] out = new byte[cipher.outputLength(in, in.length)];
    // (6 / 40 + 1) * 40 = 40, leaving 34 pad bytes of value 34; a full 40-byte input still gets a
    // whole pad block, giving 80.
    assertEquals(40, out.length);
    assertEquals(80, cipher.outputLength(new byte[40], 40));
    // The reporter's key is refused, leaving out all zeros; a nonempty key succeeds and changes
    // the bytes.
    assertFalse(cipher.encrypt(ErrorReporter.cipherKey, in, in.length, out));
    assertArrayEquals(new byte[40], out);
    assertTrue(cipher.encrypt(ShadowSlot.create("key"), in, in.length, out));
    assertFalse(Arrays.equals(in, Arrays.copyOf(out, in.length)));
  }
}
