/*
 * Wraps the Repro SDK's static API so screens can send analytics events, the user ID and
 * user-profile properties without calling it directly. Most profile values are read from one
 * SharedPreferences file whose name comes from R.string.pref_key, and a stored gender of exactly
 * "1" selects the male event names and male-only properties. At login, userLogin sends the ID and
 * a full profile snapshot. That snapshot also saves the unread count, footprint presence and point
 * balance under buffer keys. setDynamicUserProfile later compares the current values with those
 * buffers and resends only the ones that changed.
 */
package jp.calnenor.pm2.spapp.repro;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.app.NotificationManagerCompat;

import io.repro.android.Repro;
import io.repro.android.tracking.PurchaseProperties;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import jp.calnenor.pm2.spapp.R;
import jp.calnenor.pm2.spapp.apis.AgaloveUrls;
import jp.calnenor.pm2.spapp.common.Const;
import jp.calnenor.pm2.spapp.search_flat.SearchPictureColumnTypeManager;
import jp.calnenor.pm2.spapp.util.CommonUtility;

/**
 * ReproSDK FOR ANDROID
 */
public class ReproHelper {

    /**
     * 初期化
     */
    public static void init(Application application) {
        Repro.setup(application, "YOUR_REPRO_SDK_TOKEN");
        Repro.enablePushNotification();
    }

    /**
     * ユーザーログイン時
     */
    public static void userLogin(Activity activity) {
        // The ID is set first and the profile second; setUserId returns silently when the stored
        // ID is empty or "0", but the profile snapshot is sent either way.
        ReproHelper.setUserId(activity);
        ReproHelper.setUserProfileAtLogin(activity);
    }

    /**
     * 文字列のイベントを送信
     */
    public static void track(String eventName) {
        Repro.track(eventName);
    }

    /**
     * パラメータ付きイベントを送信
     */
    public static void track(String eventName, Map<String, Object> params) {
        Repro.track(eventName, params);
    }

    /**
     * イベントを性別別に送信
     */
    public static void trackByGender(Activity activity, String maleEventName, String femaleEventName) {
        // A null activity sends nothing; any gender value other than exactly "1", including the ""
        // default for an unset key, selects the female event name.
        if (activity != null) {
            String eventName;
            SharedPreferences pref = activity.getSharedPreferences(activity.getString(R.string.pref_key), Context.MODE_PRIVATE);
            String gender = pref.getString(activity.getString(R.string.gender_key), "");
            if(TextUtils.equals(gender, "1")){
                eventName = maleEventName;
            }else{
                eventName = femaleEventName;
            }
            ReproHelper.track(eventName);
        }
    }

    /**
     * パラメータ付きイベントを性別別に送信
     */
    public static void trackByGender(Activity activity, String maleEventName, String femaleEventName, Map<String, Object> params) {
        // Uses the same gender choice as the one-argument overload, passing params through to the
        // chosen event unchanged.
        if (activity != null) {
            String eventName;
            SharedPreferences pref = activity.getSharedPreferences(activity.getString(R.string.pref_key), Context.MODE_PRIVATE);
            String gender = pref.getString(activity.getString(R.string.gender_key), "");
            if(TextUtils.equals(gender, "1")){
                eventName = maleEventName;
            }else{
                eventName = femaleEventName;
            }
            ReproHelper.track(eventName, params);
        }
    }

    /**
     * Tracks a screen event only when the URL matches one of the pages recognised by
     * getEventIdFromUrl; null or unmatched URLs send nothing.
     */
    public static void trackByWebview(String url) {
        String eventId = getEventIdFromUrl(url);
        if (eventId == null) {
            return;
        }
        ReproHelper.track(eventId);
    }


    /**
     * 購入イベントを送信
     */
    public static void trackPurchase(String itemId, double price, String currency, PurchaseProperties props) {
        Repro.trackPurchase(itemId, price, currency, props);
    }

