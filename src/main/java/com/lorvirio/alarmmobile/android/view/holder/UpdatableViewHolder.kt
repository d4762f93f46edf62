/*
 * Contract for holders that rebind their views from a new presentable.
 */
package com.lorvirio.alarmmobile.android.view.holder

import com.lorvirio.alarmmobile.android.view.UpdatablePresentable

interface UpdatableViewHolder<P : UpdatablePresentable> {

    fun update(presentable: P)

}
