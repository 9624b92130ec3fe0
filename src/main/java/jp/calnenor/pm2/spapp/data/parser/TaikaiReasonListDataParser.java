/*
 * Converts the "reason" array of an OrderlyJSONObject into TaikaiReasonData items holding
 * reason_id and reason_text, keeping array order. A missing array gives an empty list.
 */
package jp.calnenor.pm2.spapp.data.parser;

import java.util.ArrayList;
import java.util.List;

import jp.calnenor.pm2.spapp.data.TaikaiReasonData;
import jp.calnenor.pm2.spapp.ordelyjson.OrderlyJSONArray;
import jp.calnenor.pm2.spapp.ordelyjson.OrderlyJSONException;
import jp.calnenor.pm2.spapp.ordelyjson.OrderlyJSONObject;

public class TaikaiReasonListDataParser {

    public static List<TaikaiReasonData> parseOrderlyJson(OrderlyJSONObject orderlyJSONObject) {

        List<TaikaiReasonData> list = new ArrayList<>();
        OrderlyJSONArray reason = orderlyJSONObject.optJSONArray("reason");
        if (reason != null) {
            for (int i = 0; i < reason.length(); i++) {
                TaikaiReasonData data = new TaikaiReasonData();
                try {
                    // An element that is not an object throws here; it is logged and skipped, and
                    // later reasons are still read.
                    OrderlyJSONObject reasonJSONObject = reason.getJSONObject(i);
                    data.setId(reasonJSONObject.optString("reason_id", ""));
                    data.setText(reasonJSONObject.optString("reason_text", ""));
                    list.add(data);
                } catch (OrderlyJSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return list;
    }

}
