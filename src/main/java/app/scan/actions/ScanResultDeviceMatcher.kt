/*
 * Predicate that accepts scan results reporting the same device address as the given result,
 * whatever their other fields hold.
 */
package app.scan.actions

import android.annotation.SuppressLint
import android.bluetooth.le.ScanResult

@SuppressLint("MissingPermission")
internal class ScanResultDeviceMatcher(
    private val scanResult: ScanResult
) : Function1<ScanResult, Boolean> {
    override fun invoke(result: ScanResult): Boolean =
        result.device.address == scanResult.device.address
}
