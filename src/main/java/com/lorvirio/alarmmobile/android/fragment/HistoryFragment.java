/*
 * Shows the selected customer's event history as a list grouped by day, with a dropdown of
 * time-frame and event-type radio filters whose choices are saved in the default shared
 * preferences. A refresh reads the saved filters and queues an event history request. Its response
 * stores the history and queues a device list request, and rows are built only when that device
 * list arrives, so each event row can use both; at start, cached copies of both responses skip the
 * requests. HistoryAdapter draws each HistoryItem as either a date header or an event row with
 * optional status label, secondary glyph and click listener. Image-sensor events open a
 * confirmation dialog whose result queues an upload, cancel-command responses update the matching
 * item's status, and a system change drops the cached responses and may reset the filters.
 */
package com.lorvirio.alarmmobile.android.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;
import androidx.preference.PreferenceManager;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.commandtimeout.businessobject.CancelableCommandStatusEnum;
import com.lorvirio.alarmmobile.android.feature.commandtimeout.webservice.request.CancelCommandRequest;
import com.lorvirio.alarmmobile.android.feature.commandtimeout.webservice.response.GetCancelCommandResponse;
import com.lorvirio.alarmmobile.android.feature.imagesensor.webservice.request.ImageSensorUploadRequest;
import com.lorvirio.alarmmobile.android.feature.imagesensor.webservice.response.ImageSensorUploadResponse;
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.MultiSystemAccessManager;
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.SystemChangedListener;
import com.lorvirio.alarmmobile.android.fragment.dialog.AlarmDialogFragmentNew;
import com.lorvirio.alarmmobile.android.fragment.dialog.HistoryItemDialogBuilder;
import com.lorvirio.alarmmobile.android.permission.EventHistoryPermissionsChecker;
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker;
import com.lorvirio.alarmmobile.android.util.AccessibilityExtensionsKt;
import com.lorvirio.alarmmobile.android.util.AlarmDateUtils;
import com.lorvirio.alarmmobile.android.util.EventHistorySearchParameters;
import com.lorvirio.alarmmobile.android.util.SlidingDropdownAnimationHelper;
import com.lorvirio.alarmmobile.android.util.StringUtils;
import com.lorvirio.alarmmobile.android.util.ViewExtensionsKt;
import com.lorvirio.alarmmobile.android.view.AlarmButton;
import com.lorvirio.alarmmobile.android.view.AlarmSwipeRefreshLayout;
import com.lorvirio.alarmmobile.android.view.BusinessHourItem;
import com.lorvirio.alarmmobile.android.view.HistoryItem;
import com.lorvirio.alarmmobile.android.webservice.listener.BaseModelRequestListener;
import com.lorvirio.alarmmobile.android.webservice.listener.BaseTokenRequestListener;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;
import com.lorvirio.alarmmobile.android.webservice.request.DeviceListRequest;
import com.lorvirio.alarmmobile.android.webservice.request.EventHistoryRequest;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.android.webservice.response.EventHistoryItem;
import com.lorvirio.alarmmobile.android.webservice.response.GetDeviceListResponse;
import com.lorvirio.alarmmobile.android.webservice.response.GetEventHistoryResponse;
import com.lorvirio.alarmmobile.core.util.BaseBrandingUtils;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HistoryFragment extends AlarmFragment implements HistoryItemDialogBuilder, SystemChangedListener {

    /**
     * Request code given to the upload confirmation dialog in createDialogForImages and checked in
     * onDialogFinished, so only that dialog's result queues an upload.
     */
    private static final int HISTORY_IMAGE_SENSOR_OTHER_REQUEST = 1;

    private LinearLayout mFiltersButton;
    private AlarmSwipeRefreshLayout mHistorySwipeRefreshLayout;
    private ListView mHistoryListView;
    private ProgressBar mHistoryLoadingProgressBar;
    /**
     * Backing list shared with mHistoryItemAdapter, which is built on this same list; code clears
     * or fills it and then calls notifyDataSetChanged so the ListView redraws.
     */
    private ArrayList<HistoryItem> mHistoryItems;

    private LinearLayout mHistoryTimeFilters;
    private LinearLayout mHistoryTypeFilters;

    private HistoryAdapter mHistoryItemAdapter;
    /**
     * The last event history response; setHistoryItemList builds rows only from this, and
     * handleGetDeviceListResponse waits for it to be non-null.
     */
    private GetEventHistoryResponse mHistoryResponse;
    /**
     * The last device list response, passed into every non-business-hour event row; it is null
     * while the history shows no device data yet.
     */
    private GetDeviceListResponse mDeviceListResponse;

    private TextView mEmptyText;

    /**
     * Each FilterItem keeps its radio button, so the apply button can find the checked value.
     * setupFiltersMenu refills both lists from the saved preferences.
     */
    private ArrayList<FilterItem> mHistoryTimeFilterList;
    private ArrayList<FilterItem> mHistoryTypeFilterList;

    private SlidingDropdownAnimationHelper mDropdownAnim;

    private View mDisabledView;
    private View mOverlayView;

    /**
     * Set when a cancel-command response reports failure; the next doRefresh then queues nothing
     * and clears the flag, so exactly one refresh is skipped.
     */
    private boolean mPostponeRequests;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        final View view = inflater.inflate(R.layout.sliding_history_fragment, container, false);

        mFiltersButton = (LinearLayout) view.findViewById(R.id.history_filters_button);
        // Safe to call here because mFiltersButton was just found; before onCreateView the method
        // does nothing.
        refreshFilterButtonBranding();
        final ImageView filtersGlyph = (ImageView) view.findViewById(R.id.history_filters_glyph);

        mHistorySwipeRefreshLayout = (AlarmSwipeRefreshLayout) view.findViewById(R.id.history_swipe_refresh_layout);

        mHistoryListView = (ListView) view.findViewById(R.id.history_item_list);

        mHistoryLoadingProgressBar = (ProgressBar) view.findViewById(R.id.history_loading_progress_bar);

        final FrameLayout filtersList = (FrameLayout) view.findViewById(R.id.history_filters_list);

        mHistoryTimeFilters = (LinearLayout) view.findViewById(R.id.history_time_filters_list);
        mHistoryTypeFilters = (LinearLayout) view.findViewById(R.id.history_type_filters_list);

        final Button cancelButton = (AlarmButton) view.findViewById(R.id.history_filters_cancel_button);
        final Button applyButton = (AlarmButton) view.findViewById(R.id.history_filters_apply_button);

        mEmptyText = (TextView) view.findViewById(R.id.history_empty_text);
        
        final View shroud = view.findViewById(R.id.history_shadow_overlay);
        mDisabledView = view.findViewById(R.id.history_disabled_view);

        mOverlayView = view.findViewById(R.id.view_overlay);;
        
        mHistoryItems = new ArrayList<>();
        // The adapter holds the same list object as mHistoryItems, so later changes to that list
        // show once notifyDataSetChanged is called.
        mHistoryItemAdapter = new HistoryAdapter(mHistoryItems);

        // The helper owns showing and hiding the filter panel with its shroud, button and glyph;
        // performAnimation toggles it and isDropdownShowing reports its state.
        mDropdownAnim = new SlidingDropdownAnimationHelper(filtersList, shroud, mFiltersButton, filtersGlyph);

        mFiltersButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                toggleHistoryFilters();
            }
        });

        // Cancel only closes the panel; radio choices are not saved, and the next setupFiltersMenu
        // rebuilds the buttons from the saved preferences.
        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                toggleHistoryFilters();
            }
        });

        applyButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                toggleHistoryFilters();

                // A value stays null if no radio in its group is checked, and setHistoryFilters
                // then keeps that filter's saved value.
                String selectedTimeFrame = null;
                String selectedTypeFrame = null;

                for (FilterItem historyFilter : mHistoryTimeFilterList) {
                    RadioButton radioButton = historyFilter.getRadioButton();

                    if (radioButton.isChecked()) {
                        selectedTimeFrame = historyFilter.getValue();
                        break;
                    }
                }

                for (FilterItem historyFilter : mHistoryTypeFilterList) {
                    RadioButton radioButton = historyFilter.getRadioButton();

                    if (radioButton.isChecked()) {
                        selectedTypeFrame = historyFilter.getValue();
                        break;
                    }
                }

                // Save first, because doRefresh reads the filters back from preferences rather
                // than from the radio buttons.
                setHistoryFilters(selectedTimeFrame, selectedTypeFrame);

                // Empties the list and shows the spinner before the request, so old rows under the
                // old filters are not shown while the new history loads.
                clearAndDisplayLoadingSpinner();

                doRefresh();
            }
        });

        mHistoryListView.setAdapter(mHistoryItemAdapter);

        // Created before setupFiltersMenu, which fills them; the apply listener reads them only
        // when clicked, so the listener can be set up earlier.
        mHistoryTimeFilterList = new ArrayList<>();
        mHistoryTypeFilterList = new ArrayList<>();

        setupFiltersMenu();

        mHistorySwipeRefreshLayout.setOnRefreshListener(this);

        return view;
    }

    @Override
    public void onSystemChanged(Bundle extras) {
        // Both cached responses and fields are dropped so onStart and setHistoryItemList cannot
        // show data from the previous system.
        getAlarmApplication().clearCachedResponse(GetEventHistoryResponse.class);
        getAlarmApplication().clearCachedResponse(GetDeviceListResponse.class);
        mHistoryResponse = null;
        mDeviceListResponse = null;
        // Filters are reset only when MultiSystemAccessManager reports sufficient permissions
        // under the event history checker from getPermissionsChecker.
        if (new MultiSystemAccessManager().hasSufficientPermissions(getPermissionsChecker())) {
            resetFiltersIfNecessary();
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Check the response cache
        GetEventHistoryResponse historyResponse = getCachedResponse(GetEventHistoryResponse.class);
        GetDeviceListResponse deviceListResponse = getCachedResponse(GetDeviceListResponse.class);

        // If we have both responses, the cache is good and we don't need a refresh
        if (historyResponse != null && deviceListResponse != null) {
            mHistoryResponse = historyResponse;
            mDeviceListResponse = deviceListResponse;
            // Without both cached responses nothing is loaded here.
            setHistoryItemList();
        }
    }

    public PermissionsChecker getPermissionsChecker() {
        return new EventHistoryPermissionsChecker();
    }

    @Override
    public void doRefresh() {
        int customerId = getSelectedCustomerId();
        // A customer id of -1 ends the refresh with nothing queued.
        if (customerId == -1) {
            return;
        }

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getAlarmActivity());
        // Both filters are saved as strings of integers and default to "0" when never saved;
        // Integer.parseInt throws NumberFormatException for a saved value that is not a whole
        // number.
        int eventFilter = Integer.parseInt(prefs.getString("event_history_event_types", Integer.toString(0)));
        // The saved time-frame value is turned into an event count and a start and end date, which
        // all go into the request with the type filter.
        EventHistorySearchParameters eventHistorySearchParameters =
            EventHistorySearchParameters.getEventHistorySearchParameters(Integer.parseInt(
                    prefs.getString("event_history_time_frame", Integer.toString(0))), true);
        // When postponed, this call only clears the flag, so the refresh after a failed cancel
        // queues no request.
        if (!mPostponeRequests) {
            EventHistoryRequest request = new EventHistoryRequest(customerId, eventHistorySearchParameters.getNumEvents(),
                eventHistorySearchParameters.getStartDate(), eventHistorySearchParameters.getEndDate(), eventFilter);
            // The response is dispatched by doHandleUpdate to handleGetEventHistoryResponse, which
            // chains the device list request.
            request.setListener(new BaseModelRequestListener<>(request, getAlarmApplication()));
            getAlarmApplication().getRequestProcessor().queueRequest(request);
        } else {
            mPostponeRequests = false;
        }
    }

    private void resetFiltersIfNecessary() {
        // Filters are only reset when the application reports a customer change; otherwise the
        // saved filters and current list stay.
        if (getAlarmApplication().hasCustomerChanged()) {
            // Order matters: save "0" for both filters, rebuild the radio buttons from those saved
            // values, then clear the list and show the spinner.
            setDefaultFilters();
            setupFiltersMenu();
            clearAndDisplayLoadingSpinner();
        }
    }

    @Override
    public void onDialogFinished(final int requestCode, final int resultCode, final Intent intent) {

        if (requestCode == HISTORY_IMAGE_SENSOR_OTHER_REQUEST) {
            // Only result code 1 queues the upload; any other result from this dialog does
            // nothing.
            if (resultCode == 1) {

                // The correlated id was put in the dialog's extra args by createDialogForImages
                // and comes back here in the intent's "extra_args" bundle.
                final long correlatedId = intent.getBundleExtra("extra_args")
                    .getLong("CORRELATED_ID");

                ImageSensorUploadRequest request = new ImageSensorUploadRequest(getSelectedCustomerId(), correlatedId);
                request.setListener(new BaseModelRequestListener<>(request, getAlarmApplication()));
                getAlarmApplication().getRequestProcessor().queueRequest(request);
            }
        }
    }

    public void setHistoryFilters(String historyTime, String historyType) {
        // Uses the activity as the context for the static overload.
        setHistoryFilters(getAlarmActivity(), historyTime, historyType);
    }

    /**
     * Saves the filters the next load of the history reads, e.g. when a dashboard card asks the
     * history to show one event type.
     */
    public static void setHistoryFilters(Context context, String historyTime, String historyType) {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        final SharedPreferences.Editor editor = prefs.edit();

        // Null or empty values are skipped, so a caller can change one filter and keep the other
        // saved value.
        if (!BaseStringUtils.isNullOrEmpty(historyTime)) {
            editor.putString("event_history_time_frame", historyTime);
        }
        if (!BaseStringUtils.isNullOrEmpty(historyType)) {
            editor.putString("event_history_event_types", historyType);
        }

        // commit writes synchronously, so a following setupFiltersMenu or doRefresh reads the new
        // values.
        editor.commit();
    }

    public void setAndUpdateHistoryFilters(String historyTime, String historyType) {
        // Spinner first, then save, then rebuild the menu from the saved values; no request is
        // queued here.
        clearAndDisplayLoadingSpinner();
        setHistoryFilters(historyTime, historyType);
        setupFiltersMenu();
    }

    /**
     * The saved filters changed outside the filter menu: the menu shows them and the history
     * loads again with them.
     */
    public void onFiltersChanged() {
        setupFiltersMenu();
        doRefresh();
    }

    public void setDefaultFilters() {
        // "0" matches the default used whenever the saved filters are read, so defaults and
        // never-saved filters look the same.
        setHistoryFilters(Integer.toString(0), Integer.toString(0));
    }

    /**
     * Unlike displayNoHistory, this shows the spinner and hides the empty text while a load is
     * pending.
     */
    public void clearAndDisplayLoadingSpinner() {
        mHistoryItems.clear();
        mHistoryItemAdapter.notifyDataSetChanged();
        mHistoryLoadingProgressBar.setVisibility(View.VISIBLE);
        mEmptyText.setVisibility(View.INVISIBLE);
    }

    /**
     * Shows the empty text instead of the spinner and also stops the swipe-refresh indicator.
     */
    public void displayNoHistory() {
        mHistoryItems.clear();
        mHistoryLoadingProgressBar.setVisibility(View.INVISIBLE);
        mEmptyText.setVisibility(View.VISIBLE);
        mHistoryItemAdapter.notifyDataSetChanged();
        mHistorySwipeRefreshLayout.setRefreshing(false);
    }

    public void hideHistoryFilters(boolean animate) {
        // performAnimation toggles the panel, so this check keeps it from opening a closed panel.
        if (mDropdownAnim.isDropdownShowing()) {
            if (animate) {
                mDropdownAnim.performAnimation();
            } else {
                mDropdownAnim.hide();
            }
        }
        // The list is made readable to accessibility whether or not the panel was open.
        mHistoryListView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
    }

    private void toggleHistoryFilters() {
        mDropdownAnim.performAnimation();
        setAccessibilityForMenu();
    }

    public void setupFiltersMenu() {
        // Both lists and both layouts are emptied first, so repeated calls do not add duplicate
        // radio buttons.
        mHistoryTimeFilterList.clear();
        mHistoryTypeFilterList.clear();

        mHistoryTimeFilters.removeAllViews();
        mHistoryTypeFilters.removeAllViews();

        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getAlarmActivity());
        final LayoutInflater inflater = LayoutInflater.from(getAlarmActivity());

        // The time-frame group takes every entry, while the type group goes through
        // getFilterItems, which drops types the user lacks permissions for.
        final List<FilterItem> theTimeList = getFilterItemsFromResourceArrays(R.array.time_frame_entries, R.array.time_frame_values);
        populateFilterList(inflater, mHistoryTimeFilters, theTimeList, mHistoryTimeFilterList, prefs.getString("event_history_time_frame",
            Integer.toString(0)));

        final List<FilterItem> defaultList = getFilterItems(R.array.event_filter_complete_list_description, R.array.event_filter_complete_list);

        populateFilterList(inflater, mHistoryTypeFilters, defaultList, mHistoryTypeFilterList, prefs.getString("event_history_event_types",
            Integer.toString(0)));
    }

    /**
     * Builds all type filters, maps each value to its item, removes the values of each permission
     * group the user lacks, then drops list entries whose value left the map. The index walk
     * assumes the description and value arrays have the same length, so each value index matches a
     * list entry.
     */
    private List<FilterItem> getFilterItems(int descriptionRes, int valueRes) {
        final List<FilterItem> defaultList = getFilterItemsFromResourceArrays(descriptionRes, valueRes);
        final String[] filtersValue = getResources().getStringArray(valueRes);

        final Map<String, FilterItem> filterMap = new HashMap<>();
        for (int i = 0; i < filtersValue.length; i++) {
            filterMap.put(filtersValue[i], defaultList.get(i));
        }

        // The lambda returns null because execWithPermissionsManager needs a return value; the
        // first two groups check read permissions and the last two check write permissions.
        new MultiSystemAccessManager().execWithPermissionsManager((permissionsManager) -> {
            if (!permissionsManager.hasReadPermissions(PermissionEnum.SENDS_SECURITY_EVENTS_TO_THE_NOC)) {
                filterHistoryFilters(filterMap, R.array.event_filter_send_security_events_to_the_noc);
            }
            if (!permissionsManager.hasReadPermissions(PermissionEnum.COMMERCIAL_ACTIVITY_REPORTS)) {
                filterHistoryFilters(filterMap, R.array.event_filter_commercial_activity_reports);
            }
            if (!permissionsManager.hasWritePermissions(PermissionEnum.VIEW_IMAGE_SENSOR_IMAGES)) {
                filterHistoryFilters(filterMap, R.array.event_filter_view_image_sensor_images);
            }
            if (!permissionsManager.hasWritePermissions(PermissionEnum.VIEW_SAVED_VIDEO_CLIPS)) {
                filterHistoryFilters(filterMap, R.array.event_filter_view_saved_video_clips);
            }
            return null;
        });

        // Walks backwards so removing an entry does not shift the entries still to be checked.
        // Example: values "0","5","9" with "5" removed from the map: index 2 is kept, index 1 is
        // removed, index 0 is kept, leaving "0","9".
        int listSize = defaultList.size();
        for (int i = listSize - 1; i >= 0; i--) {
            if (!filterMap.containsKey(filtersValue[i])) {
                defaultList.remove(i);
            }
        }

        return defaultList;
    }

    /**
     * Every value listed in the resource group is taken out of the map; values not present are
     * ignored.
     */
    private void filterHistoryFilters(Map<String, FilterItem> filterMap, int filterGroup) {
        String[] eventFilter = getResources().getStringArray(filterGroup);

        for (String type : eventFilter) {
            if (filterMap.containsKey(type)) {
                filterMap.remove(type);
            }
        }
    }

    private ArrayList<FilterItem> getFilterItemsFromResourceArrays(int descrRes, int valRes) {
        ArrayList<FilterItem> filterList = new ArrayList<>();
        final String[] filtersDescription = getResources().getStringArray(descrRes);
        final String[] filtersValue = getResources().getStringArray(valRes);

        // Arrays of different lengths yield an empty list rather than pairing descriptions and
        // values wrongly.
        if (filtersDescription.length == filtersValue.length) {
            for (int i = 0; i < filtersDescription.length; i++) {
                FilterItem theItem = new FilterItem(filtersDescription[i], filtersValue[i]);
                filterList.add(theItem);
            }
        }
        return filterList;
    }

    private void populateFilterList(final LayoutInflater inflater, final LinearLayout layout, List<FilterItem> filterItemList, 
                                    final ArrayList<FilterItem> buttonList, String defaultValue) {
        // Dividers go only between buttons, so isFirst skips the divider before the first one.
        boolean isFirst = true;

        // Ensures at most one button starts checked even if values repeat; only the first match is
        // checked.
        boolean hasDefaultRadio = false;
        for (FilterItem text : filterItemList) {
            if (!isFirst) {
                final View divider = new View(getAlarmActivity());
                // One density-independent pixel high, rounded to whole pixels; at density 2.625
                // this gives 3 px.
                divider.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, 
                    Math.round(getResources().getDisplayMetrics().density)));
                divider.setBackgroundColor(getResources().getColor(R.color.sliding_history_row_background));

                layout.addView(divider);
            } else {
                isFirst = false;
            }

            final RadioButton attachedRadioButton = (RadioButton) inflater.inflate(R.layout.event_history_radio_button, layout, false);

            // FilterItem.toString returns the description, so the button shows the readable label.
            attachedRadioButton.setText(text.toString());

            if (!hasDefaultRadio && text.getValue().equals(defaultValue)) {
                attachedRadioButton.setChecked(true);
                hasDefaultRadio = true;
            }

            layout.addView(attachedRadioButton);

            // Links the item to its button so the apply listener and the single-choice listener
            // below can read and change it.
            text.setRadioButton(attachedRadioButton);
            buttonList.add(text);
        }


        // When the saved value is not in the list, for example a type the user lost permission
        // for, the first button is checked and both saved filters are reset to "0", not only this
        // group's.
        if (!hasDefaultRadio) {
            buttonList.get(0).getRadioButton().setChecked(true);
            setDefaultFilters();
        }

        // Listeners are attached after the initial checking, so the setChecked calls above do not
        // trigger them. The buttons sit in a LinearLayout, not a RadioGroup, so each listener
        // unchecks the others by hand; those unchecks reach listeners with isChecked false, which
        // do nothing.
        for (FilterItem text : buttonList) {
            text.getRadioButton().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        for (FilterItem text : buttonList) {
                            if (text.getRadioButton() != buttonView) {
                                text.getRadioButton().setChecked(false);
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Rebuilds the rows from mHistoryResponse, adding a date header before the first event of each
     * new day. Example: events on the 3rd, 3rd, then 2nd give header 3, row, row, header 2, row.
     */
    public void setHistoryItemList() {
        mHistoryItems.clear();
        mHistoryLoadingProgressBar.setVisibility(View.INVISIBLE);

        if (mHistoryResponse != null && mHistoryResponse.getHistoryItems().size() > 0) {
            final ArrayList<EventHistoryItem> eventHistoryItems = mHistoryResponse.getHistoryItems();
            mEmptyText.setVisibility(View.INVISIBLE);

            // Build the historyItems list
            final Calendar eventdate = Calendar.getInstance();
            // Days are computed in the app's time zone, so the date headers follow that zone
            // rather than the device default.
            eventdate.setTimeZone(AlarmDateUtils.getTimeZone());
            // -1 never equals a day of month, which runs from 1 to 31, so the first event always
            // gets a header.
            int currentDay = -1;

            for (EventHistoryItem eventItem : eventHistoryItems) {
                eventdate.setTime(eventItem.getEventDateParsed());

                // Only the day of month is compared with the previous event's, not the month or
                // year.
                final int newDay = eventdate.get(Calendar.DAY_OF_MONTH);

                // Add a date row if necessary
                if (currentDay != newDay) {
                    currentDay = newDay;
                    // Header rows are built with the true flag and no device list, and show the
                    // date rather than the time.
                    mHistoryItems.add(new HistoryItem(eventItem,
                                                              StringUtils.getHistoryDateFormatted(getAlarmActivity(), eventItem.getEventDateParsed().getTime()),
                                                              null, true, null, this));
                }

                // Add a history row
                addHistoryItemBasedOnType(eventItem, mHistoryItems);
            }
        } else {
            mEmptyText.setVisibility(View.VISIBLE);
        }

        // Tell the list adapter that we updated the items
        mHistoryItemAdapter.notifyDataSetChanged();
        // The swipe indicator is stopped whether rows were built or the empty text is shown.
        mHistorySwipeRefreshLayout.setRefreshing(false);
    }

    private void addHistoryItemBasedOnType(EventHistoryItem eventItem, ArrayList<HistoryItem> historyItems) {
        // Events with the listed type ids become BusinessHourItem rows without the device list;
        // every other type becomes a HistoryItem with the device list and this fragment as its
        // dialog builder.
        switch (eventItem.getEventTypeId()) {
            // Event types shown as business hour rows
            case 47:
            case 48:
            case 177:
            case 122:
            case 123:
            case 124:
            case 125:
            case 126:
            case 127:
                BusinessHourItem businessHourItem = new BusinessHourItem(eventItem,
                        StringUtils.getHistoryTimeFormatted(getAlarmActivity(), eventItem.getEventDateParsed().getTime()),
                        getAlarmActivity());
                historyItems.add(businessHourItem);
                break;
            default:
                historyItems.add(new HistoryItem(eventItem,
                    StringUtils.getHistoryTimeFormatted(getAlarmActivity(), eventItem.getEventDateParsed().getTime()),
                    getAlarmActivity(), false, mDeviceListResponse, this));
                break;
        }
    }

    public void toggleEnabled(boolean enabled) {
        // When disabled, the covering view is shown and clickable, so it takes the touches meant
        // for the views below it.
        mDisabledView.setVisibility(enabled ? View.GONE : View.VISIBLE);
        mDisabledView.setClickable(!enabled);
    }

    @Override
    public void createDialogForImages(EventHistoryItem eventItem, long correlatedId) {
        // The correlated id travels in the dialog's extra args and is read back in
        // onDialogFinished to build the upload request.
        Bundle extraArgs = new Bundle();
        extraArgs.putLong("CORRELATED_ID", correlatedId);

        // The message lists the device description, the week-formatted date and the time, the time
        // following the device's 24-hour setting.
        String message = getString(R.string.is_upload_dialog_camera) + " " + eventItem.getDeviceDescription() + "\n\n"
            + getString(R.string.is_upload_dialog_date) + " "
            + StringUtils.getWeekOfTimeFormatted(getAlarmActivity(), eventItem.getEventDateParsed().getTime()) + "\n\n"
            + getString(R.string.is_upload_dialog_time) + " "
            + StringUtils.getTimeFormatted(eventItem.getEventDateParsed().getTime(), false,
                DateFormat.is24HourFormat(getAlarmActivity()));

        AlarmDialogFragmentNew dialog = new AlarmDialogFragmentNew.Builder(this, HISTORY_IMAGE_SENSOR_OTHER_REQUEST)
            .title(R.string.upload_confirmation_dialog_title)
            .message(message)
            .positiveButton(R.string.upload_confirmation_dialog_upload_button)
            .negativeButton(R.string.cancel)
            .extraArgs(extraArgs)
            .build();

        showFragmentDialog(dialog);
    }

    public void refreshFilterButtonBranding() {
        // Does nothing until onCreateView has found the button.
        if (mFiltersButton != null) {
            mFiltersButton.setBackgroundColor(getAlarmApplication().getBrandingManager().getToolbarColor());
        }
    }

    @Override
    public <T extends BaseTokenRequest> void handleNoConnection(final T request) {
        // Captured at entry, before clearRefreshing might reset it, and passed to the
        // no-connection dialog.
        final boolean isRefreshing = mHistorySwipeRefreshLayout.isRefreshing();
        final BaseTokenRequestListener requestListener = (BaseTokenRequestListener) request.getListener();

        // The first failure of a request schedules one retry; a second failure shows the
        // no-connection handling instead.
        if (!request.hasRetried()) {
            request.setHasRetried(true);
            // A background thread waits 5 seconds before retrying, so the wait does not block the
            // UI thread; an interrupt only cuts the wait short.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(5000L);
                    } catch (InterruptedException ignored) {
                    }

                    requestListener.retryRequest();
                }
            }).start();
        } else {
            clearRefreshing();
            // In the foreground a retry dialog is shown; in the background the activity is only
            // told the retry dialog was canceled for this request class.
            if (!getAlarmApplication().isTaskInBackground()) {
                getAlarmActivity().createNoConnectionDialog(R.string.alert_dialog_no_connection, isRefreshing, requestListener);
            } else {
                getAlarmActivity().notifyOnRetryDialogCanceled(requestListener.getRequestClassName());
            }
        }
    }

    @Override
    public void clearRefreshing() {
        mHistorySwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public boolean isUpdateRelevant(String requestClassName) {
        // Only these four request classes are relevant, matched by canonical class name.
        return requestClassName.equals(EventHistoryRequest.class.getCanonicalName()) ||
            requestClassName.equals(DeviceListRequest.class.getCanonicalName()) ||
            requestClassName.equals(ImageSensorUploadRequest.class.getCanonicalName()) ||
            requestClassName.equals(CancelCommandRequest.class.getCanonicalName());
    }

    @Override
    public <T extends BaseResponse> void doHandleUpdate(T response, Bundle extraArgs) {

        // Dispatches by response type; any other response type is ignored.
        if (response instanceof GetEventHistoryResponse) {
            handleGetEventHistoryResponse((GetEventHistoryResponse) response);
        } else if (response instanceof GetDeviceListResponse) {
            handleGetDeviceListResponse((GetDeviceListResponse) response);
        } else if (response instanceof ImageSensorUploadResponse) {
            handleImageSensorUploadResponse((ImageSensorUploadResponse) response);
        } else if (response instanceof GetCancelCommandResponse) {
            handleCancelCommandResponse((GetCancelCommandResponse) response);
        }
    }

    private void handleGetEventHistoryResponse(GetEventHistoryResponse response) {
        // The history is kept, but rows are only built after the device list arrives, so each
        // event row gets the device data.
        mHistoryResponse = response;
        DeviceListRequest request = new DeviceListRequest(getSelectedCustomerId());
        request.setListener(new BaseModelRequestListener<>(request, getAlarmApplication()));
        getAlarmApplication().getRequestProcessor().queueRequest(request);
    }

    private void handleGetDeviceListResponse(GetDeviceListResponse response) {
        mDeviceListResponse = response;
        // A device list alone builds nothing; it waits for a history response.
        if (mHistoryResponse != null) {
            setHistoryItemList();
        }
    }

    private void handleImageSensorUploadResponse(ImageSensorUploadResponse response) {
        // Status 0 shows a toast and reloads the history; status 3 shows a different toast; any
        // other status does nothing.
        switch (response.getImageSensorEventStatus()) {
            case 0: {
                showToastFromBackground(getString(R.string.upload_command_was_sent));
                doRefresh();
                break;
            }
            case 3: {
                showToastFromBackground(getString(R.string.upload_failed_over_upload_limit));
                break;
            }
        }
    }

    @Override
    protected boolean shouldUpdateForProperties() {
        return false;
    }

    @Override
    protected boolean usesLoadingBar() {
        return true;
    }

    private void setAccessibilityForMenu() {
        // The list is exposed to accessibility when isDropdownShowing is true and hidden with its
        // children otherwise, read right after performAnimation in toggleHistoryFilters.
        if (mDropdownAnim.isDropdownShowing()) {
            mHistoryListView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
        } else {
            mHistoryListView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
        }
    }

    private void handleCancelCommandResponse(GetCancelCommandResponse response) {
        if (response == null) {
            return;
        }
        // A failure shows a dialog and also marks the next refresh to be skipped through
        // mPostponeRequests.
        if (!response.isSuccess()) {
            showGenericFragmentDialog(R.string.could_not_cancel_title, R.string.could_not_cancel_description);
            mPostponeRequests = true;
        }

        // Only the first row whose event id matches is updated; header rows share their event's
        // item, so a header found first gets the update.
        for (HistoryItem item : mHistoryItems) {
            if (item.getEventHistoryItem().getEventId() == response.getEventId()) {
                updateCommandStatus(item.getEventHistoryItem(), response);
                break;
            }
        }

        // Called even when no row matched, so the rows redraw their status labels from the updated
        // items.
        mHistoryItemAdapter.notifyDataSetChanged();
    }

    private void toggleCommandStatusLabel(EventHistoryItem eventHistoryItem, TextView statusLabel, ImageView glyph) {
        // A cancelable command shows the label and glyph as inflated from the layout; a canceled
        // or failed one gets its text, color and icon set; any other status leaves both as
        // inflated.
        if (eventHistoryItem.getCommandStatus() == CancelableCommandStatusEnum.CANCELABLE) {
            statusLabel.setVisibility(View.VISIBLE);
            glyph.setVisibility(View.VISIBLE);
        } else if (eventHistoryItem.getCommandStatus() == CancelableCommandStatusEnum.CANCELED) {
            setupStatusLabel(statusLabel, glyph, R.string.command_status_cancelled, R.color.adc_accent_uiblue,
                R.drawable.icn_circle_check_o);
        } else if (eventHistoryItem.getCommandStatus() == CancelableCommandStatusEnum.FAILED) {
            setupStatusLabel(statusLabel, glyph, R.string.command_status_failed, R.color.adc_accent_red,
                R.drawable.icn_warning);
        }
    }

    /**
     * The label background and the glyph share one tint, and the glyph's content description
     * repeats the label text for accessibility.
     */
    private void setupStatusLabel(TextView statusLabel, ImageView glyph, int stringId, int colorId, int glyphId) {

        statusLabel.setText(stringId);

        statusLabel.getBackground().setTint(getColor(colorId));
        statusLabel.setVisibility(View.VISIBLE);

        glyph.setImageResource(glyphId);

        glyph.setContentDescription(getString(stringId));

        ImageViewCompat.setImageTintList(glyph, ColorStateList.valueOf(getColor(colorId)));

        glyph.setVisibility(View.VISIBLE);
    }

    private void updateCommandStatus(EventHistoryItem eventHistoryItem, GetCancelCommandResponse response) {
        // Success marks the command canceled, failure marks it failed; the row shows this on its
        // next draw.
        if (response.isSuccess()) {
            eventHistoryItem.setCommandStatus(CancelableCommandStatusEnum.CANCELED);
        } else {
            eventHistoryItem.setCommandStatus(CancelableCommandStatusEnum.FAILED);
        }
    }

    @Override
    public void showOverlay() {
        mOverlayView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideOverlay() {
        mOverlayView.setVisibility(View.GONE);
    }

    @Override
    public boolean canRefresh() {
        return true;
    }

    @Override
    public int getTitleResource() {
        return R.string.action_bar_history_text;
    }

    @Override
    public void onError() {
    }

    /**
     * One radio choice: a readable description shown on the button, the value saved in
     * preferences, and the button once populateFilterList attaches it.
     */
    private class FilterItem {
        private String description;
        private String value;
        private RadioButton radioButton;

        public FilterItem(String description, String value) {
            this.description = description;
            this.value = value;
        }

        public String getValue() { return value; }

        public String toString() {
            return description;
        }

        public RadioButton getRadioButton() {
            return radioButton;
        }

        public void setRadioButton(RadioButton button) {
            radioButton = button;
        }
    }

    /**
     * Draws mHistoryItems. Each call inflates a fresh row rather than reusing convertView, so a
     * row never carries visibility or listeners set for another item.
     */
    private class HistoryAdapter extends ArrayAdapter<HistoryItem> {

        private LayoutInflater inflater;

        public HistoryAdapter(final ArrayList<HistoryItem> items) {
            super(HistoryFragment.this.getAlarmActivity(), R.layout.event_history_row, items);
            inflater = LayoutInflater.from(HistoryFragment.this.getAlarmActivity());
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            View eventHistoryRow;

            HistoryItem item = getItem(position);

            // Items whose glyph equals this drawable are drawn as date headers; the same drawable
            // marks a missing secondary or external glyph below.
            if (item.getGlyph() == R.drawable.color_picker_pointer_gone) {
                eventHistoryRow = inflater.inflate(R.layout.event_history_date_row, parent, false);

                TextView date = (TextView) eventHistoryRow.findViewById(R.id.event_history_date_text);
                date.setText(item.getEventDateFormatted());

                // Date headers have no action, so the TalkBack action text is removed.
                AccessibilityExtensionsKt.removeTalkBackActionDescription(eventHistoryRow);

            } else {
                eventHistoryRow = inflater.inflate(R.layout.event_history_row, parent, false);

                ImageView glyph = (ImageView) eventHistoryRow.findViewById(R.id.event_history_glyph);
                TextView eventText = (TextView) eventHistoryRow.findViewById(R.id.event_history_row_text);
                TextView eventDate = (TextView) eventHistoryRow.findViewById(R.id.event_history_date_text);
                TextView commandStatusLabel = (TextView) eventHistoryRow.findViewById(R.id.command_status_label);
                ImageView commandStatusGlyph = (ImageView) eventHistoryRow.findViewById(R.id.command_status_glyph);

                glyph.setImageResource(item.getGlyph());
                BaseBrandingUtils.setImageViewTint(glyph, getColor(R.color.menu_icon_color));
                eventText.setText(item.getEventDescription());
                eventDate.setText(item.getEventDateFormatted());

                //Parent click option
                String contentDescInner = eventText.getText().toString() + " " + eventDate.getText().toString();
                // The description ends with the position and the count minus one, and header rows
                // are included in both. Example: position 4 in a list of 10 items passes 4 and 9.
                eventHistoryRow.setContentDescription(contentDescInner + ". " + getString(R.string.card_tasks_header_text, position, getCount()-1));
                toggleCommandStatusLabel(item.getEventHistoryItem(), commandStatusLabel, commandStatusGlyph);

                // Rows start disabled and become enabled only when a secondary glyph and a click
                // listener are both present.
                eventHistoryRow.setEnabled(false);
                ViewExtensionsKt.updateClickActivationText(eventHistoryRow, null);
                //Child click option
                if (item.getSecondaryGlyph() != R.drawable.color_picker_pointer_gone) {
                    ImageView secondaryGlyph = (ImageView) eventHistoryRow.findViewById(R.id.event_history_secondary_glyph);

                    secondaryGlyph.setVisibility(View.VISIBLE);
                    secondaryGlyph.setImageResource(item.getSecondaryGlyph());
                    // Only the right chevron is rotated, by the angle in rtl_angle_rotation_y;
                    // other glyphs keep rotation 0.
                    secondaryGlyph.setRotationY(item.getSecondaryGlyph() == R.drawable.icn_chevron_right ? getResources().getInteger(R.integer.rtl_angle_rotation_y) : 0);
                    if (item.getClickListener() != null) {
                        eventHistoryRow.setOnClickListener(item.getClickListener());

                        eventHistoryRow.setEnabled(true);
                    }

                }

                //External Glyph
                int externalGlyph = item.getExternalGlyph();
                // The external glyph view is shown only when the item has a real external glyph;
                // otherwise it keeps its layout visibility.
                if (externalGlyph != R.drawable.color_picker_pointer_gone) {
                    ImageView externalGlyphView = (ImageView) eventHistoryRow.findViewById(R.id.event_history_external);

                    externalGlyphView.setImageResource(externalGlyph);
                    externalGlyphView.setVisibility(View.VISIBLE);
                }
            }

            return eventHistoryRow;
        }
    }
}
