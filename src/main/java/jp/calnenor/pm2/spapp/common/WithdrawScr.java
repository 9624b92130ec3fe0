/*
 * Sends the user to the withdrawal screen with a fade transition when the response reports status
 * "2"; other statuses and null data do nothing.
 */
package jp.calnenor.pm2.spapp.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import jp.calnenor.pm2.spapp.R;
import jp.calnenor.pm2.spapp.SpAppWithdrawalUser;

import org.json.JSONException;
import org.json.JSONObject;

public class WithdrawScr {

	public  WithdrawScr(Context ccon, JSONObject jsonData ){

		if ( jsonData != null ){
			// The context must be an Activity, since overridePendingTransition needs one.
			Activity con = (Activity)ccon;
			
			try {
				//退会状態の場合
				if ( jsonData.getString("status").equals("2") ){
					
					
					Intent intent = new Intent(con.getApplicationContext(),SpAppWithdrawalUser.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					con.startActivity(intent);
					con.overridePendingTransition(R.anim.activity_alpha_enter, R.anim.activity_alpha_exit);
					
				}
			
			} catch (JSONException e) {

				Log.d("WithdrawScrE", e.getMessage());
			
			}
		}
		

	}
}
