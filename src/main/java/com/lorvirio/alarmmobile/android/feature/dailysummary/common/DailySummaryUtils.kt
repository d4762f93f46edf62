package com.lorvirio.alarmmobile.android.feature.dailysummary.common

import android.content.Intent
import android.net.Uri
import android.os.Environment
import com.lorvirio.alarmmobile.core.util.BaseVersionUtils
import java.io.File
import java.io.IOException
import java.util.Date

interface DailySummaryUtils {
    fun getFileName(): String {
        // The name carries only the current date, so files made on the same day get the same name.
        return "Highlights-" + DailySummaryConstants.ONLY_NUMBERS_DATE_FORMAT.format(Date()) + ".mp4"
    }

    fun createFile(
        parent: String,
        child: String
    ): File {
        return File(parent, child)
    }

    fun createFile(
        parent: File,
        child: String
    ): File {
        return File(parent, child)
    }

    /**
     * The shared Movies directory, where downloaded clips are saved.
     */
    val moviesDirectory: File
        get() = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES)

    /**
     * Copies the clip to its destination: 0 when copied, 1 when the destination has too little
     * free space for it, 2 when the copy failed.
     */
    fun copyFiles(source: File, destination: File): Int {
        val freeSpace = destination.parentFile?.usableSpace ?: 0L
        if (freeSpace < source.length()) {
            return 1
        }
        return try {
            source.copyTo(destination, overwrite = true)
            0
        } catch (e: IOException) {
            2
        }
    }

    /**
     * The broadcast that makes a saved file visible to gallery apps.
     */
    fun getMediaScanIntent(file: File): Intent {
        return Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file))
    }

    /**
     * Takes the MediaStore path from Android 10 on.
     */
    fun shouldUseMediaStore(): Boolean {
        return BaseVersionUtils.isVersionAtLeast10()
    }

    fun isExternalStorageMounted(): Boolean {
        return Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()
    }

    fun shouldShareVideoAsLink(): Boolean {
        return true
    }
}
