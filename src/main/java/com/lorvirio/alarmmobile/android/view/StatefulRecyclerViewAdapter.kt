package com.lorvirio.alarmmobile.android.view

/**
 * The marks of the lists whose rows are presentables (UpdatableRecyclerViewAdapter).
 */
object StatefulRecyclerViewAdapter {
    /**
     * Marks a value as a row's view type (UpdatablePresentable.presentableType).
     */
    @Retention(AnnotationRetention.SOURCE)
    @Target(AnnotationTarget.PROPERTY_GETTER, AnnotationTarget.FUNCTION)
    annotation class PresentableTypes
}
