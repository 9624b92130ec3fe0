/*
 * Shows a short message by adding an inflated view over the activity's content area and removing
 * it after one second. The view reference and the timer Handler are static, so a new show first
 * removes any toast still on screen and cancels its pending removal, keeping at most one toast up
 * at a time.
 */
package jp.calnenor.pm2.spapp.customview;

import android.app.Activity;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.StringRes;

import java.lang.ref.WeakReference;

import jp.calnenor.pm2.spapp.R;

/**
 * トースト共通
 */
public class CommonAppToast {
    private static WeakReference<View> refToastView;
    private static Handler toastTimer;

    /**
     * Display time in milliseconds, passed to postDelayed.
     */
    private static final long SHOW_LENGTH = 1000;

    private CommonAppToast(){

    }

    public static void show(final Activity activity, final @StringRes int stringId){
        final ViewGroup root = activity.findViewById(android.R.id.content);
        final WeakReference<ViewGroup> refRoot = new WeakReference<>(root);

        if(toastTimer == null){
            // Created on the calling thread and bound to its looper; a null timer means no toast
            // removal is pending.
            toastTimer = new Handler();
        } else {
            // 他の表示中のトーストを消す
            View viewToast = refToastView.get();
            if(viewToast != null){
                // Removed from whichever root it is attached to, including another activity's.
                if(viewToast.getParent() instanceof ViewGroup){
                    ((ViewGroup) viewToast.getParent()).removeView(viewToast);
                }
                refToastView.clear();
                refToastView = null;
            }

            // Drops the earlier removal task so it cannot take down the new toast early.
            toastTimer.removeCallbacksAndMessages(null);
        }

        View viewToastFrame = LayoutInflater.from(activity).inflate(R.layout.common_toast_view, root, false);
        TextView textViewMessage = viewToastFrame.findViewById(R.id.message);
        textViewMessage.setText(stringId);

        root.addView(viewToastFrame, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        refToastView = new WeakReference<>(viewToastFrame);

        toastTimer.postDelayed(new Runnable() {
            @Override
            public void run() {
                final ViewGroup root = refRoot.get();
                View viewToast = refToastView.get();
                if(root != null && viewToast != null) {
                    root.removeView(viewToast);
                }

                refToastView.clear();
                refRoot.clear();
                // Nulling the timer sends the next show down the first branch, which creates a
                // fresh Handler.
                toastTimer = null;
                refToastView = null;
            }
        }, SHOW_LENGTH);
    }
}
