/*
 * Parses and holds a JSON array whose elements come from the tokener, so nested objects keep their
 * key order. The constructor consumes the text up to the closing bracket. Lookups by index return
 * null or a fallback for out-of-range or wrong-typed items, while getJSONObject throws instead.
 * toString writes the elements back in stored order.
 */
package jp.calnenor.pm2.spapp.ordelyjson;

import java.util.ArrayList;

/**
 * OrderlyJSONObject を要素に持てる JSONArray
 */
public class OrderlyJSONArray {
    private final ArrayList<Object> list = new ArrayList<>();

    public OrderlyJSONArray(OrderlyJSONTokener x) throws OrderlyJSONException {
        if (x.nextClean() != '[') {
            throw x.syntaxError("A JSONArray text must start with '['");
        }
        // An empty array such as "[ ]" ends here. Otherwise the character just read is pushed back
        // so nextValue sees it.
        if (x.nextClean() == ']') {
            return;
        }
        x.back();
        for (; ; ) {
            // A trailing comma fails: with "[1,]", nextValue meets ']' with nothing before it and
            // throws "Missing value".
            list.add(x.nextValue());
            char c = x.nextClean();
            if (c == ']') {
                return;
            }
            if (c != ',') {
                throw x.syntaxError("Expected a ',' or ']'");
            }
        }
    }

    public int length() {
        return list.size();
    }

    public OrderlyJSONObject getJSONObject(int index) throws OrderlyJSONException {
        // This reuses the lenient lookup and turns its null into an exception, both for a bad
        // index and for a non-object element.
        OrderlyJSONObject value = optJSONObject(index);
        if (value == null) {
            throw new OrderlyJSONException("Value at " + index + " is not a JSONObject");
        }
        return value;
    }

    public OrderlyJSONObject optJSONObject(int index) {
        Object value = index >= 0 && index < list.size() ? list.get(index) : null;
        return value instanceof OrderlyJSONObject ? (OrderlyJSONObject) value : null;
    }

    public int optInt(int index, int fallback) {
        // This follows the object class's conversion: "12" and 12 both give 12, 1.9 gives 1, and
        // true gives the fallback.
        Integer result = index >= 0 && index < list.size() ? OrderlyJSONObject.toInteger(list.get(index)) : null;
        return result == null ? fallback : result;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("[");
        for (Object value : list) {
            // The buffer holds only "[" before the first element, so commas land only between
            // elements.
            if (sb.length() > 1) {
                sb.append(',');
            }
            sb.append(OrderlyJSONObject.valueToString(value));
        }
        return sb.append(']').toString();
    }
}
