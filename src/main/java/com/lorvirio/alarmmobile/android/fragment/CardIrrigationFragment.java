/*
 * Renders a dashboard card for irrigation controllers. From the cached irrigation details response
 * it shows one of three views: a connect button, a provisioning-polling indicator, or a details
 * view for the selected controller. shouldRefreshCard compares the cached response with
 * mLastResponse and stores it, and doRefreshCard then draws only from mLastResponse, so the
 * compare step must run first. updateCardContent sets mControllerItem and mCurrentStatus, which a
 * shared click listener reads to open the run-zones screen, a stop confirmation dialog or the full
 * irrigation screen. Polling, update and dialog callbacks call back into doRefreshCard,
 * updateCardContent or the stop request.
 */
package com.lorvirio.alarmmobile.android.fragment;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.lorvirio.alarmmobile.android.adapter.IrrigationControllerListAdapter;
import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.businessobject.WebViewItemEnum;
import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.fragment.dialog.AlarmDialogFragmentNew;
import com.lorvirio.alarmmobile.android.util.IrrigationUtils;
import com.lorvirio.alarmmobile.android.util.ProgressPulseAnimation;
import com.lorvirio.alarmmobile.android.util.StringUtils;
import com.lorvirio.alarmmobile.android.webservice.listener.InitializeAllIrrigationControllersRequestListener;
import com.lorvirio.alarmmobile.android.webservice.listener.StopIrrigationWateringRequestListener;
import com.lorvirio.alarmmobile.android.webservice.request.GetIrrigationDetailsRequest;
import com.lorvirio.alarmmobile.android.webservice.request.InitializeAllIrrigationControllersRequest;
import com.lorvirio.alarmmobile.android.webservice.request.StopIrrigationWateringRequest;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.android.webservice.response.GetDashboardResponse;
import com.lorvirio.alarmmobile.android.webservice.response.GetIrrigationDetailsResponse;
import com.lorvirio.alarmmobile.android.webservice.response.IrrigationControllerItem;
import com.lorvirio.alarmmobile.android.webservice.response.IrrigationZoneItem;
import com.lorvirio.alarmmobile.core.util.BaseDateUtils;
import com.lorvirio.alarmmobile.core.util.BaseLogger;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;

import java.util.ArrayList;
import java.util.Date;

/**
 * Shows one zone of the selected controller at a time, plus a single property line (standby, rain
 * delay or seasonal adjustment). An offline view can override both.
 */
public class CardIrrigationFragment extends AlarmCardFragment implements WebViewResultTarget
{
    // Constant values for determine current status
    private static final int NONE = 0;
    /**
     * STARTING and STOPPING are set only while IrrigationUtils reports polling for the selected
     * controller. RUNNING and NONE come from the shown zone's watering flag. FINISHED is set when
     * the progress wheel animation ends without being cancelled.
     */
    private static final int STARTING = 1;
    private static final int RUNNING = 2;
    private static final int STOPPING = 3;
    private static final int FINISHED = 4;

    /**
     * Each branch of doRefreshCard shows exactly one of the button, the polling container and the
     * details layout, and hides the other two.
     */
    private LinearLayout mProvisioningButton;
    private LinearLayout mProvisioningPollingContainer;
    private LinearLayout mIrrigationDetailsLayout;
    private LinearLayout mControllerOfflineContainer;
    private LinearLayout mZoneInfoContainer;
    private LinearLayout mControllerPropertyInfo;

    private Spinner mSpinner;

    private TextView mZoneDetails1;
    private TextView mZoneDetails2;
    private TextView mZoneDetails3;
    private TextView mControllerPropertyText;

    private ImageView mControllerPropertyIcon;
    private ProgressBar mControllerPropertyProgressBar;

    /**
     * Starts as the empty list handed to the adapter in init. doRefreshCard replaces it with the
     * list from mLastResponse, and updateCardContent indexes into it with
     * mSelectedControllerIndex.
     */
    private ArrayList<IrrigationControllerItem> mIrrigationControllerItems;
    /**
     * Stays null until the first updateCardContent. The shared click listener ignores taps while
     * it is null.
     */
    private IrrigationControllerItem mControllerItem;

    private IrrigationControllerListAdapter mIrrigationControllerListAdapter;

