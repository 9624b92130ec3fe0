/*
 * Shows one image file full screen as the activity's only view. The file path comes from the
 * launching intent's "dpm2_age_auth_image_path" extra and is decoded through
 * TakeImageHelper.toBitmap.
 */
package jp.calnenor.pm2.spapp.common;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;

import java.io.File;

import jp.calnenor.pm2.spapp.util.TakeImageHelper;

/**
 * 年齢確認用に撮影した画像の確認画面。
 * Extra "dpm2_age_auth_image_path" の画像を表示する ("dpm2_age_auth_image_edit_type" は編集の種類)。
 */
public class EditAgeAuthImageActivity extends Activity {

	private static final String KEY_IMAGE_PATH = "dpm2_age_auth_image_path";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ImageView imageView = new ImageView(this);
		// FIT_CENTER scales the bitmap to fit inside the view while keeping its aspect ratio, so a
		// tall photo is letterboxed rather than cropped.
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		String path = getIntent().getStringExtra(KEY_IMAGE_PATH);
		// With no path extra, no bitmap is set and the screen shows an empty ImageView instead of
		// failing.
		if (path != null) {
			imageView.setImageBitmap(TakeImageHelper.toBitmap(new File(path)));
		}
		setContentView(imageView);
	}
}
