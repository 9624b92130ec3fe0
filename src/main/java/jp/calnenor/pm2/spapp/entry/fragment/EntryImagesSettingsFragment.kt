/*
 * Lets a new user choose a profile photo from the camera or the photo library and upload it, then
 * moves to the completion screen; the user can also skip straight to the start screen. The photo
 * button goes through onClickEntryProfileImage, which shows the photo terms dialog until it has
 * been agreed once. It then opens CommonPictureSelectorDialog, whose choice is handled by
 * takeProfileImage; the camera path checks permission first. TakeImageHelper is created in
 * onCreate and receives this fragment's onActivityResult and onSaveInstanceState calls. Its result
 * reaches takeProfileImageListener, which uploads the file with ApiProfilePhotoReg. On API
 * success, goComplete passes the stored path to EntryImagesSettingsCompleteActivity as
 * "entryPhotoPath".
 */
package jp.calnenor.pm2.spapp.entry.fragment

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AppCompatActivity
import androidx.core.text.HtmlCompat

import org.json.JSONObject

import java.io.File

import jp.calnenor.pm2.spapp.Pm2BaseFragment
import jp.calnenor.pm2.spapp.R
import jp.calnenor.pm2.spapp.SpAppCommonApplication
import jp.calnenor.pm2.spapp.SpAppStartActivity
import jp.calnenor.pm2.spapp.apis.ApiProfilePhotoReg
import jp.calnenor.pm2.spapp.apis.ApiSendListener
import jp.calnenor.pm2.spapp.common.CheckPrivacyPolicyHandler
import jp.calnenor.pm2.spapp.customview.CheckPrivacyPolicyDialog
import jp.calnenor.pm2.spapp.customview.CommonPictureSelectorDialog
import jp.calnenor.pm2.spapp.databinding.EntryImagesSettingsBinding
import jp.calnenor.pm2.spapp.entry.EntryImagesSettingsCompleteActivity
import jp.calnenor.pm2.spapp.repro.ReproHelper
import jp.calnenor.pm2.spapp.util.PermissionSupport
import jp.calnenor.pm2.spapp.util.TakeImageHelper

/**
 * プロフィール画像登録画面のフラグメントクラス
 *
 */
class EntryImagesSettingsFragment : Pm2BaseFragment() {

    //****************************************************************
    // attributes
    //****************************************************************
    /** プロフィール画像用カメラヘルパー */
    private var takeImageHelper: TakeImageHelper? = null

    /** 選択プロフィール画像パス */
    private var mImagePath: String? = null

