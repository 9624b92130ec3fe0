/*
 * Collects the first sign-up inputs. Gender comes from a radio group; nickname, password and an
 * app code come from text fields; birth date, prefecture and city are held in fields filled by a
 * date picker and two list screens. The register button validates every input at once. If all
 * checks pass, a gender-check dialog runs, then a privacy-policy dialog, and agreeing to both
 * calls the entry API. On success the inputs are written to two preference files, registration
 * flags and tracking are set, and the screen hands gender and prefecture code to the profile
 * settings screen and closes itself.
 */
package jp.calnenor.pm2.spapp.entry;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import jp.calnenor.pm2.spapp.Pm2BaseAppCompatActivity;
import jp.calnenor.pm2.spapp.R;
import jp.calnenor.pm2.spapp.SpAppCommonApplication;
import jp.calnenor.pm2.spapp.apis.ApiEntry;
import jp.calnenor.pm2.spapp.apis.ApiSendListener;
import jp.calnenor.pm2.spapp.customview.CheckGenderDialog;
import jp.calnenor.pm2.spapp.customview.CheckPrivacyPolicyOnRegisterDialog;
import jp.calnenor.pm2.spapp.customview.CommonOkCancelDialogListener;
import jp.calnenor.pm2.spapp.customview.CustomDatePickerDialog;
import jp.calnenor.pm2.spapp.customview.KiyakuCheckBoxViewHelper;
import jp.calnenor.pm2.spapp.repro.ReproConst;
import jp.calnenor.pm2.spapp.repro.ReproHelper;
import jp.calnenor.pm2.spapp.sectionedlist.SectionedListConst;
import jp.calnenor.pm2.spapp.sectionedlist.city.CityListInEntryActivity;
import jp.calnenor.pm2.spapp.sectionedlist.pref_no.PrefNoListInEntryActivity;
import jp.calnenor.pm2.spapp.util.CommonUtility;
import jp.calnenor.pm2.spapp.util.G2MHelper;
import jp.calnenor.pm2.spapp.util.OnResumeDialogCheckSkipMarker;

import org.json.JSONObject;

/**
 * 新規会員登録の最初の入力画面（性別・ニックネーム・生年月日・パスワード・地域）
 * 登録後は詳しいプロフィール登録へ進む
 */
public class SpAppEntrySaveActivity extends Pm2BaseAppCompatActivity implements OnResumeDialogCheckSkipMarker {

	/**
	 * onActivityResult uses these request codes to tell the prefecture list's answer from the city
	 * list's, so the two values must differ.
	 */
	private static final int REQUEST_PREF_NO_SELECT = 1001;
	private static final int REQUEST_CITY_SELECT = 1002;

	/**
	 * Validation asks this helper whether the terms checkbox was agreed to; the form cannot be
	 * submitted until it is.
	 */
	private KiyakuCheckBoxViewHelper kiyakuCheckBoxViewHelper;

