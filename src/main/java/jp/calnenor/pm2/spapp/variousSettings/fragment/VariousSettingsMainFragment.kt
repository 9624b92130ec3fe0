/*
 * Shows the settings menu, where each row gets a title and a click handler that opens a screen
 * with "tabNo" set to "5" and the no-animation flag. Each time the fragment resumes, it shows a
 * progress dialog and runs a single queued menu API call through ApiCallSupporter. A successful
 * call stores menu data, refreshes the menu badges and keeps the returned user data for the guide
 * screen. Both success and error advance the supporter, and its onFinish dismisses the dialog and
 * updates the push-notice badge from the system notification permission. Callbacks check
 * isDestroyView so no view work runs after the view is gone.
 */
package jp.calnenor.pm2.spapp.variousSettings.fragment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.app.NotificationManagerCompat

import jp.calnenor.pm2.spapp.Pm2BaseFragment
import jp.calnenor.pm2.spapp.R
import jp.calnenor.pm2.spapp.apis.ApiMyMenu
import jp.calnenor.pm2.spapp.apis.ApiSendListener
import jp.calnenor.pm2.spapp.apis.support.ApiCallSupporter
import jp.calnenor.pm2.spapp.common.Const
import jp.calnenor.pm2.spapp.common.MenuBtn
import jp.calnenor.pm2.spapp.common.WebviewModalActivity
import jp.calnenor.pm2.spapp.customview.LemonProgressDialog
import jp.calnenor.pm2.spapp.databinding.FragmentVariousSettingsMainBinding
import jp.calnenor.pm2.spapp.setup.AboutMigrationActivity
import jp.calnenor.pm2.spapp.setup.HowToUse
import jp.calnenor.pm2.spapp.setup.MyMenuData
import jp.calnenor.pm2.spapp.setup.PushNotificationTime
import jp.calnenor.pm2.spapp.setup.SetOfPasscode
import jp.calnenor.pm2.spapp.setup.UserData
import jp.calnenor.pm2.spapp.util.CommonProcessUtility

import org.json.JSONObject

/**
 * 各種設定 Fragment 上部
 */
class VariousSettingsMainFragment : Pm2BaseFragment() {

    /** ViewBinding */
    private lateinit var binding: FragmentVariousSettingsMainBinding

    /** 受け渡し用ユーザー情報 */
    private var userData: UserData? = null

    /**
     * Stays "5" unless the arguments carry a "tabNo" string, and is passed to MenuBtn along with
     * the root view.
     */
    private var tabNo: String = "5"

    init {
        layoutId = R.layout.fragment_various_settings_main
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When the arguments exist but lack "tabNo", getString returns the "5" default.
        tabNo = if (arguments != null) arguments?.getString("tabNo", "5").toString() else "5"
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The binding is lateinit, so it must be set here before onViewCreated and the API
        // callbacks touch it.
        binding = FragmentVariousSettingsMainBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // 閉じるボタン
        binding.rtnBtn.setOnClickListener {
            handleBackKey()
        }

        binding.variousSettingsPushNoticeArea.let {
            it.setTitleText(getString(R.string.my_page_tile_text_push2))
            it.root.setOnClickListener {
                commonStartActivity(PushNotificationTime::class.java)
            }
        }

        binding.variousSettingsMailAddressArea.let {
            it.setTitleText(getString(R.string.my_page_tile_text_mail))
            it.root.setOnClickListener { onClickMailAddressLayout() }
        }

        binding.variousSettingsPasswordArea.let {
            it.setTitleText(getString(R.string.my_page_tile_text_password))
            it.root.setOnClickListener { onClickPasswordLayout() }
        }

        // パスコードアクティビティへ移動
        binding.variousSettingsPassCodeArea.let {
            it.setTitleText(getString(R.string.my_page_tile_text_lock))
            it.root.setOnClickListener {
                commonStartActivity(SetOfPasscode::class.java)
            }
        }

        // 乗り換えに向けてアクティビティへ移動
        binding.variousSettingsMigrationArea.let {
            it.setTitleText(getString(R.string.my_page_tile_text_migration))
            it.root.setOnClickListener {
                commonStartActivity(AboutMigrationActivity::class.java)
            }
        }

        // ご利用ガイド
        binding.variousSettingsGuideArea.let {
            it.setTitleText(getString(R.string.my_page_tile_text_guide))
            it.root.setOnClickListener {
                onClickUsageLayout()
            }
        }

        MenuBtn(activity).menuBtn(tabNo, view)
    }

    override fun onResumeInnerProcess() {
        // Runs on every resume, so the menu data is fetched again and the permission badge is
        // rechecked each time the user returns from a child screen or the system settings.
        callApis()
    }

    override fun onStop() {
        super.onStop()
    }

    /**
     * Returning true marks the back press as handled, and the whole host activity is finished
     * rather than this fragment being popped.
     */
    override fun handleBackKey(): Boolean {
        activity?.finish()
        return true
    }

