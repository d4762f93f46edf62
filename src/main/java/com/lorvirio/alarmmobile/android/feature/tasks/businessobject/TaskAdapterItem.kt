/*
 * Pairs a fixed task with an inProgress flag that can be changed in place.
 */
package com.lorvirio.alarmmobile.android.feature.tasks.businessobject

data class TaskAdapterItem(
		val taskItem: TaskItem,
		var inProgress: Boolean)
