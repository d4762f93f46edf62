/*
 * Keeps the state of one barcode-parsing request in a process-wide singleton, so a result can be
 * held while no subscriber is attached and shown when one attaches. prepareForNewRequest clears
 * earlier state, stores the subscriber and scan type, and marks a request as in flight.
 * requestSucceeded or requestFailed then records the outcome and, if a subscriber is attached,
 * delivers it and resets everything. updateSubscriberUi attaches a subscriber and shows whatever
 * stage is pending: a result, progress, or the scanner.
 */
package com.lorvirio.alarmmobile.barcode

import com.lorvirio.alarmmobile.barcode.businessobjects.ParseBarcodeScanItem
import com.lorvirio.alarmmobile.barcode.businessobjects.ParseBarcodeScanType
import com.lorvirio.alarmmobile.barcode.businessobjects.ParsedBarcodeScanKey
import com.lorvirio.alarmmobile.barcode.response.ParseBarcodeScanResponse

/**
 * Use this repo to help maintain state for parsing barcode scanner result.
 */
object ParseBarcodeRepository {

    private var subscriber: ParseBarcodeRequestSubscriber? = null
    private var parsedBarcode: String? = null
    private var wasRequestSuccessful: Boolean = false
    private var isSendingRequest: Boolean = false
    private var scanType: ParseBarcodeScanType? = null

    fun removeSubscriber() {
        subscriber = null
    }

    /**
     * The subscriber passed in is told about progress before resetRepo, and stored only after it,
     * because resetRepo clears the stored subscriber.
     */
    fun prepareForNewRequest(subscriber: ParseBarcodeRequestSubscriber, scanType: ParseBarcodeScanType) {
        subscriber.showRequestInProgress()
        resetRepo()
        this.subscriber = subscriber
        this.scanType = scanType
        isSendingRequest = true
    }

    fun resetRepo() {
        removeSubscriber()
        parsedBarcode = null
        wasRequestSuccessful = false
        isSendingRequest = false
        scanType = null
    }

    fun requestSucceeded(response: ParseBarcodeScanResponse) {
        isSendingRequest = false
        wasRequestSuccessful = true
        // Null items are dropped before the key lookup.
        parsedBarcode = findValueForScanType(response.barcodeScanList.filterNotNull())
        // With no subscriber attached, the outcome stays stored until updateSubscriberUi delivers
        // it.
        if (subscriber != null) {
            showRequestSucceeded()
        }
    }

    fun requestFailed() {
        isSendingRequest = false
        wasRequestSuccessful = false
        parsedBarcode = "@INVALID_BARCODE_VALUE"
        if (subscriber != null) {
            showRequestFailed()
        }
    }

    private fun showRequestSucceeded() {
        // A successful response without the matching key ends up here as invalid, not valid.
        if (parsedBarcode == "@INVALID_BARCODE_VALUE") {
            subscriber?.showInvalidBarcodeReceived()
        } else {
            subscriber?.showValidBarcodeReceived(parsedBarcode ?: "")
        }
        // After delivery nothing is pending, so a later updateSubscriberUi shows the scanner.
        resetRepo()
    }

    private fun showRequestFailed() {
        subscriber?.showRequestFailed()
        resetRepo()
    }

    private fun showRequestInProgress() {
        subscriber?.showRequestInProgress()
    }

    private fun showBarcodeScanner() {
        subscriber?.showBarcodeScanner()
        resetRepo()
    }

    fun updateSubscriberUi(subscriber: ParseBarcodeRequestSubscriber) {
        this.subscriber = subscriber
        // A stored result is checked before the in-flight flag.
        if (!parsedBarcode.isNullOrEmpty()) {
            if (wasRequestSuccessful) {
                showRequestSucceeded()
            } else {
                showRequestFailed()
            }
        } else if (isSendingRequest) {
            showRequestInProgress()
        } else {
            // Nothing is pending, so the scanner is shown and the repo is reset, which also clears
            // the subscriber just stored.
            showBarcodeScanner()
        }
    }

    /**
     * Camera scans take the first item keyed MAC, and any other or null scan type takes the first
     * Default item. No match returns the invalid marker. For example, Camera with [Default "A",
     * MAC "B"] returns "B".
     */
    private fun findValueForScanType(list: List<ParseBarcodeScanItem>): String {
        if (scanType != null) {
            when (scanType) {
                ParseBarcodeScanType.Camera -> {
                    return list.firstOrNull { barcode ->
                        return@firstOrNull barcode.key == ParsedBarcodeScanKey.MAC
                    }?.value ?: "@INVALID_BARCODE_VALUE"
                }
                else -> {
                    return list.firstOrNull { barcode ->
                        return@firstOrNull barcode.key == ParsedBarcodeScanKey.Default
                    }?.value ?: "@INVALID_BARCODE_VALUE"
                }
            }
        } else {
            return list.firstOrNull { barcode ->
                return@firstOrNull barcode.key == ParsedBarcodeScanKey.Default
            }?.value ?: "@INVALID_BARCODE_VALUE"
        }
    }
}
