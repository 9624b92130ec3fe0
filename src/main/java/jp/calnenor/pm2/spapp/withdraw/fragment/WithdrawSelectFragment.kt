/*
 * Shows the withdraw selection screen. It offers a logout path through a confirmation dialog and a
 * withdraw path that opens the reason screen. While the screen is visible it refreshes menu data
 * through a queued ApiCallSupporter. It also requests banners for the header and footer areas.
 * After a successful delete call and the OK tap on the completion dialog, it clears preferences,
 * marks the user as gone, finishes the activity and finally kills the process in onDestroy.
 */
package jp.calnenor.pm2.spapp.withdraw.fragment

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import jp.calnenor.pm2.spapp.Pm2BaseFragment
import jp.calnenor.pm2.spapp.R
import jp.calnenor.pm2.spapp.apis.ApiMyMenu
import jp.calnenor.pm2.spapp.apis.ApiSendListener
import jp.calnenor.pm2.spapp.apis.ApiUserDelete
import jp.calnenor.pm2.spapp.apis.support.ApiCallSupporter
import jp.calnenor.pm2.spapp.common.MenuBtn
import jp.calnenor.pm2.spapp.customview.LemonProgressDialog
import jp.calnenor.pm2.spapp.databinding.WithdrawSelectBinding
import jp.calnenor.pm2.spapp.setup.MyMenuData
import jp.calnenor.pm2.spapp.setup.Withdraw
import jp.calnenor.pm2.spapp.util.CommonProcessUtility
import jp.calnenor.pm2.spapp.util.CommonUtility
import jp.calnenor.pm2.spapp.withdraw.WithdrawCommonAction
import jp.calnenor.pm2.spapp.withdraw.WithdrawReasonActivity
import jp.calnenor.pm2.spapp.withdraw.dialog.WithdrawCompleteDialog
import jp.calnenor.pm2.spapp.withdraw.dialog.WithdrawSelectDialog

import org.json.JSONObject

class WithdrawSelectFragment : Pm2BaseFragment() {
    /**
     * Set only in the completion dialog's OK handler, just before the activity finishes, so
     * onDestroy knows to kill the process.
     */
    private var mLogoutFlg = false
    private lateinit var binding: WithdrawSelectBinding

    init {
        layoutId = R.layout.withdraw_select
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = WithdrawSelectBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The back button reuses the back-key handler, so both simply finish the hosting activity.
        binding.rtnBtn.setOnClickListener { handleBackKey() }

        // The caution image depends on getIsMale; the true branch uses txt_taikai_important and
        // every other result uses the no_point variant.
        if (CommonUtility.getIsMale(context)) {
            binding.withdrawSelectCaution.setImageResource(R.drawable.txt_taikai_important)
        } else {
            binding.withdrawSelectCaution.setImageResource(R.drawable.txt_taikai_important_no_point)
        }

        binding.withdrawSelectLogoutBtn.setOnClickListener { showSelectDialog() }
        binding.withdrawSelectTaikaiBtn.setOnClickListener { goTaikaiReason() }

        // menu
        val mb = MenuBtn(activity)
        mb.menuBtn("5", view)

        // バナー
        binding.bannerHeaderArea.visibility = View.GONE
        // Both banner areas start hidden; they and their inner views are then handed to
        // callApiBannerList from checkGuideToOtherApps.
        binding.bannerFooterArea.visibility = View.GONE

        checkGuideToOtherApps()
    }

    override fun onResumeInnerProcess() {
        // Runs on every call of this base-class hook, so the menu data and badge are fetched again
        // each time, not just once.
        callApis()
    }

    override fun onDestroy() {
        super.onDestroy()

        // ログアウト処理が必要な場合は強制的にプロセスを終了させる
        if (mLogoutFlg) {
            android.os.Process.killProcess(android.os.Process.myPid())
        }
    }

    override fun handleBackKey(): Boolean {
        activity?.finish()
        return true
    }

    private fun callApis() {
        // A blocking progress dialog covers the queued calls and is dismissed when the supporter
        // reports finish or cancel, unless the view is already destroyed.
        val dialog = LemonProgressDialog(context)
        dialog.show()

        val apiCallSupporter = ApiCallSupporter()
        apiCallSupporter.setApiCallSupporterListener(object : ApiCallSupporter.ApiCallSupporterListener {
            override fun onFinish() {
                if (isDestroyView) return
                dialog.dismiss()
            }

            override fun onCancel(tag: String) {
                if (isDestroyView) return
                dialog.dismiss()
            }
        })
        apiCallSupporter.add { psupporter -> callMyMenuApi(psupporter) }
        apiCallSupporter.start()
    }

