/*
 * Dialog for choosing a thermostat's schedule mode or jumping to edit a schedule. newInstance
 * packs the thermostat, the permission and smart-schedule flags, the branding colour, button texts
 * and an optional extra args bundle into arguments. onCreateDialog reads these into fields before
 * building the custom view, because the view code depends on them. The chosen mode starts from the
 * thermostat's programming mode and survives recreation through saved state. It is written into
 * "extra_args" when the positive button is pressed, while an edit row writes the edit mode and
 * dismisses with result code 1.
 */
package com.lorvirio.alarmmobile.android.feature.thermostat.ui.fragment.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.internal.MDTintHelper;
import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.thermostat.businessobject.ThermostatItem;
import com.lorvirio.alarmmobile.android.feature.thermostat.util.ThermostatUtils;
import com.lorvirio.alarmmobile.android.fragment.dialog.AlarmDialogFragmentNew;
import com.lorvirio.alarmmobile.core.dialog.BaseAlarmDialogFragment;
import com.lorvirio.alarmmobile.core.util.BaseBrandingUtils;

import java.util.ArrayList;
import java.util.List;

public class ThermostatSchedulesDialog extends AlarmDialogFragmentNew
{
    private ThermostatItem thermostatItem;
    private boolean mUsesSmartSchedule;
    private boolean mHasWritePermission;
    private int brandingColor;
    /**
     * Radio buttons in display order. Each one sits inside its own wrapper layout rather than
     * directly in the RadioGroup, so the group cannot keep a single choice and checkControls does
     * it by hand.
     */
    private List<RadioButton> controls;

    /**
     * Mode currently picked in the dialog; it is copied into the result when the positive button
     * is pressed.
     */
    private int mSelectedMode;

    public static ThermostatSchedulesDialog newInstance(final String field,
                                                        final int requestCode,
                                                        ThermostatItem thermostatItem,
                                                        boolean usesSmartSchedule,
                                                        boolean hasWritePermission,
                                                        final Bundle args)
    {
        ThermostatSchedulesDialog dialog = new ThermostatSchedulesDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelable("THERMOSTAT_ITEM", thermostatItem);
        bundle.putInt("branding_color", AlarmMobile.getApplicationInstance().getBrandingManager().getAccentColor());
        bundle.putInt("title_resource_id", R.string.schedule);
        bundle.putString("tag", field);
        bundle.putInt("request_code", requestCode);
        bundle.putBundle("extra_args", args);
        // Without write permission no positive button text is supplied, so only cancel is offered
        // and no mode can be submitted.
        if (hasWritePermission)
            bundle.putInt(BaseAlarmDialogFragment.POSITIVE_BUTTON_RESOURCE_ID, R.string.thermostats_set_mode_temp_dialog_positive_button_text);
        bundle.putInt(BaseAlarmDialogFragment.NEGATIVE_BUTTON_RESOURCE_ID, R.string.cancel);
        bundle.putBoolean("USES_SMART_SCHEDULE", usesSmartSchedule);
        bundle.putBoolean("HAS_WRITE_PERMISSION", hasWritePermission);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {

        MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
        Bundle args = getArguments();

        // With no arguments the builder is built bare, with no custom view, buttons or title.
        if (args != null)
        {
            thermostatItem = (ThermostatItem) args.getParcelable("THERMOSTAT_ITEM");
            mUsesSmartSchedule = args.getBoolean("USES_SMART_SCHEDULE");
            mHasWritePermission = args.getBoolean("HAS_WRITE_PERMISSION");
            brandingColor = args.getInt("branding_color");

            // These fields must be set before getCustomView, which reads the mode, flags and
            // colour while building the radio rows.
            mSelectedMode = thermostatItem.getProgrammingMode();
            if (savedInstanceState != null)
            {
                // The saved selection overrides the thermostat's current mode, so a rotation keeps
                // a choice that was not yet submitted.
                mSelectedMode = savedInstanceState.getInt("SELECTED_SCHEDULE_MODE");
            }

            View customView = getCustomView();
            builder.customView(customView, false);

            initButtons(args, builder);
            setTitle(args, builder);

        }

        return builder.build();
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putInt("SELECTED_SCHEDULE_MODE", mSelectedMode);
    }

    public View getCustomView()
    {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View view = inflater.inflate(R.layout.thermostats_schedules_dialog, null);
        RadioGroup radioGroup = (RadioGroup) view.findViewById(R.id.schedules_list_layout);
        LinearLayout editLayout = (LinearLayout) view.findViewById(R.id.edit_schedules_layout);

        // Programming modes: 0 = off, 1 = basic schedule, 2 = smart schedule
        addEditLayoutIfShould(editLayout, inflater, 2);
        // Smart is added before basic, so when both are supported the smart edit row appears on
        // top.
        addEditLayoutIfShould(editLayout, inflater, 1);

        controls = new ArrayList<>();
        // Smart-schedule thermostats get three choices. Other thermostats get off and on, where on
        // maps to mode 1.
        if (mUsesSmartSchedule)
        {
            controls.add(addRadioButton(radioGroup, R.string.off, 0));
            controls.add(addRadioButton(radioGroup, R.string.basic_schedules, 1));
            controls.add(addRadioButton(radioGroup, R.string.smart_schedules, 2));
        }
        else
        {
            controls.add(addRadioButton(radioGroup, R.string.off, 0));
            controls.add(addRadioButton(radioGroup, R.string.on, 1));
        }

        return view;
    }

    private void addEditLayoutIfShould(ViewGroup editLayoutContainer, LayoutInflater inflater, final int mode)
    {
        // Only modes 1 and 2 can be edited; off and any other value never get an edit row.
        if (mode != 1 && mode != 2)
        {
            return;
        }

        // A mode the thermostat does not support gets no edit row.
        if (ThermostatUtils.thermostatSupportsMode(thermostatItem, mode))
        {

            View editView = inflater.inflate(R.layout.thermostat_schedules_dialog_edit_layout, editLayoutContainer, false);
            ImageView editIcon = editView.findViewById(R.id.glyph);
            TextView editText = editView.findViewById(R.id.text);
            editText.setText(ThermostatUtils.getStringResourceForMode(mode));
            editIcon.setImageResource(ThermostatUtils.getGlyphResourceForMode(mode));

            BaseBrandingUtils.setImageViewTint(editIcon, getResources().getColor(ThermostatUtils.getGlyphColorForMode(mode)));

            editView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // The edit mode is stored before dismissing so the result carries it.
                    editButtonClicked(mode);
                    sendResultAndDismiss(1);
                }
            });

