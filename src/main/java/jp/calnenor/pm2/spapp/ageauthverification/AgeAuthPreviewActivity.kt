/*
 * Shows a captured age-verification photo and, on completion, runs a two-step ApiCallSupporter
 * chain: shrink the image if it exceeds the size limit, then upload it to the URL passed in the
 * Intent. Each step's tag doubles as the key of the Bundle it attaches, so onFinish reads the
 * upload response code and onCancel reads the compression-failure flag. uploadImage starts as the
 * original imageFile and is replaced by the compressed destinationFile when compression runs; the
 * upload step sends whichever it holds. Results end in a completion dialog that closes the screen,
 * or an error dialog where a 403 leads to the identification web page.
 */
package jp.calnenor.pm2.spapp.ageauthverification

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.util.Log
import androidx.core.content.FileProvider
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.FragmentActivity
import java.io.File
import java.util.ArrayList
import jp.calnenor.pm2.spapp.R
import jp.calnenor.pm2.spapp.SpAppCommonApplication
import jp.calnenor.pm2.spapp.apis.AgaloveUrls
import jp.calnenor.pm2.spapp.apis.support.ApiCallSupporter
import jp.calnenor.pm2.spapp.common.WebviewModalActivity
import jp.calnenor.pm2.spapp.customview.LemonProgressDialog
import jp.calnenor.pm2.spapp.customview.dialog.SimpleDialogLifecycleWrapper
import jp.calnenor.pm2.spapp.databinding.ActivityAgeAuthPrevieBinding
import jp.calnenor.pm2.spapp.repro.ReproHelper
import jp.calnenor.pm2.spapp.util.CommonUtility

class AgeAuthPreviewActivity : FragmentActivity() {
    companion object {
        private val TAG = AgeAuthPreviewActivity::class.java.simpleName
    }

    private lateinit var binding: ActivityAgeAuthPrevieBinding
    private var uploadUrl: String? = null
    private var fileUri: Uri? = null
    private lateinit var imageFile: File
    private lateinit var uploadImage: File
    private lateinit var destinationFile: File
    /**
     * Public and reassignable; every size check, compression and upload goes through this
     * instance.
     */
    var ageAuthRepository: AgeAuthRepository = AgeAuthRepository()

    /*---------------------------------------------------------------------------------------------
        オーバーライドメソッド
     --------------------------------------------------------------------------------------------*/

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = DataBindingUtil.setContentView(this, R.layout.activity_age_auth_previe)
        // Exposes this activity to the layout's binding expressions.
        binding.setActivity(this)
        binding.lifecycleOwner = this

