package com.lorvirio.alarmmobile.android.feature.discover.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.lorvirio.alarmmobile.android.cpi.R
import com.lorvirio.alarmmobile.android.fragment.AlarmFragment

/**
 * Offers and news for the system. The web service hands this app none, so the screen says there is
 * nothing new.
 */
class DiscoverFragment : AlarmFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.menu_target_message_fragment, container, false)
        root.findViewById<TextView>(R.id.menu_target_message).setText(R.string.discover_nothing_new)
        return root
    }

    override fun showBackArrow(): Boolean {
        return true
    }

    override fun getTitleResource(): Int {
        return R.string.nav_discover
    }

    override fun hasTitle(): Boolean {
        return true
    }
}
