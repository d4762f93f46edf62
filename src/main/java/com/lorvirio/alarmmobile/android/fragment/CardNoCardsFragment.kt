/*
 * Base fragment for dashboard cards that stand in when there are no other cards to show. init
 * hides the progress bar and captures the root layout and an inflater, and shouldRefreshCard keeps
 * the latest cached card-settings response. doRefreshCard then rebuilds a single header item from
 * the inflater, and subclasses supply its text and choose whether the branded icon appears.
 * noCardsShown and doEditableCardsExist let subclasses decide visibility from the card-settings
 * list. init must run before doRefreshCard, or nothing is inflated.
 */
package com.lorvirio.alarmmobile.android.fragment

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.lorvirio.alarmmobile.android.cpi.R
import com.lorvirio.alarmmobile.android.util.BrandingManager
import com.lorvirio.alarmmobile.android.util.forEachEditableDashboardCard
import com.lorvirio.alarmmobile.android.webservice.response.GetDashboardCardSettingsResponse
import com.lorvirio.alarmmobile.core.util.BaseBrandingUtils

abstract class CardNoCardsFragment : AlarmCardFragment() {

    /**
     * Set in init; doRefreshCard inflates nothing while this is null.
     */
    private var inflater: LayoutInflater? = null
    /**
     * Last settings response seen by shouldRefreshCard and read by noCardsShown.
     */
    private var lastResponse: GetDashboardCardSettingsResponse? = null
    private var root: LinearLayout? = null

    override fun init(view: View?) {
        val progressBar = mContainer!!.findViewById<View>(R.id.card_progress_bar)!!
        progressBar.visibility = View.GONE

        root = view!!.findViewById(R.id.card_no_cards_root)
        inflater = LayoutInflater.from(alarmActivity)
        // Reset on every init, so noCardsShown reports true until shouldRefreshCard stores a
        // response again.
        lastResponse = null
    }

    /**
     * With no cached response this returns false and leaves lastResponse holding its earlier
     * value.
     */
    override fun shouldRefreshCard(): Boolean {
        val resp = getCachedResponse(GetDashboardCardSettingsResponse::class.java)
        if (resp != null) {
            lastResponse = resp
            return resp == resp
        }
        return false
    }

    protected fun noCardsShown(): Boolean {
        // A missing response or a null list counts as no cards shown.
        val cardSettingsList = lastResponse?.dashboardCardSettingsList ?: return true
        // Returns the negation of forEachEditableDashboardCard, called with flag true and an empty
        // action, so only its Boolean result matters.
        return !forEachEditableDashboardCard(cardSettingsList, alarmApplication, true) {
            // Do nothing
        }
    }

    override fun doRefreshCard() {
        // Both containers are cleared first so repeated refreshes do not stack copies of the
        // header item.
        mMainHeaderLayer.removeAllViews()
        root?.removeAllViews()
        val layoutInflater = this.inflater
        if (layoutInflater != null) {
            val view = layoutInflater.inflate(R.layout.card_add_cards_item, mMainHeaderLayer, false)
            val cardIcon = view.findViewById<ImageView>(R.id.card_icon)!!
            if (shouldShowCardIcon()) {
                val brandingManager: BrandingManager = alarmApplication.brandingManager
                // Tints the icon with the application's branding color; subclasses that return
                // false hide the icon instead.
                BaseBrandingUtils.setImageViewTint(cardIcon, brandingManager.brandingColor)
            } else {
                cardIcon.visibility = View.GONE
            }
            mMainHeaderLayer.addView(view)
            // The height is set after the view is added so the header wraps the inflated item.
            mMainHeaderLayer.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT

            val cardText = view.findViewById<TextView>(R.id.card_text)!!
            cardText.text = resources.getString(getCardDescriptionTextId())
            cardText.setTextColor(getColor(R.color.header_text_color))
        }
    }

    protected abstract fun getCardDescriptionTextId(): Int

    protected open fun shouldShowCardIcon() = true

    override fun usesCardOverlay() = false

    protected fun doEditableCardsExist(): Boolean {
        // Reads the application cache directly rather than lastResponse, so it does not depend on
        // shouldRefreshCard having run; with no cached response it returns false.
        val cachedResponse = alarmApplication.getCachedResponse(GetDashboardCardSettingsResponse::class.java) ?: return false
        val dashboardCards = cachedResponse.dashboardCardSettingsList
        // Unlike noCardsShown, this passes false as the flag and returns the helper's result
        // unchanged.
        return forEachEditableDashboardCard(dashboardCards, alarmApplication, false) {
            // Do nothing
        }
    }

    override fun canRefresh() = true
}
