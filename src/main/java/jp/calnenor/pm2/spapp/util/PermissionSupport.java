/*
 * Gathers runtime-permission steps shared by activities: camera, phone state before Android 10,
 * and notifications from Android 13. For phone state,
 * checkPermissionsAndRequestPermissionsIfNotPermitted works out which permissions are missing. It
 * shows a guide dialog on first use or when the system says a rationale should be shown, and
 * otherwise requests them directly. The activity must forward its result to
 * onRequestPermissionsResult, which clears the first-time flag in shared preferences and runs the
 * granted or denied callback. Other helpers open this app's system settings page or show dialogs
 * leading there.
 */
package jp.calnenor.pm2.spapp.util;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import jp.calnenor.pm2.spapp.R;
import jp.calnenor.pm2.spapp.SpAppCommonApplication;
import jp.calnenor.pm2.spapp.customview.dialog.permission.SettingPhonePermissionGuideDialog;
import jp.calnenor.pm2.spapp.customview.dialog.permission.UnregisteredPermissionGuideDialog;

/**
 * 複数のActivityで共通利用する動的パーミッションの補助
 */
public final class PermissionSupport {
	/**
	 * Request code sent with the camera request, so the activity's result callback can tell this
	 * request apart.
	 */
	public static final int        CAMERA_REQUEST_CODE                     = 111;

	private static final String TAG =  "PermissionSupport";

	/**
	 * @param activity
	 * @param successCallback 許可済みの場合に実行
	 */
	public static void checkCameraPermission(AppCompatActivity activity, Runnable successCallback) {

		// When the permission is already granted, the callback runs at once. Otherwise the
		// permission is requested and the callback is not run here, so the caller must continue
		// from the activity's result callback.
		if (ContextCompat.checkSelfPermission(SpAppCommonApplication.context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {

			//未許可状態--------------------------------------
			if (ContextCompat.checkSelfPermission(SpAppCommonApplication.context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_DENIED) {
				Log.d(TAG, "PERMISSION_DENIED");

				// Both branches make the same request, so whether a rationale is due changes
				// nothing here.
				if (!activity.shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
					// 理由説明が不要な場合もそのまま権限を要求する
					ActivityCompat.requestPermissions(activity, new String[] { Manifest.permission.CAMERA }, CAMERA_REQUEST_CODE);

				} else {
					// 理由説明が必要な場合も同様に権限を要求する
					ActivityCompat.requestPermissions(activity, new String[] { Manifest.permission.CAMERA }, CAMERA_REQUEST_CODE);
				}
			}

		} else { // 許可済み
			successCallback.run();
		}
	}


	/**
	 *
	 * @param activity not null
	 * @param requestCode 0~65535
	 * @param successCallback 必要な権限がすべて許可済みの場合に実行
	 */
	public static void checkPermissionsAndRequestPermissionsIfNotPermitted(AppCompatActivity activity, int requestCode, Runnable successCallback) {
		// From Android 10 on this array is always empty, so successCallback runs straight away.
		String[] permissions = takeNeedPermissions(activity);

		// 必要な権限がなければそのまま成功処理を実行
		if (permissions.length == 0) {
			successCallback.run();
			return;
		}

		// 拒否フラグあり
		boolean flagOfNegativeSet = false;
		// A single permission that wants a rationale is enough to show the guide dialog before
		// requesting.
		for (String permission : permissions) {
			if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
				flagOfNegativeSet = true;
				break;
			}
		}

		if (flagOfNegativeSet) {
			//--- 必要なパーミッションが拒否されている ---
			firstGuideDialog(activity, requestCode, permissions);

		} else {
			// The flag reads as true until onRequestPermissionsResult writes false, so the guide
			// appears without a rationale only before the first result arrives.
			SharedPreferences sharedPreferences = activity.getSharedPreferences(activity.getString(R.string.pref_key), Context.MODE_PRIVATE);
			boolean firstShowPermissionDialogPref = sharedPreferences.getBoolean(activity.getString(R.string.first_show_permission_dialog_key), true);
			if (firstShowPermissionDialogPref) {
				//--- 初回はガイドダイアログを表示 ---
				firstGuideDialog(activity, requestCode, permissions);


			} else {

				//--- 以降起動処理 ---
				requestPermissions(activity, requestCode, permissions);

			}
		}
	}

	/**
	 * Requests the permissions only when the dialog reports its settings result code; any other
	 * result leaves them unrequested and calls nothing back.
	 */
	private static void firstGuideDialog(AppCompatActivity activity, int requestCode, String[] permissions) {
		new UnregisteredPermissionGuideDialog()
				.show(activity, (resultCode, bundle) -> {
					if(resultCode == UnregisteredPermissionGuideDialog.RESULT_CODE_SETTING) {
						// Apply clicked
						requestPermissions(activity, requestCode, permissions);
					}
				});
	}

	public static String[] takeNeedPermissions(Context context) {
		// Android 10 and later need nothing here, so no permission is reported as missing.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) return new String[]{};

		List<String> permissions = new ArrayList<>();
		permissions.add(Manifest.permission.READ_PHONE_STATE);

		List<String> needPermissions = new ArrayList<>();

		// Keeps only the permissions not yet granted; e.g. a denied READ_PHONE_STATE gives a
		// one-element array.
		for (String permission : permissions) {
			int permissionCheck = ContextCompat.checkSelfPermission(context, permission);
			if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
				needPermissions.add(permission);
			}
		}

		return needPermissions.toArray(new String[]{});
	}

	public static void requestPermissions(AppCompatActivity activity, int requestCode, String[] permissions) {
		ActivityCompat.requestPermissions(
				activity,
				permissions,
				requestCode);
	}

	/**
	 * Marks the first-time guide as used on every result, so later checks go straight to the
	 * system request unless a rationale is due.
	 */
	public static void onRequestPermissionsResult(AppCompatActivity activity, String[] permissions, int[] grantResults, @Nullable Runnable perfectAllGrant, @Nullable Runnable isOneNonGranted) {
		SharedPreferences sharedPreferences = activity.getSharedPreferences(activity.getString(R.string.pref_key), Context.MODE_PRIVATE);
		sharedPreferences.edit().putBoolean(activity.getString(R.string.first_show_permission_dialog_key), false).apply();

		List<String> rejectedPermissions = checkPermissionsResult(permissions, grantResults);
		// An empty grantResults, as after a cancelled request, takes the denied branch even though
		// no permission was listed as rejected.
		if (grantResults.length > 0 && rejectedPermissions.isEmpty()) {
			//-----パーミッションが許可済み------
			NullCheckUtils.runIfNotNull(perfectAllGrant, Runnable::run);
		} else {
			//-----パーミッションが拒否--------
			NullCheckUtils.runIfNotNull(isOneNonGranted, Runnable::run);
		}
	}

	/**
	 * Returns the permissions whose result at the same index is not PERMISSION_GRANTED.
	 */
	private static List<String> checkPermissionsResult(String[] permissions, int[] grantResults) {

		List<String> reject = new ArrayList<>();

		for (int i = 0; i < permissions.length; i++) {
			// Assumes grantResults is at least as long as permissions; an empty result, a cancelled
			// request, gives an empty list and is handled by the caller.
			if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
				reject.add(permissions[i]);
			}
		}

		return reject;
	}

