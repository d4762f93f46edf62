/*
 * Names each solar status; statusCode keeps the number paired with each name.
 */
package com.lorvirio.alarmmobile.android.feature.solar.webservices.response

enum class SolarResponseStatus (val statusCode: Int) {
    UnknownError(0),
    Success(1),
    UnAuthorized(2),
    NoConsumptionMeter(3),
    ApiViolation(4),
    ConcurrencyError(5),
    NoProductionMeter(6)
}
