/*
 * Callbacks a RecyclerView adapter implements so a drag helper can ask whether a row may be
 * dragged or dropped at a position. The helper also uses them to report move, start, cancel and
 * drop events.
 */
package com.lorvirio.alarmmobile.android.view

import androidx.recyclerview.widget.RecyclerView

interface ItemTouchHelperAdapter {

    fun onItemMove(fromPosition: Int, toPosition: Int): Boolean

    fun dragStarted(viewHolder: RecyclerView.ViewHolder)

    fun dragCancelled(viewHolder: RecyclerView.ViewHolder)

    fun canDrag(position: Int): Boolean


    fun dropped(fromPosition: Int, toPosition: Int)

    fun canDrop(position: Int): Boolean

}