            editLayoutContainer.addView(editView);
        }

    }

    private RadioButton addRadioButton(ViewGroup radioGroup, int resId, final int selectionValue)
    {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        LinearLayout buttonLayout = (LinearLayout) inflater.inflate(R.layout.md_singlechoice_wrapper, radioGroup, false);
        TextView text = (TextView) buttonLayout.findViewById(R.id.title);
        text.setText(resId);
        final RadioButton radio = (RadioButton) buttonLayout.findViewById(R.id.control);
        // Every row's radio shares the same id, so restoring saved view state would give them all
        // one state. The checked state comes from mSelectedMode instead.
        radio.setSaveEnabled(false);
        if (mSelectedMode == selectionValue)
        {
            radio.setChecked(true);
        }
        MDTintHelper.setTint(radio, brandingColor);
        // Without write permission rows get no click listener, and the radios are dimmed to half
        // opacity and disabled, so the current mode shows read-only.
        if (mHasWritePermission)
        {
            buttonLayout.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // The click lands on the whole row, so the checked state is set by hand before
                    // the mode is recorded.
                    checkControls(radio);
                    mSelectedMode = selectionValue;
                }
            });
        }
        radio.setAlpha(mHasWritePermission ? 1f : .5f);
        radio.setEnabled(mHasWritePermission);
        radioGroup.addView(buttonLayout);
        return radio;
    }

    private void checkControls(RadioButton radioButton)
    {
        // For example, with three smart-schedule rows, tapping the third checks controls[2] and
        // unchecks controls[0] and controls[1].
        for (int i = 0; i < controls.size(); i++)
        {
            if (controls.get(i) == radioButton)
            {
                controls.get(i).setChecked(true);
            }
            else
            {
                controls.get(i).setChecked(false);
            }
        }
    }

    @Override
    protected void positiveButtonClicked()
    {

        // Keeps any caller-supplied extra args and adds the selected mode to them.
        Bundle args = getArguments().getBundle("extra_args");
        if (args == null)
        {
            args = new Bundle();
        }
        args.putInt("SELECTED_SCHEDULE_MODE", mSelectedMode);
        getArguments().putBundle("extra_args", args);
    }

    private void editButtonClicked(int mode)
    {
        // Same merge as positiveButtonClicked, but under the edit-mode key.
        Bundle args = getArguments().getBundle("extra_args");
        if (args == null)
        {
            args = new Bundle();
        }
        args.putInt("SELECTED_EDIT_MODE", mode);
        getArguments().putBundle("extra_args", args);
    }

}
