/*
 * Holds one task's flags, text, feature and web view target, and makes it a Parcelable. The parcel
 * constructor reads the fields in the same order that writeToParcel writes them, and CREATOR hands
 * that constructor to the framework. isSupported decides from feature and webView whether the task
 * counts as supported.
 */
package com.lorvirio.alarmmobile.android.feature.tasks.businessobject

import android.os.Parcel
import android.os.Parcelable
import com.lorvirio.alarmmobile.android.businessobject.WebViewItemEnum
import com.lorvirio.alarmmobile.android.util.ParcelableKt
import com.lorvirio.alarmmobile.android.util.compatReadBoolean
import com.lorvirio.alarmmobile.android.util.compatWriteBoolean
import com.lorvirio.alarmmobile.android.util.writeEnum

data class TaskItem(
	var isHighPriority:	    Boolean				= false,
	var isCompleted:	    Boolean				= false,
	var buttonLabel:        String              = "",
	var messageHeader:	    String  			= "",
	var messageDescription: String				= "",
	var feature:			FeatureEnum			= FeatureEnum.UNKNOWN,
	var webView:			WebViewItemEnum		= WebViewItemEnum.NOT_SET
)
	:	ParcelableKt
{
	// Enums are read back by ordinal; a negative ordinal means no value was written
	constructor(parcel: Parcel)
			: this(parcel.compatReadBoolean(), parcel.compatReadBoolean(), parcel.readString() ?: "", parcel.readString() ?: "", parcel.readString() ?: "",
				parcel.readInt().let { if (it >= 0) FeatureEnum.values()[it] else null } ?: FeatureEnum.UNKNOWN,
				parcel.readInt().let { if (it >= 0) WebViewItemEnum.values()[it] else null } ?: WebViewItemEnum.NOT_SET)
	{
	}

	// Returns true if the feature is natively supported, is one of three named features, or has
	// any web view set. For example, REVIEW_VIDEO_AND_RECORDING_RULES with NOT_SET still gives
	// true.
	fun isSupported(): Boolean
	{
		if (feature.nativelySupported)
			return true

		if (feature == FeatureEnum.REVIEW_USER_CODES_AND_LOGINS ||
				feature == FeatureEnum.VERIFY_LOGIN_SECURITY ||
				feature == FeatureEnum.REVIEW_VIDEO_AND_RECORDING_RULES ||
				webView != WebViewItemEnum.NOT_SET)
		{
			return true
		}

		return false
	}

	// The order must match the parcel constructor: two booleans, three strings, then two enums.
	// Reordering the writes would misread every later field.
	override fun writeToParcel(dest: Parcel, flags: Int)
	{
		dest.compatWriteBoolean(isHighPriority)
		dest.compatWriteBoolean(isCompleted)
		dest.writeString(buttonLabel)
		dest.writeString(messageHeader)
		dest.writeString(messageDescription)
		dest.writeEnum(feature)
		dest.writeEnum(webView)
	}

	// Zero means the parcel carries no file descriptors.
	override fun describeContents() = 0

	companion object {
		/**
		 * Android looks up this static CREATOR field by reflection to rebuild TaskItem objects, so
		 * it stays despite looking unused.
		 */
		@Suppress("UNUSED")
		@JvmField
		val CREATOR: Parcelable.Creator<TaskItem> = object : Parcelable.Creator<TaskItem> {
			override fun createFromParcel(source: Parcel): TaskItem = TaskItem(source)

			override fun newArray(size: Int): Array<TaskItem?> = arrayOfNulls(size)
		}
	}
}