    private fun callApis() {
        // The dialog is dismissed only in onFinish or onCancel, and only while the view still
        // exists.
        val dialog = LemonProgressDialog(context)
        dialog.show()

        val supporter = ApiCallSupporter()
        supporter
            .setApiCallSupporterListener(object : ApiCallSupporter.ApiCallSupporterListener {
                override fun onFinish() {
                    if (isDestroyView) return

                    dialog.dismiss()
                    updatePushNoticeBadges()
                }

                override fun onCancel(tag: String) {
                    if (isDestroyView) return
                    dialog.dismiss()
                }
            })


        // This is the only step queued, and it must end by calling next() or cancel() on the
        // supporter, or neither listener callback fires.
        supporter.add(fun(apiCallSupporter: ApiCallSupporter) {
            callMyMenuApi(apiCallSupporter)
        })

        supporter.start()
    }

    private fun callMyMenuApi(apiCallSupporter: ApiCallSupporter) {
        val myMenuObj = ApiMyMenu()
        myMenuObj.setShowErrorDialog(false)
        myMenuObj.setShowProgressDialog(false)
        myMenuObj.setShowTimeoutDialog(false)
        myMenuObj.setApiSendListener(object : ApiSendListener {
            override fun success(response: JSONObject, userStatus: JSONObject) {
                if (isDestroyView) {
                    // Cancelling instead of calling next() sends the flow to onCancel, which also
                    // skips the dismiss because the view is gone.
                    apiCallSupporter.cancel()
                    return
                }

                // Json形式からオブジェクトへ変換
                MyMenuData.fromJson(response, activity)
                CommonProcessUtility.updateMenuBtnBadge(activity)

                // ユーザー情報
                val userData = UserData.fromJson(userStatus)
                // A null result keeps any user data from an earlier call, so the guide screen gets
                // the last known value.
                if (userData != null) {
                    this@VariousSettingsMainFragment.userData = userData
                }
                apiCallSupporter.next()
            }

            override fun error(code: Int, message: String) {
                // Failure still advances the queue so the dialog closes and the badge updates, and
                // because the API's own dialogs are turned off, the error is silent.
                apiCallSupporter.next()
            }

        })

        myMenuObj.send(activity)
    }

    /**
     * 指定Activityへ遷移する
     * @param nextActivity 遷移先Activity
     */
    private fun commonStartActivity(nextActivity: Class<*>) {
        val intent = Intent(context, nextActivity)
        // This passes the literal "5", not the tabNo field read from the arguments.
        intent.putExtra("tabNo", "5")
        intent.flags = Intent.FLAG_ACTIVITY_NO_ANIMATION
        startActivity(intent)
    }

    /** ご利用ガイド */
    private fun onClickUsageLayout() {
        val intent = Intent(context, HowToUse::class.java)
        // This may be null if no menu call has yet returned user data.
        intent.putExtra("userData", this.userData)
        intent.putExtra("tabNo", "5")
        intent.flags = Intent.FLAG_ACTIVITY_NO_ANIMATION
        startActivity(intent)
    }

    /** メールアドレス変更 */
    private fun onClickMailAddressLayout() {
        val context = context
        val intent = Intent(context, WebviewModalActivity::class.java)
        intent.putExtra("tabNo", "5")
        // The stored secret ID is read from the app's private preferences, with a default of "" if
        // the key is missing.
        val sp = context?.getSharedPreferences(context.getString(R.string.pref_key), Context.MODE_PRIVATE)
        val webViewTitle = getString(R.string.my_page_tile_text_mail)
        val secretId = sp?.getString(context?.getString(R.string.secret_id_key), "")
        // The secret ID is appended directly to the mail setting URL and shown in a
        // WebviewModalActivity titled with the mail row text.
        val url = Const.MAIL_ADDRESS_SETTING_URL + secretId
        intent.putExtra("webviewtitle", webViewTitle)
        intent.putExtra("webviewurl", url)
        intent.flags = Intent.FLAG_ACTIVITY_NO_ANIMATION
        startActivity(intent)
    }

    /** パスワード変更 */
    private fun onClickPasswordLayout() {
        val context = context
        val intent = Intent(context, WebviewModalActivity::class.java)
        intent.putExtra("tabNo", "5")
        val sp = context?.getSharedPreferences(context.getString(R.string.pref_key), Context.MODE_PRIVATE)
        val webViewTitle = getString(R.string.my_page_tile_text_password)
        val secretId = sp?.getString(context?.getString(R.string.secret_id_key), "")
        // This matches the mail address flow, with only the base URL and the title different.
        val url = Const.PASSWORD_SETTING_URL + secretId
        intent.putExtra("webviewtitle", webViewTitle)
        intent.putExtra("webviewurl", url)
        intent.flags = Intent.FLAG_ACTIVITY_NO_ANIMATION
        startActivity(intent)
    }

    private fun updatePushNoticeBadges() {
        // Returns early when the view no longer exists, so the binding below always refers to a
        // live layout.
        val view = view ?: return

        // 通知の許可状態
        val isNotificationPermissionEnabled =
            NotificationManagerCompat.from(view.context).areNotificationsEnabled()

        // For example, if notifications are turned off for the app, the badge is shown, and once
        // they are turned back on the next resume hides it.
        binding.variousSettingsPushNoticeArea.variousSettingsItemBadge.visibility =
            if (isNotificationPermissionEnabled) View.GONE else View.VISIBLE
    }

    companion object {

        fun newInstance(args: Bundle?): VariousSettingsMainFragment {
            val fragment = VariousSettingsMainFragment()
            // A null argument becomes an empty Bundle, so onCreate always sees arguments and falls
            // back to tabNo "5".
            fragment.arguments = args ?: Bundle()

            return fragment
        }
    }

}
