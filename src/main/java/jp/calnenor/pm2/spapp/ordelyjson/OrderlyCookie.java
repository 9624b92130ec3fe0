/*
 * Encodes and decodes cookie names and values with %hh escapes. The two static methods share no
 * state.
 */
package jp.calnenor.pm2.spapp.ordelyjson;

/**
 * Cookie の名前・値のエスケープ処理 (OrderlyCookieList から使う)
 */
public class OrderlyCookie {

    /**
     * 前後の空白を除き、'+' '%' '=' ';' と制御文字を "%hh" にする
     */
    public static String escape(String string) {
        // Outer whitespace is trimmed first, so it is dropped rather than encoded, while inner
        // spaces stay. For example, " a=b " becomes "a%3db".
        String s = string.trim();
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c < ' ' || c == '+' || c == '%' || c == '=' || c == ';') {
                // Each escape is two lowercase hex digits of the character code.
                sb.append('%').append(String.format("%02x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * '+' を空白に、"%hh" を文字に戻す
     */
    public static String unescape(String string) {
        int length = string.length();
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            char c = string.charAt(i);
            // Every '+' becomes a space, even though escape writes a '+' as %2b.
            if (c == '+') {
                c = ' ';
            } else if (c == '%' && i + 2 < length) {
                int d = Character.digit(string.charAt(i + 1), 16);
                int e = Character.digit(string.charAt(i + 2), 16);
                // A '%' without two valid hex digits after it is kept as a literal character.
                if (d >= 0 && e >= 0) {
                    c = (char) (d * 16 + e);
                    i += 2;
                }
            }
            sb.append(c);
        }
        return sb.toString();
    }
}
