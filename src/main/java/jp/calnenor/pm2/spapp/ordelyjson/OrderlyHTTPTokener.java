package jp.calnenor.pm2.spapp.ordelyjson;

/**
 * The HTTPTokener extends the JSONTokener to provide additional methods
 * for the parsing of HTTP headers.
 */
public class OrderlyHTTPTokener extends OrderlyJSONTokener {

    /**
     * Construct an HTTPTokener from a string.
     * @param string A source string.
     */
    public OrderlyHTTPTokener(String string) {
        super(string);
    }

    /**
     * Get the next token or string. This is used in parsing HTTP headers.
     * @throws OrderlyJSONException
     * @return A String.
     */
    public String nextToken() throws OrderlyJSONException {
        char c;
        char q;
        StringBuffer sb = new StringBuffer();
        // Leading whitespace is skipped before the token starts.
        do {
            c = next();
        } while (Character.isWhitespace(c));
        // The token may be quoted with either quote character. Quotes are stripped, and whitespace
        // and the other quote character inside are kept as they are.
        if (c == '"' || c == '\'') {
            q = c;
            for (; ;) {
                c = next();
                // A control character, including the end of input, before the closing quote is an
                // error.
                if (c < ' ') {
                    throw syntaxError("Unterminated string.");
                }
                if (c == q) {
                    return sb.toString();
                }
                sb.append(c);
            }
        }
        for (; ;) {
            // An unquoted token ends at whitespace or at the end of input. For example, "a b"
            // gives "a" and consumes the space.
            if (c == 0 || Character.isWhitespace(c)) {
                return sb.toString();
            }
            sb.append(c);
            c = next();
        }
    }
}
