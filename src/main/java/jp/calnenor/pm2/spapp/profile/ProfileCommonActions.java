/*
 * Stateless static helpers shared by the profile screens. One group launches other screens
 * (message, profile image, diary, BBS, pickup, report) and puts extras under fixed keys. Another
 * registers a favourite through an API call and reports the outcome through ApiCallSupporter. Some
 * methods read SharedPreferences under pref_key to get the own user id and the age-verification
 * state. The rest fill the profile detail rows and hide rows that have no value.
 */
package jp.calnenor.pm2.spapp.profile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.app.ActivityOptionsCompat;
import androidx.fragment.app.Fragment;

import java.text.ParseException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.calnenor.pm2.spapp.R;
import jp.calnenor.pm2.spapp.apis.ApiFavoriteCreate;
import jp.calnenor.pm2.spapp.apis.ApiSendListener;
import jp.calnenor.pm2.spapp.apis.support.ApiCallSupporter;
import jp.calnenor.pm2.spapp.bbs.BbsDetailActivity;
import jp.calnenor.pm2.spapp.customview.PromoteAgeAuthDialog;
import jp.calnenor.pm2.spapp.data.BbsData;
import jp.calnenor.pm2.spapp.data.RecommendUserListData;
import jp.calnenor.pm2.spapp.diary.DiaryUserSpecificationActivity;
import jp.calnenor.pm2.spapp.messageroom.MessageChatActivity;
import jp.calnenor.pm2.spapp.setup.ContactUsActivity;
import jp.calnenor.pm2.spapp.util.ChangeFormat;
import jp.calnenor.pm2.spapp.util.CommonProcessUtility;
import jp.calnenor.pm2.spapp.util.CommonUtility;
import jp.calnenor.pm2.spapp.util.G2MHelper;

import org.json.JSONObject;

/**
 * ユーザープロフィール系画面の同一処理をまとめたクラス
 */
public class ProfileCommonActions {
	/**
	 * Thirty days in milliseconds: 30 × 24 × 60 × 60 × 1000 = 2,592,000,000. isBbsWithin30Days
	 * uses it as an inclusive upper bound on how old a post can be.
	 */
	private static final long DAY_30_MILLIS = 2592000000L;

	/**
	 * These are the two label strings that checkShowProfileItem treats the same as an empty value,
	 * hiding the row that would show them.
	 */
	private static final String STRING_STES_NOT_INPUT = "未入力";
	private static final String STRING_STES_NOT_SELECTED = "未設定";

	/**
	 * The private constructor keeps the class from being instantiated; every member is static.
	 */
	private ProfileCommonActions() {
	}

	// =============================================================================================
	// 画面遷移系
	// =============================================================================================

	/**
	 * メッセージ送信画面への遷移
	 *
	 * @param fragment	呼び出し元のフラグメント
	 * @param userId	送信先のユーザーID
	 * @param tabNo		呼び出し元のタブ番号
	 * @param searchType	検索タイプ
	 */
	public static void startSendMessage(Fragment fragment, String userId, String tabNo, String searchType) {
		Intent intent = new Intent(fragment.getActivity(), MessageChatActivity.class);
		intent.putExtra("tabNo", tabNo);
		intent.putExtra("userID", userId);
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		// The screen is started for result with REQUEST_SEND_MESSAGE, so the outcome returns to
		// this fragment's onActivityResult under that code. The intent started is the one
		// MessageChatActivity.createIntent builds from tabNo, userId and searchType.
		fragment.startActivityForResult(MessageChatActivity.createIntent(fragment.getContext(), tabNo, userId, searchType), ProfileConst.REQUEST_SEND_MESSAGE);
	}

