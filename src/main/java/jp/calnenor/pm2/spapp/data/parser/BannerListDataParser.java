/*
 * Builds BannerListData lists from a "banner" array, with one method for an OrderlyJSONObject and
 * one for an org.json JSONObject. Both return the banners sorted ascending by banner_sort.
 * parseBannerListDataAndTakeFirst reuses the JSONObject path and keeps only the banner with the
 * lowest sort value. In the OrderlyJSONObject path a missing array yields an empty list.
 */
package jp.calnenor.pm2.spapp.data.parser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import jp.calnenor.pm2.spapp.data.BannerListData;
import jp.calnenor.pm2.spapp.ordelyjson.OrderlyJSONArray;
import jp.calnenor.pm2.spapp.ordelyjson.OrderlyJSONException;
import jp.calnenor.pm2.spapp.ordelyjson.OrderlyJSONObject;
import jp.calnenor.pm2.spapp.util.NullCheckUtils;

import org.json.JSONObject;

public class BannerListDataParser {

    public static List<BannerListData> parseOrderlyJson(OrderlyJSONObject orderlyJSONObject) {
        List<BannerListData> list = new ArrayList<>();
        OrderlyJSONArray banner = orderlyJSONObject.optJSONArray("banner");
        if (banner != null) {
            for (int i = 0; i < banner.length(); i++) {
                BannerListData data = new BannerListData();
                try {
                    // An element that is not an object throws here and is logged and left out; the
                    // data created above is then discarded.
                    OrderlyJSONObject bannerJSONObject = banner.getJSONObject(i);
                    // A missing banner_sort counts as 0, so that banner sorts ahead of any with a
                    // positive value.
                    int bannerSort = bannerJSONObject.optInt("banner_sort", 0);
                    String bannerId = bannerJSONObject.optString("banner_id");
                    String bannerImgUrl =  bannerJSONObject.optString("banner_img_url");
                    String bannerLinkUrl = bannerJSONObject.optString("banner_link_url");
                    data.setBannerSort(bannerSort);
                    data.setBannerId(bannerId);
                    data.setBannerImgUrl(bannerImgUrl);
                    data.setBannerLinkUrl(bannerLinkUrl);
                    list.add(data);
                } catch (OrderlyJSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // Collections.sort is stable, so banners with equal banner_sort keep their array order;
        // for example sorts 2, 0, 2 become 0, 2, 2 with the two 2s in their original order.
        Collections.sort(list, (data1, data2) -> {
            return data1.getBannerSort() - data2.getBannerSort();
        });
        return list;
    }

    /**
     * Returns the first element of the sorted list, which is the banner with the smallest
     * banner_sort, or null when no banner was parsed, so callers must check for null.
     */
    public static BannerListData parseBannerListDataAndTakeFirst(JSONObject jsonObject) {
        List<BannerListData> bannerData = parseBannerListData(jsonObject);
        if (!bannerData.isEmpty()) {
            return bannerData.get(0);
        }
        return null;
    }

    public static List<BannerListData> parseBannerListData(JSONObject jsonObject) {
        List<BannerListData> bannerListData = new ArrayList<>();

        NullCheckUtils.runIfNotNull(jsonObject.optJSONArray("banner"), bannerArray -> {
            for (int i = 0; i < bannerArray.length(); i++) {
                // optJSONObject returns null rather than throwing for an element that is not an
                // object, so this path needs no exception handling.
                NullCheckUtils.runIfNotNull(bannerArray.optJSONObject(i), jsonObjectFor2ndLevel -> {
                    int bannerSort = jsonObjectFor2ndLevel.optInt("banner_sort", 0);
                    String bannerId = jsonObjectFor2ndLevel.optString("banner_id", "");
                    String bannerImgUrl = jsonObjectFor2ndLevel.optString("banner_img_url", "");
                    String bannerLinkUrl = jsonObjectFor2ndLevel.optString("banner_link_url", "");

                    BannerListData data = new BannerListData();
                    data.setBannerSort(bannerSort);
                    data.setBannerId(bannerId);
                    data.setBannerImgUrl(bannerImgUrl);
                    data.setBannerLinkUrl(bannerLinkUrl);
                    bannerListData.add(data);
                });
            }
        });

        // Gives the same ascending, stable order as the OrderlyJSONObject path.
        Collections.sort(bannerListData, (data1, data2) -> Integer.compare(data1.getBannerSort(), data2.getBannerSort()));
        return bannerListData;
    }
}
