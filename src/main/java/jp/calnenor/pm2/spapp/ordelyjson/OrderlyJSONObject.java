/*
 * Holds a JSON object in a LinkedHashMap, so keys keep the order in which they were parsed or put,
 * and can rebuild one from text through the tokener. JSON null is stored as JSONObject.NULL, while
 * a Java null from the map means the key is absent; put keeps that rule by removing a key given
 * null. The get methods throw OrderlyJSONException for a missing key or a wrong type. The opt
 * methods return a fallback or null instead. toString writes the keys back in stored order.
 */
package jp.calnenor.pm2.spapp.ordelyjson;

import org.json.JSONObject;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * キーを文書中の順序 (追加順) で保持する JSONObject
 * JSON の null は JSONObject.NULL で保持する
 */
public class OrderlyJSONObject {
    private final LinkedHashMap<String, Object> map = new LinkedHashMap<>();

    public OrderlyJSONObject() {
    }

    public OrderlyJSONObject(String source) throws OrderlyJSONException {
        this(new OrderlyJSONTokener(source));
    }

    public OrderlyJSONObject(OrderlyJSONTokener x) throws OrderlyJSONException {
        if (x.nextClean() != '{') {
            throw x.syntaxError("A JSONObject text must begin with '{'");
        }
        char c = x.nextClean();
        if (c == '}') {
            return;
        }
        for (; ; ) {
            // Keys must be quoted with double or single quotes; a bare key throws.
            if (c != '"' && c != '\'') {
                throw x.syntaxError("Expected a key");
            }
            String key = x.nextString(c);
            if (x.nextClean() != ':') {
                throw x.syntaxError("Expected a ':' after a key");
            }
            // A repeated key replaces the value but keeps the position of its first occurrence, as
            // an insertion-ordered LinkedHashMap does.
            map.put(key, x.nextValue());
            c = x.nextClean();
            if (c == '}') {
                return;
            }
            if (c != ',') {
                throw x.syntaxError("Expected a ',' or '}'");
            }
            // This reads the first character of the next key, so {"a":1,} fails with "Expected a
            // key".
            c = x.nextClean();
        }
    }

    public int length() {
        return map.size();
    }

    public boolean has(String key) {
        return map.containsKey(key);
    }

    public boolean isNull(String key) {
        Object value = map.get(key);
        // This is true both for a missing key and for JSON null.
        return value == null || value == JSONObject.NULL;
    }

    /**
     * 文書中の順序でキーを返す
     */
    public Iterator<String> keys() {
        return map.keySet().iterator();
    }

    /**
     * value が null のときはキーを削除する
     */
    public OrderlyJSONObject put(String key, Object value) {
        if (value == null) {
            map.remove(key);
        } else {
            map.put(key, value);
        }
        return this;
    }

    public Object get(String key) throws OrderlyJSONException {
        Object value = map.get(key);
        // A JSON null is held as JSONObject.NULL rather than null, so it is returned instead of
        // thrown on.
        if (value == null) {
            throw new OrderlyJSONException("No value for " + key);
        }
        return value;
    }

    public String getString(String key) throws OrderlyJSONException {
        // Any type is turned into text, so a number gives "12" and JSON null gives "null".
        return String.valueOf(get(key));
    }

    public int getInt(String key) throws OrderlyJSONException {
        Integer result = toInteger(get(key));
        if (result == null) {
            throw new OrderlyJSONException("Value at " + key + " is not an int");
        }
        return result;
    }

    public OrderlyJSONObject getJSONObject(String key) throws OrderlyJSONException {
        Object value = get(key);
        if (!(value instanceof OrderlyJSONObject)) {
            throw new OrderlyJSONException("Value at " + key + " is not a JSONObject");
        }
        return (OrderlyJSONObject) value;
    }

    public String optString(String key) {
        return optString(key, "");
    }

    public String optString(String key, String fallback) {
        Object value = map.get(key);
        // This uses the same conversion as getString, so JSON null gives "null", not the fallback.
        return value == null ? fallback : String.valueOf(value);
    }

    public int optInt(String key) {
        return optInt(key, 0);
    }

    public int optInt(String key, int fallback) {
        Integer result = toInteger(map.get(key));
        return result == null ? fallback : result;
    }

    public OrderlyJSONObject optJSONObject(String key) {
        Object value = map.get(key);
        return value instanceof OrderlyJSONObject ? (OrderlyJSONObject) value : null;
    }

    public OrderlyJSONArray optJSONArray(String key) {
        Object value = map.get(key);
        return value instanceof OrderlyJSONArray ? (OrderlyJSONArray) value : null;
    }

    /**
     * 数値、または数値として読める文字列を int にする (読めなければ null)
     */
    static Integer toInteger(Object value) {
        if (value instanceof Number) {
            // Long values wider than int wrap, and doubles are truncated toward zero.
            return ((Number) value).intValue();
        }
        if (value instanceof String) {
            try {
                // The text is parsed as a double first, so "3.7" gives 3; text that is not a
                // number gives null.
                return (int) Double.parseDouble((String) value);
            } catch (NumberFormatException ignored) {
            }
        }
        return null;
    }

    /**
     * 値を JSON の文字列表現にする
     */
    static String valueToString(Object value) {
        // Strings are quoted and escaped. Nested objects and arrays use their own toString, and
        // numbers, booleans and NULL print as plain text.
        return value instanceof String ? JSONObject.quote((String) value) : String.valueOf(value);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("{");
        for (Map.Entry<String, Object> e : map.entrySet()) {
            // Only "{" comes before the first entry, so commas fall between entries.
            if (sb.length() > 1) {
                sb.append(',');
            }
            sb.append(JSONObject.quote(e.getKey())).append(':').append(valueToString(e.getValue()));
        }
        return sb.append('}').toString();
    }
}
