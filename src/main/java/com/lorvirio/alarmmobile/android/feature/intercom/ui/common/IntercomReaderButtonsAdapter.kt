/*
 * Specializes ReaderButtonsAdapter for intercom readers with one command control, id 1, whose
 * resources come from IntercomReaderButtonResourcesCollection.
 */
package com.lorvirio.alarmmobile.android.feature.intercom.ui.common

import android.content.Context

import com.lorvirio.alarmmobile.android.businessobject.CommandButton
import com.lorvirio.alarmmobile.android.listener.CommandControlActionListener
import com.lorvirio.alarmmobile.android.view.CommandButtonsView

class IntercomReaderButtonsAdapter(context: Context?, view: CommandButtonsView?,
                                   clickListener: CommandControlActionListener<CommandButton>,
                                   accessType: Int)
    : ReaderButtonsAdapter(context, view, clickListener, accessType) {

    /**
     * A fresh collection is created on every call, so its colors and strings come from the Context
     * passed at that moment.
     */
    override fun getResourcesCollection(context: Context): IntercomReaderButtonResourcesCollection {
        return IntercomReaderButtonResourcesCollection(context)
    }

    /**
     * Every enable/disable map built by the base class iterates this array, so with only id 1
     * present those maps hold a single entry.
     */
    override fun getControlIdsList(): IntArray {
        return intArrayOf(1)
    }

}
