package neat.report;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts upload payloads. The payload is padded to a whole number of blocks (each pad byte holds the pad
 * length) and encrypted with AES in counter mode under the SHA-256 digest of the key. Without a key nothing is
 * encrypted.
 */
public class PayloadCipher {
  private final int blockSize;
  private Cipher cipher;

  private PayloadCipher(int blockSize) {
    this.blockSize = blockSize;
  }

  public static PayloadCipher create(int blockSize) {
    return new PayloadCipher(blockSize);
  }

  /** The length of the encrypted form of the first {@code len} bytes of {@code in}. */
  public int outputLength(byte[] in, int len) {
    return (len / blockSize + 1) * blockSize;
  }

  /**
   * Encrypts the first {@code len} bytes of {@code in} into {@code out}, which holds at least
   * {@link #outputLength(byte[], int)} bytes. Returns false when it cannot: no key, or no room.
   */
  public boolean encrypt(ShadowSlot key, byte[] in, int len, byte[] out) {
    int outLen = outputLength(in, len);
    if (key == null || key.length() == 0 || out.length < outLen) {
      return false;
    }
    byte[] block = new byte[outLen];
    System.arraycopy(in, 0, block, 0, len);
    for (int i = len; i < outLen; i++) {
      block[i] = (byte) (outLen - len);
    }
    try {
      byte[] keyBytes = new byte[key.length()];
      key.getBytes(0, keyBytes.length, keyBytes, 0);
      byte[] digest = MessageDigest.getInstance("SHA-256").digest(keyBytes);
      if (cipher == null) {
        cipher = Cipher.getInstance("AES/CTR/NoPadding");
      }
      cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(digest, "AES"), new IvParameterSpec(new byte[16]));
      cipher.doFinal(block, 0, outLen, out, 0);
      return true;
    } catch (Exception err) {
      return false;
    }
  }

  public void delete() {
    cipher = null;
  }
}
