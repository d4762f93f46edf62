/*
 * Offers rain-delay lengths from 0 up to a maximum number of days as radio buttons and shows when
 * the chosen delay would end. newInstance stores the limits, the controller id, the footer mode,
 * the title and the button labels. onCreateDialog copies these into fields and inflates the view,
 * which wires the footer listener, and only then fills the group. This order matters because
 * populateRadioGroup needs mRadioGroup, and checking the current value updates the footer straight
 * away. positiveButtonClicked writes the checked id and the controller id into extra_args.
 */
package com.lorvirio.alarmmobile.android.fragment.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.util.IrrigationUtils;
import com.lorvirio.alarmmobile.android.util.StringUtils;
import com.lorvirio.alarmmobile.android.view.BrandedRadioButton;
import com.lorvirio.alarmmobile.core.dialog.BaseAlarmDialogFragment;
import com.lorvirio.alarmmobile.core.util.BaseDateUtils;

/**
 * A dialog with a range of options on how long to set the rain delay for the controller.
 */
public class IrrigationSelectRainDelayDurationDialog extends AlarmDialogFragmentNew
{
    /**
     * Highest day option; the group gets mMaxDays + 1 buttons, counting the no-delay entry.
     */
    private int mMaxDays;
    private int mCurrentRainDelay;
    private int mControllerId;

    private RadioGroup mRadioGroup;
    private TextView mRainDelayExpiryText;

    /**
     * When true the footer shows a formatted date after an until label; otherwise IrrigationUtils
     * builds the text.
     */
    private boolean mShowRainDelayDaysOnly;

    public static IrrigationSelectRainDelayDurationDialog newInstance(
            final String listenerTag,
            int requestCode,
            int controllerId,
            int maxDays,
            int currentRainDelay,
            boolean showRainDelayDaysOnly)
    {
        final IrrigationSelectRainDelayDurationDialog fragment = new IrrigationSelectRainDelayDurationDialog();

        final Bundle args = new Bundle();
        args.putString("tag", listenerTag);
        args.putInt("MAX_DAYS", maxDays);
        args.putInt("CURRENT_RAIN_DELAY", currentRainDelay);
        args.putInt("CONTROLLER_ID", controllerId);
        args.putBoolean("SHOW_RAIN_DELAY_DAYS_ONLY", showRainDelayDaysOnly);
        args.putInt("title_resource_id", R.string.irrigation_rain_delay);
        args.putInt(BaseAlarmDialogFragment.POSITIVE_BUTTON_RESOURCE_ID, R.string.okay);
        args.putInt(BaseAlarmDialogFragment.NEGATIVE_BUTTON_RESOURCE_ID, R.string.cancel);
        args.putInt("request_code", requestCode);

        args.putInt("branding_color", AlarmMobile.getApplicationInstance().getBrandingManager().getAccentColor());

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        final MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());

        final Bundle dialogArgs = getArguments();
        if (dialogArgs != null)
        {
            mMaxDays = dialogArgs.getInt("MAX_DAYS");
            mCurrentRainDelay = dialogArgs.getInt("CURRENT_RAIN_DELAY");
            mControllerId = dialogArgs.getInt("CONTROLLER_ID");
            mShowRainDelayDaysOnly = dialogArgs.getBoolean("SHOW_RAIN_DELAY_DAYS_ONLY");

            builder.customView(getCustomView(), false);

            initButtons(dialogArgs, builder);
            setTitle(dialogArgs, builder);
        }

        // This runs after getCustomView, because mRadioGroup only exists once that view is
        // inflated.
        populateRadioGroup(mMaxDays);

        return builder.build();
    }

    @Override
    protected void positiveButtonClicked()
    {
        // An existing extra_args bundle is reused, so entries already in it are kept.
        Bundle extras = getArguments().getBundle("extra_args");
        if(extras == null)
        {
            extras = new Bundle();
        }

        // The checked id is the day count, because populateRadioGroup gives each button its count
        // as id. RadioGroup reports -1 when nothing is checked.
        extras.putSerializable("selected_single_choice_item", mRadioGroup.getCheckedRadioButtonId());
        extras.putInt("CONTROLLER_ID", mControllerId);

        getArguments().putBundle("extra_args", extras);
    }

    private View getCustomView()
    {
        View container = LayoutInflater.from(getActivity()).inflate(R.layout.irrigation_select_rain_delay_duration_dialog, null);

        ScrollView scrollView = container.findViewById(R.id.rain_delay_days_radio_group_scroll_view);

        mRadioGroup = container.findViewById(R.id.irrigation_rain_delay_days_radio_group);
        mRainDelayExpiryText = container.findViewById(R.id.irrigation_rain_delay_expiry_footer);

        // Each selection change rewrites the footer, with the button id passed as the number of
        // days.
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId)
            {
                updateRainDelayExpiryText(checkedId);
            }
        });

        return container;
    }

    private void populateRadioGroup(int maxDays)
    {
        // The bound is inclusive: maxDays 3 yields ids 0, 1, 2 and 3, four buttons in all.
        for (int i = 0; i <= maxDays; i++)
        {
            RadioButton button = new BrandedRadioButton(getActivity());
            button.setId(i);

            String text;
            if (i == 0)
            {
                text = getString(R.string.irrigation_no_rain_delay);
            }
            else
            {
                // getQuantityString picks the plural form for i and formats it with i.
                text = getResources().getQuantityString(R.plurals.irrigation_days, i, i);
            }

            // String.format ignores the extra argument when the text has no format specifiers
            // left.
            text = String.format(text, i);

            button.setText(text);
            mRadioGroup.addView(button);

            // The button is checked only after addView, so the group tracks it and fires its
            // listener, filling the footer for the starting value.
            if(i == mCurrentRainDelay)
            {
                button.setChecked(true);
            }
        }
    }

    /**
     * Zero days shows the no-delay text. Any other count, for example 2, takes the date
     * BaseDateUtils.getDateAfterDays(2) gives and either puts the formatted date into the until
     * string or passes it to IrrigationUtils, depending on mShowRainDelayDaysOnly.
     */
    private void updateRainDelayExpiryText(int days)
    {
        if (days == 0)
        {
            mRainDelayExpiryText.setText(R.string.irrigation_no_rain_delay);
        }
        else
        {
            String expiryText;
            if (mShowRainDelayDaysOnly)
            {
                expiryText = getString(R.string.irrigation_rain_delay_until);
                String dateText = StringUtils.getIrrigationDateFormatted(getContext(), BaseDateUtils.getDateAfterDays(days).getTime());
                expiryText = String.format(expiryText, dateText);
            }
            else
            {
                expiryText = IrrigationUtils.getRainDelayExpiryText(getContext(), BaseDateUtils.getDateAfterDays(days));
            }

            mRainDelayExpiryText.setText(expiryText);
        }
    }
}
