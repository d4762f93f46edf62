/*
 * A dashboard card that offers two buttons to switch the app between light and dark night modes
 * for theme testing. It never refreshes, draws no overlay, launches no fragment, and its refresh
 * body is empty.
 */
package com.lorvirio.alarmmobile.android.fragment

import android.view.View
import android.widget.Button

import androidx.appcompat.app.AppCompatDelegate

import com.lorvirio.alarmmobile.android.cpi.R

class CardUiThemeTestFragment : AlarmCardFragment() {
    override fun doRefreshCard() {
        // Do nothing
    }

    override fun shouldRefreshCard(): Boolean = false

    override fun getContentLayoutResource(): Int = R.layout.card_ui_theme_test

    override fun getFragmentToLaunch(): AlarmFragment? = null

    override fun init(content: View) {
        // setDefaultNightMode changes the app-wide default, so the chosen mode outlasts this card.
        content.findViewById<Button>(R.id.light_mode_button)!!.setOnClickListener {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
        }

        content.findViewById<Button>(R.id.dark_mode_button)!!.setOnClickListener {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
        }
    }

    override fun usesCardOverlay(): Boolean = false

    override fun canRefresh(): Boolean = false

    override fun generateDashboardCard(): DashboardCard {
        return UiThemeTestDashboardCard()
    }
}
