/*
 * Builds POST requests to the profileChange URL from a UserProfileData and hands each one to the
 * inherited execute as a one-element array of parameter lists. send posts the full profile,
 * optionally without self_pr; sendInEntry posts the sign-up set, with only the first city id and a
 * default for taste; sendDummyEntry posts only seven basic keys. Every method first overwrites the
 * shared activity, receiveData, method and url fields. A second call on the same instance
 * therefore replaces whatever the first call set.
 */
package jp.calnenor.pm2.spapp.apis;

import android.app.Activity;
import android.text.TextUtils;

import java.util.ArrayList;

import jp.zennorex.http.client.agency.RequestParam;
import jp.calnenor.pm2.spapp.setup.UserProfileData;

/**
 * プロフィール更新（編集）
 * 
 */
public class ApiProfileChange extends Apis {

    /**
     * 利用規約違反
     */
    public static final int ERRORCODE_PENALTY = 501;

    /**
     * プロフィール更新
     * 
     * @param activity Activityを格納
     * @param data プロフィールデータ
     * @param withoutSelfPr trueの場合は自己PRを送信しない
     */
    public void send(Activity activity, UserProfileData data,
            boolean withoutSelfPr) {
        // 初期化
        this.activity = activity;
        // receiveData is reset to null on every call, so a value left by an earlier request
        // through this object does not carry over into the new one.
        this.receiveData = null;
        this.method = RequestParam.HttpMethod.POST;

        // All three methods post to this same URL and differ only in which keys they add and in
        // what order.
        this.url = AgaloveUrls.profileChange.toString();

        // 送信パラメータ設定
        ArrayList<ApisParam> params = new ArrayList<ApisParam>();
        // Gender is sent as the number from getValue, turned into text by String.valueOf. Every
        // int field below is converted the same way, so a 0 goes out as "0".
        params.add(new ApisParam("param", "gender",
                String.valueOf(data.getGender().getValue())));
        // The nickname is a String and is passed as is, without String.valueOf, so a null nickname
        // reaches ApisParam as null.
        params.add(new ApisParam("param", "name", data.getNickname()));
        params.add(new ApisParam("param", "age", String.valueOf(data.getAge())));
        params.add(new ApisParam("param", "pref_no", String.valueOf(data.getPrefNo())));
        // The password key is included in both send and sendInEntry with an empty value;
        // sendDummyEntry leaves it out.
        params.add(new ApisParam("param", "password", ""));
        // プロフィール項目4***************************************************************
        params.add(new ApisParam("param", "city_id1",
                String.valueOf(data.getUserProfileItem().getCityId1())));
        // This full update sends city_id1, city_id2 and city_id3, whereas sendInEntry sends only
        // city_id1.
        params.add(new ApisParam("param", "city_id2",
                String.valueOf(data.getUserProfileItem().getCityId2())));
        params.add(new ApisParam("param", "city_id3",
                String.valueOf(data.getUserProfileItem().getCityId3())));
        params.add(new ApisParam("param", "body_type",
                String.valueOf(data.getUserProfileItem().getBodyType())));
        params.add(new ApisParam("param", "height",
                String.valueOf(data.getUserProfileItem().getHeight())));
        params.add(new ApisParam("param", "occupation",
                String.valueOf(data.getUserProfileItem().getOccupation())));
        params.add(new ApisParam("param", "blood_type",
                String.valueOf(data.getUserProfileItem().getBloodType())));
        // purpose_id joins the getPurposeId values with commas, e.g. ids 1, 3 and 5 become
        // "1,3,5". An empty collection joins to an empty string.
        params.add(new ApisParam("param", "purpose_id",
                String.valueOf(TextUtils.join(",", data.getUserProfileItem()
                        .getPurposeId()))));
        // The taste key takes its value from getCar. Here a 0 is sent unchanged, whereas
        // sendInEntry replaces 0 with 4.
        params.add(new ApisParam("param", "taste",
                String.valueOf(data.getUserProfileItem().getCar())));
        params.add(new ApisParam("param", "smoke",
                String.valueOf(data.getUserProfileItem().getSmoke())));
        params.add(new ApisParam("param", "spare_time",
                String.valueOf(data.getUserProfileItem().getSpareTime())));
        params.add(new ApisParam("param", "dirty_minded",
                String.valueOf(data.getUserProfileItem().getDirtyMinded())));
        // When withoutSelfPr is true, the self_pr key is left out of the request entirely rather
        // than sent with an empty value.
        if (!withoutSelfPr) {
            params.add(new ApisParam("param", "self_pr", data
                    .getUserProfileItem().getSelfPR()));
        }
        // プロフィール項目5***************************************************************
        params.add(new ApisParam("param", "drinking", data
                .getUserProfileItem().getOsake()));
        // The item-5 getters return Strings, so their values go out exactly as returned, with no
        // conversion; a null is passed through to ApisParam.
        params.add(new ApisParam("param", "dating_process", data
                .getUserProfileItem().getDeai()));
        params.add(new ApisParam("param", "dating_payment", data
                .getUserProfileItem().getFirstDate()));
        params.add(new ApisParam("param", "dating_travel", data
                .getUserProfileItem().getTripLodging()));
        // birth_pref_no is filled from getBirthplace and, like its neighbours, carries the
        // returned String unchanged.
        params.add(new ApisParam("param", "birth_pref_no", data
                .getUserProfileItem().getBirthplace()));
        params.add(new ApisParam("param", "academic_background",
                data.getUserProfileItem().getEducationalBackground()));
        params.add(new ApisParam("param", "salary", data
                .getUserProfileItem().getAnnualIncome()));
        params.add(new ApisParam("param", "housemate", data
                .getUserProfileItem().getHousemate()));
        params.add(new ApisParam("param", "marriage", data
                .getUserProfileItem().getMarriage()));
        params.add(new ApisParam("param", "children", data
                .getUserProfileItem().getChildren()));
        params.add(new ApisParam("param", "housework",
                data.getUserProfileItem().getHousekeepingChildCare()));
        params.add(new ApisParam("param", "sociality", data
                .getUserProfileItem().getSociability()));
        // ***************************************************************
        params.add(new ApisParam("param", "profile4_rewrite_flag", "1"));

        // 実行
        ArrayList<ApisParam>[] args = new ArrayList[] { params };
        // execute receives one list whose entries keep the order in which the keys were added
        // above.
        execute(args);
    }

