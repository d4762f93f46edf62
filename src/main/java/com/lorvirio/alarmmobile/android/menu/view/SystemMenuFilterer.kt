/*
 * Narrows system menu items to those whose unit description contains a query, ignoring case in the
 * given locale. A null or empty query returns the list unchanged and clears all highlights;
 * otherwise each match gets its matched ranges stored on the item's own highlightBounds.
 */
package com.lorvirio.alarmmobile.android.menu.view

import java.util.HashSet
import java.util.Locale

class SystemMenuFilterer {

    /**
     * Performs a filtering based on the constraint string.
     */
    fun performFiltering(
        constraint: CharSequence?,
        systemMenuItems: List<SystemMenuItem>,
        locale: Locale
    ): List<SystemMenuItem> {
        val results: List<SystemMenuItem>
        if (constraint.isNullOrEmpty()) {
            results = systemMenuItems

            for (item in systemMenuItems) {
                item.highlightBounds = null
            }
        } else {
            results = systemMenuItems.filter { item ->
                descriptionContainsQuery(item, constraint, locale)
            }
        }
        return results
    }

    /**
     * Returns whether or not the system menu item matches the constraint.
     */
    private fun descriptionContainsQuery(
        systemMenuItem: SystemMenuItem,
        constraint: CharSequence,
        locale: Locale
    ): Boolean {
        val description = systemMenuItem.unitDescription.lowercase(locale)
        var query = constraint.toString().lowercase(locale)
        var contained = description.contains(query)

        if (!contained) {
            // Retry without spaces, so "lake house" still matches "lakehouse"; a query of only
            // spaces becomes empty, and the emptiness check stops it from matching every
            // description.
            query = query.replace(" ", "")
            contained = query.isNotEmpty() &&
                    description.contains(query)
        }

        if (contained) {
            // Ranges use the query as finally matched, so after the retry they cover the spaceless
            // text.
            systemMenuItem.highlightBounds =
                createSpannableIndexes(description, query)
        }

        return contained
    }

    /**
     * Finds the start and end indexes of every occurrence of the query in the description.
     */
    private fun createSpannableIndexes(
        description: String,
        query: String
    ): HashSet<Pair<Int, Int>> {
        val spannableIndexes = HashSet<Pair<Int, Int>>()
        var indexOf = query.let { description.indexOf(it) }

        while (indexOf >= 0) {
            spannableIndexes.add(
                Pair(
                    indexOf,
                    indexOf + query.length
                )
            )
            // Resuming one past the last start keeps overlapping hits: "aa" in "aaa" gives (0,2)
            // and (1,3).
            indexOf = description.indexOf(query, startIndex = indexOf + 1)
        }

        return spannableIndexes
    }
}
