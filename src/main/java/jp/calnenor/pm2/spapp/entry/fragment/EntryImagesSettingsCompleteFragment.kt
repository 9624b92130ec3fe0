/*
 * Shows the profile photo picked during registration, cropped to a circle, and leaves the
 * registration flow for the start screen when its button is tapped. onCreate reads the photo path
 * from the hosting activity's "entryPhotoPath" extra. onViewCreated loads that file through
 * Picasso and hides the image view if loading fails. goNext clears the entry profile preferences,
 * sets the intro-complete flag and restarts the task at SpAppStartActivity. handleBackKey returns
 * true, which the code marks as disabling back.
 */
package jp.calnenor.pm2.spapp.entry.fragment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.text.HtmlCompat

import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso

import java.io.File

import jp.calnenor.pm2.spapp.Pm2BaseFragment
import jp.calnenor.pm2.spapp.R
import jp.calnenor.pm2.spapp.SpAppCommonApplication
import jp.calnenor.pm2.spapp.SpAppStartActivity
import jp.calnenor.pm2.spapp.bitmap.util.CircleTransformation
import jp.calnenor.pm2.spapp.databinding.EntryImagesSettingsCompleteBinding

/**
 * プロフィール画像登録完了画面のフラグメントクラス
 *
 */
class EntryImagesSettingsCompleteFragment : Pm2BaseFragment() {


    /**
     * Filled from the activity intent, not the fragment arguments, and stays null when the extra
     * is absent.
     */
    private var mPhotoPath: String? = null

    private lateinit var binding: EntryImagesSettingsCompleteBinding

    companion object {

        fun newInstance(args: Bundle?): EntryImagesSettingsCompleteFragment {
            return EntryImagesSettingsCompleteFragment().apply {
                arguments = args ?: Bundle()
            }
        }
    }

    init {
        layoutId = R.layout.entry_images_settings_complete
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Reads the hosting activity's intent, so this fragment expects to sit in an activity
        // started with "entryPhotoPath", as EntryImagesSettingsFragment.goComplete does.
        mPhotoPath = requireActivity().intent?.getStringExtra("entryPhotoPath")
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = EntryImagesSettingsCompleteBinding.inflate(inflater, container, false)
        return binding.root
    }


    //****************************************************************
    // view
    //****************************************************************

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // 読み込み失敗時に非表示にするためview保持
        val profImgView = binding.entryImageCompleteImageView

        binding.entryImageCompleteText1.text =HtmlCompat.fromHtml(getString(R.string.entry_image_complete_text_1), HtmlCompat.FROM_HTML_MODE_COMPACT)

        // fit() scales the image to the view's measured size before CircleTransformation crops it.
        // The callback is used only for the error case, which hides the view instead of leaving an
        // empty frame.
        Picasso.get()
                .load(File(mPhotoPath)).transform(CircleTransformation()).fit()
                .into(profImgView, object: Callback {
                    override fun onSuccess() {}
                    override fun onError(e: Exception) {
                        profImgView.visibility = View.GONE
                    }
                })


        // This button is the only way forward on this screen.
        binding.btnEntryImageComplete.setOnClickListener {
            goNext()
        }
    }

    //****************************************************************
    // resume処理
    //****************************************************************
    override fun onResumeInnerProcess() {
        // 処理なし
    }


    /**
     * 次の画面に遷移する
     */
    private fun goNext() {

        // Requires the fragment to be attached, since requireActivity throws otherwise.
        val activity = requireActivity()

        // 登録用プロフィール設定をクリア
        activity.getSharedPreferences(activity.getString(R.string.pref_entry_profile_key), Context.MODE_PRIVATE).edit()?.clear()?.apply()

        // 初回導線起動完了フラグ設定
        SpAppCommonApplication.isIntroPickUpComplete = true

        // 起動画面に遷移する
        val intent = Intent(activity, SpAppStartActivity::class.java)
        // Assigning flags replaces any existing ones. CLEAR_TASK together with NEW_TASK then
        // removes every activity in the current task, so SpAppStartActivity becomes its only
        // activity.
        intent.flags = Intent.FLAG_ACTIVITY_NO_ANIMATION
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        activity.startActivity(intent)
        // Passing 0, 0 turns off the transition animation. It matches FLAG_ACTIVITY_NO_ANIMATION
        // on the intent.
        activity.overridePendingTransition(0, 0)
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
