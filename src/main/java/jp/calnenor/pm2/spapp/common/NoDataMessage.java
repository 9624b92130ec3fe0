/*
 * Shows a short, horizontally centered toast with the no-data message as soon as it is
 * constructed; the object keeps no state.
 */
package jp.calnenor.pm2.spapp.common;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import jp.calnenor.pm2.spapp.R;

/**
 * データがない時に表示する共通クラス。
 * 
 */
public class NoDataMessage {

	public NoDataMessage(Context mOwner) {

		// The context must be an Activity; any other Context throws ClassCastException here.
		Activity mActivity = (Activity) mOwner;
		// データなし
		Toast toast = Toast.makeText(mActivity.getApplicationContext(), String.format(mActivity.getString(R.string.no_data_msg)), Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER_HORIZONTAL, 0, 0);
		toast.show();
	}

}