    /**
     * ユーザーIDを送信
     */
    public static void setUserId(Activity activity) {
        SharedPreferences pref = activity.getSharedPreferences(activity.getString(R.string.pref_key), Context.MODE_PRIVATE);
        String id = pref.getString(activity.getString(R.string.user_id_key), "");
        if (TextUtils.isEmpty(id) || TextUtils.equals(id, "0")) { // 未設定または"0"の場合は送信しない
            return;
        }
        Repro.setUserID(id);
    }

    /**
     * Builds a fresh map on every call and returns the event name for a banner code, or null when
     * the code is not listed (for example "43"), so callers must check for null before tracking.
     * Codes are compared as strings, so "020" does not match "20".
     */
    public static String getBannerEventId(String code) {
        Map<String, String> eventIdMap = new HashMap<>();
        eventIdMap.put("20", "【タップ】TOPバナー20");
        eventIdMap.put("21", "【タップ】TOPバナー21");
        eventIdMap.put("22", "【タップ】TOPバナー22");
        eventIdMap.put("23", "【タップ】TOPバナー23");
        eventIdMap.put("24", "【タップ】TOPバナー24");
        eventIdMap.put("25", "【タップ】TOPバナー25");
        eventIdMap.put("26", "【タップ】TOPバナー26");
        eventIdMap.put("27", "【タップ】TOPバナー27");
        eventIdMap.put("36", "【タップ】TOPバナー36");
        eventIdMap.put("39", "【タップ】TOPバナー39");
        eventIdMap.put("41", "【タップ】TOPバナー41");
        eventIdMap.put("81", "【タップ】TOPバナー81");
        eventIdMap.put("28", "【タップ】マイページバナー28");
        eventIdMap.put("29", "【タップ】マイページバナー29");
        eventIdMap.put("30", "【タップ】マイページバナー30");
        eventIdMap.put("31", "【タップ】マイページバナー31");
        eventIdMap.put("32", "【タップ】マイページバナー32");
        eventIdMap.put("33", "【タップ】マイページバナー33");
        eventIdMap.put("34", "【タップ】マイページバナー34");
        eventIdMap.put("35", "【タップ】マイページバナー35");
        eventIdMap.put("37", "【タップ】マイページバナー37");
        eventIdMap.put("40", "【タップ】マイページバナー40");
        eventIdMap.put("42", "【タップ】マイページバナー42");
        eventIdMap.put("80", "【タップ】マイページバナー80");
        eventIdMap.put("122", "【タップ】マイページバナー122");
        eventIdMap.put("123", "【タップ】マイページバナー123");
        eventIdMap.put("124", "【タップ】マイページバナー124");
        return eventIdMap.get(code);
    }

    /**
     * 文字列のユーザプロパティを送信
     */
    public static void setStringUserProfile(String key, String value) {
        Repro.setStringUserProfile(key, value);
    }

    /**
     * 数値のユーザプロパティを送信
     */
    public static void setIntUserProfile(String key, int value) {
        Repro.setIntUserProfile(key, value);
    }

    /**
     * 数値のユーザプロパティを送信（空文字は0として扱う）
     */
    public static void setIntUserProfile(String key, String value) {
        // A null value also becomes 0 because TextUtils.isEmpty treats null as empty; other
        // non-numeric text, such as "1,000", makes Integer.parseInt throw NumberFormatException to
        // the caller.
        int intValue = Integer.parseInt(TextUtils.isEmpty(value) ? "0" : value);
        setIntUserProfile(key, intValue);
    }

    /**
     * 日付のユーザプロパティを送信
     */
    public static void setDateUserProfile(String key, Date value) {
        Repro.setDateUserProfile(key, value);
    }

    /**
     * アプリ初回起動時にユーザプロパティを送信
     */
    public static void setUserProfileAtFirstStartup() {
        setStringUserProfile("OS", "Android");
        // nextInt(2) yields 0 or 1 with equal odds, splitting first-startup installs into two
        // groups; each further call draws again and can change the stored group.
        int randomGroup = new Random().nextInt(2);
        Repro.setIntUserProfile("コントロールグループフラグ", randomGroup);
    }

