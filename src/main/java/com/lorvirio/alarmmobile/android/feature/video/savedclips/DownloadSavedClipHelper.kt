/*
 * Finds the selected history item by event id, writes the downloaded bytes into the app's private
 * files, then copies that file into the public Movies directory. Both steps use the name from
 * generateFileName, so the copy finds the written file only when internalStoragePath is the app's
 * files directory. Outcomes are reported as StorageWriteCode values.
 */
package com.lorvirio.alarmmobile.android.feature.video.savedclips

import android.content.Context
import android.os.Environment

import com.lorvirio.alarmmobile.android.feature.video.webservice.response.DownloadSavedClipResponse
import com.lorvirio.alarmmobile.android.util.FileUtils
import com.lorvirio.alarmmobile.android.webservice.response.SavedClipsHistoryItem
import com.lorvirio.alarmmobile.android.webservice.response.SavedClipsItem
import com.lorvirio.alarmmobile.core.util.BaseLogger
import com.lorvirio.alarmmobile.core.util.BaseStringUtils

import java.io.File
import java.io.FileNotFoundException
import java.io.IOException

object DownloadSavedClipHelper {

	/**
	 * Finds the saved clip history item with the given eventId in the list.
	 *
	 * @return matching item for eventId, or null if not found
	 */
	@JvmStatic
	fun getCurrentSelectedSavedClip(clipsListItems: List<SavedClipsItem>?,
									eventId: Long): SavedClipsHistoryItem? {
		var savedClipsHistoryItem: SavedClipsHistoryItem? = null
		clipsListItems?.let {
			for (savedClipsItem in it) {
				// Only SavedClipsHistoryItem entries can match, and the first one with the eventId
				// wins. A null list or no match returns null.
				if (savedClipsItem is SavedClipsHistoryItem
						&& savedClipsItem.eventId == eventId) {
					savedClipsHistoryItem = savedClipsItem
					break
				}
			}
		}
		return savedClipsHistoryItem
	}

	@JvmStatic
	fun writeResponseBytesToDisk(response: DownloadSavedClipResponse,
								 savedClipHistoryItem: SavedClipsHistoryItem?,
								 context: Context): StorageWriteCode {
		if (savedClipHistoryItem != null) {
			// This check comes before opening, so a clip that is missing on the server creates no
			// empty file.
			if (!response.clipExists) {
				return StorageWriteCode.FILE_DOES_NOT_EXIST
			}
			try {
				// MODE_PRIVATE overwrites any earlier file with the same name.
				val outputStream = context.openFileOutput(generateFileName(savedClipHistoryItem), Context.MODE_PRIVATE)
				// The stream is closed whether or not write throws.
				outputStream.use { it.write(response.rawBytes) }
				return StorageWriteCode.SUCCESS
			} catch (fnfe: FileNotFoundException) {
				BaseLogger.e("FileNotFoundException when loading clip")
				return StorageWriteCode.IO_FNF_EXCEPTION
			} catch (ioe: IOException) {
				BaseLogger.e("IOException when loading clip")
				return StorageWriteCode.IO_FNF_EXCEPTION
			} catch (npe: NullPointerException) {
				return StorageWriteCode.NPE
			}
		}
		// A null item is reported the same way as a missing server clip.
		return StorageWriteCode.FILE_DOES_NOT_EXIST
	}

	@JvmStatic
	fun generateFileName(savedClipItem: SavedClipsHistoryItem): String {
		// Path separators in the camera name become underscores, so the name stays a single file.
		val cameraNameWithUnderscores = BaseStringUtils.replacePathSeparator(savedClipItem.cameraName, '_')
		val clipStartTimeUtc = savedClipItem.clipDateParsed
		// Example: camera "Front/Door" with a start time of 1000 ms gives "Front_Door_1000.mp4".
		return String.format("%s_%d.mp4", cameraNameWithUnderscores, clipStartTimeUtc.time)
	}

	/**
	 * Copies the clip from internal storage to the public movies directory.
	 *
	 * @return result code of the copy, or a StorageWriteCode result code on failure
	 */
	@JvmStatic
	fun saveClipToGallery(savedClipHistoryItem: SavedClipsHistoryItem,
						  internalStoragePath: String): Int {
		val resultCode: Int
		val clipToCopy = File(internalStoragePath, generateFileName(savedClipHistoryItem))
		if (clipToCopy.exists()) {
			val state = Environment.getExternalStorageState()
			// If external storage is not mounted, nothing is written and the GALLERY_WRITE_FAILED
			// code is returned.
			if (Environment.MEDIA_MOUNTED == state) {
				val externalVideos = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES)
				// Creates the Movies directory if it is absent.
				externalVideos.mkdirs()
				val destinationClip = File(externalVideos, generateFileName(savedClipHistoryItem))
				// On this path the result is whatever FileUtils.copyFile returns, not a
				// StorageWriteCode.
				resultCode = FileUtils.copyFile(clipToCopy, destinationClip)
			} else {
				resultCode = StorageWriteCode.GALLERY_WRITE_FAILED.resultCode
			}
		} else {
			resultCode = StorageWriteCode.GALLERY_FILE_DOES_NOT_EXIST.resultCode
		}
		return resultCode
	}

	@JvmStatic
	fun getGalleryDestinationFile(savedClipHistoryItem: SavedClipsHistoryItem): File {
		// This is the same path that saveClipToGallery copies to, with no storage or existence
		// check.
		val externalVideos = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES)
		return File(externalVideos, generateFileName(savedClipHistoryItem))
	}
}