	/**
	 * プロフィール写真閲覧画面へ遷移
	 *
	 * @param fragment	呼び出し元のフラグメント
	 * @param userId	ユーザーid
     * @param profileImagePath	写真URLパス
     * @param tabNo	呼び出し元のタブ
     * @param doneGoodType	Good系のフラグがすでに完了しているか
     * @param doneSuperGoodType	SuperGood系のフラグがすでに完了しているか
     */
	public static void startProfileImage(Fragment fragment, String userId, String profileImagePath, String tabNo, boolean doneGoodType, boolean doneSuperGoodType) {
		Intent intent = new Intent(fragment.getActivity(), ProfileImageActivity.class);
		intent.putExtra("tabNo", tabNo);
		intent.putExtra("user_id", userId);
		intent.putExtra("profile_image_url", profileImagePath);
		intent.putExtra("done_good_type", doneGoodType);
		intent.putExtra("done_super_good_type", doneSuperGoodType);
		// This uses plain startActivity, so no result comes back to the fragment. The two booleans
		// tell the image screen which Good-type actions are already done.
		fragment.startActivity(intent);
	}

	/**
	 * 日記機能へ遷移する
	 *
	 * @param fragment				呼び出し元のフラグメント
	 * @param userId				日記ユーザーID
	 * @param tabNo					呼び出し元で使用しているタブ番号
	 * @param isInvisibleProfile	プロフィールへの遷移を無効にするか
	 */
	public static void startDiary(Fragment fragment, String userId, String tabNo, boolean isInvisibleProfile) {
		Intent intent = new Intent(fragment.getActivity(), DiaryUserSpecificationActivity.class);
		intent.putExtra("tabNo", tabNo);
		intent.putExtra("user_id", userId);
		// The disabled_jump_to_profile extra is put only when the argument is true; otherwise the
		// key is absent rather than set to false.
		if (isInvisibleProfile) {
			intent.putExtra("disabled_jump_to_profile", true);
		}
		// The diary screen's result returns to this fragment under REQUEST_DIARY.
		fragment.startActivityForResult(intent, ProfileConst.REQUEST_DIARY);
	}

	// =============================================================================================
	// Fav系
	// =============================================================================================

	/**
	 * お気に入りのAPIを呼び出す
	 *
	 * @param activity			Activity
	 * @param apiCallSupporter	Subsequent handling for calling APIs should be processed here
	 * @param userId			ID of the user to be registered
	 */
	public static void callDoFavoriteApi(final Activity activity, final ApiCallSupporter apiCallSupporter, String userId) {
		// A new ApiFavoriteCreate is made for each call, and the listener is attached before send
		// so the response of this request reaches it. The success callback ends in next() and the
		// error callback ends in cancel().
		ApiFavoriteCreate apiFavoriteCreate = new ApiFavoriteCreate();
		apiFavoriteCreate.setApiSendListener(new ApiSendListener() {
			@Override
			public void success(JSONObject responseJson, JSONObject data) {
				// On success, the analytics event and the local done-favorite flag are recorded
				// before next(), so whatever next() runs can already see the flag set.
				G2MHelper.trackActionForRegisterFavorite();

				// お気に入り済みフラグを立てる
				CommonUtility.setFlagInLocalStorage(activity, R.string.status_done_favorite, true);

				// 完了時
				apiCallSupporter.next();
			}

			@Override
			public void error(int status, String message) {
				// エラー時は後続処理を中止する
				apiCallSupporter.cancel();
			}
		});

		// 対象のIDでお気に入りを登録
		apiFavoriteCreate.send(activity, userId);
	}

	// =============================================================================================
	// DataItemに対してなんらかを判定するような系
	// =============================================================================================