    /**
     * Set in onCreateView; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var binding: EntryImagesSettingsBinding

    companion object {

        fun newInstance(args: Bundle?): EntryImagesSettingsFragment {
            return EntryImagesSettingsFragment().apply {
                arguments = args ?: Bundle()
            }
        }
    }

    init {
        layoutId = R.layout.entry_images_settings
    }

    //****************************************************************
    // lifecycle
    //****************************************************************

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The helper must exist before the saved state is handed to it, and before any activity
        // result or save-state call forwards to it.
        takeImageHelper = TakeImageHelper(this)
        takeImageHelper?.onCreateInCalledActivity(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = EntryImagesSettingsBinding.inflate(inflater, container, false)
        return binding.root
    }


    //****************************************************************
    // view
    //****************************************************************

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Forced visible here whatever the layout sets. The string is parsed as HTML, so markup in
        // the resource is rendered.
        val textView =  binding.entryImageSetText
        textView.visibility = View.VISIBLE
        textView.text =HtmlCompat.fromHtml(getString(R.string.entry_image_setting_text_1), HtmlCompat.FROM_HTML_MODE_COMPACT)

        // The skip button and the register-later button below behave the same: both track the same
        // event and call goNext.
        binding.btnEntryImageSkip.setOnClickListener {
            ReproHelper.track("【タップ】プロフ写真_スキップ")
            goNext()
        }

        binding.btnEntryImageSetting.setOnClickListener {
            onClickEntryProfileImage()
        }

        binding.btnEntryImageRegisterLater.setOnClickListener {
            ReproHelper.track("【タップ】プロフ写真_スキップ")
            goNext()
        }
    }




    //****************************************************************
    // resume処理
    //****************************************************************
    override fun onResumeInnerProcess() {
        // 処理なし
    }

    //****************************************************************
    // activity 実行結果
    //****************************************************************
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwards every result, so the camera or picker outcome reaches whichever listener was
        // last set on the helper.
        takeImageHelper?.onActivityResult(requestCode, resultCode, data)
    }


    //****************************************************************
    //  カメラーヘルパー
    //****************************************************************

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Pairs with onCreateInCalledActivity in onCreate, so the helper can restore its state
        // after the fragment is recreated.
        takeImageHelper?.onSaveInstanceStateInCalledActivity(outState)
    }

    /**
     * プロフィール画像用の画像取得リスナー
     */
    private val takeProfileImageListener: TakeImageHelper.TakeImageHelperListener = object : TakeImageHelper.TakeImageHelperListener {

        // Detaches itself first, so a later result is not delivered here unless a new selection
        // sets the listener again. It then uploads the received file and keeps its path for
        // goComplete.
        override fun onSuccess(out: File, data: Bundle?) {

            // リスナー解除
            takeImageHelper?.setTakeImageHelperListener(null)

            val path = out.path

            // プロフィール画像を登録する
            val apiProfImgReg = ApiProfilePhotoReg()
            // The progress dialog is shown while the upload runs.
            apiProfImgReg.setShowProgressDialog(true)
            apiProfImgReg.setApiSendListener(object : ApiSendListener {
                override fun success(response: JSONObject?, userStatus: JSONObject?) {
                    // Skips navigation and tracking once isDestroyView is set, because goComplete
                    // calls requireActivity.
                    if (isDestroyView) return
                    goComplete()

                    ReproHelper.track("【完了】プロフ写真登録完了（登録フロー）")
                }

                // On failure, nothing happens and the user stays on this screen. They can pick a
                // photo again, which sets the listener once more.
                override fun error(code: Int, message: String) {
                }
            })
            apiProfImgReg.send(requireActivity(), path)
            // Kept so goComplete can pass the uploaded file's path to the completion screen.
            mImagePath = path
        }

        override fun onError(data: Bundle?) {
            takeImageHelper?.setTakeImageHelperListener(null)
        }
    }


    //****************************************************************
    // 画像選択
    //****************************************************************

    /**
     * プロフィール写真登録時の処理
     */
    private fun onClickEntryProfileImage() {
        // NORMAL is used on both paths below, whether or not the dialog is needed.
        val mode = CommonPictureSelectorDialog.Mode.NORMAL
        // 写真利用規約についてすでにチェックしているかどうかを調べる
        if (CheckPrivacyPolicyHandler.isPicChecked(context)) {
            // チェック済みの場合、次の処理へ
            startPictureSelector(mode, takeProfileImageListener)
        } else {
            // 未チェックの場合、写真利用規約についてのポップアップ表示
            val dialog = CheckPrivacyPolicyDialog(
                    requireActivity(),
                    R.string.check_privacy_policy_dialog_pic_register_text)
            // Agreeing stores the check through CheckPrivacyPolicyHandler, so later taps go
            // straight to the selector. Disagreeing leaves nothing recorded, so the dialog appears
            // again on the next tap.
            dialog.setOnCheckPrivacyPolicyDialogListener(object: CheckPrivacyPolicyDialog.OnCheckPrivacyPolicyDialogListener {
                override fun onClickAgree(dialogInterface: DialogInterface) {
                    // ポップアップで「利用規約に同意する」を選択された場合、チェックを記録して次の処理へ
                    CheckPrivacyPolicyHandler.writePicChecked(dialog.context)
                    startPictureSelector(mode, takeProfileImageListener)
                }
                override fun onClickDisagree(dialogInterface: DialogInterface) {
                    // ポップアップで「利用規約に同意しない」を選択された場合、なにもしない
                }
            })
            dialog.show()
        }
    }

