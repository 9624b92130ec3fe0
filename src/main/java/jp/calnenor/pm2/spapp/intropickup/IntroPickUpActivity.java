/*
 * Hosts the pickup screen's main fragment inside the shared base layout. On a fresh creation it
 * builds IntroPickUpMainFragment from the launching intent's extras and puts it in the root
 * container. When needRestoration is set it adds nothing. Each resume sends one tracking event,
 * and the inherited pause and resume hooks are overridden to do nothing.
 */
package jp.calnenor.pm2.spapp.intropickup;

import android.os.Bundle;
import android.view.Window;

import androidx.fragment.app.FragmentTransaction;

import jp.calnenor.pm2.spapp.Pm2BaseAppCompatActivity;
import jp.calnenor.pm2.spapp.R;
import jp.calnenor.pm2.spapp.intropickup.fragment.IntroPickUpMainFragment;
import jp.calnenor.pm2.spapp.repro.ReproHelper;
import jp.calnenor.pm2.spapp.util.OnResumeDialogCheckSkipMarker;

public class IntroPickUpActivity extends Pm2BaseAppCompatActivity implements OnResumeDialogCheckSkipMarker {

    @Override
    protected void onCreate(Bundle savedInstanceState)
    { // overridden

        super.onCreate(savedInstanceState);

        // タイトルバーを非表示にする　※setContentViewの前に実行
        requestWindowFeature(Window.FEATURE_NO_TITLE);


        setContentView(R.layout.activity_common_base_app_compat);


        if (this.needRestoration) {
            // restoration needed

            // not process
        } else {
            // brandnew

            final IntroPickUpMainFragment introPickUpMainFragment = IntroPickUpMainFragment.newInstance(getIntent().getExtras());

            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            // replace, tagged "root", removes any fragment the container already holds before
            // adding the new one.
            fragmentTransaction.replace(R.id.root_base_app_compat, introPickUpMainFragment, "root");
            fragmentTransaction.commit();
        }

        return;
    }


    @Override
    protected void onResume()
    { // overridden

        super.onResume();

        // This runs on every resume, so coming back to this screen logs the event again.
        ReproHelper.track("\u3010\u753b\u9762\u3011\u958b\u59cb\u2468_\u521d\u56de\u30d4\u30c3\u30af\u30a2\u30c3\u30d7");

        return;
    }


    @Override
    protected void onPause()
    { // overridden

        super.onPause();

        return;
    }


    @Override
    protected void onPauseInnerProcess()
    { // overridden

        return;
    }


    @Override
    protected void onResumeInnerProcess()
    { // overridden

        return;
    }

}
