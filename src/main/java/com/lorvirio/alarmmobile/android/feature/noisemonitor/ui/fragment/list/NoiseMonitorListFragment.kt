/*
 * Shows one fixed message about noise monitors, with a title from resources and a back arrow. It
 * reuses a generic one-message layout and fills in the text itself.
 */
package com.lorvirio.alarmmobile.android.feature.noisemonitor.ui.fragment.list

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.lorvirio.alarmmobile.android.cpi.R
import com.lorvirio.alarmmobile.android.fragment.AlarmFragment

/**
 * The system's noise monitors. The web service lists none to this app, so the screen says so.
 */
class NoiseMonitorListFragment : AlarmFragment() {

    companion object {
        @JvmStatic
        fun newInstance(): NoiseMonitorListFragment = NoiseMonitorListFragment()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        // attachToRoot is false so the container adds the view itself; the layout holds only a
        // message view, whose text is set on the next line.
        val root = inflater.inflate(R.layout.menu_target_message_fragment, container, false)
        root.findViewById<TextView>(R.id.menu_target_message).setText(R.string.noise_monitors_none)
        return root
    }

    override fun showBackArrow(): Boolean {
        return true
    }

    override fun getTitleResource(): Int {
        return R.string.menu_noise_monitors
    }

    override fun hasTitle(): Boolean {
        return true
    }
}
