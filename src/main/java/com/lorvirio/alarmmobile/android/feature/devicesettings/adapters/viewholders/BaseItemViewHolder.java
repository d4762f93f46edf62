/*
 * Binds one setting item to a settings list row and picks one of two layouts: a clickable title
 * row that passes taps to the presenter, or inline contents drawn by a subclass. update is the
 * single entry point. It always sets the title, then calls either hideContents or updateContents,
 * which are empty hooks here that subclasses override.
 */
package com.lorvirio.alarmmobile.android.feature.devicesettings.adapters.viewholders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.devicesettings.adapters.presentables.SettingPresentable;
import com.lorvirio.alarmmobile.android.feature.devicesettings.presenter.SettingsFrameworkPresenter;

public class BaseItemViewHolder<T extends SettingPresentable>
        extends RecyclerView.ViewHolder {

    protected SettingsFrameworkPresenter mPresenter;
    protected TextView mSubtitle;
    protected ViewGroup mRow;
    private TextView mTitle;

    /**
     * Looks up the title, subtitle and row views once, so each later bind only changes their
     * content.
     */
    public BaseItemViewHolder(SettingsFrameworkPresenter model, ViewGroup itemLayout) {
        super(itemLayout);
        mPresenter = model;
        mTitle = itemLayout.findViewById(R.id.settings_title);
        mSubtitle = itemLayout.findViewById(R.id.settings_subtitle);
        mRow = itemLayout.findViewById(R.id.title_layout);
    }

    public void update(T item) {
        mTitle.setText(item.getName());

        // Both branches set the row's visibility because a recycled holder may still carry the
        // state left by a previous item.
        if (item.shouldDisplayAsClickableRow()) {
            hideContents();
            mRow.setOnClickListener(v -> rowClicked(item));
            mRow.setVisibility(View.VISIBLE);
            if (!item.canShowValueAsText()) {
                mSubtitle.setVisibility(View.GONE);
            } else {
                mSubtitle.setVisibility(View.VISIBLE);
                mSubtitle.setText(item.getCurrentValue());
            }
        } else {
            mRow.setVisibility(View.GONE);
            updateContents(item);
        }
    }

    /**
     * Sends the setting's unique id to the presenter; subclasses may override this to route the
     * tap elsewhere.
     */
    protected void rowClicked(SettingPresentable item) {
        mPresenter.standAloneSettingClicked(item.getUniqueMobileSettingId());
    }

    /**
     * Hides the contents for the setting if it's displayed as a clickble row.
     */
    public void hideContents() {

    }

    /**
     * Update the contents if it's not clickble row (i.e. no onclick listener)
     */
    public void updateContents(T item) {

    }
}