    /**
     * 会員登録時のプロフィール登録
     * 
     * @param activity Activityを格納
     * @param data プロフィールデータ
     */
    public void sendInEntry(Activity activity, UserProfileData data) {
        // 初期化
        this.activity = activity;
        // As in send, clearing receiveData stops an earlier result from this instance from
        // lingering.
        this.receiveData = null;
        this.method = RequestParam.HttpMethod.POST;

        // The sign-up registration posts to the same URL as send, but without city_id2, city_id3
        // or self_pr.
        this.url = AgaloveUrls.profileChange.toString();

        // 送信パラメータ設定
        ArrayList<ApisParam> params = new ArrayList<ApisParam>();
        // プロフィール項目1***************************************************************
        params.add(new ApisParam("param", "gender",
                String.valueOf(data.getGender().getValue())));
        params.add(new ApisParam("param", "name", data.getNickname()));
        params.add(new ApisParam("param", "age", String.valueOf(data.getAge())));
        params.add(new ApisParam("param", "pref_no", String.valueOf(data.getPrefNo())));
        params.add(new ApisParam("param", "password", ""));
        // プロフィール項目4***************************************************************
        params.add(new ApisParam("param", "city_id1",
                String.valueOf(data.getUserProfileItem().getCityId1())));
        // body_type follows city_id1 directly because only the first city id is part of the
        // sign-up set.
        params.add(new ApisParam("param", "body_type",
                String.valueOf(data.getUserProfileItem().getBodyType())));
        params.add(new ApisParam("param", "height",
                String.valueOf(data.getUserProfileItem().getHeight())));
        params.add(new ApisParam("param", "occupation",
                String.valueOf(data.getUserProfileItem().getOccupation())));
        params.add(new ApisParam("param", "blood_type",
                String.valueOf(data.getUserProfileItem().getBloodType())));
        params.add(new ApisParam("param", "purpose_id",
                String.valueOf(TextUtils.join(",", data.getUserProfileItem()
                        .getPurposeId()))));
        // 未設定（0）の場合は4を送信する
        int tasteValue = data.getUserProfileItem().getCar();
        // A taste value of 0 counts as unset and becomes 4 before sending, so this method never
        // sends taste=0. Any other value, e.g. 2, passes through unchanged.
        if (tasteValue == 0) {
            tasteValue = 4;
        }
        params.add(new ApisParam("param", "taste", String.valueOf(tasteValue)));
        params.add(new ApisParam("param", "smoke",
                String.valueOf(data.getUserProfileItem().getSmoke())));
        params.add(new ApisParam("param", "spare_time",
                String.valueOf(data.getUserProfileItem().getSpareTime())));
        params.add(new ApisParam("param", "dirty_minded",
                String.valueOf(data.getUserProfileItem().getDirtyMinded())));
        // ***************************************************************
        params.add(new ApisParam("param", "profile4_rewrite_flag", "1"));

        // The item-5 values are read into locals before being added, which gives the same values
        // as send's inline calls. Here, though, these keys come after profile4_rewrite_flag, while
        // send adds them before it.
        String drinking = data.getUserProfileItem().getOsake();
        params.add(new ApisParam("param", "drinking",
                drinking));
        String dating_process = data.getUserProfileItem().getDeai();
        params.add(new ApisParam("param", "dating_process", dating_process));
        String dating_payment = data.getUserProfileItem().getFirstDate();
        params.add(new ApisParam("param", "dating_payment", dating_payment));
        String dating_travel = data.getUserProfileItem().getTripLodging();
        params.add(new ApisParam("param", "dating_travel", dating_travel));
        String birth_pref = data.getUserProfileItem().getBirthplace();
        params.add(new ApisParam("param", "birth_pref_no",
                birth_pref));
        String academic_background = data.getUserProfileItem().getEducationalBackground();
        params.add(new ApisParam("param", "academic_background",
                academic_background));
        String salary = data.getUserProfileItem().getAnnualIncome();
        params.add(new ApisParam("param", "salary", salary));
        String housemate = data.getUserProfileItem().getHousemate();
        params.add(new ApisParam("param", "housemate", housemate));
        String marriage = data.getUserProfileItem().getMarriage();
        params.add(new ApisParam("param", "marriage", marriage));
        String children = data.getUserProfileItem().getChildren();
        params.add(new ApisParam("param", "children",
                children));
        String housework = data.getUserProfileItem().getHousekeepingChildCare();
        params.add(new ApisParam("param", "housework",
                housework));
        String sociality = data.getUserProfileItem().getSociability();
        params.add(new ApisParam("param", "sociality", sociality));

        // 実行
        ArrayList<ApisParam>[] args = new ArrayList[] { params };
        // Like send, this method hands execute a single parameter list.
        execute(args);
    }

