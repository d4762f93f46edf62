/*
 * Callbacks through which the repository drives the UI for each request stage.
 */
package com.lorvirio.alarmmobile.barcode

interface ParseBarcodeRequestSubscriber {
    fun showRequestInProgress()
    fun showRequestFailed()
    fun showInvalidBarcodeReceived()
    fun showBarcodeScanner()
    fun showValidBarcodeReceived(barcode: String)
}
