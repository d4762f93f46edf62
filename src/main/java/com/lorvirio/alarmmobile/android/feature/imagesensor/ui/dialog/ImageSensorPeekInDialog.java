package com.lorvirio.alarmmobile.android.feature.imagesensor.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.text.SpannableString;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.imagesensor.businessobject.ImageSensorCameraItem;
import com.lorvirio.alarmmobile.android.fragment.dialog.AlarmDialogFragmentNew;
import com.lorvirio.alarmmobile.core.dialog.BaseAlarmDialogFragment;
import com.lorvirio.alarmmobile.core.dialog.DialogListener;

import java.util.ArrayList;

/**
 * Dialog that displays peek in options.
 */
public class ImageSensorPeekInDialog extends AlarmDialogFragmentNew
{
    private ArrayList<ImageSensorCameraItem> cameraItems;


    /**
     * Factory method for creating instances of the dialog.
     *
     * @param listener        listener to handle dialog dismissal
     * @param requestCode     integer that will be passed back to the listener for this dialog
     * @param cameraItems     list of camera items that can be peeked in on
     * @param uploadsTextSpan spannable string to denote how many peek in requests are remaining
     * @return new instance of ImageSensorPeekInDialog
     */
    public static ImageSensorPeekInDialog newInstance(DialogListener listener, int requestCode, ArrayList<ImageSensorCameraItem> cameraItems, SpannableString uploadsTextSpan)
    {
        ImageSensorPeekInDialog dialog = new ImageSensorPeekInDialog();
        Bundle args = new Bundle();

        ArrayList<CharSequence> stringArray = new ArrayList<>();

        for(int i = 0; i < cameraItems.size(); i++)
        {
            stringArray.add(cameraItems.get(i).getDeviceDescription());
        }

        // Names are stored in the same order as cameraItems, so index i in the selection array
        // always refers to cameraItems.get(i).
        CharSequence[] names = stringArray.toArray(new CharSequence[stringArray.size()]);

        args.putCharSequence("title_string", uploadsTextSpan);
        args.putCharSequenceArray("multi_choice_items", names);
        // A single camera starts preselected so the peek in buttons can act without a tap;
        // otherwise every entry starts unchecked.
        args.putBooleanArray("selected_multi_choice_items", (names.length == 1) ? new boolean[]{true} : new boolean[names.length]);
        args.putInt(BaseAlarmDialogFragment.POSITIVE_BUTTON_RESOURCE_ID, R.string.peek_in_now);
        args.putInt(BaseAlarmDialogFragment.NEGATIVE_BUTTON_RESOURCE_ID, R.string.peek_in_next_motion);
        args.putString("tag", listener.getListenerTag());
        args.putInt("request_code", requestCode);
        args.putInt("branding_color", AlarmMobile.getApplicationInstance().getBrandingManager().getAccentColor());
        args.putBoolean("cancelable", true);
        // The full camera list travels with the arguments so onCreateDialog can read the
        // capabilities again after the fragment is recreated.
        args.putParcelableArrayList("CAMERA_ITEMS", cameraItems);

        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        Bundle arguments = getArguments();

        if(arguments != null)
        {
            // Must be read before super.onCreateDialog, because enableDisableButtons walks this
            // list right after the dialog is built.
            cameraItems = arguments.getParcelableArrayList("CAMERA_ITEMS");
        }

        Dialog d = super.onCreateDialog(savedInstanceState);

        // The multi-choice list is created in AlarmDialogFragmentNew, so we call this to update the button enabled/disabled states
        enableDisableButtons(d);
        return d;
    }

    /**
     * Enable or disable button based on selected cameras.
     *
     * @param d   Material Dialog (cast as Dialog)
     */
    private void enableDisableButtons(Dialog d)
    {
        if(d != null)
        {
            MaterialDialog dialog = (MaterialDialog) d;
            // With nothing selected both flags stay false, so both buttons remain enabled; the
            // empty choice is rejected later by the confirmation step.
            boolean disablePeekInNow = false;
            boolean disablePeekInMotion = false;
            int index = 0;
            // The base dialog keeps the checked entries in the arguments, one flag per entry.
            boolean[] selectedMultiChoiceItems = getArguments().getBooleanArray("selected_multi_choice_items");

            // If selected, check peek in now and motion capabilities
            for(ImageSensorCameraItem camera : cameraItems)
            {
                // Relies on selectedMultiChoiceItems having at least one entry per camera, in the
                // same order as the names built in newInstance.
                if(selectedMultiChoiceItems[index])
                {
                    if(!camera.supportsPeekInNow())
                    {
                        disablePeekInNow = true;
                    }

                    if(!camera.supportsPeekInMotion())
                    {
                        disablePeekInMotion = true;
                    }
                }

                index++;
            }

            // Enable each action button only if every selected camera supports it
            (dialog).getActionButton(DialogAction.POSITIVE).setEnabled(!disablePeekInNow);
            (dialog).getActionButton(DialogAction.NEGATIVE).setEnabled(!disablePeekInMotion);
        }
    }

    @Override
    protected void onMultiChoiceItemSelection(MaterialDialog dialog, Integer[] which, CharSequence[] text)
    {
        super.onMultiChoiceItemSelection(dialog, which, text);
        // Runs after the base class records the new selection, so the button states reflect the
        // latest checkboxes.
        enableDisableButtons(dialog);
    }
}
