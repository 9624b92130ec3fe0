/*
 * Hosts a TeikeibunEditFragment inside the shared base layout. Callers build the launch intent
 * with createIntent, which puts the user id, source type, phrase type, main message, motto id and
 * original flag under TeikeibunConst keys. onCreate then hands the whole extras bundle to the
 * fragment, so the fragment receives exactly what createIntent wrote.
 */
package jp.calnenor.pm2.spapp.teikeibun

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Window
import jp.calnenor.pm2.spapp.Pm2BaseAppCompatActivity
import jp.calnenor.pm2.spapp.R
import jp.calnenor.pm2.spapp.teikeibun.fragment.TeikeibunEditFragment

class TeikeibunEditActivity : Pm2BaseAppCompatActivity() {
    companion object {
        @JvmStatic
        fun createIntent(
            context: Context?,
            userId: String?, sourceType: String?, phraseType: String?,
            mainMessage: String?, mottoId: String?, isOriginal: Boolean
        ): Intent {
            val activityIntent =
                Intent(context, TeikeibunEditActivity::class.java)
            // FLAG_ACTIVITY_NO_ANIMATION skips the opening transition for this activity.
            activityIntent.flags = Intent.FLAG_ACTIVITY_NO_ANIMATION
            activityIntent.putExtra(TeikeibunConst.INTENT_KEY_USER_ID, userId)
            activityIntent.putExtra(TeikeibunConst.INTENT_KEY_MAIL_SOURCE_TYPE, sourceType)
            activityIntent.putExtra(TeikeibunConst.INTENT_KEY_PHRASE_TYPE, phraseType)
            activityIntent.putExtra(TeikeibunConst.INTENT_KEY_MAIN_MESSAGE, mainMessage)
            activityIntent.putExtra(TeikeibunConst.INTENT_KEY_MOTTO_ID, mottoId)
            activityIntent.putExtra(TeikeibunConst.INTENT_KEY_IS_ORIGINAL, isOriginal)
            return activityIntent
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.activity_common_base_app_compat)
        // When needRestoration is true no transaction is made, so whatever fragment is already in
        // the container stays instead of being replaced by a fresh one built from the intent.
        if (!needRestoration) {
            // 初回起動時のみ
            val fragment = TeikeibunEditFragment.newInstance(intent.extras)
            val fragmentManager = supportFragmentManager
            val fragmentTransaction = fragmentManager.beginTransaction()
            fragmentTransaction?.let {
                // The "root" tag lets code find this fragment again by tag, as
                // TeikeibunListActivity does with its own fragment.
                it.replace(R.id.root_base_app_compat, fragment, "root")
                it.commit()
            }
        }
    }
    /**
     * Both hooks are left empty, so this screen does no extra work on resume or pause.
     */
    override fun onResumeInnerProcess() {}
    override fun onPauseInnerProcess() {}
}
