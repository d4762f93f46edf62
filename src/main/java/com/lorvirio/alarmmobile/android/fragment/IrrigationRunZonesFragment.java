/*
 * Lets the user pick one watering duration and, optionally, the set of zones, then queues one
 * request that turns on every chosen zone of an irrigation controller for that duration. The
 * factory packs the controller and zone IDs into the arguments. onCreateView reads them, caps the
 * hour and minute pickers at the smallest maximum watering duration among the chosen zones, and
 * wires the picker and button listeners. The zone dialog reports back through onDialogFinished,
 * which recomputes the cap and every label that depends on it. The chosen zones and picker values
 * are saved so they can be restored when the view is rebuilt.
 */
package com.lorvirio.alarmmobile.android.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.video.svr.view.ColoredNumberPicker;
import com.lorvirio.alarmmobile.android.fragment.dialog.IrrigationSelectZonesDialog;
import com.lorvirio.alarmmobile.android.util.IrrigationUtils;
import com.lorvirio.alarmmobile.android.webservice.listener.TurnOnIrrigationZonesRequestListener;
import com.lorvirio.alarmmobile.android.webservice.request.TurnOnIrrigationZonesRequest;
import com.lorvirio.alarmmobile.android.webservice.response.IrrigationControllerItem;
import com.lorvirio.alarmmobile.android.webservice.response.IrrigationZoneItem;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;

import java.util.ArrayList;
import java.util.HashSet;

public class IrrigationRunZonesFragment extends AlarmFragment
{
    private TextView mRunZonesBtn;
    private TextView mSelectedZonesText;
    private TextView mHoursLabel;
    private TextView mTotalTimeText;
    private LinearLayout mSelectZonesContainer;
    private LinearLayout mTotalTimeTextContainer;
    private ColoredNumberPicker mNumberPickerHours;
    private ColoredNumberPicker mNumberPickerMinutes;
    /**
     * Whole hours in the capped duration, used as the hour picker's upper bound.
     */
    private int mMaxHours;
    /**
     * Minutes allowed when the hour picker sits at mMaxHours, taken from the remainder of the cap.
     */
    private int mMaxMinutesInLastHour;

    private IrrigationControllerItem mIrrigationController;
    /**
     * IDs of the zones to water; starts from the arguments, can be replaced from saved state, and
     * is cleared and refilled by the zone dialog.
     */
    private ArrayList<Integer> mSelectedZonesIds;
    /**
     * When false the zone set is fixed: the selection and total-time rows are not made visible,
     * and the picker listeners skip the total text.
     */
    private boolean mAllowSelectionChange;

    private int mControllerId;
    private String mControllerName;

    /**
     * Cap in seconds, the smallest maximum watering duration among the selected zones; it keeps
     * its previous value, initially zero, when no zone is selected.
     */
    private int mMaxWateringDuration;

    /**
     * Stores the controller together with its ID and name under separate keys; onCreateView reads
     * the ID and name keys rather than taking them from the parcelled controller.
     */
    public static IrrigationRunZonesFragment newInstance(IrrigationControllerItem irrigationControllerItem, ArrayList<Integer> zoneIds, boolean allowSelectionChange)
    {
        IrrigationRunZonesFragment irrigationRunZonesFragment = new IrrigationRunZonesFragment();

        Bundle extras = new Bundle();
        extras.putInt("CONTROLLER_ID", irrigationControllerItem.getId());
        extras.putString("CONTROLLER_NAME", irrigationControllerItem.getControllerName());
        extras.putParcelable("EXTRA_IRRIGATION_CONTROLLER", irrigationControllerItem);
        extras.putIntegerArrayList("ZONE_ITEMS", zoneIds);
        extras.putBoolean("EXTRA_ALLOW_SELECTION_CHANGE", allowSelectionChange);

        irrigationRunZonesFragment.setArguments(extras);

        return irrigationRunZonesFragment;
    }

    @Override
    public boolean showBackArrow()
    {
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);

        ScrollView rootView = (ScrollView) inflater.inflate(R.layout.irrigation_run_zones_fragment, container, false);
        mSelectZonesContainer = (LinearLayout) rootView.findViewById(R.id.select_zones_container);
        mTotalTimeTextContainer = (LinearLayout) rootView.findViewById(R.id.total_time_text_container);
        mNumberPickerHours = (ColoredNumberPicker) rootView.findViewById(R.id.zone_time_picker_hours);
        mNumberPickerMinutes = (ColoredNumberPicker) rootView.findViewById(R.id.zone_time_picker_minutes);
        mHoursLabel = (TextView) rootView.findViewById(R.id.label_hours);
        mTotalTimeText = (TextView) rootView.findViewById(R.id.hours_minutes_text);
        mRunZonesBtn = (TextView) rootView.findViewById(R.id.run_zones_btn);

