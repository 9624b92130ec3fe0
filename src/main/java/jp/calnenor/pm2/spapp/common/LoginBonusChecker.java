/*
 * Decides when to ask the server for the daily login bonus and when to show the bonus dialog. Both
 * public check methods lead into check(). check() first shows any point left pending; otherwise,
 * if no request has run since initBannerShown and none is in flight, it sends ApiDailyLoginPoint.
 * A reply is shown at once only if the asking activity is still the one LoginBonusCheckerLifecycle
 * recorded as resumed; otherwise the point waits in static state for the next check. All state is
 * static and shared across screens.
 */
package jp.calnenor.pm2.spapp.common;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import java.lang.ref.WeakReference;

import jp.calnenor.pm2.spapp.R;
import jp.calnenor.pm2.spapp.SpAppCommonApplication;
import jp.calnenor.pm2.spapp.apis.ApiDailyLoginPoint;
import jp.calnenor.pm2.spapp.apis.ApiSendListener;
import jp.calnenor.pm2.spapp.apis.Apis;
import jp.calnenor.pm2.spapp.loginbonus.LoginBonusDialogFragment;
import jp.calnenor.pm2.spapp.util.CommonProcessUtility;

import org.json.JSONObject;

/**
 * ログインボーナスの確認。
 * メインメニュー表示ごとに1回 ApiDailyLoginPoint に問い合わせ、付与されたポイントがあれば LoginBonusDialogFragment を表示する。
 * 応答時に問い合わせた画面が前面にない場合は、次に画面が表示された時に表示する。
 */
public class LoginBonusChecker {

	/**
	 * The same tag both shows the dialog and looks up an existing one, so a second copy is not
	 * added while one is present.
	 */
	private static final String DIALOG_TAG = "LoginBonusDialogFragment";

	// 確認済み(MenuTab表示時に初期化)
	private static boolean bannerShown = false;
	// 通信中
	private static boolean isChecking = false;
	// 未表示のボーナスポイント
	private static int pendingPoint = 0;
	// 前面に表示中のアクティビティ
	private static WeakReference<Activity> resumedActivity = new WeakReference<>(null);

	private LoginBonusChecker() {}

	/**
	 * 確認済みフラグを初期化する (メインメニュー表示時)
	 */
	public static void initBannerShown() {
		bannerShown = false;
	}

	/**
	 * 画面表示時の確認 (チュートリアル中は確認しない)
	 */
	public static void checkLoginBonus(Activity activity, FragmentManager fragmentManager) {
		// Returns before any work, including pending points, while
		// SpAppCommonApplication.isIntroPickUpComplete is true. checkLoginBonusInTutorial skips
		// this test.
		if (SpAppCommonApplication.isIntroPickUpComplete) return;
		check(activity, fragmentManager);
	}

	/**
	 * チュートリアル(イントロのピックアップ)完了時の確認
	 */
	public static void checkLoginBonusInTutorial(Activity activity, FragmentManager fragmentManager) {
		check(activity, fragmentManager);
	}

	private static void check(Activity activity, FragmentManager fragmentManager) {
		// A null activity or FragmentManager ends the check silently.
		if (activity == null || fragmentManager == null) return;
		if (CommonProcessUtility.isOnResumeDialogCheckSkipCommon(activity)) return;

		// 前回表示できなかったボーナス
		if (pendingPoint > 0) {
			// A saved point is shown before any other test, even if bannerShown is set or the user
			// checks below would fail. No request is sent on this call.
			showDialog(fragmentManager, pendingPoint);
			return;
		}

		// bannerShown blocks another request after a success until initBannerShown runs.
		// isChecking blocks overlapping requests. An error clears only isChecking, so the next
		// check retries.
		if (bannerShown || isChecking) return;
		if (Apis.isInEntryProcess) return;

		SharedPreferences pref = activity.getSharedPreferences(activity.getString(R.string.pref_key), Context.MODE_PRIVATE);
		// ログイン前・女性は対象外
		if (TextUtils.isEmpty(pref.getString(activity.getString(R.string.secret_id_key), ""))) return;
		// A request goes out only when a secret id is stored and the stored gender string equals
		// "1". A missing key reads as "" and stops here.
		if (!TextUtils.equals(pref.getString(activity.getString(R.string.gender_key), ""), "1")) return;

		// Set before sending, so a check from another screen before the reply arrives returns at
		// the test above.
		isChecking = true;
		ApiDailyLoginPoint apiDailyLoginPoint = new ApiDailyLoginPoint();
		// The progress and error dialogs are turned off, so the request stays invisible to the
		// user.
		apiDailyLoginPoint.setShowProgressDialog(false);
		apiDailyLoginPoint.setShowErrorDialog(false);
		apiDailyLoginPoint.setApiSendListener(new ApiSendListener() {
			@Override
			public void success(JSONObject data, @Nullable JSONObject user) {
				isChecking = false;
				bannerShown = true;

				// Null data or a missing or non-positive add_point shows nothing. bannerShown is
				// still set, so no new request is sent until it is reset.
				int point = (data != null) ? data.optInt("add_point", 0) : 0;
				if (point <= 0) return;
				// Uses the captured FragmentManager only if the asking activity is still the
				// resumed one and not finishing. If the user has moved to another screen, the
				// point goes to pendingPoint instead.
				if (resumedActivity.get() == activity && !activity.isFinishing()) {
					showDialog(fragmentManager, point);
				} else {
					// A later value replaces an earlier pending one rather than adding to it.
					pendingPoint = point;
				}
			}

			@Override
			public void error(int errorCode, String message) {
				// The failure is dropped without a message, and bannerShown is left unchanged.
				isChecking = false;
			}
		});
		apiDailyLoginPoint.send(activity);
	}

	private static void showDialog(FragmentManager fragmentManager, int point) {
		// Returns without clearing pendingPoint, so a blocked point stays for a later check.
		// Committing the dialog after state is saved would throw.
		if (fragmentManager.isStateSaved() || fragmentManager.findFragmentByTag(DIALOG_TAG) != null) return;
		// Cleared before show, so a point handed to the dialog is not shown a second time.
		pendingPoint = 0;
		Bundle args = new Bundle();
		args.putInt(LoginBonusDialogFragment.ARGS_POINT_NUM, point);
		LoginBonusDialogFragment.newInstance(args).show(fragmentManager, DIALOG_TAG);
	}

	/**
	 * 前面の画面を記録するライフサイクルコールバック (SpAppCommonApplicationで登録)
	 */
	public static class LoginBonusCheckerLifecycle implements Application.ActivityLifecycleCallbacks {

		@Override
		public void onActivityResumed(Activity activity) {
			// Each resume replaces the record. The weak reference keeps the static field from
			// holding a finished activity in memory.
			resumedActivity = new WeakReference<>(activity);
		}

		@Override
		public void onActivityPaused(Activity activity) {
			// Clears the record only when the paused activity is the recorded one, so a late pause
			// cannot wipe a newer activity's record.
			if (resumedActivity.get() == activity) {
				resumedActivity.clear();
			}
		}

		@Override
		public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		}

		@Override
		public void onActivityStarted(Activity activity) {
		}

		@Override
		public void onActivityStopped(Activity activity) {
		}

		@Override
		public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
		}

		@Override
		public void onActivityDestroyed(Activity activity) {
		}
	}
}
