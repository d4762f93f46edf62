/*
 * Binds a free-text setting to an input field and sends every edit to the presenter. One watcher
 * is attached in the constructor and reused. Each bind points it at the new item, fills the field,
 * moves the cursor to the end and enables the field only with click permission.
 */
package com.lorvirio.alarmmobile.android.feature.devicesettings.adapters.viewholders;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.LinearLayout;

import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.devicesettings.adapters.presentables.TextSettingPresentable;
import com.lorvirio.alarmmobile.android.feature.devicesettings.presenter.SettingsFrameworkPresenter;
import com.lorvirio.alarmmobile.android.view.BrandedEditText;
import com.google.android.material.textfield.TextInputLayout;

public class TextViewHolder extends BaseItemViewHolder<TextSettingPresentable> {

    private TextInputLayout mVehicleNameTextInput;
    private BrandedEditText mVehicleNameEdit;
    private RecyclerViewEditTextWatcher mTextListener;

    public TextViewHolder(SettingsFrameworkPresenter model, LinearLayout itemLayout) {
        super(model, itemLayout);
        mVehicleNameTextInput = itemLayout.findViewById(R.id.vehicle_name_til);
        mVehicleNameEdit = itemLayout.findViewById(R.id.vehicle_name_bet);
        mTextListener = new RecyclerViewEditTextWatcher();
        mVehicleNameEdit.addTextChangedListener(mTextListener);
    }

    @Override
    public void updateContents(TextSettingPresentable item) {
        // The watcher is repointed before setText because setText fires afterTextChanged, and that
        // call must carry this item's setting id.
        mTextListener.mSetting = item;
        mVehicleNameEdit.setText(item.getCurrentValue());
        mVehicleNameEdit.setSelection(mVehicleNameEdit.getText().length());
        // Without permission the field is disabled and its hint no longer animates.
        mVehicleNameTextInput.setEnabled(item.hasPermissionToClick());
        mVehicleNameTextInput.setHintAnimationEnabled(item.hasPermissionToClick());
        mVehicleNameTextInput.setVisibility(View.VISIBLE);
    }

    public class RecyclerViewEditTextWatcher implements TextWatcher {
        private TextSettingPresentable mSetting;

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Sends the whole current text, not just the changed part, on every edit.
            mPresenter.settingValueChanged(mSetting.getUniqueMobileSettingId(), editable.toString());
        }
    }
}
