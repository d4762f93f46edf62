/*
 * Builds the sheet's list in code each time its view is requested. Each row click stores an id in
 * the sheet's own arguments, sends RESULT_SYSTEM_SELECTED through the base class and dismisses the
 * sheet. The target tag and request code are read back from the arguments, so the sheet must be
 * made through newInstance.
 */
package com.lorvirio.alarmmobile.android.menu.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.lorvirio.alarmmobile.android.cpi.R
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.MultiSystemAccessManager
import com.lorvirio.alarmmobile.android.fragment.dialog.AlarmBottomSheetDialogFragment
import com.lorvirio.alarmmobile.core.dialog.DialogListener

/**
 * The system selection opened from the action bar's selector: one row per system group (when the
 * account has them) and per system. The pick goes back to the opener under its request code, with
 * the group or customer id in the arguments (see OnDialogFinishedDelegate).
 */
class DynamicSystemMenuBottomSheet : AlarmBottomSheetDialogFragment() {

    override fun getCustomView(): View {
        // A new manager is made on each call, so the rows show the groups and systems it reports
        // at the time the view is built.
        val multiSystemAccessManager = MultiSystemAccessManager()
        val inflater = LayoutInflater.from(requireContext())
        val list = LinearLayout(requireContext())
        list.orientation = LinearLayout.VERTICAL

        if (multiSystemAccessManager.canShowSystemGroups()) {
            for (group in multiSystemAccessManager.getSystemGroups()) {
                list.addView(createRow(inflater, list, group.groupName) {
                    select(EXTRA_SELECTED_SYSTEM_GROUP_ID, group.id)
                })
            }
        }

        for (system in multiSystemAccessManager.availableSystems) {
            list.addView(createRow(inflater, list, system.unitDescription) {
                select(EXTRA_SELECTED_CUSTOMER_ID, system.customerId)
            })
        }

        return list
    }

    private fun createRow(inflater: LayoutInflater, parent: LinearLayout, name: String, onClick: () -> Unit): View {
        // Inflated with attachToRoot false, so the row gets the LinearLayout's layout params but
        // is added only by the caller's addView.
        val row = inflater.inflate(R.layout.sliding_menu_item, parent, false)
        row.findViewById<TextView>(R.id.sliding_menu_item_title).text = name
        row.setOnClickListener { onClick() }
        return row
    }

    private fun select(key: String, id: Int) {
        // The id is written before sendResult, so it is already in the arguments when the result
        // goes out. A group row writes only the group key and a system row writes only the
        // customer key.
        requireArguments().putInt(key, id)
        sendResult(RESULT_SYSTEM_SELECTED)
        dismiss()
    }

    /**
     * Both overrides throw IllegalStateException through requireArguments if the sheet has no
     * arguments, as when it was created without newInstance.
     */
    override fun getTargetFragmentTag(): String? = requireArguments().getString(EXTRA_TARGET_TAG)

    override fun getRequestCode(): Int = requireArguments().getInt(EXTRA_REQUEST_CODE)

    companion object {
        const val RESULT_SYSTEM_SELECTED = 1
        const val EXTRA_SELECTED_CUSTOMER_ID = "EXTRA_SELECTED_CUSTOMER_ID"
        const val EXTRA_SELECTED_SYSTEM_GROUP_ID = "EXTRA_SELECTED_SYSTEM_GROUP_ID"
        private const val EXTRA_TARGET_TAG = "EXTRA_TARGET_TAG"
        private const val EXTRA_REQUEST_CODE = "EXTRA_REQUEST_CODE"

        @JvmStatic
        fun newInstance(listener: DialogListener, requestCode: Int): DynamicSystemMenuBottomSheet {
            val sheet = DynamicSystemMenuBottomSheet()
            val args = Bundle()
            args.putString(EXTRA_TARGET_TAG, listener.listenerTag)
            args.putInt(EXTRA_REQUEST_CODE, requestCode)
            sheet.arguments = args
            return sheet
        }
    }
}
