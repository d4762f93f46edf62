/*
 * Asks the user to confirm starting an irrigation schedule on a controller, carrying the
 * controller and schedule ids through the dialog's arguments. newInstance stores both ids, a
 * message string from the caller, Okay/Cancel labels, the request code and the accent colour.
 * onCreateDialog reads the ids into fields and passes the bundle to the base helpers for the body
 * text and buttons. positiveButtonClicked writes both ids back into the extra_args bundle kept
 * inside the arguments.
 */
package com.lorvirio.alarmmobile.android.fragment.dialog;

import android.app.Dialog;
import android.os.Bundle;

import com.afollestad.materialdialogs.MaterialDialog;
import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.core.dialog.BaseAlarmDialogFragment;

public class IrrigationStartScheduleConfirmationDialog extends AlarmDialogFragmentNew
{
    private int mControllerId;
    /**
     * Left null if the arguments are missing or lack SCHEDULE_ID, and then written to extra_args
     * as null.
     */
    private String mScheduleId;

    public static IrrigationStartScheduleConfirmationDialog newInstance(String pTag, int pRequestCode, int pControllerId,
                                                                        String pScheduleId, String pMessageString)
    {
        IrrigationStartScheduleConfirmationDialog dialog = new IrrigationStartScheduleConfirmationDialog();

        Bundle args = new Bundle();
        args.putString("tag", pTag);
        args.putInt("CONTROLLER_ID", pControllerId);
        args.putString("SCHEDULE_ID", pScheduleId);
        // Unlike the stop-watering dialog, the body comes as ready text rather than a resource id,
        // so the caller can build the schedule-specific message.
        args.putString("message_string", pMessageString);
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
            mControllerId = args.getInt("CONTROLLER_ID");
            mScheduleId = args.getString("SCHEDULE_ID");
            setBodyMessage(args, builder);
            initButtons(args, builder);
        }

        return builder.build();
    }

    @Override protected void positiveButtonClicked()
    {
        // Adds the ids to any existing extra_args bundle instead of replacing it, so that other
        // keys already stored there are kept.
        Bundle extraArgs = getArguments().getBundle("extra_args");
        if (extraArgs == null)
        {
            extraArgs = new Bundle();
        }
        extraArgs.putString("SCHEDULE_ID", mScheduleId);
        extraArgs.putInt("CONTROLLER_ID", mControllerId);
        getArguments().putBundle("extra_args", extraArgs);
    }
}
