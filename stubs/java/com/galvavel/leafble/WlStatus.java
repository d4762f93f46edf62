// Plain stand-in for the LEAF BLE library's transaction status (WaveLynx leafble): the library is
// not served by any registry here. Only the states the app's WlTransaction reports.
package com.galvavel.leafble;

/**
 * Outcome of one step of a credential transaction.
 */
public enum WlStatus {
    OK,
    AUTHENTICATED,
    COMPLETE,
    FAILED
}
