/*
 * Turns stored codes and raw strings into display text for views. Purpose codes become a joined
 * label list, board comments become a ten-character excerpt, and item, gender-dependent and city
 * codes become names looked up in string-array resources through CommonUtility. Every method is
 * static, and the only shared state is the filterPurpose cache, which conversionPurpose fills on
 * its first call. An empty or "0" code, or a code not found in its array, falls back to the
 * not-set string or to an empty string, depending on the method.
 */
package jp.calnenor.pm2.spapp.data;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.util.Pair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.calnenor.pm2.spapp.R;
import jp.calnenor.pm2.spapp.ordelyjson.OrderlyJSONArray;
import jp.calnenor.pm2.spapp.setup.UserData;
import jp.calnenor.pm2.spapp.util.CommonUtility;

/**
 *
 * 各Viewで表示されるデータを共通化している
 */
public class CommonDataUtility {

	// 筆談メッセージ省略するときの文字数
	private static final int CUT_MESSAGE_MAX = 10;

	/**
	 * Built once from the Context of the first conversionPurpose call and then reused by every
	 * later call; only codes 2, 7 and 8 have a label.
	 */
	private static Map<Integer, String> filterPurpose;

	/**
	 * 「目的」表示設定をして返す
	 * @param context					(Context)
	 * @param defPurpose				(Map<Integer, String>)
	 * @param inVal						(OrderlyJSONArray)
	 * @return							purposeを結合した文字列
	 */
	public static String conversionPurpose(Context context, Map<Integer, String> defPurpose, OrderlyJSONArray inVal) {

		// 出会いの目的(画面表示用)の初期化処理
		if (filterPurpose == null) {
			filterPurpose = new HashMap<>();
			filterPurpose.put(2, context.getString(R.string.purpose_filter_no_2));
			filterPurpose.put(7, context.getString(R.string.purpose_filter_no_7));
			filterPurpose.put(8, context.getString(R.string.purpose_filter_no_8));
		}

		List<Integer> codes = new ArrayList<>();

		// Entries keep their inVal order. Zero, non-numeric entries (which optInt reads as 0) and
		// codes absent from defPurpose are dropped, while duplicates are kept.
		if (defPurpose != null && inVal != null) {
			for (int i = 0; i < inVal.length(); i++) {
				int value = inVal.optInt(i, 0);
				// 初期化データでない、かつ定義済みのコードを追加する
				if (value != 0 && defPurpose.containsKey(value)) {
						codes.add(value);
				}
			}
		}

		// 項目名を取得する
		List<String> titles = new ArrayList<>();
		if (!codes.isEmpty()) {
			// A code accepted above but missing from the cache, such as 5, yields no title.
			// Example: inVal [2, 5, 7] with all three in defPurpose gives titles for 2 and 7 only,
			// joined with a comma and followed by the suffix string.
			for (int code : codes) {
				if (filterPurpose.containsKey(code)) {
					titles.add(filterPurpose.get(code));
				}
			}
		}

		// 文字列を作成
		String purposeText;
		// When there is no usable title, including when either input is null, the setting-up text
		// is returned instead of an empty string.
		if (titles.isEmpty()) {
			purposeText = context.getString(R.string.purpose_display_text_setting_up);
		} else {
			purposeText = TextUtils.join(",", titles) + context.getString(R.string.purpose_display_text_add);
		}

		return purposeText;
	}

	// 筆談メッセージを先頭から省略して返す
	public static String cutOutMessage(String bbsComment) {
		// 筆談の最初の空白を除去してから処理を行う
		bbsComment = bbsComment.replaceFirst("^[\\s\u3000]+", "");
		// bbsComment must not be null, since it is trimmed before any check. Length counts UTF-16
		// chars after trimming: "  abcdefghijkl" becomes "abcdefghij" plus an ellipsis, while a
		// string of exactly ten chars is returned whole.
		if (bbsComment.length() > CUT_MESSAGE_MAX) {
			return bbsComment.substring(0, CUT_MESSAGE_MAX) + "\u2026";
		} else {
			return bbsComment;
		}
	}

	/**
	 * "0"もしくは空の場合、「未設定」として返す
	 * それ以外の場合、コードに該当する項目名を返す
	 * @param context Context
	 * @param arrayResId 配列リソースID
	 * @param code 配列の中から探す項目コード
	 * @return 該当するコードが一致する項目。見つからない場合は「未設定」
	 */
	public static String getText(@NonNull Context context, int arrayResId, String code) {
		// Both empty and "0" mean unset. Otherwise the code's index in the array selects a pair
		// whose second element is the label, and a lookup that finds no item also returns not_set.
		if (TextUtils.isEmpty(code) || TextUtils.equals(code, "0")) {
			return context.getString(R.string.not_set);
		} else {
			final int index = CommonUtility.StringArrayResUtils.getIndexFromCode(context, arrayResId, code);
			final Pair<String, String> item = CommonUtility.StringArrayResUtils.getItemAt(context, arrayResId, index);
			if (item == null) {
				return context.getString(R.string.not_set);
			} else {
				return item.second;
			}
		}
	}

