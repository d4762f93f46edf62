/*
 * Configures a scan settings builder so that every advertisement matching the scan filters is
 * reported, not only the first match or lost matches.
 */
package app.scan.actions

import android.bluetooth.le.ScanSettings

import com.lorvirio.alarmmobile.bluetooth.lowenergy.central.scanning.ScanSettingsBuilder

internal object CallbackTypeConfigurer : Function1<ScanSettingsBuilder, Unit> {
    override fun invoke(builder: ScanSettingsBuilder) {
        builder.setCallbackType(ScanSettings.CALLBACK_TYPE_ALL_MATCHES)
    }
}
