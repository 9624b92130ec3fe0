/*
 * Turns a string into its MD5 digest written as lowercase hex, and keeps the latest result in the
 * shared static field tex.
 */
package jp.calnenor.pm2.spapp.setup;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Used {

    /**
     * Overwritten by every call, so it holds only the digest of the most recent input across all
     * callers.
     */
    public static String tex;

    /**
     * <p>
     * <b>文字列をMD5でハッシュ化して返す</b>
     * </p>
     * @param string ハッシュ化したい文字列
     * @return ハッシュ化済み文字列
     * @throws java.security.NoSuchAlgorithmException アルゴリズム例外
     */
    public static String getStringDigest(final String string) throws NoSuchAlgorithmException {
        final StringBuilder sb = new StringBuilder();
        final MessageDigest md = MessageDigest.getInstance("MD5");
        md.update(string.getBytes());
        final byte[] bytes = md.digest();
        for (final byte element : bytes) {
            // Masking gives 0–255 instead of a negative value; byte 0x0A gives c = 10 and is
            // padded to 0a, so the 16 digest bytes always make 32 characters.
            final int c = element & 0xff;
            if (c < 16) {
                sb.append('0');
            }
            sb.append(Integer.toHexString(c));
        }
        tex = sb.toString().trim();
        return tex;
    }

}
