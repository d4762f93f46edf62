/*
 * Shows a dialog with one switch for an irrigation controller's standby mode and records the state
 * the user picks. newInstance packs the tag, request code, controller id, starting standby flag,
 * title, Okay/Cancel labels and accent colour into the fragment arguments. onCreateDialog reads
 * the flag and id back, inflates the switch layout and seeds the switch. The switch listener keeps
 * mStandbyMode in step with each tap, and positiveButtonClicked copies that flag and the
 * controller id into the extra_args bundle inside the arguments.
 */
package com.lorvirio.alarmmobile.android.fragment.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.afollestad.materialdialogs.MaterialDialog;
import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.core.dialog.BaseAlarmDialogFragment;

public class IrrigationStandbyDialog extends AlarmDialogFragmentNew
{
    private Switch mToggleSwitch;
    /**
     * Holds the current switch state: first the value from the arguments, then each later toggle.
     */
    private boolean mStandbyMode;
    private int mControllerId;

    public static IrrigationStandbyDialog newInstance(String pTag, int pRequestCode, int pControllerId,
                                                      Boolean pStandbyMode)
    {
        IrrigationStandbyDialog dialog = new IrrigationStandbyDialog();
        Bundle args = new Bundle();

        args.putString("tag", pTag);
        args.putBoolean("STANDBY_MODE", pStandbyMode);
        args.putInt("CONTROLLER_ID", pControllerId);
        args.putInt("title_resource_id", R.string.irrigation_device_settings);
        args.putInt(BaseAlarmDialogFragment.POSITIVE_BUTTON_RESOURCE_ID, R.string.okay);
        args.putInt(BaseAlarmDialogFragment.NEGATIVE_BUTTON_RESOURCE_ID, R.string.cancel);
        args.putInt("request_code", pRequestCode);
        args.putInt("branding_color", AlarmMobile.getApplicationInstance().getBrandingManager().getAccentColor());

        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle pSavedInstanceState)
    {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
        Bundle args = getArguments();

        if (args != null)
        {
            mStandbyMode = args.getBoolean("STANDBY_MODE");
            mControllerId = args.getInt("CONTROLLER_ID");
            // Inflating here also assigns mToggleSwitch, which the setChecked call below relies
            // on.
            builder.customView(getCustomView(), false);
            initButtons(args,builder);
            setTitle(args, builder);
        }

        // Must be done after inflating the view
        mToggleSwitch.setChecked(mStandbyMode);

        return builder.build();
    }

    private View getCustomView()
    {
        // The root is null because MaterialDialog hosts the view through customView, not through a
        // parent layout.
        View alertView = LayoutInflater.from(getActivity()).inflate(R.layout.irrigation_standby_dialog, null);
        mToggleSwitch = (Switch) alertView.findViewById(R.id.standby_toggle_switch);
        mToggleSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                // Only the field changes here, so cancelling the dialog leaves the arguments
                // holding the original flag.
                mStandbyMode = isChecked;
            }
        });

        return alertView;
    }

    @Override protected void positiveButtonClicked()
    {
        // Reuses any extra_args bundle already present so that earlier keys survive, and adds the
        // latest standby flag and controller id to it.
        Bundle extraArgs = getArguments().getBundle("extra_args");
        if (extraArgs == null)
        {
            extraArgs = new Bundle();
        }
        extraArgs.putBoolean("STANDBY_MODE", mStandbyMode);
        extraArgs.putInt("CONTROLLER_ID", mControllerId);
        getArguments().putBundle("extra_args", extraArgs);
    }
}
