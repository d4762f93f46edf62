/*
 * Opens a web view for a clickable setting row, passing the setting's current value as an integer
 * and its title to the presenter.
 */
package com.lorvirio.alarmmobile.android.feature.devicesettings.adapters.viewholders;

import android.widget.LinearLayout;

import com.lorvirio.alarmmobile.android.feature.devicesettings.adapters.presentables.SettingPresentable;
import com.lorvirio.alarmmobile.android.feature.devicesettings.adapters.presentables.WebViewPresentable;
import com.lorvirio.alarmmobile.android.feature.devicesettings.presenter.SettingsFrameworkPresenter;

public class WebViewViewHolder extends BaseItemViewHolder<WebViewPresentable> {

    public WebViewViewHolder(SettingsFrameworkPresenter model, LinearLayout itemLayout) {
        super(model, itemLayout);
    }

    @Override
    protected void rowClicked(SettingPresentable item) {
        if (item.hasPermissionToClick()) {
            // The current value must be a decimal integer string, or Integer.parseInt throws
            // NumberFormatException; taps without permission do nothing.
            mPresenter.webViewClicked(Integer.parseInt(item.getCurrentValue()), item.getTitle());

        }
    }
}
