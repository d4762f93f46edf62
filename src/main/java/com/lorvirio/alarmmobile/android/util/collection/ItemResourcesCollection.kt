package com.lorvirio.alarmmobile.android.util.collection

import com.lorvirio.alarmmobile.android.cpi.R

/**
 * Collection of ResTuple entries; callers that pass no description get a shared default string
 * resource.
 */
abstract class ItemResourcesCollection(
        titleRes: Int,
        descriptionRes: Int = R.string.empty_string
): BaseResourcesCollection<ResTuple>(titleRes, descriptionRes)
