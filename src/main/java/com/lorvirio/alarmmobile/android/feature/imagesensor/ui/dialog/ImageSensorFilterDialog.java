package com.lorvirio.alarmmobile.android.feature.imagesensor.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.afollestad.materialdialogs.MaterialDialog;
import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.fragment.dialog.AlarmDialogFragmentNew;
import com.lorvirio.alarmmobile.core.dialog.BaseAlarmDialogFragment;

import java.util.HashMap;

/**
 * Dialog that displays available Image Sensor filters and current time filter.
 */
public class ImageSensorFilterDialog extends AlarmDialogFragmentNew
{
    /**
     * Keys are time frame filter values 0 to 4; values are the radio button ids that show them in
     * the layout.
     */
    private HashMap<Integer, Integer> mTimeFilterToRadioBtnMap;
    private RadioGroup mTimeFilterRadioGroup;


    /**
     * Factory method for creating instances of the dialog.
     *
     * @param activeFilter id of the currently active time frame filter
     * @param listenerTag tag associated with this dialog's listener
     * @param requestCode integer that will be passed back to the listener for this dialog
     * @return new instance of ImageSensorFilterDialog
     */
    public static ImageSensorFilterDialog newInstance(int activeFilter, String listenerTag, int requestCode)
    {
        ImageSensorFilterDialog dialog = new ImageSensorFilterDialog();
        Bundle args = new Bundle();

        args.putInt("branding_color", AlarmMobile.getApplicationInstance().getBrandingManager().getAccentColor());
        args.putString("tag", listenerTag);
        args.putInt("request_code", requestCode);
        args.putInt(BaseAlarmDialogFragment.POSITIVE_BUTTON_RESOURCE_ID, R.string.filters_apply);
        args.putInt(BaseAlarmDialogFragment.NEGATIVE_BUTTON_RESOURCE_ID, R.string.cancel);
        args.putInt("selected_time_frame_filter", activeFilter);

        dialog.setArguments(args);
        return dialog;
    }

    /**
     * {@inheritDoc}
     *
     * @param savedInstanceState
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
        // Must run before getCustomView, which looks up the radio button id in this map.
        initFilterMaps();

        Bundle args = getArguments();
        if (args != null)
        {
            // Falls back to filter 0 when no value was stored, so the first radio button is
            // checked.
            builder.customView(getCustomView(args.getInt("selected_time_frame_filter", 0)), false);
            // Buttons are set up only when arguments exist; a dialog without arguments gets only
            // the custom view skipped as well.
            initButtons(args, builder);
        }

        return builder.build();
    }

    /**
     * Initialize maps to help determine what time frame filter the user will select in the dialog.
     */
    private void initFilterMaps()
    {
        mTimeFilterToRadioBtnMap = new HashMap<>();

        mTimeFilterToRadioBtnMap.put(0, R.id.last_25_filter);
        mTimeFilterToRadioBtnMap.put(1, R.id.last_50_filter);
        mTimeFilterToRadioBtnMap.put(2, R.id.today_filter);
        mTimeFilterToRadioBtnMap.put(3, R.id.yesterday_filter);
        mTimeFilterToRadioBtnMap.put(4, R.id.last_seven_days_filter);
    }

    /**
     * Construct the dialog's view from the layout file.
     *
     * @param activeFilter id of the currently active time frame filter
     * @return view used to display dialog contents
     */
    private View getCustomView(int activeFilter)
    {
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.base_filter_dialog, null);
        mTimeFilterRadioGroup = (RadioGroup)v.findViewById(R.id.time_filters_group);
        // The map has keys 0 to 4 only, so any other active filter returns null and unboxing it
        // throws before the view is built.
        RadioButton activeBtn = ((RadioButton)v.findViewById(mTimeFilterToRadioBtnMap.get(activeFilter)));
        activeBtn.setChecked(true);

        return v;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void positiveButtonClicked()
    {
        // Get the extra args Bundle from the arguments or create a new Bundle
        Bundle extraArgs = getArguments().getBundle("extra_args");

        if (extraArgs == null)
        {
            extraArgs = new Bundle();
        }

        // Store the selected filter value in the extra args and add the extra args bundle to dialog's arg bundle
        for(Integer filterValue : mTimeFilterToRadioBtnMap.keySet())
        {
            // Compares boxed Integer to int, so the map value is unboxed and compared by value,
            // not by reference.
            if(mTimeFilterToRadioBtnMap.get(filterValue) == mTimeFilterRadioGroup.getCheckedRadioButtonId())
            {
                // The chosen filter goes into the extra args bundle under the same key newInstance
                // used for the starting filter.
                extraArgs.putInt("selected_time_frame_filter", filterValue);
                break;
            }
        }

        // Written back into the arguments so the base class can hand the extra args to the
        // listener; if no button matched, the bundle holds no filter value.
        getArguments().putBundle("extra_args", extraArgs);
    }
}