    private fun callMyMenuApi(apiCallSupporter: ApiCallSupporter) {
        val request = ApiMyMenu()
        // Error, progress and timeout dialogs are turned off because the outer progress dialog
        // stands in for them, and a failure here is not shown to the user.
        request.setShowErrorDialog(false)
        request.setShowProgressDialog(false)
        request.setShowTimeoutDialog(false)
        request.setApiSendListener(object : ApiSendListener {
            override fun success(response: JSONObject, userStatus: JSONObject) {
                // A response that arrives after the view is gone cancels the whole queue rather
                // than touching the activity.
                if (isDestroyView) {
                    apiCallSupporter.cancel()
                    return
                }
                MyMenuData.fromJson(response, activity)
                CommonProcessUtility.updateMenuBtnBadge(activity)
                apiCallSupporter.next()
            }

            override fun error(code: Int, message: String) {
                // An error still advances the queue, so a failed menu fetch does not block the
                // onFinish callback.
                apiCallSupporter.next()
            }
        })
        request.send(activity)
    }

    //他アプリ案内チェック メイン処理
    private fun checkGuideToOtherApps() {
        val apiCallSupporter = ApiCallSupporter()
        apiCallSupporter.add { pApiCallSupporter ->
            activity?.let {
                // Skipped entirely when the fragment is no longer attached to an activity.
                WithdrawCommonAction.callApiBannerList(it, pApiCallSupporter, binding.bannerHeaderArea,
                        binding.bannerHeader, binding.bannerFooterArea, binding.bannerFooter)
            }
        }

        apiCallSupporter.start()
    }
    //退会理由画面へ
    private fun goTaikaiReason() {
        val intent = Intent(context, WithdrawReasonActivity::class.java)
        // NO_ANIMATION makes the move to the reason screen instant.
        intent.flags = Intent.FLAG_ACTIVITY_NO_ANIMATION
        startActivity(intent)
    }

    //退会選択肢画面
    private fun showSelectDialog() {
        val dialog = WithdrawSelectDialog(activity)
        dialog.setWithdrawSelectDialogListener(object : WithdrawSelectDialog.WithdrawSelectDialogListener {
            //キャンセル
            override fun onClickCancel(dialog: DialogInterface) {
                dialog.dismiss()
            }

            override fun onClickPositive(dialog: DialogInterface) {
                // 肯定ボタンをタップしたときの処理
                callUserWithdrawalApi()
                // ダイアログを閉じる
                dialog.dismiss()
            }
        })

        dialog.show()
    }

    //退会実行
    fun callUserWithdrawalApi() {
        val request = ApiUserDelete()
        request.setApiSendListener(object : ApiSendListener {
            override fun success(response: JSONObject?, userStatus: JSONObject?) {
                //退会完了ダイアログ表示
                showCompleteDialog()
            }

            override fun error(code: Int, message: String) {}
        })
        request.send(activity, false)
    }

    //退会完了ダイアログ
    fun showCompleteDialog() {
        val dialog = WithdrawCompleteDialog(context, false)
        dialog.setOnOkClickListener { okDialog ->
            okDialog.dismiss()
            // The BYE flag is written after clearPref returns, in the preferences file named by
            // R.string.pref_key.
            activity?.let { WithdrawCommonAction.clearPref(it, false) }
            activity?.getSharedPreferences(getString(R.string.pref_key), Context.MODE_PRIVATE)
                    ?.edit()
                    ?.putBoolean("BYE", true)
                    ?.apply()
            // FINISH_RESULT is returned to whichever activity started this one for a result.
            activity?.setResult(Withdraw.FINISH_RESULT)
            // Must be set before finish(), so that onDestroy sees true and ends the process.
            mLogoutFlg = true
            activity?.finish()
        }
        dialog.show()
    }

    companion object {

        fun newInstance(args: Bundle?): WithdrawSelectFragment {
            val fragment = WithdrawSelectFragment()
            // A null argument is replaced by an empty Bundle, so arguments is never null for
            // instances built here.
            fragment.arguments = args ?: Bundle()
            return fragment
        }
    }

}
