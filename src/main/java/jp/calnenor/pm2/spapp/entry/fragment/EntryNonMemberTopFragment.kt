/*
 * Shows the entry screen for users who are not yet members, with buttons that open registration or
 * login, and links that open the terms page in a web view or a support mail draft. Creating the
 * fragment sets the global entry flags. After the view is bound, each resume starts a looping
 * background slideshow if no timer handler exists. Stopping the fragment clears that timer and the
 * background container. The handler is held in the companion object, so every instance of this
 * fragment shares it.
 */
package jp.calnenor.pm2.spapp.entry.fragment

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.animation.AlphaAnimation
import android.widget.LinearLayout
import androidx.core.os.postDelayed
import jp.calnenor.pm2.spapp.Pm2BaseFragment
import jp.calnenor.pm2.spapp.R
import jp.calnenor.pm2.spapp.SpAppCommonApplication
import jp.calnenor.pm2.spapp.SpAppReUseLoginActivity
import jp.calnenor.pm2.spapp.apis.Apis
import jp.calnenor.pm2.spapp.common.Const
import jp.calnenor.pm2.spapp.common.WebviewModalActivity
import jp.calnenor.pm2.spapp.databinding.ActivityEntryPm2Binding
import jp.calnenor.pm2.spapp.entry.SpAppEntrySaveActivity
import jp.calnenor.pm2.spapp.repro.ReproHelper

class EntryNonMemberTopFragment : Pm2BaseFragment() {
    /**
     * Assigned in onCreateView, so it must not be read before the view exists.
     */
    private lateinit var binding: ActivityEntryPm2Binding

    var bg2View: View? = null
    var bg3View: View? = null

    init {
        layoutId = R.layout.activity_entry_pm2
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Marks the app-wide state as being inside the entry flow as soon as the fragment is
        // created, before any view is built.
        Apis.isInEntryProcess = true
        SpAppCommonApplication.isFirstEntry = true
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = ActivityEntryPm2Binding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
    }

    override fun onResumeInnerProcess() {
        // A set usingAppFlag is consumed once: it is reset to false and the host activity is
        // finished.
        if (SpAppCommonApplication.usingAppFlag) {
            SpAppCommonApplication.usingAppFlag = false
            activity?.finish()
        }
        // The shared handler is null on first resume and after onStop, so a return to the screen
        // restarts the loop and never stacks a second one.
        if (bgTimerHandler == null) {
            activity?.let { startBgAnime(it) }
        }
    }

    override fun onStop() {
        super.onStop()
        stopBgAnime()
    }

    private fun setupViews() {
        binding.entryNomMemberTopBtnStart.setOnClickListener {
            ReproHelper.track("【タップ】新しく始める")
            goRegister()
        }
        binding.entryNomMemberTopBtnLogin.setOnClickListener {
            ReproHelper.track("【タップ】ログイン")
            goLogin()
        }
        binding.entryNomMemberTopTextRule.setOnClickListener {
            goKiyaku()
        }
        binding.entryNomMemberTopTextContact.setOnClickListener {
            goContact()
        }
    }

    private fun goKiyaku() {
        val intent = Intent(activity, WebviewModalActivity::class.java)
        // The tab number is passed as the string "5", not an int, so the receiving activity must
        // read it as a string.
        intent.putExtra("tabNo", "5")
        intent.putExtra("fromEntry", true)
        val url = Const.TOP_RULE_URL
        val title = "利用規約"

        intent.putExtra("webviewtitle", title)
        intent.putExtra("webviewurl", url)
        intent.putExtra("webviewSkipUserStatusCheck", true)
        intent.flags = Intent.FLAG_ACTIVITY_NO_ANIMATION
        startActivity(intent)
    }

