/*
 * Covers an activity's whole content area with a restriction notice panel that swallows touches,
 * so the views beneath cannot be used. The activity is held through a WeakReference, and show does
 * nothing once it has been collected. Repeated calls add the panel once, as long as the inflated
 * layout carries R.id.restrict_dialog_panel, the id the duplicate check looks up.
 */
package jp.calnenor.pm2.spapp.diary;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;

import jp.calnenor.pm2.spapp.R;

public class DiaryRestrictAlertPanel {
    private WeakReference<Activity> mAct;

    public DiaryRestrictAlertPanel(Activity act) {
        mAct = new WeakReference<>(act);
    }

    public void show() {
        final Activity act = mAct.get();
        if (act == null) {
            return;
        }
        final View panel = act.findViewById(R.id.restrict_dialog_panel);
        if (panel != null) {
            return;
        }
        View parentView = LayoutInflater.from(act).inflate(R.layout.diary_restrict_dialog_panel, null, false);
        parentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent m) {
                // Returning true consumes every touch, so the screen under the panel gets none.
                return true;
            }
        });
        ViewGroup vp = act.findViewById(android.R.id.content);
        // The panel is added to android.R.id.content at match_parent in both directions, filling
        // the window's content area.
        vp.addView(parentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
