/*
 * Maps server status strings to code-based login verification states.
 */
package com.lorvirio.alarmmobile.android.tv.businessobject

enum class CodeBasedLoginVerifiedStatusEnum(val status: String) {
    WAITING("Waiting"),
    VERIFIED("Verified"),
    EXPIRED("Expired");

    companion object {
        private val enumMap: Map<String, CodeBasedLoginVerifiedStatusEnum> = values().associateBy { it.status }

        fun fromString(value: String): CodeBasedLoginVerifiedStatusEnum {
            // The lookup is exact and case-sensitive. Any unrecognized string, such as "verified",
            // falls back to EXPIRED.
            return enumMap[value] ?: EXPIRED
        }
    }
}
