/*
 * Declares a presenter contract for a dialog view with a single user action, opening recording
 * rules, and AlarmNoClient as its client type.
 */
package com.lorvirio.alarmmobile.android.feature.dailysummary.presenter

import com.lorvirio.alarmmobile.android.feature.dailysummary.ui.dialog.MakeDailySummaryBetterDialogView
import com.lorvirio.alarmmobile.android.presenter.AlarmNoClient
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenter

interface MakeDailySummaryBetterPresenter : AlarmPresenter<MakeDailySummaryBetterDialogView, AlarmNoClient> {

    /**
     * Call when user clicks to open recording rules.
     */
    fun recordingRulesClicked()
}
