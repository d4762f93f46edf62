/*
 * Lets the user pick an hour and minute, starting from a given date, and returns the choice in the
 * "extra_args" bundle of the fragment arguments. newInstance reads the date's hour and minute in
 * the zone from AlarmDateUtils.getTimeZone and stores them as extras. getCustomView shows the
 * title and seeds the picker from those extras. When the positive button is clicked, the picked
 * time goes through AlarmDateUtils.systemToPhoneTimeZone, is read back in the device's default
 * zone, and overwrites the same two extras.
 */
package com.lorvirio.alarmmobile.android.fragment.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.TimePicker;

import com.afollestad.materialdialogs.MaterialDialog;
import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.util.AlarmDateUtils;
import com.lorvirio.alarmmobile.core.dialog.BaseAlarmDialogFragment;

import java.util.Calendar;
import java.util.Date;

public class TimePickerDialog extends AlarmDialogFragmentNew {

    /**
     * Set in getCustomView and read in positiveButtonClicked; it is null if the dialog was built
     * without arguments.
     */
    private TimePicker mmTimePicker;

    public static TimePickerDialog newInstance(String callerTag, int requestCode, Date d, int titleString, int brandingColor) {
        Bundle args = new Bundle();
        Bundle extras = new Bundle();
        Calendar cal = Calendar.getInstance();

        // prep for time display
        cal.setTime(d);
        // Changing the zone keeps the instant and recomputes the fields, so an instant of 14:30
        // UTC in a zone five hours behind yields hour 9 and minute 30.
        cal.setTimeZone(AlarmDateUtils.getTimeZone());

        extras.putInt("TIME_PICKER_HOUR", cal.get(Calendar.HOUR_OF_DAY));
        extras.putInt("TIME_PICKER_MINUTE", cal.get(Calendar.MINUTE));

        // configure dialog
        args.putString("tag", callerTag);
        args.putInt("request_code", requestCode);
        args.putInt("branding_color", brandingColor);
        args.putInt(BaseAlarmDialogFragment.POSITIVE_BUTTON_RESOURCE_ID, R.string.generic_dialog_dismiss);
        args.putInt(BaseAlarmDialogFragment.NEGATIVE_BUTTON_RESOURCE_ID, R.string.cancel);
        args.putInt("title_resource_id", titleString);

        // set extras
        args.putBundle("extra_args", extras);

        // set up dialog
        TimePickerDialog frag = new TimePickerDialog();
        frag.setArguments(args);

        return frag;
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        MaterialDialog.Builder dialogBuilder = new MaterialDialog.Builder(getActivity());

        if (args != null) {
            dialogBuilder.customView(getCustomView(args), false);
            initButtons(args, dialogBuilder);
        }

        return dialogBuilder.build();
    }

    @Override
    protected View getCustomView(Bundle argBundle) {
        // configure view
        View customView = LayoutInflater.from(getActivity()).inflate(R.layout.alarm_time_picker_view, null);
        Bundle extraBundle = argBundle.getBundle("extra_args");

        TextView title = (TextView) customView.findViewById(R.id.alarm_time_picker_title);
        long now = new Date().getTime();

        // set title, hidden when none given
        int titleId = argBundle.getInt("title_resource_id");
        // The title lives inside the custom view rather than the dialog's title bar; a title id of
        // 0 hides it entirely.
        if (titleId == 0)
            title.setVisibility(View.GONE);
        else
            title.setText(getString(titleId));

        // Missing extras leave both at 0, so the picker opens at 00:00.
        int hour = 0, min = 0;
        if (extraBundle != null) {
            hour = extraBundle.getInt("TIME_PICKER_HOUR");
            min = extraBundle.getInt("TIME_PICKER_MINUTE");
        }

        mmTimePicker = (TimePicker) customView.findViewById(R.id.alarm_time_picker);

        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(now);

        // apply times
        mmTimePicker.setCurrentHour(hour);
        mmTimePicker.setCurrentMinute(min);

        return customView;
    }

    @Override
    protected void positiveButtonClicked() {
        super.positiveButtonClicked();

        Bundle args = getArguments();

        if (args != null) {
            Bundle extras = args.getBundle("extra_args");

            if (extras == null)
                extras = new Bundle();

            // The converted time replaces the initial hour and minute under the same keys, so
            // callers read one pair of keys in both directions.
            convertSystemToPhoneTime(extras, mmTimePicker.getCurrentHour(), mmTimePicker.getCurrentMinute());

            // reapply extras
            args.putBundle("extra_args", extras);
        }
    }

    private void convertSystemToPhoneTime(Bundle extras, int hour, int min) {
        // convert system entered time to phone
        Date phoneTime = AlarmDateUtils.systemToPhoneTimeZone(hour, min);
        // convert to phone time zone
        Calendar tp = Calendar.getInstance();
        // Calendar.getInstance uses the device's default zone, so HOUR_OF_DAY here is the
        // phone-local hour of the converted instant, in the range 0 to 23.
        tp.setTime(phoneTime);
        extras.putInt("TIME_PICKER_HOUR", tp.get(Calendar.HOUR_OF_DAY));
        extras.putInt("TIME_PICKER_MINUTE", tp.get(Calendar.MINUTE));
    }
}
