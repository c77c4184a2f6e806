/*
 * Hashes a string with SHA-1 over its ISO-8859-1 bytes and returns the digest as lowercase hex, or
 * null for null input. When the digest or encoding cannot be obtained, it sends an error report
 * labelled "SHA1" and returns null.
 */
package rm.com.android.sdk.cache;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import rm.com.android.sdk.core.ErrorReporter.ErrorReport;

public class Sha1Hasher {

    public static String sha1(String text) {
        MessageDigest messageDigest;
        ErrorReport report;
        if (text == null) {
            return null;
        }
        try {
            messageDigest = MessageDigest.getInstance("SHA-1");
            // ISO-8859-1 gives one byte per char, so text.length() equals the array length. Chars
            // outside that range become '?' bytes.
            messageDigest.update(text.getBytes("iso-8859-1"), 0, text.length());
            return toHexString(messageDigest.digest());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            report = new ErrorReport(e);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            report = new ErrorReport(e);
        }
        // Both catch blocks assign report, so this point is reached only after one of the two
        // exceptions.
        report.setMethodName("SHA1");
        report.build().send();
        return null;
    }

    /**
     * Writes two chars per byte, so a 20-byte SHA-1 digest becomes 40 hex chars.
     */
    private static String toHexString(byte[] bytes) {
        StringBuilder builder = new StringBuilder();
        for (byte b : bytes) {
            int pass = 0;
            // first pass writes the high nibble, second pass the low nibble
            int nibble = (b >>> 4) & 15;
            while (true) {
                // Values 0 to 9 map to '0' to '9' through the offset 48. Values 10 to 15 map to
                // 'a' to 'f', e.g. 10 becomes 97 'a' and 11 becomes 'b'.
                if (nibble >= 0 && nibble <= 9) {
                    nibble += 48;
                } else {
                    nibble = (nibble - 10) + 97;
                }
                builder.append((char) nibble);
                nibble = b & 15;
                int nextPass = pass + 1;
                // Breaks after the second append, so each byte emits exactly its high digit and
                // then its low digit.
                if (pass >= 1) {
                    break;
                }
                pass = nextPass;
            }
        }
        return builder.toString();
    }
}
