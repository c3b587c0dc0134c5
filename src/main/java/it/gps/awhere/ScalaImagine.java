/*
 * Scales the bitmap with filtering into a new one; dr must be a BitmapDrawable, or the cast throws
 * ClassCastException.
 */
package it.gps.awhere;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public class ScalaImagine {

	/**
	 * A new drawable of dr's bitmap scaled to width × height.
	 */
	public static Drawable getImagine(Drawable dr, int width, int height) {
		Bitmap bitmap = ((BitmapDrawable) dr).getBitmap();
		return new BitmapDrawable(Bitmap.createScaledBitmap(bitmap, width,
				height, true));
	}
}
