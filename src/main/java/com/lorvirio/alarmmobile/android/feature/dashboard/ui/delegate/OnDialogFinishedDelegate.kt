package com.lorvirio.alarmmobile.android.feature.dashboard.ui.delegate

import android.content.Intent
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.SwitchingSystemFrom
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.SystemGroupSwitcher
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.SystemSwitcher
import com.lorvirio.alarmmobile.android.menu.view.DynamicSystemMenuBottomSheet
import com.lorvirio.alarmmobile.android.util.BundleUtils
import com.lorvirio.alarmmobile.commonui.view.controller.SpinnerViewCollapser
import com.lorvirio.alarmmobile.commonui.view.controller.WebViewLauncher

/**
 * Acts on the result of the system selection sheet (DynamicSystemMenuBottomSheet): switches to
 * the system or system group picked there, and lets the action bar's selector shrink back. The
 * sheet opens no web page, so webViewLauncher is not needed for its results.
 */
class OnDialogFinishedDelegate(private val resultCode: Int, private val data: Intent?) {

    fun handleResultCode(
        systemSwitcher: SystemSwitcher?,
        systemGroupSwitcher: SystemGroupSwitcher?,
        spinnerViewCollapser: SpinnerViewCollapser?,
        webViewLauncher: WebViewLauncher?
    ) {
        spinnerViewCollapser?.collapseSpinnerSwipeView(true)

        if (resultCode != DynamicSystemMenuBottomSheet.RESULT_SYSTEM_SELECTED) {
            return
        }

        val args = data?.getBundleExtra("EXTRA_ARGS") ?: return
        val groupId = args.getInt(DynamicSystemMenuBottomSheet.EXTRA_SELECTED_SYSTEM_GROUP_ID, -1)

        if (groupId != -1) {
            systemGroupSwitcher?.switchSystemGroup(groupId)
        } else {
            systemSwitcher?.switchSystem(
                args.getInt(DynamicSystemMenuBottomSheet.EXTRA_SELECTED_CUSTOMER_ID),
                BundleUtils.newBundle("KEY_SWITCHING_SYSTEM_FROM", SwitchingSystemFrom.ACTION_BAR_MENU)
            )
        }
    }
}
