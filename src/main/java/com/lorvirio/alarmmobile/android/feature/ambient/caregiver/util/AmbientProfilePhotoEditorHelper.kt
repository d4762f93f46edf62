package com.lorvirio.alarmmobile.android.feature.ambient.caregiver.util

import android.content.ContentResolver
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.ImageDecoder
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.util.Base64

import androidx.core.content.FileProvider

import com.lorvirio.alarmmobile.android.util.FileUtils

import java.io.ByteArrayOutputStream
import java.io.File

import kotlin.math.max

/**
 * This class provides utility functions for editing the profile photo
 *
 * Supplies functionality for getting file path for camera captured photos, image encode/decode
 */
object AmbientProfilePhotoEditorHelper {

    /**
     * Upper limit in bytes for the compressed JPEG before Base64 encoding, which grows the string
     * by about a third.
     */
    private const val MAX_BYTES = 150000
    private const val SCALE_FACTOR = 1.5f

    /**
     * This method returns [Uri] path where the camera should store the profile photo captured.
     * The path should be [File] that can be saved in "Pictures" directory
     *
     * @param context a [Context] with the assets to be accessed
     */
    fun getStoragePathForCameraCapturedPhoto(context: Context): Uri {
        // A unique temp name is created in the app's external Pictures folder so each capture gets
        // a fresh file; if that folder is unavailable, the directory argument is null.
        val photoFile: File = File.createTempFile(
            "care_receiver_profile_picture",  /* prefix */
            ".jpg",  /* suffix */
            context.getExternalFilesDir(Environment.DIRECTORY_PICTURES) /* directory */
        )

        // The camera app needs a content Uri granted through the FileProvider authority, not a raw
        // file path.
        return FileProvider.getUriForFile(context, FileUtils.getAuthority(context), photoFile)
    }

    /**
     * This method converts a selected image from gallery or captures image from camera into a compressed Base 64 string.
     *
     * @param contentResolver [ContentResolver] that resolves the image URI
     * @param imageUri containing the path where the image is stored
     * @return A Base 64 encoded string of the selected image
     */
    fun getEncodedImage(contentResolver: ContentResolver, imageUri: Uri): String {
        // Encoding uses Base64.DEFAULT, which inserts line breaks, and decoding uses the same
        // flag.
        val compressedImage = contentResolver.getCompressedImage(imageUri)
        return Base64.encodeToString(compressedImage, Base64.DEFAULT)
    }

    /**
     * This method converts an encoded image to a [Bitmap]
     *
     * @param encodedImage a string containing a Base 64 encoded image
     * @return a [Bitmap] from the Base 64 string
     */
    fun getDecodedImage(encodedImage: String): Bitmap {
        val byteRepresentation = Base64.decode(encodedImage, Base64.DEFAULT)
        // BitmapFactory returns null for bytes it cannot decode, which breaks the non-null Bitmap
        // return.
        return BitmapFactory.decodeByteArray(byteRepresentation, 0, byteRepresentation.size)
    }

    /**
     * This method compresses a selected image until it reaches a size of at most 150000 bytes
     *
     * @param uri containing the path of the selected image
     * @return a [ByteArray] that represents a compressed image
     */
    private fun ContentResolver.getCompressedImage(uri: Uri): ByteArray {

        var bitmap: Bitmap = getBitmapFromUri(uri)
        var compressedByteCode = getCompressedBitmapByteArray(bitmap)

        // Each pass shrinks both sides by at least 1.5 times and recompresses at full quality, so
        // size falls only through lower resolution.
        while (compressedByteCode.size > MAX_BYTES) {
            bitmap = getScaledDownBitmap(bitmap)
            compressedByteCode = getCompressedBitmapByteArray(bitmap)
        }

        return compressedByteCode
    }

    private fun ContentResolver.getBitmapFromUri(uri: Uri): Bitmap {
        // ImageDecoder exists from API 28; older versions fall back to the deprecated MediaStore
        // call.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            ImageDecoder.decodeBitmap(ImageDecoder.createSource(this, uri))
        } else {
            @Suppress("DEPRECATION")
            MediaStore.Images.Media.getBitmap(this, uri)
        }
    }

    private fun getScaleFactor(width: Int, height: Int): Float {
        val max = max(width, height)
        // Bigger images shrink faster: a 3000 px longest side gives a factor of 4.5, leaving 666
        // px, while 800 px uses 1.5.
        return if (max > 1000) {
            SCALE_FACTOR + max / 1000f
        } else {
            SCALE_FACTOR
        }
    }

    private fun getScaledDownBitmap(bitmap: Bitmap): Bitmap {

        val scaleFactor = getScaleFactor(bitmap.width, bitmap.height)
        // Sizes are truncated to Int; filtering is off, so scaling is fast but rougher.
        return Bitmap.createScaledBitmap(
            bitmap,
            (bitmap.width / scaleFactor).toInt(),
            (bitmap.height / scaleFactor).toInt(),
            false
        )
    }

    private fun getCompressedBitmapByteArray(bitmap: Bitmap): ByteArray {
        val baos = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos)

        return baos.toByteArray()
    }
}
