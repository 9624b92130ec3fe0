/*
 * Hosts PickupDataFragment in a common base layout and passes it the launching intent's extras as
 * its arguments. The fragment is placed only when the inherited needRestoration flag is false.
 * createIntentCopyOf builds the launching intent with the "tabNo", "user_id" and "name" extras
 * that the fragment reads back.
 */
package jp.calnenor.pm2.spapp.profile

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Window

import jp.calnenor.pm2.spapp.Pm2BaseAppCompatActivity
import jp.calnenor.pm2.spapp.R
import jp.calnenor.pm2.spapp.profile.fragment.PickupDataFragment

class PickupDataActivity : Pm2BaseAppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.activity_common_base_app_compat)

        // When needRestoration is true, no fragment is added here.
        if (!needRestoration) {
            val fragment = PickupDataFragment.newInstance(intent.extras)

            val transaction = supportFragmentManager.beginTransaction()
            transaction.replace(R.id.root_base_app_compat, fragment, "root")
            transaction.commit()
        }
    }

    override fun onResumeInnerProcess() {

    }

    override fun onPauseInnerProcess() {}

    companion object {
        @JvmStatic
        fun createIntentCopyOf(context: Context?, tabNo: String?, userId: String?, userName: String?): Intent {
            val intent = Intent(context, PickupDataActivity::class.java)
            // These key strings must match the keys that PickupDataFragment.onCreate reads.
            intent.putExtra("tabNo", tabNo)
            intent.putExtra("user_id", userId)
            intent.putExtra("name", userName)
            return intent
        }
    }
}
