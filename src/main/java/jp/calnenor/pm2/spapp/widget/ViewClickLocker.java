/*
 * ViewLocker whose lock makes the view non-clickable and whose release makes it clickable again.
 */
package jp.calnenor.pm2.spapp.widget;

import android.view.View;

public class ViewClickLocker extends ViewLocker {

    public ViewClickLocker(View view) {
        super(view);
    }

    @Override
    protected void lockState(View view) {
        view.setClickable(false);
    }

    @Override
    protected void releaseState(View view) {
        view.setClickable(true);
    }
}
