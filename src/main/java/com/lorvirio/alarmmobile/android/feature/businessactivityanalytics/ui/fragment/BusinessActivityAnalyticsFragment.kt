/*
 * Shows a fixed message saying business analytics are unavailable, using a generic message layout,
 * with a back arrow and a title. The fragment sends no requests and holds no state.
 */
package com.lorvirio.alarmmobile.android.feature.businessactivityanalytics.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.lorvirio.alarmmobile.android.cpi.R
import com.lorvirio.alarmmobile.android.fragment.AlarmFragment

/**
 * Business activity analytics. The web service hands this app no analytics, so the screen says they
 * are not available.
 */
class BusinessActivityAnalyticsFragment : AlarmFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        val root = inflater.inflate(R.layout.menu_target_message_fragment, container, false)
        root.findViewById<TextView>(R.id.menu_target_message).setText(R.string.business_analytics_unavailable)
        return root
    }

    override fun showBackArrow(): Boolean {
        return true
    }

    override fun getTitleResource(): Int {
        return R.string.business_analytics
    }

    override fun hasTitle(): Boolean {
        return true
    }
}
