/*
 * Collects a self-introduction during registration and posts it through ApiBbsWrite, then moves on
 * to EntryImagesSettingsActivity. The register button rejects an empty field with an alert, and
 * the later button posts a default text instead. Both buttons go through registerSelfPr, which
 * shows a progress dialog and runs the post as an ApiCallSupporter step. Success opens image
 * settings and finishes this screen, while an API error only closes the dialog and leaves the user
 * here.
 */
package jp.calnenor.pm2.spapp.entry;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.core.util.Pair;

import java.util.ArrayList;
import java.util.List;

import jp.calnenor.pm2.spapp.Pm2BaseAppCompatActivity;
import jp.calnenor.pm2.spapp.R;
import jp.calnenor.pm2.spapp.apis.ApiBbsWrite;
import jp.calnenor.pm2.spapp.apis.ApiSendListener;
import jp.calnenor.pm2.spapp.apis.support.ApiCallSupporter;
import jp.calnenor.pm2.spapp.customview.CommonUsageDialog;
import jp.calnenor.pm2.spapp.customview.DetectableKeyboardEventLinear;
import jp.calnenor.pm2.spapp.customview.LemonProgressDialog;
import jp.calnenor.pm2.spapp.repro.ReproHelper;
import jp.calnenor.pm2.spapp.util.LogUtil;
import jp.calnenor.pm2.spapp.util.OnResumeDialogCheckSkipMarker;
import jp.calnenor.pm2.spapp.util.UiUtils;

import org.json.JSONObject;

