/*
 * Declares the single callback a presenter uses to make this dialog open the recording rules page.
 */
package com.lorvirio.alarmmobile.android.feature.dailysummary.ui.dialog

import com.lorvirio.alarmmobile.android.feature.dailysummary.presenter.MakeDailySummaryBetterPresenter
import com.lorvirio.alarmmobile.android.presenter.AlarmView

interface MakeDailySummaryBetterDialogView : AlarmView<MakeDailySummaryBetterPresenter> {
    fun showRecordingRulesFragment()
}
