/*
 * Static helpers that each send one server request and report the outcome through the
 * ApiCallSupporter passed in. On success, response fields are copied into a Bundle and stored on
 * the supporter, usually under its current tag; then next() lets the caller's chain move on. On
 * failure, lookups whose absence callers tolerate still call next(), while required actions call
 * cancel(), sometimes after storing a flag. The class keeps no state of its own, so the supporter
 * is the only thing shared between the request and the code that reads the results.
 */
package jp.calnenor.pm2.spapp.profile;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import jp.calnenor.pm2.spapp.apis.ApiCheckFavorite;
import jp.calnenor.pm2.spapp.apis.ApiConsumePointPhoto;
import jp.calnenor.pm2.spapp.apis.ApiCountLike;
import jp.calnenor.pm2.spapp.apis.ApiDenyUserCreate;
import jp.calnenor.pm2.spapp.apis.ApiDetailRead;
import jp.calnenor.pm2.spapp.apis.ApiMyMenu;
import jp.calnenor.pm2.spapp.apis.ApiPickUpCheck;
import jp.calnenor.pm2.spapp.apis.ApiSendLike;
import jp.calnenor.pm2.spapp.apis.ApiSendListener;
import jp.calnenor.pm2.spapp.apis.support.ApiCallSupporter;
import jp.calnenor.pm2.spapp.util.NullCheckUtils;

import org.json.JSONObject;

/**
 * プロフィールに関する一連のAPI動作のロジックをまとめたクラスです
 */
public class ProfileCommonApiActions {

    /**
     * Bundle keys under which results are stored on the supporter. KEY_IS_GOOD_TYPE and
     * KEY_IS_SUPER_GOOD_TYPE are written both by the status lookups and by callGoodType, so
     * callers read one key whether the state came from a check or from a send.
     */
    public static final String KEY_LIKE_COUNT = "key_like_count";
    public static final String KEY_IS_LIKE = "key_is_like";
    public static final String KEY_IS_FAVORITE = "key_is_favorite";
    public static final String KEY_IS_GOOD_TYPE = "key_is_good_type";
    public static final String KEY_IS_SUPER_GOOD_TYPE = "key_is_super_good_type";


    /**
     * Only static methods are offered, so no instance is ever created.
     */
    private ProfileCommonApiActions() {
    }

    /**
     * 「いいね」数と「いいね」済かを取得する
     *
     * @param activity
     * @param supporter
     * @param groupId
     * @param userId
     */
    public static void callApiLikeCount(Activity activity, final ApiCallSupporter supporter, String groupId, String userId) {

        // The group and user ids go unchanged into send() at the end of the method, and nothing
        // else in the request depends on them.
        ApiCountLike countLikeApi = new ApiCountLike();
        countLikeApi.setShowProgressDialog(false);
        countLikeApi.setApiSendListener(new ApiSendListener() {
            @Override
            public void success(final JSONObject obj, JSONObject options) {

                // The block runs only for a non-null body, but next() below runs either way, so a
                // null body moves the chain on with no bundle stored.
                NullCheckUtils.runIfNotNull(obj, root -> {

                    String strGoodCount = root.optString("good_count", "-1");
                    String strCheckGood = root.optString("check_good", "");


                    // Only the exact string "0" means not liked: "1" gives true, "0" gives false,
                    // and a missing key falls back to "" and so also gives true.
                    boolean isLike = !TextUtils.equals(strCheckGood, "0");

                    Bundle bundle = new Bundle();
                    //処理成功
                    bundle.putBoolean(KEY_IS_LIKE, isLike);

                    // 数値として解釈できない場合は件数を格納しない
                    try {
                        // For example, "12" stores 12, and a missing key stores the default -1.
                        // Non-numeric text throws, so the key is simply absent and readers must
                        // check for it.
                        bundle.putInt(KEY_LIKE_COUNT, Integer.parseInt(strGoodCount));
                    } catch (Exception e) {
                        //
                    }

                    // The data is stored before next() runs, so it is tied to the step that is
                    // current while this response is handled.
                    String tag = supporter.getCurrentTag();
                    supporter.addData(tag, bundle);

                });

                supporter.next();
            }

            @Override
            public void error(int code, String message) {
                // 取得しなかっただけでは呼び出し側はエラーにならない
                supporter.next();
            }
        });
        countLikeApi.send(activity, groupId, userId);
    }


