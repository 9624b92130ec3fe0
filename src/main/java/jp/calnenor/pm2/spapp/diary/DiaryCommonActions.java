/*
 * Static helpers that open other screens from diary list rows. Each reads what it needs from a
 * row's info Bundle and returns without doing anything when the key value is empty. The profile,
 * comment and message screens are started for result under DiaryConst request codes that the
 * caller's onActivityResult handles; for example, DiaryCommentActivity reloads on
 * REQUEST_DIARY_PROFILE.
 */
package jp.calnenor.pm2.spapp.diary;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import jp.calnenor.pm2.spapp.messageroom.MessageChatActivity;
import jp.calnenor.pm2.spapp.profile.ProfileActivity;

public class DiaryCommonActions {
    private static final String USER_ID = "userId";
    private static final String TAB_NO = "tabNo";
    private static final String POST_MODE = "postMode";

    /**
     * The private constructor prevents instances; every member is static.
     */
    private DiaryCommonActions() {
    }

    public static void goProfile(final Activity act, final Bundle info) {
        // The target user id is read under DiaryConst.USER_ID ("user_id").
        final String toUserId = info.getString(DiaryConst.USER_ID, "");
        final String hostUserId = info.getString("host_user_id", "");
        if (TextUtils.isEmpty(toUserId)) {
            return;
        }

        final Intent intent = ProfileActivity.createIntent(act, "5", toUserId);
        act.startActivityForResult(intent, DiaryConst.REQUEST_DIARY_PROFILE);
    }

    public static void goDiaryPictureActivity(Fragment fragment, final Bundle info) {
        final String imageUrl = info.getString("image_url", "");
        if (TextUtils.isEmpty(imageUrl)) {
            return;
        }

        Intent intent = new Intent(fragment.getContext(), DiaryPictureActivity.class);
        intent.putExtra(DiaryPictureActivity.KEY_IMAGE_URL, imageUrl);
        fragment.startActivity(intent);
    }

    /**
     * The whole info bundle is forwarded, so it must carry the diary_id, host_user_id,
     * comment_count and position keys that DiaryCommentActivity reads. Its result arrives in the
     * fragment's onActivityResult under REQUEST_DIARY_COMMENT_WRITE.
     */
    public static void goCommentActivity(Fragment fragment, final Bundle info) {
        Intent intent = new Intent(fragment.getContext(), DiaryCommentActivity.class);
        intent.putExtras(info);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        fragment.startActivityForResult(intent, DiaryConst.REQUEST_DIARY_COMMENT_WRITE);
    }

    public static void goMessage(final Activity act, final Bundle info) {
        final String toUserId = info.getString(DiaryConst.USER_ID, "");
        if (TextUtils.isEmpty(toUserId)) {
            return;
        }

        Intent intent = MessageChatActivity.createIntent(act,
                "4", toUserId, "5");
        act.startActivityForResult(intent, DiaryConst.REQUEST_DIARY_MESSAGE);
    }
}
