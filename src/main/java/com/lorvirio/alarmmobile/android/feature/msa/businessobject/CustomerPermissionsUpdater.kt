/*
 * Fetches a customer's permissions and reports the outcome to one registered
 * CustomerPermissionsUpdatedListener. updateCustomerPermissions stamps the caller's Bundle with
 * the current time, then either answers at once from MultiSystemAccessManager's cache or queues a
 * GetCustomerPermissionsRequest through the nested CustomerPermissionsClient. Responses come in
 * through onUpdate. Only a response whose stamped time matches the latest request is validated and
 * passed on, so answers to older requests still in flight are dropped.
 * registerCustomerPermissionsUpdatedListener must run before results are expected, because both
 * the cached path and the response path do nothing when no listener is set.
 */
package com.lorvirio.alarmmobile.android.feature.msa.businessobject

import android.os.Bundle
import com.lorvirio.alarmmobile.android.feature.msa.webservice.request.GetCustomerPermissionsRequest
import com.lorvirio.alarmmobile.android.feature.msa.webservice.response.GetCustomerPermissionsResponse
import com.lorvirio.alarmmobile.android.presenter.AlarmClient
import com.lorvirio.alarmmobile.android.presenter.AlarmClientImpl
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication
import com.lorvirio.alarmmobile.android.webservice.listener.BaseModelRequestListener
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse
import com.lorvirio.alarmmobile.core.util.BaseLogger
import com.lorvirio.alarmmobile.core.webservice.client.IRequestProcessor

class CustomerPermissionsUpdater(alarmApp: AlarmApplication, requestProcessor: IRequestProcessor) : AlarmClient.AlarmClientListener {

    private val msaManager: MultiSystemAccessManager
    private var client: CustomerPermissionsClient
    private var customerPermissionUpdatedListener: CustomerPermissionsUpdatedListener? = null

    /**
     * Time of the latest updateCustomerPermissions call, or -1 before the first call. It is
     * compared with the EXTRA_TIMESTAMP value in a response's extras.
     */
    private var timestamp = -1L


    init {
        client = CustomerPermissionsClient(alarmApp, requestProcessor, this)
        msaManager = MultiSystemAccessManager()
    }

    fun updateCustomerPermissions(customerId: Int, extraData: Bundle) {
        // Stamping happens before the cache check, so even a cached answer supersedes a request in
        // flight. For example, a fetch stamped 1000 followed by a cached call stamped 1500 means
        // the fetch's reply, which carries 1000, is ignored. The caller's Bundle is modified in
        // place.
        timestamp = addTimestamp(extraData)

        // On a cache hit the listener is called synchronously with the same, now-stamped Bundle,
        // and no request is sent.
        if (msaManager.hasCachedPermissionsForCustomer(customerId)) {
            customerPermissionUpdatedListener?.onCustomerPermissionsUpdated(customerId, extraData)
            return
        }
        client.doGetCustomerPermissions(customerId, extraData)
    }

    private fun addTimestamp(extras: Bundle): Long {
        val timestamp = System.currentTimeMillis()
        extras.putLong("EXTRA_TIMESTAMP", timestamp)
        return timestamp
    }

    /**
     * Returns false when extras is null. A missing key reads as -1.
     */
    private fun sameTimestamp(extras: Bundle?): Boolean {
        return extras != null && timestamp == extras.getLong("EXTRA_TIMESTAMP", -1L)
    }

    /**
     * The client is registered as a delegate before the listener is stored. Only one listener is
     * held, so a later registration replaces an earlier one.
     */
    fun registerCustomerPermissionsUpdatedListener(customerPermissionUpdatedListener: CustomerPermissionsUpdatedListener?) {
        client.registerAsDelegate()
        this.customerPermissionUpdatedListener = customerPermissionUpdatedListener
    }

    /**
     * After this call, responses that still arrive find no listener and are dropped.
     */
    fun unregisterCustomerPermissionUpdatedListener() {
        client.unregisterFromDelegates()
        customerPermissionUpdatedListener = null
    }

    /**
     * Responses of any other type that reach this listener are ignored.
     */
    override fun <T : BaseResponse> onUpdate(response: T, extras: Bundle?) {
        if(response is GetCustomerPermissionsResponse) {
            handleGetCustomerPermissionsResponse(response, extras)
        }
    }

    private fun handleGetCustomerPermissionsResponse(response: GetCustomerPermissionsResponse, extras: Bundle?) {
        if(!sameTimestamp(extras)) return

        if (customerPermissionUpdatedListener != null) {
            handleCustomerPermissionsUpdate(response, extras)
        }
    }

    /**
     * Checks run in order and stop at the first failure, each logging a warning and calling
     * onError once: a missing selection, a null or empty permission list, or a customer id below
     * 1. On success the id reported is the one from the response, not the one that was requested.
     */
    private fun handleCustomerPermissionsUpdate(response: GetCustomerPermissionsResponse, extras: Bundle?) {
        val customerPermissionItem = response.selectedCustomerPermissions
        if(customerPermissionItem == null){
            BaseLogger.w("CustomerPermissionItem is null")
            customerPermissionUpdatedListener?.onError()
            return
        }

        val permissionItems = customerPermissionItem.permissions
        if(permissionItems.isNullOrEmpty()) {
            BaseLogger.w("Permission items are null or empty")
            customerPermissionUpdatedListener?.onError()
            return
        }

        val customerId = customerPermissionItem.customerId
        if(customerId < 1) {
            BaseLogger.w("Invalid customer id: $customerId")
            customerPermissionUpdatedListener?.onError()
            return
        }

        customerPermissionUpdatedListener?.onCustomerPermissionsUpdated(customerId, extras)
    }

    // no-ops for irrelevant update callbacks
    override fun onPollingStarted(extras: Bundle?) { }

    override fun onRequestFinished(extras: Bundle?) { }

    override fun <T : BaseResponse> onUberPollingSucceeded(response: T, extras: Bundle?) { }

    override fun <T : BaseResponse> onUberPollingTimeout(response: T, extras: Bundle?) { }

    override fun <T : BaseTokenRequest<*>> onNoConnection(request: T) { }

    override fun onRetryDialogConfirmed(requestClass: String?) { }

    override fun onRetryDialogCanceled(requestClass: String?) { }

   /**
    * Restricts AlarmClientImpl to customer-permission requests and issues those requests.
    */
   class CustomerPermissionsClient(alarmApp: AlarmApplication, requestProcessor: IRequestProcessor, listener: AlarmClient.AlarmClientListener) : AlarmClientImpl(alarmApp, requestProcessor, listener){

        /**
         * Matches only the canonical class name of GetCustomerPermissionsRequest, so a null name
         * yields false.
         */
        override fun isUpdateRelevant(requestClass: String?): Boolean {
            return GetCustomerPermissionsRequest::class.java.canonicalName == requestClass
        }

        public fun doGetCustomerPermissions(customerId: Int, extraData: Bundle){
            val request = GetCustomerPermissionsRequest(customerId)
            // The listener carries extraData, which holds the EXTRA_TIMESTAMP stamped by
            // updateCustomerPermissions. The request is queued through
            // mAlarmApplication.requestProcessor.
            request.listener = BaseModelRequestListener(request, mAlarmApplication, extraData)
            mAlarmApplication.requestProcessor.queueRequest(request)
        }
    }
}
