/*
 * Holds the figures a user menu shows as one value object: name, region number, point, mileage and
 * age-point balances, paid-page and like totals, and a campaign flag. fromJson builds it from an
 * API JSON object, converting each numeric field from a string and treating an empty string as 0.
 * As a side effect, fromJson saves the response's mail_flg into the app's preference file. equals,
 * hashCode and toString all cover the same nine fields, and likeCountSum is the only field with a
 * setter.
 */
package jp.calnenor.pm2.spapp.setup;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.util.Log;

import jp.calnenor.pm2.spapp.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * メニュー表示用データ
 */
public class MyMenuData {

    /**
     * アンドロイドキャンペーンフラグオン.
     */
    public static final int ANDROID_CAMPAIGN_FLG_ON = 0;

    /**
     * アンドロイドキャンペーンフラグオフ.
     */
    public static final int ANDROID_CAMPAIGN_FLG_OFF = 1;

    /**
     * 名前
     */
    private String name;

    /**
     * フレンド登録数
     */
    private int friendRegistered;

    /**
     * ログイン地域
     */
    private int prefNo;

    /**
     * ポイント残高
     */
    private int point;

    /**
     * マイレージ残高
     */
    private int mileage;

    /**
     * 書き込み可能年齢ポイント
     */
    private int agePoint;

    /**
     * 有料ページ閲覧累計数
     */
    private int payCountSum;

    /**
     * いいね数
     */
    private int likeCountSum;

    /**
     * True when the JSON android_campaign_flg equals ANDROID_CAMPAIGN_FLG_ON (0); 1 or any other
     * number gives false.
     */
    private boolean isAndroidCampaign;

    /**
     * コンストラクタ
     *
     * @param name              名前
     * @param friendRegistered  フレンド登録数
     * @param prefNo            ログイン地域
     * @param point             ポイント残高
     * @param mileage           マイレージ残高
     * @param agePoint          書き込み可能年齢ポイント
     * @param payCountSum       有料ページ閲覧累計数
     * @param likeCountSum      いいね累計数
     * @param isAndroidCampaign アンドロイドキャンペーンflg
     */
    public MyMenuData(final String name, final int friendRegistered, final int prefNo, final int point,
                      final int mileage, final int agePoint, final int payCountSum, final int likeCountSum, final boolean isAndroidCampaign) {
        this.name = name;
        this.friendRegistered = friendRegistered;
        this.prefNo = prefNo;
        this.point = point;
        this.mileage = mileage;
        this.agePoint = agePoint;
        this.payCountSum = payCountSum;
        this.likeCountSum = likeCountSum;
        this.isAndroidCampaign = isAndroidCampaign;
    }

    public String getName() {
        return this.name;
    }

    public int getPrefNo() {
        return this.prefNo;
    }

    public int getPoint() {
        return this.point;
    }

    public int getMileage() {
        return this.mileage;
    }

    public int getAgePoint() {
        return this.agePoint;
    }

    public int getPayCountSum() {
        return this.payCountSum;
    }

    public boolean isAndroidCampaign() {
        return this.isAndroidCampaign;
    }

    public int getLikeCountSum() {
        return this.likeCountSum;
    }

    /**
     * likeCountSum is part of hashCode and equals, so changing it after the object is used as a
     * key in a hash-based set or map means it can no longer be found there.
     */
    public void setLikeCountSum(final int likeCountSum) {
        this.likeCountSum = likeCountSum;
    }

    @Override
    public String toString() {
        return "MyMenuData [name=" + this.name + ", friendRegistered=" + this.friendRegistered + ", prefNo="
                + this.prefNo + ", point=" + this.point + ", mileage=" + this.mileage + ", agePoint=" + this.agePoint
                + ", payCountSum=" + this.payCountSum + ", likeCountSum=" + this.likeCountSum + ", isAndroidCampaign="
                + this.isAndroidCampaign + "]";
    }

