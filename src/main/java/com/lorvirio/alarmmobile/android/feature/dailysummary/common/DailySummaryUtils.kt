package com.lorvirio.alarmmobile.android.feature.dailysummary.common

import android.os.Environment
import com.lorvirio.alarmmobile.core.util.BaseVersionUtils
import java.io.File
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
