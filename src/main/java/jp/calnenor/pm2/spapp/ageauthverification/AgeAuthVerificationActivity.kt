/*
 * Runs a full-screen back-camera screen that shows a preview, focuses where the user taps, takes a
 * photo and hands the saved file and an upload value on to AgeAuthPreviewActivity. onCreate gets
 * the camera provider and a Preview, then bind() reads the intent, sizes the preview and the guide
 * frame from the window size, binds preview and capture to this lifecycle, and installs the
 * tap-to-focus listener. The screen size fields are shared: setScreenSize fills them,
 * setPreviewSize and isMinScreenSize read them, and the posted setFrameLayoutScreenSize later
 * overwrites them with the frame size. A flag blocks repeat captures until the save callback
 * returns.
 */
package jp.calnenor.pm2.spapp.ageauthverification

import android.app.AlertDialog
import android.content.Intent
import android.graphics.Insets
import android.graphics.Point
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.ViewTreeObserver
import android.view.WindowInsets
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.camera.core.CameraSelector
import androidx.camera.core.FocusMeteringAction
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.MeteringPointFactory
import androidx.camera.core.Preview
import androidx.camera.core.SurfaceOrientedMeteringPointFactory
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.core.content.ContextCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.databinding.BindingAdapter
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.FragmentActivity
import com.google.common.util.concurrent.ListenableFuture
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import jp.calnenor.pm2.spapp.R
import jp.calnenor.pm2.spapp.SpAppCommonApplication
import jp.calnenor.pm2.spapp.databinding.ActivityAgeAuthVerificationBinding
import kotlin.jvm.JvmStatic

class AgeAuthVerificationActivity : FragmentActivity() {

    //生年月日データバインディング
    lateinit var binding: ActivityAgeAuthVerificationBinding

    //カメラ関連プロパティ
    lateinit var cameraSelecter: CameraSelector
    /**
     * Stays null until the provider listener in startCamera runs, and takePhoto does nothing while
     * it is null.
     */
    var imageCapture: ImageCapture? = null
    /**
     * Created in startCamera; takePicture runs its save callbacks on this single thread, so they
     * run off the main thread.
     */
    private lateinit var imgCaptureExecutor: ExecutorService
    private lateinit var cameraProviderFuture: ListenableFuture<ProcessCameraProvider>
    lateinit var cameraProvider: ProcessCameraProvider
    lateinit var preview: Preview

    /**
     * Window size in pixels without the inset areas, until the posted setFrameLayoutScreenSize
     * replaces both values with the guide frame size.
     */
    private var screenWidth: Int = 0
    private var screenHeight: Int = 0

    /**
     * Read from the "upload_image_key" extra and passed on unchanged to the preview screen; it is
     * null if the extra is absent.
     */
    private var uploadUrl: String? = null

