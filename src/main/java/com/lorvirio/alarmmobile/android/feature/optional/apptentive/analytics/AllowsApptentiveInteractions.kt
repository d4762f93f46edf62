package com.lorvirio.alarmmobile.android.feature.optional.apptentive.analytics

/**
 * An analytics marker interface that indicates whether an InAppReview interaction is acceptable
 * from any class that can be cast into it.  This is a marker interface, so no members are
 * declared here.
 */
interface AllowsApptentiveInteractions
