package com.lorvirio.alarmmobile.android.feature.wellness.presenter

import com.lorvirio.alarmmobile.android.feature.wellness.client.WellnessBehaviorClient
import com.lorvirio.alarmmobile.android.feature.wellness.ui.fragment.WellnessBehaviorView
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenter

/**
 * Interface for the Wellness Behavior Presenter
 */
interface WellnessBehaviorPresenter : AlarmPresenter<WellnessBehaviorView, WellnessBehaviorClient> {

    /**
     * The implementation moves weekOffset by one week; larger offsets are further in the past.
     */
    fun onPreviousWeekButtonClicked()

    fun onNextWeekButtonClicked()

    /**
     * currentPage indexes the behavior item shown; pages without enough data hide content and week
     * navigation.
     */
    fun onPageSelected(currentPage: Int)

    /**
     * Callback for when an item is highlighted from the wellness behavior view.
     *
     * @param itemName The name of the item that was highlighted.
     * @param selectedValue the value that was highlighted.
     */
    fun onItemHighlighted(itemName: String, selectedValue: String?)
}
