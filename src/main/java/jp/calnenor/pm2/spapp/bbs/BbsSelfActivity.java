/*
 * Activity that hosts BbsSelfTabFragment, the list of the user's own posts. On a fresh start it
 * builds the fragment from the Intent extras and adds it under the tag "root". On restoration it
 * adds nothing, because the fragment manager brings back the earlier one. createIntent packs the
 * load flag, a tab number and an age-auth value into those extras, and onResume and onPause
 * bracket an analytics view.
 */
package jp.calnenor.pm2.spapp.bbs;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import androidx.fragment.app.FragmentTransaction;

import jp.calnenor.pm2.spapp.Pm2BaseAppCompatActivity;
import jp.calnenor.pm2.spapp.R;
import jp.calnenor.pm2.spapp.bbs.fragment.BbsSelfTabFragment;
import jp.calnenor.pm2.spapp.repro.ReproHelper;
import jp.calnenor.pm2.spapp.util.G2MHelper;

public class BbsSelfActivity extends Pm2BaseAppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_common_base_app_compat);
        // Unlike the detail and write activities, this one keeps no fragment reference, because
        // nothing later calls into the fragment.
        if (!needRestoration) {
            final BbsSelfTabFragment fragment = BbsSelfTabFragment.newInstance(getIntent().getExtras());
            final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.root_base_app_compat, fragment, "root");
            transaction.commit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        ReproHelper.track("【画面】アポ待ち投稿履歴");
        // The name given to endView in onPause must match this one for the view to be closed.
        G2MHelper.beginView("アポ待ち 自分のみ");
    }

    @Override
    protected void onPause() {
        super.onPause();
        G2MHelper.endView("アポ待ち 自分のみ");
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onResumeInnerProcess() {

    }

    @Override
    protected void onPauseInnerProcess() {

    }

    /**
     * ageAuthPoint is stored as given, with no check, so it may be null.
     */
    public static Intent createIntent(Context context, String ageAuthPoint) {
        final Intent intent = new Intent(context, BbsSelfActivity.class);
        intent.putExtra(BbsFragmentConst.ARGS_LOAD_DATA, true);
        // The key matches the TAB_NO spelling in BbsCommonActions. The value is the String "2",
        // not an int, so it has to be read back with getString.
        intent.putExtra("tabNo", "2");
        // This extra's key is resolved from a string resource, so the reader must resolve the same
        // resource to find it.
        intent.putExtra(context.getString(R.string.age_auth_point_key), ageAuthPoint);
        return intent;
    }

}
