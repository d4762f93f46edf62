package com.lorvirio.alarmmobile.android.feature.businesshour.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.lorvirio.alarmmobile.android.R
import com.lorvirio.alarmmobile.android.businessobject.TimeFrameFilterEnum
import com.lorvirio.alarmmobile.android.databinding.CardBusinessHourFragmentBinding
import com.lorvirio.alarmmobile.android.databinding.CardBusinessHourItemBinding
import com.lorvirio.alarmmobile.android.feature.activityhistory.businessobject.HistoryFragmentHost
import com.lorvirio.alarmmobile.android.feature.activityhistory.businessobject.SavedFiltersProvider
import com.lorvirio.alarmmobile.android.feature.businesshour.ui.view.viewbinding.BusinessHourLayoutViewBindingProxy
import com.lorvirio.alarmmobile.android.feature.businesshour.ui.view.viewbinding.IBusinessHourLayoutViewBindingProxy
import com.lorvirio.alarmmobile.android.fragment.CardBusinessHourFragment
import com.lorvirio.alarmmobile.android.fragment.HistoryFragment
import com.lorvirio.alarmmobile.android.util.ADCAnalyticsUtilsActions
import com.lorvirio.alarmmobile.android.util.ScreenUtils
import com.lorvirio.alarmmobile.android.util.SlideUpDownAnimationHelper
import com.lorvirio.alarmmobile.android.util.Utils
import com.lorvirio.alarmmobile.android.view.BusinessHourItem
import com.lorvirio.alarmmobile.android.webservice.response.EventHistoryItem
import com.lorvirio.alarmmobile.android.webservice.response.GetEventHistoryResponse
import com.lorvirio.alarmmobile.commonui.view.controller.FooterController
import com.lorvirio.alarmmobile.core.util.BaseBrandingUtils

import java.util.HashMap

/**
 * Card layout that lists business hour events and an optional "view more" row.
 */
class BusinessHourLayout(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs) {

    private lateinit var viewMoreTextView: TextView
    /**
     * The card layout is inflated and attached to this view on first access, so the first call to
     * any method here adds it.
     */
    private val cardBusinessHourFragmentBinding by lazy { CardBusinessHourFragmentBinding.inflate(LayoutInflater.from(getContext()), this, true) }

    private fun buildViewBindingProxy(): IBusinessHourLayoutViewBindingProxy {
        // The card root is passed only so the item gets matching layout params. It is not attached
        // here, which lets the dropdown branch leave it out of the card.
        val viewBinding = CardBusinessHourItemBinding.inflate(
            LayoutInflater.from(getContext()),
            cardBusinessHourFragmentBinding.cardBusinessHourRoot,
            false
        )
        return BusinessHourLayoutViewBindingProxy(viewBinding)
    }

    var dropdownItem: View? = null
        private set

    lateinit var dropdownAnimationHelper: SlideUpDownAnimationHelper
        private set

    /**
     * Given an [EventHistoryItem], adds it to the card to be rendered.
     * Then, if in dropdown mode, will setup dropdown animation.
     * @param displayEvent This is the display event that will be rendered in the card
     * @param isDropdown Will be true if we use the business hour dropdown to show
     * @param footerController the footer controller notified when the dropdown opens or closes
     */
    fun addBusinessHourItem(displayEvent: EventHistoryItem, isDropdown: Boolean, footerController: FooterController?) {
        val viewEvent = BusinessHourItem(
            displayEvent,
            displayEvent.getEventDate(), this.context
        )
        val businessViewBindingProxy = buildViewBindingProxy()
        // add event type glyph to business hour item
        businessViewBindingProxy.setEventGlyphImageResource(
            displayEvent.getBusinessHourEventTypeGlyph(true)
        )
        // add event description
        val eventDescriptionText = viewEvent.eventDescription
        businessViewBindingProxy.setEventDescriptionText(eventDescriptionText)
        // add time of event
        val timeText = viewEvent.getBusinessHourRelativeTime(displayEvent.getEventDateParsed(), context)
        businessViewBindingProxy.setEventTimeText(timeText)
        // set content description
        val contentDescription = resources.getString(R.string.business_hour_event_description, viewEvent.eventDescription, timeText)
        businessViewBindingProxy.setContentDescription(contentDescription)
        // if the event type glyph needs to be tinted, set that filter to the ImageView
        if (displayEvent.businessHourEventTypeGlyphTint != -1) {
            BaseBrandingUtils.setImageViewTint(businessViewBindingProxy.getEventGlyphImageView(), context.getColor(displayEvent.businessHourEventTypeGlyphTint))
        }
        // if in drop down mode then add click listener, animation, and show drop down arrow
        if (isDropdown) {
            // In dropdown mode the item is never added to the card root. The caller has to place
            // it using dropdownItem. A later dropdown call replaces both dropdownItem and the
            // helper.
            dropdownItem = businessViewBindingProxy.getBusinessHourRoot()
            businessViewBindingProxy.getBusinessArrow().visibility = View.VISIBLE
            // flip arrow on switch
            val animationHelper = SlideUpDownAnimationHelper(
                cardBusinessHourFragmentBinding.cardBusinessHourRoot,
                businessViewBindingProxy.getTopLevelLayout(),
                businessViewBindingProxy.getBusinessArrow()
            )
            // Reading dropdownAnimationHelper before any dropdown item has been added throws
            // UninitializedPropertyAccessException.
            dropdownAnimationHelper = animationHelper
            businessViewBindingProxy.getTopLevelLayout().setOnClickListener {
                // set footer state closed or open
                val isFooterViewOpening = !animationHelper.isExpanded
                animationHelper.performAnimation()
                if (isFooterViewOpening) {
                    footerController?.setFooterOpen(CardBusinessHourFragment::class.java, true)
                } else {
                    footerController?.setFooterOpen(CardBusinessHourFragment::class.java, false)
                }
            }
        } else {
            cardBusinessHourFragmentBinding.cardBusinessHourRoot.addView(businessViewBindingProxy.getBusinessHourRoot())
        }
    }

