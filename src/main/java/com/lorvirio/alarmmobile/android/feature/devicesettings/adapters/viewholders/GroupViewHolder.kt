/*
 * Row holder for group settings; it keeps BaseItemViewHolder's display and only overrides what a
 * tap does.
 */
package com.lorvirio.alarmmobile.android.feature.devicesettings.adapters.viewholders

import android.widget.LinearLayout

import com.lorvirio.alarmmobile.android.feature.devicesettings.adapters.presentables.GroupSettingPresentable
import com.lorvirio.alarmmobile.android.feature.devicesettings.adapters.presentables.SettingPresentable
import com.lorvirio.alarmmobile.android.feature.devicesettings.presenter.SettingsFrameworkPresenter

class GroupViewHolder(presenter: SettingsFrameworkPresenter, view: LinearLayout) :
    BaseItemViewHolder<GroupSettingPresentable>(presenter, view) {
    /**
     * Passes only uniqueMobileSettingId to the presenter's groupClicked; the argument is typed
     * SettingPresentable, not the group type.
     */
    override fun rowClicked(settingPresentable: SettingPresentable) {
        mPresenter.groupClicked(settingPresentable.uniqueMobileSettingId)
    }
}
