/*
 * Collects the app's shared helpers: converters that turn stored profile codes into display text
 * from string-array resources, builders and launchers for in-app screens and web pages, routing of
 * the app's own URL scheme, and small readers and writers of SharedPreferences flags. getUuid
 * produces the device ID. It picks a lookup path by Android version, encrypts the value with an
 * AES key derived from the package name, and keeps it Base64-encoded in a separate preferences
 * file, honouring a 90-day window after account deletion. Pending push notices live on the
 * application object: showPushDialogIfNeed shows one dialog or banner and then clears that state.
 * Background reload works through three calls that share one stored timestamp, and the non-static
 * converters need a CommonUtility instance, which also caches genre texts.
 */
package jp.calnenor.pm2.spapp.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ArrayRes;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.util.Pair;
import androidx.fragment.app.FragmentActivity;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import jp.calnenor.pm2.spapp.ForceFinishProcessActivity;
import jp.calnenor.pm2.spapp.R;
import jp.calnenor.pm2.spapp.SpAppCommonApplication;
import jp.calnenor.pm2.spapp.SpAppRestartActivity;
import jp.calnenor.pm2.spapp.SpAppStartActivity;
import jp.calnenor.pm2.spapp.accesscontrol.AccessControlActivity;
import jp.calnenor.pm2.spapp.apis.AgaloveUrls;
import jp.calnenor.pm2.spapp.apis.ApiSendListener;
import jp.calnenor.pm2.spapp.apis.ApiWebView;
import jp.calnenor.pm2.spapp.common.Const;
import jp.calnenor.pm2.spapp.common.GlobalSharedBundle;
import jp.calnenor.pm2.spapp.common.MenuTab;
import jp.calnenor.pm2.spapp.common.PointEventWebViewActivity;
import jp.calnenor.pm2.spapp.common.SimpleWebviewModalActivity;
import jp.calnenor.pm2.spapp.common.WebviewModalActivity;
import jp.calnenor.pm2.spapp.community.CommunityTab;
import jp.calnenor.pm2.spapp.customview.dialog.toast.ToastDialogFragment;
import jp.calnenor.pm2.spapp.diary.DiaryTab;
import jp.calnenor.pm2.spapp.goodtype.GoodTypeMainActivity;
import jp.calnenor.pm2.spapp.repro.ReproHelper;
import jp.calnenor.pm2.spapp.setup.BlockUserEditActivity;
import jp.calnenor.pm2.spapp.setup.BuyPoint;
import jp.calnenor.pm2.spapp.setup.MyProfileSettingsActivity;
import jp.calnenor.pm2.spapp.setup.PushNotificationTime;
import jp.calnenor.pm2.spapp.setup.SetOfPasscode;
import jp.calnenor.pm2.spapp.setup.UserData;

import org.json.JSONObject;

/**
 * Mixes static helpers with instance methods; the instance ones need a CommonUtility object, and
 * each object keeps its own genre text cache.
 */
public class CommonUtility {

	/**
	 * Process-wide mutable flags for other classes; nothing in this class reads or sets them, and
	 * they go back to false only when the process restarts.
	 */
	public static boolean backFragment = false;
	public static boolean requestReload = false;

	/** プロフィールに遷移したフラグ */
	public static boolean isJumpedProfile = false;

	/**
	 * タブ番号のキー
	 */
	private static final String TAB_NO = "tabNo";

	/**
	 * 1日のミリ秒
	 */
	private static final long ONE_DAY_TIME = 86400000L;

	/**
	 * オンライン表示とする経過時間(10分)
	 */
	private static final long ONLINE_TIME = 10;

	/** 男性アカウントのテキスト */
	private static final String MAN_NO = "1";

	/** 女性アカウントのテキス */
	private static final String WOMAN_NO = "2";

	/**
	 * ジャンルのコンテンツMap
	 */
	private Map<Integer, String> genreTextMap = null;

	/**
	 * Milliseconds for each slide of the push banners; with BANNER_DISP_TIME the full cycle is 500
	 * + 5000 + 500 = 6000 ms.
	 */
	public static final int BANNER_ANIME_DURATION = 500;

	/**
	 * お知らせ、メッセージセンターのバナー表示時間
	 */
	public static final int BANNER_DISP_TIME = 5000;

	/**
	 * 退会したユーザーのUUID有効期間(90日)
	 */
	private static final long ACCOUNT_DEL_UUID_VALIDITY_DAY_TIME = 7776000000L;

	/**
	 * 再表示までの間のデフォルト時間設定値
	 */
	private static final String RELOAD_AGAIN_MINUTES_DEFAULT = "30";

	/**
	 * 都道府県IDから都道府県名に変換
	 *
	 * @param number	対象数値
	 * @return
	 */
	public String getTodofukenName(Context context, String number){

        Integer num;
        String[] valueCity = context.getResources().getStringArray(R.array.area_array_blank);

        // An empty code is read as 0, the first entry of the array; a non-numeric code makes
        // Integer.parseInt throw NumberFormatException, and a code past the array end throws
        // ArrayIndexOutOfBoundsException.
        if(number.equals("")){

        	number = "0";
        }
        num = Integer.parseInt(number);
        // Codes above 5 move down by 5 so they land on consecutive array slots: code 7 reads index
        // 2 and code 52 reads index 47, while 0 to 5 are used as they are.
        if(num > 5) {
        	num -= 5;
        }
		return valueCity[num];
	}

	/**
	 * 都道府県IDから都道府県名に変換(地方のIDに変換)
	 *
	 * @param number	対象数値
	 * @return
	 */
	public String getTodofukenName2(Context context, String number){

		Integer num;
		String[] valueCity = context.getResources().getStringArray(R.array.area_array_blank_2);

		// Same empty-to-0 rule and minus-5 shift as getTodofukenName, but the names come from
		// area_array_blank_2, so code 9 reads index 4 of that array.
		if(number.equals("")){

			number = "0";
		}
		num = Integer.parseInt(number);
		if(num > 5) {
			num -= 5;
		}
		return valueCity[num];
	}

	/**
	 * ユーザー側に公開した都道府県IDから内部的に利用する都道府県IDに変換
	 *
	 * @param number	対象数値
	 * @return
	 */
	public Integer getTodofukenCode(Context context, int number){

		String[] valueCity = context.getResources().getStringArray(R.array.area_array_blank);

		Integer num = number;
		// Returns the same shifted value as getTodofukenIndex: 12 becomes 7, and 0 to 5 pass
		// through unchanged.
		if(num > 5) {
			num -= 5;
		}
		return num;
	}

	/**
	 * 都道府県IDから地方のIDに変換
	 *
	 * @param number	対象数値
	 * @return
	 */
	public Integer getTodofukenCodeAdd(Context context, int number){

		String[] valueCity = context.getResources().getStringArray(R.array.area_array_blank);

		Integer num = number;
		// Reverses the minus-5 shift for values above 1: index 2 becomes code 7 and 47 becomes 52,
		// while 0 and 1 are returned unchanged.
		if(num > 1) {
			num += 5;
		}
		return num;
	}

	/**
	 * 都道府県IDから都道府県名に変換
	 *
	 * @param number	対象数値
	 * @return
	 */
	public String getTodofukenName(Context context, int number){

		return getTodofukenName(context, String.valueOf(number));
	}

	/**
	 * 身長の値を項目名に変換
	 *
	 * @param number	対象数値
	 * @param uGender	リソースの種類(性別指定)
	 * @return
	 */
	public String getHeihgtName(Context context, String number, UserData.Gender uGender){

		Integer num;
		String[] valueHeight;

		// Female reads height_array_woman; Male and any other gender read height_array_blank, the
		// same choice getHeightIndex makes, so both methods index the same array.
		switch (uGender){

		case Male:
			valueHeight = context.getResources().getStringArray(R.array.height_array_blank);
			break;
		case Female:
			valueHeight = context.getResources().getStringArray(R.array.height_array_woman);
			break;

		default:
			valueHeight = context.getResources().getStringArray(R.array.height_array_blank);
			break;
		}

		if(number.equals("")){

			number = "0";
		}

		num = Integer.parseInt(number);
		// The stored value is a height, not an index: getHeightIndex turns it into the array slot,
		// and a height with no matching entry gives slot 0.
		num = getHeightIndex(context, num, uGender);
		return valueHeight[num];
	}

	/**
	 * 身長の値をBLANKもリストに含んでいるため他の項目と同じ位置になるようにBLANKを減らす
	 *
	 * @param height	対象数値
	 * @param uGender	リソースの種類(性別指定)
	 * @return
	 */
	public int getHeightIndex(Context context, int height, UserData.Gender uGender){

		String[] valueHeight;

		switch (uGender){

		case Male:
			valueHeight = context.getResources().getStringArray(R.array.height_array_blank);
			break;
		case Female:
			valueHeight = context.getResources().getStringArray(R.array.height_array_woman);
			break;

		default:
			valueHeight = context.getResources().getStringArray(R.array.height_array_blank);
			break;
		}

		// The scan starts at 1 to skip slot 0 and reads the first three characters of each entry
		// as an integer, so every later entry must begin with a three-digit number; height 165
		// matches the entry whose text starts with 165. The first match wins, and 0 is returned
		// when none match.
		for(int count = 1; count < valueHeight.length; count++){

			if(height == Integer.valueOf(valueHeight[count].substring(0, 3))){

				return count;
			}
		}

		return 0;
	}

	/**
	 * 身長の値を項目名に変換
	 *
	 * @param number	対象数値
	 * @param uGender	リソースの種類(性別指定)
	 * @return
	 */
	public String getHeightName(Context context, int number, UserData.Gender uGender){

		return getHeihgtName(context, String.valueOf(number), uGender);
	}

	/**
	 * 血液型の値を項目名に変換
	 *
	 * @param number	対象数値
	 * @return
	 */
	public String getBloodName(Context context, String number){

		String[] valueBlood = context.getResources().getStringArray(R.array.blood_array_blank);

		if(number.equals("")){

			number = "0";
		}
        // Uses the code directly as the array index after turning an empty code into 0; unlike the
        // prefecture helpers there is no shift.
        Integer num = Integer.parseInt(number);
		return valueBlood[num];
	}

	public String getBloodName(Context context, int number){

		return getBloodName(context, String.valueOf(number));
	}

	/**
	 * 職業の値を項目名に変換
	 *
	 * @param number	対象数値
	 * @param sex 性別
	 * @return
	 */
	public String getOccupationName(Context context, String number, String sex) {
		if(number.equals("")){

			number = "0";
		}
		int[] occupationCode;
		String[] occupations;
		// Only the text "2" selects the women's arrays; "1", an empty string or any other value
		// selects the men's arrays.
		if (sex.equals(WOMAN_NO)) {
			occupationCode = context.getResources().getIntArray(R.array.woman_occupation_array_codes);
		} else {
			occupationCode = context.getResources().getIntArray(R.array.man_occupation_array_codes);
		}
		Integer num = Integer.parseInt(number);

		if (sex.equals(WOMAN_NO)) {
			occupations = context.getResources().getStringArray(R.array.woman_occupation_array);
		} else {
			occupations = context.getResources().getStringArray(R.array.man_occupation_array);
		}
		// getPositionArray returns 0 for a code missing from the code array, so an unknown
		// occupation shows the first name rather than failing; codes and names must be declared in
		// the same order.
		int pos = getPositionArray(occupationCode, num);
		return occupations[pos];
	}

	public String getOccupationName(Context context, int number, UserData.Gender gender){

		// Male maps to "1" and every other gender to "2", the text form the String overload
		// compares against.
		return getOccupationName(context, String.valueOf(number), gender.equals(UserData.Gender.Male) ? MAN_NO : WOMAN_NO);
	}

	/**
	 * 体型の値を項目名に変換
	 *
	 * @param originalCodes 対象数字
	 * @param sex 性別
	 * @return
	 */
	public String getBodyTypeName(Context context, String originalCodes, String sex) {
		@ArrayRes int arrayId;
		// TextUtils.equals accepts a null sex, which falls through to the women's list.
		if(TextUtils.equals(sex, MAN_NO)) {
			arrayId = R.array.body_type_man_items;
		} else {
			arrayId = R.array.body_type_woman_items;
		}

		List<String> ret = new ArrayList<>();

		// Each item of the array is a code,name pair; names holds the name halves in the same
		// order, so an index from getIndexFromCode also indexes names.
		String[] names = StringArrayResUtils.getNames(context, arrayId);

		// originalCodes may hold several codes joined by commas. Empty pieces are skipped and
		// codes not in the array are dropped, so 2,,99 with no item for 99 yields only the name
		// for 2. When nothing is left the result is 未設定.
		String[] codeArrays = originalCodes.split(",");
		String code;
		int pos;
		for(String s : codeArrays) {
			code = s;
			if(TextUtils.isEmpty(code)) {
				continue;
			}
			// getIndexFromCode reloads the resource array on every call, so each code costs one
			// array load and one linear scan.
			pos = StringArrayResUtils.getIndexFromCode(context, arrayId, code);
			if(pos > -1) {
				ret.add(names[pos]);
			}
		}

		String str = TextUtils.join(",", ret);

		if(TextUtils.isEmpty(str)) {
			str = "未設定";
		}

	    return str;
	}

	public String getBodyTypeName(Context context, int code, UserData.Gender gender) {
		return getBodyTypeName(context, String.valueOf(code), gender.equals(UserData.Gender.Male) ? MAN_NO : WOMAN_NO);
	}

	/**
	 * コミュニティーカテゴリーコードを項目名に変換
	 *
	 * @param originalCodes 対象数字
	 * @return
	 */
	public String getCommunityGenreName(Context context, String originalCodes) {
		// Works like getBodyTypeName with one list for both genders: comma-separated codes in,
		// comma-separated names out, 未設定 when none match.
		@ArrayRes int arrayId = R.array.community_genre_items_for_search;

		List<String> ret = new ArrayList<>();

		String[] names = StringArrayResUtils.getNames(context, arrayId);

		String[] codeArrays = originalCodes.split(",");
		String code;
		int pos;
		for(String s : codeArrays) {
			code = s;
			if(TextUtils.isEmpty(code)) {
				continue;
			}
			pos = StringArrayResUtils.getIndexFromCode(context, arrayId, code);
			if(pos > -1) {
				ret.add(names[pos]);
			}
		}

		String str = TextUtils.join(",", ret);

		if(TextUtils.isEmpty(str)) {
			str = "未設定";
		}

		return str;
	}


