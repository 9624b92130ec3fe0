/*
 * Shows a non-cancelable review-request AlertDialog unless a stored flag says the user already
 * answered or the activity is finishing. Choosing "review" or "no" sets that flag in
 * SharedPreferences, and "review" also opens the store page. The "later" button only dismisses the
 * dialog, so it can appear again on the next call to show.
 */
package jp.calnenor.pm2.spapp.reviewrequest;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import jp.calnenor.pm2.spapp.R;

/**
 * ストアのレビューをお願いするダイアログ (ポイント購入後)。
 * 「レビューする」「しない」を選んだ後は表示しない。
 */
public class ReviewRequestDialog {

    private final Activity activity;

    private ReviewRequestDialog(Activity activity) {
        this.activity = activity;
    }

    public static ReviewRequestDialog newInstance(Activity activity) {
        return new ReviewRequestDialog(activity);
    }

    public void show() {
        final SharedPreferences pref = activity.getSharedPreferences(activity.getString(R.string.pref_key), Context.MODE_PRIVATE);
        // The finishing check keeps a dialog from being built on an activity that is closing.
        if (pref.getBoolean(activity.getString(R.string.review_key), false) || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setCancelable(false)
                .setMessage(activity.getString(R.string.review_message, activity.getString(R.string.app_name)))
                .setPositiveButton(R.string.review_ok, (dialog, which) -> {
                    // The flag is written before leaving for the store, so the request is not
                    // repeated.
                    pref.edit().putBoolean(activity.getString(R.string.review_key), true).apply();
                    openStore();
                })
                .setNeutralButton(R.string.review_ng, (dialog, which) ->
                        pref.edit().putBoolean(activity.getString(R.string.review_key), true).apply())
                .setNegativeButton(R.string.review_after, null)
                .show();
    }

    // ストアのアプリページを開く
    private void openStore() {
        String packageName = activity.getPackageName();
        try {
            // Tries the market scheme first. If no app handles it, the code falls back to the web
            // store page with the same package id.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }
}
