/*
 * Parses JSON with Gson into a wrapper whose "data" member is a LinkedHashMap and returns its keys
 * in insertion order, which follows the JSON text; values bind to an empty class, so only the keys
 * matter. Any exception is swallowed, and the list is returned as it stands.
 */
package jp.calnenor.pm2.spapp.ordelyjson.key;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import jp.calnenor.pm2.spapp.util.NullCheckUtils;

public class OrderlyKeysJsonData {

    public LinkedHashMap<String, Dummy> data;

    public static class Dummy {

    }

    public static List<String> takeOrderlyKeysFrom(String json) {
        List<String> resultList = new ArrayList<>();
        try {
            Gson gson = new Gson();
            OrderlyKeysJsonData data = gson.fromJson(json, OrderlyKeysJsonData.class);
            NullCheckUtils.runIfNotNull(data.data, linkedHashMap -> resultList.addAll(linkedHashMap.keySet()));
        } catch (Exception ignored) {
        }
        return resultList;
    }
}
