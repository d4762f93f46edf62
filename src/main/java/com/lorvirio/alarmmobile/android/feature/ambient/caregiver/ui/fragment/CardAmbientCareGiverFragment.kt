/*
 * A dashboard card for the caregiver feature that switches between a get-started panel and a paged
 * view of care receivers. On each card refresh, the base class refreshes first and then the
 * presenter is notified. Results arrive through showGetStartedView or updateView. updateView
 * builds a fresh pager adapter each time, and all of its pages share one drawable cache held by
 * the fragment. getFragmentToLaunch supplies AmbientCareRecipientsFragment to the base card, and
 * the invite button leads through the presenter to the add-login-info screen.
 */
package com.lorvirio.alarmmobile.android.feature.ambient.caregiver.ui.fragment

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View

import com.lorvirio.alarmmobile.android.cpi.R
import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.presenter.CardAmbientCareGiverPresenter
import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.presenter.CardAmbientCareGiverPresenterImpl
import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.ui.view.AmbientCardPresentable
import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.ui.view.AmbientCareGiverCardPage
import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.ui.view.CardAmbientCareGiverView
import com.lorvirio.alarmmobile.android.feature.common.view.BaseCardPagerAdapter
import com.lorvirio.alarmmobile.android.fragment.AlarmMvpCardFragment
import com.lorvirio.alarmmobile.android.presenter.AlarmNoClient
import com.lorvirio.alarmmobile.android.view.AlarmButton

class CardAmbientCareGiverFragment : AlarmMvpCardFragment<AlarmNoClient, CardAmbientCareGiverView, CardAmbientCareGiverPresenter>(), CardAmbientCareGiverView {

    /**
     * Kept across updateView calls and passed to every page, so pages made by successive adapters
     * all share the same map.
     */
    val drawableCache = mutableMapOf<Int, Drawable>()
    private lateinit var getStartedLayout : View
    private lateinit var pagingLayout : View


    override fun createPresenter() = CardAmbientCareGiverPresenterImpl(alarmApplication)


    override fun getFragmentToLaunch() = AmbientCareRecipientsFragment()

    override fun init(content: View) {
        // Fills in base-class fields alongside the two layouts that showGetStartedView and
        // updateView toggle.
        mViewPagerPage = content.findViewById(R.id.view_pager)
        mPageIconLayout = content.findViewById(R.id.pager_icons_layout)
        pagingLayout = content.findViewById(R.id.paging_layout)
        getStartedLayout = content.findViewById(R.id.get_started_layout)

        // Looked up as nullable and used with a safe call, so a layout without the invite button
        // leaves no listener instead of crashing.
        val inviteCareRecipientButton = getStartedLayout.findViewById<AlarmButton?>(R.id.invite_care_recipient_button)
        inviteCareRecipientButton?.setOnClickListener { presenter.onInviteCareRecipientButtonClicked() }

    }

    override fun generateDashboardCard() = AmbientCareGiverDashboardCard()

    override fun usesCardOverlay(): Boolean = false

    override fun getContentLayoutResource() = R.layout.card_ambient_layout

    override fun shouldRefreshCard() = true

    override fun doRefreshCard() {
        super.doRefreshCard()
        presenter.doRefreshCalled()
    }

    override fun showGetStartedView() {
        getStartedLayout.visibility = View.VISIBLE
        // INVISIBLE rather than GONE keeps the hidden panel's space reserved in the layout.
        pagingLayout.visibility = View.INVISIBLE
    }

    override fun goToLoginInfoFragment() {
        startNewFragment(AmbientCareGiverAddLoginInfoFragment(), true)
    }

    override fun updateView(receiverItems: List<AmbientCardPresentable>) {
        // Skipped entirely while the fragment has no context, in which case both panels keep their
        // previous visibility.
        context?.let { nonNullContext ->
            pagingLayout.visibility = View.VISIBLE
            getStartedLayout.visibility = View.INVISIBLE
            // A new adapter is built on every update, and only drawableCache carries over between
            // adapters.
            initViewPager(AmbientCardPagerAdapter(nonNullContext, receiverItems))
        }

    }


    /**
     * An inner class so that each page it creates can reach the fragment's drawableCache.
     */
    inner class AmbientCardPagerAdapter(context: Context,
                                      items: List<AmbientCardPresentable>) : BaseCardPagerAdapter<AmbientCareGiverCardPage, AmbientCardPresentable>(context, items) {


        override fun getPageForItem(context: Context, item: AmbientCardPresentable): AmbientCareGiverCardPage = AmbientCareGiverCardPage(context, item, drawableCache)


    }

}
