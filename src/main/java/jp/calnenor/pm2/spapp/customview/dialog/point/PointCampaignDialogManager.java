/*
 * Decides whether to show the point campaign dialog when an activity calls in, using one lazily
 * created static Process per dialog kind. A Process runs its skip checks, sends one pay-count
 * request at a time, and on success shows the dialog only if the response meets the campaign
 * condition. The processes share two preference values: the time the dialog was last shown, kept
 * in default preferences, and an interval kept in the app preferences. Calling init() drops both
 * processes, so the next show call builds fresh ones.
 */
package jp.calnenor.pm2.spapp.customview.dialog.point;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import jp.calnenor.pm2.spapp.R;
import jp.calnenor.pm2.spapp.SpAppCommonApplication;
import jp.calnenor.pm2.spapp.apis.ApiPayCountSum;
import jp.calnenor.pm2.spapp.apis.ApiSendListener;
import jp.calnenor.pm2.spapp.repro.ReproHelper;
import jp.calnenor.pm2.spapp.setup.BuyPoint;
import jp.calnenor.pm2.spapp.util.AppLifecycleObserver;
import jp.calnenor.pm2.spapp.util.CommonProcessUtility;
import jp.calnenor.pm2.spapp.util.NullCheckUtils;

import org.json.JSONObject;

/**
 * ポイント購入ダイアログの管理クラス
 */
public class PointCampaignDialogManager {

	private static Process processFirstOrSecond;
	private static Process processCampaign;

	private PointCampaignDialogManager() {}

	public static void init() {
		processFirstOrSecond = null;
		processCampaign = null;
	}

	/**
	 * 初回/2回目向けダイアログを必要に応じて表示
	 */
	public static void showFirstOrSecondIfNeeded(AppCompatActivity activity) {
		if (isMale(activity)) {
			if (processFirstOrSecond == null) {
				processFirstOrSecond = new Process();
				processFirstOrSecond.setTargetDialog(Process.TargetDialog.First, Process.TargetDialog.Second);
			}
			processFirstOrSecond.showIfNeeded(activity);
		}
	}

	/**
	 * キャンペーンダイアログを必要に応じて表示
	 */
	public static void showCampaignIfNeeded(AppCompatActivity activity) {
		if (isMale(activity)) {
			if (processCampaign == null) {
				processCampaign = new Process();
				processCampaign.setTargetDialog(Process.TargetDialog.Campaign);
			}
			processCampaign.showIfNeeded(activity);

		}
	}

	/**
	 * 男性ユーザーかどうか(女性にはダイアログを表示しない)
	 */
	private static boolean isMale(Context activity) {
		SharedPreferences sp = activity.getSharedPreferences(activity.getString(R.string.pref_key), Context.MODE_PRIVATE);
		// A missing gender value defaults to "1", so a user with no stored gender is treated as
		// male and can see the dialog.
		String gender = sp.getString(activity.getString(R.string.gender_key), "1");
		return TextUtils.equals(gender, "1");
	}

	/**
	 * ポイント購入画面表示中、または共通のスキップ条件に該当する場合は表示しない
	 */
	private static boolean isCheckSkip(Activity activity) {
		return activity instanceof BuyPoint || CommonProcessUtility.isOnResumeDialogCheckSkipCommon(activity);
	}

	/**
	 * Lifecycle observer bound to one activity at a time, holding the guard flags and the open
	 * dialog for its set of target kinds.
	 */
	private static class Process extends AppLifecycleObserver {

		private boolean isDialogShowing = false;
		/**
		 * Stays true while a pay-count request is in flight, so repeated calls do not start a
		 * second request.
		 */
		private boolean isCheckApiRunning = false;
		private DialogInterface dialog = null;
		private Set<TargetDialog> targets = new HashSet<>();

		private enum TargetDialog {
			First,
			Second,
			Campaign
		}

		private void setTargetDialog(TargetDialog... targetDialog) {
			targets.addAll(Arrays.asList(targetDialog));
		}

		private void showIfNeeded(AppCompatActivity activity) {
			if (isCheckSkip(activity)) return;
			if (SpAppCommonApplication.isIntroPickUpComplete) return;
			if (isDialogShowing) return;
			if (!isOverInterval(activity)) return;

			if (!isCheckApiRunning) {
				isCheckApiRunning = true;
				// Re-binds the observer when it is called from a different activity, so later
				// callbacks and destruction follow the new activity.
				if (activity != getActivity()) {
					removeFromActivity();
					setup(activity);
				}
				CheckPointStatus(activity);
			}
		}

