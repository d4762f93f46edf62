/*
 * Feeds a RecyclerView from a list of SettingPresentable items. Each item's getViewType picks the
 * view holder class and layout, and binding hands the item to that holder's update. The presenter
 * given at construction is passed to every holder created. setSettingsList replaces the list and
 * refreshes all rows; until it is called the adapter reports zero items.
 */
package com.lorvirio.alarmmobile.android.feature.devicesettings.adapters;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.devicesettings.adapters.presentables.SettingPresentable;
import com.lorvirio.alarmmobile.android.feature.devicesettings.adapters.viewholders.BaseItemViewHolder;
import com.lorvirio.alarmmobile.android.feature.devicesettings.adapters.viewholders.DropdownSettingViewHolder;
import com.lorvirio.alarmmobile.android.feature.devicesettings.adapters.viewholders.GroupViewHolder;
import com.lorvirio.alarmmobile.android.feature.devicesettings.adapters.viewholders.InformativeViewHolder;
import com.lorvirio.alarmmobile.android.feature.devicesettings.adapters.viewholders.SliderSettingViewHolder;
import com.lorvirio.alarmmobile.android.feature.devicesettings.adapters.viewholders.TextViewHolder;
import com.lorvirio.alarmmobile.android.feature.devicesettings.adapters.viewholders.ToggleViewHolder;
import com.lorvirio.alarmmobile.android.feature.devicesettings.adapters.viewholders.WebViewViewHolder;
import com.lorvirio.alarmmobile.android.feature.devicesettings.presenter.SettingsFrameworkPresenter;

import java.util.ArrayList;

/**
 * Common adapter across different kinds of generic settings and parameters.
 */

public class SettingItemsAdapter extends RecyclerView.Adapter<BaseItemViewHolder<? extends SettingPresentable>> {

    /**
     * Handed to every view holder this adapter creates.
     */
    private SettingsFrameworkPresenter mPresenter;
    /**
     * Holds the caller's list by reference; it is null until setSettingsList is called.
     */
    private ArrayList<SettingPresentable> mSettingsList;

    /**
     * Constructor
     */
    public SettingItemsAdapter(SettingsFrameworkPresenter settingsFrameworkPresenter) {
        mPresenter = settingsFrameworkPresenter;
    }

    /**
     * set settings to be shown
     * @param settingsList
     */
    public void setSettingsList(ArrayList<SettingPresentable> settingsList) {
        mSettingsList = settingsList;
        // Refreshes every row at once, since the new list may differ from the old one in any
        // position.
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // The presentable chooses its own row type; for example a DropdownSettingPresentable
        // returns 2, which onCreateViewHolder maps to a DropdownSettingViewHolder.
        return mSettingsList.get(position).getViewType();
    }

    @Override
    public int getItemCount() {
        // Guards the null list before setSettingsList, so RecyclerView sees zero items and does
        // not call getItemViewType or onBindViewHolder.
        if (mSettingsList != null) {
            return mSettingsList.size();
        }
        return 0;
    }

    @Override
    public BaseItemViewHolder<? extends SettingPresentable> onCreateViewHolder(ViewGroup parent, int viewType) {
        // Case numbers are the values presentables return from getViewType: 1 group, 2 dropdown, 3
        // slider, 4 web view, 5 informative, while 6 and 7 go to the text and toggle holders. Each
        // cast must match its layout's root view, or a ClassCastException is thrown.
        switch (viewType) {
            case 1:
                return new GroupViewHolder(mPresenter, (LinearLayout)generateLayout(parent, R.layout.basic_settings_layout));
            case 2:
                return new DropdownSettingViewHolder(mPresenter, (LinearLayout)generateLayout(parent, R.layout.dropdown_setting_spinner_layout));
            case 3:
                return new SliderSettingViewHolder(mPresenter, (FrameLayout)generateLayout(parent, R.layout.slider_setting_layout));
            case 7:
                return new ToggleViewHolder(mPresenter, (LinearLayout)generateLayout(parent, R.layout.toggle_settings_framework_layout));
            case 6:
                return new TextViewHolder(mPresenter, (LinearLayout)generateLayout(parent, R.layout.text_setting_layout));
            case 5:
                return new InformativeViewHolder(mPresenter, (LinearLayout)generateLayout(parent, R.layout.basic_settings_layout));
            case 4:
                return new WebViewViewHolder(mPresenter, (LinearLayout)generateLayout(parent, R.layout.basic_settings_layout));
            // Any other view type falls back to a plain base holder on the basic settings layout
            // instead of failing.
            default:
                return new BaseItemViewHolder<SettingPresentable>(mPresenter, generateLayout(parent, R.layout.basic_settings_layout));
        }
    }

    /**
     * generate the settings layout
     * @param parent
     * @param resource
     * @return
     */
    private ViewGroup generateLayout(ViewGroup parent, int resource) {
        // Passing false for attachToRoot applies the parent's layout params but leaves attaching
        // to RecyclerView, which requires it.
        return (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(resource, parent, false);
    }

    @Override
    public void onBindViewHolder(BaseItemViewHolder holder, int position) {
        // The raw holder type skips generic checks, so pairing item and holder relies on
        // onCreateViewHolder having used this same item's view type.
        holder.update(mSettingsList.get(position));
    }
}
