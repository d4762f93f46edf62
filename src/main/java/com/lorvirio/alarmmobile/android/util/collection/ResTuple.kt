/*
 * Holds one set of resource ids and strings for an item; optional resources default to 0 and the
 * polling string to null, so callers can test for unset values.
 */
package com.lorvirio.alarmmobile.android.util.collection

/**
 * Class for mapping resources
 */
open class ResTuple(
        val icon: Int,
        val iconHd: Int,
        val color: Int,
        val str: String,
        val colorText: Int = RES_ID_UNDEFINED,
        val secondaryColor: Int = RES_ID_UNDEFINED,
        val pollingStr: String? = RES_STRING_UNDEFINED,
        val background: Int = RES_ID_UNDEFINED,
        val secondaryBackground: Int = RES_ID_UNDEFINED)
{
    companion object CONSTANTS {
        private val RES_STRING_UNDEFINED: String? = null
        /**
         * 0 is never a valid Android resource id, so it marks an unset one.
         */
        @JvmStatic val RES_ID_UNDEFINED = 0
    }
}
