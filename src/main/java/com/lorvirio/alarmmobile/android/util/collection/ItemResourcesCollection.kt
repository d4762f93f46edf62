package com.lorvirio.alarmmobile.android.util.collection

import com.lorvirio.alarmmobile.android.cpi.R

/**
 * Collection of ResTuple entries; callers that pass no accessibility instruction get a shared
 * default string resource.
 */
abstract class ItemResourcesCollection(
        capacity: Int,
        accessibilityInstructionRes: Int = R.string.empty_string
): BaseResourcesCollection<ResTuple>(capacity, accessibilityInstructionRes)
