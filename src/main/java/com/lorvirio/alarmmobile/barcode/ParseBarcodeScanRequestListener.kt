package com.lorvirio.alarmmobile.barcode

import android.os.Handler

import com.lorvirio.alarmmobile.barcode.response.ParseBarcodeScanResponse
import com.lorvirio.alarmmobile.core.webservice.request.RequestListener

/**
 * Handles the request listener for the Parse Barcode Scan Request, and notifies the ParseBarcodeRepository of the result of the request.
 */
class ParseBarcodeScanRequestListener(private val handler: Handler) : RequestListener<ParseBarcodeScanResponse> {

    override fun notifyHttpRequestFailed() {
        // Posting to the handler moves repository updates onto the handler's thread, so state is
        // changed from one thread.
        handler.post(Runnable {
            ParseBarcodeRepository.requestFailed()
        })
    }

    override fun notifyHttpRequestComplete(response: ParseBarcodeScanResponse?) {
        handler.post(Runnable {
            // A null response counts as a failure rather than a success with no items.
            if (response != null) {
                ParseBarcodeRepository.requestSucceeded(response)
            } else {
                ParseBarcodeRepository.requestFailed()
            }
        })
    }

    /**
     * Outage reports leave the repository unchanged, so a request stays in progress.
     */
    override fun notifyOutageReported(message: String) {
        // Not Defined
    }
}
