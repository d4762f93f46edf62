/*
 * Shows a text setting by forcing the row and subtitle visible and putting the setting's current
 * value in the subtitle.
 */
package com.lorvirio.alarmmobile.android.feature.devicesettings.adapters.viewholders

import android.widget.LinearLayout

import com.lorvirio.alarmmobile.android.feature.devicesettings.adapters.presentables.InformativeTextSettingPresentable
import com.lorvirio.alarmmobile.android.feature.devicesettings.presenter.SettingsFrameworkPresenter
import com.lorvirio.alarmmobile.android.util.setVisibilityVisibleOrGone

class InformativeViewHolder(presenter: SettingsFrameworkPresenter, view: LinearLayout) :
    BaseItemViewHolder<InformativeTextSettingPresentable>(presenter, view) {
    override fun updateContents(presentable: InformativeTextSettingPresentable?) {
        // Both views are forced visible on each call, so the row shows whatever state an earlier
        // call left it in.
        mRow.setVisibilityVisibleOrGone(true)
        mSubtitle.setVisibilityVisibleOrGone(true)

        // A null presentable sets null text, which a TextView shows as empty.
        mSubtitle.text = presentable?.currentValue
    }
}
