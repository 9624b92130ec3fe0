/*
 * Hosts the MessageRoomList fragment. It adds the fragment under the tag "root" only on a fresh
 * start, because a restored activity already has it. While this screen is visible the new-mail
 * balloon timer is stopped: onStart stores a start time of 0, and onStop stores the current time.
 * The balloon's interval therefore counts from when the list was left.
 */
package jp.calnenor.pm2.spapp.messageroom;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import jp.calnenor.pm2.spapp.Pm2BaseAppCompatActivity;
import jp.calnenor.pm2.spapp.R;
import jp.calnenor.pm2.spapp.util.G2MHelper;

/***********************************************************************************************************************
 * マイコーナーメッセージ一覧Activity
 **********************************************************************************************************************/
public class MessageRoomListActivity extends Pm2BaseAppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_base_app_compat);
        if (!needRestoration) {
            MessageRoomList fragment = MessageRoomList.newInstance(getIntent().getExtras());
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.root_base_app_compat, fragment, "root");
            fragmentTransaction.commit();

        }
    }

    @Override
    protected void onPauseInnerProcess() {

    }

    @Override
    protected void onResumeInnerProcess() {

    }

    @Override
    protected void onStart() {
        super.onStart();
        // A start time of 0 makes NewMailBalloonManager skip the unread check completely.
        NewMailBalloonManager.clear(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        G2MHelper.beginView("\u30e1\u30c3\u30bb\u30fc\u30b8\u30eb\u30fc\u30e0");
    }

    @Override
    protected void onPause() {
        super.onPause();
        G2MHelper.endView("\u30e1\u30c3\u30bb\u30fc\u30b8\u30eb\u30fc\u30e0");
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The next check becomes possible one full interval after the user leaves this screen.
        NewMailBalloonManager.startTimer(this);
    }
}
