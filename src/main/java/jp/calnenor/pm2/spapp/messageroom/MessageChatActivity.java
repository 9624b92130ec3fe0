/*
 * Hosts the MessageChat fragment for a chat with one partner. createIntent is the way in. Before
 * building the launch intent, it writes a title code, a category code and a board id into the
 * app's private preferences, chosen by sourceType. It then packs the tab number, partner id,
 * source type and board category as extras, and onCreate hands these to MessageChat.newInstance.
 * When the camera permission is granted, the activity passes this on to the hosted fragment; when
 * it is denied, it shows a permission dialog.
 */
package jp.calnenor.pm2.spapp.messageroom;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;

import androidx.fragment.app.FragmentTransaction;

import jp.calnenor.pm2.spapp.Pm2BaseAppCompatActivity;
import jp.calnenor.pm2.spapp.R;
import jp.calnenor.pm2.spapp.util.PermissionSupport;

/***********************************************************************************************************************
 *  メッセージチャットActivity
 **********************************************************************************************************************/
public class MessageChatActivity extends Pm2BaseAppCompatActivity {

    public static MessageChatActivity activity;
    
    @SuppressWarnings("unused")
    private static final String TAG = "MessageChat";
    private static final String TAB_NO = "tabNo";
    private static final String USER_ID = "userID";
    private static final String GROUP_ID = "groupID";
    private static final String THREAD_ID = "threadId";

    public static boolean isProfile = false;

    /**
     * Holds either a new instance or the restored one found under the tag "root".
     * onRequestPermissionsResult calls goCamera on it.
     */
    private MessageChat fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_common_base_app_compat);
        // After a restore the fragment manager recreates the "root" fragment itself, and adding it
        // again here would stack a duplicate. In that case the fragment field is looked up by tag.
        if (!needRestoration) {
            // The launch extras go to the fragment as they stand. For an intent from createIntent
            // these are tabNo, userID, sourceType, bbsCategory and, for type "3", MESS_ROOM.
            fragment = MessageChat.newInstance(getIntent().getExtras());
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.root_base_app_compat, fragment, "root");
            fragmentTransaction.commit();
        } else {
            fragment = (MessageChat) getSupportFragmentManager().findFragmentByTag("root");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Both inner hooks are overridden with empty bodies, so nothing extra runs on pause or resume.
     */
    @Override
    protected void onPauseInnerProcess() {

    }

    @Override
    protected void onResumeInnerProcess() {

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // カメラ権限要求の結果
        if (requestCode == PermissionSupport.CAMERA_REQUEST_CODE) {

            // Each entry in grantResults is handled on its own: a denied entry shows the
            // permission dialog and a granted one opens the camera in the fragment. An empty
            // array, which Android passes when the request is interrupted, does nothing.
            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    // カメラ権限が無い場合
                    PermissionSupport.showAllowedDialog(this);
                } else {
                    fragment.goCamera();
                }
            }

        }

    }

    /**
     * Shorthand with an empty board id and board category. For the source types that write
     * preferences, the empty board id is stored too.
     */
    public static Intent createIntent(final Context context, final String tabNo, final String partnerUserID, final String sourceType) {
        return createIntent(context, tabNo, partnerUserID,sourceType, "", "");
    }

    /**
     * For source types "1" to "7", this first overwrites the three send-mail preference keys, so
     * the latest call decides what is stored. Any other sourceType, null included, leaves earlier
     * values in place. Example: sourceType "5" with bbsId "12" stores title "5", category "86" and
     * board id "12".
     */
    public static Intent createIntent(final Context context, final String tabNo, final String partnerUserID, final String sourceType, final String bbsId, final String bbsCategory) {

        SharedPreferences prefs = context.getSharedPreferences(context.getString(R.string.pref_key), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        if (TextUtils.equals(sourceType, "3")) {
            // つぶやきチャット
            editor.putString(context.getString(R.string.send_mail_title), "1");
            editor.putString(context.getString(R.string.send_mail_category), "73");
            editor.putString(context.getString(R.string.send_mail_bbsid), bbsId);
            // apply writes to disk in the background, but the in-memory preferences already hold
            // the new values once it returns.
            editor.apply();
        } else if (TextUtils.equals(sourceType, "1") ||
                TextUtils.equals(sourceType, "2") ||
                TextUtils.equals(sourceType, "6") ||
                TextUtils.equals(sourceType, "7")) {
            // 写真日記コメントチャット
            editor.putString(context.getString(R.string.send_mail_title), "2");
            editor.putString(context.getString(R.string.send_mail_category), "74");
            editor.putString(context.getString(R.string.send_mail_bbsid), bbsId);
            editor.apply();
        } else if (TextUtils.equals(sourceType, "4")) {
            // 掲示板コメントチャット
            editor.putString(context.getString(R.string.send_mail_title), "3");
            editor.putString(context.getString(R.string.send_mail_category), "51");
            editor.putString(context.getString(R.string.send_mail_bbsid), bbsId);
            editor.apply();
        } else if (TextUtils.equals(sourceType, "5")) {
            // イエスノーコメントチャット
            editor.putString(context.getString(R.string.send_mail_title), "5");
            editor.putString(context.getString(R.string.send_mail_category), "86");
            editor.putString(context.getString(R.string.send_mail_bbsid), bbsId);
            editor.apply();
        }

        Intent intent = new Intent(context, MessageChatActivity.class);
        // Starts the chat without the system transition animation.
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra(TAB_NO, tabNo);
        intent.putExtra(USER_ID, partnerUserID);
        intent.putExtra("sourceType", sourceType);
        intent.putExtra("bbsCategory", bbsCategory);
        // Only source type "3" adds MESS_ROOM set to true. For every other type the extra is left
        // out.
        if (TextUtils.equals(sourceType, "3")) {
            intent.putExtra("MESS_ROOM", true);
        }

        return intent;
    }

}
