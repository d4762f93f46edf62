/*
 * Sets up a scan filter that matches manufacturer ID 0x06C1 together with the expected
 * manufacturing data bytes taken from the config.
 */
package ble.camera.lambdas

import com.lorvirio.alarmmobile.bluetooth.lowenergy.central.feature.video.CameraAccumulatedScanConfig
import com.lorvirio.alarmmobile.bluetooth.lowenergy.central.scanning.ScanFilterBuilder

class ManufacturerScanFilterInitializer(
    private val config: CameraAccumulatedScanConfig
) : Function1<ScanFilterBuilder, Unit> {
    override fun invoke(builder: ScanFilterBuilder) {
        builder.setManufacturerId(0x06C1)
        builder.setManufacturerData(config.expectedManufacturingDataBytes)
        // The mask length is fixed at 2 here and does not depend on the size of the config's data.
        builder.fillBitMaskForLength(2)
    }
}