	/** 生年月日（yyyyMMdd、未入力は空） */
	private String birthDate = "";
	/** 都道府県コード（未選択は空） */
	private String prefNo = "";
	/** 都道府県名 */
	private String prefName = "";
	/** 市区町村コード（未選択は空） */
	private String cityId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_entry_save);

		// These four values live only in fields, not in views, so after recreation they are read
		// back from what onSaveInstanceState stored. Each one falls back to empty when it is
		// absent.
		if (savedInstanceState != null) {
			birthDate = savedInstanceState.getString("birthDate", "");
			prefNo = savedInstanceState.getString("prefNo", "");
			prefName = savedInstanceState.getString("prefName", "");
			cityId = savedInstanceState.getString("cityId", "");
		}

		kiyakuCheckBoxViewHelper = new KiyakuCheckBoxViewHelper(findViewById(R.id.kiyaku_checkbox_area), true);
		setEvent();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// These keys must match the ones read back in onCreate.
		outState.putString("birthDate", birthDate);
		outState.putString("prefNo", prefNo);
		outState.putString("prefName", prefName);
		outState.putString("cityId", cityId);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// reproイベントトラッキング
		ReproHelper.track(ReproConst.EventId_View_Entry_ProfileRegister);

		// GoogleTagManager用イベントトラッキング
		G2MHelper.beginView(G2MHelper.ViewId_MyProfileRegist);
		// This also runs after returning from the prefecture or city list, because those screens
		// pause this activity.
		G2MHelper.trackRegisterFunnel(this, G2MHelper.CE_ID_NEW_ENTRY);
	}

	@Override
	protected void onPause() {
		super.onPause();

		// GoogleTagManager用イベントトラッキング
		G2MHelper.endView(G2MHelper.ViewId_MyProfileRegist);
	}

	/**
	 * ViewにEventを設定します。
	 */
	private void setEvent() {
		// The back button only closes the form, so nothing typed or picked is kept.
		findViewById(R.id.rtnBtn).setOnClickListener(v -> finish());

		findViewById(R.id.entry_birth_date_text).setOnClickListener(v -> showBirthDatePicker());

		findViewById(R.id.entry_area_text).setOnClickListener(v -> {
			// The list screen's answer comes back through onActivityResult under
			// REQUEST_PREF_NO_SELECT.
			Intent intent = PrefNoListInEntryActivity.createIntent(this, getString(R.string.entry_save_area_title), prefNo, false);
			startActivityForResult(intent, REQUEST_PREF_NO_SELECT);
		});

		findViewById(R.id.entry_city_text).setOnClickListener(v -> {
			// 都道府県ごとの市区町村リスト（都道府県未選択ならリストなしでメッセージのみ表示される）
			Map<String, Integer> cityArrayResItems = new HashMap<>();
			CommonUtility.initCityArrayResItems(cityArrayResItems);
			// The city list resource is looked up by prefecture code. When none matches, for
			// example while prefNo is still empty, 0 is passed instead.
			Integer arrayResId = cityArrayResItems.get(prefNo);
			Intent intent = CityListInEntryActivity.createIntent(this, getString(R.string.entry_save_city_title), cityId,
					arrayResId != null ? arrayResId : 0, prefNo);
			startActivityForResult(intent, REQUEST_CITY_SELECT);
		});

		findViewById(R.id.entry_btn_register).setOnClickListener(v -> {
			// An empty message means every check passed, and only then does the dialog chain
			// start. Otherwise all the problems are shown together in one dialog.
			String message = getInputErrorMessage();
			if (message.equals("")) {
				confirmGender();
			} else {
				alertDialogInput(message);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick or missing data leaves the current choice as it was.
		if (resultCode != Activity.RESULT_OK || data == null) {
			return;
		}
		// Both list screens answer with the same code and name extras; requestCode decides which
		// field they fill.
		String code = data.getStringExtra(SectionedListConst.RESULT_DATA_CODE);
		String name = data.getStringExtra(SectionedListConst.RESULT_DATA_NAME);
		if (requestCode == REQUEST_PREF_NO_SELECT) {
			// 都道府県が変わったら市区町村は選び直し
			if (!TextUtils.equals(prefNo, code)) {
				cityId = "";
				((TextView) findViewById(R.id.entry_city_text)).setText("");
			}
			// The name is kept next to the code because success() reports it to the funnel and
			// saveEntryProfile stores it as the region shown later.
			prefNo = code;
			prefName = name;
			((TextView) findViewById(R.id.entry_area_text)).setText(name);
		} else if (requestCode == REQUEST_CITY_SELECT) {
			// Only the city code is kept; the city name exists only in the text view.
			cityId = code;
			((TextView) findViewById(R.id.entry_city_text)).setText(name);
		}
	}

	/**
	 * 生年月日の選択ダイアログを表示する
	 */
	private void showBirthDatePicker() {
		// 未入力時は1990年1月1日から選ぶ
		int year = 1990;
		// The picker counts months from 0, so 0 here means January.
		int month = 0;
		int day = 1;
		if (!TextUtils.isEmpty(birthDate)) {
			// birthDate is written only by the picker callback below, so when set it is always
			// eight digits. Characters 0-3 are the year, 4-5 the month (minus 1 for the picker)
			// and 6-7 the day.
			year = Integer.parseInt(birthDate.substring(0, 4));
			month = Integer.parseInt(birthDate.substring(4, 6)) - 1;
			day = Integer.parseInt(birthDate.substring(6, 8));
		}
		new CustomDatePickerDialog(this, (view, y, m, d) -> {
			// The picked date is stored as eight digits with the month shifted back to 1-based.
			// For example, the default 1990, m 0, d 1 gives "19900101".
			birthDate = String.format(Locale.US, "%04d%02d%02d", y, m + 1, d);
			((TextView) findViewById(R.id.entry_birth_date_text)).setText(getString(R.string.entry_save_birth_date_format, y, m + 1, d));
		}, year, month, day).show();
	}

	/**
	 * @return 選択中の性別（"1": 男性, "2": 女性, 未選択は空）
	 */
	private String getSelectedGender() {
		// getCheckedRadioButtonId returns -1 when nothing is checked; that matches neither id and
		// falls through to the empty string.
		int checkedId = ((RadioGroup) findViewById(R.id.entry_gender_group)).getCheckedRadioButtonId();
		if (checkedId == R.id.entry_gender_male) {
			return "1";
		} else if (checkedId == R.id.entry_gender_female) {
			return "2";
		}
		return "";
	}

	/**
	 * 満年齢を求める（yyyyMMdd同士の差を10000で割る）
	 */
	private static int calcAge(String birthDate) {
		// Both dates become yyyyMMdd integers, so the last four digits of the difference hold the
		// month-day gap. If today's month-day is 0301 and the birth month-day is 0302, the
		// difference is years*10000 - 1, and dividing by 10000 gives one year less until the
		// birthday comes. Today is read in the device's default time zone.
		int today = Integer.parseInt(new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date(System.currentTimeMillis())));
		return (today - Integer.parseInt(birthDate)) / 10000;
	}

	/**
	 * 入力チェック
	 * @return 問題のある項目のメッセージを改行で連結したもの（問題なしは空）
	 */
	private String getInputErrorMessage() {
		StringBuilder message = new StringBuilder();
		// Every check runs in screen order, so one dialog lists all the problems; for example, a
		// missing gender and a missing password give two lines. City and app code are not
		// required.
		if (getSelectedGender().equals("")) {
			appendLine(message, R.string.entry_save_ng_gender);
		}
		if (getEditText(R.id.entry_name_edit).equals("")) {
			appendLine(message, R.string.entry_save_ng_name);
		}
		if (birthDate.equals("")) {
			appendLine(message, R.string.entry_save_ng_birth_date);
		}
		if (getEditText(R.id.entry_password_edit).equals("")) {
			appendLine(message, R.string.dialog_ng_input_pass);
		}
		if (prefNo.equals("")) {
			appendLine(message, R.string.entry_save_ng_area);
		}
		if (!kiyakuCheckBoxViewHelper.isAgree()) {
			appendLine(message, R.string.dialog_ng_kiyaku);
		}
		return message.toString();
	}

	private void appendLine(StringBuilder message, int resId) {
		// A newline goes only before the second and later messages, so the result never starts
		// with one.
		if (message.length() > 0) {
			message.append("\n");
		}
		message.append(getString(resId));
	}

	private String getEditText(int id) {
		return ((EditText) findViewById(id)).getText().toString();
	}

	/**
	 * 性別確認ダイアログ（変更するなら入力画面に戻る）
	 */
	private void confirmGender() {
		// The gender-check funnel step is recorded each time this dialog opens, even if the user
		// later cancels.
		G2MHelper.trackRegisterFunnel(this, G2MHelper.CE_ID_CHECK_GENDER);
		CheckGenderDialog dialog = new CheckGenderDialog(this);
		dialog.setGender(getSelectedGender());
		dialog.setCommonOkCancelDialogListener(new CommonOkCancelDialogListener() {
			@Override
			public void onClickOk(DialogInterface dialog) {
				confirmPrivacyPolicy();
			}

			// Cancel leaves the user on the form to change the gender, and no API call is made.
			@Override
			public void onClickCancel(DialogInterface dialog) {
			}
		});
		dialog.show();
	}

	/**
	 * プライバシーポリシーに同意したら登録する
	 */
	private void confirmPrivacyPolicy() {
		G2MHelper.trackRegisterFunnel(this, G2MHelper.CE_ID_PRIVACY_POLICY);
		CheckPrivacyPolicyOnRegisterDialog dialog = new CheckPrivacyPolicyOnRegisterDialog(this);
		dialog.setOnCheckPrivacyPolicyOnRegisterDialogListener(new CheckPrivacyPolicyOnRegisterDialog.OnCheckPrivacyPolicyOnRegisterDialogListener() {
			@Override
			public void onClickAgree(DialogInterface dialog) {
				entry();
			}

			// Disagreeing ends the chain without registering.
			@Override
			public void onClickDisagree(DialogInterface dialog) {
			}
		});
		dialog.show();
	}

	/**
	 * 会員登録APIを呼ぶ（エラー時はAPI側のダイアログのみで、この画面に留まる）
	 */
	private void entry() {
		// Inputs are read again here, after both dialogs, and kept in final locals so the success
		// callback uses the values that were sent.
		final String gender = getSelectedGender();
		final String name = getEditText(R.id.entry_name_edit);
		// Only the app code is trimmed; the name and password are sent exactly as typed.
		final String appCode = getEditText(R.id.entry_app_code_edit).trim();
		// Validation required birthDate before the dialogs could run, so it is eight digits here
		// and is reshaped from yyyyMMdd to yyyy-MM-dd for the API.
		final String birthDateParam = birthDate.substring(0, 4) + "-" + birthDate.substring(4, 6) + "-" + birthDate.substring(6, 8);

		ApiEntry api = new ApiEntry();
		api.setApiSendListener(new ApiSendListener() {
			@Override
			public void success(JSONObject result, JSONObject user) {
				// The activity may be closing by the time the response arrives; in that case
				// nothing is saved and no next screen opens.
				if (isFinishing()) {
					return;
				}
				// A missing user object or a missing user_id gives an empty id.
				String userId = user != null ? user.optString("user_id", "") : "";
				saveEntryProfile(gender, name, userId);

				// 初回起動後の新規登録
				SpAppCommonApplication.isFirstRegistration = true;
				ReproHelper.setStringUserProfile("会員登録状況", "登録済");
				G2MHelper.setNewEntryFunnelBasicData(SpAppEntrySaveActivity.this, gender, birthDate, prefName);

				// goNext runs last, after the preferences and flags have been written.
				goNext(gender);
			}

			@Override
			public void error(int errorCode, String message) {
			}
		});
		// cityId may be empty when no city was picked; city is not part of validation.
		api.send(this, appCode, birthDateParam, gender, name, getEditText(R.id.entry_password_edit), prefNo, cityId);
	}

	/**
	 * 登録内容を詳しいプロフィール登録用に保存する（UserProfileData.fromLocal が読む）
	 */
	private void saveEntryProfile(String gender, String name, String userId) {
		// parseInt on gender and prefNo relies on validation having required both. isDigitsOnly is
		// true for an empty string, which is why the city also needs the isEmpty check before it
		// is parsed; otherwise 0 is stored.
		getSharedPreferences(getString(R.string.pref_entry_profile_key), Context.MODE_PRIVATE).edit()
				.putInt("key_entry_profile_gender", Integer.parseInt(gender))
				.putInt("key_entry_profile_age", calcAge(birthDate))
				.putInt("key_entry_profile_region", Integer.parseInt(prefNo))
				.putInt("key_entry_profile_city", TextUtils.isDigitsOnly(cityId) && !cityId.isEmpty() ? Integer.parseInt(cityId) : 0)
				.putString("key_entry_profile_name", name)
				.putString("key_entry_profile_user_id", userId)
				.apply();

		// 初回ピックアップで表示する地域名
		SharedPreferences pref = getSharedPreferences(getString(R.string.pref_key), Context.MODE_PRIVATE);
		// apply updates the in-memory preferences at once and writes to disk later, so later
		// screens reading this key see the new region.
		pref.edit().putString("region", prefName).apply();
	}

	/**
	 * 詳しいプロフィール登録へ（性別と地域を引き継ぐ）
	 */
	private void goNext(String gender) {
		// The next screen gets the prefecture code, not its name, inside one Bundle under
		// "entryInputData".
		Bundle entryInputData = new Bundle();
		entryInputData.putString("entryGender", gender);
		entryInputData.putString("entryArea", prefNo);

		Intent intent = new Intent(this, EntryProfileSettingsActivity.class);
		intent.putExtra("entryInputData", entryInputData);
		startActivity(intent);
		// finish removes this form, so Back from the next screen does not return to a registration
		// already sent.
		finish();
	}

	/**
	 * 入力エラーをまとめて表示する
	 */
	private void alertDialogInput(String message) {
		// The dialog is cancelable, so Back or a tap outside also closes it; the form keeps
		// everything already entered.
		new AlertDialog.Builder(this)
				.setTitle(R.string.dialog_ng_input)
				.setMessage(message)
				.setPositiveButton(R.string.ok, (dialog, which) -> dialog.dismiss())
				.setCancelable(true)
				.show();
	}
}