    /**
     * プロフィール画像の画像取得を開始する。
     */
    internal fun startPictureSelector(mode: CommonPictureSelectorDialog.Mode, targetListener: TakeImageHelper.TakeImageHelperListener) {
        // The selector reports the user's choice as a status, which takeProfileImage routes
        // together with the listener given here.
        CommonPictureSelectorDialog(requireActivity(), mode).apply {
            this.setCommonPictureSelectorListener { status ->
                this@EntryImagesSettingsFragment.takeProfileImage(status, targetListener)
            }
            this.show()
        }
    }

    /**
     * カメラより写真取得開始
     */
    private fun takeProfileImage(status: CommonPictureSelectorDialog.SelectStatus, targetListener: TakeImageHelper.TakeImageHelperListener) {
        // Any status other than CAMERA or LIBRARY is ignored.
        when (status) {

            // カメラで撮影
            CommonPictureSelectorDialog.SelectStatus.CAMERA -> {

                // The lambda is the path into goCamera. activity is cast to a nullable
                // AppCompatActivity, so a detached fragment passes null.
                PermissionSupport.checkCameraPermission(activity as AppCompatActivity?, {

                    this.goCamera()

                })
            }
            // ライブラリーから選択
            CommonPictureSelectorDialog.SelectStatus.LIBRARY -> {
                // The library path uses targetListener, while goCamera always uses
                // takeProfileImageListener. With the only caller shown, both are the same
                // listener.
                takeImageHelper?.setTakeImageHelperListener(targetListener)
                takeImageHelper?.takeFromImagePicker(true, null)
            }

            else -> {}
        }
    }

    /**
     * カメラ起動時処理
     */
    fun goCamera() {
        // The listener is set before taking the picture, so the result from onActivityResult
        // reaches the upload code.
        takeImageHelper?.setTakeImageHelperListener(takeProfileImageListener)
        takeImageHelper?.takeFromCamera(true, null)
    }

    //****************************************************************
    // 画面遷移
    //****************************************************************

    /**
     * 次の画面に遷移する
     */
    private fun goNext() {

        // 画像ファイルの削除
        TakeImageHelper.clearFiles(context)

        // Image files are deleted through TakeImageHelper.clearFiles before leaving, so skipping
        // leaves no captured photos behind.
        val activity = requireActivity()

        // 登録用プロフィール設定をクリア
        activity.getSharedPreferences(activity.getString(R.string.pref_entry_profile_key), Context.MODE_PRIVATE)?.edit()?.clear()?.apply()

        // 初回導線起動完了フラグ設定
        SpAppCommonApplication.isIntroPickUpComplete = true

        // 起動画面に遷移する
        val intent = Intent(activity, SpAppStartActivity::class.java)
        // As on the completion screen, the task is cleared and restarted at SpAppStartActivity
        // without animation, and the intro-complete flag is set first.
        intent.flags = Intent.FLAG_ACTIVITY_NO_ANIMATION
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        activity.startActivity(intent)
        activity.overridePendingTransition(0, 0)

        activity.finish()
    }

    /**
     * 登録完了時に遷移
     */
    internal fun goComplete() {

        // Unlike goNext, this neither clears the task nor the entry preferences; the completion
        // screen does that when its button is tapped.
        val activity = requireActivity()
        val intent = Intent(activity, EntryImagesSettingsCompleteActivity::class.java)
        // Read by EntryImagesSettingsCompleteFragment.onCreate from the activity intent.
        intent.putExtra("entryPhotoPath", mImagePath)
        activity.startActivity(intent)
        activity.overridePendingTransition(0, 0)

        // Finishing removes this screen, so going back from the completion screen does not return
        // here.
        activity.finish()
    }

    //****************************************************************
    // key操作
    //****************************************************************
    override fun handleBackKey(): Boolean {
        // 戻る無効
        return true
    }
}
