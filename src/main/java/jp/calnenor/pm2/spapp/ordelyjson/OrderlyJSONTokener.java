/*
 * Reads JSON text one character at a time through a single index into the source string; every
 * read method advances it and back moves it one step back. nextValue looks at the first non-blank
 * character and chooses among a quoted string, a nested object or array built from this same
 * tokener, and an unquoted literal. An unquoted literal becomes a boolean, JSONObject.NULL, a
 * number or plain text. Reading past the end yields 0 instead of failing, and nextClean,
 * nextString and nextTo treat 0 as the end of input.
 */
package jp.calnenor.pm2.spapp.ordelyjson;

import org.json.JSONObject;

/**
 * JSON 文字列を先頭から読み進める (キーの順序を保つ OrderlyJSONObject / OrderlyJSONArray を生成する)
 * 末尾に達すると next() は 0 を返す
 */
public class OrderlyJSONTokener {
    private final String source;
    /**
     * This is the position of the next character to read. next keeps raising it past the end, so
     * it can exceed the source length.
     */
    private int index;

    public OrderlyJSONTokener(String s) {
        source = s;
    }

    /**
     * 1文字戻す
     */
    public void back() {
        // The index never goes below 0, so back at the start has no effect.
        if (index > 0) {
            index--;
        }
    }

    public boolean more() {
        return index < source.length();
    }

    public char next() {
        char c = more() ? source.charAt(index) : 0;
        // The index advances even at the end, so a following back returns to the end position
        // rather than stepping onto the last character.
        index++;
        return c;
    }

    /**
     * 次の文字が c であることを確認して読み進める
     */
    public char next(char c) throws OrderlyJSONException {
        char n = next();
        if (n != c) {
            throw syntaxError("Expected '" + c + "' and instead saw '" + n + "'");
        }
        return n;
    }

    public String next(int n) throws OrderlyJSONException {
        if (index + n > source.length()) {
            throw syntaxError("Substring bounds error");
        }
        String s = source.substring(index, index + n);
        index += n;
        return s;
    }

    /**
     * 空白を読み飛ばして次の文字を返す
     */
    public char nextClean() {
        char c;
        do {
            // Spaces and all control characters count as blank. Stopping at 0 matters because 0 is
            // also <= ' ', and without that check the loop would never end at the end of input.
            c = next();
        } while (c != 0 && c <= ' ');
        return c;
    }

    /**
     * 引用符 quote までの文字列を返す (エスケープを解除する)
     */
    public String nextString(char quote) throws OrderlyJSONException {
        StringBuilder sb = new StringBuilder();
        for (; ; ) {
            char c = next();
            switch (c) {
                case 0:
                case '\n':
                case '\r':
                    // A raw line break, or reaching the end, inside a string is an error; line
                    // breaks must be escaped.
                    throw syntaxError("Unterminated string");
                case '\\':
                    c = next();
                    switch (c) {
                        case 'b': sb.append('\b'); break;
                        case 't': sb.append('\t'); break;
                        case 'n': sb.append('\n'); break;
                        case 'f': sb.append('\f'); break;
                        case 'r': sb.append('\r'); break;
                        case 'u':
                            try {
                                sb.append((char) Integer.parseInt(next(4), 16));
                            } catch (NumberFormatException e) {
                                throw syntaxError("Illegal escape.");
                            }
                            break;
                        case '"':
                        case '\'':
                        case '\\':
                        case '/':
                            sb.append(c);
                            break;
                        default:
                            throw syntaxError("Illegal escape.");
                    }
                    break;
                default:
                    // Only the quote that opened the string closes it, so a single quote inside a
                    // double-quoted string is kept as text.
                    if (c == quote) {
                        return sb.toString();
                    }
                    sb.append(c);
            }
        }
    }

    /**
     * 区切り文字 d (または改行・末尾) の手前までを前後の空白を除いて返す (d は読まない)
     */
    public String nextTo(char d) {
        StringBuilder sb = new StringBuilder();
        for (; ; ) {
            char c = next();
            if (c == d || c == 0 || c == '\n' || c == '\r') {
                if (c != 0) {
                    // The delimiter or line break is pushed back for the caller; at the end
                    // nothing is pushed back.
                    back();
                }
                return sb.toString().trim();
            }
            sb.append(c);
        }
    }

    /**
     * 次の値 (文字列、数値、真偽値、null、OrderlyJSONObject、OrderlyJSONArray) を返す
     */
    public Object nextValue() throws OrderlyJSONException {
        char c = nextClean();
        switch (c) {
            case '"':
            case '\'':
                return nextString(c);
            case '{':
                // The opening bracket is pushed back because the object and array constructors
                // check for it themselves.
                back();
                return new OrderlyJSONObject(this);
            case '[':
                back();
                return new OrderlyJSONArray(this);
            default:
                break;
        }
        StringBuilder sb = new StringBuilder();
        // This collects an unquoted token up to a control character or one of the structural or
        // reserved characters listed; for example, "12," stops before the comma.
        while (c >= ' ' && ",:]}/\\\"[{;=#".indexOf(c) < 0) {
            sb.append(c);
            c = next();
        }
        // The character that ended the token is put back so the caller reads the separator.
        back();
        String s = sb.toString().trim();
        if (s.isEmpty()) {
            throw syntaxError("Missing value");
        }
        if (s.equals("true")) {
            return Boolean.TRUE;
        }
        if (s.equals("false")) {
            return Boolean.FALSE;
        }
        if (s.equals("null")) {
            return JSONObject.NULL;
        }
        char first = s.charAt(0);
        if ((first >= '0' && first <= '9') || first == '-') {
            try {
                // A token with no '.', 'e' or 'E' gives a Long, otherwise a Double. A number too
                // large for long, or a token such as "-", fails to parse and falls through to
                // plain text.
                if (s.indexOf('.') < 0 && s.indexOf('e') < 0 && s.indexOf('E') < 0) {
                    return Long.valueOf(s);
                }
                return Double.valueOf(s);
            } catch (NumberFormatException ignored) {
            }
        }
        // Any other unquoted word, such as abc, is returned as a String.
        return s;
    }

    public OrderlyJSONException syntaxError(String message) {
        // index is where reading stopped, usually just past the character that caused the error.
        return new OrderlyJSONException(message + " at character " + index);
    }
}
