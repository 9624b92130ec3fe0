/*
 * Builds new ARGB_8888 bitmaps that draw a source image through a BitmapShader, clipped to a
 * circle or a rounded rectangle. The source bitmap is only read, and a new bitmap is returned each
 * time.
 */
package jp.calnenor.pm2.spapp.common;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

/**
 * 画像の加工
 */
public class ImageUtil {

	// 角丸の半径 (画像の短辺に対する割合)
	private static final float CORNER_RADIUS_RATIO = 0.1f;

	/**
	 * 画像を中央の正方形で切り取り、円形にする
	 */
	public static Bitmap getRoundedCircleBitmap(Bitmap source) {
		int size = Math.min(source.getWidth(), source.getHeight());
		int x = (source.getWidth() - size) / 2;
		int y = (source.getHeight() - size) / 2;
		Bitmap squared = Bitmap.createBitmap(source, x, y, size, size);

		// ARGB_8888 keeps an alpha channel, so pixels outside the circle stay transparent.
		Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setShader(new BitmapShader(squared, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		float r = size / 2f;
		canvas.drawCircle(r, r, r, paint);
		return output;
	}

	/**
	 * 画像の角を丸める
	 */
	public static Bitmap getRoundedCornerBitmap(Bitmap source) {
		// The radius is 10% of the shorter side. For example, 300x200 gives 200 * 0.1 = 20 pixels.
		float radius = Math.min(source.getWidth(), source.getHeight()) * CORNER_RADIUS_RATIO;
		return drawRoundRect(source, radius);
	}

	/**
	 * 指定の半径で角を丸めた画像を作る
	 */
	public static Bitmap drawRoundRect(Bitmap source, float radius) {
		Bitmap output = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		// The rectangle matches the bitmap's size, so the CLAMP tile mode never repeats edge
		// pixels. Only the corners are cut away.
		canvas.drawRoundRect(new RectF(0, 0, source.getWidth(), source.getHeight()), radius, radius, paint);
		return output;
	}
}