	public static String getTextWithGender(@NonNull Context context, int maleArrayResId, int femaleArrayResId, String genderCode, String code) {
		if (TextUtils.isEmpty(code) || TextUtils.equals(code, "0")) {
			return context.getString(R.string.not_set);
		} else {
			// genderCode must parse as an integer. Only the Female value picks the female array;
			// every other value, including an unknown one, uses the male array.
			final int arrayResId = Integer.valueOf(genderCode) == UserData.Gender.Female.getValue() ? femaleArrayResId : maleArrayResId;
			final int index = CommonUtility.StringArrayResUtils.getIndexFromCode(context, arrayResId, code);
			final Pair<String, String> item = CommonUtility.StringArrayResUtils.getItemAt(context, arrayResId, index);
			if (item == null) {
				return context.getString(R.string.not_set);
			} else {
				return item.second;
			}
		}
	}

	public static String changeResidenceMessage(@NonNull Context context, String preference) {
		if (TextUtils.isEmpty(preference)) {
			return context.getString(R.string.blank_text);
		} else {
			preference = preference.replaceAll("\\s", " ");
			if (preference.matches("[\\s\u3000]*")) {
				return context.getString(R.string.blank_text);
			}
		}
		return preference;
	}

	/**
	 * ファイル内にある市区町村名を表示する処理
	 */
	public static String getCityText(@NonNull Context context, String cityId) {
		// Unlike getText, an unset or unknown city gives an empty string, not the not-set label.
		if (TextUtils.isEmpty(cityId) || TextUtils.equals(cityId, "0")) {
			return "";
		} else {
			final int index = CommonUtility.StringCityArrayResUtils.getIndexFromCityCode(context, cityId);
			final Pair<String, String> item = CommonUtility.StringCityArrayResUtils.getItemAt(context, index);
			if (item == null) {
				return "";
			} else {
				final String city = item.second;
				// A city entry equal to 秘密 is shown as the prefecture name, looked up in
				// area_items from the city's prefecture code, followed by 全域.
				if (TextUtils.equals(city, "秘密")) {
					final String prefCode = CommonUtility.StringCityArrayResUtils.getPrefCodeFromCityCode(context, cityId);
					final String pref = CommonUtility.StringArrayResUtils.getNameFromCode(context, R.array.area_items, prefCode);
					return pref + "全域";
				}
				return city;
			}
		}
	}

	/**
	 * ファイル内にある市区町村名を表示する処理(掲示板用)
	 */
	public static String getCityTextForBbs(@NonNull Context context, String cityId) {
		if (TextUtils.isEmpty(cityId) || TextUtils.equals(cityId, "0")) {
			return "";
		} else {
			int index = CommonUtility.StringCityArrayResUtils.getIndexFromCityCode(context, cityId);
			Pair<String, String> item = CommonUtility.StringCityArrayResUtils.getItemAt(context, index);
			if (item == null) {
				return "";
			} else {
				String city = item.second;
				// For the board, both 秘密 and any name containing 全域 show just 全域, without a
				// prefecture name.
				if (TextUtils.equals(city, "秘密") || city.contains("全域")) {
					String prefCode = CommonUtility.StringCityArrayResUtils.getPrefCodeFromCityCode(context, cityId);
					String pref = CommonUtility.StringArrayResUtils.getNameFromCode(context, R.array.area_items, prefCode);
					return "全域";
				}
				return city;
			}
		}
	}

	/**
	 * 都道府県の市区町村(array)全域データを抽出する
	 * @param context Context
	 * @param cityId cityId
	 * @return 市区町村全域データ
	 */
	public static String getWholeAreaCityCord(@NonNull Context context, String cityId) {

		// ▼識別子をキー、配列IDを紐付けたMapを定義
		Map<String, Integer> cityArrayResItems = new HashMap<>();

		// ▼Mapを初期化する
		CommonUtility.initCityArrayResItems(cityArrayResItems);

		// 配列IDの配列データの先頭項目を引き出す
		Pair<String, String> cityWholeArea = CommonUtility.StringArrayResUtils
				.getAllItems(context, cityArrayResItems.get(cityId)).get(0);

		// The map is rebuilt on every call. cityId must be one of its keys and the matched array
		// must hold at least one item; the first element of that first pair is returned.
		return cityWholeArea.first;
	}
}
