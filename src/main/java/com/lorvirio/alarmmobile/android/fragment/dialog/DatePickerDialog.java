/*
 * Lets the user pick a calendar date within optional bounds. The factory splits the initial date
 * into year, month and day using the app's time zone and stores them with the bounds in
 * extra_args. Building the view reads those values back into a DatePicker. The positive button
 * overwrites the same keys with the chosen date after converting it with AlarmDateUtils, so
 * callers read the result from extra_args.
 */
package com.lorvirio.alarmmobile.android.fragment.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.util.AlarmDateUtils;
import com.lorvirio.alarmmobile.core.dialog.BaseAlarmDialogFragment;

import java.util.Calendar;
import java.util.Date;

/**
 * Dialog Fragment which allows for the user to choose a date
 */
public class DatePickerDialog extends AlarmDialogFragmentNew {
    /**
     * Set while the custom view is built and read when the positive button is clicked.
     */
    private DatePicker mmDatePicker;

    public static DatePickerDialog newInstance(String tag,
                                               int requestCode,
                                               long minDate,
                                               long maxDate,
                                               Date initialDate,
                                               int titleResId) {
        // The long bounds are epoch milliseconds; 0 means no bound.
        return DatePickerDialog.newInstance(tag, requestCode, minDate, maxDate, initialDate, 0, titleResId);
    }

    /**
     * The color is stored as branding_color; the shorter overload passes 0.
     */
    public static DatePickerDialog newInstance(String tag,
                                               int requestCode,
                                               long minDate,
                                               long maxDate,
                                               Date initialDate,
                                               int color,
                                               int titleResId) {
        Bundle args = new Bundle();
        Bundle extraArgs = new Bundle();

        Calendar initialDateCalendar = Calendar.getInstance();
        // setTime runs before setTimeZone. Calendar keeps the same instant and recomputes the
        // fields in the new zone, so the year, month and day below are those of the app's time
        // zone.
        initialDateCalendar.setTime(initialDate);
        initialDateCalendar.setTimeZone(AlarmDateUtils.getTimeZone());

        extraArgs.putLong("MIN_DATE", minDate);
        extraArgs.putLong("MAX_DATE", maxDate);
        extraArgs.putInt("DATE_PICKER_YEAR", initialDateCalendar.get(Calendar.YEAR));
        // Calendar months are zero-based, for example March is 2. DatePicker uses the same
        // convention, so no adjustment is needed.
        extraArgs.putInt("DATE_PICKER_MONTH", initialDateCalendar.get(Calendar.MONTH));
        extraArgs.putInt("DATE_PICKER_DAY", initialDateCalendar.get(Calendar.DAY_OF_MONTH));

        args.putString("tag", tag);
        args.putInt("request_code", requestCode);
        args.putInt("branding_color", color);
        args.putInt(BaseAlarmDialogFragment.POSITIVE_BUTTON_RESOURCE_ID, R.string.generic_dialog_dismiss);
        args.putInt(BaseAlarmDialogFragment.NEGATIVE_BUTTON_RESOURCE_ID, R.string.cancel);
        args.putInt("title_resource_id", titleResId);
        args.putBundle("extra_args", extraArgs);

        DatePickerDialog fragment = new DatePickerDialog();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();

        MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());

        if (args != null) {
            // Passing false means the MaterialDialogs builder does not wrap the picker in a scroll
            // view. The title is drawn inside the custom view rather than by the builder.
            builder.customView(getCustomView(args), false);

            initButtons(args, builder);
        }

        return builder.build();
    }

    @Override
    protected View getCustomView(Bundle args) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.alarm_date_picker_view, null);

        TextView titleTextView = view.findViewById(R.id.alarm_date_picker_title);
        Bundle extraArgs = args.getBundle("extra_args");

        int titleId = args.getInt("title_resource_id");

        // A title id of 0, the Bundle default, hides the title view instead of resolving a
        // resource.
        if (titleId == 0) {
            titleTextView.setVisibility(View.GONE);
        } else {
            titleTextView.setText(getString(titleId));
        }

        // If extra_args is missing, the picker gets no bounds and updateDate receives zeros.
        long minDateInMs = 0;
        long maxDateInMs = 0;
        int year = 0;
        int month = 0;
        int day = 0;

        if (extraArgs != null) {
            minDateInMs = extraArgs.getLong("MIN_DATE");
            maxDateInMs = extraArgs.getLong("MAX_DATE");
            year = extraArgs.getInt("DATE_PICKER_YEAR");
            month = extraArgs.getInt("DATE_PICKER_MONTH");
            day = extraArgs.getInt("DATE_PICKER_DAY");
        }

        mmDatePicker = view.findViewById(R.id.alarm_date_picker);

        // A bound of 0 epoch milliseconds means no bound is set, so the picker keeps its own
        // limits.
        if (minDateInMs != 0) {
            mmDatePicker.setMinDate(minDateInMs);
        }

        if (maxDateInMs != 0) {
            mmDatePicker.setMaxDate(maxDateInMs);
        }

        // Bounds are applied before the date is set.
        mmDatePicker.updateDate(year, month, day);

        return view;
    }

    @Override
    protected void positiveButtonClicked() {
        // The result is written after super returns.
        super.positiveButtonClicked();
        Bundle args = getArguments();

        if (args != null) {
            Bundle extraArgs = args.getBundle("extra_args");

            if (extraArgs == null) {
                extraArgs = new Bundle();
            }

            // The picker's values are passed in day, month, year order, matching the converter's
            // parameters. The result replaces the keys that held the initial date.
            convertSystemToPhoneTime(extraArgs, mmDatePicker.getDayOfMonth(), mmDatePicker.getMonth(), mmDatePicker.getYear());

            args.putBundle("extra_args", extraArgs);
        }
    }

    private void convertSystemToPhoneTime(Bundle extraArgs, int day, int month, int year) {
        Date converted = AlarmDateUtils.systemToPhoneTimeZone(day, month, year);
        // Calendar.getInstance() uses the device's default zone, so the stored fields are the
        // converted date in that zone.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(converted);

        extraArgs.putInt("DATE_PICKER_YEAR", calendar.get(Calendar.YEAR));
        extraArgs.putInt("DATE_PICKER_MONTH", calendar.get(Calendar.MONTH));
        extraArgs.putInt("DATE_PICKER_DAY", calendar.get(Calendar.DAY_OF_MONTH));
    }
}