    private fun goContact() {
        val supportMail = Uri.parse("mailto:" + SpAppCommonApplication.sharedSupportMail)
        val intent = Intent(Intent.ACTION_SENDTO, supportMail)
        intent.putExtra(Intent.EXTRA_SUBJECT, "アプリ登録前問合せ（Android）")
        try {
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            // No mail app is available to handle the mailto URI.
        }
    }

    private fun goRegister() {
        val intent = Intent(activity, SpAppEntrySaveActivity::class.java)
        startActivity(intent)
    }

    private fun goLogin() {
        val intent = Intent(activity, SpAppReUseLoginActivity::class.java)
        startActivity(intent)
    }


    /**
     * Each cycle inflates fresh bg2 and bg3 views and queues three nested posts, each delayed 6500
     * ms (5000 display + 1500 fade). At 6500 ms bg2 is added and fades in. At 13000 ms bg3 is
     * added on top and fades in. At 19500 ms bg2 is removed and bg3 fades out. The method then
     * calls itself, which replaces bg2View, bg3View and the shared handler for the next 19500 ms
     * cycle.
     */
    fun startBgAnime(activity: Activity) {
        parentBgView = binding.entryNomMemberTopAddBgRoot

        val inflater = LayoutInflater.from(activity)

        bg2View = inflater.inflate(R.layout.activity_entry_pm2_bg2,null)
        bg3View = inflater.inflate(R.layout.activity_entry_pm2_bg3,null)

        // bg2フェードイン → bg3フェードイン → bg3フェードアウトの順に切り替え、一巡したら再生成する
        bgTimerHandler = Handler(Looper.getMainLooper()).apply {
            postDelayed(BG_DISPLAY_TIME + BG_FADE_TIME) {
                parentBgView?.removeView(bg3View)
                parentBgView?.addView(bg2View, LinearLayout.LayoutParams(MATCH_PARENT,MATCH_PARENT))

                fadeIn(bg2View)
                postDelayed(BG_DISPLAY_TIME + BG_FADE_TIME) {
                    parentBgView?.addView(bg3View,LinearLayout.LayoutParams(MATCH_PARENT,MATCH_PARENT))

                    fadeIn(bg3View)
                    postDelayed(BG_DISPLAY_TIME + BG_FADE_TIME) {
                        parentBgView?.removeView(bg2View)

                        fadeOut(bg3View)
                        startBgAnime(activity)
                    }
                }
            }
        }

    }

    var parentBgView : ViewGroup? = null

    private fun stopBgAnime() {
        // Removes every child of the background container, including any slide added by the loop,
        // before pending callbacks are dropped.
        parentBgView?.removeAllViews()
        bgTimerHandler?.removeCallbacksAndMessages(null)
        // Resetting to null is what lets onResumeInnerProcess start the animation again.
        bgTimerHandler = null
    }

    fun fadeIn(view: View?) {
        val alpha = AlphaAnimation(0f, 1f)
        alpha.duration = BG_FADE_TIME
        // fillAfter keeps the final alpha after the animation ends, so a faded-in view stays
        // opaque and a faded-out one stays invisible.
        alpha.fillAfter = true
        view?.startAnimation(alpha)
    }

    fun fadeOut(view: View?) {
        val alpha = AlphaAnimation(1f, 0f)
        alpha.duration = BG_FADE_TIME
        alpha.fillAfter = true
        view?.startAnimation(alpha)

    }

    companion object {
        const val BG_DISPLAY_TIME : Long = 5000
        const val BG_FADE_TIME : Long = 1500
        /**
         * Companion storage means the handler outlives any single fragment instance and is shared
         * by all of them.
         */
        private var bgTimerHandler: Handler? = null
        fun newInstance(bundle: Bundle?): EntryNonMemberTopFragment {
            val pm2BaseFragment = EntryNonMemberTopFragment()
            // A null bundle becomes an empty Bundle, so arguments is never null for instances made
            // here.
            val fragmentBundle = bundle ?: Bundle()
            pm2BaseFragment.arguments = fragmentBundle
            return pm2BaseFragment
        }
    }
}
