/*
 * Extends the modal web view screen so the header can show the user's stored name. On back, the
 * screen either simply closes or returns to the first tab of MenuTab.
 */
package jp.calnenor.pm2.spapp.common;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.TextView;

import jp.calnenor.pm2.spapp.R;

public class PointEventWebViewActivity extends jp.calnenor.pm2.spapp.common.WebviewModalActivity {

	private boolean titleFromName;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// With title_from_name set, the header is blanked at creation and filled with the saved
		// name after each page load.
		titleFromName = getIntent().getBooleanExtra("title_from_name", false);

		if (titleFromName) {
			((TextView) findViewById(R.id.textHeader)).setText("");
		}
	}

	@Override
	protected void loadUrl(String url) {
		super.loadUrl(url);
		if (titleFromName) {
			SharedPreferences pref = getSharedPreferences(getString(R.string.pref_key), MODE_PRIVATE);
			String myName = pref.getString(getString(R.string.my_name_key), "");
			((TextView) findViewById(R.id.textHeader)).setText(myName);
		}
	}

	@Override
	protected boolean handleBackPressed() {
		// 最上位ページを表示
		if (getIntent().getBooleanExtra("direct_return_top", false)) {
			// Tabを最上位に戻す
			Intent intent = new Intent(this, MenuTab.class);
			// Tag "1" selects the first tab; NEW_TASK plus CLEAR_TOP clear screens stacked above
			// an existing MenuTab.
			intent.putExtra("tabNo", "1");
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			
			this.startActivity(intent);
			finish();
			overridePendingTransition(0, 0);
		} else {
			finish();
			overridePendingTransition(0, 0);
		}
		// Both paths finish this screen without animation, so true reports the back press as
		// handled.
		return true;
	}

}
