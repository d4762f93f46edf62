package com.lorvirio.alarmmobile.android.feature.auto.request

/**
 * Never sent. Its name tags the model update that tells the car whether its login succeeded, so
 * only AlarmCarLoginClientImpl takes that update.
 */
class AlarmCarLoginNullRequest
