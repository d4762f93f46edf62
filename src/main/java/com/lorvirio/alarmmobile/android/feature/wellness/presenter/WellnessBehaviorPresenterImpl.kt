/*
 * Drives the wellness behavior screen by fetching behavior items for the selected customer,
 * wrapping each in a WellnessBehaviorItemModel and showing them as pages that step week by week.
 * onStart first shows items already held, or else a cached response, and then always requests
 * fresh data; each response arrives through onUpdate and rebuilds the item list. weekOffset counts
 * weeks back from the most recent behavior date and is pushed into every item model whenever it
 * changes. After that the pages, the time frame text and the arrows are refreshed, while
 * currentPage and selectedValues carry over between refreshes.
 */
package com.lorvirio.alarmmobile.android.feature.wellness.presenter

import android.os.Bundle
import com.lorvirio.alarmmobile.android.feature.wellness.client.WellnessBehaviorClient
import com.lorvirio.alarmmobile.android.feature.wellness.client.WellnessBehaviorClientImpl
import com.lorvirio.alarmmobile.android.feature.wellness.model.WellnessBehaviorItemModel
import com.lorvirio.alarmmobile.android.feature.wellness.ui.fragment.WellnessBehaviorView
import com.lorvirio.alarmmobile.android.feature.wellness.webservice.response.GetWellnessBehaviorResponse
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenterImpl
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse
import java.util.Date

/**
 * Presenter implementation for the wellness behavior feature
 */
class WellnessBehaviorPresenterImpl(application: AlarmApplication) : AlarmPresenterImpl<WellnessBehaviorView, WellnessBehaviorClient>(application), WellnessBehaviorPresenter {

    /**
     * Index into behaviorItems; updateControls reads behaviorItems[currentPage] directly, so it
     * must stay in range whenever controls are updated.
     */
    private var currentPage: Int = 0
    /**
     * Zero is the newest week; the previous button increments it and the next button decrements
     * it, with the arrows bounding it by the current item's maxWeeksBack.
     */
    private var weekOffset: Int = 0
    private val behaviorItems = mutableListOf<WellnessBehaviorItemModel>()
    private var mostRecentBehaviorDateParsed: Date = Date()
    /**
     * Highlighted value per item name, in insertion order; it is handed to refreshPages so
     * highlights are restored when pages are redrawn.
     */
    private val selectedValues = linkedMapOf<String, String>()

    override fun createClient(): WellnessBehaviorClient {
        return WellnessBehaviorClientImpl(mAlarmApplication, mAlarmApplication.requestProcessor, this)
    }

    override fun onStart() {
        super.onStart()

        val cachedBehaviorResponse = mAlarmApplication.getCachedResponse(GetWellnessBehaviorResponse::class.java)
        // Items already in memory win over the cache; the cached response is only replayed when
        // the list is empty.
        if (behaviorItems.isNotEmpty()) {
            updateView()
        } else if (cachedBehaviorResponse != null) {
            handleGetWellnessBehaviorResponse(cachedBehaviorResponse)
        }

        // Get the behavior items from the server in all cases.
        getWellnessBehaviorItems(mAlarmApplication.selectedCustomerId)
    }

    override fun doRefreshCalled() {
        super.doRefreshCalled()
        getWellnessBehaviorItems(mAlarmApplication.selectedCustomerId)
    }

    /**
     * Updates the view to have navigation arrows on the correct side for the current page
     */
    private fun updateNavigationArrows(maxWeeksBack: Int) {
        getView()?.run {
            // With maxWeeksBack 3, offset 0 shows only previous, 1 or 2 show both, and 3 shows
            // only next; with maxWeeksBack 0, offset 0 hides both.
            if (weekOffset == 0) {
                if (maxWeeksBack > 0) {
                    showPreviousWeekButton()
                } else {
                    hidePreviousWeekButton()
                }
                hideNextWeekButton()
            } else if (weekOffset >= maxWeeksBack) {
                hidePreviousWeekButton()
                showNextWeekButton()
            } else {
                showPreviousWeekButton()
                showNextWeekButton()
            }
        }
    }

