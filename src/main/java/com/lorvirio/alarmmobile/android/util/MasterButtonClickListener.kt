/*
 * Callback contract passing one checked flag to whoever implements it.
 */
package com.lorvirio.alarmmobile.android.util

interface MasterButtonClickListener {
	fun itemClickedListener(checked: Boolean)
}
