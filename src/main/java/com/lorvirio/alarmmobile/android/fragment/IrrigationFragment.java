/*
 * Shows the irrigation controllers of the selected customer and lets the user control the one
 * picked in the activity's swipe spinner. A cached or freshly queued details response refills the
 * controller list, and updateUI then draws the standby, rain delay and seasonal adjust rows and
 * either a zones tab or a schedules tab built from row wrapper objects. Confirmation dialogs
 * report back through onDialogFinished, which queues control requests. While such a request is
 * being polled, the polling manager's desired values replace the controller's reported values, and
 * pulse animations mark the affected rows. mSelectedController and mSelectedTab are read by nearly
 * every update method, so the controller list must be filled before updateUI runs; onStop cancels
 * animators and pending delayed refreshes.
 */
package com.lorvirio.alarmmobile.android.fragment;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lorvirio.alarmmobile.android.activity.MainActivity;
import com.lorvirio.alarmmobile.android.adapter.IrrigationControllerListAdapter;
import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.fragment.dialog.AlarmDialogFragmentNew;
import com.lorvirio.alarmmobile.android.fragment.dialog.IrrigationSelectRainDelayDurationDialog;
import com.lorvirio.alarmmobile.android.fragment.dialog.IrrigationStandbyDialog;
import com.lorvirio.alarmmobile.android.fragment.dialog.IrrigationStartScheduleConfirmationDialog;
import com.lorvirio.alarmmobile.android.util.IrrigationUtils;
import com.lorvirio.alarmmobile.android.util.ProgressPulseAnimation;
import com.lorvirio.alarmmobile.android.util.StringUtils;
import com.lorvirio.alarmmobile.android.view.AlarmSwipeRefreshLayout;
import com.lorvirio.alarmmobile.android.webservice.listener.BaseModelRequestListener;
import com.lorvirio.alarmmobile.android.webservice.listener.SetIrrigationRainDelayRequestListener;
import com.lorvirio.alarmmobile.android.webservice.listener.StartIrrigationScheduleRequestListener;
import com.lorvirio.alarmmobile.android.webservice.listener.StopIrrigationWateringRequestListener;
import com.lorvirio.alarmmobile.android.webservice.listener.TurnOnOffIrrigationControllerRequestListener;
import com.lorvirio.alarmmobile.android.webservice.request.GetIrrigationDetailsRequest;
import com.lorvirio.alarmmobile.android.webservice.request.SetIrrigationRainDelayRequest;
import com.lorvirio.alarmmobile.android.webservice.request.StartIrrigationScheduleRequest;
import com.lorvirio.alarmmobile.android.webservice.request.StopIrrigationWateringRequest;
import com.lorvirio.alarmmobile.android.webservice.request.TurnOnIrrigationZonesRequest;
import com.lorvirio.alarmmobile.android.webservice.request.TurnOnOffIrrigationControllerRequest;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.android.webservice.response.GetIrrigationDetailsResponse;
import com.lorvirio.alarmmobile.android.webservice.response.IrrigationControllerItem;
import com.lorvirio.alarmmobile.android.webservice.response.IrrigationScheduleItem;
import com.lorvirio.alarmmobile.android.webservice.response.IrrigationZoneItem;
import com.lorvirio.alarmmobile.core.util.BaseDateUtils;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class IrrigationFragment extends AlarmFragment
{
    /**
     * The scroll view inflated separately in onCreateView and placed inside the swipe refresh
     * layout; every view from the logo down to the tab container is looked up inside it.
     */
    private ScrollView scrollViewContent;
    private ImageView mBrandLogo;
    private RelativeLayout mStandbyPropertyRow;
    private RelativeLayout mRainDelayPropertyRow;
    private RelativeLayout mSeasonalAdjustPropertyRow;
    private ImageView mStandbyIcon;
    private ImageView mRainDelayIcon;
    private ImageView mSeasonalAdjustIcon;
    private ImageView mSeasonalAdjustRightArrow;
    private TextView mStandbyText;
    private TextView mRainDelayText;
    private TextView mSeasonalAdjustText;
    private LinearLayout mZoneScheduleTabLayout;
    private TextView mWaterAllZonesRow;
    private TextView mStopAllWateringText;
    private AppCompatButton mZonesListButton;
    private AppCompatButton mSchedulesListButton;
    private LinearLayout mZonesListContainer;
    private ProgressBar mStandbyProgressBar;
    private ProgressBar mRainDelayProgressBar;
    private View mZonesTabIndicator;
    private View mSchedulesTabIndicator;
    private TextView mNoControllersText;
    private TextView mNoItemsText;

    /**
     * Controller names in the same order as mIrrigationControllers, so a spinner position is also
     * an index into that list; updateSpinner rebuilds it on every new response.
     */
    private ArrayList<String> mControllersName;
    /**
     * Copy of the activity's saved controller index, taken by updateSpinner and handed to the
     * swipe spinner.
     */
    private int mSelectedControllerPosition;
    /**
     * The same list instance is cleared and refilled on each response, and each new spinner
     * adapter is given this same instance.
     */
    private ArrayList<IrrigationControllerItem> mIrrigationControllers = new ArrayList<>();
    private AlarmSwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Created in onCreateView and bound to that thread's looper; it carries the delayed refresh
     * runnables, and onStop removes all of them.
     */
    private Handler mHandler;

    /**
     * Lets updateSelectedSpinnerItem ignore the first selection callback, so the spinner's initial
     * report does not reset the row lists and redraw the screen again.
     */
    private boolean mFirstTime = true;
    /**
     * Null until the first updateUI or until showNoControllersState stores an empty item;
     * isPolling and getPollingIds check for null, but most update methods dereference it directly.
     */
    private IrrigationControllerItem mSelectedController;
    /**
     * Wrappers for the rows now in the zones tab; their count is compared with the zone count to
     * decide whether the rows must be inflated again.
     */
    private ArrayList<ZoneViewItem> mZoneViewItems;
    /**
     * Wrappers for the rows now in the schedules tab; switching tabs clears this list so the rows
     * are rebuilt when the user returns to the tab.
     */
    private ArrayList<ScheduleViewItem> mScheduleViewItems;
    /**
     * Holds the progress wheel animator most recently started by any zone row, so that onStop can
     * cancel it.
     */
    private ObjectAnimator mAnimator;
    private int mSelectedTab = 0; // 0 = Zones, 1 = Schedules.

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The fragment ignores the base class's return value and returns its own inflated root.
        super.onCreateView(inflater, container, savedInstanceState);

        // Both wrapper lists exist before any listener or update can read them, so the tab buttons
        // and updateUI never see null lists.
        mZoneViewItems = new ArrayList<>();
        mScheduleViewItems = new ArrayList<>();

        // Inflated without attaching, because the fragment manager adds the returned root to the
        // container itself.
        View root = inflater.inflate(R.layout.irrigation_fragment, container, false);

        // The inner content is inflated separately and added to the swipe refresh layout.
        mSwipeRefreshLayout = (AlarmSwipeRefreshLayout) root.findViewById(R.id.irrigation_swipe_refresh_layout);
        // The inflater uses mSwipeRefreshLayout for layout parameters only; the view is attached
        // explicitly on the next line.
        scrollViewContent = (ScrollView) inflater.inflate(R.layout.irrigation_fragment_scrollable_content, mSwipeRefreshLayout,
                false);
        mSwipeRefreshLayout.addView(scrollViewContent);

        // Looked up in root rather than in the scroll content, so it stays visible when
        // showNoControllersState hides the whole swipe layout.
        mNoControllersText = (TextView) root.findViewById(R.id.no_irrigation_controllers_text);

        // Restores the tab chosen before recreation, using the key written in onSaveInstanceState;
        // without saved state the zones tab (0) is kept.
        if (savedInstanceState != null) {
            mSelectedTab = savedInstanceState.getInt("SELECTED_TAB", 0);
        }

        mBrandLogo = (ImageView) scrollViewContent.findViewById(R.id.irrigation_brand_logo);
        mStandbyPropertyRow = (RelativeLayout) scrollViewContent.findViewById(R.id.standby_property);
        mRainDelayPropertyRow = (RelativeLayout) scrollViewContent.findViewById(R.id.rain_delay_property);
        mSeasonalAdjustPropertyRow = (RelativeLayout) scrollViewContent.findViewById(R.id.seasonal_adjust_property);
        // The three property rows reuse one included layout, so each icon, text, arrow and
        // progress bar is found by the same id inside its own row.
        mStandbyIcon = (ImageView) mStandbyPropertyRow.findViewById(R.id.controller_property_icon);
        mRainDelayIcon = (ImageView) mRainDelayPropertyRow.findViewById(R.id.controller_property_icon);
        mSeasonalAdjustIcon = (ImageView) mSeasonalAdjustPropertyRow.findViewById(R.id.controller_property_icon);
        mStandbyText = (TextView) mStandbyPropertyRow.findViewById(R.id.controller_property_text);
        mRainDelayText = (TextView) mRainDelayPropertyRow.findViewById(R.id.controller_property_text);
        mSeasonalAdjustText = (TextView) mSeasonalAdjustPropertyRow.findViewById(R.id.controller_property_text);
        mSeasonalAdjustRightArrow = (ImageView) mSeasonalAdjustPropertyRow
                .findViewById(R.id.controller_property_arrow_right);
        mStandbyProgressBar = (ProgressBar) mStandbyPropertyRow.findViewById(R.id.controller_property_progress_bar);
        mRainDelayProgressBar = (ProgressBar) mRainDelayPropertyRow.findViewById(R.id.controller_property_progress_bar);
        mZoneScheduleTabLayout = (LinearLayout) scrollViewContent.findViewById(R.id.zone_schedule_tab_layout);
        mZonesListButton = (AppCompatButton) scrollViewContent.findViewById(R.id.zones_tab_button);
        mSchedulesListButton = (AppCompatButton) scrollViewContent.findViewById(R.id.schedules_tab_button);
        mZonesListContainer = (LinearLayout) scrollViewContent.findViewById(R.id.tab_container);
        mZonesTabIndicator = scrollViewContent.findViewById(R.id.zones_tab_indicator);
        mSchedulesTabIndicator = scrollViewContent.findViewById(R.id.schedules_tab_indicator);
        mWaterAllZonesRow = (TextView) (scrollViewContent.findViewById(R.id.irrigation_water_all_zones_text));
        mNoItemsText = (TextView) scrollViewContent.findViewById(R.id.irrigation_no_items_text);
        // The stop watering text sits in root, outside the scrolling content, so it does not
        // scroll with the list.
        mStopAllWateringText = (TextView) root.findViewById(R.id.stop_watering_text);

        mStandbyIcon.setImageResource(R.drawable.icn_power);
        mRainDelayIcon.setImageResource(R.drawable.icn_rain_delay);
        mSeasonalAdjustIcon.setImageResource(R.drawable.icn_seasonal_adjust);
        // The seasonal adjust row never gets a click listener, so its arrow is always hidden.
        mSeasonalAdjustRightArrow.setVisibility(View.GONE);

        // Click listeners are attached only when the user can control irrigation. Without that
        // permission the rows have no listener and their arrows are hidden in the else branch.
        if (hasWritePermission(PermissionEnum.VIEW_CONTROL_IRRIGATION))
        {
            mStandbyPropertyRow.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v) {
                    // Passes true when the effective status is 30, the value updateStandby shows
                    // as standby mode. getControllerStatus prefers a pending polled target, so a
                    // controller being switched to standby already counts as in standby.
                    showFragmentDialog(createStandbyConfirmationDialog(getControllerStatus() == 30));
                }
            });

            mRainDelayPropertyRow.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Converts the current delay from seconds to whole days with integer division,
                    // so 129600 seconds (one and a half days) becomes 1 and is offered to the
                    // dialog as the current choice.
                    int currentDays = mSelectedController.getRainDelayDuration() / 86400;
                    showFragmentDialog(createSelectRainDelayDurationDialog(
                            convertSecondsToDays(mSelectedController.getMaxRainDelayDuration()),
                            currentDays));
                }
            });

            mWaterAllZonesRow.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Collects the id of every zone on the selected controller and opens the run
                    // zones screen for all of them, with the flag set to true as opposed to the
                    // single-zone path in ZoneViewItem.
                    ArrayList<Integer> allZoneIds = new ArrayList<>();

                    for (IrrigationZoneItem zoneItem : mSelectedController.getZones())
                    {
                        allZoneIds.add(zoneItem.getZoneId());
                    }

                    startNewFragment(IrrigationRunZonesFragment.newInstance(mSelectedController,
                            allZoneIds, true), true);
                }
            });

            mStopAllWateringText.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {

                    // Request code 1 sends the confirmation back to the "Stop all watering" case
                    // of onDialogFinished for the selected controller.
                    showFragmentDialog(IrrigationUtils.createStopWateringConfirmationDialog(
                            getListenerTag(),
                            1,
                            mSelectedController.getId()));
                }
            });
        }
        else
        {
            ((ImageView) mStandbyPropertyRow.findViewById(R.id.controller_property_arrow_right)).setVisibility(View.GONE);
            ((ImageView) mRainDelayPropertyRow.findViewById(R.id.controller_property_arrow_right)).setVisibility(View.GONE);
        }

        mZonesListButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Clearing the other tab's wrappers makes its row count differ the next time it is
                // shown, so its rows are inflated afresh and not refreshed against views that were
                // removed from the shared container.
                mScheduleViewItems.clear();
                stopAnimations(false);

                // The tab index is stored before the switch so that onSaveInstanceState,
                // getPollingIds and doHandlePollingStarted all see the new tab.
                mSelectedTab = 0;
                switchToZonesTab();
            }
        });

        mSchedulesListButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Mirrors the zones button: drops the zone wrappers so the zones tab rebuilds its
                // rows when it is next selected.
                mZoneViewItems.clear();
                stopAnimations(false);

                mSelectedTab = 1;
                switchToSchedulesTab();
            }
        });

        mHandler = new Handler();

        return root;
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Written under the same key that onCreateView reads back after recreation.
        outState.putInt("SELECTED_TAB", mSelectedTab);
    }

    @Override
    public void onStart()
    {
        // The cache is keyed by a details request for the current customer, so each customer has
        // its own cached controller list.
        GetIrrigationDetailsResponse cachedResponse = getCachedResponse(GetIrrigationDetailsResponse.class,
                new GetIrrigationDetailsRequest(getSelectedCustomerId()));

        if (cachedResponse != null)
        {
            // A cached list with controllers is drawn at once, before any network call; an empty
            // cached list goes straight to the no-controllers message.
            if (cachedResponse.getIrrigationControllerList().size() > 0)
            {
                updateControllersList(cachedResponse);
                updateUI();
            }
            else
            {
                showNoControllersState();
            }

            hideLoadingBar();
        }
        else
        {
            // With nothing cached the loading bar stays up until doHandleUpdate receives the first
            // details response.
            showLoadingBar();
        }

        super.onStart();

        // Skips refreshing while a control request is being polled for the selected controller,
        // and otherwise refreshes only when the base class reports the cached details response as
        // due for a refresh.
        if (!isPolling() && shouldRefreshCachedResponse(GetIrrigationDetailsResponse.class))
        {
            doRefresh();
        }
    }

    /**
     * Used when a response holds no controllers; hides every control and shows the no-controllers
     * message.
     */
    private void showNoControllersState()
    {
        // Stores an empty controller rather than null, so mSelectedController is non-null even
        // when the list is empty.
        mSelectedController = new IrrigationControllerItem();
        mSwipeRefreshLayout.setVisibility(View.GONE);
        mNoControllersText.setVisibility(View.VISIBLE);
    }

    private void updateControllersList(GetIrrigationDetailsResponse response)
    {
        // Replaces the contents in place, keeping the list instance that was handed to earlier
        // adapters.
        mIrrigationControllers.clear();
        mIrrigationControllers.addAll(response.getIrrigationControllerList());
        // A saved index past the end of a shorter list falls back to the first controller.
        if (((MainActivity) getActivity()).getSelectedIndex(IrrigationControllerItem.class) >= mIrrigationControllers.size())
        {
            ((MainActivity) getActivity()).setSelectedIndex(IrrigationControllerItem.class, 0);
        }
        // Runs after the index has been clamped, so the spinner position taken from the activity
        // is always inside the new list.
        updateSpinner();
        // A new adapter is built on every response, so the spinner reflects the refilled
        // controller list.
        getAlarmActivity().setSpinnerAdapter(new IrrigationControllerListAdapter((MainActivity) getActivity(),
                R.layout.irrigation_controller_list_item, mIrrigationControllers, true));
    }

    @Override
    public List<String> getListForSwipeSpinner()
    {
        return mControllersName;
    }

    @Override
    public int getSelectedItemInListForSwipeSpinner()
    {
        return mSelectedControllerPosition;
    }

    /**
     * Redraws the whole screen for the controller at the activity's saved index. Callers must have
     * filled mIrrigationControllers first, because the index is used to read that list directly.
     */
    private void updateUI()
    {
        mSwipeRefreshLayout.setVisibility(View.VISIBLE);
        mNoControllersText.setVisibility(View.GONE);

        int selectedIndex = ((MainActivity)getActivity()).getSelectedIndex(IrrigationControllerItem.class);
        // The index has already been clamped by updateControllersList, so a list that shrank to
        // one controller resolves to index 0 rather than past the end.
        mSelectedController = mIrrigationControllers.get(selectedIndex);

        updateBrandLogo();
        updateScheduleTab();
        updateStandby();
        updateRainDelay();
        updateSeasonalAdjust();

        // Redraws the tab that was last chosen, including a tab restored from saved state.
        if (mSelectedTab == 0)
        {
            switchToZonesTab();
        }
        else
        {
            switchToSchedulesTab();
        }

        // An offline controller (status 13) has its three property rows and the row container
        // dimmed and disabled; the tab buttons and the stop watering text are not part of this
        // call.
        if (isControllerOffline())
        {
            disableViews(mStandbyPropertyRow, mRainDelayPropertyRow, mSeasonalAdjustPropertyRow, mZonesListContainer);
        }
        else
        {
            enableViews(mStandbyPropertyRow, mRainDelayPropertyRow, mSeasonalAdjustPropertyRow, mZonesListContainer);
        }

        // Stops the swipe refresh spinner once the screen reflects the newest data.
        clearRefreshing();
    }

    private void updateBrandLogo()
    {
        // Only the RAINBIRD brand has a logo drawable; every other brand hides the image instead
        // of leaving a stale one.
        switch (mSelectedController.getIrrigationBrandEnum())
        {
            case RAINBIRD:
                mBrandLogo.setVisibility(View.VISIBLE);
                mBrandLogo.setImageResource(R.drawable.logo_rainbird);
                break;
            default:
                mBrandLogo.setVisibility(View.GONE);
                break;
        }
    }

    private void updateScheduleTab()
    {
        // Controllers without schedule support lose the whole tab bar, leaving only the zone list
        // in the container.
        if (mSelectedController.isSupportsControllerSchedules())
        {
            mZoneScheduleTabLayout.setVisibility(View.VISIBLE);
            mSchedulesListButton.setVisibility(View.VISIBLE);
            updateScheduleAlias();
        }
        else
        {
            mZoneScheduleTabLayout.setVisibility(View.GONE);
        }
    }

    private void updateScheduleAlias()
    {
        // The schedules button is labelled as programs or as schedules according to the
        // controller's alias; updateSchedulesUI and the schedule rows make the same choice for
        // their texts.
        switch (mSelectedController.getScheduleAliasEnum())
        {
            case PROGRAM:
                mSchedulesListButton.setText(getString(R.string.irrigation_title_programs));
                break;
            default:
                mSchedulesListButton.setText(getString(R.string.irrigation_title_schedules));
                break;
        }
    }

    private void updateStandby()
    {
        // The standby row appears only for controllers that support remote status control;
        // otherwise nothing else in this method runs.
        if (!mSelectedController.isSupportsRemoteControlStatus())
        {
            mStandbyPropertyRow.setVisibility(View.GONE);
            return;
        }
        else
        {
            mStandbyPropertyRow.setVisibility(View.VISIBLE);
        }

        int standbyStatus = mSelectedController.getControllerStatus();

        // While a standby change is pending, a progress bar replaces the icon and the desired
        // state from the polling manager is shown instead of the reported one. A desired state of
        // 0 keeps the reported status. For example, reported 3 with a pending 30 is already drawn
        // as standby.
        if (IrrigationUtils.isPollingForStandby(mSelectedController.getId()))
        {
            IrrigationUtils.crossFadeAnimation(mStandbyIcon, mStandbyProgressBar);
            int pollingStandby = getApplicationInstance().getUberPollingManager()
                    .getDesiredIrrigationControllerState(mSelectedController.getId());

            if (pollingStandby != 0)
            {
                standbyStatus = pollingStandby;
            }
        }
        else
        {
            IrrigationUtils.crossFadeAnimation(mStandbyProgressBar, mStandbyIcon);
        }

        // Status 30 is drawn as standby with a yellow power icon, 3 as online with a gray power
        // icon, and any other value, 13 included, as offline with the wifi-off icon.
        if (standbyStatus == 30)
        {
            mStandbyIcon.setImageResource(R.drawable.icn_power);
            setGlyphTintColor(mStandbyIcon, ContextCompat.getColor(getContext(), R.color.system_online_yellow));
            mStandbyText.setText(R.string.irrigation_standby_mode);
        }
        else if (standbyStatus == 3)
        {
            mStandbyIcon.setImageResource(R.drawable.icn_power);
            setGlyphTintColor(mStandbyIcon, ContextCompat.getColor(getContext(), R.color.icon_dark_gray));
            mStandbyText.setText(R.string.irrigation_online);
        }
        else
        {
            mStandbyIcon.setImageResource(R.drawable.icn_wifi_off);
            setGlyphTintColor(mStandbyIcon, ContextCompat.getColor(getContext(), R.color.icon_dark_gray));
            mStandbyText.setText(R.string.irrigation_offline);
        }
    }

    private void updateRainDelay()
    {
        if (!mSelectedController.isSupportsRainDelay())
        {
            mRainDelayPropertyRow.setVisibility(View.GONE);
            return;
        }
        else
        {
            mRainDelayPropertyRow.setVisibility(View.VISIBLE);
        }

        String rainDelayText = "";

        Date endTime = mSelectedController.getRainDelayEndTimeUtcParsed();

        // Only an enabled delay whose end time parses shows an expiry text and a blue icon; an
        // enabled delay with no parsable end time is shown as no rain delay.
        if (mSelectedController.isRainDelayEnabled() && endTime != null)
        {
            rainDelayText = IrrigationUtils.getRainDelayExpiryText(getContext(), endTime,
                    mSelectedController.isShowRainDelayDaysOnly());

            setGlyphTintColor(mRainDelayIcon, ContextCompat.getColor(getContext(), R.color.active_blue));
        }
        else
        {
            setGlyphTintColor(mRainDelayIcon, ContextCompat.getColor(getContext(), R.color.icon_dark_gray));
            rainDelayText = getString(R.string.irrigation_no_rain_delay);
        }

        // While a rain delay change is pending, the text reflects the requested duration rather
        // than the reported one, while the icon tint chosen above stays as it was.
        if (IrrigationUtils.isPollingForRainDelay(mSelectedController.getId()))
        {
            IrrigationUtils.crossFadeAnimation(mRainDelayIcon, mRainDelayProgressBar);

            int pollingRainDelay = getApplicationInstance().getUberPollingManager()
                    .getDesiredIrrigationRainDelayDuration(mSelectedController.getId());

            if (pollingRainDelay > 0)
            {
                // Whole days by integer division, then a date that many days ahead; a pending
                // 172800 seconds is shown as expiring two days from now.
                int days = pollingRainDelay / 86400;
                rainDelayText = IrrigationUtils.getRainDelayExpiryText(getContext(), BaseDateUtils.getFutureDate(days),
                        mSelectedController.isShowRainDelayDaysOnly());
            }
            else if (pollingRainDelay == 0)
            {
                rainDelayText = getString(R.string.irrigation_no_rain_delay);
            }
        }
        else
        {
            IrrigationUtils.crossFadeAnimation(mRainDelayProgressBar, mRainDelayIcon);
        }

        mRainDelayText.setText(rainDelayText);
    }

    private void updateSeasonalAdjust()
    {
        // Hidden for controllers without seasonal adjustment, and the rest of the method is
        // skipped.
        if (!mSelectedController.isSupportsSeasonalAdjustment())
        {
            mSeasonalAdjustPropertyRow.setVisibility(View.GONE);
            return;
        }
        else
        {
            mSeasonalAdjustPropertyRow.setVisibility(View.VISIBLE);
        }

        String seasonalTweak = "";
        int seasonalAdjustPercent = mSelectedController.getSeasonalAdjustmentPercentage();

        // A percentage of 0 counts as no adjustment even when the feature is enabled, so the row
        // then looks the same as when it is disabled.
        if (mSelectedController.isSeasonalAdjustmentEnabled() && seasonalAdjustPercent != 0)
        {
            setGlyphTintColor(mSeasonalAdjustIcon, ContextCompat.getColor(getContext(), R.color.active_blue));

            // The sign only chooses the format string; the value is passed unchanged, so -20 is
            // formatted with its minus sign into the negative template.
            if (seasonalAdjustPercent > 0)
            {
                seasonalTweak = String.format(getActivity().getString(R.string.irrigation_positive_seasonal_adjust),
                        seasonalAdjustPercent);
            }
            else
            {
                seasonalTweak = String.format(getActivity().getString(R.string.irrigation_negative_seasonal_adjust),
                        seasonalAdjustPercent);
            }
            mSeasonalAdjustText.setText(seasonalTweak);
        }
        else
        {
            setGlyphTintColor(mSeasonalAdjustIcon, ContextCompat.getColor(getContext(), R.color.icon_dark_gray));
            mSeasonalAdjustText.setText(R.string.irrigation_no_seasonal_adjust);
        }
    }

    @Override
    public void doHandlePollingStarted(Bundle request)
    {
        // The bundle names the request class being polled; an event without one cannot be matched
        // to a row and is ignored.
        String pollingRequest = request.getString("PROPERTY_REQUEST_CLASS");
        if (pollingRequest == null)
        {
            return;
        }

        int controllerId = request.getInt("COMPLETED_ID");

        // Events for any controller other than the one on screen are ignored; that controller is
        // redrawn when it is selected again.
        if (controllerId != mSelectedController.getId())
        {
            return;
        }

        // Dispatches on the canonical class name. A stop watering event redraws whichever tab is
        // showing, a zone start only the zones tab and a schedule start only the schedules tab.
        if (pollingRequest.equals(TurnOnOffIrrigationControllerRequest.class.getCanonicalName()))
        {
            updateStandby();
        }
        else if (pollingRequest.equals(SetIrrigationRainDelayRequest.class.getCanonicalName()))
        {
            updateRainDelay();
        }
        else if ((pollingRequest.equals(StopIrrigationWateringRequest.class.getCanonicalName())
                || pollingRequest.equals(TurnOnIrrigationZonesRequest.class.getCanonicalName()))
                && mSelectedTab == 0)
        {
            updateZonesUI();
        }
        else if ((pollingRequest.equals(StopIrrigationWateringRequest.class.getCanonicalName())
                || pollingRequest.equals(StartIrrigationScheduleRequest.class.getCanonicalName()))
                && mSelectedTab == 1)
        {
            updateSchedulesUI();
        }

        // Runs for every event that reaches this point, after the rows have been rebuilt or
        // refreshed, so that any newly registered pulses can start.
        startAnimations();
    }

    @Override
    public Set<Integer> getPollingIds()
    {
        // Returns the animation ids of rows in the current tab whose start command is being
        // polled; with no controller selected the set is empty.
        Set<Integer> scheduleAnimIds =  new HashSet<>();

        if (mSelectedController != null)
        {
            if (mSelectedTab == 0)
            {
                // On the zones tab the ids are zone ids, the same keys under which ZoneViewItem
                // registers its pulse animations.
                if (getApplicationInstance().getUberPollingManager().getPollingTurnOnIrrigationZonesControllerIds()
                        .get(mSelectedController.getId()) != null)
                {
                    scheduleAnimIds.addAll(getApplicationInstance().getUberPollingManager().getPollingTurnOnIrrigationZonesControllerIds()
                            .get(mSelectedController.getId()));
                }
            }
            else if (mSelectedTab == 1)
            {
                // On the schedules tab at most one schedule start is tracked per controller, and
                // its id is converted with the same getScheduleAnimId call that ScheduleViewItem
                // used when it registered the row's animation.
                String startScheduleId = getApplicationInstance().getUberPollingManager().getPollingStartIrrigationScheduleControllerIds()
                        .get(mSelectedController.getId());

                if (startScheduleId != null)
                {
                    int scheduleAnimId = IrrigationUtils.getScheduleAnimId(mSelectedController, startScheduleId);
                    scheduleAnimIds.add(scheduleAnimId);
                }
            }
        }

        return scheduleAnimIds;
    }


    @Override
    public boolean isPolling()
    {
        if (mSelectedController == null)
        {
            return false;
        }

        // True if a standby, rain delay, stop watering or zone start request is pending for the
        // selected controller; onStart and the delayed refresh use it to hold back refreshes while
        // one is in flight.
        return IrrigationUtils.isPollingForStandby(mSelectedController.getId())
                || IrrigationUtils.isPollingForRainDelay(mSelectedController.getId())
                || IrrigationUtils.isPollingForStopWatering(mSelectedController.getId())
                || IrrigationUtils.isPollingForTurnOnZones(mSelectedController.getId());
    }

    @Override
    public SwipeRefreshLayout getRefreshableView()
    {
        return mSwipeRefreshLayout;
    }

    @Override
    public boolean hasFragmentActionBarSpinner()
    {
        // The swipe spinner is offered only when there are at least two controllers; with one
        // controller hasTitle makes the screen show its title instead.
        return mIrrigationControllers.size() > 1;
    }

    private void updateSpinner()
    {
        // A new list each time rather than clearing the old one, so the spinner is handed a fresh
        // list of names.
        mControllersName = new ArrayList<>();

        for (IrrigationControllerItem controller : mIrrigationControllers)
        {
            mControllersName.add(controller.getControllerName());
        }

        MainActivity act = (MainActivity) getActivity();

        // Without an attached activity the position falls back to 0.
        if (act == null)
        {
            mSelectedControllerPosition = 0;
        }
        else
        {
            mSelectedControllerPosition = act.getSelectedIndex(IrrigationControllerItem.class);
        }

        getAlarmActivity().updateSpinner(mControllersName, mSelectedControllerPosition);

        //Notify the activity of the current fragment's properties.
        getAlarmActivity().updateForFragmentProperties(this);
    }

    @Override
    public void onItemSelected(int position, boolean isListForCustomerDeviceSelected,
                               boolean isListForPropertyFeatureSelected)
    {
        // Both list flags are ignored; this screen has only the one controller list.
        updateSelectedSpinnerItem(position);
    }

    private void updateSelectedSpinnerItem(int position)
    {
        // The first callback only flips the flag and returns, so the selection the spinner reports
        // when it is first set up does not trigger a redraw.
        if (mFirstTime)
        {
            mFirstTime = false;
            return;
        }

        MainActivity act = (MainActivity) getActivity();

        // Saves the choice in the activity first, because updateUI reads the selected controller
        // back from that stored index.
        act.setSelectedIndex(IrrigationControllerItem.class, position);
        mSelectedController = mIrrigationControllers.get(position);
        // Clearing both wrapper lists forces the rows to be inflated again for the new controller
        // even when it has the same number of zones or schedules as the previous one.
        mZoneViewItems.clear();
        mScheduleViewItems.clear();
        stopAnimations(false);

        updateUI();
    }

    @Override
    public boolean hasTitle()
    {
        return !hasFragmentActionBarSpinner();
    }

    @Override
    public void doRefresh()
    {
        int customerId = getSelectedCustomerId();

        // A customer id of -1 sends no request at all, so the screen keeps whatever it shows now.
        if (customerId != -1)
        {
            ArrayList<Integer> completedIds = new ArrayList<>();
            Bundle extraData = new Bundle();

            // Tags the request with the id of the controller shown when it was sent; with no
            // controllers loaded yet the bundle stays empty and the response handler treats the
            // result as unconditionally relevant.
            if (mIrrigationControllers.size() > 0)
            {
                IrrigationControllerItem controllerForQs = mIrrigationControllers.get(((MainActivity)getActivity())
                .getSelectedIndex(IrrigationControllerItem.class));
                completedIds.add(controllerForQs.getId());
                extraData.putIntegerArrayList("COMPLETED_IDS", completedIds);
            }

            GetIrrigationDetailsRequest request = new GetIrrigationDetailsRequest(customerId);

            // The extra bundle travels with the listener and comes back as extraData in
            // doHandleUpdate.
            request.setListener(new BaseModelRequestListener<>(request, getApplicationInstance(), extraData));

            getApplicationInstance().getRequestProcessor().queueRequest(request);
        }
    }

    @Override
    public <T extends BaseResponse> void doHandleUpdate(T response, Bundle extraData)
    {
        if (response instanceof GetIrrigationDetailsResponse)
        {
            GetIrrigationDetailsResponse irrigResponse = (GetIrrigationDetailsResponse) response;
            // The controller list and spinner are always refreshed, even when the screen itself is
            // not redrawn below.
            updateControllersList(irrigResponse);

            // Null when the request was sent before any controller was loaded, because doRefresh
            // then stores nothing under this key.
            ArrayList<Integer> completedIds = extraData.getIntegerArrayList("COMPLETED_IDS");

            // An empty result shows the no-controllers state and returns before scheduleRefresh,
            // so no further timed refresh is planned from this response.
            if (mIrrigationControllers.size() == 0)
            {
                showNoControllersState();
                hideLoadingBar();
                return;
            }

            // A first response with nothing selected, or one requested before any controller was
            // loaded, always fills the screen. Later responses update it only if they were
            // requested for the controller now shown.
            if (mSelectedController == null || completedIds == null
                    || completedIds.contains(mSelectedController.getId()))
            {
                updateUI();
            }

            hideLoadingBar();
            // Each handled response plans the next timed refresh from the fresh controller data.
            scheduleRefresh();
        }
    }

    private void scheduleRefresh()
    {
        if (!mIrrigationControllers.isEmpty())
        {
            // The delay is computed by IrrigationUtils from the current UTC time in milliseconds
            // and the controller list; a result of 0 or less plans nothing.
            long currentTime = BaseDateUtils.getCurrentTimeUtc().getTime();
            long delay = IrrigationUtils.determineRefreshDelay(currentTime, mIrrigationControllers);

            if (delay > 0)
            {
                mHandler.postDelayed(new Runnable()
                {
                    @Override
                    public void run() {
                        // The check runs when the timer fires, not when it is scheduled, so a
                        // control request that started in between postpones the refresh until a
                        // later trigger.
                        if (!isPolling())
                        {
                            doRefresh();
                        }
                    }
                }, delay);
            }
        }
    }

    @Override
    public boolean isUpdateRelevant(String method)
    {
        // Only details responses reach doHandleUpdate; responses to the control requests are not
        // treated as updates for this screen.
        return (GetIrrigationDetailsRequest.class.getCanonicalName().equals(method));
    }

    @Override
    protected boolean usesLoadingBar()
    {
        return true;
    }

    @Override
    public void onStop()
    {
        super.onStop();

        // Cancels the animator recorded in the shared field and clears it.
        if (mAnimator != null)
        {
            mAnimator.cancel();
            mAnimator = null;
        }

        // Each zone row also cancels its own animator, which covers rows other than the one last
        // recorded in mAnimator.
        for (ZoneViewItem zoneView : mZoneViewItems)
        {
            zoneView.cancelAnimator();
        }

        // A null token removes every pending runnable and message, so no delayed refresh fires
        // after the fragment has stopped.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onDialogFinished(int requestCode, int resultCode, Intent data)
    {
        // Request codes match those given to the dialogs: 2 standby, 3 rain delay, 1 stop watering
        // and 4 start schedule. Only result code 1 leads to any action, and each case reads its
        // arguments from the "extra_args" bundle.
        switch (requestCode)
        {
            case 2: // Standby confirmation
                if (resultCode == 1)
                {
                    Bundle bundle = data.getBundleExtra("extra_args");
                    int controllerId = bundle.getInt("CONTROLLER_ID");
                    boolean turningOff = bundle.getBoolean("STANDBY_MODE");
                    // Standby requested maps to status 30 and leaving standby to 3, the same
                    // values updateStandby draws as standby and online.
                    int desiredState = turningOff ? 30 : 3;

                    // Compared with the effective status, which includes a pending target, so
                    // confirming a state that is already requested or current sends nothing.
                    if (desiredState != getControllerStatus())
                    {

                        TurnOnOffIrrigationControllerRequest request = new TurnOnOffIrrigationControllerRequest(
                                getSelectedCustomerId(), controllerId, desiredState);
                        request.setListener(new TurnOnOffIrrigationControllerRequestListener(request,
                                getApplicationInstance(), controllerId, desiredState, "Feature Screen"));
                        getApplicationInstance().getRequestProcessor().queueRequest(request);
                        // Standby, rain delay and schedule start show the progress indicator after
                        // queuing; the stop watering case does not.
                        showProgressIndicator(false);
                    }
                }
                break;
            case 3: // Rain delay duration
                if (resultCode == 1)
                {
                    Bundle bundle = data.getBundleExtra("extra_args");
                    int controllerId = bundle.getInt("CONTROLLER_ID");
                    int selectedItem = bundle.getInt("selected_single_choice_item");
                    // Days become seconds, so choosing 3 days sends 259200 seconds, the unit the
                    // request and its polling use.
                    int rainDelaySeconds = selectedItem * 86400;

                    // A selection of -1 means no choice was made in the dialog, so no request is
                    // sent.
                    if (selectedItem != -1)
                    {
                        SetIrrigationRainDelayRequest request = new SetIrrigationRainDelayRequest(
                                getSelectedCustomerId(),
                                controllerId, rainDelaySeconds);
                        request.setListener(new SetIrrigationRainDelayRequestListener(request, getApplicationInstance(),
                                controllerId, rainDelaySeconds, "Feature Screen"));
                        getApplicationInstance().getRequestProcessor().queueRequest(request);
                        showProgressIndicator(false);
                    }
                }
                break;
            case 1: // Stop all watering
                if (resultCode == 1)
                {
                    Bundle bundle = data.getBundleExtra("extra_args");
                    int controllerId = bundle.getInt("CONTROLLER_ID");

                    // Stops all watering on the controller named in the dialog bundle; the same
                    // dialog is opened from the stop watering text and from a watering zone's
                    // progress wheel.
                    StopIrrigationWateringRequest request = new StopIrrigationWateringRequest(
                            getSelectedCustomerId(), controllerId);
                    request.setListener(new StopIrrigationWateringRequestListener(request, getApplicationInstance(),
                            controllerId, "Feature Screen"));
                    getApplicationInstance().getRequestProcessor().queueRequest(request);
                }
                break;
            case 4: // Start a schedule
                if (resultCode == 1)
                {
                    Bundle bundle = data.getBundleExtra("extra_args");
                    int controllerId = bundle.getInt("CONTROLLER_ID");
                    String scheduleId = bundle.getString("SCHEDULE_ID");

                    // A null or empty schedule id sends nothing.
                    if (!BaseStringUtils.isNullOrEmpty(scheduleId))
                    {
                        StartIrrigationScheduleRequest startRequest =
                                new StartIrrigationScheduleRequest(getSelectedCustomerId(), controllerId, scheduleId);
                        startRequest.setListener(new StartIrrigationScheduleRequestListener(startRequest,
                                getApplicationInstance(), controllerId, scheduleId, "Feature Screen"));
                        getApplicationInstance().getRequestProcessor().queueRequest(startRequest);
                        showProgressIndicator(false);
                    }

                }
                break;
            default:
                break;
        }
    }

    private void switchToZonesTab()
    {
        // Rows are rebuilt or refreshed before the indicators change, and INVISIBLE keeps the
        // hidden indicator's space so the tab bar does not shift.
        updateZonesUI();

        mZonesTabIndicator.setVisibility(View.VISIBLE);
        mSchedulesTabIndicator.setVisibility(View.INVISIBLE);
    }

    private void switchToSchedulesTab()
    {
        // Same order as switchToZonesTab, with the indicators swapped.
        updateSchedulesUI();

        mZonesTabIndicator.setVisibility(View.INVISIBLE);
        mSchedulesTabIndicator.setVisibility(View.VISIBLE);
    }

    /**
     * Dims each view to 40 percent opacity and disables it; enableViews reverses both, so the two
     * calls can be made in either order at any time.
     */
    private void disableViews(View ... views)
    {
        for (View view:
             views)
        {
            view.setAlpha(0.4f);
            view.setEnabled(false);
        }
    }

    private void enableViews(View ... views)
    {
        for (View view:
                views)
        {
            view.setAlpha(1f);
            view.setEnabled(true);
        }
    }

    private void updateZonesUI()
    {
        // The water all zones row needs both the control permission and support for starting
        // several zones; when shown, shouldEnableWaterAllZonesRow decides whether it is dimmed.
        if (hasWritePermission(PermissionEnum.VIEW_CONTROL_IRRIGATION)
                && mSelectedController.isSupportsStartMultipleZones())
        {
            mWaterAllZonesRow.setVisibility(View.VISIBLE);

            if (shouldEnableWaterAllZonesRow())
            {
                enableViews(mWaterAllZonesRow);
            }
            else
            {
                disableViews(mWaterAllZonesRow);
            }
        }
        else
        {
            mWaterAllZonesRow.setVisibility(View.GONE);
        }

        mNoItemsText.setVisibility(View.GONE);

        updateStopWateringText();

        List<IrrigationZoneItem> zoneItemList = mSelectedController.getZones();
        // A controller without zones gets an empty container, no wrappers and a no-zones message,
        // and the water all zones row is hidden even if it was shown above.
        if (zoneItemList == null || zoneItemList.isEmpty())
        {
            mZonesListContainer.removeAllViews();
            mZoneViewItems.clear();
            mNoItemsText.setText(R.string.irrigation_no_zones);
            mNoItemsText.setVisibility(View.VISIBLE);
            mWaterAllZonesRow.setVisibility(View.GONE);
        }
        else
        {
            mNoItemsText.setVisibility(View.GONE);

            // Rows are inflated again only when the zone count differs from the wrapper count;
            // with 4 zones and 4 wrappers each row is refreshed in place, while 5 zones against 4
            // wrappers rebuilds every row.
            boolean needToInflate = zoneItemList.size() != mZoneViewItems.size();

            if (needToInflate)
            {
                mZonesListContainer.removeAllViews();
                mZoneViewItems.clear();
                stopAnimations();

                // Wrappers are added in list order, so the rows appear in the order the response
                // gives the zones.
                for (IrrigationZoneItem item : zoneItemList)
                {
                    ZoneViewItem view = new ZoneViewItem(item);
                    mZoneViewItems.add(view);
                    mZonesListContainer.addView(view.getRow());
                }
            }
            else
            {
                // Update the row's info without re-inflating anything
                for (ZoneViewItem view : mZoneViewItems)
                {
                    // Each wrapper is matched to the zone with the same id, so the refresh works
                    // even if the response lists the zones in a different order.
                    for (IrrigationZoneItem item : zoneItemList)
                    {
                        if (view.getZoneItem().getZoneId() == item.getZoneId())
                        {
                            view.refreshView(item);
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * The water all zones row is usable only when no zone is watering, no zone start or schedule
     * start is pending and the controller is not offline.
     */
    private boolean shouldEnableWaterAllZonesRow()
    {
        return !mSelectedController.isChildZoneWatering()
                && !IrrigationUtils.isPollingForTurnOnZones(mSelectedController.getId())
                && !isControllerOffline()
                && !IrrigationUtils.isAnySchedulePollingForStart(mSelectedController.getId());
    }

    private void updateStopWateringText()
    {
        // Checked in priority order. An offline controller hides the text; a watering controller
        // shows an enabled stop button if it supports stopping all watering; a pending start shows
        // a disabled "starting"; a pending stop shows a disabled "stopping"; otherwise it hides. A
        // watering controller with a pending stop skips the second branch and ends at "stopping"
        // unless a start is also pending.
        if (isControllerOffline())
        {
            IrrigationUtils.fadeOutToGoneAnimation(mStopAllWateringText);
        }
        else if (mSelectedController.isChildZoneWatering() && !IrrigationUtils
                .isPollingForStopWatering(mSelectedController.getId()))
        {
            if (mSelectedController.isSupportsStopAllWatering())
            {
                IrrigationUtils.fadeInToVisibleAnimation(mStopAllWateringText);
                mStopAllWateringText.setEnabled(true);
                mStopAllWateringText.setText(R.string.irrigation_stop_watering);
            }
            else
            {
                IrrigationUtils.fadeOutToGoneAnimation(mStopAllWateringText);
            }
        }
        else if (IrrigationUtils.isPollingForTurnOnZones(mSelectedController.getId())
                || IrrigationUtils.isAnySchedulePollingForStart(mSelectedController.getId()))
        {
            IrrigationUtils.fadeInToVisibleAnimation(mStopAllWateringText);
            mStopAllWateringText.setText(R.string.irrigation_starting);
            mStopAllWateringText.setEnabled(false);
        }
        else if (IrrigationUtils.isPollingForStopWatering(mSelectedController.getId()))
        {
            IrrigationUtils.fadeInToVisibleAnimation(mStopAllWateringText);
            mStopAllWateringText.setText(R.string.irrigation_stopping);
            mStopAllWateringText.setEnabled(false);
        }
        else
        {
            IrrigationUtils.fadeOutToGoneAnimation(mStopAllWateringText);
        }
    }

    private void updateSchedulesUI()
    {
        // The water all zones row belongs to the zones tab only.
        mWaterAllZonesRow.setVisibility(View.GONE);

        updateStopWateringText();

        List<IrrigationScheduleItem> scheduleItemList = mSelectedController.getSchedules();
        if (scheduleItemList == null || scheduleItemList.isEmpty())
        {
            String baseText = "";

            // The empty message follows the controller's alias, the same choice made for the tab
            // label.
            switch (mSelectedController.getScheduleAliasEnum())
            {
                case PROGRAM:
                    baseText = getString(R.string.irrigation_no_programs);
                    break;
                default:
                    baseText = getString(R.string.irrigation_no_schedules);
                    break;
            }

            // Only the container is emptied here; the wrapper list keeps its entries.
            mZonesListContainer.removeAllViews();
            mNoItemsText.setText(baseText);
            mNoItemsText.setVisibility(View.VISIBLE);
        }
        else
        {
            mNoItemsText.setVisibility(View.GONE);

            // Same reuse rule as the zone list: equal counts refresh rows in place, different
            // counts rebuild them all.
            boolean needToInflate = scheduleItemList.size() != mScheduleViewItems.size();

            if (needToInflate)
            {
                mZonesListContainer.removeAllViews();
                mScheduleViewItems.clear();

                for (IrrigationScheduleItem item : scheduleItemList)
                {
                    ScheduleViewItem view = new ScheduleViewItem(item);
                    mScheduleViewItems.add(view);
                    mZonesListContainer.addView(view.getRow());
                }
            }
            else
            {
                // Update the row's info without re-inflating anything
                for (ScheduleViewItem view : mScheduleViewItems)
                {
                    for (IrrigationScheduleItem item : scheduleItemList)
                    {
                        // Schedule ids are strings, so they are matched with equals rather than
                        // ==.
                        if (view.getScheduleItem().getScheduleId().equals(item.getScheduleId()))
                        {
                            view.refreshView(item);
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Uses the reported status only; a pending standby target from the polling manager does not
     * change whether the controller counts as offline.
     */
    private boolean isControllerOffline()
    {
        return (mSelectedController.getControllerStatus() == 13);
    }

    /**
     * Returns the reported status unless a standby change is pending with a non-zero desired
     * state, in which case that desired state is returned; updateStandby applies the same rule
     * when it draws the row.
     */
    private int getControllerStatus()
    {
        int controllerStatus = mSelectedController.getControllerStatus();

        if (IrrigationUtils.isPollingForStandby(mSelectedController.getId()))
        {
            int pollingTarget = getApplicationInstance().getUberPollingManager()
                    .getDesiredIrrigationControllerState(mSelectedController.getId());

            if (pollingTarget != 0)
            {
                controllerStatus = pollingTarget;
            }
        }

        return controllerStatus;
    }

    private AlarmDialogFragmentNew createStandbyConfirmationDialog(boolean currentlyStandby)
    {
        // Request code 2 routes the dialog result to the standby case of onDialogFinished.
        return IrrigationStandbyDialog.newInstance(getListenerTag(), 2,
                mSelectedController.getId(), currentlyStandby);
    }

    private AlarmDialogFragmentNew createSelectRainDelayDurationDialog(int maxCommandDays, int currentDays)
    {
        // Request code 3 routes the chosen duration to the rain delay case; both day values are
        // whole days.
        return IrrigationSelectRainDelayDurationDialog.newInstance(getListenerTag(), 3,
                mSelectedController.getId(), maxCommandDays, currentDays,
                mSelectedController.isShowRainDelayDaysOnly());
    }

    private int convertSecondsToDays(int maxRainDelayDurationSeconds)
    {
        // Integer division truncates, so 3 days and 1 hour (262800 seconds) becomes 3.
        return maxRainDelayDurationSeconds / 86400;
    }

    @Override
    public boolean canRefresh()
    {
        return true;
    }

    @Override
    public int getTitleResource()
    {
        return R.string.menu_irrigation;
    }

    /**
     * Wraps one schedule row: it inflates the shared list item layout into the tab container,
     * keeps the schedule item it was last refreshed with, and owns a pulse animation registered
     * under that schedule's animation id.
     */
    private class ScheduleViewItem
    {
        private IrrigationScheduleItem mmScheduleItem;
        private View mmRow;
        private TextView mmZoneNameText;
        private TextView mmStatusText;
        private FrameLayout mmScheduleIconContainer;
        private ImageView mmScheduleIcon;
        private ProgressBar mmScheduleProgressBar;
        private ProgressPulseAnimation mAnim;

        public ScheduleViewItem(IrrigationScheduleItem scheduleItem)
        {
            mmScheduleItem = scheduleItem;
            mmRow = LayoutInflater.from(getContext()).inflate(R.layout.irrigation_list_item, mZonesListContainer,
                    false);
            mmZoneNameText = (TextView) mmRow.findViewById(R.id.title_text);
            mmStatusText = (TextView) mmRow.findViewById(R.id.subtitle_text_1);
            mmScheduleIconContainer = (FrameLayout) mmRow.findViewById(R.id.schedules_icon_container);
            mmScheduleIcon = (ImageView) mmRow.findViewById(R.id.schedules_info_icon);
            mmScheduleProgressBar = (ProgressBar) mmRow.findViewById(R.id.schedules_progress_bar);

            // The shared row layout hides this container by default; schedule rows show it to hold
            // the info icon and the running progress bar.
            mmScheduleIconContainer.setVisibility(View.VISIBLE);

            mmRow.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    // The confirmation text uses the alias-specific string with the schedule name
                    // filled in, and request code 4 routes the answer to the start schedule case
                    // of onDialogFinished.
                    String confirmationText = "";

                    switch (mSelectedController.getScheduleAliasEnum())
                    {
                        case PROGRAM:
                            confirmationText = getString(R.string.irrigation_start_program_confirmation,
                                    mmScheduleItem.getScheduleName());
                            break;
                        default:
                            confirmationText = getString(R.string.irrigation_start_schedule_confirmation,
                                    mmScheduleItem.getScheduleName());
                            break;
                    }

                    showFragmentDialog(IrrigationStartScheduleConfirmationDialog.newInstance(getListenerTag(),
                            4, mSelectedController.getId(), mmScheduleItem.getScheduleId(),
                            confirmationText));
                }
            });

            // The id comes from the same getScheduleAnimId call that getPollingIds uses, so
            // polling events find this row's animation.
            int scheduleAnimId = IrrigationUtils.getScheduleAnimId(mSelectedController, mmScheduleItem.getScheduleId());
            mAnim = new ProgressPulseAnimation(mmRow);
            registerAnimation(scheduleAnimId, mAnim);

            // A row built while its start command is still pending begins pulsing at once rather
            // than waiting for the next polling event.
            if (IrrigationUtils.isPollingForStartSchedule(mSelectedController.getId(),
                    mmScheduleItem.getScheduleId()))
            {
                mAnim.start();
            }

            refreshView(scheduleItem);
        }

        public void refreshView(IrrigationScheduleItem scheduleItem)
        {
            // The item is replaced before anything is read, so every check below uses the newest
            // schedule data.
            mmScheduleItem = scheduleItem;

            mmZoneNameText.setText(mmScheduleItem.getScheduleName());

            // Once this schedule's start is no longer pending its pulse is stopped, whether the
            // schedule is now running or the start failed.
            if (!IrrigationUtils.isPollingForStartSchedule(mSelectedController.getId(), mmScheduleItem.getScheduleId()))
            {
                int currentScheduleAnimId = IrrigationUtils.getScheduleAnimId(mSelectedController,
                        mmScheduleItem.getScheduleId());
                stopAnimation(currentScheduleAnimId);
            }

            // The info icon is shown only to users who can start schedules, since the row's click
            // opens the start dialog.
            if (hasWritePermission(PermissionEnum.VIEW_CONTROL_IRRIGATION))
            {
                // It has a click event so show it.
                mmScheduleIcon.setVisibility(View.VISIBLE);
            }
            else
            {
                // It can't be clicked so hide the icon.
                mmScheduleIcon.setVisibility(View.GONE);
            }

            // A watering schedule is shown at full opacity but not clickable, with "stopping"
            // while a stop is pending and otherwise a progress bar in place of the icon and a
            // "running" status.
            if (mmScheduleItem.isScheduleCurrentlyWatering())
            {
                enableDisableRow(true, false);

                if (IrrigationUtils.isPollingForStopWatering(mSelectedController.getId()))
                {
                    mmScheduleProgressBar.setVisibility(View.GONE);
                    setStatus(R.string.irrigation_stopping);
                }
                else
                {
                    mmScheduleProgressBar.setVisibility(View.VISIBLE);
                    mmScheduleIcon.setVisibility(View.INVISIBLE);
                    setStatus(R.string.irrigation_running);
                }
            }
            else
            {
                mmScheduleProgressBar.setVisibility(View.GONE);

                // When not watering, a schedule that accepts commands shows "starting" with a
                // pulse while its own start is pending, is dimmed while any other start, stop or
                // zone watering is in progress, and otherwise is clickable only with the control
                // permission on an online controller. A schedule without command support is always
                // dimmed.
                if (mmScheduleItem.isSupportsCommands())
                {
                    if (IrrigationUtils.isPollingForStartSchedule(mSelectedController.getId(),
                            mmScheduleItem.getScheduleId()))
                    {
                        enableDisableRow(true, false);

                        int currentScheduleAnimId = IrrigationUtils.getScheduleAnimId(mSelectedController,
                                mmScheduleItem.getScheduleId());
                        startAnimation(currentScheduleAnimId);
                        setStatus(R.string.irrigation_starting);
                    }
                    else if (IrrigationUtils.isAnySchedulePollingForStart(mSelectedController.getId())
                            || IrrigationUtils.isPollingForTurnOnZones(mSelectedController.getId())
                            || IrrigationUtils.isPollingForStopWatering(mSelectedController.getId())
                            || mSelectedController.isChildZoneWatering())
                    {
                        enableDisableRow(false, false);
                        mmStatusText.setVisibility(View.GONE);
                    }
                    else
                    {
                        enableDisableRow(true, hasWritePermission(PermissionEnum.VIEW_CONTROL_IRRIGATION)
                                    && !isControllerOffline());
                        mmStatusText.setVisibility(View.GONE);
                    }
                }
                else
                {
                    enableDisableRow(false, false);
                    mmStatusText.setVisibility(View.GONE);
                }
            }
        }

        private void setStatus(int statusResourceId)
        {
            mmStatusText.setText(statusResourceId);
            mmStatusText.setVisibility(View.VISIBLE);
        }

        /**
         * The alpha comes from enableViews or disableViews, then the clickable flag overrides the
         * enabled state; for example (true, false) gives a fully opaque row that ignores taps.
         */
        private void enableDisableRow(boolean enabled, boolean clickable)
        {
            if (enabled)
            {
                enableViews(mmRow);
            }
            else
            {
                disableViews(mmRow);
            }

            mmRow.setEnabled(clickable);
        }

        public View getRow()
        {
            return mmRow;
        }

        public IrrigationScheduleItem getScheduleItem()
        {
            return mmScheduleItem;
        }
    }

    /**
     * Wraps one zone row: it inflates the shared list item layout, keeps the zone item it was last
     * refreshed with, owns a pulse registered under the zone id and owns the progress wheel
     * animator used while the zone is watering.
     */
    public class ZoneViewItem
    {
        private IrrigationZoneItem mmZoneItem;
        private View mmRow;
        private FrameLayout mmProgressWheelContainer;
        private RelativeLayout mmProgressWheelLayout;
        private RelativeLayout mmStartWateringRingLayout;
        private TextView mmZoneNameText;
        private TextView mmZoneTextDesc1;
        private TextView mmZoneTextDesc2;
        private ProgressBar mmProgressRing;
        private ProgressPulseAnimation mAnim;
        private ObjectAnimator mmAnimator;

        public ZoneViewItem(IrrigationZoneItem zoneItem)
        {
            mmZoneItem = zoneItem;
            mmRow = LayoutInflater.from(getContext()).inflate(R.layout.irrigation_list_item, mZonesListContainer,
                    false);
            mmProgressWheelContainer = (FrameLayout) mmRow.findViewById(R.id.progress_wheel_container);
            mmProgressWheelLayout = (RelativeLayout) mmRow.findViewById(R.id.card_irrigation_watering_progress_wheel_small);
            mmStartWateringRingLayout = (RelativeLayout) mmRow.findViewById(R.id.card_irrigation_start_watering_ring_small);
            mmZoneNameText = (TextView) mmRow.findViewById(R.id.title_text);
            mmZoneTextDesc1 = (TextView) mmRow.findViewById(R.id.subtitle_text_1);
            mmZoneTextDesc2 = (TextView) mmRow.findViewById(R.id.subtitle_text_2);
            mmProgressRing = (ProgressBar) mmRow.findViewById(R.id.irrigation_progress_bar_small);

            // Zone rows use the progress wheel container and the first subtitle, which the shared
            // layout hides by default.
            mmProgressWheelContainer.setVisibility(View.VISIBLE);
            mmZoneTextDesc1.setVisibility(View.VISIBLE);

            // The progress wheel gets its stop watering click only with the control permission,
            // and it uses request code 1, the same code as the screen's stop watering text.
            if (hasWritePermission(PermissionEnum.VIEW_CONTROL_IRRIGATION))
            {
                mmProgressWheelLayout.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {

                        showFragmentDialog(IrrigationUtils.createStopWateringConfirmationDialog(getListenerTag(),
                                1, mSelectedController.getId()));
                    }
                });
            }

            mAnim = new ProgressPulseAnimation(mmRow);
            // Registered under the plain zone id, which is the key getPollingIds returns on the
            // zones tab.
            registerAnimation(zoneItem.getZoneId(), mAnim);
            if (IrrigationUtils.isPollingForTurnOnZones(mSelectedController.getId(), mmZoneItem.getZoneId()))
            {
                mAnim.start();
            }

            refreshView(zoneItem);
        }

        public void refreshView(IrrigationZoneItem zoneItem)
        {
            // Cancelling first keeps at most one wheel animator running per row, even when
            // refreshView is called repeatedly for the same row.
            cancelAnimator();
            mmZoneItem = zoneItem;

            // The pulse is stopped as soon as this zone's start is no longer pending.
            if (!IrrigationUtils.isPollingForTurnOnZones(mSelectedController.getId(), mmZoneItem.getZoneId()))
            {
                stopAnimation(zoneItem.getZoneId());
            }

            mmZoneNameText.setText(mmZoneItem.getZoneName());

            if (mmZoneItem.isCurrentlyWatering())
            {
                enableViews(mmRow);

                // Minutes by integer division, so 150 seconds reads as 2 minutes; the count also
                // picks the plural form of the text.
                int minutes = mmZoneItem.getLastWateringDuration() / 60;
                mmZoneTextDesc2.setVisibility(View.VISIBLE);
                mmZoneTextDesc2.setText(getResources().getQuantityString(R.plurals.irrigation_watering_for_minutes, minutes, minutes));
                IrrigationUtils.fadeInToVisibleAnimation(mmProgressWheelLayout);

                // The stop control on the wheel stays visible for an offline controller but cannot
                // be tapped.
                if (isControllerOffline())
                {
                    mmProgressWheelLayout.setEnabled(false);
                }
                else
                {
                    mmProgressWheelLayout.setEnabled(true);
                }

                final Date startWateringTimeUtc = mmZoneItem.getWaterBeginTimeUtcParsed();

                // Without a parsable start time no animator is built, and the first subtitle keeps
                // its previous text.
                if (startWateringTimeUtc != null)
                {
                    mmZoneTextDesc1.setText(String.format(getString(R.string.irrigation_started_at),
                            StringUtils.getHoursTimeFormatted(getContext(), startWateringTimeUtc.getTime())));

                    // Each row keeps its own animator, cancelled before a new one is built and
                    // when the fragment stops.
                    mmAnimator = IrrigationUtils.buildProgressWheelAnimator(mmProgressRing,
                            startWateringTimeUtc, mmZoneItem.getLastWateringDuration());
                    // Also recorded in the fragment field, which therefore always points at the
                    // most recently started wheel among all rows.
                    mAnimator = mmAnimator;

                    mmAnimator.addListener(new Animator.AnimatorListener()
                    {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        // Android also calls onAnimationEnd after a cancel, so cancelling the
                        // animator sets these texts as well; a later refreshView call overwrites
                        // them.
                        @Override
                        public void onAnimationEnd(Animator animation)
                        {
                            mmZoneTextDesc1.setText(R.string.irrigation_finished_watering);
                            mmZoneTextDesc2.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    });

                    mmAnimator.start();
                }
            }
            else
            {
                // For a zone that is not watering, a null end time leaves the first subtitle
                // unchanged.
                Date lastWateringTime = mmZoneItem.getWaterEndTimeUtcParsed();

                if (lastWateringTime != null)
                {
                    // An end time of 1 January 2000 shows the start watering prompt.
                    if (lastWateringTime.equals(new Date(100,0,1)))
                    {
                        mmZoneTextDesc1.setText(getString(R.string.irrigation_start_watering));
                    }
                    else
                    {
                        mmZoneTextDesc1.setText(IrrigationUtils.getLastWateredText(getContext(), lastWateringTime,
                                true));
                    }
                }

                mmZoneTextDesc2.setVisibility(View.GONE);

                // The start watering ring is shown only to users with the control permission.
                if (hasWritePermission(PermissionEnum.VIEW_CONTROL_IRRIGATION))
                {
                    mmStartWateringRingLayout.setVisibility(View.VISIBLE);
                }
                else
                {
                    mmStartWateringRingLayout.setVisibility(View.GONE);
                }

                // Checks whether this particular zone's start is pending, unlike the
                // controller-wide check used further down.
                boolean turningOnZones = IrrigationUtils.isPollingForTurnOnZones(mSelectedController.getId(),
                        mmZoneItem.getZoneId());

                // A pending start shows the progress wheel without its stop action; otherwise the
                // wheel fades out and the start ring is enabled.
                if (turningOnZones)
                {
                    IrrigationUtils.fadeInToVisibleAnimation(mmProgressWheelLayout);
                    mmProgressWheelLayout.setEnabled(false);
                }
                else
                {
                    IrrigationUtils.fadeOutToGoneAnimation(mmProgressWheelLayout);
                    mmStartWateringRingLayout.setEnabled(true);
                }

                // The row is dimmed and the ring disabled when another zone is watering and this
                // one is not starting, when the zone itself is disabled, or when any schedule
                // start is pending on the controller.
                if ((mSelectedController.isChildZoneWatering() && !turningOnZones)
                        || !zoneItem.isEnabled() || IrrigationUtils.isAnySchedulePollingForStart(mSelectedController.getId()))
                {
                    disableViews(mmRow);
                    mmStartWateringRingLayout.setEnabled(false);
                }
                else
                {
                    enableViews(mmRow);

                    // The row opens the run zones screen only with the permission, an online
                    // controller and no zone start pending anywhere on the controller; otherwise
                    // the ring is disabled.
                    if (hasWritePermission(PermissionEnum.VIEW_CONTROL_IRRIGATION)
                            && !isControllerOffline() && !IrrigationUtils.isPollingForTurnOnZones(mSelectedController.getId()))
                    {
                        mmRow.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Runs only this zone, with the flag set to false, unlike the
                                // water all zones row which passes every zone and true.
                                ArrayList<Integer> zoneIds = new ArrayList<>();
                                zoneIds.add(mmZoneItem.getZoneId());

                                startNewFragment(IrrigationRunZonesFragment.newInstance(
                                    mSelectedController, zoneIds, false), true);
                            }
                        });
                    }
                    else
                    {
                        mmStartWateringRingLayout.setEnabled(false);
                    }
                }
            }
        }

        public View getRow()
        {
            return mmRow;
        }

        public IrrigationZoneItem getZoneItem()
        {
            return mmZoneItem;
        }

        /**
         * Setting the field to null after cancel makes repeated calls harmless; onStop and
         * refreshView both call it.
         */
        private void cancelAnimator()
        {
            if (mmAnimator != null)
            {
                mmAnimator.cancel();
                mmAnimator = null;
            }
        }
    }
}