		@Override
		protected void onDestroy() {
			super.onDestroy();
			// When the tracked activity is destroyed, any open dialog is dismissed and dropped, so
			// the observer holds no dialog from a destroyed activity.
			isDialogShowing = false;
			NullCheckUtils.runIfNotNull(dialog, DialogInterface::dismiss);
			dialog = null;
		}

		private void CheckPointStatus(Activity activity) {
			ApiPayCountSum apiPayCountSum = new ApiPayCountSum();
			apiPayCountSum.setShowErrorDialog(false);
			apiPayCountSum.setShowProgressDialog(false);
			apiPayCountSum.setApiSendListener(new ApiSendListener() {
				@Override
				public void success(JSONObject jsonObject, @Nullable JSONObject parseData) {
					// The flag is cleared before the destroyed check, so a later call can start a
					// new request even if this observer was destroyed in the meantime.
					isCheckApiRunning = false;
					if (isDestroyed) return;

					if (jsonObject != null) {
						int payCountSum = jsonObject.optInt("pay_count_sum", -1);
						boolean isSettlementCampaign = jsonObject.optInt("settlement_campaign_flg", -1) == 0;

						// The dialog goes on the activity tracked when the response arrives, not
						// necessarily the one that sent the request; nothing is shown if no
						// activity is tracked.
						NullCheckUtils.runIfNotNull(getActivity(),
								currentActivity -> showPointDialog(currentActivity, payCountSum, isSettlementCampaign));
					}
				}

				@Override
				public void error(int i, String s) {
					isCheckApiRunning = false;
				}
			});
			apiPayCountSum.send(activity);
		}

		private void showPointDialog(Activity activity, int payCountSum, boolean isSettlementCampaign) {

			OnPointDialogListener onPointDialogListener = new OnPointDialogListener() {
				@Override
				public void onClickOk() {
					ReproHelper.track("【タップ】キャンペーンダイアログ「ポイント購入へ」");
					eventPointDialogOnClick(activity,false);
				}

				@Override
				public void onClickCancel() {
					ReproHelper.track("【タップ】キャンペーンダイアログ「閉じる」");
					eventPointDialogOnClick(activity,true);
				}
			};

			// Shown only when this process targets Campaign, the flag is 0 and pay_count_sum
			// exceeds 1. For example, a sum of 2 with flag 0 shows it, a sum of 1 does not, and
			// missing keys read as -1 and fail the check.
			if (targets.contains(TargetDialog.Campaign) && isSettlementCampaign && payCountSum > 1) {
				showCampaign(activity, onPointDialogListener);
			}
		}

		private boolean isOverInterval(Context context) {
			SharedPreferences sharedPreferences = context.getSharedPreferences(context.getString(R.string.pref_key), Context.MODE_PRIVATE);
			SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

			// The interval is stored in seconds, and both it and the start time default to 0, so
			// with neither stored the check passes. For example, an interval of 3600 becomes
			// 3,600,000 ms, so the dialog can show again one hour after it was last shown.
			long interval = sharedPreferences.getLong(context.getString(R.string.dialog_point_campaign_interval_pref_key), 0);
			// ミリ秒に変換
			interval *= 1000;
			// 開始時点
			long startTime = defaultSharedPreferences.getLong(context.getString(R.string.dialog_point_campaign_check_interval_start_time_key), 0);

			return (System.currentTimeMillis() - startTime) >= interval;
		}

		private void saveCurrentTime(Context context) {
			SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
			defaultSharedPreferences.edit().putLong(context.getString(R.string.dialog_point_campaign_check_interval_start_time_key), System.currentTimeMillis()).apply();
		}

		private void showCampaign(Activity activity, OnPointDialogListener onPointDialogListener) {
			// Recording the time before showing starts a new interval window, so the next check
			// waits the full interval.
			saveCurrentTime(activity);

			CampaignDialog campaignDialog = new CampaignDialog(activity);
			campaignDialog.setOnPointDialogListener(onPointDialogListener);
			campaignDialog.show();
			dialog = campaignDialog;
		}

		private void eventPointDialogOnClick(Activity activity, boolean isClose) {

			// Only the OK path opens the purchase screen on tab "5" with no transition animation.
			// Both paths clear the reference, because the dialog has already dismissed itself.
			if (!isClose) {
				Intent intent = new Intent(activity, BuyPoint.class);
				intent.putExtra("tabNo", "5");
				intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				activity.startActivity(intent);
			}

			isDialogShowing = false;
			dialog = null;
		}
	}
}
