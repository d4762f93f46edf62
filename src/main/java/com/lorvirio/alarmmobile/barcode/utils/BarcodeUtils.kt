/*
 * Renders text as a square-module QR code bitmap of the requested size. ZXing encodes the text
 * into a bit matrix of width by height, with the given quiet-zone margin. Each set bit becomes a
 * black pixel and each clear bit a white one.
 */
package com.lorvirio.alarmmobile.barcode.utils

import android.graphics.Bitmap
import android.graphics.Color
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.WriterException
import com.google.zxing.qrcode.QRCodeWriter

object BarcodeUtils {
	@Throws(WriterException::class)
	fun getQRCodeBitmapFromUrl(url: String, width: Int, height: Int, margin: Int): Bitmap {
		val hints = hashMapOf<EncodeHintType, Int>()
		hints.put(EncodeHintType.MARGIN, margin)

		val bitMatrix = QRCodeWriter().encode(url, BarcodeFormat.QR_CODE, width, height, hints)

		// RGB_565 has no alpha channel, which is enough for pure black and white pixels.
		val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)

		for (x in 0 until width) {
			for (y in 0 until height) {
				bitmap.setPixel(x, y, if (bitMatrix[x, y]) Color.BLACK else Color.WHITE)
			}
		}

		return bitmap
	}
}