    /**
     * 会員登録時のダミープロフィール登録
     * 
     * @param activity Activityを格納
     * @param data プロフィールデータ
     */
    public void sendDummyEntry(Activity activity, UserProfileData data) {
        // 初期化
        this.activity = activity;
        // Each call resets receiveData, as the other two methods do.
        this.receiveData = null;
        this.method = RequestParam.HttpMethod.POST;

        // The dummy entry posts the smallest set to the same URL: seven keys. It has no password,
        // city, body, taste, item-5 or profile4_rewrite_flag entries.
        this.url = AgaloveUrls.profileChange.toString();

        // 送信パラメータ設定
        ArrayList<ApisParam> params = new ArrayList<ApisParam>();
        // Gender, age and pref_no are converted with String.valueOf exactly as in send.
        params.add(new ApisParam("param", "gender",
                String.valueOf(data.getGender().getValue())));
        params.add(new ApisParam("param", "name", data.getNickname()));
        params.add(new ApisParam("param", "age", String.valueOf(data.getAge())));
        params.add(new ApisParam("param", "pref_no", String.valueOf(data.getPrefNo())));
        params.add(new ApisParam("param", "occupation",
                String.valueOf(data.getUserProfileItem().getOccupation())));
        params.add(new ApisParam("param", "blood_type",
                String.valueOf(data.getUserProfileItem().getBloodType())));
        // purpose_id is comma-joined the same way as in the other two methods.
        params.add(new ApisParam("param", "purpose_id",
                String.valueOf(TextUtils.join(",", data.getUserProfileItem()
                        .getPurposeId()))));

        // 実行
        ArrayList<ApisParam>[] args = new ArrayList[] { params };
        // The seven entries go to execute as one list.
        execute(args);
    }
}