	/**
	 * Runs the callback only when the guide dialog reports its settings result code.
	 */
	public static void showSettingPermissionPhoneGuideDialog(AppCompatActivity activity, Runnable succussCallback) {

		new SettingPhonePermissionGuideDialog()
		.show(activity, (resultCode, bundle) -> {
			if(resultCode == SettingPhonePermissionGuideDialog.RESULT_CODE_SETTING) {
				// Apply clicked
				succussCallback.run();
			}
		});
	}

	/**
	 * 戻ってきた時用処理なし
	 * @param activity
	 */
	public static void openSettings(Activity activity){
		activity.startActivity(makeOpenSettingsIntent(activity));
	}
	/**
	 * 戻ってきた時用
	 * @param activity
	 */
	public static void openSettingsForResult(Activity activity, int requestCode){

		activity.startActivityForResult(makeOpenSettingsIntent(activity), requestCode);
	}

	/**
	 * Builds an intent for this app's details page in system settings, addressed by a URI with the
	 * package scheme and this app's package name.
	 */
	public static Intent makeOpenSettingsIntent(Context context) {
		Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		Uri uri = Uri.fromParts("package", context.getPackageName(), null);
		intent.setData(uri);
		return intent;
	}

	public static void showAllowedDialog(final Context context) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(context)
				.setTitle(R.string.dialog_age_auth_remind_title)
				.setMessage(R.string.dialog_age_auth_remind_body)
				.setPositiveButton(R.string.dialog_age_auth_remind_positive_button, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// システムの設定画面へ遷移する
						String packageName = "package:" + context.getPackageName();
						// Targets the same settings page as makeOpenSettingsIntent, but builds the
						// URI by parsing a package: string.
						Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse(packageName));
						context.startActivity(intent);
					}
				})
				.setNegativeButton(R.string.dialog_age_auth_remind_negative_button, new DialogInterface.OnClickListener() {
					// The negative button only closes the dialog.
					@Override public void onClick(DialogInterface dialog, int which) {
					}
				});
		dialog.create();
		dialog.show();
	}


	/**
	 * 通知許可の要求
	 * @param activity
	 * @param requestCode
	 */
	public static void checkNotificationPermission(AppCompatActivity activity, int requestCode){
		// Before Android 13, notifications need no runtime permission, so nothing is done.
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU){
			return;
		}
		if(ContextCompat.checkSelfPermission(activity,
				Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
			return;
		}

		// When a rationale is due, the method returns without asking, so after a denial this
		// method never asks again.
		if(ActivityCompat.shouldShowRequestPermissionRationale(activity,
				Manifest.permission.POST_NOTIFICATIONS)) {
			return;
		}

		ActivityCompat.requestPermissions(activity,
				new String[]{Manifest.permission.POST_NOTIFICATIONS},
				requestCode);
	}

}