    /**
     * Copied from the cached dashboard response in shouldRefreshCard. It decides what the connect
     * button does when no controllers exist.
     */
    private boolean mHasIrrigationAccessToken;
    /**
     * Index into mIrrigationControllerItems. It is also saved in the main activity under the
     * IrrigationControllerItem class key, so the selection survives a refresh.
     */
    private int mSelectedControllerIndex;
    /**
     * Holds one of the status constants above. The shared click listener switches on it.
     */
    private int mCurrentStatus;

    private RelativeLayout mProgressWheelLayout;
    private RelativeLayout mStartWateringRingLayout;
    private ProgressBar mProgressRing;

    /**
     * The progress wheel animator for a zone that is watering. It is cancelled in
     * updateCardContent and in onStop.
     */
    private ObjectAnimator mAnimator;

    /**
     * The last details response accepted by shouldRefreshCard. doRefreshCard draws nothing while
     * it is null.
     */
    private GetIrrigationDetailsResponse mLastResponse;

    @Override
    protected DashboardCard generateDashboardCard()
    {
        return new IrrigationDashboardCard();
    }

    @Override
    protected void init(View view)
    {
        mIrrigationDetailsLayout = (LinearLayout) view.findViewById(R.id.irrigation_details_layout);
        mProvisioningPollingContainer = (LinearLayout) view.findViewById(R.id.irrigation_provisioning_polling_layout);
        mProvisioningButton = (LinearLayout) view.findViewById(R.id.irrigation_connect_account_button);
        mControllerOfflineContainer = (LinearLayout) view.findViewById(R.id.card_irrigation_offline_layout);
        LinearLayout mZoneDetailsContainerLayout = (LinearLayout) view.findViewById(R.id.card_irrigation_content_layout);
        mZoneInfoContainer = (LinearLayout) view.findViewById(R.id.card_irrigation_zone_details_layout);
        mZoneDetails1 = (TextView) view.findViewById(R.id.card_irrigation_zone_details_text_1);
        mZoneDetails2 = (TextView) view.findViewById(R.id.card_irrigation_zone_details_text_2);
        mZoneDetails3 = (TextView) view.findViewById(R.id.card_irrigation_zone_details_text_3);

        mControllerPropertyInfo = (LinearLayout) view.findViewById(R.id.card_irrigation_controller_property_info);
        mControllerPropertyText = (TextView) view.findViewById(R.id.card_irrigation_controller_property_info_text);
        mControllerPropertyIcon = (ImageView) view.findViewById(R.id.card_irrigation_controller_property_icon);
        mControllerPropertyProgressBar = (ProgressBar) view.findViewById(R.id.card_irrigation_controller_property_progress_bar);
        mProgressWheelLayout = (RelativeLayout) view.findViewById(R.id.card_irrigation_watering_progress_wheel);
        mStartWateringRingLayout = (RelativeLayout) view.findViewById(R.id.card_irrigation_start_watering_ring);
        mProgressRing = (ProgressBar) view.findViewById(R.id.irrigation_progress_bar);

        mSpinner = (Spinner) view.findViewById(R.id.dynamic_spinner);

        // The adapter is attached to the spinner only when there is more than one controller, and
        // only once.
        mIrrigationControllerItems = new ArrayList<>();
        mIrrigationControllerListAdapter = new IrrigationControllerListAdapter(getMainActivity(), R.layout.irrigation_controller_list_item, mIrrigationControllerItems);
        // Reset so that the first shouldRefreshCard after init always reports a refresh and stores
        // the cached details.
        mLastResponse = null;

        // A single listener is shared by the zone info area, the start ring and the progress
        // wheel, so a tap on any of them acts the same way for the current mCurrentStatus.
        View.OnClickListener buttonListener = new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if(mControllerItem == null )
                {
                    return;
                }
                // A controller with no zones has nothing to start or stop, so the tap opens the
                // full irrigation screen. This check also keeps get(0) further down in range.
                if(mControllerItem.getZones().size() == 0 ) // no zone available
                {
                    startNewFragment(getFragmentToLaunch(), true);
                    return;
                }

                switch(mCurrentStatus)
                {
                    case NONE:// Start watering
                    {
                        // Start the Dashboard appropriate zone
                        if (hasWritePermission(PermissionEnum.VIEW_CONTROL_IRRIGATION))
                        {
                            ArrayList<Integer> zonesId = new ArrayList<>();
                            // When the zone to show is not on this controller, the zone list
                            // depends on multi-zone support. Example: zones 4, 7 and 9 with
                            // zoneToShow 12 give [4, 7, 9] if multiple zones can start at once,
                            // and [4] if not. When zoneToShow is found, only its id is sent.
                            if (getZoneFromCurrentController(mControllerItem.getZoneToShow()) == null)
                            {
                                if (mControllerItem.isSupportsStartMultipleZones())
                                {
                                    for (IrrigationZoneItem zone : mControllerItem.getZones())
                                    {
                                        zonesId.add(zone.getZoneId());
                                    }
                                } else
                                {
                                    zonesId.add(mControllerItem.getZones().get(0).getZoneId());
                                }
                            } else
                            {
                                zonesId.add(getZoneFromCurrentController(mControllerItem.getZoneToShow()).getZoneId());
                            }
                            startNewFragment(IrrigationRunZonesFragment.newInstance(mControllerItem, zonesId, true), true);
                        } else
                        {
                            // Without write permission, a tap on the idle card falls back to the
                            // full irrigation screen.
                            startNewFragment(getFragmentToLaunch(), true);
                        }
                        break;
                    }
                    case RUNNING://Stop watering
                    {
                        // The confirmation dialog uses request code 1 and carries the controller
                        // id. onDialogFinished queues the stop request when that request code
                        // returns result code 1.
                        if (hasWritePermission(PermissionEnum.VIEW_CONTROL_IRRIGATION))
                        {
                            // Show dialog confirm
                            showFragmentDialog(IrrigationUtils.createStopWateringConfirmationDialog(getListenerTag(), 1,
                                    mControllerItem.getId()));
                        } else
                        {
                            startNewFragment(getFragmentToLaunch(), true);
                        }
                        break;
                    }
                    // While a start or stop is pending, or after watering has finished, a tap only
                    // opens the full screen, so no second command can be sent from the card.
                    case STARTING: // Starting watering
                    case STOPPING: // Stopping watering
                    case FINISHED: // Finished watering
                    default:
                    {
                        startNewFragment(getFragmentToLaunch(), true);
                        break;
                    }
                }
            }
        };

        mZoneInfoContainer.setOnClickListener(buttonListener);
        mStartWateringRingLayout.setOnClickListener(buttonListener);
        mProgressWheelLayout.setOnClickListener(buttonListener);

    }

    /**
     * Returns false without touching any state when no cached details response exists, even if the
     * token flag would change. Otherwise it records a token change and replaces mLastResponse
     * whenever the cached details differ by equals. A second call with the same response therefore
     * returns false unless the token changed.
     */
    @Override
    protected boolean shouldRefreshCard()
    {
        GetDashboardResponse cachedResponse = getCachedResponse(GetDashboardResponse.class);
        GetIrrigationDetailsResponse details = getCachedResponse(GetIrrigationDetailsResponse.class);
        boolean shouldRefresh = false;

        if(details == null)
        {
            return false;
        }

        // The token flag only changes when a dashboard response is cached. A missing dashboard
        // response leaves the previous value in place.
        if(cachedResponse != null && mHasIrrigationAccessToken != cachedResponse.isHasIrrigationAccessToken())
        {
            mHasIrrigationAccessToken = cachedResponse.isHasIrrigationAccessToken();
            shouldRefresh = true;
        }

        if(mLastResponse == null)
        {
            shouldRefresh = true;
            mLastResponse = details;
        }
        else if(! mLastResponse.equals(details)){
            shouldRefresh = true;
            mLastResponse = details;
        }

        return shouldRefresh;
    }

    @Override
    public void doHandleWebViewClosedOnError()
    {
        // Request code -1 keeps this dismiss-only dialog out of the request code 1 branch in
        // onDialogFinished.
        final AlarmDialogFragmentNew.Builder builder = new AlarmDialogFragmentNew.Builder(this, -1);
        showFragmentDialog(builder.message(mWebViewAppMessage).positiveButton(R.string.generic_dialog_dismiss).build());
    }

    @Override
    public void doHandleWebViewClosed()
    {
        // Once the provisioning web view has closed, controller initialization is queued with
        // false as its second argument. The connect button path passes true instead.
        InitializeAllIrrigationControllersRequest request = new InitializeAllIrrigationControllersRequest(getSelectedCustomerId(), false);
        request.setListener(new InitializeAllIrrigationControllersRequestListener(request, getApplicationInstance(), "Dashboard"));

        getApplicationInstance().getRequestProcessor().queueRequest(request);

    }

    /**
     * Redraws the card from mLastResponse only; it never reads the cache. Callers that need fresh
     * data call shouldRefreshCard first.
     */
    @Override
    protected void doRefreshCard()
    {
        if(mLastResponse == null )
        {
            return;
        }
        mIrrigationControllerItems = mLastResponse.getIrrigationControllerList();

        // A null or empty controller list leads to the provisioning branch below.
        if(mIrrigationControllerItems != null && !mIrrigationControllerItems.isEmpty())
        {
            mProvisioningPollingContainer.setVisibility(View.GONE);
            mProvisioningButton.setVisibility(View.GONE);
            mIrrigationDetailsLayout.setVisibility(View.VISIBLE);
            // The saved index is read before updateCardContent uses it. If the controller count
            // shrank, an index past the end of the new list falls back to the first controller.
            mSelectedControllerIndex = getMainActivity().getSelectedIndex(IrrigationControllerItem.class);
            if (mSelectedControllerIndex >= mIrrigationControllerItems.size())
            {
                mSelectedControllerIndex = 0;
            }

            // Example: a saved index of 2 with one controller was reset to 0 above. The spinner is
            // hidden, and updateCardContent shows that controller.
            if(mIrrigationControllerItems.size() == 1)
            {
                mSpinner.setVisibility(View.GONE);
                mIrrigationControllerListAdapter.clear();
                updateCardContent();
            }
            else
            {
                mSpinner.setVisibility(View.VISIBLE);
                // The adapter and the selection listener are attached only on the first
                // multi-controller refresh. The saved index is applied before the listener is set,
                // and later refreshes only refill the adapter.
                if (mSpinner.getAdapter() == null)
                {
                    mSpinner.setAdapter(mIrrigationControllerListAdapter);
                    mSpinner.setSelection(mSelectedControllerIndex);
                    mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
                    {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
                        {
                            // The position is stored in both the field and the activity before
                            // redrawing, so the next doRefreshCard reads back the same controller.
                            mSelectedControllerIndex = position;
                            getMainActivity().setSelectedIndex(IrrigationControllerItem.class, position);
                            updateCardContent();
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent)
                        {

                        }
                    });
                }

                // The adapter is emptied and refilled from the new list so the spinner rows match
                // the current response.
                mIrrigationControllerListAdapter.clear();
                mIrrigationControllerListAdapter.addAll(mIrrigationControllerItems);
                mIrrigationControllerListAdapter.notifyDataSetChanged();
                updateCardContent();
            }
        }
        else // No irrigation controller right now
        {
            // While the polling manager reports controller initialization, only the polling
            // indicator is shown.
            if(isPollingForInitializingControllers())
            {
                mIrrigationDetailsLayout.setVisibility(View.GONE);
                mProvisioningButton.setVisibility(View.GONE);
                mProvisioningPollingContainer.setVisibility(View.VISIBLE);
            }
            else
            {
                mProvisioningPollingContainer.setVisibility(View.GONE);
                mIrrigationDetailsLayout.setVisibility(View.GONE);
                mProvisioningButton.setVisibility(View.VISIBLE);
                // The click listener is set again on each refresh, so the button always acts on
                // the current token flag. With a token it queues initialization directly. Without
                // one it opens the provisioning web view and passes this card's tag.
                if (mHasIrrigationAccessToken)
                {
                    mProvisioningButton.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            InitializeAllIrrigationControllersRequest request = new InitializeAllIrrigationControllersRequest(getSelectedCustomerId(), true);
                            request.setListener(new InitializeAllIrrigationControllersRequestListener(request, getApplicationInstance(), "Dashboard"));
                            getApplicationInstance().getRequestProcessor().queueRequest(request);
                        }
                    });
                } else
                {
                    mProvisioningButton.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View view)
                        {
                            startNewFragment(WebViewBasicFragment.newInstance(WebViewItemEnum.IRRIGATION_PROVISIONING, R.string.menu_irrigation, true, mDashboardCard.getTag()), true);
                        }
                    });
                }
            }
        }
    }


    /**
     * Expects a non-empty controller list and an index in range, both of which doRefreshCard
     * ensures. Start polling takes precedence over stop polling, which takes precedence over the
     * normal zone view. The property line comes next, and the offline check runs last because it
     * hides views set visible here.
     */
    private void updateCardContent()
    {
        // The previous wheel animation is cancelled first. Its end listener would otherwise mark a
        // zone FINISHED after the card has switched to other data. On Android, cancel also calls
        // onAnimationEnd, so the listener skips the finished update once it has seen a cancel.
        if(mAnimator != null )
        {
            mAnimator.cancel();
        }
        // Resets the visibility that updateToOfflineState may have changed, so a controller that
        // comes back online shows its zone again.
        mControllerOfflineContainer.setVisibility(View.GONE);
        mZoneInfoContainer.setVisibility(View.VISIBLE);
        mControllerPropertyInfo.setVisibility(View.VISIBLE);

        mControllerItem = mIrrigationControllerItems.get(mSelectedControllerIndex);

        int zoneToShow = mControllerItem.getZoneToShow();

        if(IrrigationUtils.isPollingForTurnOnZones(mControllerItem.getId())  )
        {
            mCurrentStatus = STARTING;
            // Only the first zone being polled is shown. Example: a polling list of [5, 8] shows
            // zone 5.
            int turningOnId = IrrigationUtils.zonesPollingForController(mControllerItem.getId()).get(0);
            IrrigationZoneItem zone = getZoneFromCurrentController(turningOnId);
            if(zone != null)
            {
                updateZoneInfoWhilePolling(zone.getZoneName(), true);
            }
            else
            {
                updateZoneInfoWhenNoZoneToShow();
                BaseLogger.w("Zone("+ turningOnId +") expected to start is not found in the controller: "  + mControllerItem.getId());
            }
        }
        else if(IrrigationUtils.isPollingForStopWatering(mControllerItem.getId()) ) // Polling for stop watering
        {
            mCurrentStatus = STOPPING;
            // The stopping state shows the controller's zoneToShow, not a zone taken from the
            // polling list.
            IrrigationZoneItem zone = getZoneFromCurrentController(zoneToShow);
            if(zone != null)
            {
                updateZoneInfoWhilePolling(zone.getZoneName(), false);
            }
            else
            {
                updateZoneInfoWhenNoZoneToShow();
                BaseLogger.w("Zone("+ zoneToShow +") expected to stop is not found in the controller: "  + mControllerItem.getId());
            }
        }
        else // Ok, now we normal show the zone we need to show
        {
            IrrigationZoneItem zoneItem = getZoneFromCurrentController(zoneToShow);
            if(zoneItem != null )
            {
                updateZoneInfoWhenNotPolling(zoneItem);
            }
            else
            {
                updateZoneInfoWhenNoZoneToShow();
                BaseLogger.d("Invalid zone to show with id: " + zoneToShow );
            }
        }

        // The property line is drawn before the offline check because updateToOfflineState hides
        // mControllerPropertyInfo.
        updateControllerProperty();
        if(isControllerOffline() )
        {
            updateToOfflineState();
        }
    }


    /**
     * Fallback used when the zone to look up is not on the controller. It shows the start ring
     * with only the press-to-start prompt.
     */
    private void updateZoneInfoWhenNoZoneToShow()
    {
        mProgressWheelLayout.setVisibility(View.GONE);
        mStartWateringRingLayout.setVisibility(View.VISIBLE);
        mZoneDetails1.setVisibility(View.GONE);
        mZoneDetails2.setVisibility(View.VISIBLE);
        mZoneDetails3.setVisibility(View.GONE);

        mZoneDetails2.setText(getString(R.string.irrigation_press_to_start));
    }

    /**
     * Callers treat a null return as "zone not found on the selected controller".
     */
    private IrrigationZoneItem getZoneFromCurrentController(int zoneId)
    {
        return IrrigationUtils.getZoneFromController(mControllerItem, zoneId);
    }

    /**
     * Stops the pulse effect, then shows either the running layout with a progress wheel or the
     * idle layout with the last watering time. stopAnimation receives the same controller id that
     * updateZoneInfoWhilePolling passes to registerAnimation.
     */
    private void updateZoneInfoWhenNotPolling(final IrrigationZoneItem zone)
    {
        mZoneDetails1.setVisibility(View.VISIBLE);
        mZoneDetails2.setVisibility(View.VISIBLE);
        mZoneDetails3.setVisibility(View.VISIBLE);
        mProgressWheelLayout.setEnabled(true);
        stopAnimation(mControllerItem.getId());
        // Only the zone's own watering flag decides between RUNNING and NONE here.
        if (zone.isCurrentlyWatering())
        {
            mCurrentStatus = RUNNING;
            mStartWateringRingLayout.setVisibility(View.GONE);
            IrrigationUtils.fadeInToVisibleAnimation(mProgressWheelLayout);

            Date beginWatering = zone.getWaterBeginTimeUtcParsed();

            // Without a begin time, no animator is built and the third text line keeps its
            // previous text.
            if (beginWatering != null)
            {

                // The animator is built from the watering begin time and the last watering
                // duration. When it ends without a cancel, the card changes to the finished state.
                mAnimator = IrrigationUtils.buildProgressWheelAnimator(mProgressRing,
                        beginWatering,
                        zone.getLastWateringDuration());
                mAnimator.addListener(new Animator.AnimatorListener()
                {
                    // This flag belongs to this listener instance only, so each new animator
                    // starts out as not cancelled.
                    private boolean mCancelled;

                    @Override
                    public void onAnimationStart(Animator animation)
                    {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation)
                    {
                        if (!mCancelled)
                        {
                            updateToFinishedWateringState(zone.getZoneName());
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation)
                    {
                        mCancelled = true;
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation)
                    {

                    }
                });

                mAnimator.start();

                // The third line shows when watering started, formatted as an hour time for the
                // activity.
                mZoneDetails3.setText(String.format(getString(R.string.irrigation_started_at),
                        StringUtils.getHoursTimeFormatted(getAlarmActivity(), beginWatering.getTime())));
            }

            mZoneDetails1.setText(getString(R.string.irrigation_watering_now));
            mZoneDetails2.setText(zone.getZoneName());
        }
        else
        {
            // Idle zone: the name is capitalized and the last-watered time is shown only when an
            // end time could be parsed.
            mCurrentStatus = NONE;
            mProgressWheelLayout.setVisibility(View.GONE);
            mStartWateringRingLayout.setVisibility(View.VISIBLE);
            mZoneDetails1.setText(getString(R.string.irrigation_last_watered));
            mZoneDetails2.setText(BaseStringUtils.capitalize(zone.getZoneName()));

            Date endWatering = zone.getWaterEndTimeUtcParsed();

            if (endWatering != null)
            {
                mZoneDetails3.setText(IrrigationUtils.getLastWateredText(getAlarmActivity(), endWatering, false));
            }

        }
    }

    /**
     * Pending start shows the wheel (with its ring bar hidden) and "starting". Pending stop shows
     * the start ring and "stopping". The zone name goes on the first line and the status on the
     * second, the reverse of the non-polling layout. A pulse effect is registered under the
     * controller id.
     */
    private void updateZoneInfoWhilePolling(String zoneName, boolean isStarting)
    {
        mZoneDetails1.setVisibility(View.VISIBLE);
        mZoneDetails2.setVisibility(View.VISIBLE);
        mZoneDetails3.setVisibility(View.GONE);

        if(isStarting)
        {
            IrrigationUtils.fadeInToVisibleAnimation(mProgressWheelLayout);
            mStartWateringRingLayout.setVisibility(View.GONE);
            mProgressRing.setVisibility(View.GONE);
            mZoneDetails2.setText(R.string.irrigation_starting);
        }
        else
        {
            mProgressWheelLayout.setVisibility(View.GONE);
            mStartWateringRingLayout.setVisibility(View.VISIBLE);
            mZoneDetails2.setText(R.string.irrigation_stopping);
        }

        mZoneDetails1.setText(zoneName);
        ProgressPulseAnimation animation = new ProgressPulseAnimation(mZoneInfoContainer);
        registerAnimation(mControllerItem.getId(), animation);
        animation.start();
    }

    /**
     * Priority, highest first: standby, pending rain delay, active rain delay, seasonal
     * adjustment, then a hidden row. While standby is being polled, the desired state from the
     * polling manager replaces the reported status, so the card shows the pending state at once.
     */
    private void updateControllerProperty()
    {
        int controllerStatus = mControllerItem.getControllerStatus();
        //Check the polling for the controller status
        if (IrrigationUtils.isPollingForStandby(mControllerItem.getId()))
        {
            controllerStatus = getApplicationInstance().getUberPollingManager().getDesiredIrrigationControllerState(mControllerItem.getId());
        }

        //Controller is active (30 is standby), show current status
        if (controllerStatus != 30)
        {
            boolean hasInfo = false;

            if (mControllerItem.isSupportsRainDelay())
            {
                Date rainDelayEndTime = mControllerItem.getRainDelayEndTimeUtcParsed();

                // A pending rain delay with a positive desired duration is shown as a projected
                // end date with a progress spinner.
                if (IrrigationUtils.isPollingForRainDelay(mControllerItem.getId()) && getApplicationInstance().getUberPollingManager().getDesiredIrrigationRainDelayDuration(mControllerItem.getId()) > 0)
                {
                    // we are polling for a new date; duration in seconds converted to days
                    int duration = getApplicationInstance().getUberPollingManager().getDesiredIrrigationRainDelayDuration(mControllerItem.getId()) / 86400;
                    // Integer division rounds down to whole days. Example: 172800 seconds give 2
                    // days, and 43200 seconds give 0.
                    hasInfo = true;
                    updateControllerPropertyInfoWhenPolling(IrrigationUtils.getRainDelayExpiryText(getContext(),
                            BaseDateUtils.getFutureDate(duration), mControllerItem.isShowRainDelayDaysOnly()));
                }
                // If controller has endTime timestamp, then it is on rain delay
                else if (mControllerItem.isRainDelayEnabled() && rainDelayEndTime != null && !(IrrigationUtils.isPollingForRainDelay(mControllerItem.getId()) && getApplicationInstance().getUberPollingManager().getDesiredIrrigationRainDelayDuration(mControllerItem.getId()) == 0))
                {
                    // Reached when rain delay is enabled and has an end time, unless a request
                    // with desired duration 0 is pending. In that case nothing is shown for rain
                    // delay, and seasonal adjustment may fill the row.
                    hasInfo = true;
                    updateControllerPropertyInfo(R.drawable.icn_rain_delay, R.color.active_blue, IrrigationUtils.getRainDelayExpiryText(getContext(), rainDelayEndTime, mControllerItem.isShowRainDelayDaysOnly()));
                }
            }

            if (!hasInfo)
            {
                if (mControllerItem.isSupportsSeasonalAdjustment())
                {
                    // A zero percentage shows nothing. Both format strings receive the signed
                    // value. Example: 15 uses the positive string with 15, and -20 uses the
                    // negative string with -20.
                    if (mControllerItem.isSeasonalAdjustmentEnabled() && mControllerItem.getSeasonalAdjustmentPercentage() != 0)
                    {
                        hasInfo = true;
                        updateControllerPropertyInfo(R.drawable.icn_seasonal_adjust, R.color.active_blue,
                                mControllerItem.getSeasonalAdjustmentPercentage() > 0 ?
                                        String.format(getActivity().getString(R.string.irrigation_positive_seasonal_adjust), mControllerItem.getSeasonalAdjustmentPercentage()) :
                                        String.format(getActivity().getString(R.string.irrigation_negative_seasonal_adjust), mControllerItem.getSeasonalAdjustmentPercentage()));
                    }
                }
            }

            if (!hasInfo)
            {
                // Neither rain delay nor seasonal adjustment produced text, so the whole property
                // row is hidden.
                mControllerPropertyInfo.setVisibility(View.GONE);
            }
        } else
        {
            // Standby text is shown with a spinner while the standby change is pending, and with
            // the power icon once it is settled.
            if (IrrigationUtils.isPollingForStandby(mControllerItem.getId()))
            {
                updateControllerPropertyInfoWhenPolling(getString(R.string.irrigation_standby_mode));
            }
            else
            {
                updateControllerPropertyInfo(R.drawable.icn_power, R.color.system_online_yellow, getString(R.string.irrigation_standby_mode));
            }
        }
    }

    private boolean isControllerOffline()
    {
        // Status code 13 is the only value this card treats as offline.
        return mControllerItem.getControllerStatus() == 13;
    }

    /**
     * Makes the row visible again, because updateControllerProperty may have hidden it on an
     * earlier pass. It shows a tinted icon in place of the spinner.
     */
    private void updateControllerPropertyInfo(int resource, int colorResource, String text)
    {
        mControllerPropertyInfo.setVisibility(View.VISIBLE);
        mControllerPropertyIcon.setVisibility(View.VISIBLE);
        mControllerPropertyProgressBar.setVisibility(View.GONE);
        mControllerPropertyIcon.setImageResource(resource);
        setGlyphTintColor(mControllerPropertyIcon, ContextCompat.getColor(getContext(), colorResource));
        mControllerPropertyText.setText(text);
    }

    /**
     * Shows a progress bar in place of the icon to mark a value that is still pending.
     */
    private void updateControllerPropertyInfoWhenPolling(String text)
    {
        mControllerPropertyInfo.setVisibility(View.VISIBLE);
        mControllerPropertyIcon.setVisibility(View.GONE);
        mControllerPropertyProgressBar.setVisibility(View.VISIBLE);
        mControllerPropertyText.setText(text);
    }

    /**
     * Called from the animator end listener. Setting FINISHED makes later taps open the full
     * irrigation screen. The wheel layout is left as it was.
     */
    private void updateToFinishedWateringState(String zoneName)
    {
        mCurrentStatus = FINISHED;
        mZoneDetails1.setVisibility(View.VISIBLE);
        mZoneDetails2.setVisibility(View.VISIBLE);
        mZoneDetails3.setVisibility(View.GONE);

        mZoneDetails1.setText(R.string.irrigation_finished_watering);
        mZoneDetails2.setText(zoneName);
    }

    /**
     * Replaces the zone area and property row with the offline container. That container has its
     * own listener, which always opens the full screen.
     */
    private void updateToOfflineState()
    {
        mZoneInfoContainer.setVisibility(View.GONE);
        mControllerPropertyInfo.setVisibility(View.GONE);
        mControllerOfflineContainer.setVisibility(View.VISIBLE);

        mControllerOfflineContainer.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                startNewFragment(getFragmentToLaunch(), true);
            }
        });
    }

    /**
     * Polling for controller initialization triggers a full redraw. Any other polling command
     * redraws only when its COMPLETED_ID matches the selected controller's id, and this reads
     * mControllerItem.
     */
    @Override
    public void doHandlePollingStarted(Bundle command)
    {
        String propertyRequestClassName = command.getString("PROPERTY_REQUEST_CLASS");
        int requestId = command.getInt("COMPLETED_ID");
        if (propertyRequestClassName != null && propertyRequestClassName.equals(InitializeAllIrrigationControllersRequest.class.getCanonicalName()))
        {
            doRefreshCard();
        }
        else if(requestId == mControllerItem.getId())
        {
            updateCardContent();
        }
    }

    public boolean isPollingForInitializingControllers()
    {
        return getApplicationInstance().getUberPollingManager().getIsInitializingIrrigationControllers();
    }

    /**
     * Request code 1 belongs to the stop-watering confirmation, and result code 1 is taken as
     * confirmed. The stop request uses the controller id carried in the dialog result, not
     * mControllerItem.
     */
    @Override
    public void onDialogFinished(int requestCode, int resultCode, Intent data)
    {
        if (requestCode == 1 && resultCode == 1)
        {
            Bundle bundle = data.getBundleExtra("extra_args");
            int controllerId = bundle.getInt("CONTROLLER_ID");

            StopIrrigationWateringRequest stopWateringRequest = new StopIrrigationWateringRequest(getSelectedCustomerId(), controllerId);
            stopWateringRequest.setListener(new StopIrrigationWateringRequestListener(stopWateringRequest, getApplicationInstance(), controllerId, "Dashboard"));
            getApplicationInstance().getRequestProcessor().queueRequest(stopWateringRequest);

        }

    }

    @Override
    public boolean isUpdateRelevant(String requestClasspath)
    {
        // Only irrigation details requests trigger doHandleUpdate for this card.
        return GetIrrigationDetailsRequest.class.getCanonicalName().equals(requestClasspath);
    }

    /**
     * shouldRefreshCard is called for its side effect of storing the newly cached details in
     * mLastResponse. Its result is ignored, so the card always redraws.
     */
    @Override
    public <T extends BaseResponse> void doHandleUpdate(T response, Bundle requestData)
    {
        if (response instanceof GetIrrigationDetailsResponse)
        {
            shouldRefreshCard();
            doRefreshCard();
        }
    }

    @Override
    public <T extends BaseResponse> void doUberPollingTimedOut(T response, Bundle requestData)
    {
        // After a polling timeout, the card redraws from mLastResponse so the new polling state is
        // reflected. The cache is not read again.
        if (response instanceof GetIrrigationDetailsResponse)
        {
            doRefreshCard();
        }
    }

    /**
     * Cancelling marks the listener as cancelled, so FINISHED is not set while stopped. Clearing
     * the field stops updateCardContent from cancelling the same animator again.
     */
    @Override
    public void onStop()
    {
        super.onStop();
        if(mAnimator != null )
        {
            mAnimator.cancel();
            mAnimator = null;
        }
    }

    /**
     * The screen opened by taps that take no direct action on the card.
     */
    @Override
    protected AlarmFragment getFragmentToLaunch()
    {
        return new IrrigationFragment();
    }

    @Override
    public boolean canRefresh()
    {
        // The card always takes part in refreshes. Whether it redraws is decided by
        // shouldRefreshCard.
        return true;
    }

    @Override
    protected int getContentLayoutResource() {
        return R.layout.card_irrigation_fragment;
    }

    @Override
    protected boolean usesCardOverlay() {
        return false;
    }


}