        Bundle extras = getArguments();

        mIrrigationController = extras.getParcelable("EXTRA_IRRIGATION_CONTROLLER");
        mSelectedZonesIds = extras.getIntegerArrayList("ZONE_ITEMS");
        mAllowSelectionChange = extras.getBoolean("EXTRA_ALLOW_SELECTION_CHANGE");

        // A single fixed zone puts its own name in the action bar; every other case uses the
        // generic start-watering title.
        if (mSelectedZonesIds.size() == 1 && !mAllowSelectionChange)
        {
            IrrigationZoneItem zoneItem = getZoneFromCurrentController(mSelectedZonesIds.get(0));

            getAlarmActivity().setActionBarText(zoneItem.getZoneName());
        }
        else
        {
            getAlarmActivity().setActionBarText(getString(R.string.irrigation_start_watering));
        }

        mControllerId = extras.getInt("CONTROLLER_ID");
        mControllerName = extras.getString("CONTROLLER_NAME");

        if (mAllowSelectionChange)
        {
            mSelectZonesContainer.setVisibility(View.VISIBLE);
            mTotalTimeTextContainer.setVisibility(View.VISIBLE);

            LinearLayout mSelectZonesButton = (LinearLayout) rootView.findViewById(R.id.selected_zones_text_container);
            mSelectedZonesText = (TextView) rootView.findViewById(R.id.selected_zones);

            updateSelectedZonesText();

            mSelectZonesButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Copies the current IDs into a set so the dialog can show them as checked;
                    // request code 1 is the code that onDialogFinished matches.
                    HashSet<Integer> selectedZoneIndices = new HashSet<>();

                    for (Integer zoneId : mSelectedZonesIds)
                    {
                        selectedZoneIndices.add(zoneId);
                    }

                    IrrigationSelectZonesDialog irrigationSelectZonesDialog = IrrigationSelectZonesDialog.newInstance(getApplicationInstance(), getListenerTag(), 1, mControllerName, mIrrigationController.isSupportsStartMultipleZones(), mIrrigationController.getZones(), selectedZoneIndices);
                    showFragmentDialog(irrigationSelectZonesDialog);
                }
            });
        }

        mNumberPickerHours.setOnValueChangedListener(new NumberPicker.OnValueChangeListener()
        {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal)
            {
                // The hour changed, so the minute cap may switch between 59 and
                // mMaxMinutesInLastHour before the label and button are refreshed.
                updatePickerMaxNumber();
                mHoursLabel.setText(getResources().getQuantityString(R.plurals.irrigation_hours, mNumberPickerHours.getValue()));
                updateRunButton();

                if (mAllowSelectionChange)
                {
                    updateTotalTimeText();
                }
            }
        });

        mNumberPickerMinutes.setOnValueChangedListener(new NumberPicker.OnValueChangeListener()
        {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal)
            {
                updateRunButton();

                if (mAllowSelectionChange)
                {
                    updateTotalTimeText();
                }
            }
        });

        mNumberPickerHours.setMinValue(0);
        mNumberPickerMinutes.setMinValue(0);

        // Without write permission the run button gets no click handler, so tapping it does
        // nothing even when it looks enabled.
        if (hasWritePermission(PermissionEnum.VIEW_CONTROL_IRRIGATION))
        {
            mRunZonesBtn.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    ArrayList<Integer> zoneIds = new ArrayList<>();

                    ArrayList<Integer> durations = new ArrayList<>();

                    int selectedDurationInSeconds = getSelectedDurationInSeconds();

                    // IDs are collected in the controller's zone order, not in selection order,
                    // and a selected ID that matches no controller zone is not sent.
                    for (IrrigationZoneItem zone : mIrrigationController.getZones())
                    {
                        int zoneId = zone.getZoneId();
                        if (mSelectedZonesIds.contains(zoneId))
                        {
                            zoneIds.add(zoneId);
                        }
                    }

                    // Every zone gets the same duration, and the two lists stay index-aligned:
                    // three zones at 45 minutes give durations 2700, 2700, 2700.
                    for (int i = 0; i < zoneIds.size(); i++)
                    {
                        durations.add(selectedDurationInSeconds);
                    }

                    // A zero duration sends nothing and leaves the screen open.
                    if ((selectedDurationInSeconds > 0))
                    {
                        TurnOnIrrigationZonesRequest turnOnRequest = new TurnOnIrrigationZonesRequest(getSelectedCustomerId(), mControllerId, zoneIds, durations);
                        TurnOnIrrigationZonesRequestListener turnOnRequestListener = new TurnOnIrrigationZonesRequestListener(turnOnRequest, getApplicationInstance(), mControllerId, zoneIds, durations, "Feature Screen");
                        turnOnRequest.setListener(turnOnRequestListener);
                        getApplicationInstance().getRequestProcessor().queueRequest(turnOnRequest);

                        // The screen closes as soon as the request is queued; the result is
                        // handled by the listener.
                        finishFragment();
                    }
                }
            });
        }

        // Splits the cap into whole hours and leftover minutes. For example, 5400 s gives 1 hour
        // and 30 minutes, so the minute picker tops out at 59 below 1 hour and at 30 at 1 hour.
        // The cap here comes from the argument zone list, before any saved selection is restored.
        updateMaxWateringDuration();
        mMaxHours = mMaxWateringDuration / 3600;
        mMaxMinutesInLastHour = (mMaxWateringDuration % 3600) / 60;

        // Ranges are set before any value is applied, so the initial or restored values are placed
        // against the real bounds.
        updatePickerMaxNumber();

        // Saved state takes precedence over the arguments; without it, a single zone preloads its
        // own initial duration.
        if (savedInstanceState != null)
        {
            mSelectedZonesIds = savedInstanceState.getIntegerArrayList("SELECTED_ZONES");
            mNumberPickerHours.setValue(savedInstanceState.getInt("EXTRA_NUMBER_PICKER_HOURS"));
            mNumberPickerMinutes.setValue(savedInstanceState.getInt("EXTRA_NUMBER_PICKER_MINUTES"));
        }
        else if (mSelectedZonesIds.size() == 1)
        {
            IrrigationZoneItem singleZone = getZoneFromCurrentController(mSelectedZonesIds.get(0));
            // The initial duration is in seconds; for example, 1500 s becomes 25 minutes, shown as
            // 0 hours and 25 minutes.
            int minutesSelected = singleZone.getInitialWateringDurationForSelection() / 60;

            mNumberPickerHours.setValue(minutesToHours(minutesSelected));
            mNumberPickerMinutes.setValue(remainderMinutes(minutesSelected));
        }

        // Runs again because the minute cap depends on the hour value just set. Values set in code
        // do not fire the change listeners, so the hours label and the total are refreshed by hand
        // here.
        updatePickerMaxNumber();
        mHoursLabel.setText(getResources().getQuantityString(R.plurals.irrigation_hours, mNumberPickerHours.getValue()));
        updateTotalTimeText();

        return rootView;
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // Sets the run button state once the view exists and any restored picker values are in
        // place.
        updateRunButton();
    }

    @Override
    public void onDialogFinished(int requestCode, int resultCode, Intent data)
    {
        // Request code 1 is the zone dialog, and result code 1 means the user confirmed a
        // selection.
        if (requestCode == 1)
        {
            if (resultCode == 1)
            {
                Bundle extras = data.getBundleExtra("extra_args");
                // The returned set's entries are used directly as zone IDs.
                HashSet<Integer> selectedZones = (HashSet<Integer>) extras.getSerializable("selected_multi_choice_items");
                mSelectedZonesIds.clear();

                for (int zoneIndex : selectedZones)
                {
                    mSelectedZonesIds.add(zoneIndex);
                }

                // A new selection can lower or raise the cap, so the bounds, hours label, summary,
                // total and button are all recomputed.
                updateMaxWateringDuration();
                mMaxHours = mMaxWateringDuration / 3600;
                mMaxMinutesInLastHour = (mMaxWateringDuration % 3600) / 60;
                updatePickerMaxNumber();
                mHoursLabel.setText(getResources().getQuantityString(R.plurals.irrigation_hours, mNumberPickerHours.getValue()));

                updateSelectedZonesText();
                updateTotalTimeText();
                updateRunButton();
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);

        // These keys are the ones onCreateView reads back when savedInstanceState is non-null.
        outState.putIntegerArrayList("SELECTED_ZONES", mSelectedZonesIds);
        outState.putInt("EXTRA_NUMBER_PICKER_HOURS", mNumberPickerHours.getValue());
        outState.putInt("EXTRA_NUMBER_PICKER_MINUTES", mNumberPickerMinutes.getValue());
    }

    // Uses the smallest max watering duration among the selected zones.
    private void updateMaxWateringDuration()
    {
        // With no selection the previous cap stays in place rather than being reset.
        if (mSelectedZonesIds.isEmpty())
        {
            return;
        }

        // Seeds the cap with the first zone, then keeps the minimum: caps of 3600 and 1800 seconds
        // give 1800.
        mMaxWateringDuration = getZoneFromCurrentController(mSelectedZonesIds.get(0)).getMaxWateringDuration();

        for (Integer zoneId : mSelectedZonesIds)
        {
            IrrigationZoneItem zone = getZoneFromCurrentController(zoneId);

            if (zone.getMaxWateringDuration() < mMaxWateringDuration)
            {
                mMaxWateringDuration = zone.getMaxWateringDuration();
            }
        }
    }

    private void updateRunButton()
    {
        // Enabled only for a positive duration and at least one zone; the background colour
        // mirrors the enabled state.
        if (getTotalMinutes(mNumberPickerHours.getValue(), mNumberPickerMinutes.getValue()) > 0 && (mSelectedZonesIds.size() > 0))
        {
            mRunZonesBtn.setEnabled(true);
            mRunZonesBtn.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.button_dark));
        }
        else
        {
            mRunZonesBtn.setEnabled(false);
            mRunZonesBtn.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.button_dark_disabled));
        }
    }

    private void updateTotalTimeText()
    {
        int hours = mNumberPickerHours.getValue();
        int minutes = mNumberPickerMinutes.getValue();

        // The total is the per-zone minutes times the zone count: 3 zones at 1 hour 30 minutes
        // give 270 minutes, shown as 4 hours 30 minutes.
        int totalTime = mSelectedZonesIds.size() * getTotalMinutes(hours, minutes);
        hours = minutesToHours(totalTime);
        minutes = remainderMinutes(totalTime);

        mTotalTimeText.setText(getResources().getQuantityString(R.plurals.irrigation_hours_minutes, hours, hours, minutes));
    }

    private void updatePickerMaxNumber()
    {
        mNumberPickerHours.setMaxValue(mMaxHours);
        // Below the top hour any minute is allowed; at the top hour the minutes are capped so that
        // hours plus minutes stay within the cap, and with a zero-hour cap this branch applies at
        // once.
        if (mNumberPickerHours.getValue() < mNumberPickerHours.getMaxValue())
        {
            mNumberPickerMinutes.setMaxValue(59);
        }
        else
        {
            mNumberPickerMinutes.setMaxValue(mMaxMinutesInLastHour);
        }
    }

    private int minutesToHours(int minutes)
    {
        return minutes / 60;
    }

    private int remainderMinutes(int minutes)
    {
        return minutes % 60;
    }

    private int getSelectedDurationInSeconds()
    {
        // For example, 1 hour 15 minutes gives 75 minutes, sent as 4500 seconds.
        return getTotalMinutes(mNumberPickerHours.getValue(), mNumberPickerMinutes.getValue()) * 60;
    }

    private void updateSelectedZonesText()
    {
        // Compares counts only: selecting as many IDs as the controller has zones is shown as all
        // zones.
        if (mSelectedZonesIds.size() == mIrrigationController.getZones().size())
        {
            mSelectedZonesText.setText(R.string.irrigation_all_zones);
        }
        else if (mSelectedZonesIds.size() == 1)
        {
            IrrigationZoneItem zone = getZoneFromCurrentController(mSelectedZonesIds.get(0));
            String zoneName = BaseStringUtils.capitalize(zone.getZoneName());
            mSelectedZonesText.setText(zoneName);
        }
        else
        {
            mSelectedZonesText.setText(String.format(getString(R.string.irrigation_zones), mSelectedZonesIds.size()));
        }
    }

    private IrrigationZoneItem getZoneFromCurrentController(int zoneId)
    {
        // Looks up the zone by ID in the controller passed in the arguments, not in any restored
        // data.
        return IrrigationUtils.getZoneFromController(mIrrigationController, zoneId);
    }

    private int getTotalMinutes(int hours, int minutes)
    {
        // Combines the picker values into minutes: 2 hours 15 minutes gives 135.
        return (hours * 60) + minutes;
    }
}
