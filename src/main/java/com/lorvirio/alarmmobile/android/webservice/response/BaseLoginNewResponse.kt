/*
 * Extends the login response with customer permission entries, a default customer id, an account
 * setup URL and enterprise properties.
 */
package com.lorvirio.alarmmobile.android.webservice.response

import com.lorvirio.alarmmobile.android.feature.enterprise.businessobject.EnterpriseProperties

import java.util.ArrayList

abstract class BaseLoginNewResponse : BaseLoginResponse() {
    var customerPermissions: ArrayList<CustomerPermissionItem>? = null
    var defaultCustomerId: Int = 0
    var accountSetupUrl: String? = null
    var enterpriseProperties: EnterpriseProperties? = null
}
