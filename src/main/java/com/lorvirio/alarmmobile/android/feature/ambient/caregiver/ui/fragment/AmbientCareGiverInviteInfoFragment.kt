/*
 * Shows the closing screen of the new login flow, with a single button that leads back to the
 * dashboard. The button, the toolbar cancel button and the back key each report to the presenter,
 * which chooses the next step and calls goToDashboard on this view to leave. The presenter needs
 * only the application, because this screen has no client.
 */
package com.lorvirio.alarmmobile.android.feature.ambient.caregiver.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import com.lorvirio.alarmmobile.android.cpi.R
import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.presenter.AmbientCareGiverInviteInfoPresenter
import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.presenter.AmbientCareGiverInviteInfoPresenterImpl
import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.ui.view.AmbientCareGiverInviteInfoView
import com.lorvirio.alarmmobile.android.fragment.AlarmMvpFragment
import com.lorvirio.alarmmobile.android.presenter.AlarmNoClient
import com.lorvirio.alarmmobile.android.view.AlarmButton

class AmbientCareGiverInviteInfoFragment :
        AlarmMvpFragment<AlarmNoClient, AmbientCareGiverInviteInfoView, AmbientCareGiverInviteInfoPresenter>(),
        AmbientCareGiverInviteInfoView {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        val view = inflater.inflate(R.layout.ambient_care_giver_invite_info_fragment, container, false)

        val button = view.findViewById<AlarmButton>(R.id.back_to_dashboard_button)
        button.setOnClickListener {
            presenter.onBackToDashboardButtonClicked()
        }

        return view
    }

    /**
     * Hides any loading bar still showing from the previous screen, such as the one shown while
     * the login was being created.
     */
    override fun onStart() {
        super.onStart()

        hideLoadingBar()
    }

    /**
     * Runs when the options menu is set up; it replaces the cancel button listener each time, and
     * the title matches the one on the location screen.
     */
    override fun initOptionsMenu(menu: Menu?, inflater: MenuInflater?) {
        showToolBarCancelButton(true)

        toolBarCancelButton.setOnClickListener {
            presenter.onCancelButtonClicked()
        }

        setActionBarText(getString(R.string.ambient_new_login))
    }

    /**
     * Back presses go to the presenter instead of leaving directly, and the method returns true on
     * every call.
     */
    override fun handleBackButton(): Boolean {
        presenter.onBackButtonClicked()

        return true
    }

    override fun createPresenter(): AmbientCareGiverInviteInfoPresenter {
        return AmbientCareGiverInviteInfoPresenterImpl(alarmApplication)
    }

    override fun goToDashboard() {
        // The back stack is cleared first and this fragment finishes afterwards, which leaves the
        // dashboard with no earlier flow screens to return to.
        alarmActivity.clearBackStack(true)

        finishFragment()
    }

    override fun showHistory(): Boolean {
        return false
    }

}