	/**
	 * プロフィール画面へ遷移する
	 *
	 * @param activity		遷移処理をするクラス
	 * @param userData		おすすめのユーザ1件
	 * @param pictureView	写真の有効性フラグ
	 * @param pictureFlg	写真マスチケかのフラグ
	 * @param tabNo			呼び出し元のタブナンバー
	 * @param finishFirst	Activityを終了してから遷移する
     */
	public static void goUserProfile(Activity activity, RecommendUserListData userData, boolean pictureView, String pictureFlg, String tabNo, boolean finishFirst) {
		// A user with no id is skipped before anything else happens, so the calling activity is
		// not finished even when finishFirst is true.
		String userId = userData.getUserId();
		if (TextUtils.isEmpty(userId)) {
			return;
		}

		// Without a thumbnail the photo profile is not chosen, whatever the caller passed as
		// pictureView.
		if (TextUtils.isEmpty(userData.getThumbnail())) {
			pictureView = false;
		}

		// 写真マスチケか
		boolean isPictureFlgOn = TextUtils.equals(pictureFlg, "1");

		// finish() only marks the activity to close and does not stop this method, so the activity
		// is still used as the context for startActivity below.
		if (finishFirst) {
			// アクティビティの終了
			activity.finish();
		}

		// 写真マスチケ
		if (pictureView && isPictureFlgOn) {
			// 画面遷移
			Intent intent = PictureProfileActivity.createIntent(activity, tabNo, userId);
			// For example, a thumbnail present, pictureView true and pictureFlg "1" reach this
			// branch. A value like "true" would not, because only the exact string "1" counts.
			activity.startActivity(intent);
		} else {
			//画面遷移
			Intent intent = ProfileActivity.createIntent(activity, tabNo, userId);
			// This fallback goes through ProfileActivity.createIntent, which checks the
			// mass_ticket_flg preference itself. So this branch can still open
			// PictureProfileActivity, for example with pictureFlg "0" and a non-empty stored flag.
			activity.startActivity(intent);
		}
	}

	/**
	 * おすすめユーザの一覧が何もない場合には、呼び出し元でも表示を除外する処理
	 *
	 * @param recommendItems	おすすめユーザ一覧
	 * @param targetView		表示部分(対処とするView)
	 * @param isShow			外部でのフラグ
     */
	public static void displayControlRecommendUserArea(List<RecommendUserListData> recommendItems, View targetView, boolean isShow) {
		// The area is hidden when the list is empty or the caller's flag is false, and shown only
		// when both conditions pass. For example, three items with isShow false stay GONE.
		if (recommendItems.isEmpty() || !isShow) {
			targetView.setVisibility(View.GONE);
		} else {
			targetView.setVisibility(View.VISIBLE);
		}
	}

    // =============================================================================================
    // BBS (コメント)系
    // =============================================================================================

	/**
	 * コメントが30日以内の時間に作成されているかを判定する
	 *
	 * @param bbsData	コメントデータ
	 * @return	true: 30日以内に作成済み  false: 期間が空いている
	 */

	public static boolean isBbsWithin30Days(BbsData bbsData) {
		// The result starts as false, so a time string that fails to parse counts as older than 30
		// days.
		boolean hasWithinThe30Days = false;

		try {
			long millis = ChangeFormat.changeServerDateFormatToMillis(bbsData.getBbsTime());
			long now = System.currentTimeMillis();
			// The check is inclusive and only looks one way: a post exactly 30 days old still
			// counts, and a time ahead of the device clock gives a negative difference and also
			// counts. For example, a post from 10 days ago gives 864,000,000 ≤ 2,592,000,000, so
			// the result is true.
			if (now - millis <= DAY_30_MILLIS) {
				hasWithinThe30Days = true;
			}
		} catch (ParseException e) {
			// A parse failure is only printed; the method still returns false instead of throwing.
			e.printStackTrace();
		}

		return hasWithinThe30Days;
	}

