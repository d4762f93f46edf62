/*
 * Pairs a customer id with a unit description. Permission checks for that customer are delegated
 * to a newly created MultiSystemAccessManager.
 */
package com.lorvirio.alarmmobile.android.feature.msa.businessobject

import com.lorvirio.alarmmobile.android.permission.PermissionsChecker

class SystemInfo(val customerId: Int, val unitDescription: String) {
    fun hasSufficientPermissions(permissionsChecker: PermissionsChecker): Boolean {
        // Builds a new manager on each call and wraps the single checker in an array.
        return MultiSystemAccessManager().hasSufficientPermissionsForCustomerId(arrayOf(permissionsChecker), customerId)
    }

    fun hasSameCustomerId(id: Int): Boolean {
        return customerId == id
    }
}
