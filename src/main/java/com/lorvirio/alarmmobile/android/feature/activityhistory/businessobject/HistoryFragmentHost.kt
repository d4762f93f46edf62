package com.lorvirio.alarmmobile.android.feature.activityhistory.businessobject

import com.lorvirio.alarmmobile.android.fragment.HistoryFragment
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication

/**
 * The screen that holds the event history: its history fragment, if one is shown, and a way to
 * bring the history into view.
 */
interface HistoryFragmentHost {
    val historyFragment: HistoryFragment?

    val alarmApplication: AlarmApplication

    fun showHistory()
}
