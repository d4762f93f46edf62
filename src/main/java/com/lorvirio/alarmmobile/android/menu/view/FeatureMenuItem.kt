/*
 * Describes one feature menu row: label, icon, colors, view type, an optional secondary action and
 * a click callback. Selection is gated, so a row built as non-selectable, such as a header, never
 * reports itself selected.
 */
package com.lorvirio.alarmmobile.android.menu.view

class FeatureMenuItem constructor(
        val stringResId: Int,
        val name: String,
        val icon: Int,
        var iconColor: Int,
        var textColor: Int,
        val viewType: Int = 0,
        val secondaryMenuItem: SecondaryMenuItem? = null,
        private val canBeSelected: Boolean = true,
        onClick: (() -> Unit)?
) {
    /**
     * Holds the constructor's onClick as it was given; null means the row has no click action.
     */
    val callback: (() -> Unit)? = onClick

    /**
     * The form the feature menu populator uses: a header row can't be selected.
     */
    constructor(
            labelId: Int,
            label: String,
            icon: Int,
            iconColor: Int,
            textColor: Int,
            viewType: Int = 0,
            isHeader: Boolean = false,
            onClickAction: (() -> Unit)?
    ) : this(labelId, label, icon, iconColor, textColor, viewType, null, !isHeader, onClickAction)

    var isSelected: Boolean = false
        set(value) {
            // Requests on non-selectable rows are ignored: for a row built with isHeader = true,
            // setting true stores false.
            field = canBeSelected && value
        }
}
