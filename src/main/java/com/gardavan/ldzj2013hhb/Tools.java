package com.gardavan.ldzj2013hhb;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

public class Tools {

	/** Draws the bitmap at x, y mirrored left to right. */
	public static void paintMImage(Canvas canvas, Bitmap bitmap, int x, int y, Paint paint) {
		canvas.save();
		canvas.scale(-1, 1, x + bitmap.getWidth() / 2f, y);
		drawAndRestore(canvas, bitmap, x, y, paint);
	}

	/** Draws the bitmap at x, y mirrored top to bottom. */
	public static void paintM2Image(Canvas canvas, Bitmap bitmap, int x, int y, Paint paint) {
		canvas.save();
		canvas.scale(1, -1, x, y + bitmap.getHeight() / 2f);
		drawAndRestore(canvas, bitmap, x, y, paint);
	}

	/** Draws the bitmap at x, y turned by degrees about the centre of the w by h box at x, y. */
	public static void paintRotateImage(Canvas canvas, Bitmap bitmap, int x, int y, int degrees,
			int w, int h, Paint paint) {
		canvas.save();
		canvas.rotate(degrees, x + w / 2f, y + h / 2f);
		drawAndRestore(canvas, bitmap, x, y, paint);
	}

	static void drawAndRestore(Canvas canvas, Bitmap bitmap, int x, int y, Paint paint) {
		canvas.drawBitmap(bitmap, x, y, paint);
		canvas.restore();
	}
}
