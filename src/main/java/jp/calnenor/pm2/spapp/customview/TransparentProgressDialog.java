/*
 * Dialog on the app theme that the back key cannot cancel, drawn without a title or a window
 * background.
 */
package jp.calnenor.pm2.spapp.customview;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;

import jp.calnenor.pm2.spapp.R;

public class TransparentProgressDialog extends Dialog{

    /**
     * コンストラクタ
     */
	public TransparentProgressDialog(Context context) {
        super(context, R.style.AppTheme);
	}

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(false);
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
	}

}
