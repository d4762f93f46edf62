/*
 * Shows the command-failure screen with a cancel button. newInstance stores the event ID in the
 * arguments, and the button reads it back and passes it to the presenter together with the
 * selected customer ID. The presenter's updateUiOnCancel callback sets a close flag as the
 * fragment result and finishes the fragment. The presenter is created with a new
 * MultiSystemAccessManager.
 */
package com.lorvirio.alarmmobile.android.feature.commandtimeout.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.lorvirio.alarmmobile.android.cpi.R
import com.lorvirio.alarmmobile.android.feature.commandtimeout.client.CancelCommandClient
import com.lorvirio.alarmmobile.android.feature.commandtimeout.presenter.CancelCommandPresenter
import com.lorvirio.alarmmobile.android.feature.commandtimeout.presenter.CancelCommandPresenterImpl
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.MultiSystemAccessManager
import com.lorvirio.alarmmobile.android.fragment.AlarmMvpFragment
import com.lorvirio.alarmmobile.android.view.AlarmButton

class CancelCommandFragment : AlarmMvpFragment<CancelCommandClient, CancelCommandView, CancelCommandPresenter>(), CancelCommandView {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.cancel_command_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<AlarmButton>(R.id.cancelCommandButton)?.setOnClickListener {
            // Without arguments the click does nothing; if the bundle exists but lacks
            // EVENT_ID_KEY, getLong returns 0.
            arguments?.let { args ->
                val eventId = args.getLong(EVENT_ID_KEY)
                onCancelButtonClick(eventId)
            }
        }
    }

    override fun createPresenter(): CancelCommandPresenter {
        return CancelCommandPresenterImpl(alarmApplication, MultiSystemAccessManager())
    }

    private fun onCancelButtonClick(eventId : Long) {
        // selectedCustomerId is read from the base fragment at click time, not from the arguments.
        presenter.onCancelButtonClick(selectedCustomerId, eventId)
    }

    override fun updateUiOnCancel() {
        val bundle = Bundle()
        // Whoever reads the result can check CANCEL_COMMAND_FRAGMENT_CLOSE_KEY to learn that the
        // cancel was queued and this screen is closing.
        bundle.putBoolean(CANCEL_COMMAND_FRAGMENT_CLOSE_KEY, true)
        setFragmentResults(bundle)
        finishFragment()
    }

    override fun showBackArrow(): Boolean {
        return true
    }

    override fun showHistory(): Boolean {
        return false
    }

    companion object {
        // Bundle Keys
        const val EVENT_ID_KEY = "EventID"
        const val CANCEL_COMMAND_FRAGMENT_CLOSE_KEY = "cancel_command_frag_close"

        @JvmStatic
        fun newInstance(eventId: Long): CancelCommandFragment {
            val fragment = CancelCommandFragment()
            val bundle = Bundle()
            bundle.putLong(EVENT_ID_KEY, eventId)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getTitleResource(): Int {
        return R.string.command_failure_title
    }

    override fun hasTitle(): Boolean {
        return true
    }
}
