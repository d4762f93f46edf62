/*
 * Shows a dropdown setting as a label with its current choice, backed by a hidden spinner. Tapping
 * the label area makes the spinner visible and opens it. updateContents fills the spinner from the
 * item's rows and preselects the row whose key matches the current value. The nested listener then
 * reports only real new choices to the presenter and rewrites the label. The holder and its
 * listener share mPosition and mSkipDefaultSelection, which decide which spinner callbacks are
 * ignored.
 */
package com.lorvirio.alarmmobile.android.feature.devicesettings.adapters.viewholders;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.devicesettings.adapters.presentables.DropdownSettingPresentable;
import com.lorvirio.alarmmobile.android.feature.devicesettings.businessobject.dropdownsetting.DropdownSettingItemRow;
import com.lorvirio.alarmmobile.android.feature.devicesettings.businessobject.dropdownsetting.DropdownSettingSpinner;
import com.lorvirio.alarmmobile.android.feature.devicesettings.presenter.SettingsFrameworkPresenter;
import com.lorvirio.alarmmobile.android.util.ViewExtensionsKt;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;

import java.util.List;

public class DropdownSettingViewHolder extends BaseItemViewHolder<DropdownSettingPresentable> {

    private LinearLayout mDropdownLinearLayout;
    private FrameLayout mDropdownMainLayout;
    private TextView mDropdownTitleText;
    private TextView mCurrentSelection;
    private DropdownSettingSpinner mSpinner;
    private DropdownItemSelectedListener mItemSelectedListener;
    /**
     * Index of the row last known to be selected, or -1 when the current value matches no row key.
     */
    private int mPosition;
    /**
     * Set when no row matched on bind; it stays true only until the spinner's next selection
     * callback.
     */
    private boolean mSkipDefaultSelection;

    public DropdownSettingViewHolder(SettingsFrameworkPresenter model, LinearLayout itemLayout) {
        super(model, itemLayout);
        mDropdownLinearLayout = itemLayout.findViewById(R.id.dropdown_linear_layout);
        mDropdownMainLayout = itemLayout.findViewById(R.id.dropdown_layout);
        mSpinner = itemLayout.findViewById(R.id.dropdown);
        mDropdownTitleText = itemLayout.findViewById(R.id.dropdown_title);
        mCurrentSelection = itemLayout.findViewById(R.id.dropdown_current_value);
        mItemSelectedListener = new DropdownItemSelectedListener();
        mDropdownLinearLayout.setOnClickListener(v -> {
            mSpinner.setVisibility(View.VISIBLE); // spinner is shown before opening and hidden again after a selection.
            mSpinner.performClick();
        });
        mSpinner.setOnItemSelectedListener(mItemSelectedListener);
    }

