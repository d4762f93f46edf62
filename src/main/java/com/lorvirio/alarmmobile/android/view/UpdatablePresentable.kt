package com.lorvirio.alarmmobile.android.view

/**
 * The parent interface for Elements we will use inside of a [UpdatableRecyclerViewAdapter].
 */
interface UpdatablePresentable
{
    /**
     * @see [com.lorvirio.alarmmobile.android.view.StatefulRecyclerViewAdapter.PresentableTypes]
     */
    @get:StatefulRecyclerViewAdapter.PresentableTypes
    val presentableType: Int
}
