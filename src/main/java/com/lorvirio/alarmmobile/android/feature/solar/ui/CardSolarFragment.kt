/*
 * Shows solar production on a dashboard card. The presenter from createPresenter pushes formatted
 * values into the view methods, which write them into a TwoValueView: the first slot holds current
 * production and the second holds today's total. Card refreshes go to the presenter through
 * doRefreshCard. The full screen behind the card is SolarFragment.
 */
package com.lorvirio.alarmmobile.android.feature.solar.ui

import android.view.View
import com.lorvirio.alarmmobile.android.cpi.R
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.MultiSystemAccessManager
import com.lorvirio.alarmmobile.android.feature.solar.client.SolarClient
import com.lorvirio.alarmmobile.android.feature.solar.presenter.CardSolarPresenter
import com.lorvirio.alarmmobile.android.feature.solar.presenter.CardSolarPresenterImpl
import com.lorvirio.alarmmobile.android.feature.solar.ui.views.TwoValueView
import com.lorvirio.alarmmobile.android.fragment.AlarmFragment
import com.lorvirio.alarmmobile.android.fragment.AlarmMvpCardFragment
import com.lorvirio.alarmmobile.android.fragment.DashboardCard
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest

class CardSolarFragment : AlarmMvpCardFragment<SolarClient, CardSolarView, CardSolarPresenter>(), CardSolarView {

    /**
     * Stays null until init runs, or if the content root is not a TwoValueView. Every update uses
     * ?., so values that arrive before init are dropped instead of crashing.
     */
    private var mTwoValueView: TwoValueView? = null

    override fun doRefreshCard() {
        super.doRefreshCard()
        // The base refresh runs first, then the presenter is asked to reload.
        presenter.doRefreshCalled()
    }

    override fun usesCardOverlay(): Boolean {
        return false
    }

    override fun shouldRefreshCard(): Boolean {
        return true
    }

    override fun getFragmentToLaunch(): AlarmFragment = SolarFragment()

    override fun createPresenter(): CardSolarPresenter = CardSolarPresenterImpl(alarmApplication, MultiSystemAccessManager())

    /**
     * No-connection results are ignored, so the card keeps the values it last showed.
     */
    override fun <T : BaseTokenRequest<*>?> onNoConnection(request: T) {}

    override fun generateDashboardCard(): DashboardCard = SolarDashboardCard()

    override fun getContentLayoutResource(): Int = R.layout.card_solar_energy

    override fun updateCurrentProduction(currentProduction: String, unit: String) {
        mTwoValueView?.setFirstValue(currentProduction)
        mTwoValueView?.setFirstUnit(unit)
    }

    override fun updateTodayProduction(totalProduction: String, unit: String) {
        mTwoValueView?.setSecondValue(totalProduction)
        mTwoValueView?.setSecondUnit(unit)
    }

    override fun showNoCurrentData() {
        // Writes the dash placeholder into the current-production slot. With no context, such as
        // when the fragment is detached, an empty string is written instead.
        mTwoValueView?.setFirstValue(context?.getString(R.string.solar_dashes) ?: "")
    }

    override fun showNoTodayData() {
        mTwoValueView?.setSecondValue(context?.getString(R.string.solar_dashes) ?: "")
    }

    override fun init(view: View) {
        // as? gives null instead of throwing when the root view has another type.
        mTwoValueView = view as? TwoValueView
    }
}
