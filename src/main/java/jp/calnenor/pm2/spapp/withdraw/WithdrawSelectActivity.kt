/*
 * Hosts WithdrawSelectFragment in the shared base layout and passes the launch intent's extras on
 * to it.
 */
package jp.calnenor.pm2.spapp.withdraw

import android.os.Bundle
import android.view.Window

import androidx.fragment.app.Fragment

import jp.calnenor.pm2.spapp.Pm2BaseAppCompatActivity
import jp.calnenor.pm2.spapp.R
import jp.calnenor.pm2.spapp.withdraw.fragment.WithdrawSelectFragment

class WithdrawSelectActivity : Pm2BaseAppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Window features must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.activity_common_base_app_compat)

        val fragmentManager = supportFragmentManager
        // After the activity is recreated, the fragment manager restores the "root" fragment
        // itself, so this lookup finds it and a second copy is not added.
        var fragment: Fragment? = fragmentManager.findFragmentByTag("root")
        if (fragment == null) {
            fragment =
                WithdrawSelectFragment.newInstance(intent.extras)
            fragmentManager.beginTransaction()
                .replace(R.id.root_base_app_compat, fragment, "root")
                .commit()
        }
    }
}