	// =============================================================================================
	// Repro系
	// =============================================================================================
	public static Map<String, Object> getReproEventProperties(String userId, ProfileDetailData profileDetailData) {
		// A null profile gives an empty map, not null. HashMap accepts null values, so empty
		// numeric fields are stored as keys mapped to null.
		Map<String, Object> properties = new HashMap<>();

		if (profileDetailData != null) {
			// contentID is added only together with the profile fields, so with a null profile the
			// userId is left out too.
			properties.put("contentID", userId);

			String age = profileDetailData.getAge();
            // Age is stored as an Integer when present and as null when empty. A non-numeric
            // string makes Integer.parseInt throw NumberFormatException out of this method. For
            // example, "28" becomes 28.
            properties.put("age", !TextUtils.isEmpty(age) ? Integer.valueOf(Integer.parseInt(age)) : null);

			// These and the values after them are stored exactly as the getters return them,
			// without parsing.
			properties.put("residence", profileDetailData.getRegion());      // 地域ID
			properties.put("city", profileDetailData.getCity1());            // 都道府県内地域ID

			properties.put("purposeofuse", profileDetailData.getPurposeId());    // 利用目的ID

            String height = profileDetailData.getHeight();
            // Height follows the same rule as age: an empty value gives null and digits give an
            // Integer.
            properties.put("height", !TextUtils.isEmpty(height) ? Integer.valueOf(Integer.parseInt(height)) : null);   // 身長ID

			properties.put("bodytype", profileDetailData.getBodyType());     // 体型ID
			properties.put("bloodtype", profileDetailData.getBloodType());   // 血液型ID

			properties.put("educationbackground", profileDetailData.getEducationalBackground());       // 学歴ID
			properties.put("incomeo", profileDetailData.getAnnualIncome());  // 年収ID
			properties.put("car", profileDetailData.getTaste());             // 車のオーナーID

			properties.put("alcohol", profileDetailData.getOsake());         // お酒ID
			properties.put("cigarette", profileDetailData.getSmoke());       // 喫煙ID

			properties.put("firstdatefee", profileDetailData.getFirstDate());      // 初めてのデートID
		}

		return properties;
	}

	// =============================================================================================
	// おまけ系
	// =============================================================================================

	/**
	 * 年齢認証後の掲示板への遷移を行う
	 */
	public static void goBbsDetail(final Activity activity, String userId, BbsData bbsData, String gender, final String tabNo, String userName, String agePoint) {

		// A null activity returns without starting a screen or showing a dialog.
		if (activity == null) {
			return;
		}

		SharedPreferences sharedPreferences = activity.getSharedPreferences(activity.getString(R.string.pref_key), Context.MODE_PRIVATE);
		// A missing preference defaults to "0", so the user counts as unverified until the stored
		// value is exactly "1".
		String isFlgAgeAuthStr = sharedPreferences.getString(activity.getString(R.string.age_auth_key), "0");
		// 認証済みか否かの判定は、"0"の場合は未認証、"1"の場合は既に認証済み
		boolean isAgeAuth = TextUtils.equals(isFlgAgeAuthStr, "1");

		// すでに年齢認証済みか
		if (isAgeAuth) {
			// 年齢認証済みの場合はフラグに値を入れて次の画面に入れる
			Intent intent = BbsDetailActivity.createIntentFromProfile(activity, userId, bbsData, gender, true);
			// The tab number and from-profile flag are added to what createIntentFromProfile
			// already set. addFlags keeps any flags that intent already carries.
			intent.putExtra("tabNo", tabNo);
            intent.putExtra("bundle_key_from_profile", true);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			// The result returns to this activity under REQUEST_BBS.
			activity.startActivityForResult(intent, ProfileConst.REQUEST_BBS);
		} else {
			// 未認証の場合はユーザに年齢認証を促す（PopUp の表示）
			PromoteAgeAuthDialog promoteAgeAuthDialog = new PromoteAgeAuthDialog(activity, PromoteAgeAuthDialog.BackgroundMessageType.BbsDetail, userName, agePoint);
			// An unverified user gets the age-verification prompt instead of the board. Nothing is
			// started unless they choose to verify.
			promoteAgeAuthDialog.setPromoteAgeAuthDialogListener(new PromoteAgeAuthDialog.PromoteAgeAuthDialogListener() {
				@Override
				public void onClickAgeAuth() {
					// goAgeAuth is not called here; it is handed to takeAgeAuthErrorCode as a
					// callback.
					CommonProcessUtility.takeAgeAuthErrorCode(activity,
							() -> CommonProcessUtility.goAgeAuth(activity, tabNo));
				}

				@Override
				public void onClickNotYetAgeAuth() {
					// 処理なし
				}
			});
			// The listener is set before the dialog is shown, so both buttons are handled from the
			// first tap.
			promoteAgeAuthDialog.show();
		}
	}