        // Must follow the binding setup, because setAuthImage writes to binding.
        bind()
    }

    override fun onResume() {
        super.onResume()
        ReproHelper.track("【画面】年齢確認③_写真補正")
    }

    /*---------------------------------------------------------------------------------------------
        プライベートメソッド
     --------------------------------------------------------------------------------------------*/

    /**
     * 遷移時に渡されたExtraをセットする
     */
    private fun getAndSetIntent() {
        intent.apply {
            fileUri = getParcelableExtra(MediaStore.EXTRA_OUTPUT)
            uploadUrl = getStringExtra(AgeAuthConst.UPLOAD_IMAGE_KEY)
        }
        if (fileUri != null) {
            // Treats the URI's path as a local file path.
            imageFile = File("${fileUri?.path}")
        }
        // imageFile is lateinit, so this read needs the EXTRA_OUTPUT extra to have been present.
        uploadImage = imageFile
    }

    private fun bind() {
        getAndSetIntent()
        setAuthImage()
    }

    // 撮影した画像をセットする
    private fun setAuthImage() {
        binding.ageAuthImage.setImageURI(fileUri)
    }

    // 写真送信時に画像圧縮・画像送信をコールバック形式で行う
    fun onCompletionButton() {
        // A fresh dialog and supporter are created per call, so each tap runs its own chain.
        val progressDialog = LemonProgressDialog(this@AgeAuthPreviewActivity)
        runOnUiThread {
            progressDialog.show()
        }

        val apiCallSupporter = ApiCallSupporter()
        apiCallSupporter.setApiCallSupporterListener(object : ApiCallSupporter.ApiCallSupporterListener {
            override fun onFinish() {
                //画面を閉じていたらすぐ抜ける
                if(isDestroyed){
                    return
                }

                this@AgeAuthPreviewActivity.runOnUiThread {
                    progressDialog.dismiss()
                }

                val sendImageData = apiCallSupporter.getData(AgeAuthConst.CHECK_SEND_IMAGE_CALL_KEY)
                // Bundle.getInt yields 0 when the key is absent, so the 0 branch also covers an
                // upload step that stored no code.
                when (sendImageData.getInt(AgeAuthConst.RESPONSE_CODE_KEY)) {
                    200 -> {
                        onSuccess()
                    }
                    403 -> {
                        // タイムアウトエラー状態
                        val message = getString(R.string.dialog_age_auth_preview_403_error_body)
                        showErrorDialog("", message, AgeAuthConst.ErrorType.TIME_ERROR)
                    }
                    0 -> {
                        // レスポンスコードが取得できなかった場合
                        val message = getString(R.string.dialog_age_auth_preview_other_error_title)
                        showErrorDialog("", message, AgeAuthConst.ErrorType.OTHER_ERROR)
                    }
                    else -> {
                        //その他のステータスコードが返ってきた場合の処理
                        val message = getString(R.string.dialog_age_auth_preview_other_error_title) + "\n" + sendImageData.getInt(AgeAuthConst.RESPONSE_CODE_KEY)
                        showErrorDialog("", message, AgeAuthConst.ErrorType.OTHER_ERROR)
                    }
                }
            }

            override fun onCancel(tag: String) {
                //画面を閉じていたらすぐ抜ける
                if(isDestroyed){
                    return
                }

                this@AgeAuthPreviewActivity.runOnUiThread {
                    progressDialog.dismiss()
                }

                // Only the compression flag is handled here; a cancel without it just dismisses
                // the progress dialog.
                val imageData = apiCallSupporter.getData(AgeAuthConst.CHECK_COMPRESS_IMAGE_CALL_KEY)
                if (imageData.getBoolean(AgeAuthConst.IS_COMPRESS_ERROR_KEY)) {
                    // 画像サイズ超過エラー状態で次の処理に進ませない
                    val message = getString(R.string.dialog_age_auth_preview_image_limit_over_error_body)
                    showErrorDialog("", message, AgeAuthConst.ErrorType.IMAGE_LIMITS_OVER_ERROR)
                }
            }
        })

        // Steps are registered compress first, then send; each step advances the chain with next()
        // or stops it with cancel().
        apiCallSupporter.add( { doCompressImage(apiCallSupporter) }, AgeAuthConst.CHECK_COMPRESS_IMAGE_CALL_KEY)
        apiCallSupporter.add( { sendAgeAuthImage(apiCallSupporter) }, AgeAuthConst.CHECK_SEND_IMAGE_CALL_KEY)
        apiCallSupporter.start()
    }

    // 画像圧縮処理開始（画像圧縮メソッドコール）
    private fun doCompressImage(apiCallSupporter: ApiCallSupporter){
        // isMaxImageSize returning true means the file is over the limit and must be shrunk.
        if(ageAuthRepository.isMaxImageSize(imageFile)) {
            //　送信画像がMAX以上の場合下記処理をする
            compressImage(apiCallSupporter)
            apiCallSupporter.next()
        } else{
            //　送信画像がMAX以内の場合、画像圧縮処理を行わず次の処理へ行く
            apiCallSupporter.next()
        }
    }

    // 画像圧縮処理
    private fun compressImage(apiCallSupporter: ApiCallSupporter) {
        // One destination file is reused for every quality attempt, each overwriting the previous
        // result.
        destinationFile = getDestinationFileForImage(this)

        // 圧縮品質を順に試して画像圧縮を行う
        for (i in CompressFileUtils.COMPRESS_QUALITY.indices) {
            try {
                // 画像圧縮処理を行い、圧縮後の画像をuploadImageにする。
                ageAuthRepository.compressImage(
                    imageFile, destinationFile,
                    CompressFileUtils.COMPRESS_QUALITY[i]
                )
                // Set before the size check, so even an oversized attempt becomes the upload
                // candidate.
                uploadImage = destinationFile
            } catch (e: Exception) {
                Log.v(TAG, "Compress Error: $e")
                // No flag is stored here; control returns to doCompressImage, which advances to
                // the upload with uploadImage as it stands.
                return
            }
            // 画像圧縮後の画像サイズがMAX以内か確認
            if(!ageAuthRepository.isMaxImageSize(destinationFile)) {
                //　画像サイズがMAX以内の場合下記処理をする
                return
            }
        }

        //　全ての圧縮品質でも画像サイズがMAX以上の場合下記処理をする
        val data = Bundle()
        data.putBoolean(AgeAuthConst.IS_COMPRESS_ERROR_KEY, true)
        // The current tag is the compression step's tag, which is exactly the key onCancel reads
        // the flag from.
        apiCallSupporter.addData(apiCallSupporter.getCurrentTag(), data)
        apiCallSupporter.cancel()
    }

    // アプリが持っているローカルの内部ストレージに書き込む（書き込み権限が無くてもOK）
    private fun getBaseFilePath(context: Context): File {
        // App-private cache storage needs no storage permission, and the system may clear it.
        return context.cacheDir
    }

    // 圧縮後の画像を保存するフォルダとファイルを作成
    private fun getDestinationFileForImage(context: Context): File {
        val destinationFolder = File(getBaseFilePath(context), "CompressedImages")

        if (!destinationFolder.exists()) {
            // mkdir creates a single level, which is enough because cacheDir already exists.
            destinationFolder.mkdir()
        }
        val destinationFile =
            File(destinationFolder, CompressFileUtils.getFileNameAfterCompression())
        // createNewFile runs only when the file is missing; an existing file of the same name is
        // reused and overwritten by compression.
        if (!destinationFile.exists()) {
            destinationFile.createNewFile()
        }
        return destinationFile
    }

    // 画像送信処理
    private fun sendAgeAuthImage(apiCallSupporter: ApiCallSupporter) {
        // Without an upload URL the step is skipped, so onFinish sees no response code from it.
        if (uploadUrl != null) {
            ageAuthRepository.startSendImageProcess(uploadImage, uploadUrl!!, apiCallSupporter)
        } else {
            //送信せず次の処理へ進む
            apiCallSupporter.next()
        }
    }

    // 成功時
    private fun onSuccess() {
        // The dialog cannot be cancelled, so the only way out is the button, which closes this
        // screen.
        AlertDialog.Builder(this)
            .setMessage(R.string.dialog_age_auth_complete_body)
            .setCancelable(false)
            .setPositiveButton(R.string.dialog_age_auth_complete_positive_button) { _, _ ->
                finish()
            }
            .create()
            .show()
    }

    private fun goAgeAuthTopPage() {
        // 年齢確認トップページをwebviewで開く
        val intent = Intent(this, WebviewModalActivity::class.java)
        intent.putExtra("tabNo", "1")

        val pref = getSharedPreferences(
            getString(R.string.pref_key),
            Context.MODE_PRIVATE
        )

        val webviewtitle = getString(R.string.title_authen_age)
        // The stored secret id is sent as the login query parameter of the page URL.
        val secretId = pref.getString(getString(R.string.secret_id_key), "")
        // The result has the form base URL + "?before=1&app=on&cam=1&login=" + the secret id,
        // before the extra scheme parameter is added.
        var webviewurl = AgaloveUrls.identificationURL.getWEB() + "?before=1&app=on&cam=1&login=$secretId"
        webviewurl = CommonUtility.addSwitchUrlSchemeReqParam(webviewurl)
        intent.putExtra("webviewtitle", webviewtitle)
        intent.putExtra("webviewurl", webviewurl)
        // Asks for the activities above the target to be cleared when the web page opens.
        intent.flags =
            Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK
        startActivity(intent)
    }

    // エラーダイアログ
    private fun showErrorDialog(title: String, message: String, errorType: AgeAuthConst.ErrorType) {
        val builder = AlertDialog.Builder(this)
        builder.setTitle(title)
        builder.setMessage(message)
        // Non-cancellable, so the OK button is the only way to dismiss it; for every type except
        // TIME_ERROR that simply leaves the user on this screen to try again.
        builder.setCancelable(false)

        //OKボタンのみ（TIME_ERRORの場合は年齢確認トップへ遷移する）
        builder.setPositiveButton(android.R.string.ok) { _, _ ->
            when (errorType) {
                AgeAuthConst.ErrorType.TIME_ERROR -> goAgeAuthTopPage()
                else -> {}
            }
        }

        SimpleDialogLifecycleWrapper.show(this, builder.create())
    }

    // Email送信を出来るメソッド
    private fun sendEmail(file1: File, file2: File) {
        val uris = ArrayList<Uri>()
        val TO = arrayOf("")
        // Both files are turned into content URIs under the same FileProvider authority so another
        // app can receive them.
        val uri1 = FileProvider.getUriForFile(SpAppCommonApplication.context, "jp.calnenor.pm2.spapp.fileprovider001", file1)
        val uri2 = FileProvider.getUriForFile(SpAppCommonApplication.context, "jp.calnenor.pm2.spapp.fileprovider001", file2)
        Log.d(TAG, "originalImageFileSize:${CompressFileUtils.getFolderSizeLabel(file1)}")
        Log.d(TAG, "compressImageFileSize${ CompressFileUtils.getFolderSizeLabel(file2)}")
        val emailIntent = Intent(Intent.ACTION_SEND_MULTIPLE)
        // FLAG_GRANT_READ_URI_PERMISSION lets the receiving app read the attached content URIs.
        emailIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION
        emailIntent.putExtra(Intent.EXTRA_EMAIL, TO)

        //リストにUriの値を付与する
        uris.add(uri1)
        uris.add(uri2)

        // ACTION_SEND_MULTIPLE takes its attachments as a list under EXTRA_STREAM, here the
        // original and the compressed image.
        emailIntent.putExtra(Intent.EXTRA_STREAM,uris)
        emailIntent.setType("image/*")
        startActivity(Intent.createChooser(emailIntent, "シェア"))
    }
}
