/*
 * Shows another user's profile page in a WebView, with a footer message action and a close button.
 * Arguments supply the user id, name and tab number. The page loads once, on the first
 * onResumeInnerProcess after onCreate, and only after a user-status and WebView check lets it
 * through. The request URL carries the user id and a secret id from shared preferences, and the
 * request sends the device UUID as a header. Closing returns RESULT_OK with resultDataExtras,
 * while a restoration state cancels the screen before any load.
 */
package jp.calnenor.pm2.spapp.profile.fragment

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.core.content.res.ResourcesCompat

import java.util.HashMap

import jp.calnenor.pm2.spapp.Pm2BaseFragment
import jp.calnenor.pm2.spapp.R
import jp.calnenor.pm2.spapp.apis.AgaloveUrls
import jp.calnenor.pm2.spapp.databinding.PickupDataViewBinding
import jp.calnenor.pm2.spapp.messageroom.MessageChat
import jp.calnenor.pm2.spapp.profile.ProfileCommonActions
import jp.calnenor.pm2.spapp.profile.widget.ProfileDetailFooterViewController
import jp.calnenor.pm2.spapp.repro.ReproHelper
import jp.calnenor.pm2.spapp.util.CommonUtility

class PickupDataFragment : Pm2BaseFragment() {
    lateinit var binding: PickupDataViewBinding

    init {
        layoutId = R.layout.pickup_data_view
    }

    private var userId: String? = null
    private var name: String? = null
    private var mTab: String? = null
    private var isFirst = false
    private var resultDataExtras: Bundle? = null
    private var profileDetailFooterViewController: ProfileDetailFooterViewController? = null

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The defaults apply when a key is absent or holds null, but a null arguments leaves each
        // field null.
        userId = arguments?.getString("user_id","")
        name = arguments?.getString("name","")
        mTab = arguments?.getString("tabNo","1")

        // Setting the flag here limits loading to the first resume of this instance.
        isFirst = true
        resultDataExtras = Bundle()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A null name is formatted as the text "null".
        binding.nameHeadTxt.text = String.format("%s", name);
        binding.progressBar.indeterminateDrawable = ResourcesCompat.getDrawable(this.resources, R.drawable.progress_anime, null)

        run {
            profileDetailFooterViewController =
                ProfileDetailFooterViewController(binding.mailMenuPanel, ProfileDetailFooterViewController.Mode.profile)
            profileDetailFooterViewController?.setMailActionListener {
                ReproHelper.track("【タップ】メッセージを送る");
                // ProfilePicture maps to "2". ProfileDetail, any other value, a missing value and
                // a null context all map to "1".
                val fromType = context?.getSharedPreferences(getString(R.string.pref_key), Context.MODE_PRIVATE)?.getString(
                    "fromType", "")
                val messageFrom = if (TextUtils.equals(fromType, MessageChat.FromType.ProfileDetail.toString())) {
                    "1"
                } else if (TextUtils.equals(fromType, MessageChat.FromType.ProfilePicture.toString())) {
                    "2"
                } else {
                    "1"
                }
                ProfileCommonActions.startSendMessage(this, userId, mTab, messageFrom);
            }
            profileDetailFooterViewController?.updateVisibilityGoodTypeBtn(false);
        }
        binding.btnClose.setOnClickListener { handleBackKey() }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = PickupDataViewBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onResumeInnerProcess() {
        // This check comes first. In the restoration state the activity reports RESULT_CANCELED
        // and closes without loading.
        if (needRestoration) {
            activity?.setResult(Activity.RESULT_CANCELED)
            activity?.finish()
            return
        }

        // ユーザーステータス確認
        if (CommonUtility.getFlagInLocalStorage(context, R.string.reject_register_flg_key)) {
            handleBackKey()
            return
        }
        // isFirst is cleared before loading so that later resumes do not reload the page.
        if (isFirst) {
            isFirst = false
            loadData()
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun loadData() {
        CommonUtility.checkUserStatusForWebViewAccessWithWebViewVersionCheck(activity) {
            // The check can finish after the view is destroyed, so the WebView is not touched in
            // that case.
            if (isDestroyView) return@checkUserStatusForWebViewAccessWithWebViewVersionCheck

            val deviceId = CommonUtility.getUuid(context)
            val map = HashMap<String, String>()
            map["X-ANDROID-NATIVE-UUID"] = deviceId

            val sharedPreferences = context?.getSharedPreferences(getString(R.string.pref_key), Context.MODE_PRIVATE)
            val secretId = sharedPreferences?.getString(getString(R.string.secret_id_key), "")

            val webView: WebView = binding.webView
            val urlType = AgaloveUrls.userShowUserWebView.web

            // For example, userId "42" and secretId "abc" give
            // "?user_id=42&reverse=1&app=on&login=abc". The values are inserted as they are, so a
            // null value becomes "null".
            val url = urlType + String.format("?user_id=%s&reverse=1&app=on&login=%s", userId, secretId)

            val addParamUrl = CommonUtility.addVersionParam(url)

            webView.visibility = View.VISIBLE
            webView.settings.javaScriptEnabled = true
            // No-cache mode and clearCache(true) together make each load fetch the page again
            // instead of reusing stored copies.
            webView.settings.cacheMode = WebSettings.LOAD_NO_CACHE
            webView.clearCache(true)
            // This client only switches the progress bar, which is visible while a page loads and
            // INVISIBLE, keeping its space, once the page finishes.
            webView.webViewClient = object : WebViewClient() {
                override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                    super.onPageStarted(view, url, favicon)
                    binding.progressBar.visibility = View.VISIBLE
                }
                override fun onPageFinished(view: WebView?, url: String?) {
                    super.onPageFinished(view, url)
                    binding.progressBar.visibility = View.INVISIBLE
                }
            }
            webView.webChromeClient = WebChromeClient()
            // The UUID header map applies to this request only, so navigations inside the page do
            // not carry it.
            webView.loadUrl(addParamUrl, map)
        }
    }

    override fun handleBackKey(): Boolean {
        finish()
        return true
    }

    /**
     * resultDataExtras is created empty in onCreate and is never filled in this class, so the
     * caller receives an empty extras set with RESULT_OK.
     */
    private fun finish() {
        val resultIntent = Intent()
        resultDataExtras?.also {
            resultIntent.putExtras(it)
        }
        activity?.setResult(Activity.RESULT_OK, resultIntent)
        activity?.finishAfterTransition()
    }

    override fun onPauseInnerProcess() {}

    companion object {

        fun newInstance(args: Bundle?): PickupDataFragment {

            // Null args become an empty bundle, so onCreate uses its default strings.
            val bundle = args ?: Bundle()

            val fragment = PickupDataFragment()
            fragment.arguments = bundle

            return fragment
        }
    }
}