    /**
     * Sets margins between the business hour items
     */
    fun setEventLinearLayoutMargin() {
        val margin = ScreenUtils.dpToPixels(4.0f)
        val root = cardBusinessHourFragmentBinding.cardBusinessHourRoot
        var layoutParams = root.layoutParams
        // setMargins exists only on margin-capable params, so margins are applied only when the
        // root holds LinearLayout params.
        layoutParams = if (layoutParams is LayoutParams) layoutParams else null
        layoutParams?.setMargins(0, margin, 0, 0)
        root.layoutParams = layoutParams
    }

    /**
     * Each call creates a new TextView and repoints viewMoreTextView to it. Rows added earlier
     * stay in the card.
     */
    fun addViewMoreRow(historyFragmentHost: HistoryFragmentHost?, savedFiltersProvider: SavedFiltersProvider, sensorRef: Int) {
        // add textView programmatically
        viewMoreTextView = TextView(context)
        // The row spans the full width and is a fixed 32dp tall.
        val layoutParam = LayoutParams(LayoutParams.MATCH_PARENT, ScreenUtils.dpToPixels(32.0f))
        // sets width and height
        viewMoreTextView.layoutParams = layoutParam
        viewMoreTextView.gravity = Gravity.CENTER
        viewMoreTextView.text = resources.getString(R.string.view_more_text)
        // change text color to action_icon_blue
        setViewMoreColor()
        setViewMoreMargin()
        setViewMoreClickListener(historyFragmentHost, savedFiltersProvider, sensorRef)

        val root = cardBusinessHourFragmentBinding.cardBusinessHourRoot
        root.addView(viewMoreTextView)
    }

    private fun setViewMoreColor() {
        viewMoreTextView.setTextColor(getContext().getColor(R.color.action_icon_blue))
    }

    private fun setViewMoreMargin() {
    }

    private fun setViewMoreClickListener(historyFragmentHost: HistoryFragmentHost?, savedFiltersProvider: SavedFiltersProvider, sensorRef: Int) {
        viewMoreTextView.setOnClickListener {
            // new history UI filters by this event type; the old UI gets the last 25 events filter
            if (Utils.isNewEventHistoryUIEnabled()) {
                // The date range is cleared so the single event-type filter is not narrowed by an
                // earlier range.
                savedFiltersProvider.clearDateRange()
                // Only sensorRef is kept as the event type, replacing any saved types.
                savedFiltersProvider.saveEventTypes(hashSetOf(sensorRef))
            } else {
                HistoryFragment.setHistoryFilters(
                    context,
                    TimeFrameFilterEnum.LAST_25_EVENTS.value.toString(),
                    sensorRef.toString()
                )
            }
            // Without a host, the filters are still saved, the analytics event is still sent and
            // the dialog is still dismissed, but no navigation happens.
            if (historyFragmentHost != null) {
                // if the history fragment is already there, refresh history events and display screen
                val historyFragment = historyFragmentHost.historyFragment
                // An existing history fragment is refreshed in place. Otherwise the cached
                // response is dropped so the next load uses the new filters.
                if (historyFragment != null) {
                    historyFragment.clearAndDisplayLoadingSpinner()
                    historyFragment.onFiltersChanged()
                } else {
                    // otherwise clear the cached response so the history screen will fetch
                    historyFragmentHost.alarmApplication.clearCachedResponse(
                        GetEventHistoryResponse::class.java
                    )
                }
                // let the host display the history screen
                historyFragmentHost.showHistory()
            }
            val attributeMap = HashMap<String, String>()
            // This row always reports ADT as false.
            attributeMap["ADT"] = "false"
            ADCAnalyticsUtilsActions.feature(
                "Business Hour",
                "Dashboard",
                "View More",
                attributeMap
            )
        }
    }

    companion object
}
