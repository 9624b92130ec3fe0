/*
 * Holds the string and int constants of the registration flow: item-code defaults, presets for
 * users aged 19 or under, default heights and placeholder values.
 */
package jp.calnenor.pm2.spapp.entry;

/**
 * 登録処理で、さまざまな場所から参照される設定値をまとめた定義クラス
 */
public class EntryConst {

	////// 詳細プロフィール登録用

	/** サーバへの初期値パラメータ */
	public static final String INIT_ITEM_CODE = "0";

	/** ダミーの住まい */
	public static final String DUMMY_RESIDENCE_DATA = "考え中";

	/** 19歳以下用の項目選択を勝手に行う喫煙項目のデフォルト値 */
	public static final String DEFAULT_CODE_SMOKE_FOR_AGE_UNDER_19 = "6";
	/** 19歳以下用の項目選択を勝手に行うお酒項目のデフォルト値 */
	public static final String DEFAULT_CODE_OSAKE_FOR_AGE_UNDER_19 = "4";

	/** 身長デフォルト（男性） */
	public static final String DEFAULT_CODE_HEIGHT_MALE = "165"; // 165cm
	/** 身長デフォルト（女性） */
	public static final String DEFAULT_CODE_HEIGHT_FEMALE = "155"; // 155cm

	// 以下、ダミーデータ
	public static final int DUMMY_BLOOD_TYPE_DATA = 1;
	/**
	 * The male and female occupation placeholders share the same value.
	 */
	public static final int DUMMY_OCCUPATION_DATA_MALE = 1;
	public static final int DUMMY_OCCUPATION_DATA_FEMALE = 1;
	public static final int DUMMY_PURPOSE_ID_DATA = 6;
}
