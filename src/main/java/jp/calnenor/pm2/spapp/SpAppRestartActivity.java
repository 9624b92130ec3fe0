/*
 * Screen for a withdrawn user to restart membership. The restart button calls ApiUserRestart; on
 * success it sets the "BYE" preference to false and, if the activity still exists, shows a dialog
 * whose OK goes to SpAppFirstCheck and closes this screen. On creation, a banner list request runs
 * through ApiCallSupporter, and the first banner is shown only if it has an image URL. The
 * application's withdrawal-screen flag is set in onStart and cleared in onStop, and onResume and
 * onPause bracket an analytics view with the same label. isDestroyed keeps late API callbacks from
 * touching a destroyed activity.
 */
package jp.calnenor.pm2.spapp;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import jp.calnenor.pm2.spapp.apis.ApiBannerList;
import jp.calnenor.pm2.spapp.apis.ApiBannerListSkipCheckWithdrawStatus;
import jp.calnenor.pm2.spapp.apis.ApiSendListener;
import jp.calnenor.pm2.spapp.apis.ApiUserRestart;
import jp.calnenor.pm2.spapp.apis.support.ApiCallSupporter;
import jp.calnenor.pm2.spapp.banner.BannerListCommonActions;
import jp.calnenor.pm2.spapp.common.WebViewForLoggedOutActivity;
import jp.calnenor.pm2.spapp.data.BannerListData;
import jp.calnenor.pm2.spapp.data.parser.BannerListDataParser;
import jp.calnenor.pm2.spapp.util.G2MHelper;
import jp.calnenor.pm2.spapp.util.NullCheckUtils;
import jp.calnenor.pm2.spapp.util.OnResumeDialogCheckSkipMarker;
import jp.calnenor.pm2.spapp.withdraw.dialog.WithdrawRestartDialog;

import org.json.JSONObject;

public class SpAppRestartActivity extends Pm2BaseAppCompatActivity implements OnResumeDialogCheckSkipMarker {
	/**
	 * False from onCreate until onDestroy; both API callbacks check it before showing a dialog or
	 * changing views.
	 */
	private boolean isDestroyed = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView adds content, so this order is
		// required.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_restart);

		ImageButton buttonRestart = findViewById(R.id.restartButton);
		buttonRestart.setOnClickListener(v -> restartApiUser());

		TextView restartMsgTxt = findViewById(R.id.restart_message);
		restartMsgTxt.setText(Html.fromHtml(getString(R.string.restarting_msg)));
		isDestroyed = false;

		checkGuideToOtherApps();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The application flag stays true only while this screen is started, because onStop sets
		// it back to false.
		this.isStartupFlow = false;
		((SpAppCommonApplication) this.getApplication()).setShowingWithdrawalActivity(true);
	}

	@Override
	protected void onResume() {
		super.onResume();
		G2MHelper.beginView("退会");
	}

	@Override
	protected void onPause() {
		super.onPause();
		G2MHelper.endView("退会");
	}

	@Override
	protected void onStop() {
		super.onStop();
		((SpAppCommonApplication) this.getApplication()).setShowingWithdrawalActivity(false);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		isDestroyed = true;
	}

	public void restartApiUser() {
		ApiUserRestart restart = new ApiUserRestart();
		restart.setApiSendListener(new ApiSendListener() {
			@Override
			public void success(JSONObject body, JSONObject headers) {
				SharedPreferences pref = getSharedPreferences(getString(R.string.pref_key), 0);
				SharedPreferences.Editor editor = pref.edit();
				// Set to false and applied asynchronously before the dialog appears.
				editor.putBoolean("BYE", false);
				editor.apply();

				// A dialog cannot be shown on a destroyed activity, so a response that arrives
				// after onDestroy only updates the preference.
				if(!isDestroyed) {
					showRestartDialog();
				}
			}

			// Errors are ignored here, so the restart button stays available to try again.
			@Override
			public void error(int statusCode, String errorMsg) {
			}
		});

		restart.send(this);
	}

	private void showRestartDialog() {
		WithdrawRestartDialog dialog = new WithdrawRestartDialog(this);
		dialog.setOnOkClickListener(dialog1 -> {
					// The next screen starts before this one finishes, so Back does not return to
					// the restart screen.
					Intent intent = new Intent(this, SpAppFirstCheck.class);
					startActivity(intent);
					dialog1.dismiss();
					finish();
				}
		);
		dialog.show();
	}

	private void checkGuideToOtherApps() {
		// The button stays hidden unless setupBanner receives a banner with an image URL.
		this.findViewById(R.id.bannerButton).setVisibility(View.GONE);
		ApiCallSupporter supporter = new ApiCallSupporter();
		supporter.add(this::callApiBannerList);
		supporter.start();
	}

	private void callApiBannerList(ApiCallSupporter supporter) {
		ApiBannerList apiBannerList = new ApiBannerListSkipCheckWithdrawStatus();
		// The callback always returns Next. When parsing yields no first banner, runIfNotNull
		// skips setupBanner and the button stays hidden.
		ApiCallSupporter.setupApisJsonCancelOnError(supporter, apiBannerList, (resultCode, errorMsg, jsonBody, headers) -> {
			if(!isDestroyed) {
				NullCheckUtils.runIfNotNull(BannerListDataParser.parseBannerListDataAndTakeFirst(jsonBody), this::setupBanner);
			}
			return ApiCallSupporter.ApiCallState.Next;
		});
		apiBannerList.send(this, BannerListCommonActions.getDisplayPlaceNum(BannerListCommonActions.BannerListMode.InWithdraw));
	}

	private void setupBanner(BannerListData bannerListData) {
		String bannerImgUrl = bannerListData.getBannerImgUrl();
		// A null or empty image URL leaves the banner hidden and without a click handler.
		if(TextUtils.isEmpty(bannerImgUrl)){
			return;
		}

		ImageButton imageButton = findViewById(R.id.bannerButton);
		imageButton.setOnClickListener(view -> {
			Intent intent = new Intent(this, WebViewForLoggedOutActivity.class);
			// The link URL is built at click time from the banner's link value.
			String url = BannerListCommonActions.generateWebUrl(bannerListData.getBannerLinkUrl(), this);
			intent.putExtra("tabNo", "5");
			intent.putExtra("webviewtitle", "");
			intent.putExtra("webviewurl", url);
			intent.putExtra("hide_menu_tab", true);
			intent.putExtra("webviewSkipUserStatusCheck", true);
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivity(intent);
		});
		// Picasso loads the image asynchronously into the button, which becomes visible right
		// away.
		Picasso.get().load(bannerImgUrl).into(imageButton);
		imageButton.setVisibility(View.VISIBLE);
	}

}
