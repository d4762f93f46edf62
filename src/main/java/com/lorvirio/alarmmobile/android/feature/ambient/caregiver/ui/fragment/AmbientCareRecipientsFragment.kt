/*
 * Shows the caregiver's care recipients in a vertical list that the presenter fills through
 * updateCareRecipientsList. It also enables pull-to-refresh by overriding the base fragment's
 * canRefresh and getRefreshableView hooks. One adapter is created with the fragment and attached
 * to each newly inflated RecyclerView, so the items it holds outlive a recreated view. The add
 * button goes through the presenter, and navigateToAddRecipientFragment opens the add-login-info
 * screen.
 */
package com.lorvirio.alarmmobile.android.feature.ambient.caregiver.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.lorvirio.alarmmobile.android.cpi.R
import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.client.AmbientCareRecipientsClient
import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.presenter.AmbientCareRecipientsPresenter
import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.presenter.AmbientCareRecipientsPresenterImpl
import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.ui.adapter.AmbientCareRecipientsRecyclerAdapter
import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.ui.view.AmbientCareRecipientsView
import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.webservice.response.AmbientCareReceiverItem
import com.lorvirio.alarmmobile.android.fragment.AlarmMvpFragment
import com.lorvirio.alarmmobile.android.view.AlarmButton

class AmbientCareRecipientsFragment: AlarmMvpFragment<AmbientCareRecipientsClient, AmbientCareRecipientsView, AmbientCareRecipientsPresenter> (), AmbientCareRecipientsView {


    /**
     * Created once per fragment instance rather than per view, so items set earlier are still
     * present when onCreateView runs again.
     */
    private val careRecipientsRecyclerViewAdapter = AmbientCareRecipientsRecyclerAdapter()


    override fun getTitleResource() = R.string.ambient_care_recipients
    override fun hasTitle() = true
    override fun showBackArrow() = true

    override fun canRefresh() = true

    override fun showHistory() = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        val rootView = inflater.inflate(R.layout.care_recipients_fragment, container, false)

        val careRecipientsRecyclerView =  rootView.findViewById<RecyclerView>(R.id.care_recipients_recycler_view)
        careRecipientsRecyclerView.layoutManager = LinearLayoutManager(careRecipientsRecyclerView.context)
        careRecipientsRecyclerView.adapter = careRecipientsRecyclerViewAdapter

        val addCareReceiverButton: AlarmButton = rootView.findViewById(R.id.add_care_recipient_button)
        // The safe call makes a tap do nothing if no presenter is attached.
        addCareReceiverButton.setOnClickListener { presenter?.addCareRecipientButtonClicked() }

        return rootView
    }


    /**
     * Casts the fragment's root view. This yields null before the view exists and throws
     * ClassCastException if the layout's root is not a SwipeRefreshLayout.
     */
    override fun getRefreshableView(): SwipeRefreshLayout? = view as SwipeRefreshLayout?

    override fun createPresenter(): AmbientCareRecipientsPresenter = AmbientCareRecipientsPresenterImpl(alarmApplication)

    override fun updateCareRecipientsList(careRecipients: List<AmbientCareReceiverItem>) {
        hideLoadingBar()
        // Hands the new list to the adapter, then notifyDataSetChanged rebinds every row. The
        // refresh spinner is cleared last, so it stops only once the new list is shown.
        careRecipientsRecyclerViewAdapter.setItems(careRecipients)
        careRecipientsRecyclerViewAdapter.notifyDataSetChanged()
        clearRefreshing()
    }

    /**
     * Maps the view interface's showLoading onto the base fragment's loading bar.
     */
    override fun showLoading() = showLoadingBar()

    override fun navigateToAddRecipientFragment() {
        startNewFragment(AmbientCareGiverAddLoginInfoFragment(), true)
    }

}