	/**
	 * 文字列のデートの過程コードを項目名に変換
	 *
	 * @param originalCodes 対象数字
	 * @return
	 */
	public String getDatingProcessName(Context context, String originalCodes) {
		// Same code-to-name pattern as getCommunityGenreName, read from dating_process_for_search;
		// the order of codes in the input decides the order of the names.
		@ArrayRes int arrayId = R.array.dating_process_for_search;

		List<String> ret = new ArrayList<>();

		String[] names = StringArrayResUtils.getNames(context, arrayId);

		String[] codeArrays = originalCodes.split(",");
		String code;
		int pos;
		for(String s : codeArrays) {
			code = s;
			if(TextUtils.isEmpty(code)) {
				continue;
			}
			pos = StringArrayResUtils.getIndexFromCode(context, arrayId, code);
			if(pos > -1) {
				ret.add(names[pos]);
			}
		}

		String str = TextUtils.join(",", ret);

		if(TextUtils.isEmpty(str)) {
			str = "未設定";
		}
		return str;
	}


	/**
	 * お休みの曜日の値を項目名に変換
	 *
	 * @param number	対象数字
	 * @return
	 */
	public String getSpareTimeName(Context context, String number){

		// Direct lookup: an empty code becomes index 0 and every other code is used as the array
		// index unchanged.
		String[] valueSpareTime = context.getResources().getStringArray(R.array.spare_time_array);
		if(number.equals("")){

			number = "0";
		}
        Integer num = Integer.parseInt(number);
		return valueSpareTime[num];
	}

	/**
	 * お休みの曜日の値を項目名に変換
	 *
	 * @param number	対象数字
	 * @return
	 */
	public String getSpareTimeName(Context context, int number){

		return getSpareTimeName(context, String.valueOf(number));
	}

	/**
	 * たばこの値を項目名に変換
	 *
	 * @param number	対象数字
	 * @return
	 */
	public String getSmokeName(Context context, String number){

		// Same direct lookup as getSpareTimeName, on tobacco_array_blank.
		String[] valueSmoke = context.getResources().getStringArray(R.array.tobacco_array_blank);
		if(number.equals("")){

			number = "0";
		}
        Integer num = Integer.parseInt(number);
		return valueSmoke[num];

	}

	/**
	 * たばこの値を項目名に変換
	 *
	 * @param number	対象数字
	 * @return
	 */
	public String getSmokeName(Context context, int number){

		return getSmokeName(context, String.valueOf(number));
	}

	/**
	 * スケベかの値を項目名に変換
	 *
	 * @param number	対象数字
	 * @return
	 */
	public String getDirtyMindedName(Context context, String number){

		// Same direct lookup on dirty_minded_array; the int overload only formats the number as
		// text first.
		String[] valueDirtyMinded = context.getResources().getStringArray(R.array.dirty_minded_array);
		if(number.equals("")){

			number = "0";
		}
        Integer num = Integer.parseInt(number);
		return valueDirtyMinded[num];
	}

	/**
	 * スケベかの値を項目名に変換
	 *
	 * @param number	対象数字
	 * @return
	 */
	public String getDirtyMindedName(Context context, int number){

		return getDirtyMindedName(context, String.valueOf(number));
	}

	/**
	 * スケベ度の値を項目名に変換
	 *
	 * @param number	対象数字
	 * @return
	 */

	public String getTasteName(Context context, String number) {

		String[] valueTaste = context.getResources().getStringArray(R.array.taste_array);
		String select = "";

		// Code "1" is answered with 未設定 without touching the array.
		if(number.equals("1")) {

			select = "未設定";

		} else {
            Integer num = Integer.parseInt(number);
            // Codes 2 and above move down by 2, so code 2 reads index 0 and code 5 reads index 3;
            // code 0 is not shifted and also reads index 0.
            if (num >= 2) {
                num -= 2;
            }
            select = valueTaste[num];
        }
		return select;
	}

	/**
	 * スケベ度の値を項目名に変換
	 *
	 * @param number	対象数字
	 * @return
	 */
	public String getTasteName(Context context, int number){

		return getTasteName(context, String.valueOf(number));
	}

	/**
	 * キャリアの値を項目名に変換
	 *
	 * @param number	対象数字
	 * @return
	 */
	public String getCarrierName(Context context, String number){
		String[] valueCarrier = context.getResources().getStringArray(R.array.carrier_array);
		if(number.equals("")){

			number = "0";
		}
        Integer num = Integer.parseInt(number);
        // Codes 11 and above move down by 7, so code 11 reads index 4 and 13 reads index 6; codes
        // below 11 index the array directly.
        if(num >= 11) {
        	num -= 7;
        }
		return valueCarrier[num];
	}

	/**
	 * 利用目的の値を項目名に変換
	 *
	 * @param number	対象数字
	 * @return
	 */
	public String getPurposeName(Context context, String number){

		if(number.equals("")){
			number = "0";
		}

		//カンマ区切りを分割して取得
		String[] strArray = number.split(",", 0);
		// A comma is added only once retString is non-empty, so 3,6,1 gives the names for 3 and 1
		// with code 6 left out. A code whose lookup returns an empty name does not start the list.
		// The limit 0 on the split drops trailing empty pieces.
		String retString = "";

		//変換
		for(String data : strArray){
			try{
				if(!TextUtils.equals(data, "6")) { //コード6は読み込まない
					if(retString.equals(""))	//一つ目なら「,」をつけない
					{
						retString = StringArrayResUtils.getNameFromCode(context, R.array.purpose_array_common, data);
					}
					else	//2つ目以降なら「,」をつける
					{
						retString += "," + StringArrayResUtils.getNameFromCode(context, R.array.purpose_array_common, data);
					}
				}
			}
			catch(IndexOutOfBoundsException e)
			{
				// An item without a comma makes getNames index past its split result; that
				// ArrayIndexOutOfBoundsException is an IndexOutOfBoundsException, so it lands here
				// and only that code is skipped.
				LogUtil.d("getPurposeName error", e.toString());
				//エラー時は何もしない
			}
		}
		return retString;
	}

	/**
	 * 利用目的の値を項目名に変換
	 *
	 * @param numbers	対象数字
	 * @return
	 */
	public String getPurposeName(Context context, Set<Integer> numbers){

		String[] valuePurpose = context.getResources().getStringArray(R.array.purpose_array);
		List<String> ret = new ArrayList<>();
		for(int i:numbers) {
			// Here the set values are indexes into purpose_array, not codes. Values below 0 or
			// past the end are logged and skipped, and the names follow the set's iteration order,
			// which a HashSet does not sort.
			if(i < 0 || valuePurpose.length <= i) {
				LogUtil.d("CommonUtility", "purpose ouf of range. purpose = " + i);
				continue;
			}
			ret.add(valuePurpose[i]);
		}
		return TextUtils.join(",", ret);
	}


	/**
	 * コンテンツに応じた背景を返す。
	 *
	 * @return
	 */
	public static int getBbsBackground(String gameNo){
		// Maps "1" to "7" to fixed drawables; any other text, including empty, returns 0, which is
		// not a drawable ID, so callers must handle that case.
		if (gameNo.equals("1")) {
			return R.drawable.bbs_image_2;
		} else if (gameNo.equals("2")) {
			return R.drawable.bbs_image_3;
		} else if (gameNo.equals("3")) {
			return R.drawable.bbs_image_4;
		} else if (gameNo.equals("4")) {
			return R.drawable.bbs_image_5;
		} else if (gameNo.equals("5")) {
			return R.drawable.bbs_image_6;
		} else if (gameNo.equals("6")) {
			return R.drawable.bbs_image_1;
		} else if (gameNo.equals("7")) {
			return R.drawable.bbs_image_7;
		}
		return 0;
	}

	/**
	 * カテゴリーを項目名に変換
	 *
	 * @param number	対象数字
	 * @return
	 */
	public String getCategoryName(Context context, String number){
		String[] valueCategory = context.getResources().getStringArray(R.array.category_array);
		String select;
		// Empty and "0" give 未設定; codes 15 and above move down by 4, so 15 reads index 11 and 18
		// reads index 14, while 1 to 14 index directly.
		if(number.equals("") || number.equals("0")){
			select = "未設定";
		}else{
            Integer num = Integer.parseInt(number);
            if(num >= 15) {
            	num -= 4;
            }
            select = valueCategory[num];
		}
		return select;

	}


	/**
	 * 相手枠数字を項目名に変換
	 *
	 * @param number	対象数字
	 * @return
	 */
	public String getSearchTargetName(Context context, String number){
		String[] valueMaxtarget = context.getResources().getStringArray(R.array.search_target_array_blank);
		String select;
		// Empty and "0" give 未設定; other codes index search_target_array_blank directly.
		if(number.equals("") || number.equals("0")){
			select = "未設定";
		}else{
            Integer num = Integer.parseInt(number);
            select = valueMaxtarget[num];
		}
		return select;

	}

    /**
     * @param myListView  対象のListView。アダプターが既にセットされている事。
     */
    public static void setListViewHeightBasedOnChildren(ListView myListView) {

        // The adapter must already be set; without one the height is left as it is.
        ListAdapter listAdapter = myListView.getAdapter();
        if(listAdapter == null){
            return;
        }
        // set listAdapter in loop for getting final size
        int totalHeight = 0;
        int DeviceWidth = 0;
        View view = null;
        // The width spec uses the list's current width in UNSPECIFIED mode, so rows are measured
        // without a width limit; the variable holds a MeasureSpec, not a pixel count.
        DeviceWidth = (View.MeasureSpec.makeMeasureSpec(myListView.getWidth(), View.MeasureSpec.UNSPECIFIED));
        for (int size = 0; size < listAdapter.getCount(); size++) {
            // Each call passes the previous row back as the convert view. An adapter that recycles
            // therefore returns one view that is measured repeatedly, and only that first view
            // receives explicit layout params, which it keeps on later returns.
            view = listAdapter.getView(size, view, myListView);
            if (size == 0)
                view.setLayoutParams(new ViewGroup.LayoutParams(DeviceWidth, ViewGroup.LayoutParams.WRAP_CONTENT));

            view.measure(DeviceWidth, View.MeasureSpec.UNSPECIFIED);
            totalHeight += view.getMeasuredHeight();
        }
        // Get Divider Height
        int dividerHeight = myListView.getDividerHeight() * (listAdapter.getCount() - 1);

        // Change Height of  ListView

        ViewGroup.LayoutParams params = myListView.getLayoutParams(); // get layout params

        // The height is the sum of the rows plus one divider between each pair: three 100 px rows
        // with a 2 px divider give 300 + 4 = 304 px, enough to show every row without the list
        // scrolling itself.
        params.height = totalHeight + dividerHeight;

        myListView.setLayoutParams(params); // set final height

        myListView.requestLayout();       // reset layout
    }

	/**
	 * int[]からSet<Integer を作る
	 * @param array				値を取り出すint[]
	 * @return	新しく作ったSet<Integer>
	 */
	public static Set<Integer> toIntegerSet(int[] array) {
		// Duplicate values collapse, so {3, 3, 5} gives a two-element set.
		Set<Integer> ret = new HashSet<>();
		for(int i: array)
		{
			ret.add(i);
		}
		return ret;
	}

	/**
	 * Set<Integer>からint[]を作る
	 *
	 * @param set				値を取り出すSet<Integer>
	 * @return	新しく作ったint[]
	 */
	public static int[] toIntArray(Set<Integer> set) {
		// Element order follows the set's iterator; for a HashSet that order is not sorted and
		// need not match insertion order.
		int[] array = new int[set.size()];
		Integer[] tmp = set.toArray(new Integer[set.size()]);

		for(int i = 0; i < set.size(); ++i) {
			array[i] = tmp[i];
		}
		return array;
	}


	/**
	 * Whether the URL is https on the app's own host, the only pages given the UUID header or the
	 * secret ID.
	 */
	public static boolean isOwnHttpsUrl(String url) {
		// Both tests ignore case. String.valueOf turns a null shared domain into the text null
		// instead of throwing. A URL without a host makes getHost return null, which
		// equalsIgnoreCase treats as no match.
		Uri uri = Uri.parse(url);
		return "https".equalsIgnoreCase(uri.getScheme())
				&& String.valueOf(SpAppCommonApplication.sharedDomain).equalsIgnoreCase(uri.getHost());
	}

