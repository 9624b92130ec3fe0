/*
 * Gets an image from the camera or a gallery picker, turns it upright from its Exif orientation
 * and rewrites it as PNG, then can pass it to a square crop activity and shrink the crop to at
 * most 1440 pixels wide. The final file or an error goes to a listener. The caller starts a flow
 * with takeFromCamera or takeFromImagePicker and must forward its onActivityResult here, which
 * chains the steps by request code: capture or pick, then EditExifTask, then crop, then
 * ResizeTask. Instance fields carry the output files, the crop flag and the caller's Bundle
 * between these steps, and the save and restore hooks keep them across a recreation.
 */
package jp.calnenor.pm2.spapp.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Display;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import jp.calnenor.pm2.spapp.R;
import jp.calnenor.pm2.spapp.customview.LemonProgressDialog;

/**
 * カメラ・ギャラリーから取得したり、リサイズやExifの編集等を行うHelperクラス
 */
public class TakeImageHelper {

    /**
     * Request codes given to startActivityForResult; onActivityResult uses them to tell which step
     * has returned, so the caller must forward requestCode unchanged.
     */
    private static final int REQUEST_CAMERA = 100;
    private static final int REQUEST_PICKER = 200;
    private static final int REQUEST_CROP = 300;

    /**
     * Static, so one flag is shared by every helper instance; each constructor resets it to false,
     * a launch sets it true, and the end or failure of a flow sets it false.
     */
    public static boolean RunningTakeImage = false;

    /**
     * 画像のリサイズ幅を定義
     */
    private static final int MAX_IMAGE_SIZE = 1440;

    /**
     * Per-flow state set when a flow starts and read by the later result steps: out is the working
     * file, outCrop the crop target (assigned only when needCrop is true), and data goes back to
     * the listener as given.
     */
    private boolean needCrop;
    private Bundle data;
    private File out, outCrop;

    // 呼び出し元の Activity / Fragment は WeakReference で保持する
    private WeakReference<Activity> mContext;
    /**
     * Set only by the Fragment constructor; when useFragment is true, activities are started from
     * the fragment, so their results arrive in the fragment's onActivityResult.
     */
    private WeakReference<Fragment> mFragment;
    private final boolean useFragment;

    /**
     * コンストラクタ
     * @param context Activityから生成した場合、そのActivityを引数に指定
     */
    public TakeImageHelper(Activity context) {
        mContext = new WeakReference<>(context);
        useFragment = false;
        RunningTakeImage = false;
    }

    /**
     * コンストラクタ
     * @param context Fragmentから生成した場合、そのFragmentを引数に指定
     */
    public TakeImageHelper(Fragment context) {
        mFragment = new WeakReference<>(context);
        // The activity is read once here, so the fragment must already be attached; with a null
        // activity every launching method returns without doing anything.
        mContext = new WeakReference<>(context.getActivity());
        useFragment = true;
        RunningTakeImage = false;
    }

    /**
     * 画面回転等で、入力中のデータをrestoreする際にactivity#onCreateから呼び出すメソッド
     * @param savedInstanceState activity#onCreateの引数のままのもの
     */
    public void onCreateInCalledActivity(Bundle savedInstanceState) {
        restoreData(savedInstanceState);
    }

    /**
     * 画面回転等によるrecreateさせる時のapp状態保存でも、ヘルパー内の入力状態を保存
     * @param outState activity#onSaveInstanceStateの引数のままのもの
     */
    public void onSaveInstanceStateInCalledActivity(Bundle outState) {
        // All state goes in one nested Bundle under image_helper_data; file paths are stored only
        // when set, and restoreData reads back the same keys.
        Bundle helperData = new Bundle();
        helperData.putBoolean("need_crop", needCrop);
        helperData.putBundle("original_data", data);
        if (out != null) { helperData.putString("out", out.getPath()); }
        if (outCrop != null) { helperData.putString("out_crop", outCrop.getPath()); }
        helperData.putBoolean("runningTakeImage", RunningTakeImage);
        outState.putBundle("image_helper_data", helperData);
    }