    @Override
    public int hashCode() {
        // Combines the fields with the usual multiply-by-31 scheme; the boolean contributes 1231
        // or 1237, the values Boolean.hashCode uses, and a null name contributes 0.
        final int prime = 31;
        int result = 1;
        result = prime * result + this.agePoint;
        result = prime * result + this.friendRegistered;
        result = prime * result + (this.isAndroidCampaign ? 1231 : 1237);
        result = prime * result + this.mileage;
        result = prime * result + ((this.name == null) ? 0 : this.name.hashCode());
        result = prime * result + this.payCountSum;
        result = prime * result + this.likeCountSum;
        result = prime * result + this.point;
        result = prime * result + this.prefNo;
        return result;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Exact class comparison means an instance of a subclass never equals a MyMenuData.
        if (this.getClass() != obj.getClass()) {
            return false;
        }
        final MyMenuData other = (MyMenuData) obj;
        if (this.agePoint != other.agePoint) {
            return false;
        }
        if (this.friendRegistered != other.friendRegistered) {
            return false;
        }
        if (this.isAndroidCampaign != other.isAndroidCampaign) {
            return false;
        }
        if (this.mileage != other.mileage) {
            return false;
        }
        // Two null names count as equal, and a null name never equals a non-null one.
        if (this.name == null) {
            if (other.name != null) {
                return false;
            }
        } else if (!this.name.equals(other.name)) {
            return false;
        }
        if (this.payCountSum != other.payCountSum) {
            return false;
        }
        if (this.likeCountSum != other.likeCountSum) {
            return false;
        }
        if (this.point != other.point) {
            return false;
        }
        if (this.prefNo != other.prefNo) {
            return false;
        }
        return true;
    }

    /**
     * JSONからデータを設定する
     *
     * @param json     json
     * @param activity アクティビティ
     * @return 成功時 オブジェクト / 失敗時 nullを返します。
     */
    public static MyMenuData fromJson(final JSONObject json, final Activity activity) {
        try {
            // Every key read with getString or getInt must be present; a missing one throws
            // JSONException, which skips the preference write and leads to a null return.
            final String userName = json.getString("name");

            // Numbers arrive as strings: pref_no "13" gives 13 and "" gives 0; a non-numeric
            // string throws NumberFormatException, which this method does not catch.
            final int userPrefNo = !json.getString("pref_no").isEmpty() ? Integer.valueOf(json.getString("pref_no")) : 0;

            final int mileage = !json.getString("mileage").isEmpty() ? Integer.valueOf(json.getString("mileage"))
                    : 0;
            final int agePoint = !json.getString("age_point").isEmpty()
                    ? Integer.valueOf(json.getString("age_point"))
                    : 0;
            final int payCountSum = !json.getString("pay_count_sum").isEmpty()
                    ? Integer.valueOf(json.getString("pay_count_sum"))
                    : 0;
            final int point = !json.getString("point").isEmpty()
                    ? Integer.valueOf(json.getString("point"))
                    : 0;

            final int likeCountSum = !json.getString("good_count").isEmpty()
                    ? Integer.valueOf(json.getString("good_count"))
                    : 0;

            // Parsed the same way as the other numbers, but not stored in the object; it is only
            // saved to preferences below.
            final int inputMailFlg = !json.getString("mail_flg").isEmpty() ? Integer.valueOf(json.optString("mail_flg")) : 0;

            // getInt also throws JSONException when the value is missing or cannot be read as a
            // number.
            final boolean isAndroidCampaign = (json.getInt("android_campaign_flg") == ANDROID_CAMPAIGN_FLG_ON) ? true : false;
            // friendRegistered is always 0 for objects built here, since the JSON is not read for
            // it.
            MyMenuData data = new MyMenuData(userName, 0, userPrefNo, point, mileage, agePoint, payCountSum,
                    likeCountSum, isAndroidCampaign);

            final SharedPreferences preference = activity.getSharedPreferences(activity.getString(R.string.pref_key),
                    Context.MODE_PRIVATE);
            final Editor editor = preference.edit();
            // commit writes synchronously, so the mail flag is saved before the object is
            // returned.
            editor.putInt(activity.getString(R.string.mail_system_key), inputMailFlg);
            editor.commit();

            return data;
        } catch (JSONException e) {
            // Logs the failure and falls through to return null, so callers receive null on any
            // JSON error.
            Log.w("SetUpTab", "failed parse api respoinse.", e);
        }

        return null;
    }
}