    override fun onNextWeekButtonClicked() {
        // Every model recomputes its dates from the same anchor date, so all pages move to the
        // same week together.
        weekOffset--
        for (itemModel in behaviorItems) {
            itemModel.notifyWeekOffsetChanged(mAlarmApplication.getContext(), weekOffset, mostRecentBehaviorDateParsed)
        }
        getView()?.refreshPages(behaviorItems, selectedValues, currentPage)

        updateControls()
    }

    override fun onPreviousWeekButtonClicked() {
        weekOffset++
        for (itemModel in behaviorItems) {
            itemModel.notifyWeekOffsetChanged(mAlarmApplication.getContext(), weekOffset, mostRecentBehaviorDateParsed)
        }
        getView()?.refreshPages(behaviorItems, selectedValues, currentPage)
        updateControls()
    }

    /**
     * Requests the behavior items from the server.
     *
     * @param customerId the customer id to get the behavior items for
     */
    private fun getWellnessBehaviorItems(customerId: Int) {
        getClient()?.doWellnessBehaviorRequest(customerId)
    }

    override fun onPageSelected(currentPage: Int) {
        this.currentPage = currentPage
        // getOrNull covers an index past the list, for example before any response, in which case
        // content and both arrows are hidden.
        val behaviorItem = behaviorItems.getOrNull(currentPage)

        // Only show the navigation buttons if there are enough weeks worth of data available
        if (behaviorItem != null && behaviorItem.hasSufficientData) {
            getView()?.showContent()

            updateControls()
        } else {
            getView()?.hideNextWeekButton()
            getView()?.hidePreviousWeekButton()
            getView()?.hideContent()
        }
    }

    /**
     * Callback for when an item is highlighted from the wellness behavior view.
     *
     * @param itemName The name of the item that was highlighted.
     * @param selectedValue the value that was highlighted.
     */
    override fun onItemHighlighted(itemName: String, selectedValue: String?) {
        // A null value clears the item's entry, so the map holds only active highlights.
        if (selectedValue == null)
            selectedValues.remove(itemName)
        else
            selectedValues[itemName] = selectedValue
    }

    override fun <T : BaseResponse?> onUpdate(response: T, dataBundle: Bundle?) {
        if (response is GetWellnessBehaviorResponse) {
            handleGetWellnessBehaviorResponse(response)
        }
    }

    private fun handleGetWellnessBehaviorResponse(response: GetWellnessBehaviorResponse) {
        val items = response.behaviorList
        // A missing or empty list shows the message and returns early, leaving the earlier items
        // and loading state untouched.
        if (items == null || items.isEmpty()) {
            // Show the no wellness message & stop
            getView()?.showNoWellnessMessage()
            return
        }
        getView()?.hideLoading()

        // Falls back to the current time when the response has no parsed date.
        mostRecentBehaviorDateParsed = response.mostRecentBehaviorDateParsed ?: Date()

        behaviorItems.clear()

        for (item in items) {
            val itemModel = WellnessBehaviorItemModel(item)
            // The existing weekOffset is applied to the new models, so a refresh keeps the week
            // being viewed.
            itemModel.notifyWeekOffsetChanged(mAlarmApplication.getContext(), weekOffset, mostRecentBehaviorDateParsed)
            behaviorItems.add(itemModel)
        }
        // Clamps to the last index when the new list is shorter; page 4 with 3 items becomes page
        // 2.
        currentPage = currentPage.coerceAtMost(behaviorItems.size - 1)

        updateView()
    }

    /**
     * Updates the view with the newest data
     */
    private fun updateView() {
        getView()?.run {
            hideNoWellnessMessage()
            // Needs a non-empty list; from onStart this path only runs when items are held.
            updateControls()
            refreshPages(behaviorItems, selectedValues, currentPage)
            initializePageIcons(behaviorItems.size, currentPage)
        }
    }

    private fun updateControls() {
        val behaviorItem = behaviorItems[currentPage]

        // Joins the current page's start and end texts with " - ".
        val timeFrameText = "${behaviorItem.startDateText} - ${behaviorItem.endDateText}"
        getView()?.setTimeFrameText(timeFrameText)

        updateNavigationArrows(behaviorItem.maxWeeksBack)
    }
}
