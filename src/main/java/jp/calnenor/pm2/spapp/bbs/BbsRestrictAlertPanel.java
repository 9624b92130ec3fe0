/*
 * Lays a full-screen restriction panel over an activity's content view. The activity is held only
 * weakly, so this object does not keep a finished activity alive. show() adds at most one panel
 * because it first checks for the panel's view id.
 */
package jp.calnenor.pm2.spapp.bbs;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;

import jp.calnenor.pm2.spapp.R;

public class BbsRestrictAlertPanel {

    /**
     * Weak reference; show() quietly does nothing once the activity has been collected.
     */
    private WeakReference<Activity> mAct;

    public BbsRestrictAlertPanel(Activity act){
        mAct = new WeakReference<>(act);
    }

    public void show(){
        Activity activity = mAct.get();

        // ActivityがNullの場合何もせず終了
        if (activity == null){ return; }

        // すでにこのviewが追加されている場合、画面を表示しない
        View x = activity.findViewById(R.id.restrict_dialog_panel);
        if (x != null){ return; }

        // パネルの生成、アクションの追加
        View v = LayoutInflater.from(activity).inflate(R.layout.bbs_restrict_dialog_panel, null, false);
        // The listener returns true, which uses up every touch so that the views underneath can't
        // be operated.
        v.setOnTouchListener((view, event) -> true);

        // 最後に親viewへ追加
        ViewGroup mainContainer = activity.findViewById(android.R.id.content);
        // -1 by -1 is MATCH_PARENT in both directions, so the panel covers the whole content area.
        mainContainer.addView(v, new ViewGroup.LayoutParams(-1, -1));
    }

}
