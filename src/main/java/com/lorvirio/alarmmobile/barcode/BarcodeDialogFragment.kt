/*
 * Defines a dialog fragment that adds no behaviour to BaseAlarmDialogFragment. Its Builder plugs
 * into the base builder by supplying new BarcodeDialogFragment instances.
 */
package com.lorvirio.alarmmobile.barcode

import com.lorvirio.alarmmobile.core.dialog.BaseAlarmDialogFragment
import com.lorvirio.alarmmobile.core.dialog.DialogListener

class BarcodeDialogFragment : BaseAlarmDialogFragment() {

    override fun onDestroyView() {

        super.onDestroyView()
    }

    class Builder(dialogListener: DialogListener, titleResId: Int, messageResId: Int) : BaseAlarmDialogFragment.Builder<Builder, BarcodeDialogFragment>(dialogListener, titleResId, messageResId) {

        override fun createDialogFragment(): BarcodeDialogFragment {

            return BarcodeDialogFragment()
        }

    }
}