    /**
     * ログイン時にユーザプロパティを送信
     */
    private static void setUserProfileAtLogin(Activity activity) {
        SharedPreferences pref = activity.getSharedPreferences(activity.getString(R.string.pref_key), Context.MODE_PRIVATE);
        String gender = pref.getString(activity.getString(R.string.gender_key), "");
        // Gender is read once here and drives the footprint default below as well as both
        // male-only sections.
        boolean isMale = TextUtils.equals(gender, "1");

        // OS側のPUSH通知許諾ユーザプロパティ送信
        boolean notification = NotificationManagerCompat.from(activity).areNotificationsEnabled();
        CommonUtility.checkNotificationSetting(activity);
        setStringUserProfile("OS側のPUSH通知許諾", getUserProfileOnOffValue(notification));

        // 男女共通ユーザプロパティ送信
        boolean isReceivedNotify = pref.getBoolean(activity.getString(R.string.notification_message_key), true);
        setStringUserProfile("受信メッセージの通知", getUserProfileOnOffValue(isReceivedNotify));
        // Unlike the other notification flags, which default to ON, the footprint flag defaults by
        // gender when the key was never stored: ON for male, OFF otherwise.
        boolean notifyFootprint = pref.getBoolean(activity.getString(R.string.notification_key), isMale);
        setStringUserProfile("足あとの通知", getUserProfileOnOffValue(notifyFootprint));
        boolean likeNotify = pref.getBoolean(activity.getString(R.string.like_diary_key), true);
        setStringUserProfile("いいね（ひとりごと）の通知", getUserProfileOnOffValue(likeNotify));
        boolean featureNotify = pref.getBoolean(activity.getString(R.string.favourite_key), true);
        setStringUserProfile("お気に入りの通知", getUserProfileOnOffValue(featureNotify));
        boolean newsNotify = pref.getBoolean(activity.getString(R.string.deals_key), true);
        setStringUserProfile("お得なお知らせ", getUserProfileOnOffValue(newsNotify));
        boolean typeNotify = pref.getBoolean(activity.getString(R.string.good_type_key), true);
        setStringUserProfile("タイプの通知", getUserProfileOnOffValue(typeNotify));
        setStringUserProfile("会員登録状況", "登録済");
        setStringUserProfile("性別", isMale ? "Android男性" : "Android女性");
        setStringUserProfile("男女", isMale ? "男性全体" : "女性全体");
        // Hyphens are stripped so that a stored "1990-01-01" becomes "19900101", the form parsed
        // below; a missing birthday falls back to that same value.
        String birthDay = pref.getString(activity.getString(R.string.birthday_key), "19900101").replace("-", "");
        try {
            // システム日付を取得
            Date date = new Date(System.currentTimeMillis());
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd"); // 20200310とかの形式でいい
            // Subtracting the yyyyMMdd integers and dividing by 10000 gives whole years, because
            // month and day fill the last four digits. For example, 20200310 − 19900311 = 299999,
            // which gives age 29, while 20200310 − 19900310 = 300000, which gives age 30. Any
            // parse failure skips the age property.
            int defSdf = Integer.parseInt(sdf.format(date)) - Integer.parseInt(birthDay);
            int age = defSdf / 10000;
            setStringUserProfile("年齢", String.valueOf(age));
        } catch (Exception e) {
        }
        // Only the exact stored string "1" counts as age-confirmed; a missing key reads as "" and
        // is sent as "なし".
        boolean ageConfirm = TextUtils.equals(pref.getString(activity.getString(R.string.age_auth_key), ""), "1");
        setStringUserProfile("年齢確認の有無", getUserProfilePresenceValue(ageConfirm));
        String unRead = pref.getString(activity.getString(R.string.un_read_key), "0");
        setIntUserProfile("未読メッセージ数", unRead);
        // The buffer keys written here are the baseline that setDynamicUserProfile compares
        // against, so a key name must stay identical in both methods.
        pref.edit().putString("key_repro_buffer_un_read_num", unRead).apply(); // バッファに値を保存
        // Only presence is sent: any non-empty visit value counts as "あり", whatever number it
        // holds.
        boolean NotifyNewFootprint = !TextUtils.isEmpty(pref.getString(activity.getString(R.string.visit_key), ""));
        setStringUserProfile("新着足あと数", getUserProfilePresenceValue(NotifyNewFootprint));
        pref.edit().putBoolean("key_repro_buffer_new_footprint", NotifyNewFootprint).apply(); // バッファに値を保存

        // The point buffer is written only for male users, matching setDynamicUserProfile, which
        // checks points only for gender "1".
        if (isMale) {
            // 所持ポイント数（男性のみ）
            String point = pref.getString(activity.getString(R.string.point_key), "0");
            setIntUserProfile("所持ポイント数", point);
            pref.edit().putString("key_repro_buffer_point", point).apply(); // バッファに値を保存
        }

        // 登録日
        String httpStrRegDate = pref.getString(activity.getString(R.string.regist_time_key), "");
        if (!TextUtils.isEmpty(httpStrRegDate)) {
            try {
                // The registration time must start with "yyyy-MM-dd HH:mm:ss"; unparsable text is
                // logged and the date property is skipped, and an empty value skips it without
                // logging.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date httpDateRegDate = sdf.parse(httpStrRegDate);
                setDateUserProfile("登録日", httpDateRegDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        SearchPictureColumnTypeManager typeManager = new SearchPictureColumnTypeManager(activity);
        int columnTypeNum = typeManager.getColumnType().getColNum();
        // A column count of 1 is reported as 0, and any other count is sent as is, so 3 stays 3.
        setIntUserProfile("列表示タイプ", columnTypeNum == 1 ? 0 : columnTypeNum);

        // 男性のみ送信する称号
        if(isMale) {
            // Each title flag is ON whenever its stored string is non-empty, whatever the content.
            boolean norelFlg = !TextUtils.isEmpty(pref.getString(activity.getString(R.string.welcome_back_flg_key), ""));
            setStringUserProfile("称号171：おかえりなさい", getUserProfileOnOffValue(norelFlg));
            boolean messageTicket = !TextUtils.isEmpty(pref.getString(activity.getString(R.string.mass_ticket_flg), ""));
            setStringUserProfile("称号51：大量見るチケット", getUserProfileOnOffValue(messageTicket));
        }
        boolean photoFlg = !TextUtils.isEmpty(pref.getString(activity.getString(R.string.prof_photo_first_flg_key), ""));
        setStringUserProfile("称号60：プロフ写真初回登録判定", getUserProfileOnOffValue(photoFlg));

    }

    /**
     * 未読数、新着足あと、所持ポイント数の前回値と異なるときはユーザプロパティを送信
     */
    public static void setDynamicUserProfile(Activity activity) {
        // Each of the three values is resent only when it differs from its buffer, and the buffer
        // is updated after sending so that the next call compares against the new value.
        SharedPreferences pref = activity.getSharedPreferences(activity.getString(R.string.pref_key), Context.MODE_PRIVATE);
        // 未読数
        String unRead = pref.getString(activity.getString(R.string.un_read_key),"0");
        // Both reads default to "0", so if nothing has been stored yet, an unset or "0" unread
        // count sends nothing.
        if (!TextUtils.equals(unRead, pref.getString("key_repro_buffer_un_read_num","0"))){
            setIntUserProfile("未読メッセージ数", unRead);
            pref.edit().putString("key_repro_buffer_un_read_num", unRead).apply(); // バッファに値を保存
        }

        // 新着足あと（目印表示ではない）
        boolean newFootprint = !TextUtils.isEmpty(pref.getString(activity.getString(R.string.visit_key), ""));
        // The buffer defaults to false, so if no buffer exists yet a present footprint is sent and
        // an absent one is not.
        if (newFootprint != pref.getBoolean("key_repro_buffer_new_footprint", false)){
            setStringUserProfile("新着足あと数", getUserProfilePresenceValue(newFootprint));
            pref.edit().putBoolean("key_repro_buffer_new_footprint", newFootprint).apply(); // バッファに値を保存
        }

        // 男性の所持ポイント数
        String gender = pref.getString(activity.getString(R.string.gender_key), "");
        if (TextUtils.equals(gender, "1")){
            String point = pref.getString(activity.getString(R.string.point_key),"0");
            // The point check and buffer exist only for gender "1", so other users never send a
            // point update from here.
            if (!TextUtils.equals(point, pref.getString("key_repro_buffer_point", "0"))){
                setIntUserProfile("所持ポイント数", point);
                pref.edit().putString("key_repro_buffer_point", point).apply(); // バッファに値を保存
            }
        }
    }

    /**
     * Webviewで開かれたURLからイベントIDを取得
     */
    private static String getEventIdFromUrl(String url) {
        // A null URL returns null before any parsing.
        if (url == null) return null;
        Uri uri = Uri.parse(url);
        String isBefore ;
        // A missing "before" parameter yields null. getQueryParameter throws
        // UnsupportedOperationException for opaque URIs such as "mailto:x"; that case is caught
        // and treated as "", so matching continues.
        try {
            isBefore = uri.getQueryParameter("before");
        } catch (Exception e) {
            e.printStackTrace();
            isBefore = "";
        }

        String eventId = null;
        // Order matters: the identification URL with before=1 must be tested before the plain
        // identification check, which would otherwise catch it and always report the second
        // screen. Every branch uses a substring match, so the first page that matches wins.
        if (url.contains(AgaloveUrls.identificationURL.getWEB()) && TextUtils.equals(isBefore, "1")) {
            eventId = "【画面】年齢確認①";
        }else if (url.contains(AgaloveUrls.identificationURL.getWEB())) {
            eventId = "【画面】年齢確認②";
        } else if (url.contains(AgaloveUrls.descreptionTicketURL.getWEB())) {
            eventId = "【画面】見るチケット";
        } else if (url.contains(Const.LATEST_INFO_URL1)) {
            eventId = "【画面】最新情報";
        } else if (url.contains(Const.OFFICIAL_NOTIFY_URL)) {
            eventId = "【画面】お知らせ";
        }

        return eventId;
    }

    /**
     * ReproリモートコンフィグからStringを取得
     * */
    public static String getRemoteConfig(Context ctx, String key) {
        String resultStr = null;
        // The key is used both for the remote-config lookup and, when the remote value is null, as
        // the string-resource name passed to CommonUtility.getStringResource.
        String val = Repro.getRemoteConfig().get(key).asString();
        if (val != null) {
            resultStr = val;
        } else { // Reproリモートコンフィグの取得に失敗している場合
            // nullの時は文字列リソースから取得する
            resultStr = CommonUtility.getStringResource(ctx, key);
        }
        return resultStr;
    }

    /**
     * ReproリモートコンフィグからStringを取得
     * */
    public static String getRemoteConfig(Context ctx, String key, String defaultValue) {
        // Unlike the two-argument overload, a null remote value falls back to defaultValue rather
        // than a string resource; ctx is not used here.
        String resultStr = defaultValue;
        String val = Repro.getRemoteConfig().get(key).asString();
        if (val != null) {
            resultStr = val;
        }
        return resultStr;
    }

    /**
     * reproのユーザプロパティの形式に合わせる
     */
    public static String getUserProfileOnOffValue(boolean onOrOff) {
        return onOrOff ? "ON" : "OFF";
    }

    /**
     * reproのユーザプロパティの形式に合わせる
     */
    public static String getUserProfilePresenceValue(boolean onOrOff) {
        return onOrOff ? "あり" : "なし";
    }
}
