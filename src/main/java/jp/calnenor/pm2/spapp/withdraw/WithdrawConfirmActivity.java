/*
 * Hosts the withdrawal confirmation screen. The activity sets a title-less shared base layout and,
 * only when the inherited needRestoration flag is false, puts a WithdrawConfirmFragment built from
 * the launching intent's extras into the root container.
 */
package jp.calnenor.pm2.spapp.withdraw;

import android.os.Bundle;
import android.view.Window;

import androidx.fragment.app.FragmentTransaction;

import jp.calnenor.pm2.spapp.Pm2BaseAppCompatActivity;
import jp.calnenor.pm2.spapp.R;
import jp.calnenor.pm2.spapp.withdraw.fragment.WithdrawConfirmFragment;

public class WithdrawConfirmActivity extends Pm2BaseAppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This has to come before setContentView, because window features cannot be requested once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_common_base_app_compat);

        if (!needRestoration) {
            WithdrawConfirmFragment fragment = WithdrawConfirmFragment.newInstance(getIntent().getExtras());
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.root_base_app_compat, fragment, "root");
            ft.commit();
        }
    }


}
