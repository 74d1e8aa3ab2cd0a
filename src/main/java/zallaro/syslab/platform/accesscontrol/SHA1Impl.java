/*
 * Hashes a string with SHA-1 and returns the digest as uppercase hexadecimal; the text is first
 * turned into ISO-8859-1 bytes.
 */
package zallaro.syslab.platform.accesscontrol;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SHA1Impl {
  public static String encode(final String text) {
    MessageDigest md = null;
    try {
      final byte[] theTextToDigestAsBytes = text.getBytes("8859_1");
      md = MessageDigest.getInstance("SHA");
      md.update(theTextToDigestAsBytes);
    } catch (final UnsupportedEncodingException e) {
      throw new RuntimeException(e);
    } catch (final NoSuchAlgorithmException e) {
      throw new RuntimeException(e);
    }

    final byte[] digest = md.digest();

    String hash = "";

    for (final byte b : digest) {
      // %02X formats a Byte as unsigned, so byte -85 gives AB; twenty digest bytes give forty
      // characters.
      hash += String.format("%02X", Byte.valueOf(b));
    }
    return hash;
  }
}
