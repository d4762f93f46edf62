/*
 * Gathers the presenter contract, the feature-menu and system-menu adapter and click callbacks,
 * the system-change callback and the system-group click callback into one type, so a single object
 * can serve the menu view for all of them. Its own four methods carry drawer, row-selection and
 * review-dialog events.
 */
package com.lorvirio.alarmmobile.android.menu.presenter

import com.lorvirio.alarmmobile.android.feature.enterprise.presenter.SystemGroupMenuClickListener
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.SystemChangedListener
import com.lorvirio.alarmmobile.android.menu.client.MenuClient
import com.lorvirio.alarmmobile.android.menu.view.FeatureMenuAdapterDelegate
import com.lorvirio.alarmmobile.android.menu.view.FeatureMenuItemClickListener
import com.lorvirio.alarmmobile.android.menu.view.MenuView
import com.lorvirio.alarmmobile.android.menu.view.SystemMenuAdapterDelegate
import com.lorvirio.alarmmobile.android.menu.view.SystemMenuClickListener
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenter

interface MenuPresenter : AlarmPresenter<MenuView, MenuClient>,
    FeatureMenuAdapterDelegate,
    FeatureMenuItemClickListener,
    SystemMenuAdapterDelegate,
    SystemMenuClickListener, SystemChangedListener,
    SystemGroupMenuClickListener {
    fun onDrawerClosed()
    fun setSelectedRowCalled(position: Int)
    fun reviewNegativeButtonClicked()
    fun reviewPositiveButtonClicked()
}