    @Override
    public void updateContents(DropdownSettingPresentable presentable) {
        // The listener is reused across binds, so it is pointed at the item being bound before the
        // spinner can report a selection.
        mItemSelectedListener.mSetting = presentable;
        mDropdownMainLayout.setVisibility(View.VISIBLE);

        if (presentable.hasPermissionToClick()) {
            DropdownAdapter dropdownAdapter = new DropdownAdapter(presentable.getDropdownSettingItems());
            mSpinner.setAdapter(dropdownAdapter);

            mPosition = -1; //pre-set position to be able to compare later

            // If the current value is key "B" among rows A, B and C, mPosition becomes 1 and the
            // spinner moves to 1 without animation. The callback for 1 is then dropped as an
            // unchanged choice. With duplicate keys the last match wins.
            for (int x = 0; x < presentable.getDropdownSettingItems().size(); x++) {
                if (presentable.getDropdownSettingItems().get(x).getKey().equals(presentable.getCurrentValue())) {
                    mPosition = x;
                    mSpinner.setSelection(x, false);
                }
            }
            // With no match the spinner still selects its first item, and its first layout reports
            // that without any tap; that one callback is skipped.
            mSkipDefaultSelection = mPosition == -1;
            mSpinner.setEnabled(true);
            ViewExtensionsKt.setEnabledAndAlpha(mDropdownLinearLayout, true);
        } else {
            // Without click permission the spinner and its row are disabled and dimmed, and no
            // adapter is set on this bind.
            mSpinner.setEnabled(false);
            ViewExtensionsKt.setEnabledAndAlpha(mDropdownLinearLayout, false);
        }

        mSpinner.setBackground(null);

        mDropdownTitleText.setText(presentable.getName());

        // Screen readers hear the setting name inside the dropdown-menu phrase rather than the
        // bare title.
        mDropdownTitleText.setContentDescription(mDropdownTitleText.getContext()
            .getString(R.string.accessibility_dropdown_menu, presentable.getName()));

        updateCurrentSelectionOnUI(presentable);

        mDropdownMainLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Finds the row whose key equals the current value and shows its selected-row description. If
     * no row matches, or that description is null or empty, the label falls back to the
     * select-an-option prompt. The spoken description is built from the row's item text and falls
     * back on its own.
     */
    private void updateCurrentSelectionOnUI(DropdownSettingPresentable presentable) {
        String currentSelection = "";
        String accessibilityCurrentSelection = "";
        for (DropdownSettingItemRow item : presentable.getDropdownSettingItems()) {
            if (item.getKey().equals(presentable.getCurrentValue())) {
                currentSelection = item.getDescriptionToShowWhenRowSelected();
                accessibilityCurrentSelection = mCurrentSelection.getContext()
                    .getString(R.string.accessibility_dropdown_item_selected, item.getDropdownItemText());
            }
        }

        mCurrentSelection.setText(BaseStringUtils.isNullOrEmpty(currentSelection) ? itemView.getContext().getResources()
            .getString(R.string.setting_select_an_option) : currentSelection);

        mCurrentSelection.setContentDescription(BaseStringUtils.isNullOrEmpty(accessibilityCurrentSelection) ?
            itemView.getContext().getResources()
                .getString(R.string.setting_select_an_option) : accessibilityCurrentSelection);
    }

    /**
     * Receives spinner selections for whichever setting was bound last through mSetting.
     */
    public class DropdownItemSelectedListener implements AdapterView.OnItemSelectedListener {

        private DropdownSettingPresentable mSetting;

        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
            // Any callback clears the skip flag, so only the first callback after a no-match bind
            // can be dropped, and only when it is for position 0.
            boolean isDefaultSelection = mSkipDefaultSelection && position == 0;
            mSkipDefaultSelection = false;
            // ignore selection of the already selected position.
            if (mPosition == position || isDefaultSelection) {
                return;
            }

            // A real change goes to the presenter with the row and the setting id. It then becomes
            // the remembered position, the spinner is hidden again and the label is redrawn.
            DropdownSettingItemRow selectedItem
                = mSetting.getDropdownSettingItems().get(position);
            mPresenter.onDropdownItemSelected(selectedItem, mSetting.getUniqueMobileSettingId());
            mPosition = position;
            mSpinner.setVisibility(View.GONE);
            updateCurrentSelectionOnUI(mSetting);
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {
            mSpinner.setVisibility(View.GONE);
        }
    }

    /**
     * Feeds the spinner one platform simple dropdown row per item from the list it was given.
     */
    private class DropdownAdapter extends BaseAdapter {
        private List<DropdownSettingItemRow> mDropdownSettingItemRows;

        DropdownAdapter(List<DropdownSettingItemRow> items) {
            mDropdownSettingItemRows = items;
        }

        @Override
        public int getCount() {
            return mDropdownSettingItemRows.size();
        }

        @Override
        public DropdownSettingItemRow getItem(int position) {
            return mDropdownSettingItemRows.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are just positions, matching how the listener reads items by index.
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            ViewHolder holder;
            // Inflates a row only when the spinner offers no view to reuse, and keeps its text
            // view in the tag so reused rows skip the lookup.
            if (view == null) {
                view = LayoutInflater.from(parent.getContext())
                    .inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);
                holder = new ViewHolder(view);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            holder.mDescription.setText(getItem(position).getDropdownItemText());
            // Sets the accessibility action wording for selecting this row.
            ViewExtensionsKt.updateClickActivationText(holder.mDescription, view.getContext().getString(R.string.accessibility_dropdown_select));

            return view;
        }

        private class ViewHolder {
            TextView mDescription;

            ViewHolder(View convertView) {
                this.mDescription = convertView.findViewById(android.R.id.text1);
            }
        }
    }
}
