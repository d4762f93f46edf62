/*
 * Asks the user to confirm stopping watering on an irrigation controller. newInstance stores the
 * controller id, a fixed message resource, Yes/Cancel labels, the request code and the accent
 * colour in the arguments. onCreateDialog restores the id into a field and builds the body and
 * buttons from the same bundle. positiveButtonClicked puts the id into the extra_args bundle
 * within the arguments.
 */
package com.lorvirio.alarmmobile.android.fragment.dialog;

import android.app.Dialog;
import android.os.Bundle;

import com.afollestad.materialdialogs.MaterialDialog;
import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.core.dialog.BaseAlarmDialogFragment;

public class IrrigationStopWateringConfirmationDialog extends AlarmDialogFragmentNew
{
    private int mControllerId;

    public static IrrigationStopWateringConfirmationDialog newInstance(String pTag, int pRequestCode, int pControllerId)
    {
        IrrigationStopWateringConfirmationDialog dialog = new IrrigationStopWateringConfirmationDialog();

        Bundle args = new Bundle();
        args.putString("tag", pTag);
        args.putInt("message_resource_id", R.string.irrigation_stop_watering_confirmation);
        args.putInt("CONTROLLER_ID", pControllerId);
        args.putInt(BaseAlarmDialogFragment.POSITIVE_BUTTON_RESOURCE_ID, R.string.yes);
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
            // getInt returns 0 when the key is absent, so a missing id becomes controller 0.
            mControllerId = args.getInt("CONTROLLER_ID");
            setBodyMessage(args, builder);
            initButtons(args, builder);
        }

        return builder.build();
    }

    @Override protected void positiveButtonClicked()
    {
        // Reuses an existing extra_args bundle, creating it only when absent, and stores it back
        // so the controller id ends up in the arguments.
        Bundle extraArgs = getArguments().getBundle("extra_args");
        if (extraArgs == null)
        {
            extraArgs = new Bundle();
        }
        extraArgs.putInt("CONTROLLER_ID", mControllerId);
        getArguments().putBundle("extra_args", extraArgs);
    }
}
