package jp.calnenor.pm2.spapp.ageauthverification;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.webkit.WebView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLEncoder;

import jp.calnenor.pm2.spapp.AppDriver;
import jp.calnenor.pm2.spapp.R;
import jp.calnenor.pm2.spapp.common.WebviewModalActivity;
import jp.calnenor.pm2.spapp.util.CommonUtility;
import stub.backend.StubBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the preview screen decodes the photo file
public class AgeCheckJobTest {

    @Before
    public void setUp() {
        StubBackend.start();
        StubBackend.reset();
        // Binding the UUID that CommonUtility.getUuid computes for this device to member 1002 is
        // what makes each later launch act as that member.
        StubBackend.bind(CommonUtility.getUuid(RuntimeEnvironment.getApplication()), "1002");
    }

    /**
     * Reads only the most recently created dialog, so it must be called right after the step that
     * opens the dialog being checked.
     */
    private static String dialogText() {
        return AppDriver.dump(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    private static void tapDialog(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        // Settling after the click lets the next dialog or Intent appear before the following step
        // looks for it.
        AppDriver.settle(1000);
    }

    @Test
    public void photoIsUploadedThenA403LeadsBackToTheAgeCheckPage() throws Exception {
        Activity top = AppDriver.launch();
        // Expected to start a web modal for age_auth_own_send.php, which the next line collects as
        // an Intent.
        CommonUtility.startIdentification(top);
        Intent page = AppDriver.next(1000);
        assertTrue(page.getStringExtra("webviewurl").contains("age_auth_own_send.php"));
        Activity web = AppDriver.start(page);
        AppDriver.settle(500);
        // the age-check page's link, with the one-time upload URL the backend hands out
        WebView webView = web.findViewById(R.id.webview);
        // The upload URL is URL-encoded because it carries its own query string; left raw, its '&'
        // and '=' would be read as parameters of the action link itself.
        String link = "action://authenticate_age?presigned_url=" + URLEncoder.encode(StubBackend.ageCheckUploadUrl("1002"), "UTF-8");
        // A true return means the app handled the action link itself instead of loading it in the
        // WebView.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, link));
        AppDriver.settle(500);
        tapDialog(R.id.agree_btn); // photo terms
        tapDialog(R.id.diary_write_take_picture_button); // camera
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, AppDriver.next(500).getAction()); // the system's prompt
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Robolectric answers no prompt, so the grant is set on the application and the result is
        // delivered to the web screen by hand, which lets it go on to the camera.
        web.onRequestPermissionsResult(111, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});

        // the camera screen reads its display, which Robolectric gives only to activity contexts made on request
        System.setProperty("robolectric.createActivityContexts", "true");
        Intent previewIntent;
        try {
            Activity camera = AppDriver.start(AppDriver.next(1000));
            camera.findViewById(R.id.activityAgeConfirmationCamera_captureButton).performClick();
            previewIntent = AppDriver.next(2000);
        } finally {
            // The property is cleared in finally so that later activities and tests run without
            // it, even if the camera steps fail.
            System.clearProperty("robolectric.createActivityContexts");
        }
        // The preview Intent is kept so that the same upload can be started a second time below.
        Activity preview = AppDriver.start(previewIntent);
        preview.findViewById(R.id.ok_btn).performClick();
        AppDriver.settle(2000);
        assertTrue(dialogText().contains(preview.getString(R.string.dialog_age_auth_complete_body)));
        JSONObject m = new JSONObject(StubBackend.member("1002"));
        // The backend record confirms that the upload itself landed, not just that the dialog was
        // shown.
        assertEquals("100", m.getString("auth_check_flg"));

        // the same one-time URL again: refused, and OK opens the age-check page anew
        Activity again = AppDriver.start(previewIntent);
        again.findViewById(R.id.ok_btn).performClick();
        AppDriver.settle(2000);
        assertTrue(dialogText().contains(again.getString(R.string.dialog_age_auth_preview_403_error_body)));
        // button1 is the standard id of an AlertDialog's positive button.
        tapDialog(android.R.id.button1);
        Intent back = AppDriver.next(1000);
        assertEquals(WebviewModalActivity.class.getName(), back.getComponent().getClassName());
        assertTrue(back.getStringExtra("webviewurl").contains("age_auth_own_send.php?before=1&app=on&cam=1&login="));
    }

    @Test
    public void largePhotoIsCompressedBeforeUpload() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        File photo = new File(app.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "dw_pic_large.png");
        try (FileOutputStream out = new FileOutputStream(photo)) { // a picture with 13 MiB after its end, as a large shot
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            // 13 << 20 is 13 × 1,048,576 = 13,631,488 zero bytes appended after the PNG data.
            out.write(new byte[13 << 20]);
        }
        // Starts the preview screen without the camera: upload_image_key carries the upload URL
        // and EXTRA_OUTPUT points at the oversized file.
        Activity preview = AppDriver.start(new Intent(app, AgeAuthPreviewActivity.class)
                .putExtra("upload_image_key", StubBackend.ageCheckUploadUrl("1002")).putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo)));
        preview.findViewById(R.id.ok_btn).performClick();
        AppDriver.settle(2000);
        assertTrue(dialogText().contains(preview.getString(R.string.dialog_age_auth_complete_body)));
        File[] compressed = new File(app.getCacheDir(), "CompressedImages").listFiles();
        assertEquals(1, compressed.length);
        // With the photo over 13,631,488 bytes, the compressed file must be non-empty and under
        // about 136,315 bytes, which is one hundredth of the photo's size.
        assertTrue(compressed[0].length() > 0 && compressed[0].length() < photo.length() / 100);
        assertEquals("100", new JSONObject(StubBackend.member("1002")).getString("auth_check_flg"));
    }
}
