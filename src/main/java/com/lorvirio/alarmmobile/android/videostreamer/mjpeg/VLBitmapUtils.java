package com.lorvirio.alarmmobile.android.videostreamer.mjpeg;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.lorvirio.alarmmobile.android.videostreamer.AlarmVideoLogger;

public class VLBitmapUtils {

	/** Creates a scaled Bitmap object that fits within provided dimensions.  This method may return null if a
	 * scaled Bitmap object cannot be created.
	 */
	public static Bitmap scaleBitmap(final Bitmap originalBitmap, final int maxWidth, final int maxHeight)
	{
		float scale;

		// A zero height or max height yields infinite or NaN ratios; a failed createBitmap then
		// returns null.
		if ((float) originalBitmap.getWidth() / (float) originalBitmap.getHeight() <
				(float) maxWidth / (float) maxHeight) {
			scale = (float) maxHeight / originalBitmap.getHeight();
		}
		else {
			scale = (float) maxWidth / originalBitmap.getWidth();
		}

		Matrix matrix = new Matrix();
		matrix.postScale(scale, scale);

		try {
			return Bitmap.createBitmap(originalBitmap, 0, 0, originalBitmap.getWidth(), originalBitmap.getHeight(), matrix, true);
		}
		catch (IllegalArgumentException e) {
			AlarmVideoLogger.w(e.getMessage());
		}
		catch (OutOfMemoryError outOfMemoryError) {
			AlarmVideoLogger.w("Image frame could not be resized - out of memory.");
		}

		return null;
	}
}
