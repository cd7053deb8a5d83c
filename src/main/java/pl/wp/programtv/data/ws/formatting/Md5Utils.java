/*
 * Hashes a string's bytes, taken in the platform default charset, with MD5 and returns lowercase
 * hex, two characters per byte, so 32 characters in all. If MD5 is not available it prints the
 * trace and returns an empty string.
 */
package pl.wp.programtv.data.ws.formatting;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils {
    public static final String md5(final String s) {
        final String MD5 = "MD5";
        try {
            // Create MD5 Hash
            MessageDigest digest = java.security.MessageDigest
                    .getInstance(MD5);
            digest.update(s.getBytes(Charset.defaultCharset()));
            byte messageDigest[] = digest.digest();

            // Create Hex String
            StringBuilder hexString = new StringBuilder();
            for (byte aMessageDigest : messageDigest) {
                // The mask turns a signed byte into 0..255, so -1 becomes ff, and the loop pads
                // single digits, so a becomes 0a.
                String h = Integer.toHexString(0xFF & aMessageDigest);
                while (h.length() < 2)
                    h = "0" + h;
                hexString.append(h);
            }
            return hexString.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }
}