public class PrgEasyEntryWomanActivity extends Pm2BaseAppCompatActivity
		implements OnResumeDialogCheckSkipMarker {

	private boolean isUserProfileGet = false;	// ユーザープロファイル取得済みかどうかのフラグ

	// インテント生成時に登録者の性別（"1": 男）と地域をセットする
	public static Intent createIntent(Context context, String entryGender, String entryArea) {
		// Read back by key: entryGender picks the example text and entryArea is sent with the
		// post.
		Intent intent = new Intent(context, PrgEasyEntryWomanActivity.class);
		intent.putExtra("entryGender", entryGender);
		intent.putExtra("entryArea", entryArea);
		return intent;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		LogUtil.d("PrgEasyEntryWomanActivity", "EasyEntry");
		super.onCreate(savedInstanceState);

		// Window features must be requested before setContentView adds content.
		requestWindowFeature(Window.FEATURE_NO_TITLE);									// タイトルバー利用しない
		setContentView(R.layout.activity_easy_entry_woman);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);// キーボードは出さない

		findViewById(R.id.btn_self_pr).setOnClickListener(v -> showAboutSelfPr());

		isUserProfileGet = false;
		initViews();
	}

	@Override
	public void onResume() {
		super.onResume();

		// reproイベントトラッキング
		ReproHelper.track("【画面】開始⑦_新人自己紹介入力");
	}

	@Override
	protected void onResumeInnerProcess() {
		if(!isUserProfileGet) {
			isUserProfileGet = true;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	private void initViews() {
		setEntryText2((TextView)findViewById(R.id.easyEntryTxt2));

		// 登録者性別によって、表示する文字列を変更する
		int guideResId = TextUtils.equals(getIntent().getStringExtra("entryGender"), "1") ?
				R.string.easy_entry_text_example_male : R.string.easy_entry_text_example_female;
		((TextView)findViewById(R.id.tvDes2)).setText(guideResId);

		// カスタムViewのリスナーセット
		((DetectableKeyboardEventLinear)findViewById(R.id.root)).setKeyboardListener(new DetectableKeyboardEventLinear.KeyboardListener() {
			@Override
			public void onKeyboardShown() {
				// The button area is GONE while the soft keyboard is shown, as reported by the
				// custom root layout, and VISIBLE again once it hides.
				findViewById(R.id.easyEntry_registerBtnArea).setVisibility(View.GONE);
			}

			@Override
			public void onKeyboardHidden() {
				findViewById(R.id.easyEntry_registerBtnArea).setVisibility(View.VISIBLE);
			}
		});

		EditText easyEntryTxtApeal = findViewById(R.id.easyEntryTxtApeal);
		((ImageButton)findViewById(R.id.easyEntry_registerBtn)).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only an exactly empty string is rejected, so text made only of spaces is posted
				// as it is.
				if (easyEntryTxtApeal.getText().toString().equals("")) {
					AlertDialog.Builder errPop = new AlertDialog.Builder(PrgEasyEntryWomanActivity.this);
					errPop.setMessage(R.string.easy_entry_post_err);
					errPop.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					errPop.show();
				} else {

					registerSelfPr(easyEntryTxtApeal.getText().toString());
				}
			}
		});
		// Posts the default appeal text from resources, so the flow still advances when the API
		// call succeeds.
		findViewById(R.id.easyEntry_registerLaterBtn).setOnClickListener(v -> registerSelfPr(getString(R.string.easy_entry_appeal_default_text)));

		// スクロールの干渉を排除するスニペット
		easyEntryTxtApeal.setOnTouchListener((v, event) -> {
			// Keeps parent views from intercepting the touch so the field can scroll its own text.
			// Returning false lets the EditText handle the event normally.
			v.getParent().requestDisallowInterceptTouchEvent(true);
			return false;
		});
	}

	private void registerSelfPr(String str) {
		final LemonProgressDialog mProg;	// ローディングダイアログ作成
		mProg = new LemonProgressDialog(this);
		// Dismissed in both onFinish and onCancel.
		mProg.show();

		ApiCallSupporter supporter = new ApiCallSupporter();
		supporter.setApiCallSupporterListener(new ApiCallSupporter.ApiCallSupporterListener() {
			@Override
			public void onFinish() {
				mProg.dismiss();
				goNext();
			}

			@Override
			public void onCancel(String msg) {
				mProg.dismiss();
			}
		});

		// callBbsWriteApi reports back to the chain with next on success and with cancel on error.
		supporter.add(apiCallSupporter -> callBbsWriteApi(apiCallSupporter, str));
		supporter.start();
	}

	private void callBbsWriteApi(ApiCallSupporter apiCallSupporter, String str) {
		String entryArea = getIntent().getStringExtra("entryArea");
		// A missing area extra is sent as an empty string.
		if (entryArea == null) {
			entryArea = "";
		}

		ApiBbsWrite api = new ApiBbsWrite();
		// Turned off because registerSelfPr already shows its own dialog.
		api.setShowProgressDialog(false);
		api.setApiSendListener(new ApiSendListener() {
			@Override
			public void success(JSONObject response, JSONObject loadParam) {
				apiCallSupporter.next();
			}

			@Override
			public void error(int errorNo, String message) {
				apiCallSupporter.cancel();
			}
		});
		// Sends the resource title, the user's text and the area. The other arguments are fixed
		// values.
		api.send(this, getString(R.string.easy_entry_post_title)
				, str, null
				, "5", entryArea, "24");
	}

	private void setEntryHeaderText(TextView tv) {
		List<Pair<String, Integer>> contentList = new ArrayList<>();

		contentList.add(new Pair<>("自己紹介", R.style.text_entry_self_pr_highlight));
		contentList.add(new Pair<>("を登録しましょう！", R.style.text_entry_self_pr_normal_bold));

		UiUtils.setTextWithTextAppearance(tv, contentList);
	}

	private void setEntryText2(TextView tv) {
		List<Pair<String, Integer>> contentList = new ArrayList<>();

		contentList.add(new Pair<>("メッセージ受信率", R.style.text_entry_self_pr_highlight));
		contentList.add(new Pair<>("や", R.style.text_entry_self_pr_normal));
		contentList.add(new Pair<>("タイプされる確率", R.style.text_entry_self_pr_highlight));
		contentList.add(new Pair<>("がアップするので、しっかり書きましょう！", R.style.text_entry_self_pr_normal));

		UiUtils.setTextWithTextAppearance(tv, contentList);
	}

	/** 自己紹介登録後、次のアクティビティへ遷移する */

	private void goNext() {
		// 写真追加へ
		Intent intent = new Intent(this, EntryImagesSettingsActivity.class);
		startActivity(intent);
		// finish removes this screen, so going back from image settings does not return here.
		finish();
	}

	/** 自己PRについて確認するためにダイアログを表示する */

	private void showAboutSelfPr() {
		new CommonUsageDialog(this, CommonUsageDialog.UsageType.SelfPr).show();
	}

	@Override
	protected boolean handleBackPressed() {
		return true;	// ignore
	}
}