    /**
     * お気に入り登録確認実行
     *
     * @param activity
     * @param supporter
     * @param userId
     */
    public static void callApiCheckFavorite(Activity activity, final ApiCallSupporter supporter, String userId) {

        ApiCheckFavorite checkFavoriteApi = new ApiCheckFavorite();
        checkFavoriteApi.setShowProgressDialog(false);
        checkFavoriteApi.setApiSendListener(new ApiSendListener() {
            @Override
            public void success(final JSONObject obj, JSONObject options) {

                NullCheckUtils.runIfNotNull(obj, root -> {

                    // The favorite state is read from the "check_like" field. Its default "0"
                    // makes a missing key count as not favorite, unlike the "" default used for
                    // check_good.
                    String strCheckFavorite = root.optString("check_like", "0");

                    // 取得した結果をデータとして保存する
                    boolean isFavor = !TextUtils.equals(strCheckFavorite, "0");

                    Bundle bundle = new Bundle();
                    bundle.putBoolean(KEY_IS_FAVORITE, isFavor);

                    String tag = supporter.getCurrentTag();
                    supporter.addData(tag, bundle);
                });

                supporter.next();
            }

            @Override
            public void error(int code, String message) {
                // Unlike the like-count lookup, a failed favorite check stops the chain instead of
                // continuing without data.
                supporter.cancel();
            }
        });
        checkFavoriteApi.send(activity, userId);
    }


    /**
     * 「いいね」済か確認
     *
     * @param activity
     * @param supporter
     * @param userId
     */
    public static void callTakeGoodTypeCount(Activity activity, final ApiCallSupporter supporter, String userId) {

        // 「いいね」数を問い合わせ、本人の「いいね」済かを取得する
        ApiCountLike countLikeApi = new ApiCountLike();
        countLikeApi.setShowProgressDialog(false);
        countLikeApi.setApiSendListener(new ApiSendListener() {
            @Override
            public void success(final JSONObject obj, JSONObject options) {

                // A null success body stores nothing but still reaches next().
                if (obj != null) {
                    // This is an explicit null check with the same effect as runIfNotNull above:
                    // no bundle is stored, but next() still runs.
                    String strCheckGood = obj.optString("check_good", "");
                    boolean isGoodDone = !TextUtils.equals(strCheckGood, "0");

                    Bundle bundle = new Bundle();
                    bundle.putBoolean(KEY_IS_GOOD_TYPE, isGoodDone);

                    String tag = supporter.getCurrentTag();
                    supporter.addData(tag, bundle);
                }

                supporter.next();
            }

            @Override
            public void error(int code, String message) {
                // 取得しなかっただけでは呼び出し側はエラーにならない
                supporter.next();
            }
        });
        // The id "13" is the one callGoodType sends when isSuperGoodType is false, and the result
        // is stored under KEY_IS_GOOD_TYPE to match.
        countLikeApi.send(activity, "13", userId);
    }

    /**
     * スーパー「いいね」済か確認
     *
     * @param activity
     * @param supporter
     * @param userId
     */
    public static void callTakeSuperGoodTypeCount(Activity activity, final ApiCallSupporter supporter,
                                                  String userId) {

        // スーパー「いいね」数を問い合わせ、本人のスーパー「いいね」済かを取得する
        ApiCountLike countLikeApi = new ApiCountLike();
        countLikeApi.setShowProgressDialog(false);
        countLikeApi.setApiSendListener(new ApiSendListener() {
            @Override
            public void success(final JSONObject obj, JSONObject options) {

                if (obj != null) {
                    String strCheckGood = obj.optString("check_good", "");
                    boolean isSuperGoodDone = !TextUtils.equals(strCheckGood, "0");

                    Bundle bundle = new Bundle();
                    bundle.putBoolean(KEY_IS_SUPER_GOOD_TYPE, isSuperGoodDone);

                    String tag = supporter.getCurrentTag();
                    supporter.addData(tag, bundle);
                }

                supporter.next();
            }

            @Override
            public void error(int code, String message) {
                // 取得しなかっただけでは呼び出し側はエラーにならない
                supporter.next();
            }
        });
        // The id "15" pairs with the super branch of callGoodType, and the result is stored under
        // KEY_IS_SUPER_GOOD_TYPE.
        countLikeApi.send(activity, "15", userId);
    }

