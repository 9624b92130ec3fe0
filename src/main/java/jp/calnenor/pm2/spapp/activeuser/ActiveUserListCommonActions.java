/*
 * Static helpers for the active-user area: one opens the profile screen for a chosen user, and the
 * other shows or hides the area's root view based on the loaded list.
 */
package jp.calnenor.pm2.spapp.activeuser;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import java.util.List;

import jp.calnenor.pm2.spapp.data.ActiveUserListData;
import jp.calnenor.pm2.spapp.profile.ProfileActivity;

public class ActiveUserListCommonActions {

    /**
     * ユーザープロフィール画面へ
     *
     * @param activity
     * @param userData
     */
    public static void goUserProfile(Activity activity, ActiveUserListData userData, String mode) {

        String userId = userData.getUserId();

        // A null or empty user id returns here without starting any activity.
        if (TextUtils.isEmpty(userId)) return;

        Intent intent = ProfileActivity.createIntent(activity, mode, userId);

        activity.startActivity(intent);
    }


    /**
     * アクティブユーザーエリア表示制御
     *
     * @param list
     * @param layoutRoot
     */
    public static void displayControlActiveUserArea(List<ActiveUserListData> list, View layoutRoot, boolean dataGetSuccess) {
        // The area is visible only when loading succeeded and the list has entries, so a
        // successful load with zero users still hides it.
        layoutRoot.setVisibility((!list.isEmpty() && dataGetSuccess) ? View.VISIBLE : View.GONE);
    }

}
