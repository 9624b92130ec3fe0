/*
 * Hosts a TeikeibunListFragment in the shared base layout and relays dialog results to it.
 * createIntent stores the user id, user name, source type, phrase type and BBS category id under
 * TeikeibunConst keys, and onCreate hands the whole extras bundle to the fragment. The fragment is
 * committed under the "root" tag, so onAppDialogFragmentResult can find it and forward only the
 * result code and params. If no TeikeibunListFragment carries that tag, the result is dropped.
 */
package jp.calnenor.pm2.spapp.teikeibun

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Window
import androidx.fragment.app.DialogFragment
import jp.calnenor.pm2.spapp.OnAppDialogFragmentResult
import jp.calnenor.pm2.spapp.Pm2BaseAppCompatActivity
import jp.calnenor.pm2.spapp.R
import jp.calnenor.pm2.spapp.teikeibun.fragment.TeikeibunListFragment

class TeikeibunListActivity : Pm2BaseAppCompatActivity(), OnAppDialogFragmentResult {

    companion object {
        @JvmStatic
        fun createIntent(
            context: Context?, userId: String?, userName: String?, sourceType: String?,
            phraseType: String?, bbsCategoryId: String?
        ): Intent {
            val activityIntent = Intent(context, TeikeibunListActivity::class.java)
            // The no-animation flag suppresses the opening transition.
            activityIntent.flags = Intent.FLAG_ACTIVITY_NO_ANIMATION
            activityIntent.putExtra(TeikeibunConst.INTENT_KEY_USER_ID, userId)
            activityIntent.putExtra(TeikeibunConst.INTENT_KEY_USER_NAME, userName)
            activityIntent.putExtra(TeikeibunConst.INTENT_KEY_MAIL_SOURCE_TYPE, sourceType)
            activityIntent.putExtra(TeikeibunConst.INTENT_KEY_BBS_CATEGORY_ID, bbsCategoryId)
            activityIntent.putExtra(TeikeibunConst.INTENT_KEY_PHRASE_TYPE, phraseType)
            return activityIntent
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.activity_common_base_app_compat)
        // Only a first creation builds the fragment; when needRestoration is true the container is
        // left as it is.
        if (!needRestoration) {
            // 初回起動時のみ
            val fragment = TeikeibunListFragment.newInstance(intent.extras)
            val fragmentManager = supportFragmentManager
            val fragmentTransaction = fragmentManager.beginTransaction()
            fragmentTransaction?.let {
                it.replace(R.id.root_base_app_compat, fragment, "root")
                it.commit()
            }
        }
    }

    /**
     * Both hooks are left empty, so nothing extra happens on resume or pause.
     */
    override fun onResumeInnerProcess() {}
    override fun onPauseInnerProcess() {}

    // オリジナル定型文ダイアログ(FreeTeikeibunWriteDialogFragment)の結果を一覧に渡す
    override fun onAppDialogFragmentResult(fragment: DialogFragment?, id: Int, result: Int, params: Bundle?) {
        (supportFragmentManager.findFragmentByTag("root") as? TeikeibunListFragment)?.onFreeTeikeibunResult(result, params)
    }
}