	public static String getUuid(Context context){
        // Below Android 10 the older path is taken, which also looks for a copy in a file two
        // levels above the app's external files directory; from Android 10 on only the preference
        // copy is used.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return getUuidForOldVer(context);
        } else {
            return getUuidForNewVer(context);
        }
    }

    /**
     * Lookup order is the legacy file, then the preference copy, then a new value; a value found
     * in the file is returned without being written to preferences, so the file stays the source
     * on later calls.
     */
    private static String getUuidForOldVer(Context context) {
        String uuid = "";
        //暗号化のキーを作成
        SecretKeySpec key = makeKey(context);
        //端末内からデコードしたUUIDを読み込みUUIDを取得する。
        uuid = loadUuidForOldVer(key, context);
        //端末内に無い場合は、以前に作成して保存したUUIDを使う
        if(TextUtils.isEmpty(uuid)) {
            uuid = loadUuidForNewVer(key, context);
        }

        if(TextUtils.isEmpty(uuid)) {
            // Android 9 and below first try the telephony device ID; an empty result falls back to
            // a random UUID.
            if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) { // Android 9以前
                uuid = tryGetImei(context);
                if(TextUtils.isEmpty(uuid)) {
                    UUID uuidObj = UUID.randomUUID();
                    uuid = uuidObj.toString();
                }
            } else {
                UUID uuidObj = UUID.randomUUID();
                uuid = uuidObj.toString();
            }
            // Only a newly made value is saved here; a value already found in the file or
            // preferences is left as stored.
            saveUuidForNewVer(key, context, uuid);
        }
        return uuid;
    }

    private static String getUuidForNewVer(Context context) {
	    //暗号化のキーを作成
        SecretKeySpec key = makeKey(context);
        //端末への保存場所からUUIDを取得
        String uuid = loadUuidForNewVer(key, context);
        //取得できない場合はUUIDを作成する
        if(TextUtils.isEmpty(uuid)) {
            //新しいUUIDを作成する
            UUID uuidObj = UUID.randomUUID();
            uuid = uuidObj.toString();
        }

        // The value is written back even when it was just read, so the preference copy is
        // rewritten on every call; when the deletion window has run out, this is where the new
        // random value replaces the old one.
        saveUuidForNewVer(key, context, uuid);

	    return uuid;
    }

    /**
     * Returns the telephony device ID with a fixed suffix appended, or an empty string when the
     * manager is missing or reports no ID, which tells getUuidForOldVer to use a random UUID
     * instead.
     */
    private static String tryGetImei(Context context) {
        TelephonyManager manager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        if (manager != null) {
            String id = manager.getDeviceId();
            if (!TextUtils.isEmpty(id)) {
                id += "jL95K7oXfThM";
                return id;
            }
        }
        return "";
    }

    /**
     * uuid暗号化用のキーの作成・取得
     *
     * @return	作成・取得したSecretKeySpec
     */
    private static SecretKeySpec makeKey(Context con){

        //パッケージ名のバイト数を減らしてByte配列へ
        String keyStr = con.getPackageName();
        // The key is the first 16 UTF-8 bytes of the package name, padded with zero bytes when the
        // name is shorter: a name such as a.b.c fills 5 bytes and leaves 11 zeros. It depends only
        // on the package name, so every call builds the same key, and a value saved on one launch
        // can be decrypted on the next. The loop bound counts characters, which equals bytes only
        // for ASCII names.
        byte[] raw = new byte[16];
        byte[] kByte = null;
        try{

            kByte = keyStr.getBytes("UTF-8");
        }catch(Exception e){

            e.printStackTrace();
        }

        if(kByte != null){

            for(int count = 0; (count < keyStr.length()) && (count < raw.length); count++){

                raw[count] = kByte[count];
            }
        }

        //暗号化用のkeyを作成
        return new SecretKeySpec(raw, "AES");
    }

    /**
     * UUID読み込み先のフルパスを取得。
     *
     * @param context	コンテキスト
     * @return	パス
     */
    private static String getFilePath(Context context){

        // Resolves to a file named .pm2sys two directories above the app's external files
        // directory. String concatenation turns a null directory into the text null, and the read
        // in loadUuidForOldVer then fails and returns an empty ID.
        return context.getExternalFilesDir(null) + "/../../" + ".pm2sys";
    }

    /**
     * Encrypts the UUID with the package-name key, Base64-encodes it and stores it through
     * saveUuidToLocal; any cipher or encoding failure is printed and nothing is stored.
     */
    private static void saveUuidForNewVer(SecretKeySpec key, Context context, String uuid) {
        try{
            byte[] byteUuid;
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            byteUuid = cipher.doFinal(uuid.getBytes("UTF-8"));
            saveUuidToLocal(context, Base64.encodeToString(byteUuid, Base64.DEFAULT));
        }catch(Exception e){

            e.printStackTrace();
        }
    }

    /**
     * Returns the decrypted preference copy, or an empty string when there is none, when it cannot
     * be decrypted, or when the account-deletion window has run out.
     */
    private static String loadUuidForNewVer(SecretKeySpec key, Context context) {
        String uuid = "";
        SharedPreferences sp =  context.getSharedPreferences(
                context.getString(R.string.another_pref_key), Context.MODE_PRIVATE);

        long accountDelDateTime = sp.getLong("key_account_del_date", 0);
        long todayTime = getCurrentTimeForComparison();

        // A stored deletion time limits how long the old ID is honoured; both times are
        // milliseconds. With a deletion 100 days before today, the gap of 8,640,000,000 ms exceeds
        // the 90-day 7,776,000,000 ms, so the time is removed and an empty ID returned, making the
        // caller create and save a new one. A missing deletion time, or a today value of 0, skips
        // the window.
        if (accountDelDateTime != 0 && todayTime != 0) {
            if (todayTime - accountDelDateTime <= ACCOUNT_DEL_UUID_VALIDITY_DAY_TIME) {
                uuid = loadUuidFromLocal(context);
            } else {
                //有効期間を過ぎた退会日時を削除する
                sp.edit()
                        .remove("key_account_del_date")
                        .apply();
                return uuid;
            }
        } else {
           uuid = loadUuidFromLocal(context);
        }

        if(!TextUtils.isEmpty(uuid)) {
            try {
                Cipher cipher = Cipher.getInstance("AES");
                cipher.init(Cipher.DECRYPT_MODE, key);
                // The stored text is Base64 of the cipher output, so it is decoded before
                // decryption; a corrupt value ends in the catch and yields an empty ID.
                byte[] decode = cipher.doFinal(Base64.decode(uuid.getBytes("UTF-8"), Base64.DEFAULT));
                uuid = new String(decode);
            } catch(Exception e) {
                e.printStackTrace();
                uuid = "";
            }
        }
        return uuid;
    }

    /**
     * UUIDの読み込み。
     *
     * @return	読み込み出来たUUID。出来なかった場合は "" 。
     */
    private static String loadUuidForOldVer(SecretKeySpec key, Context context){

        // 端末からUUIDを読み込み
        String uuid = "";
        try{

            // Only the first line of the file is read. A missing file, an empty file or a failed
            // decryption all end with an empty result, and the finally block closes the reader on
            // every path through the inner try.
            BufferedReader br = new BufferedReader(new FileReader(new File(getFilePath(context))));

            try {
                String line = br.readLine();
                if(line != null){

                    //復号化
                    byte[] byteUuid;
                    Cipher cipher = Cipher.getInstance("AES");
                    cipher.init(Cipher.DECRYPT_MODE, key);
                    byteUuid = cipher.doFinal(Base64.decode(line.getBytes("UTF-8"), Base64.DEFAULT));

                    uuid = new String(byteUuid);
                } else {
                    return "";
                }
            } finally {
                br.close();
            }
        }catch(Exception e){
            // 読み込みエラーは握りつぶす
        }
       return uuid;
    }

    /**
     * The encrypted copy lives under local_uuid in the another_pref_key preferences file, separate
     * from the pref_key file the rest of this class uses.
     */
    private static String loadUuidFromLocal(Context context){
        SharedPreferences sp =  context.getSharedPreferences(
                context.getString(R.string.another_pref_key), Context.MODE_PRIVATE);
        return sp.getString("local_uuid", "");
    }

    private static void saveUuidToLocal(Context context, String uuid){
        SharedPreferences sp =  context.getSharedPreferences(
                context.getString(R.string.another_pref_key), Context.MODE_PRIVATE);
        // apply() writes to disk in the background, while the in-memory value is visible to the
        // next read in this process at once.
        sp.edit()
                .putString("local_uuid", uuid)
                .apply();
    }

	/**
	 * 文字列から数値へのtryParse
	 * @param s
	 * @return
	 */
    public static Integer tryParseInt(String s) {
    	// Any text Integer.valueOf rejects, such as 12a or an empty string, yields 0, so a parsed
    	// 0 and a failed parse look the same to callers.
    	Integer ret = 0;
    	try {
    		ret = Integer.valueOf(s);
		} catch (Exception e) {
			Log.d("tryParseInt", e.getMessage());
		}
    	return ret;
	}

	/**
	 * 受信設定からindexを取得
	 */
	public static int getReceiveLimitIndex(Context context, String receiveLimit) {
		String[] resReceiveTypeString = context.getResources().getStringArray(R.array.receive_limit_array);
		// Exact text match against each item; the first match wins and -1 means the text is not in
		// receive_limit_array.
		for(int i = 0; i < resReceiveTypeString.length; i++) {
			if(resReceiveTypeString[i].equals(receiveLimit)) {
				return i;
			}
		}

		return -1;
	}

    /**
     * 受信設定のインデックス値から回数を取得
     */
    public static int getReceiveLimit(Context context, int index) {
        String[] resReceiveTypeString = context.getResources().getStringArray(R.array.receive_limit_array);
        //indexが0の場合は、選択していない状態のため、規定値を返す。
        if(index <= 0 || resReceiveTypeString.length < index) {
            return 0;
        }

        int ret = 0;
        try {
            ret = Integer.parseInt(resReceiveTypeString[index]);
        } catch (NumberFormatException e) {
            //数値じゃない場合は、0を返す
        }

        return ret;
    }

	/**
	 * 撮影した画像の縦横が入れ替わってしまう特定端末であるか判定する。
	 * @return 特定端末の場合true(入れ替わってしまう)
	 */
	public static boolean hasImageCaptureBug()
	{
		ArrayList<String> devices = new ArrayList<>();

		devices.add("SCL23");


		// Compares Build.MODEL exactly, case included, against the listed model names.
		return devices.contains(android.os.Build.MODEL);
	}

	/**
	 * 年齢確認処理を開始する。
	 * @param activity 起動するactivity
	 */
	public static void startIdentification(Activity activity)
	{
		SharedPreferences prefs = activity.getSharedPreferences(activity.getString(R.string.pref_key), Context.MODE_PRIVATE);
		String loginId = prefs.getString(activity.getString(R.string.secret_id_key), "");
		// The base URL already carries a query, so addSwitchUrlSchemeReqParam joins with &: the
		// page opens with ?before=1&app=on&cam=1&login=ID&mmscheme=on. A missing secret ID leaves
		// login= empty.
		String startIdentificationUrl = AgaloveUrls.identificationURL.getWEB() + "?before=1&app=on&cam=1&login=" + loginId;
		openIdentificationPage(activity, addSwitchUrlSchemeReqParam(startIdentificationUrl));
	}

	/**
	 * 年齢確認を再開始する
	 * @param activity
	 */
	public static void restartIdentification(Activity activity)
	{
		SharedPreferences prefs = activity.getSharedPreferences(activity.getString(R.string.pref_key), Context.MODE_PRIVATE);
		String loginId = prefs.getString(activity.getString(R.string.secret_id_key), "");
		// The secret ID is appended straight to the base URL, so that URL must end where the ID
		// belongs; whether mmscheme=on is then joined with ? or & depends on whether the base
		// already contains ?.
		String restartIdentificationUrl = AgaloveUrls.reIdentificationURL.getWEB() + loginId;
		openIdentificationPage(activity, addSwitchUrlSchemeReqParam(restartIdentificationUrl));
	}

	public static void startIdentificationInAuth(Activity activity) {
		SharedPreferences prefs = activity.getSharedPreferences(activity.getString(R.string.pref_key), Context.MODE_PRIVATE);
		String loginId = prefs.getString(activity.getString(R.string.secret_id_key), "");
		// Same pattern as restartIdentification with the in-auth base, the same base
		// isAgeAuthOnProgressPage tests URLs against.
		String startIdentificationUrl = AgaloveUrls.authenAgeInAuthURL.getWEB() + loginId;
		openIdentificationPage(activity, addSwitchUrlSchemeReqParam(startIdentificationUrl));
	}
	/**
	 * 年齢確認ページをWebViewモーダルで開く
	 */
	private static void openIdentificationPage(Activity activity, String url) {
		// All three identification starts open this WebView modal under tab "5", titled 年齢確認,
		// without a transition animation.
		Intent intent = new Intent(activity, WebviewModalActivity.class);
		intent.putExtra(TAB_NO, "5");
		intent.putExtra("webviewtitle", "年齢確認");
		intent.putExtra("webviewurl", url);
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		activity.startActivity(intent);
	}

	/**
	 * Returns the first index holding value, or 0 when none does, so a miss cannot be told apart
	 * from a match in slot 0: with {3, 7, 9}, 7 gives 1 and 5 gives 0.
	 */
	public static int getPositionArray(int[] arrayValue, int value){
		int ret = 0;
		for(int i = 0; i < arrayValue.length; i++){
			if(arrayValue[i] == value){
				ret = i;
				break;
			}
		}
		return ret;
	}

	/**
	 * バージョンを比較するためのメソッド
	 *
	 * @param str1 第一引数
	 * @param str2 第二引数
	 * @return +1 第一引数が第二引数よりも大きい場合の戻り値
	 * 0  第一引数と第二引数が同じ場合の戻り値
	 * -1 第一引数が第二引数よりも小さい場合の戻り値
	 */
	public static int versionCompare(String str1, String str2) {
		// Leading parts that are equal as text are skipped. The first differing pair is compared
		// as integers, and if one string runs out first, the one with more parts is greater. So
		// 1.10 vs 1.9 gives 1 and 1.2 vs 1.2.0 gives -1, while 1.02 vs 1.2 differ as text but
		// compare equal as numbers, giving 0. A differing part that is not a number throws
		// NumberFormatException.
		String[] vals1 = str1.split("\\.");
		String[] vals2 = str2.split("\\.");

		//順番に比較していく
		int i = 0;
		while (i < vals1.length && i < vals2.length && vals1[i].equals(vals2[i])) {
			i++;
		}

		if (i < vals1.length && i < vals2.length) {
			int diff = Integer.valueOf(vals1[i]).compareTo(Integer.valueOf(vals2[i]));
			return Integer.signum(diff);
		} else {
			return Integer.signum(vals1.length - vals2.length);
		}
	}

	public static String getSetOfProfileItemName(Context context, @ArrayRes int nameId, @ArrayRes int codeId, int nowCode, int semiDefaultCode) {
		String[] names = context.getResources().getStringArray(nameId);
		// nameId and codeId must list their items in the same order, since the index found in the
		// code array is used on the name array.
		int position = getSetOfProfileItemIndex(context, codeId, nowCode, semiDefaultCode);
		return names[position];
	}

	public static int getSetOfProfileItemIndex(Context context, @ArrayRes int id, int nowCode, int semiDefaultCode) {
		int[] codes = context.getResources().getIntArray(id);
		int index = 0;
		int semiDefaultCodeIndex = 0;
		boolean isFind = false;
		// Stops at the first code equal to nowCode. Otherwise the index of the last code equal to
		// semiDefaultCode is used, and 0 when neither appears: with codes {0, 10, 20, 30}, nowCode
		// 25 and semiDefaultCode 20 give 2.
		for(int i = 0; i < codes.length; i++) {
			if(codes[i] == nowCode) {
				index = i;
				isFind = true;
				break;
			}
			if(codes[i] == semiDefaultCode) {
				semiDefaultCodeIndex = i;
			}
		}
		if(!isFind) {
			index = semiDefaultCodeIndex;
		}
		return index;
	}

	/**
	 * 項目が存在しないときに-1を返す版
	 * @param context
	 * @param id
	 * @param nowCode
	 * @return
	 */
	public static int getSetOfEntryProfileItemIndex(Context context, @ArrayRes int id, int nowCode) {
		int[] codes = context.getResources().getIntArray(id);
		int index = 0;
		boolean isFind = false;
		for(int i = 0; i < codes.length; i++) {
			if(codes[i] == nowCode) {
				index = i;
				isFind = true;
				break;
			}
		}
		// There is no fallback here, so a missing code gives -1 and callers must check before
		// indexing with it.
		return isFind ? index : -1;
	}

	public static int getSetOfProfileCode(Context context, @ArrayRes int id, int position) {
		int[] codes = context.getResources().getIntArray(id);
		// No range check: position must be a valid index into the code array, or
		// ArrayIndexOutOfBoundsException is thrown.
		return codes[position];
	}

	/**
	 * アプリ専用の外部ストレージ(画像用ディレクトリ)にあるファイルを取得
	 * @param	context		コンテキスト
	 * @param	fileName	ファイル名
	 * @return	ファイル
	 */
	public static File createExternalTempFile(Context context, String fileName) {

		// Only builds the File object in the app's pictures directory; nothing is created or
		// written here.
		File sharedDirectory = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);

		return new File(sharedDirectory, fileName);
	}

	/**
	 * ユーザの状態やWebViewのバージョンを確認し、条件に応じて処理（WebViewバージョンに関しては警告ダイアログを表示処理）を行う
	 * @param activity
	 * @param runIfCheckPassed WebView利用可能なユーザーステータスかつWebViewのバージョンチェックを通過時に動作するランナブル
	 */
	public static void checkUserStatusForWebViewAccessWithWebViewVersionCheck(Activity activity,
																Runnable runIfCheckPassed) {
		// Same check with skipManualFlag false.
		checkUserStatusForWebViewAccessWithWebViewVersionCheck(activity,
				false, runIfCheckPassed);
	}

	public static void checkUserStatusForWebViewAccessWithWebViewVersionCheck(Activity activity,
			boolean skipManualFlag, final Runnable runIfCheckPassed) {
		// skipManualFlag is passed to ApiWebView before the request is sent.
		ApiWebView api = new ApiWebView();
		api.setSkipManualFlag(skipManualFlag);
		api.setApiSendListener(new ApiSendListener() {
			@Override
			public void success(JSONObject response, JSONObject user) {
				String userStatus = null;

				try {
					// A user_status of "4" or "5" replaces the current screen with a fade and
					// finishes it; any other status goes on to the WebView version check. A
					// response without user_status raises JSONException, which the empty catch
					// swallows, so neither a redirect nor the runnable happens.
					userStatus = user.getString("user_status");

					if (TextUtils.equals(userStatus, "4")) {
						Intent intent = new Intent(activity.getApplication(), SpAppRestartActivity.class);
						activity.startActivity(intent);
						activity.overridePendingTransition(R.anim.activity_alpha_enter, R.anim.activity_alpha_exit);
						activity.finish();
					} else if (TextUtils.equals(userStatus, "5")) {
						Intent intent = new Intent(activity.getApplication(), AccessControlActivity.class);
						activity.startActivity(intent);
						activity.overridePendingTransition(R.anim.activity_alpha_enter, R.anim.activity_alpha_exit);
						activity.finish();
					} else {
						// With a null runnable the version check and dialog are skipped too; an
						// outdated WebView shows the dialog in place of running the runnable.
						if (runIfCheckPassed != null) {
							CheckWebViewInfo info = checkNeedUpdateWebViewVersion(activity);

							if (info.needUpdate) {
								showWebViewUpdateDialog(activity, info);
							} else {
								runIfCheckPassed.run();
							}
						}
					}
				} catch(Exception e) {
				}
			}

			// The error callback does nothing, so a failed request leads to no redirect and no
			// runnable.
			@Override
			public void error(int errorStatus, String errorMessage) {
			}
		});
		api.send(activity);
	}

	/**
	 * WebViewのバージョンを確認してWebViewのバージョンが古い場合と不明な場合について、クラスのインスタンスとして返す。
	 * @param activity
	 * @return　
	 */
	private static CheckWebViewInfo checkNeedUpdateWebViewVersion(Activity activity) {
		// Starts from needUpdate false, so any path that finds no listed version reports no update
		// needed.
		final CheckWebViewInfo info = new CheckWebViewInfo();
		info.needUpdate = false;
		String notice = activity.getString(R.string.check_webview_ver_text);
		info.message = notice;
		info.apiLevel = Build.VERSION.SDK_INT;
		info.androidVer = "Android " + Build.VERSION.RELEASE;
		String chromePackageName = activity.getString(R.string.chrome_package_name);
		String[] chromeVersionList = Const.ChromeCheckVersionList;

		info.webViewEngine = "Chrome";

		List<ApplicationInfo> apps = activity.getPackageManager().getInstalledApplications(0);

		// Scans installed packages for the one named by chrome_package_name. Only that package's
		// versionName is tested, by string prefix against each entry of
		// Const.ChromeCheckVersionList, and the loop ends after it whether or not a prefix
		// matched. version and packageName stay null unless one does.
		for(ApplicationInfo app : apps) {
			if(app.packageName.equals(chromePackageName)) {
				try {
					PackageManager pm = activity.getPackageManager();
					PackageInfo pkgInfo = pm.getPackageInfo(app.packageName, PackageManager.GET_META_DATA);
					for (String checkVer : chromeVersionList) {
						if (pkgInfo.versionName.startsWith(checkVer)) {
							info.needUpdate = true;
							info.packageName = app.packageName;
							info.version = pkgInfo.versionName;
							return info;
						}
					}
				} catch (PackageManager.NameNotFoundException e) {
				}
				break;
			}
		}
		return info;
	}

	private static void showWebViewUpdateDialog(Activity activity, CheckWebViewInfo info) {
		// setCancelable(false) keeps back presses and outside touches from closing the dialog;
		// only its buttons close it.
		AlertDialog.Builder ab = new AlertDialog.Builder(activity);
		ab.setMessage(info.message);
		ab.setCancelable(false);
		ab.setPositiveButton("お問合せ", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The contact button prepares a mail to the support address whose body carries the
				// OS version, the engine label and the matched version; when no app accepts the
				// intent the exception is caught and nothing opens.
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_SEND);
				intent.setType("message/rfc822");
				intent.putExtra(Intent.EXTRA_EMAIL, new String[] { SpAppCommonApplication.sharedSupportMail });
				intent.putExtra(Intent.EXTRA_SUBJECT, "a_ブラウザ/WebView" + "お問い合わせ");
				StringBuilder sb = new StringBuilder();
				sb.append("\n\n-----").append("\n");
				sb.append("以下は変更しないでください。").append("\n");
				sb.append("OS:").append(info.androidVer).append("\n");
				sb.append(info.webViewEngine).append(":").append(info.version);
				intent.putExtra(Intent.EXTRA_TEXT, sb.toString());
				try {
					activity.startActivity(intent);
				} catch (ActivityNotFoundException e) {
					// No app can handle the mail intent.
				}
			}
		});
		ab.setNegativeButton(android.R.string.cancel, null);
		ab.show();
	}

	/**
	 * Carries the check result from checkNeedUpdateWebViewVersion to showWebViewUpdateDialog;
	 * message, apiLevel, androidVer and webViewEngine are always filled, version and packageName
	 * only on a match.
	 */
	private static class CheckWebViewInfo {
		boolean needUpdate;
		String message;
		int apiLevel;
		String androidVer;
		String webViewEngine;
		String version;
		String packageName;
	}

	/**
	 * プッシュ受信時に立てたフラグに応じて、ダイアログまたはバナーを表示する。
	 * アプリ復帰時(onResume)にこのメソッドをコールする。
	 */
	public static void showPushDialogIfNeed(final Activity activity) {

		// When the common resume check says to skip, the pending notice state is left untouched,
		// so a later resume can still show it.
		if(CommonProcessUtility.isOnResumeDialogCheckSkipCommon(activity)) {
			return;
		}
		
        SpAppCommonApplication app = (SpAppCommonApplication) activity.getApplication();

		if(!app.isNecessaryShowingPushDialog()) return;

		// Only one presentation is chosen, in this priority: alert dialog, then the 39-mail
		// dialog, then the age-check banner, otherwise the message banner.
		if(app.isPushDialogTypeAlert()) {
			showPushDialogTypeAlert(app, activity);
		}

		else if(app.isPushDialogType39Mail()) {
			showPushDialogType39Mail(app, activity);
		}

		else if (app.isPushBannerTypeAgeAuth()) {
			showPushAgeAuthTypeBanner(app, activity);
		}

		else {
			showPushMessageTypeBanner(app, activity);
		}

		// Every pending field is cleared after showing, whichever type was used, so the same
		// notice does not appear on the next resume. The dialogs and banners have already copied
		// the title and text by this point.
		app.setNecessaryShowingPushDialog(false);
		app.setPushDialogText("");
		app.setPushDialogTitle("");
		app.setPushDialogTypeAlert(false);
		app.setPushDialogType39Mail(false);
		app.setPushBannerTypeAgeAuth(false);
	}

	/**
	 * 通知のダイアログを表示し、「見に行く」で最新お知らせ画面へ遷移する
	 * @param app アプリのインスタンス
	 * @param activity ダイアログを表示するアクティビティ
	 */
	private static void showPushDialogTypeAlert(final SpAppCommonApplication app,
											final Activity activity) {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
        alertDialogBuilder.setCancelable(true);
        alertDialogBuilder.setTitle(app.getPushDialogTitle());
        alertDialogBuilder.setMessage(app.getPushDialogText());
        alertDialogBuilder.setPositiveButton("見に行く",
                (dialog, which) -> {
                    // The page URL is built only when the button is tapped, so it uses the vip
                    // parameter and secret ID stored at that moment.
                    SharedPreferences prefs = activity.getSharedPreferences(
                            activity.getString(R.string.pref_key), Context.MODE_PRIVATE);
                    String loginId = prefs.getString(activity.getString(R.string.secret_id_key), "");

                    Intent intent = new Intent(activity, SimpleWebviewModalActivity.class);
                    intent.putExtra(TAB_NO, "5");
                    String title = activity.getString(R.string.my_page_tile_text_new_info);
                    String url = String.format(Locale.US, Const.LATEST_INFO_URL, latestInfoVipFlgNumberParameter(activity), loginId);
                    intent.putExtra("webviewtitle", title);
                    intent.putExtra("webviewurl", url);
                    activity.startActivity(intent);
                });
        alertDialogBuilder.setNegativeButton("あとで", null);
        AlertDialog alertDialog = alertDialogBuilder.create();
        // Touches outside the dialog do not close it, while setCancelable(true) still lets the
        // back key dismiss it.
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
	}
	private static void showPushMessageTypeBanner(final SpAppCommonApplication app,
												  final Activity activity) {

		// Empty text means no banner at all; the caller still clears the pending state.
		if (TextUtils.isEmpty(app.getPushDialogText())) {
			return;
		}

		@SuppressLint("InflateParams")
		final View bannerView = activity.getLayoutInflater().inflate(R.layout.notice_banner, null);

		// addContentView lays the banner over the activity's existing content instead of inserting
		// it into the layout.
		activity.addContentView(bannerView, new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		View noticeBgView = bannerView.findViewById(R.id.notice_bg);
		TextView noticeTextView = bannerView.findViewById(R.id.notice_banner_text);

		// The slide distance is the height declared on notice_bg in the layout, read before any
		// measure pass, so that view needs an explicit height.
		final int barHeight = noticeBgView.getLayoutParams().height;

		noticeTextView.setText(app.getPushDialogText());

		// Slides from barHeight pixels above its place down to it; with fillAfter the view stays
		// at the end position once the 500 ms run finishes.
		TranslateAnimation shiftInAnim = new TranslateAnimation(
				Animation.ABSOLUTE, 0f,
				Animation.ABSOLUTE, 0f,
				Animation.ABSOLUTE, -barHeight,
				Animation.ABSOLUTE, 0f);

		final TranslateAnimation shiftOutAnim = new TranslateAnimation(
				Animation.ABSOLUTE, 0f,
				Animation.ABSOLUTE, 0f,
				Animation.ABSOLUTE, 0f,
				Animation.ABSOLUTE, -barHeight);

		shiftInAnim.setDuration(BANNER_ANIME_DURATION);
		shiftInAnim.setFillAfter(true);

		shiftInAnim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) { }

			@Override
			public void onAnimationEnd(Animation animation) {
				// After the slide-in the banner stays for BANNER_DISP_TIME, 5000 ms, before
				// sliding back out.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						shiftOutAnim.setDuration(BANNER_ANIME_DURATION);
						shiftOutAnim.setFillAfter(true);
						bannerView.startAnimation(shiftOutAnim);
					}
				}, BANNER_DISP_TIME);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});

		// Once the slide-out ends the banner view is removed from its parent, so repeated notices
		// do not leave hidden views behind.
		shiftOutAnim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				((ViewGroup) bannerView.getParent()).removeView(bannerView);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});

		bannerView.startAnimation(shiftInAnim);

		// Tapping opens tab "4" with the user ID the application object holds at tap time, and
		// finishes the current activity.
		noticeBgView.setOnClickListener(v -> {
			Intent intent = new Intent(activity, MenuTab.class);
			intent.putExtra(TAB_NO, "4");
			intent.putExtra("messagePushNoticeUserId",
					app.getPushDialogUserId());
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
					Intent.FLAG_ACTIVITY_NO_ANIMATION);
			activity.startActivity(intent);
			activity.finish();
		});
	}

	@SuppressLint("InflateParams")
	private static void showPushAgeAuthTypeBanner(final SpAppCommonApplication app,
												  final Activity activity) {

		if (TextUtils.isEmpty(app.getPushDialogText())) {
			return;
		}

		final View bannerView = activity.getLayoutInflater().inflate(R.layout.notice_banner_age_auth, null);

		activity.addContentView(bannerView, new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		final TextView noticeTextView = bannerView.findViewById(R.id.notice_banner_text);
		noticeTextView.setText(app.getPushDialogText());
		final List<Animator> animations = new ArrayList<>();
		final AnimatorSet animatorSet = new AnimatorSet();
		// The banner starts invisible and the animation is posted, so it runs after layout, when
		// getHeight returns the real height instead of 0.
		bannerView.setVisibility(View.INVISIBLE);
		bannerView.post(() -> {
			bannerView.setVisibility(View.VISIBLE);
			float translationY = bannerView.getHeight();
			// translationY moves the view without changing its layout, so the banner slides from
			// one full height above down to its place.
			ObjectAnimator scrollDown =
					ObjectAnimator.ofFloat(bannerView, "translationY", -translationY, 0)
							.setDuration(BANNER_ANIME_DURATION);
			scrollDown.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);
					new Handler().postDelayed(() -> {
						// The slide-up is built only after the display time and reads the height
						// again at that point.
						ObjectAnimator scrollUp = ObjectAnimator.ofFloat(bannerView, "translationY", 0, -bannerView.getHeight())
								.setDuration(BANNER_ANIME_DURATION);
						scrollUp.addListener(new AnimatorListenerAdapter() {
							@Override
							public void onAnimationEnd(Animator animation) {
								super.onAnimationEnd(animation);
								// This banner ends hidden with GONE and stays in the view tree,
								// unlike the message banner, which is removed.
								bannerView.setVisibility(View.GONE);
							}
						});
						animations.add(scrollUp);
						// One AnimatorSet is reused for both slides; the slide-down was added to
						// the list first, so the slide-up sits at index 1.
						animatorSet.playSequentially(animations.get(1));
						animatorSet.start();
					}, BANNER_DISP_TIME);
				}
			});
			animations.add(scrollDown);
			animatorSet.playSequentially(animations.get(0));
			animatorSet.start();
		});

		// TOPタブへ遷移する
		bannerView.setOnClickListener(v ->
		{
			// A tap anywhere on the banner, even mid-animation, opens tab "1" and finishes the
			// current activity.
			Intent intent = new Intent(activity, MenuTab.class);
			intent.putExtra(TAB_NO, "1");
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
					Intent.FLAG_ACTIVITY_NO_ANIMATION);
			activity.startActivity(intent);
			activity.finish();
		});
	}


	/**
	 * 39メール型プッシュの通知ダイアログを表示する
	 * @param app アプリのインスタンス
	 * @param activity ダイアログを表示するアクティビティ
	 */
	private static void showPushDialogType39Mail(final SpAppCommonApplication app, final Activity activity) {
		SharedPreferences prefs =
				activity.getSharedPreferences(activity.getString(R.string.pref_key), Context.MODE_PRIVATE);
		// Gender "1" leads to the news host and any other value, including a missing one, to the
		// board list host; the URL uses the app's own scheme.
		String userProfileSex = prefs.getString(activity.getString(R.string.gender_key), "");
		boolean isMyselfMale = TextUtils.equals(userProfileSex, "1");
		String url = activity.getString(R.string.scheme_app_common) + "://"
				+ activity.getString(isMyselfMale ? R.string.host_news : R.string.host_board_list);
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
		alertDialogBuilder.setCancelable(true);
		alertDialogBuilder.setTitle(app.getPushDialogTitle());
		alertDialogBuilder.setMessage(app.getPushDialogText());
		alertDialogBuilder.setPositiveButton("見に行く",
				(dialog, which) -> {
					// The start activity is relaunched in a fresh task with the scheme URL as its
					// data, clearing the current task, and an empty tab number.
					Intent intent = new Intent(activity, SpAppStartActivity.class);
					intent.setData(Uri.parse(url));
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
							Intent.FLAG_ACTIVITY_CLEAR_TASK);
					intent.putExtra("tabNo", "");
					activity.startActivity(intent);
				});
		alertDialogBuilder.setNegativeButton("あとで", null);
		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.setCanceledOnTouchOutside(false);
		alertDialog.show();
	}

	/**
	 * 最新お知らせ画面のURLに付けるvip_flgのパラメータを返す
	 * 男性でinfo_flg6が"1"以外なら72、女性でinfo_flg7が"1"以外なら73、それ以外はon
	 * @param context
	 * @return
	 */
	public static String latestInfoVipFlgNumberParameter(Context context) {
		SharedPreferences pref = context.getSharedPreferences(context.getString(R.string.pref_key), Context.MODE_PRIVATE);
		String gender = pref.getString(context.getString(R.string.gender_key), "");
		// Missing flags default to "1", which yields on; a missing gender takes the women's
		// branch, unlike getIsMale, which defaults to male.
		String infusFlg6 =
				pref.getString(context.getString(R.string.info_flg6_key), "1");
		String infusFlg7 =
				pref.getString(context.getString(R.string.info_flg7_key), "1");
		if(TextUtils.equals(gender, "1")) {
			if (!TextUtils.equals(infusFlg6, "1")) {
				return "72";
			}
		} else {
			if (!TextUtils.equals(infusFlg7, "1")) {
				return "73";
			}
		}
		return "on";
	}

	public static String latestInfoVipFlgNumberParameterFromEntry(String gender) {
		// Used where no stored flags exist: only gender decides, "1" giving 72 and anything else
		// 73.
		if(TextUtils.equals(gender, "1")) {
			return "72";
		} else {
			return "73";
		}
	}

	public static boolean isLatestInfoBadgeVisible(Context context) {
		// The badge shows whenever the parameter is 72 or 73, that is, whenever the flag for the
		// user's gender is not "1".
		return !TextUtils.equals(CommonUtility.latestInfoVipFlgNumberParameter(context), "on");
	}

	/**
	 * WebViewで読み込むURLが年齢確認のものか
	 * @param urlString
	 * @return
	 */
	public static boolean isAgeAuthLink(String urlString) {
		if (urlString.startsWith("action://jump_authenticate_age")) {
			return true;
		} else if (urlString.startsWith("https://")
				&& urlString.contains("/mobile/otona_add.php")
				&& urlString.contains("app=on")
				&& urlString.contains("cam=1")) {
			return true;
		} else if (urlString.startsWith("https://")
				&& urlString.contains("/mobile/otona_add.php")
				&& urlString.contains("app=on")) {
			return true;
		}
		return false;
	}

	/**
	 * 年齢確認失敗画面のURLか
	 * @param urlString
	 * @return
	 */
	public static boolean isAgeAuthErrorPage(String urlString) {
		// All three substrings must appear, in any order, in an https URL.
		return urlString.startsWith("https://") && urlString.contains("/mobile/filem.php") &&
				urlString.contains("f=app/age_check_ng") &&
				urlString.contains("app=on");
	}

	/**
	 * 年齢確認を進行中の画面か
	 * @param urlString WebViewのURL
	 * @return
	 */
	public static boolean isAgeAuthOnProgressPage(String urlString) {
		// Prefix match against the same base that startIdentificationInAuth opens.
		return urlString.startsWith(AgaloveUrls.authenAgeInAuthURL.getWEB());
	}

	public static void showGuideBuyPointDialog(final Activity activity, final boolean isFinish) {
		showGuideBuyPointDialog(activity, isFinish, false);
	}

	public static void showGuideBuyPointDialog(final Activity activity, final boolean isFinish, final boolean isBackScreen) {
		// The dialog closes only through its buttons; with isFinish set, either choice also
		// finishes the calling activity, including after the purchase screen is opened.
		new androidx.appcompat.app.AlertDialog.Builder(activity, R.style.custom_bg_dim_amount_appcompat_dialog_theme)
				.setCancelable(false)
				.setTitle(R.string.dialog_buy_point_title)
				.setMessage(R.string.dialog_buy_point_text)
				.setPositiveButton(R.string.yes, (dialog, which) -> {
					Intent intent = new Intent(activity, BuyPoint.class);
					intent.putExtra(TAB_NO, "5");
					intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					intent.putExtra("is_back_screen", isBackScreen);
					activity.startActivity(intent);
					if (isFinish) {
						activity.finish();
					}
				})
				.setNegativeButton(R.string.no, (dialog, which) -> {
					if (isFinish) {
						activity.finish();
					}
				})
				.show();
	}

	/**
	 * au,SoffBank,ドコモアカウントのリンクなら true
	 * @param urlString
	 * @return
	 */
	public static boolean isCarrierLink(String urlString) {
		// Substring tests against three fixed host names, so a URL that merely mentions one of
		// them in its path or query also counts.
		if(urlString.contains("www.softbank.jp")
				|| urlString.contains("id.auone.jp")
				|| urlString.contains("www.nttdocomo.co.jp"))
			return true;
		return false;
	}

	/**
	 * https://play.google.com/store/apps/details?id=xxx
	 * → market://details?id=xxx
	 */
	public static String makePlayStoreLink(String urlString) {
		final String ID = "details?id=";
		int i = urlString.indexOf(ID);
		if(i == -1) {
			return urlString;
		}
		return "market://" + urlString.substring(i);
	}

	/**
	 * market://details?id=xxx
	 * → https://play.google.com/store/apps/details?id=xxx
	 */
	public static String conversionPlayStoreLink(String urlString) {
		return urlString.replace("market://", "https://play.google.com/store/apps/");
	}

	/**
	 * URLにバージョン、OSのバラメータ情報を付加する
	 * @param urlString URLの文字列
	 * @return
	 */
	public static String addVersionParam(String urlString) {

		// The version text loses its dots, so 14.0 is sent as appver=140.
		final String versioncode = "14.0";

		// A URL with no query gains ?appver=140&os=android, and addSwitchUrlSchemeReqParam then
		// adds &mmscheme=on.
		String appendParam = urlReqParamPrefix(urlString) + "appver=" + versioncode.replaceAll("\\.", "") + "&os=android";
		urlString += appendParam;

		urlString = addSwitchUrlSchemeReqParam(urlString);

		return urlString;
	}

	public static String addSwitchUrlSchemeReqParam(String urlString) {
		String urlScheme = "mmscheme";
		String urlSchemeOn = "on";
		// Adds mmscheme=on only when that exact pair is missing, so calling it twice leaves one
		// copy.
		if (!urlString.contains(urlScheme + "=" + urlSchemeOn)) {
			urlString += urlReqParamPrefix(urlString);
			urlString += (urlScheme + "=" + urlSchemeOn);
		}
		return urlString;
	}

	private static String urlReqParamPrefix(String urlString) {
		// No ? gives ?, a URL with ? gives &, and one with ? that already ends in & gives nothing,
		// so a URL ending ?a=1& simply gains mmscheme=on.
		String appendParam = "?";
		if (urlString.contains("?")) {
			appendParam = "&";
			if (urlString.endsWith("&")) {
				appendParam = "";
			}
		}
		return appendParam;
	}

	/**
	 * アプリ独自規定のURLスキームによる画面遷移
	 *
	 * @param activity
	 * @param urlString
	 * @return アプリ独自規定のURLスキームのハンドルに成功したらtrue
	 */
	public static boolean consumeAppUrlSchemeInWebView(Activity activity, String urlString) {
		boolean handled = false;
		// Only URLs starting with the app's own scheme and :// are handled; any other URL returns
		// false at once and nothing is started.
		String urlSchemeHeaderMatcher = activity.getString(R.string.scheme_app_common) + "://";

		if (urlString.startsWith(urlSchemeHeaderMatcher)) {
			handled = true;
			SharedPreferences prefs =
					activity.getSharedPreferences(activity.getString(R.string.pref_key), Context.MODE_PRIVATE);
			// Most hosts must match the whole URL exactly, so a trailing path or query makes them
			// fall through. The board-category hosts and those after them use contains instead, so
			// branch order decides when one host text appears inside another.
			SharedPreferences.Editor editor = prefs.edit();

			// ポイントイベント画面へ
			if (TextUtils.equals(urlString, (urlSchemeHeaderMatcher
					+ activity.getString(R.string.host_point_event)))) {
				goPointEventWebView(activity);

				// プロフィール
			} else if(TextUtils.equals(urlString, (urlSchemeHeaderMatcher
					+ activity.getString(R.string.host_profile_list)))) {
				Intent intent = makeSearchCommonIntent(activity);
				// commit() writes the flag synchronously before the next screen starts; these list
				// flags are the only sign of which list to open, since the intent carries just the
				// tab number.
				editor.putBoolean("key_profile_list", true);
				editor.commit();
				activity.startActivity(intent);
				activity.finish();

			} else if(TextUtils.equals(urlString, (urlSchemeHeaderMatcher
					+ activity.getString(R.string.host_photo_list)))) {
				Intent intent = makeSearchCommonIntent(activity);
				editor.putBoolean("key_photo_list", true);
				editor.commit();
				activity.startActivity(intent);
				activity.finish();

				// 新着
			} else if(TextUtils.equals(urlString, (urlSchemeHeaderMatcher
					+ activity.getString(R.string.host_new_list)))) {
				Intent intent = makeSearchCommonIntent(activity);
				editor.putBoolean("key_new_list", true);
				editor.commit();
				activity.startActivity(intent);
				activity.finish();

				// キーワード
			} else if(TextUtils.equals(urlString, (urlSchemeHeaderMatcher
					+ activity.getString(R.string.host_profile_keyword_list)))) {
				Intent intent = makeSearchCommonIntent(activity);
				editor.putBoolean("key_key_word_list", true);
				editor.commit();
				activity.startActivity(intent);
				activity.finish();

				// プロフィール編集
			} else if(TextUtils.equals(urlString, (urlSchemeHeaderMatcher
					+ activity.getString(R.string.host_profile_edit)))) {
				Intent intent = new Intent(activity, MyProfileSettingsActivity.class);
				intent.putExtra(TAB_NO, "5");
				intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				activity.startActivity(intent);
				activity.finish();

				// ガイド
			} else if(TextUtils.equals(urlString, (urlSchemeHeaderMatcher
					+ activity.getString(R.string.host_guide)))) {
				Intent intent = new Intent(activity, MenuTab.class);
				intent.putExtra(TAB_NO, "5");
				intent.putExtra("intent_key_in_app_url_scheme_link_for_set_up_tab", true);
				intent.putExtra("key_guide", true);
				intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// The guide, contact and notice branches leave the current activity running,
				// unlike the list branches above, which finish it.
				activity.startActivity(intent);

				// お問い合わせ
			} else if(TextUtils.equals(urlString, (urlSchemeHeaderMatcher
					+ activity.getString(R.string.host_contact)))) {
				Intent intent = new Intent(activity, WebviewModalActivity.class);
				intent.putExtra(TAB_NO, "5");
				String loginId = prefs.getString(activity.getString(R.string.secret_id_key), "");
				String url = Const.WEBVIEW_OTOIAWASE + loginId;
				intent.putExtra("webviewtitle", "お問い合わせ");
				intent.putExtra("webviewurl", url);
				intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				activity.startActivity(intent);

				// 運営からのお知らせ
			} else if(TextUtils.equals(urlString, (urlSchemeHeaderMatcher
					+ activity.getString(R.string.host_uneinews)))) {
				Intent intent = new Intent(activity, WebviewModalActivity.class);
				intent.putExtra(TAB_NO, "5");
				String loginId = prefs.getString(activity.getString(R.string.secret_id_key), "");
				String url = Const.OFFICIAL_NOTIFY_URL + loginId;
				intent.putExtra("webviewtitle", "運営からのお知らせ");
				intent.putExtra("webviewurl", url);
				intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				activity.startActivity(intent);

			} else if (TextUtils.equals(urlString, (urlSchemeHeaderMatcher
					+ activity.getString(R.string.host_facebook)))) {
				Intent intent = new Intent(activity, MenuTab.class);
				intent.putExtra(TAB_NO, "5");
				// This branch clears the whole task before opening tab "5", where its neighbours
				// use CLEAR_TOP.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				activity.startActivity(intent);

			} else if (TextUtils.equals(urlString, (urlSchemeHeaderMatcher
					+ activity.getString(R.string.host_board_list)))) {
				Intent intent = new Intent(activity, MenuTab.class);
				intent.putExtra(TAB_NO, "2");
				intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				activity.startActivity(intent);

			} else if (TextUtils.equals(urlString, (urlSchemeHeaderMatcher
					+ activity.getString(R.string.host_board_edit)))) {
				Intent intent = new Intent(activity, MenuTab.class);
				intent.putExtra(TAB_NO, "2");
				intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// The board-write request travels through the process-wide GlobalSharedBundle
				// rather than through the intent.
				GlobalSharedBundle.bundle.putBoolean("shared_bundle_key_direct_link_bbs_write", true);
				activity.startActivity(intent);

			} else if (TextUtils.equals(urlString, (urlSchemeHeaderMatcher
					+ activity.getString(R.string.host_top_narrowdown)))) {
				// apply() makes key_narrow_down visible to reads in this process at once, before
				// MenuTab starts.
				editor.putBoolean("key_narrow_down", true).apply();
				Intent intent = new Intent(activity, MenuTab.class);
				intent.putExtra(TAB_NO, "1");
				intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				activity.startActivity(intent);
				// 絞り込み系は遷移後もハンドル済みとして扱わない
				handled = false;

			} else if (TextUtils.equals(urlString, (urlSchemeHeaderMatcher
					+ activity.getString(R.string.host_boardlist_narrowdown)))) {
				editor.putBoolean("key_narrow_down", true).apply();
				Intent intent = new Intent(activity, MenuTab.class);
				intent.putExtra(TAB_NO, "2");
				intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				activity.startActivity(intent);
				handled = false;

			} else if (TextUtils.equals(urlString, (urlSchemeHeaderMatcher
					+ activity.getString(R.string.host_diary_narrowdown)))) {
				editor.putBoolean("key_diary", true);
				editor.putBoolean("key_narrow_down", true);
				editor.apply();
				Intent intent = new Intent(activity, MenuTab.class);
				intent.putExtra(TAB_NO, "5");
				intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				activity.startActivity(intent);
				handled = false;

			} else if (TextUtils.equals(urlString, (urlSchemeHeaderMatcher
					+ activity.getString(R.string.host_community_narrowdown)))) {
				editor.putBoolean("key_community", true);
				editor.putBoolean("key_narrow_down", true);
				editor.apply();
				Intent intent = new Intent(activity, MenuTab.class);
				intent.putExtra(TAB_NO, "5");
				intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				activity.startActivity(intent);
				handled = false;

			} else if (TextUtils.equals(urlString, (urlSchemeHeaderMatcher
					+ activity.getString(R.string.host_boardlist_all)))) {
				Intent intent = makeBbsCommonIntent(activity);
				editor.putBoolean("key_bbs_all", true);
				editor.commit();
				activity.startActivity(intent);
				activity.finish();
			}
			else if (urlString.contains(activity.getString(R.string.host_boardlist_eating) ) ) {
				Intent intent = makeBbsCommonIntent(activity);
				editor.putBoolean("key_bbs_eating", true);
				editor.commit();
				activity.startActivity(intent);
				activity.finish();
			} else if (urlString.contains(activity.getString(R.string.host_boardlist_playing) ) ) {
				Intent intent = makeBbsCommonIntent(activity);
				editor.putBoolean("key_bbs_playing", true);
				editor.commit();
				activity.startActivity(intent);
				activity.finish();
			} else if (urlString.contains(activity.getString(R.string.host_boardlist_encountering) ) ) {
				Intent intent = makeBbsCommonIntent(activity);
				editor.putBoolean("key_bbs_encountering", true);
				editor.commit();
				activity.startActivity(intent);
				activity.finish();
			} else if (urlString.contains(activity.getString(R.string.host_boardlist_talking) ) ) {
				Intent intent = makeBbsCommonIntent(activity);
				editor.putBoolean("key_bbs_talking", true);
				editor.commit();
				activity.startActivity(intent);
				activity.finish();
			} else if (urlString.contains(activity.getString(R.string.host_boardlist_hobby) ) ) {
				Intent intent = makeBbsCommonIntent(activity);
				editor.putBoolean("key_bbs_hobby", true);
				editor.commit();
				activity.startActivity(intent);
				activity.finish();
			} else if (urlString.contains(activity.getString(R.string.host_boardlist_other) ) ) {
				Intent intent = makeBbsCommonIntent(activity);
				editor.putBoolean("key_bbs_other", true);
				editor.commit();
				activity.startActivity(intent);
				activity.finish();
			} else if (urlString.contains(activity.getString(R.string.host_community) ) ) {
				Intent intent = new Intent(activity, CommunityTab.class);
				intent.putExtra(TAB_NO, "5");
				intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				activity.startActivity(intent);

			} else if (urlString.contains(activity.getString(R.string.host_push_notification) ) ) {
				Intent intent = new Intent(activity, PushNotificationTime.class);
				intent.putExtra(TAB_NO, "5");
				intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				activity.startActivity(intent);

			} else if (urlString.contains(activity.getString(R.string.host_pass_code) ) ) {
				Intent intent = new Intent(activity, SetOfPasscode.class);
				intent.putExtra(TAB_NO, "5");
				intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				activity.startActivity(intent);

			} else if (urlString.contains(activity.getString(R.string.host_edit_image) ) ) {
				Intent intent = new Intent(activity, MenuTab.class);
				intent.putExtra(TAB_NO, "5");
				intent.putExtra("intent_key_in_app_url_scheme_link_for_set_up_tab", true);
				intent.putExtra("key_prof_edit", true);
				intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				activity.startActivity(intent);

			} else if (urlString.contains(activity.getString(R.string.host_diary) ) ) {
				Intent intent = new Intent(activity, DiaryTab.class);
				intent.putExtra(TAB_NO, "5");
				intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				activity.startActivity(intent);

			} else if (urlString.contains(activity.getString(R.string.host_news) ) ) {
				// Builds the same latest-info URL as the alert dialog's button and goNewsPage.
				String PREF_KEY_SECRET_ID_KEY = activity.getString(R.string.secret_id_key);

				Intent intent = new Intent(activity, SimpleWebviewModalActivity.class);
				intent.putExtra(TAB_NO, "5");
				String title = activity.getString(R.string.my_page_tile_text_new_info);
				String url = String.format(Locale.US, Const.LATEST_INFO_URL, latestInfoVipFlgNumberParameter(activity), prefs.getString(PREF_KEY_SECRET_ID_KEY, ""));
				intent.putExtra("webviewtitle", title);
				intent.putExtra("webviewurl", url);
				intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				activity.startActivity(intent);

			} else if (urlString.contains(activity.getString(R.string.host_register_mail_address) ) ) {
				Intent intent = new Intent(activity, WebviewModalActivity.class);
				intent.putExtra(TAB_NO, "5");
				String title = activity.getString(R.string.my_page_tile_text_mail);
				String loginId = prefs.getString(activity.getString(R.string.secret_id_key), "");
				String url = Const.MAIL_ADDRESS_SETTING_URL + loginId;
				intent.putExtra("webviewtitle", title);
				intent.putExtra("webviewurl", url);
				intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				activity.startActivity(intent);

			} else if (TextUtils.equals(urlString, (urlSchemeHeaderMatcher
					+ activity.getString(R.string.host_good_type)))) {
				// This exact-match test comes after the contains tests, so it is reached only when
				// none of their host texts appears in the URL.
				Intent intent = new Intent(activity, GoodTypeMainActivity.class);
				intent.putExtra(TAB_NO, "5");
				intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				activity.startActivity(intent);

			} else {
				// A URL under the app scheme that matches no host is reported as not handled.
				handled = false;
			}
		}

		return handled;
	}

	/* ブラウザ起動 (WebViewから起動するもの) */
	public static void startBrowserInWebView(Activity activity, String urlString) {
		SharedPreferences prefs = activity.getSharedPreferences(activity.getString(R.string.pref_key),
				Context.MODE_PRIVATE);
		String LOGIN_ID_KEY = activity.getString(R.string.secret_id_key);

		String loginId = prefs.getString(LOGIN_ID_KEY, "");

		//パラメータを取得
		Uri inputUri = Uri.parse(urlString);
		// The target comes from the url query parameter, which getQueryParameter percent-decodes;
		// without it nothing opens.
		String outputUrl = inputUri.getQueryParameter("url");
		if(TextUtils.isEmpty(outputUrl)) return;

		//出力urlにもパラメータを付け足し
		Uri outputUri = Uri.parse(outputUrl);
		Uri.Builder uriBuilder = outputUri.buildUpon();

		//保存しているドメインと一致する場合のみパラメータを付与する
		String host = uriBuilder.build().getHost();
		String shared_domain =
				prefs.getString(activity.getString(R.string.shared_domain_key), "");
		// App parameters, the secret login ID among them, are appended only when the target host
		// equals the stored shared domain exactly. A target on that domain gains app=on,
		// appver=140, os=android, mmscheme=on and login=ID; other hosts open unchanged.
		if (TextUtils.equals(host, shared_domain))
		{
			uriBuilder.appendQueryParameter("app", "on")
					.appendQueryParameter("appver", "14.0".replaceAll("\\.", ""))
					.appendQueryParameter("os", "android")
					.appendQueryParameter("mmscheme", "on")
					.appendQueryParameter("login", loginId);
		}


		// A failure to start the view intent, for example when no app handles it, is swallowed.
		try {
			Intent tmpNwIntent = new Intent(Intent.ACTION_VIEW, uriBuilder.build());
			activity.startActivity(tmpNwIntent);
		} catch (Exception e) {
		}
	}


	/* ブラウザ起動　*/
	public static void startBrowser(Activity activity, String urlString, String loginid) {
		//出力urlにもパラメータを付け足し
		Uri outputUri = Uri.parse(urlString);
		Uri.Builder uriBuilder = outputUri.buildUpon();

		// No domain check here: login is added when non-empty, and appver and os are always added
		// to whatever URL is given.
		if (!TextUtils.isEmpty(loginid)) {
			uriBuilder.appendQueryParameter("login", loginid);
		}

		uriBuilder.appendQueryParameter("appver", "14.0".replaceAll("\\.", ""))
				.appendQueryParameter("os", "android");

		try {
			Intent tmpNwIntent = new Intent(Intent.ACTION_VIEW, uriBuilder.build());
			activity.startActivity(tmpNwIntent);
		} catch (Exception e) {
		}
	}

	public static void checkAgeAuthAdjust(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(context.getString(R.string.pref_key), Context.MODE_PRIVATE);
		String AGE_AUTH_KEY = context.getString(R.string.age_auth_key);
		String AGE_AUTH_RESULT = prefs.getString(AGE_AUTH_KEY, "0");
		String ADJUST_NOTICE_FLG_KEY = context.getString(R.string.adjust_notice_flg_key);
		String ADJUST_NOTICE_FLG = prefs.getString(ADJUST_NOTICE_FLG_KEY, "0");
		String USER_ID_KEY = context.getString(R.string.user_id_key);
		String LOGIN_USER_ID = prefs.getString(USER_ID_KEY, "");

		//年齢認証が成功かつ初回
		if (TextUtils.equals(AGE_AUTH_RESULT, "1") &&
				!TextUtils.equals(ADJUST_NOTICE_FLG, "1") &&
				!prefs.getBoolean("Launched", false)) {
			// Sent only when the age check has passed, the notice flag is not "1" and Launched is
			// still false; Launched is then set, so later calls skip the event while the
			// preferences are kept.
			final AdjustEvent event = new AdjustEvent("ADJUST_EVENT_TOKEN");
			event.addCallbackParameter("partner_parameters", LOGIN_USER_ID);
			event.addCallbackParameter("event", "ADJUST_EVENT_TOKEN");
			Adjust.trackEvent(event);
			Log.d("adjust年齢確認_成功", "");
			prefs.edit().putBoolean("Launched", true).apply();
		}

		//年齢認証が成功
		if (TextUtils.equals(AGE_AUTH_RESULT, "1"))
		{
			//Reproへの送信は一度だけ行う
			if(!prefs.getBoolean("AgeAuthDoneFlgForRepro", false) == true) {
				// The flag is set before tracking, so this event goes out at most once while the
				// preferences are kept.
				prefs.edit().putBoolean("AgeAuthDoneFlgForRepro", true).apply();
				ReproHelper.track("【完了】年齢確認");
			}
		}
	}


	/**
	 * ポイントイベントWeb モーダルに遷移する
	 *
	 * @param context
	 */
	public static void goPointEventWebView(Activity context) {
		// overridePendingTransition(0, 0) right after startActivity removes the transition, and
		// the current activity finishes so back does not return to it.
		context.startActivity(makePointEventWebViewIntent(context));
		context.overridePendingTransition(0, 0);
		context.finish();
	}

	/**
	 * ポイントイベントWeb モーダルのIntent
	 *
	 * @param context
	 * @return
	 */
	public static Intent makePointEventWebViewIntent(Context context) {
		// The page URL is the point-event base followed by the secret ID, which is empty when none
		// is stored.
		Intent intent = new Intent(context, PointEventWebViewActivity.class);
		intent.putExtra(TAB_NO, "1");
		intent.putExtra("hide_menu_tab", true);
		intent.putExtra("direct_return_top", true);
		intent.putExtra("title_from_name", true);
		SharedPreferences prefs = context.getSharedPreferences(context.getString(R.string.pref_key), Context.MODE_PRIVATE);
		String id = prefs.getString(context.getString(R.string.secret_id_key), "");
		intent.putExtra("webviewurl", Const.POINT_EVENT_WEB_PAGE_URL + id);

		// NEW_TASK lets the intent be started from a non-activity Context too, and CLEAR_TOP
		// removes activities above an existing instance in the task.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

		return intent;
	}

	/**
	 * (絞り込み系)プロフ
	 * @param context
	 * @return
	 */
	public static Intent makeSearchCommonIntent(Context context) {
		// Carries only tab "1"; which search list opens is signalled by the preference flag the
		// caller sets, as consumeAppUrlSchemeInWebView does.
		Intent intent = new Intent(context, MenuTab.class);
		intent.putExtra(TAB_NO, "1");
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		return intent;
	}

	/**
	 * (絞り込み系)掲示板一覧
	 * @param context
	 * @return
	 */
	public static Intent makeBbsCommonIntent(Context context) {
		// Tab "2" counterpart of makeSearchCommonIntent, paired with the key_bbs_ flags set in
		// consumeAppUrlSchemeInWebView.
		Intent intent = new Intent(context, MenuTab.class);
		intent.putExtra(TAB_NO, "2");
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		return intent;
	}


	/**
	 * ディープリンクのURLを自ドメインのURLに置き換えてWebviewで開く
	 * @param context
	 * @param url ディープリンクのURL
	 */
	public static void goDeepLinkWebview(Context context, String url) {
		if(TextUtils.isEmpty(url)) {
			return;
		}
		SharedPreferences prefs = context.getSharedPreferences(context.getString(R.string.pref_key), Context.MODE_PRIVATE);
		String DOMAIN_KEY = context.getString(R.string.shared_domain_key);
		String shared_domain = prefs.getString(DOMAIN_KEY, "");
		String mydomainURL = context.getString(R.string.scheme_app_common) + "://" + context.getString(R.string.host_mydomain);
		url = url.replace(mydomainURL, "https://" + shared_domain);

		String LOGIN_ID_KEY = context.getString(R.string.secret_id_key);
		String loginId = prefs.getString(LOGIN_ID_KEY, "");

		//出力url
		Uri outputUri = Uri.parse(url);
		Uri.Builder uriBuilder = outputUri.buildUpon();
		uriBuilder.appendQueryParameter("appver", "14.0".replaceAll("\\.", ""))
				.appendQueryParameter("os", "android")
				.appendQueryParameter("mmscheme", "on")
				.appendQueryParameter("login", loginId);

		url = uriBuilder.toString();
		Intent deepLinkIntent = new Intent(context, WebviewModalActivity.class);
		deepLinkIntent.putExtra(TAB_NO, "5");
		deepLinkIntent.putExtra("webviewurl", url);
		deepLinkIntent.putExtra("webviewtitle", "");
		deepLinkIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		context.startActivity(deepLinkIntent);
	}

	/**
	 * カンマ区切りのジャンルコード(8-16)を表示用テキストに変換
	 * @param context
	 * @param dbCode
	 * @return
	 */
	public String getGenreText(Context context, String dbCode) {
		// The map is built on first use with that call's Context and then cached in this instance,
		// so each new CommonUtility builds it again.
		if (genreTextMap == null)
		{
			genreTextMap = new HashMap<Integer, String>();
			genreTextMap.put(8, context.getString(R.string.genre_text_meal));
			genreTextMap.put(9, context.getString(R.string.genre_text_mail));
			genreTextMap.put(10, context.getString(R.string.genre_text_play));
			genreTextMap.put(11, context.getString(R.string.genre_text_lover));
			genreTextMap.put(12, context.getString(R.string.genre_text_same_generation));
			genreTextMap.put(13, context.getString(R.string.genre_text_singles_party));
			genreTextMap.put(14, context.getString(R.string.genre_text_beginner));
			genreTextMap.put(15, context.getString(R.string.genre_text_game));
			genreTextMap.put(16, context.getString(R.string.genre_text_hobby));
		}
		// Codes outside 8 to 16 are dropped and the rest keep input order, so 8,3,16 gives the
		// texts for 8 and 16 joined by a comma. Every piece must be numeric: an empty dbCode
		// splits into one empty string, which Integer.valueOf rejects with NumberFormatException.
		String[] dbCodes =  dbCode.split(",");
		StringBuilder retBuilder = new StringBuilder();
		for(String genreCode : dbCodes)
		{
			int dbGenreNo = Integer.valueOf(genreCode);
			String contentsText = genreTextMap.get(dbGenreNo);
			if (contentsText != null)
			{
				if (retBuilder.length() != 0)
				{
					retBuilder.append(",");
				}
				retBuilder.append(contentsText);
			}
		}
		return retBuilder.toString();
	}

	/**
	 * 公式サイトに飛ばす
	 *
	 * @param context
	 */
	public static void goOfficialSite(Activity context) {
		// Opens a fixed page through ACTION_VIEW, then calls
		// CommonProcessUtility.performBackgroundFlagReceiverOn for the current activity.
		context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://official-site.example/index_android.html")));
		CommonProcessUtility.performBackgroundFlagReceiverOn(context);
	}


	/**
	 * アプリを強制終了してホーム画面へ遷移する
	 *
	 * @param context
	 */
	public static void closeAppAndGoHome(Activity context) {
		ForceFinishProcessActivity.startForceFinishProcessActivity(context);
	}

	/**
	 * TOPタブに遷移する
	 *
	 * @param context
	 */
	public static void goTop(Activity context) {
		// CLEAR_TOP returns to an existing MenuTab in the task, closing screens above it, with a
		// fade transition.
		Intent intent = new Intent(context, MenuTab.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra(TAB_NO, "1");
		context.startActivity(intent);
		context.overridePendingTransition(R.anim.activity_alpha_enter, R.anim.activity_alpha_exit);
	}

	public static boolean isCheckWholeArea(String cityName) {
		// True for any name containing 全域 anywhere, or exactly equal to 秘密.
		return cityName.contains("全域") || TextUtils.equals(cityName, "秘密");
	}

	/**
	 * 最新お知らせを表示する
	 * @param context
	 * @param fromTag タブ番号
	 */
	public static void goNewsPage(Activity context, String fromTag) {
		// Same URL as the alert dialog's button, with the caller's tab number passed on as the tab
		// extra.
		Intent intent = new Intent(context, SimpleWebviewModalActivity.class);
		intent.putExtra(TAB_NO, fromTag);
		SharedPreferences prefs = context.getSharedPreferences(context.getString(R.string.pref_key), Context.MODE_PRIVATE);
		String PREF_KEY_SECRET_ID_KEY = context.getString(R.string.secret_id_key);
		String title = context.getString(R.string.my_page_tile_text_new_info);
		String url = String.format(Locale.US, Const.LATEST_INFO_URL, latestInfoVipFlgNumberParameter(context), prefs.getString(PREF_KEY_SECRET_ID_KEY, ""));
		intent.putExtra("webviewtitle", title);
		intent.putExtra("webviewurl", url);
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		context.startActivity(intent);
	}


	/**
	 * オンライン状態か(日時からONLINE_TIME分以内か)を判定する
	 * @param onlineDate
	 * @return
	 */
	public static boolean isOnlineState(String onlineDate) {

		try {
			// The pattern uses the device's default time zone, and diff is cut to whole minutes:
			// 10 minutes 59 seconds counts as 10 and is online, while 11 minutes is not. A time in
			// the future gives a negative diff and also counts as online, and unparseable text
			// returns false.
			SimpleDateFormat sdfNow = new SimpleDateFormat("yyyy/MM/dd HH:mm");
			Date date1 = sdfNow.parse(onlineDate);
			Date DdateNow = new Date(System.currentTimeMillis());

			long diff = DdateNow.getTime() - date1.getTime();

			// ミリ秒 -> 分
			if (diff / (60 * 1000) <= ONLINE_TIME)
				return true;
		} catch (ParseException e) {

		}
		return false;
	}

	/**
	 * 都道府県コードと市区町村項目の配列リソースIDの Map を初期化
	 * @map	都道府県コードと市区町村 Item 群がある定義ファイルの IDとの Map
	 */
	public static void initCityArrayResItems(Map<String, Integer> map) {
		// A null map is ignored. Keys are prefecture codes as text: 1 and 7 to 52, with none for 2
		// to 6. Callers must look up with the same form, 7 not 07, and get null for the missing
		// codes.
		if(map == null) {
			return;
		}
		map.put("1", R.array.city_01_items);
		map.put("7", R.array.city_07_items);
		map.put("8", R.array.city_08_items);
		map.put("9", R.array.city_09_items);
		map.put("10", R.array.city_10_items);
		map.put("11", R.array.city_11_items);
		map.put("12", R.array.city_12_items);
		map.put("13", R.array.city_13_items);
		map.put("14", R.array.city_14_items);
		map.put("15", R.array.city_15_items);
		map.put("16", R.array.city_16_items);
		map.put("17", R.array.city_17_items);
		map.put("18", R.array.city_18_items);
		map.put("19", R.array.city_19_items);
		map.put("20", R.array.city_20_items);
		map.put("21", R.array.city_21_items);
		map.put("22", R.array.city_22_items);
		map.put("23", R.array.city_23_items);
		map.put("24", R.array.city_24_items);
		map.put("25", R.array.city_25_items);
		map.put("26", R.array.city_26_items);
		map.put("27", R.array.city_27_items);
		map.put("28", R.array.city_28_items);
		map.put("29", R.array.city_29_items);
		map.put("30", R.array.city_30_items);
		map.put("31", R.array.city_31_items);
		map.put("32", R.array.city_32_items);
		map.put("33", R.array.city_33_items);
		map.put("34", R.array.city_34_items);
		map.put("35", R.array.city_35_items);
		map.put("36", R.array.city_36_items);
		map.put("37", R.array.city_37_items);
		map.put("38", R.array.city_38_items);
		map.put("39", R.array.city_39_items);
		map.put("40", R.array.city_40_items);
		map.put("41", R.array.city_41_items);
		map.put("42", R.array.city_42_items);
		map.put("43", R.array.city_43_items);
		map.put("44", R.array.city_44_items);
		map.put("45", R.array.city_45_items);
		map.put("46", R.array.city_46_items);
		map.put("47", R.array.city_47_items);
		map.put("48", R.array.city_48_items);
		map.put("49", R.array.city_49_items);
		map.put("50", R.array.city_50_items);
		map.put("51", R.array.city_51_items);
		map.put("52", R.array.city_52_items);
	}


	/**
	 * サイズの小さいトーストを表示する
	 * @param activity
	 */
	public static void showNoDataToastDialog(FragmentActivity activity) {

		// カスタムViewを定義
		final View view = View.inflate(activity, R.layout.toast_search_no_data, null);

		// ダイアログを作成
		final ToastDialogFragment dialogFragment = new ToastDialogFragment();
		dialogFragment.setView(view);
		// The toast stays for 3500 ms.
		dialogFragment.setDuration(3500);
		dialogFragment.show(activity);
	}

	/**
	 * 拒否リストを表示する
	 * @param context
	 * @param fromTag タブ番号
	 */
	public static void goRefusalList(Activity context, String fromTag) {
		// A null activity does nothing.
		if(context == null) {
			return;
		}
		Intent intent = new Intent(context, BlockUserEditActivity.class);
		intent.putExtra(TAB_NO, fromTag);
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		context.startActivity(intent);
	}


	/**
	 * アプリ内で使用する文字列リソースの取得
	 * @param name	文字列 get する key 名
	 * @return		key 名に相応する string
	 */
	public static String getStringResource(Context context, String name) {
		// getIdentifier returns 0 for an unknown name, and getString(0) then throws
		// Resources.NotFoundException, so name must be a defined string resource.
		return context.getString(context.getResources().getIdentifier(name, "string", context.getPackageName()));
	}


	/**
	 * 現在の日付が保存されたリセット日付に達しているかチェックする
	 *
	 * @param activity
	 * @param targetKey 比較対象keyのID
	 * @return
	 */
	public static boolean checkIsDateChange(Activity activity , int targetKey) {

		SharedPreferences prefs = activity.getSharedPreferences(activity.getString(R.string.pref_key), Context.MODE_PRIVATE);

		//現在の日付の取得
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		Date today = new Date(System.currentTimeMillis());
		// The date is formatted as yyyyMMdd and parsed to an int, so later days compare as larger
		// numbers.
		int todayInt = Integer.parseInt(sdf.format(today));

		//保存されているリセット日付の取得
		int reserveDate = prefs.getInt(activity.getString(targetKey), 0);
		// Returns true when no reset date is stored or today has reached it, and moves the reset
		// date to tomorrow at once, so later calls on the same day return false.
		if(reserveDate == 0 || reserveDate <= todayInt){

			//リセット日付を次の日に再設定。
			updateResetDateValue(activity, targetKey);
			return true;
		}
		return false;
	}

	/**
	 * データの更新を行った時に呼び出す。（日付をアップデートする）
	 *
	 * @param activity
	 * @param targetKey 比較対象keyのID
	 */
	public static void updateResetDateValue(Activity activity, int targetKey) {
		SharedPreferences prefs = activity.getSharedPreferences(activity.getString(R.string.pref_key), Context.MODE_PRIVATE);
		//次回のReset日付を設定する。
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		// Tomorrow is now plus 24 hours, formatted in the default time zone as the same yyyyMMdd
		// int that checkIsDateChange compares against.
		Date tomorrowDay = new Date(System.currentTimeMillis());
		//1日加算して次の日に変更。
		tomorrowDay.setTime(tomorrowDay.getTime() + ONE_DAY_TIME);
		int nextDateInt = Integer.parseInt(sdf.format(tomorrowDay));

		//リセット日付を次の日に再設定。
		prefs.edit()
				.putInt(activity.getString(targetKey), nextDateInt)
				.apply();

	}

	/**
	 * 特定のフラグをローカル変数に保存する。
	 * @param context
	 * @param keyId
	 * @param value
	 */
	public static void setFlagInLocalStorage(Context context, int keyId, boolean value) {
		SharedPreferences prefs = context.getSharedPreferences(context.getString(R.string.pref_key), Context.MODE_PRIVATE);

		prefs.edit()
				.putBoolean(context.getString(keyId), value)
				.apply();
	}

	/**
	 * ローカル変数に保存されているフラグの値を取得する
	 * @param context
	 * @param keyId
	 * @return
	 */
	public static boolean getFlagInLocalStorage(Context context, int keyId) {
		SharedPreferences prefs = context.getSharedPreferences(context.getString(R.string.pref_key), Context.MODE_PRIVATE);

		// A key never written reads as false.
		return prefs.getBoolean(context.getString(keyId), false);
	}

	/**
	 * ユーザーが男性か
	 * @param context Context
	 * @return true:男性　false:女性
	 */
	public static Boolean getIsMale(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(context.getString(R.string.pref_key), Context.MODE_PRIVATE);
		// A missing gender defaults to "1", so users with no stored gender count as male.
		String gender = prefs.getString(context.getString(R.string.gender_key), "1");

		return TextUtils.equals(gender, "1");
	}

	/**
	 * mass_ticket_flgが設定されているかを取得する
	 *
	 * @param context
	 * @return true:設定されている false:設定されていない
	 */
	public static boolean getIsMassTicketFlag(Context context) {
		// Any non-empty stored value counts as set; its content is not checked.
		return !TextUtils.isEmpty(context.getSharedPreferences(context.getString(R.string.pref_key),
				Context.MODE_PRIVATE).getString(context.getString(R.string.mass_ticket_flg), ""));
	}

	/**
	 *  reject_register_flgをクリアする
	 *
	 * @param context
	 */
	public static void removeRejectRegisterFlg(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(context.getString(R.string.pref_key), Context.MODE_PRIVATE);

		prefs.edit()
				.remove(context.getString(R.string.reject_register_flg_key))
				.apply();

	}

	/**
	* 現在の日付を比較に用いる時間をLongの値で取得する。
	 *
	* @return
	*/
	public static long getCurrentTimeForComparison() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");

		try {
			// Formatting and parsing back with a date-only pattern drops the time of day, giving
			// the start of today in the default time zone; a failure returns 0, which
			// loadUuidForNewVer treats as no date to compare.
			Date todayDay = sdf.parse(sdf.format(new Date(System.currentTimeMillis())));
			return todayDay != null ? todayDay.getTime() : 0;

		} catch (ParseException e){
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * バックグラウンドから復帰した際に再読み込みが必要かチェックする。
	 *
	 * @param context
	 * @return
	 */
	public static boolean isReloadAgainForBackgroundStay(Context context) {

		SharedPreferences prefs = context.getSharedPreferences(context.getString(R.string.pref_key), Context.MODE_PRIVATE);
		// The three background methods form a sequence: saveBackgroundWentTime records when the
		// app left, and comparisonBackgroundStayTime clears that record after a short stay. This
		// method then reports true once for any record left, clearing it, so calling it before the
		// comparison reports every stay as long.
		long wentTime = prefs.getLong(context.getString(R.string.background_went_time_key), 0);

		//バックグランドへ言っていた
		if(wentTime > 0) {
			removeBackgroundWentTime(context);
			return true;
		}
		//バックグラウンドへ行っていない場合はfalse
		else {
			return false;
		}
	}

	/**
	 * バックグラウンド滞在時間が設定値以内なら、バックグラウンドへ遷移した時刻をクリアする。
	 *
	 * @param context
	 */
	public static void comparisonBackgroundStayTime(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(context.getString(R.string.pref_key), Context.MODE_PRIVATE);
		long stayTime = System.currentTimeMillis();
		long wentTime = prefs.getLong(context.getString(R.string.background_went_time_key), 0);

		//バックグラウンドへ行っていない場合は何もしない
		if(wentTime == 0) {
			return;
		}
		// Remote config gives the threshold in minutes, 30 by default, which becomes 1,800,000 ms.
		// A 20-minute stay of 1,200,000 ms clears the record, so no reload follows. A threshold of
		// 0 or less always clears it, and a non-numeric value makes Long.parseLong throw
		// NumberFormatException.
		long diff = stayTime - wentTime;

		//比較する時間を取得
                String min =
                                ReproHelper.getRemoteConfig(context, "ux_opt_background_reload_time", RELOAD_AGAIN_MINUTES_DEFAULT);
		long minLong = Long.parseLong(min) * 60 * 1000;

		if(minLong <= 0){
			removeBackgroundWentTime(context);
		}else{
			//経過時間と比較
			if(diff <= minLong) {
				removeBackgroundWentTime(context);
			}
		}
	}

    /**
     * バックグラウンドへ遷移したタイミングの現時刻を渡して保存しておく。
     *
     * @param context
     */
    public static void saveBackgroundWentTime(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(context.getString(R.string.pref_key), Context.MODE_PRIVATE);
        // Overwrites any earlier time, so only the latest departure counts.
        long nowTime = System.currentTimeMillis();
        prefs.edit()
                .putLong(context.getString(R.string.background_went_time_key), nowTime)
                .apply();
    }

    /**
     * バックグラウンドから復帰した場合のReLoadフラグをクリア。
     *
     * @param context
     */
    public static void removeBackgroundWentTime(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(context.getString(R.string.pref_key), Context.MODE_PRIVATE);

        prefs.edit()
                .remove(context.getString(R.string.background_went_time_key))
                .apply();
    }

    /**
     * 通知が許可されているかを確認し、前回OFFから今回ONになった場合はReproへ送信して、現在の状態を保存する。
     *
     * @param context
     */
    public static void checkNotificationSetting(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(context.getString(R.string.pref_key), Context.MODE_PRIVATE);

        // The stored status starts empty, so the first call sends no event even when notifications
        // are enabled; only a stored off followed by enabled notifications sends it.
        String nowSettingStatus = prefs.getString(context.getString(R.string.notification_permission_key), "");

        //現在の状態を確認。
        boolean pushFlg = NotificationManagerCompat.from(context)
                .areNotificationsEnabled();

        //前回OFF → 今回ON。の場合のみ、通知して設定を終わらせる。
        if(TextUtils.equals(nowSettingStatus, "off") && pushFlg) {
            ReproHelper.track("【完了】プッシュ通知許諾");
        }

        //最終的に現在の設定をON/OFFで見て保存して終わる。
        prefs.edit()
                .putString(context.getString(R.string.notification_permission_key), pushFlg ? "on" : "off")
                .apply();
    }

	/**
	 * 休会ユーザーのToastを表示する
	 * @param activity
	 * @param text　表示したいテキスト
	 */
	public static void showToastKyuKai(FragmentActivity activity, String text) {

		if(activity == null) {
			return;
		}

		// The given text is formatted into kyukai_user_list_toast_text and shown centred for 1500
		// ms.
		ToastDialogFragment.makeText(activity.getString(R.string.kyukai_user_list_toast_text, text),
				1500,
				ToastDialogFragment.GravityType.CENTER).show(activity);
	}

	public static int getTodofukenIndex(int todofukenCode) {
		// Static form of the minus-5 shift used by getTodofukenName: 7 gives 2, while 1 to 5 stay
		// as they are.
		return todofukenCode > 5 ? todofukenCode - 5 : todofukenCode;
	}

	public static void goUrlSchemeTest(final Activity activity) {
	}

	public int getTasteByIndex(Context context, int index) {
		// Index 0 maps to 0 and other indexes shift up by one, so index 3 gives taste 4;
		// getTasteIndex undoes this, turning 4 back into 3, and also maps taste 1 to index 0.
		if (index == 0) {
			return 0;
		}
		return index + 1;
	}

	public int getTasteIndex(Context context, int taste) {
		if (taste == 0) {
			return 0;
		}
		return taste - 1;
	}


	/**
	 * Helpers for string arrays whose items are code,name pairs; every method reloads the resource
	 * array on each call.
	 */
	public static class StringArrayResUtils {

		private static final int CODE_INDEX = 0;
		private static final int NAME_INDEX = 1;

		/**
		 * 項目名の配列を取得する
		 * @param context
		 * @param arrayResId
		 * @return
		 */
		public static String[] getNames(Context context, @ArrayRes int arrayResId) {
			String[] allItems = context.getResources().getStringArray(arrayResId);

			List<String> names = new ArrayList<>();

			for(String item :allItems) {
				// split drops trailing empty strings, so an item such as 5, has no name part here
				// and throws ArrayIndexOutOfBoundsException.
				String[] vals = item.split(",");
				names.add(vals[NAME_INDEX]);
			}

			return names.toArray(new String[0]);
		}

		public static Pair<String, String> getItemAt(Context context, @ArrayRes int arrayResId, int position) {
			String[] allItems = context.getResources().getStringArray(arrayResId);
			// Returns null for a position outside the array instead of throwing.
			if(position < 0 || position >= allItems.length) {
				return null;
			}
			String[] vals = allItems[position].split(",");
			return new Pair<>(vals[CODE_INDEX], vals[NAME_INDEX]);
		}

		public static int getIndexFromCode(Context context, @ArrayRes int arrayResId, String code) {
			String[] allItems = context.getResources().getStringArray(arrayResId);
			// Returns the first item whose code part equals code exactly, or -1 when none does.
			for(int i = 0; i < allItems.length; i++) {
				String[] vals = allItems[i].split(",");
				if(TextUtils.equals(code, vals[CODE_INDEX])) {
					return i;
				}
			}
			return -1;
		}

		/**
		 * コードに対応した項目名を取得
		 * @param context
		 * @param arrayResId
		 * @param code
		 * @return
		 */
		public static String getNameFromCode(Context context, @ArrayRes int arrayResId, String code) {
			int pos =  getIndexFromCode(context, arrayResId, code);
			String[] names = getNames(context, arrayResId);
			// An unknown code gives an empty string instead of -1 or an exception.
			return pos > -1 ? names[pos] : "";
		}

		/**
		 * getNamesと違いコードと項目名のペアのリストで返す
		 * @param context
		 * @param arrayResId
		 * @return
		 */
		public static List<Pair<String, String>> getAllItems(Context context, @ArrayRes int arrayResId) {
			String[] allItems = context.getResources().getStringArray(arrayResId);

			List<Pair<String, String>> ret = new ArrayList<>();

			for(String item : allItems) {
				String[] vals = item.split(",", -1);//右端の""をトリムさせないために第二引数が必要
				ret.add(new Pair<>(vals[CODE_INDEX], vals[NAME_INDEX]));
			}

			return ret;
		}
	}

	/**
	 * Reads city_all_items, where each item holds the prefecture code, the city code, a whole-area
	 * flag and the city name, in that order, split by commas.
	 */
	public static class StringCityArrayResUtils {

		private static final int ALL_CITY_ITEM_RES_ID = R.array.city_all_items;
		private static final int PREF_CODE_INDEX = 0;//都道府県コード
		private static final int CITY_CODE_INDEX = 1;//市のコード
		private static final int WHOLE_AREA_CODE_INDEX = 2; //全域フラグ
		private static final int NAME_INDEX = 3;//市の名前

		public static Pair<String, String> getItemAt(Context context, int position) {
			String[] allItems = context.getResources().getStringArray(ALL_CITY_ITEM_RES_ID);
			if(position < 0 || position >= allItems.length) {
				return null;
			}
			String[] vals = allItems[position].split(",");
			// Pairs the city code with the name; the prefecture code and whole-area flag are left
			// out.
			return new Pair<>(vals[CITY_CODE_INDEX], vals[NAME_INDEX]);
		}

		public static int getIndexFromCityCode(Context context, String cityCode) {
			String[] allItems = context.getResources().getStringArray(ALL_CITY_ITEM_RES_ID);
			// Matches on the city code alone, so the first item with that code decides the result.
			for(int i = 0; i < allItems.length; i++) {
				String[] vals = allItems[i].split(",");
				if(TextUtils.equals(cityCode, vals[CITY_CODE_INDEX])) {
					return i;
				}
			}
			return -1;
		}

		public static String getPrefCodeFromCityCode(Context context, String cityCode) {
			// Finds the city's position, then collects every item's prefecture code and indexes
			// that list; an unknown city code gives an empty string.
			int pos =  getIndexFromCityCode(context, cityCode);
			String[] allItems = context.getResources().getStringArray(ALL_CITY_ITEM_RES_ID);
			List<String> codes = new ArrayList<>();
			for(String item :allItems) {
				String[] vals = item.split(",");
				codes.add(vals[PREF_CODE_INDEX]);
			}
			String[] prefCodes = codes.toArray(new String[0]);
			return pos > -1 ? prefCodes[pos] : "";
		}

		public static boolean getIsWholeAreaFromCityCode(Context context, String cityCode) {
			// True only when the city code exists and its whole-area field is exactly "1".
			int pos =  getIndexFromCityCode(context, cityCode);
			String[] allItems = context.getResources().getStringArray(ALL_CITY_ITEM_RES_ID);
			List<String> codes = new ArrayList<>();
			for(String item :allItems) {
				String[] vals = item.split(",");
				//全域コードを獲得
				codes.add(vals[WHOLE_AREA_CODE_INDEX]);
			}
			String[] wholeCodes = codes.toArray(new String[0]);

			//配列のポジションが一致かつcodeが１と一致してるかを判定
			return pos > -1 && TextUtils.equals(wholeCodes[pos], "1");
		}

	}
}
