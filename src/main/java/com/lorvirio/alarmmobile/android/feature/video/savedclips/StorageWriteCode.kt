package com.lorvirio.alarmmobile.android.feature.video.savedclips

/**
 * resultCode values are fixed Ints returned to callers, so existing numbers must not change.
 */
enum class StorageWriteCode(val resultCode: Int) {

	/**
	 * Success, no errors
	 */
	SUCCESS(1), /**
	 * NullPointerException while writing the clip
	 */
	NPE(100), /**
	 * IOException or FileNotFoundException while writing the clip
	 */
	IO_FNF_EXCEPTION(101), /**
	 * if no file on server, or something that would prevent the clip from being saved to storage
	 */
	FILE_DOES_NOT_EXIST(102), /**
	 * if no file on device, at path sent to gallery for export
	 */
	GALLERY_FILE_DOES_NOT_EXIST(103), /**
	 * copy to gallery failed
	 */
	GALLERY_WRITE_FAILED(104);

}
