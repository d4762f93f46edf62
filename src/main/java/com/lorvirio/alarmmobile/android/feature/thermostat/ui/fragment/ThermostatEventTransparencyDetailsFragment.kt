/*
 * Shows one thermostat event transparency item on its own screen. newInstance stores the item in
 * the fragment's argument bundle, onCreate reads it back, onCreateView inflates the layout and
 * finds the three views, and onViewCreated fills them from the item. That order matters because
 * onViewCreated reads both the item and the views, so the earlier callbacks must already have set
 * them. The back arrow closes the fragment, and the toolbar shows the thermostats title.
 */
package com.lorvirio.alarmmobile.android.feature.thermostat.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.lorvirio.alarmmobile.android.cpi.R
import com.lorvirio.alarmmobile.android.feature.thermostat.businessobject.ThermostatEventTransparencyItem
import com.lorvirio.alarmmobile.android.fragment.AlarmFragment

/**
 * Fragment for showing thermostat event transparency details
 */

class ThermostatEventTransparencyDetailsFragment : AlarmFragment() {

    private lateinit var eventTransparencyTitle : TextView
    private lateinit var eventTransparencyIcon: ImageView
    private lateinit var eventTransparencyDescription : TextView

    private lateinit var eventTransparencyItem : ThermostatEventTransparencyItem

    companion object {
        @JvmStatic
        fun newInstance(item: ThermostatEventTransparencyItem): ThermostatEventTransparencyDetailsFragment {

            return ThermostatEventTransparencyDetailsFragment().apply {
                arguments = Bundle().apply {
                    // This key must match the one read in onCreate, and the item travels as a
                    // Parcelable so the framework can restore it with the arguments when the
                    // fragment is recreated.
                    putParcelable("EVENT_TRANSPARENCY_ITEM", item)
                }
            }
        }

    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // A bundle without the item fails here at once. If arguments is null, the field stays
            // unset and onViewCreated throws when it reads it.
            eventTransparencyItem = it.getParcelable("EVENT_TRANSPARENCY_ITEM")?:throw  TypeCastException("null cannot be cast to non-null type com.lorvirio.alarmmobile.android.feature.thermostat.businessobject.ThermostatEventTransparencyItem")

        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {

        super.onCreateView(inflater, container, savedInstanceState)

        var root =  inflater.inflate(R.layout.thermostat_event_transparency_details_fragment, container, false)
        eventTransparencyTitle = root.findViewById(R.id.thermostat_event_transparency_title)
        eventTransparencyIcon = root.findViewById(R.id.thermostat_event_transparency_icon)
        eventTransparencyDescription  =root.findViewById(R.id.thermostat_event_transparency_desc)

        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        eventTransparencyTitle.text = eventTransparencyItem.shortEventDescriptionText
        eventTransparencyIcon.setImageResource(eventTransparencyItem.icon.image)
        eventTransparencyDescription.text = eventTransparencyItem.eventDescriptionText

    }


    /**
     * The fragment is finished first, then true reports that the back press was handled.
     */
    override fun handleBackArrow(): Boolean {
        finishFragment()
        return true
    }

    override fun showBackArrow(): Boolean {
        return true
    }

    override fun getTitleResource(): Int {
        return R.string.menu_thermostats
    }

    override fun hasTitle(): Boolean {
        return true
    }
}
