package jp.calnenor.pm2.spapp.ordelyjson;

import java.util.Iterator;

/**
 *  Convert a web browser cookie list string to a JSONObject and back.
 *  タグの順序を保証したJSONObject（OrderlyJSONObject）を利用して、Cookie文字列からJSONObjectへのコンバート処理を行う
 */
public class OrderlyCookieList {

    /**
     * Convert a web browser cookie list string to an OrderlyJSONObject
     * @param string A cookie list string.
     * @return An OrderlyJSONObject.
     */
    public static OrderlyJSONObject toJSONObject(String string) throws OrderlyJSONException {
        OrderlyJSONObject jo = new OrderlyJSONObject();
        OrderlyJSONTokener x = new OrderlyJSONTokener(string);
        // Reads name=value pairs separated by ';'. For example, "a=1;b=2" gives {"a":"1","b":"2"}.
        // A repeated name keeps the last value.
        while (x.more()) {
            String name = OrderlyCookie.unescape(x.nextTo('='));
            // Consumes the '=' between the name and the value.
            x.next('=');
            jo.put(name, OrderlyCookie.unescape(x.nextTo(';')));
            // Skips the ';' that ends the pair.
            x.next();
        }
        return jo;
    }

    /**
     * Convert a JSONObject into a well-formed, element-normal HTTP cookie list string.
     * @param jo A JSONObject.
     * @return A string.
     */
    public static String toString(OrderlyJSONObject jo) throws OrderlyJSONException {
        boolean b = false;
        Iterator iterator = jo.keys();
        String key;
        StringBuffer sb = new StringBuffer();
        while (iterator.hasNext()) {
            key = iterator.next().toString();
            // Null values are left out entirely, with no separator written for them.
            if (!jo.isNull(key)) {
                // b records whether a pair has been written, so ';' goes only between pairs.
                // {"a":"1","b":"2"} gives "a=1;b=2", and an empty object gives "".
                if (b) {
                    sb.append(';');
                }
                sb.append(OrderlyCookie.escape(key));
                sb.append("=");
                sb.append(OrderlyCookie.escape(jo.getString(key)));
                b = true;
            }
        }
        return sb.toString();
    }
}