    /**
     * ピックアップチェック情報取得API
     *
     * @param activity
     * @param supporter
     * @param userId
     */
    public static void callApiPickUpCheck(Activity activity, final ApiCallSupporter supporter, String userId) {

        // ステータスの取得
        ApiPickUpCheck pickUpCheckApi = new ApiPickUpCheck();
        pickUpCheckApi.setShowProgressDialog(false);
        pickUpCheckApi.setApiSendListener(new ApiSendListener() {
            @Override
            public void success(final JSONObject obj, JSONObject options) {

                // A null body cancels the chain here, whereas the lookups above treat it as simply
                // no data.
                if (obj == null) {
                    supporter.cancel();
                } else {

                    // The point value comes from the options object, not from the response body.
                    // It defaults to 0.
                    int point = options.optInt("point", 0);

                    String userStatus = obj.optString("user_status", "");
                    String checkMyDislike = obj.optString("check_my_dislike", "0");
                    String checkDislike = obj.optString("check_dislike", "0");


                    Bundle bundle = new Bundle();
                    // These are plain string keys rather than the KEY_* constants. The dislike
                    // flags stay as strings, with "0" used when they are missing.
                    bundle.putInt("point", point);
                    bundle.putString("user_status", userStatus);
                    bundle.putString("check_my_dislike", checkMyDislike);
                    bundle.putString("check_dislike", checkDislike);

                    // This uses the single-argument addData form, with no current tag, unlike
                    // every other helper here.
                    supporter.addData(bundle);
                    supporter.next();
                }
            }

            @Override
            public void error(int code, String message) {
                supporter.cancel();
            }
        });
        pickUpCheckApi.send(activity, userId);
    }

    /**
     * お断り登録API実行
     *
     * @param activity
     * @param supporter
     * @param userId
     */
    public static void callDoReject(Activity activity, final ApiCallSupporter supporter, String userId) {

        // The progress dialog is left at the request class's default, and the response body is
        // ignored: success only advances the chain.
        ApiDenyUserCreate denyUserCreateApi = new ApiDenyUserCreate();
        denyUserCreateApi.setApiSendListener(new ApiSendListener() {
            @Override
            public void success(final JSONObject obj, JSONObject options) {
                supporter.next();
            }

            @Override
            public void error(int code, String message) {
                supporter.cancel();
            }
        });
        denyUserCreateApi.send(activity, userId);
    }

    /**
     * 「いいね」、スーパー「いいね」API実行
     *
     * @param activity
     * @param supporter
     * @param userId
     * @param isSuperGoodType　スーパーいいねの場合はtrue
     */
    public static void callGoodType(Activity activity, final ApiCallSupporter supporter, String userId,
                                    final boolean isSuperGoodType) {

        ApiSendLike sendLikeApi = new ApiSendLike();
        sendLikeApi.setApiSendListener(new ApiSendListener() {
            @Override
            public void success(final JSONObject obj, JSONObject options) {

                // Success stores true under the key chosen by isSuperGoodType. The 323 branch
                // below stores the same bundle, so callers see the same result either way.
                Bundle bundle = new Bundle();

                if (isSuperGoodType) {
                    bundle.putBoolean(KEY_IS_SUPER_GOOD_TYPE, true);
                } else {
                    bundle.putBoolean(KEY_IS_GOOD_TYPE, true);
                }

                String tag = supporter.getCurrentTag();
                supporter.addData(tag, bundle);
                supporter.next();
            }

            @Override
            public void error(int code, String message) {

                // 既にいいねを送信済のエラーが発生した場合、次の処理に進めるように対応
                if (code == 323) {
                    Bundle bundle = new Bundle();

                    if (isSuperGoodType) {
                        bundle.putBoolean(KEY_IS_SUPER_GOOD_TYPE, true);
                    } else {
                        bundle.putBoolean(KEY_IS_GOOD_TYPE, true);
                    }

                    String tag = supporter.getCurrentTag();
                    supporter.addData(tag, bundle);
                    supporter.next();
                } else {
                    // Any other error code stops the chain without storing anything.
                    supporter.cancel();
                }
            }
        });
        // For example, a super send uses "15" and a plain send uses "13", the same ids the two
        // status lookups query.
        String id = isSuperGoodType ? "15"
                : "13";

        sendLikeApi.send(activity, id, userId);
    }


