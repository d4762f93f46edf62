/*
 * Callback that receives an item's start and end positions after a move.
 */
package com.lorvirio.alarmmobile.android.view

interface OnItemMovedListener
{
    fun onItemPositionChanged(fromPosition: Int, toPosition: Int)
}
