/*
 * Hosts the various-settings screen: it inflates the shared base layout and puts a
 * VariousSettingsMainFragment, built from the launching intent's extras, into the root container
 * under the tag "root".
 */
package jp.calnenor.pm2.spapp.variousSettings

import android.os.Bundle
import android.view.Window

import jp.calnenor.pm2.spapp.Pm2BaseAppCompatActivity
import jp.calnenor.pm2.spapp.R
import jp.calnenor.pm2.spapp.variousSettings.fragment.VariousSettingsMainFragment

/**
 * 各種設定 Activity
 */
class VariousSettingsActivity : Pm2BaseAppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.activity_common_base_app_compat)

        val manager = supportFragmentManager

        // After recreation the fragment manager has already restored the tagged fragment, so this
        // check keeps a second copy from being added.
        if (manager.findFragmentByTag("root") == null) {
            val fragment = VariousSettingsMainFragment.newInstance(this.intent.extras)

            manager.beginTransaction().let { ft ->
                ft.replace(R.id.root_base_app_compat, fragment, "root")
                ft.commit()
            }
        }
    }
}