    // 撮影処理中の連打防止フラグ
    private var isEnableCaptureButton = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_age_auth_verification)
        binding.activity = this
        binding.lifecycleOwner = this

        //カメラ関連初期化
        cameraProviderFuture = ProcessCameraProvider.getInstance(this)
        // get() blocks the main thread until the provider is ready, so the listener added later in
        // startCamera fires on a future that has already completed.
        cameraProvider = cameraProviderFuture.get()
        preview = Preview.Builder().build()

        bind() // データバインド
    }

    // 生年月日撮影画面遷移時全画面表示(ナビゲーションバー非表示)
    override fun onStart() {
        super.onStart()
        hideSystemUI()
    }

    // ActivityのFlagがFocus状態になった時に発動
    // 上記ナビゲーションバー非表示が解除された時に再度非表示に戻す
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Hides the bars again each time the window regains focus, for example after a dialog
        // closes or after bars were swiped into view.
        if (hasFocus) {
            hideSystemUI()
        }
    }

    // データバインド
    private fun bind() {
        getAndSetIntent()

        // Only posts its work, so the frame resize runs after onCreate returns; setScreenSize must
        // fill the size fields before setPreviewSize and isMinScreenSize read them.
        setFrameLayoutRequestLayout()

        setScreenSize()
        setPreviewSize()
        setVisibleGuidline(isMinScreenSize())
        startCamera()
        doAutoFocus()
    }

    private fun getAndSetIntent() {
        // 生年月以上撮影画面でインテントを受け取る
        val intent = getIntent()
        uploadUrl = intent.getStringExtra("upload_image_key")
    }

    private fun setFrameLayoutRequestLayout() {
        // Posting defers the frame sizing until the view is attached and the current main-thread
        // work has finished.
        binding.activityAgeConfirmationCameraCaptureButton.post {
            setFrameLayoutScreenSize()
            binding.activityAgeConfirmationCameraFramelayout.requestLayout()
        }
    }

    // カメラ立ち上げ(カメラのプレビュー、イメージキャプチャ)
    // カメラデータ取得成功時:リスナー(イベント)を設置
    // カメラデータ取得成功時用のメインスレッドエグゼキューター(最適化したスレッド)を作成
    private fun startCamera() {
        imgCaptureExecutor = Executors.newSingleThreadExecutor()

        cameraSelecter = CameraSelector.DEFAULT_BACK_CAMERA

        // The main executor runs this on the UI thread, so it can touch the bound views; unbindAll
        // clears any earlier binding before the use cases are bound again.
        cameraProviderFuture.addListener({
            preview.setSurfaceProvider(
                binding.activityAgeConfirmationCameraPreviewView.surfaceProvider
            )
            imageCapture = ImageCapture.Builder()
                .setTargetRotation(display!!.rotation)
                .build()

            try {
                // Bind use cases to camera
                cameraProvider.unbindAll()
                cameraProvider.bindToLifecycle(
                    this, cameraSelecter, preview, imageCapture
                )
            } catch (exc: Exception) {
                Log.w(TAG, "Use case binding failed", exc)
                // The dialog's only button finishes the activity, so a failed binding ends this
                // screen.
                showCameraErrorDialog()
            }
        }, ContextCompat.getMainExecutor(this))
    }

    // カメラデータ取得に失敗した時に表示されるダイアログ表示
    private fun showCameraErrorDialog() {
        // Skips the dialog once the activity is destroyed, because a dialog cannot be shown on a
        // window that is gone.
        if (isDestroyed) return
        val builder = AlertDialog.Builder(this)
            .setMessage(R.string.dialog_age_auth_result_cancel_body)
            .setPositiveButton(R.string.dialog_age_auth_result_cancel_positive_button) { _, _ -> finish() }
        (builder.create()).show()
    }

    // カメラ自動フォーカス
    private fun doAutoFocus() {
        val previewView = binding.activityAgeConfirmationCameraPreviewView
        // The listener is installed only once the preview has a non-zero size, so the width and
        // height given to the metering factory are real.
        previewView.afterMeasured {
            binding.activityAgeConfirmationCameraPreviewView.setOnTouchListener(object : View.OnTouchListener {
                override fun onTouch(view: View, event: MotionEvent): Boolean {
                    when (event.action) {
                        // Returning true for the down event is what lets the view receive the
                        // matching up event.
                        MotionEvent.ACTION_DOWN -> return true
                        MotionEvent.ACTION_UP -> {
                            // Maps touch coordinates to a normalized point on the preview; a tap
                            // at (360, 240) on a 720x480 preview gives the centre point (0.5,
                            // 0.5).
                            val meteringPointFactory: MeteringPointFactory =
                                SurfaceOrientedMeteringPointFactory(
                                    binding.activityAgeConfirmationCameraPreviewView.width.toFloat(),
                                    binding.activityAgeConfirmationCameraPreviewView.height.toFloat(),
                                )
                            val autoFocusPoint = meteringPointFactory.createPoint(event.x, event.y)

                            try {
                                // Binding again with the same owner, selector and use cases yields
                                // the Camera handle whose CameraControl starts the focus.
                                val camera =
                                    cameraProvider.bindToLifecycle(
                                        this@AgeAuthVerificationActivity, // lifecycleOwner
                                        cameraSelecter, preview, imageCapture
                                    )

                                camera.cameraControl.startFocusAndMetering(
                                    FocusMeteringAction.Builder(
                                        autoFocusPoint, FocusMeteringAction.FLAG_AF
                                    ).apply {
                                        // Keeps the focus locked on the tapped point instead of
                                        // letting it cancel after the default timeout.
                                        disableAutoCancel()
                                    }.build()
                                )
                            } catch (e: Exception) {
                                Log.w(TAG, "AutoFoucusERORR: cannot access camera", e)
                                showCameraErrorDialog()
                            }
                            return true
                        }
                        else -> return false
                    }
                }
            })
        }
    }

    // Viewのエクステンション
    // Viewの幅・高さ計測後に実行する
    private fun View.afterMeasured(block: () -> Unit) {
        // Runs the block at once if the view is already measured; otherwise the layout listener
        // waits for a pass with a non-zero size and removes itself first, so the block runs only
        // once.
        if (measuredWidth > 0 && measuredHeight > 0) {
            block()
        } else {
            viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    if (measuredWidth > 0 && measuredHeight > 0) {
                        viewTreeObserver.removeOnGlobalLayoutListener(this)
                        block()
                    }
                }
            })
        }
    }

    private fun takePhoto() {
        // Cleared first so that taps during a capture are ignored by onCaptureClickListener; the
        // save callbacks set it back.
        isEnableCaptureButton = false

        // imageCapture初期化済みの時のみ処理を行う
        imageCapture?.let { imageCapture ->
            // Create time stamped file name.
            val name = SimpleDateFormat("yyyyMMdd_HHmmssSSS")
                .format(Date())

            // Saved in the app's external Pictures directory as dw_pic_ plus a yyyyMMdd_HHmmssSSS
            // timestamp, so captures within the same millisecond would share a name.
            val outputFile = File(
                SpAppCommonApplication.context
                    .getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                "dw_pic_" + name + ".png"
            )

            // Create output options object which contains file
            val outputOptions = ImageCapture.OutputFileOptions.Builder(outputFile).build()

            // Set up image capture listener, which is triggered after photo has
            // been taken
            imageCapture.takePicture(
                outputOptions, imgCaptureExecutor,
                object : ImageCapture.OnImageSavedCallback {
                    // Runs on imgCaptureExecutor, so the dialog is moved to the UI thread with
                    // runOnUiThread.
                    override fun onError(exc: ImageCaptureException) {
                        Log.w(TAG, "Image file creation error:", exc)
                        runOnUiThread { showCameraErrorDialog() }
                        isEnableCaptureButton = true
                    }

                    override fun onImageSaved(output: ImageCapture.OutputFileResults) {
                        // Uses the same File given to OutputFileOptions and does not read
                        // output.savedUri.
                        goPreviewScreen(outputFile)

                        isEnableCaptureButton = true
                    }
                })
        }
    }

    /**
     * 生年月日プレビュー画面に遷移する
     */
    private fun goPreviewScreen(outputFile: File) {
        // プレビュー画面遷移
        val intent = Intent(application, jp.calnenor.pm2.spapp.ageauthverification.AgeAuthPreviewActivity::class.java)

        // Forwards uploadUrl under the same key that this screen read it from.
        intent.putExtra("upload_image_key", uploadUrl)

        //Intentで遷移先Activityに渡すImageUri
        Log.d(TAG, "" + Uri.fromFile(outputFile))
        val saveUri = Uri.fromFile(outputFile)
        intent.putExtra(MediaStore.EXTRA_OUTPUT, saveUri);

        startActivity(intent)
        // Finishing removes this camera screen from the back stack after the hand-off.
        finish()
    }

    /** 設置最小ガイドライン表示 */
    private fun isMinScreenSize(): Boolean {
        // Compares raw pixel sizes: 2200x1080 gives true, while 800x1280 gives false because the
        // width is under 960.
        return screenWidth >= 960 && screenHeight >= 500
    }

    /**
     * ガイドライン・スイッチボタン
     * @param visibleFlg: true=表示 / false=非表示
     */
    private fun setVisibleGuidline(visibleFlg : Boolean) {
        // One value sets both the guideline and its switch; the switch later toggles only
        // guidlineVisibleFlgs.
        binding.guidlineVisibleFlgs = visibleFlg
        binding.switchVisibleFlg = visibleFlg
    }

    // スクリーンサイズを取得する
    private fun setScreenSize() {
        // スマートフォン画面サイズ取得
        var windowManager = getWindowManager()
        // Each call works out the metrics again, once for x and once for y.
        screenWidth = windowManager.currentWindowMetricsPointCompat().x
        screenHeight = windowManager.currentWindowMetricsPointCompat().y
    }

    // Screen Size Getter
    fun WindowManager.currentWindowMetricsPointCompat(): Point {
        val point: Point
        // On API 30 and above, the larger of the navigation-bar and cutout insets on each side is
        // taken off the window bounds; bounds of 2400x1080 with 120 px on the right and an 80 px
        // cutout on the left give a width of 2200. Older versions use Display.getSize.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val windowInsets = currentWindowMetrics.windowInsets
            var insets = windowInsets.getInsets(WindowInsets.Type.navigationBars())
            val displayCutout = windowInsets.displayCutout
            if (displayCutout != null) {
                insets = Insets.max(
                    insets,
                    Insets.of(
                        displayCutout.safeInsetLeft,
                        displayCutout.safeInsetTop,
                        displayCutout.safeInsetRight,
                        displayCutout.safeInsetBottom
                    )
                )
            }
            val insetsWidth = insets.right + insets.left
            val insetsHeight = insets.top + insets.bottom
            point = Point(
                currentWindowMetrics.bounds.width() - insetsWidth,
                currentWindowMetrics.bounds.height() - insetsHeight
            )
        } else {
            point = Point()
            @Suppress("DEPRECATION")
            defaultDisplay.getSize(point)
        }
        return point
    }

    // プレビュー画面サイズセッター
    private fun setPreviewSize() {
        val previewPercent = PREVIEW_SCREEN_SIZE
        // Only the width is set, at 70% of the screen width, so 2200 becomes 1540; the height is
        // left to the layout.
        binding.activityAgeConfirmationCameraPreviewView.layoutParams.width =
            (screenWidth * previewPercent).toInt()
    }
    // カメラキャプチャボタンクリックイベント
    fun onCaptureClickListener() {
        if (isEnableCaptureButton) {
            takePhoto()
        }
    }

    // ガイドライン表示切替スイッチボタンクリックイベント
    fun onSwitchButtonClickListener() {
        // A null value counts as false, so the first toggle shows the guideline.
        binding.guidlineVisibleFlgs = binding.guidlineVisibleFlgs != true
    }

    // フレームレイアウトサイズセッター
    private fun setFrameLayoutScreenSize() {

        val previewPercent = PREVIEW_FRAME_BORDER_SCREEN_SIZE
        // Overwrites the shared fields. For a width of 2200 this gives 1320, and the height
        // becomes 1320*21/34, which is 815 after integer division.
        screenWidth = (screenWidth * previewPercent).toInt()

        //34:21サイズ変換比
        screenHeight = (screenWidth * 21) / 34

        // These bound values reach the FrameLayout through the width and height binding adapter
        // below.
        binding.width = screenWidth
        binding.height = screenHeight
    }

    // 状態バー・ナビゲーションバー非表示
    private fun hideSystemUI() {
        // Lets content draw behind the bars, hides them, and lets a swipe show them only for a
        // short time.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        WindowInsetsControllerCompat(window, binding.root).let { controller ->
            controller.hide(WindowInsetsCompat.Type.statusBars()
                    or WindowInsetsCompat.Type.navigationBars()
                    or WindowInsetsCompat.Type.tappableElement())
            controller.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        }
    }

    //カメラガイドライン 高さ幅セッター
    object FrameLayoutViewBindingAdapters {

        /**
         * Runs only when both attributes are bound and both are non-null; it changes layoutParams
         * in place and relies on the requestLayout call in setFrameLayoutRequestLayout to apply
         * them.
         */
        @JvmStatic
        @BindingAdapter("width","height", requireAll = true)
        fun FrameLayout.setLayoutParams(width : Int?, height : Int?) {
            if (width != null &&
                height != null) {
                this.layoutParams.width = width
                this.layoutParams.height = height
                findViewById<FrameLayout>(R.id.activityAgeConfirmationCamera_framelayout).invalidate()
            }
        }
    }

    /**
     * The two fractions are shares of the screen width, used by setPreviewSize and by
     * setFrameLayoutScreenSize.
     */
    companion object {
        //ログ用タグ
        internal const val TAG = "AgeAuthVerificationActivity"
        /** プレビュー画面に対するプレビュー画像のサイズ */
        private const val PREVIEW_SCREEN_SIZE = 0.7

        /** プレビューガイドライン画像のサイズ */
        private const val PREVIEW_FRAME_BORDER_SCREEN_SIZE = 0.6
    }
}