    /**
     * 画面回転でrecreateされた場合に、再度設定を復元する
     * @param savedInstanceState Activity側から渡されたBundle
     */
    private void restoreData(Bundle savedInstanceState) {
        // These checks leave the fields untouched on a first onCreate, where the state is null,
        // and on a saved state that holds no helper data.
        if (savedInstanceState == null) { return; }
        Bundle helperData = savedInstanceState.getBundle("image_helper_data");
        if (helperData == null) { return; }
        this.needCrop = helperData.getBoolean("need_crop");
        this.data = helperData.getBundle("original_data");
        // A missing path reads as an empty string, so out and outCrop keep their current values
        // unless a path was saved.
        String out = helperData.getString("out", "");
        if (!TextUtils.isEmpty(out)) { this.out = new File(out); }
        String outCrop = helperData.getString("out_crop", "");
        if (!TextUtils.isEmpty(outCrop)) { this.outCrop = new File(outCrop); }
        RunningTakeImage = helperData.getBoolean("runningTakeImage", false);
    }

    /**
     * カメラを起動して写真を取得する
     * @param needCrop Cropが必要かどうか（trimmingするかどうか）
     * @param data 任意のデータ 完了時に同じ状態に復元したい情報
     */
    public void takeFromCamera(boolean needCrop, Bundle data) {
        Activity context = this.mContext.get();
        if (context == null) { return; }
        this.needCrop = needCrop;
        this.data = data;
        // Each flow gets a new timestamped PNG path; the crop target is that same path with _crop
        // appended.
        this.out = getOutPngFile(context);
        if (needCrop) { this.outCrop = new File(this.out.getPath() + "_crop"); }

        Uri fileUri = Uri.fromFile(out);
        Intent takePhotoIntent = new Intent();
        takePhotoIntent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        // The flag is set and the camera started only when some app handles the capture intent;
        // otherwise nothing launches and no listener method is called.
        if (takePhotoIntent.resolveActivity(context.getPackageManager()) != null) {
            RunningTakeImage = true;
            // The camera app gets a FileProvider content URI for out, with the authority taken
            // from the app_file_provider string; the fromFile and getPath round trip gives back
            // out's own path.
            takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(context, context.getString(R.string.app_file_provider), new File(fileUri.getPath())));
            if (useFragment) {
                NullCheckUtils.runIfNotNull(this.mFragment.get(), fragment -> fragment.startActivityForResult(takePhotoIntent, REQUEST_CAMERA));
            } else {
                context.startActivityForResult(takePhotoIntent, REQUEST_CAMERA);
            }
        }
    }

    /**
     * ギャラリーを起動して画像を選択させて取得する
     * @param needCrop Cropが必要かどうか（trimmingするかどうか）
     * @param data 任意のデータ 完了時に同じ状態に復元したい情報
     */
    public void takeFromImagePicker(boolean needCrop, Bundle data) {
        Activity context = this.mContext.get();
        if (context == null) { return; }
        // Here the flag is set before launching, and no handler is resolved first.
        RunningTakeImage = true;
        this.needCrop = needCrop;
        this.data = data;
        this.out = getOutPngFile(context);
        if (needCrop) { this.outCrop = new File(this.out.getPath() + "_crop"); }

        Intent takePickerIntent = new Intent(Intent.ACTION_PICK);
        takePickerIntent.setType("image/*");
        if (useFragment) {
            NullCheckUtils.runIfNotNull(this.mFragment.get(), fragment -> fragment.startActivityForResult(takePickerIntent, REQUEST_PICKER));
        } else {
            context.startActivityForResult(takePickerIntent, REQUEST_PICKER);
        }
    }

    /**
     * 取得した画像をcropアプリで正方形にトリミングして出力する
     * @param fileUri  can be generated by Uri.fromFile.
     */
    public void startCrop(@NonNull Uri fileUri){
        // Needs outCrop to be set, which happens only when the flow was started with needCrop
        // true; the result comes back under REQUEST_CROP.
        Activity context = this.mContext.get();
        if (context == null) { return; }
        // Screen width in pixels, used below for both output dimensions.
        Display defaultDisplay = context.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        defaultDisplay.getSize(size);
        Intent intent = new Intent("com.android.camera.action.CROP");

        // output
        Uri out = FileProvider.getUriForFile(context, context.getString(R.string.app_file_provider), this.outCrop);
        // The crop app writes its result into outCrop through this content URI.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, out);

        // crop を処理するアプリに入出力ファイルの Uri 権限を付与する
        Uri realPathUri = FileProvider.getUriForFile(context, context.getString(R.string.app_file_provider), new File(fileUri.getPath()));
        // The input is the file passed in, also shared through FileProvider; the flags give access
        // to whichever activity receives the intent.
        intent.setDataAndType(realPathUri, "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        // Each app that can handle the crop action also gets explicit read and write grants on
        // both URIs, because the output URI travels as an extra and the intent flags cover only
        // the intent data.
        List<ResolveInfo> resInfoList = context.getPackageManager().queryIntentActivities(
                intent, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo resolveInfo : resInfoList) {
            String packageName = resolveInfo.activityInfo.packageName;
            context.grantUriPermission(packageName, out, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.grantUriPermission(packageName, realPathUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }

        // settings image quality etc..
        intent.putExtra("aspectX", 1);
        // A 1:1 aspect with outputX equal to outputY asks for a square; on a screen 1080 pixels
        // wide the requested output is a 1080 by 1080 PNG.
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", size.x);
        intent.putExtra("outputY", size.x); //正方形にするため x で指定
        intent.putExtra("scale", true);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.name());
        intent.putExtra("crop", "true");

        // start request
        try {
            // If no crop activity exists, the catch ends the flow through onError, which deletes
            // both working files.
            if (useFragment) {
                NullCheckUtils.runIfNotNull(this.mFragment.get(), fragment -> fragment.startActivityForResult(intent, REQUEST_CROP));
            } else {
                context.startActivityForResult(intent, REQUEST_CROP);
            }
        } catch (ActivityNotFoundException e) {
            RunningTakeImage = false;
            onError();
        }
    }

    /**
     * callerから呼び出して、このヘルパー内でhandlingするのか判定する
     * @param requestCode request時と同じもの
     * @param resultCode request時と同じもの
     * @param data request時と同じもの
     * @return 処理済みの場合はtrue, 未処理の場合false
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each of the three request codes is consumed and returns true even on cancel; any other
        // code returns false so the caller handles it.
        if (requestCode == REQUEST_CAMERA) {
            if (resultCode == Activity.RESULT_OK) {
                Activity context = this.mContext.get();
                // If the activity is gone, the flow is dropped: the flag is cleared, but no
                // listener method runs.
                if (context == null) { RunningTakeImage = false; return true; }
                LemonProgressDialog lpd = new LemonProgressDialog(context);
                lpd.show();
                // The progress dialog stays up while the Exif task runs; its callback stores the
                // returned file, then either goes on to the crop step or reports success.
                requestEditExif(out, file -> {
                    lpd.dismiss();
                    this.out = file;
                    if (needCrop) {
                        startCrop(Uri.fromFile(this.out));
                    } else {
                        RunningTakeImage = false;
                        onSuccess();
                    }
                });
            } else {
                RunningTakeImage = false;
                onError();
            }
            return true;
        }
        if (requestCode == REQUEST_PICKER) {
            if (resultCode == Activity.RESULT_OK) {
                Activity context = this.mContext.get();
                if (context == null) { RunningTakeImage = false; return true; }
                // ReadDataFromUriTask gets the picked URI and is told to output to out; on success
                // that file goes through the same Exif and crop steps as a camera shot.
                Uri uri = data.getData();
                LemonProgressDialog lpd = new LemonProgressDialog(context);
                lpd.show();
                ReadDataFromUriTask task = new ReadDataFromUriTask(uri, context, (isSuccess, bytes) -> {
                    if (isSuccess) {
                        requestEditExif(out, file -> {
                            lpd.dismiss();
                            this.out = file;
                            if (needCrop) {
                                startCrop(Uri.fromFile(this.out));
                            } else {
                                RunningTakeImage = false;
                                onSuccess();
                            }
                        });
                    } else {
                        RunningTakeImage = false;
                        lpd.dismiss();
                        onError();
                    }
                });
                task.outputToFile(out);
                task.execute();
            } else {
                RunningTakeImage = false;
                onError();
            }
            return true;
        }
        if (requestCode == REQUEST_CROP) {
            // The flag is cleared as soon as the crop result arrives, so it is already false while
            // ResizeTask runs.
            RunningTakeImage = false;
            if (resultCode == Activity.RESULT_OK) {
                // On success, resizeIfNeeded calls onSuccess only after its background task
                // finishes.
                resizeIfNeeded();
            } else {
                onError();
            }
            return true;
        }
        return false;
    }

    /**
     * With no listener set, results are still processed, and files are still deleted on error, but
     * nothing is told.
     */
    private TakeImageHelperListener listener;
    public void setTakeImageHelperListener(TakeImageHelperListener listener) {
        this.listener = listener;
    }

    /**
     * Delivers out, which after a crop is the cropped file, together with the caller's Bundle.
     */
    private void onSuccess() {
        if (this.listener != null) {
            this.listener.onSuccess(this.out, this.data);
        }
    }
    private void onError() {
        // Both working files are removed before notifying, so on error the listener gets only the
        // original Bundle.
        if (this.out != null) { this.out.delete(); }
        if (this.outCrop != null) { this.outCrop.delete(); }
        if (this.listener != null) {
            this.listener.onError(this.data);
        }
    }

    /**
     * 保存時、1440×1440サイズ を超える画像だったら、
     * 1440×1440 にresizeする
     */
    private void resizeIfNeeded() {
        // The uncropped image is deleted, and out now points at the crop result so that onSuccess
        // reports it.
        this.out.delete(); // 元の画像
        this.out = this.outCrop;

        Activity context = this.mContext.get();
        LemonProgressDialog lpd = null;
        // The dialog is optional because the activity may have been released; the resize and the
        // onSuccess call happen either way.
        if (context != null) { lpd = new LemonProgressDialog(context); }
        if (lpd != null) { lpd.show(); }
        final LemonProgressDialog finalLpd = lpd;
        new ResizeTask(() -> {
            if (finalLpd != null) { finalLpd.dismiss(); }
            onSuccess(); // 1440x1440 にresize完了しても完了後処理（callback）
        }).execute(out);
    }

    /**
     * Runs editExif on a background thread; gotNewFile is then called on the main thread with the
     * resulting file.
     */
    private void requestEditExif(File file, ParamRunnable<File> gotNewFile) {
        new EditExifTask(gotNewFile).execute(file);
    }

    /**
     * 渡されたファイルをExifの向きに従って回転し、pngに変換する
     * @param file pngファイル
     * @return ファイルをrotateした後のpngファイル
     */
    private static File editExif(File file) {
        ExifInterface ei = null;
        try {
            // If the Exif data can't be read, the file is still converted to PNG in place.
            ei = new ExifInterface(file.getPath());
        } catch (IOException e) {
            // exif情報が読めない場合はpngへ変換のみ行う
            convertPng(file); // ついでにpngにする
            return file;
        }
        // A missing tag counts as normal. Only the three plain rotations set a degree, e.g.
        // ORIENTATION_ROTATE_90 gives 90; flipped or transposed values leave 0, so only the PNG
        // conversion runs.
        int orientation = ei.getAttributeInt(
                ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

        float degree = 0;
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                degree = 90f; break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                degree = 180f; break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                degree = 270f; break;
        }
        if (degree > 0) {
            Bitmap bmp = rotateImage(toBitmap(file), degree);
            // Overwrites the same path with the rotated image in PNG form.
            return toFile(file, bmp); // ついでにpng化
        }
        // exif情報があっても回転の必要が無い場合はpngだけ変換
        convertPng(file);
        return file;
    }

    private static Bitmap rotateImage(Bitmap src, float degree) {
        // create new matrix object
        Matrix matrix = new Matrix();
        // setup rotation degree
        matrix.postRotate(degree);
        // A 90 or 270 degree turn swaps the dimensions, e.g. 4000x3000 becomes 3000x4000, and
        // filtering smooths the resample; the source is recycled afterwards and must not be used
        // again.
        Bitmap rotatedBitmap = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
        src.recycle();
        return rotatedBitmap;
    }

    /** jpegファイルをpng化 */
    private static void convertPng(File srcFile) {
        // If decoding fails, nothing changes; the original is deleted only once a bitmap is in
        // memory, and then it is rewritten as PNG at the same path.
        Bitmap bmp = toBitmap(srcFile);
        if (bmp == null) { return; }
        if (srcFile.delete()) { toFile(srcFile, bmp); }
    }

    /** 現在の時間から算定した、取得用ファイルを取得 */
    public static File getOutFile(Context context) {
        // The millisecond timestamp keeps names apart between calls in the same second; clearFiles
        // matches on the dw_pic_ prefix.
        String time = new SimpleDateFormat("yyyyMMdd_HHmmssSSS").format(new Date());
        File path = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        return new File(path, "dw_pic_" + time);
    }

    /** 現在の時間から算定した、取得用ファイルを取得 */
    public static File getOutPngFile(Context context) {
        // Same naming with .png added; both capture flows use this path.
        String time = new SimpleDateFormat("yyyyMMdd_HHmmssSSS").format(new Date());
        File path = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        return new File(path, "dw_pic_" + time + ".png");
    }

    /** 取得やcropで使用した一時ファイルをPicturesディレクトリから削除する */
    public static void clearFiles(Context context) {
        // runIfNotNull skips the cleanup when getExternalFilesDir returns null, as it can when
        // shared storage is unavailable.
        NullCheckUtils.runIfNotNull(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), path -> {
            // The prefix also matches crop files and files written by toFile(Context, Bitmap),
            // since all names start with dw_pic_.
            File[] files = path.listFiles((dir, name) -> name.startsWith("dw_pic_"));
            for (File file : files) { file.delete(); }
        });
    }

    /**
     * ファイルから bitmapオブジェクトを生成する
     * @param file ファイル
     * @return 生成したbitmap 失敗の場合 null返却
     */
    public static Bitmap toBitmap(File file) {
        // Returns null for a missing file, and also when BitmapFactory can't decode the content.
        if (!file.exists()) {
            return null;
        }
        Bitmap image = null;
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            image = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
        } finally {
            if (in != null) {
                try { in.close();} catch (IOException e) {}
            }
        }
        return image;
    }

    /**
     * bitmapオブジェクトから 新しいファイルを生成し、そこに保存する
     * @param context ファイル生成用のcontext
     * @param bmp 保存するbimtap
     * @return 生成されたファイルのpath 失敗の場合空文字列
     */
    public static String toFile(Context context, @NonNull Bitmap bmp) {
        // Writes to a new timestamped name with no extension; an empty string tells the caller the
        // write failed.
        File outFile = getOutFile(context);
        try (FileOutputStream out = new FileOutputStream(outFile)) {
            // PNG is lossless, so the quality value of 100 is ignored.
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
        } catch (IOException e) {
            return "";
        }
        return outFile.getPath();
    }

    /**
     * Overwrites the file in place and returns it whether or not the write succeeded, since write
     * errors are caught and dropped.
     */
    public static File toFile(File file, Bitmap bmp) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
        } catch (IOException e) {
        } finally {
            if (out != null) {
                try { out.close();} catch (IOException e) {}
            }
        }
        return file;
    }

    /** 画像保存時に、最大サイズ 1440 × 1440 を超える場合に内部的にresizeする    */
    private static class ResizeTask extends AsyncTask<File, Void, Void> {
        private final Runnable runOnFinished;

        ResizeTask(Runnable runOnFinished) {
            this.runOnFinished = runOnFinished;
        }

        @Override
        protected Void doInBackground(File... files) {
            File file = files[0];
            boolean needResize = false;
            Bitmap image = null;
            // 処理分岐のために一度読み込む
            try (FileInputStream in = new FileInputStream(file)) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // The whole image is decoded here, not just its bounds, so the same bitmap can be
                // scaled below.
                image = BitmapFactory.decodeStream(in, null, options);
                // Only width is compared; e.g. a crop 2160 wide is scaled to 1440x1440, while one
                // 1080 wide is left as it is.
                needResize = options.outWidth > MAX_IMAGE_SIZE;
            } catch (IOException e) {

            }
            if (needResize && image != null) {
                // The target is always square, matching the 1:1 crop; filter false uses
                // nearest-neighbour sampling, and the result overwrites the same file.
                image = Bitmap.createScaledBitmap(image, MAX_IMAGE_SIZE, MAX_IMAGE_SIZE, false);
                toFile(file, image);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Runs on the main thread after the background work, so the callback can dismiss the
            // dialog and call the listener.
            this.runOnFinished.run(); // 後始末（dlg閉じたり等）
        }
    }

    /**
     * A flow ends in onSuccess or onError with the Bundle given when it started; neither is called
     * if the activity was gone when a result arrived.
     */
    public interface TakeImageHelperListener {
        /**
         * 取得・編集でエラーが発生した時の処理
         * @param originalData 任意の作業中データ 画面回転等で入力情報が失われない用に同じ内容に戻したいデータ
         */
        void onError(Bundle originalData);

        /**
         * 指定の画像を取得完了処理
         * @param accept 取得、編集を完了したファイル
         * @param originalData 任意の作業中データ 画面回転等で入力情報が失われない用に同じ内容に戻したいデータ
         */
        void onSuccess(File accept, Bundle originalData);
    }

    /**
     * バックグラウンドでファイルのexifを編集し、結果のファイルを返す
     * - exif情報に従って rotateし、pngへ変換する
     * - exifが読めない場合もpngへ変換する
     */
    private static class EditExifTask extends AsyncTask<File, Void, File> {
        /**
         * Called from onPostExecute, on the main thread, with the file that editExif returned.
         */
        private final ParamRunnable<File> callback;
        EditExifTask(ParamRunnable<File> callback) {
            this.callback = callback;
        }
        @Override
        protected File doInBackground(File... files) {
            File file = files[0];
            return editExif(file);
        }
        @Override
        protected void onPostExecute(File file) {
            callback.run(file);
        }
    }

}