	/**
	 * ポイント購入案内が必要な場合はそのダイアログを、それ以外はPickupDataの画面を表示させます。
	 *
	 * @param activity		Activity
	 * @param targetView	フェードイン遷移するためのView
	 * @param ticketNum		チケット残数
	 * @param tabNo			呼び出し元のタブ番号
	 * @param userId		ID
	 * @param userName		ユーザー名
	 * @param hasPoint		ポイントを持っているか
     */
	public static void showPickupDataDialog(Activity activity, View targetView, int ticketNum, String tabNo, String userId, String userName, boolean hasPoint) {
		// The purchase guidance is shown only when the user has points and at most one ticket. For
		// example, hasPoint true with ticketNum 1 shows the guidance. ticketNum 2, or hasPoint
		// false with any count, opens the pickup screen.
		if (hasPoint && ticketNum <= 1) {
			// ポイント購入案内を表示する
			CommonUtility.showGuideBuyPointDialog(activity, false);
		} else {
            Intent intent = PickupDataActivity.createIntentCopyOf(targetView.getContext(), tabNo, userId, userName);
			// The scene transition is made with no shared elements. The intent comes from
			// targetView's context, while the options come from the activity.
			ActivityOptionsCompat activityOptions = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, null);
			activity.startActivity(intent, activityOptions.toBundle());
		}
	}

	/**
	 * プロフィール系のレイアウトに設定する
	 *
	 * @param parentView				親VIew
	 * @param profileDetailDataItem		プロフィールデータ
	 */
	public static void setupProfileDetailView(View parentView, ProfileDetailData profileDetailDataItem) {
		// Text views are looked up inside the profile_detail container, but rows are hidden by
		// their ids resolved from parentView.
		View profileDetailView = parentView.findViewById(R.id.profile_detail);
		String genderText;

		// Each field follows the same two steps: its text is always set, then checkShowProfileItem
		// hides the row when that text is empty or one of the two labels.
		genderText = profileDetailDataItem.getGenderText();
		((TextView) profileDetailView.findViewById(R.id.seibetsuTxt)).setText(genderText);
		checkShowProfileItem(parentView, R.id.row_gender, genderText);

		String ageText = profileDetailDataItem.getAgeText();
		((TextView) profileDetailView.findViewById(R.id.nenreiTxt)).setText(ageText);
		checkShowProfileItem(parentView, R.id.row_age, ageText);

		String regionText = profileDetailDataItem.getRegionText();
		((TextView) profileDetailView.findViewById(R.id.areaTxt)).setText(regionText);
		checkShowProfileItem(parentView, R.id.row_region, regionText);

		TextView cityTxtView = profileDetailView.findViewById(R.id.cityTxt);
		cityTxtView.setText(profileDetailDataItem.getCityText1());
		// The city line is handled differently: as its own TextView rather than a row, hidden only
		// when empty, so a label value would still be shown.
		cityTxtView.setVisibility(TextUtils.isEmpty(profileDetailDataItem.getCityText1()) ? View.GONE : View.VISIBLE);

        // The community row is hidden every time, whatever the data holds.
        profileDetailView.findViewById(R.id.row_community).setVisibility(View.GONE);

		String heightText = profileDetailDataItem.getHeightText();
		((TextView) profileDetailView.findViewById(R.id.sintyouTxt)).setText(heightText);
		checkShowProfileItem(parentView, R.id.row_sintyou, heightText);

		String bodyTypeText = profileDetailDataItem.getBodyTypeText();
		((TextView) profileDetailView.findViewById(R.id.taikeiTxt)).setText(bodyTypeText);
		checkShowProfileItem(parentView, R.id.row_bodyType, bodyTypeText);

		String bloodTypeText = profileDetailDataItem.getBloodTypeText();
		((TextView) profileDetailView.findViewById(R.id.ketuekiTxt)).setText(bloodTypeText);
		checkShowProfileItem(parentView, R.id.row_bloodType, bloodTypeText);

		// The zodiac sign comes from getSeiza rather than a Text getter, but it is checked in the
		// same way.
		String seiza = profileDetailDataItem.getSeiza();
		((TextView) profileDetailView.findViewById(R.id.seizaTxt)).setText(seiza);
		checkShowProfileItem(parentView, R.id.row_zodiacSign, seiza);

		String occupationText = profileDetailDataItem.getOccupationText();
		((TextView) profileDetailView.findViewById(R.id.occupationTxt)).setText(occupationText);
		checkShowProfileItem(parentView, R.id.row_pr_occupation, occupationText);

		String smokeText = profileDetailDataItem.getSmokeText();
		((TextView) profileDetailView.findViewById(R.id.kitsuenTxt)).setText(smokeText);
		checkShowProfileItem(parentView, R.id.row_smoking, smokeText);

		String tasteText = profileDetailDataItem.getTasteText();
		((TextView) profileDetailView.findViewById(R.id.carownerTxt)).setText(tasteText);
		checkShowProfileItem(parentView, R.id.row_carowner, tasteText);

		String spareTimeText = profileDetailDataItem.getSpareTimeText();
		((TextView) profileDetailView.findViewById(R.id.himatimeTxt)).setText(spareTimeText);
		checkShowProfileItem(parentView, R.id.row_spareTime, spareTimeText);

		String purposeText = profileDetailDataItem.getPurposeText();
		((TextView) profileDetailView.findViewById(R.id.riyoumokutekiTxt)).setText(purposeText);
		checkShowProfileItem(parentView, R.id.row_pr_purpose, purposeText);

		String carrierText = profileDetailDataItem.getCarrierText();
		((TextView) profileDetailView.findViewById(R.id.riyoucarrierTxt)).setText(carrierText);
		checkShowProfileItem(parentView, R.id.row_useCarrier, carrierText);

		String osakeText = profileDetailDataItem.getOsakeText();
		((TextView) profileDetailView.findViewById(R.id.osakeTxt)).setText(osakeText);
		checkShowProfileItem(parentView, R.id.row_alcohol, osakeText);

		String deaiText = profileDetailDataItem.getDeaiText();
		((TextView) profileDetailView.findViewById(R.id.deaiTxt)).setText(deaiText);
		checkShowProfileItem(parentView, R.id.row_deai, deaiText);

		String firstDateText = profileDetailDataItem.getFirstDateText();
		((TextView) profileDetailView.findViewById(R.id.firstDateTxt)).setText(firstDateText);
		checkShowProfileItem(parentView, R.id.row_firstDate, firstDateText);

		String tripLodgingText = profileDetailDataItem.getTripLodgingText();
		((TextView) profileDetailView.findViewById(R.id.tripLodgingTxt)).setText(tripLodgingText);
		checkShowProfileItem(parentView, R.id.row_tripLodging, tripLodgingText);

		String birthplaceText = profileDetailDataItem.getBirthplaceText();
		((TextView) profileDetailView.findViewById(R.id.birthplaceTxt)).setText(birthplaceText);
		checkShowProfileItem(parentView, R.id.row_birthPlace, birthplaceText);

		String educationalBackgroundText = profileDetailDataItem.getEducationalBackgroundText();
		((TextView) profileDetailView.findViewById(R.id.educationalBackgroundTxt)).setText(educationalBackgroundText);
		checkShowProfileItem(parentView, R.id.row_educationalBackground, educationalBackgroundText);

		String annualIncomeText = profileDetailDataItem.getAnnualIncomeText();
		((TextView) profileDetailView.findViewById(R.id.annualIncomeTxt)).setText(annualIncomeText);
		checkShowProfileItem(parentView, R.id.row_annualIncome, annualIncomeText);

		String housemateText = profileDetailDataItem.getHousemateText();
		((TextView) profileDetailView.findViewById(R.id.housemateTxt)).setText(housemateText);
		checkShowProfileItem(parentView, R.id.row_pr_housemate, housemateText);

		String marriageText = profileDetailDataItem.getMarriageText();
		((TextView) profileDetailView.findViewById(R.id.marriageTxt)).setText(marriageText);
		checkShowProfileItem(parentView, R.id.row_pr_marriage, marriageText);

		String childrenText = profileDetailDataItem.getChildrenText();
		((TextView) profileDetailView.findViewById(R.id.childrenTxt)).setText(childrenText);
		checkShowProfileItem(parentView, R.id.row_pr_children, childrenText);

		String housekeepingChildCareText = profileDetailDataItem.getHousekeepingChildCareText();
		((TextView) profileDetailView.findViewById(R.id.housekeepingChildCareTxt)).setText(housekeepingChildCareText);
		checkShowProfileItem(parentView, R.id.row_housekeepingChildCare, housekeepingChildCareText);

		String sociabilityText = profileDetailDataItem.getSociabilityText();
		((TextView) profileDetailView.findViewById(R.id.sociabilityTxt)).setText(sociabilityText);
		checkShowProfileItem(parentView, R.id.row_sociability, sociabilityText);
	}

	/**
	 * Hides the view with resId when str is null, empty or equal to either label. This method
	 * never sets VISIBLE, so a row hidden by an earlier call on the same view stays hidden.
	 */
	private static void checkShowProfileItem (View parentView, int resId, String str) {
		// 未入力、未設定を非表示にする
		if (TextUtils.equals(str, STRING_STES_NOT_INPUT)
			|| TextUtils.equals(str, STRING_STES_NOT_SELECTED )
			|| TextUtils.isEmpty(str)) {
			parentView.findViewById(resId).setVisibility(View.GONE);
		}
	}

	/**
	 * 自分自身のプロフィールか否か
	 *
	 * @param context	コンテキスト
	 * @param userId	判定するユーザID
     * @return			true: 自分自身   false :他人
     */
	public static boolean isMyProfile(Context context, String userId) {
		// A null context gives false instead of throwing.
		if (context == null) {
			return false;
		}

		boolean isMe;

		SharedPreferences sharedPreferences = context.getSharedPreferences(context.getString(R.string.pref_key), Context.MODE_PRIVATE);
		// With no stored id, the default "" only matches an empty userId, and a null userId never
		// matches. For example, a stored "123" with userId "123" gives true.
		String myUserId = sharedPreferences.getString(context.getString(R.string.user_id_key), "");

		isMe = TextUtils.equals(myUserId, userId);

		return isMe;
	}

	/**
	 * 報告遷移を行う
	 *
	 * @param activity			Activityとしてコンテキストが必要
	 * @param profileDetailData	プロフィールのデータ内容
	 * @param profileOther		自分or他人
     */
	public static void doReport(Activity activity, ProfileDetailData profileDetailData, String profileOther) {

		// profileDetailData has to be non-null because its getters are called directly. The report
		// screen gets the name, thumbnail and gender, plus the fixed place_report value "3".
		Intent intent = new Intent(activity, ContactUsActivity.class);
		intent.putExtra("profile_other", profileOther);
		intent.putExtra("profile_name", profileDetailData.getName());
		intent.putExtra("place_report", "3");
		intent.putExtra("profile_thumbnail", profileDetailData.getThumbnail()); // サムネイル
		intent.putExtra("profile_gender", profileDetailData.getGender()); // 性別
		// setFlags overwrites earlier flags, so only NO_ANIMATION is set before the report screen
		// starts.
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

		activity.startActivity(intent);
	}
}
