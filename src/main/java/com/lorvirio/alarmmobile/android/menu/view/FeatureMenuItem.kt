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
        val callback: (() -> Unit)?
) {

    /**
     * When canBeSelected is false this stays false whatever is assigned, so headers and similar
     * rows never show as selected.
     */
    var isSelected: Boolean = false
        set(value) {
            // Assigning true to an item built with canBeSelected = false stores false.
            field = canBeSelected && value
        }
}