    /**
     * プロフィル閲覧のポイント消費処理
     *
     * @param activity
     * @param supporter
     * @param userId
     * @param isSawProfile
     */
    public static void callConsumeShowProfilePoint(Activity activity, final ApiCallSupporter supporter,
                                                   String userId,
                                                   boolean isSawProfile) {


        // ポイント確認
        boolean isMyProfile = ProfileCommonActions.isMyProfile(activity, userId);

        // Both early exits skip the request and add no bundle, so a caller reading "add_point"
        // will find it absent on these paths.
        if (isMyProfile) {
            //自分自身であれば、以降の処理を行わない
            supporter.next();
            return;
        }
        if (isSawProfile) {
            // 閲覧済のプロフイルであればこれ以上消費処理をしない
            supporter.next();
            return;
        }

        // ポイントの消費処理
        ApiDetailRead consumeApi = new ApiDetailRead();
        consumeApi.setShowProgressDialog(false);
        consumeApi.setApiSendListener(new ApiSendListener() {
            @Override
            public void success(final JSONObject obj, JSONObject options) {
                // ランダムボーナスの獲得ポイント（呼び出し側が "add_point" を読む）
                Bundle bundle = new Bundle();
                // A null body stores 0, so the key is always present after a successful consume.
                bundle.putInt("add_point", obj == null ? 0 : obj.optInt("add_point", 0));
                supporter.addData(supporter.getCurrentTag(), bundle);
                supporter.next();
            }

            @Override
            public void error(int code, String message) {

                // Every error cancels the chain, but only code 360 first records "code_no_point".
                // Callers can use it to tell a shortage of points from other failures.
                if (code == 360) {
                    //ポイントが足りない状況の為、ポイントの購入画面への遷移フラグを立てる
                    String tag = supporter.getCurrentTag();
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("code_no_point", true);
                    supporter.addData(tag, bundle);
                }
                supporter.cancel();
            }
        });
        // This flag is set only here, not in the photo version below.
        consumeApi.setPointFinishFlg(true);
        consumeApi.send(activity, "1", userId);

    }

    /**
     * 写真閲覧のポイント消費処理
     *
     * @param activity
     * @param supporter
     * @param userId
     */
    public static void callConsumePicturePoint(Activity activity, final ApiCallSupporter supporter,
                                               String userId) {


        // ポイント確認
        boolean isMyProfile = ProfileCommonActions.isMyProfile(activity, userId);

        // There is no already-seen check here: every view of another user's photo goes to the
        // server.
        if (isMyProfile) {
            //自分自身であれば、以降の処理を行わない
            supporter.next();
            return;
        }

        // ポイントの消費処理
        ApiConsumePointPhoto consumePointPhoto = new ApiConsumePointPhoto();
        consumePointPhoto.setShowProgressDialog(false);
        consumePointPhoto.setApiSendListener(new ApiSendListener() {
            @Override
            public void success(final JSONObject obj, JSONObject options) {

                // The bonus starts at 0, so a null body still stores "add_point" as 0 under the
                // current tag.
                int size = 0;
                if (null != obj) {
                    size = obj.optInt("add_point", 0);
                }

                String tag = supporter.getCurrentTag();
                Bundle bundle = new Bundle();
                bundle.putInt("add_point", size);
                supporter.addData(tag, bundle);

                supporter.next();
            }

            @Override
            public void error(int code, String message) {

                if (code == 360) {
                    //ポイントが足りない状況の為、ポイントの購入画面への遷移フラグを立てる
                    String tag = supporter.getCurrentTag();
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("code_no_point", true);
                    supporter.addData(tag, bundle);
                }
                supporter.cancel();
            }
        });
        consumePointPhoto.send(activity, "2", userId);

    }


    /**
     * 年齢認証ポイントを取得する
     *
     * @param activity
     * @param supporter
     */
    public static void callMyMenuApi(Activity activity, final ApiCallSupporter supporter) {

        ApiMyMenu apiMyMenu = new ApiMyMenu();
        // All three dialogs are turned off, and error() just calls next(), so a failure here is
        // never shown and never stops the chain.
        apiMyMenu.setShowErrorDialog(false);
        apiMyMenu.setShowProgressDialog(false);
        apiMyMenu.setShowTimeoutDialog(false);
        apiMyMenu.setApiSendListener(new ApiSendListener() {
            @Override
            public void success(final JSONObject obj, JSONObject options) {
                // The value is kept as a string, with "0" as the default, and stored under
                // "age_auth_point" rather than the JSON field name.
                String ageAuthPoint = obj.optString("age_point_android", "0");

                String tag = supporter.getCurrentTag();
                Bundle bundle = new Bundle();
                bundle.putString("age_auth_point", ageAuthPoint);
                supporter.addData(tag, bundle);
                supporter.next();
            }

            @Override
            public void error(int code, String message) {
                supporter.next();
            }
        });
        apiMyMenu.send(activity);
    }

}
