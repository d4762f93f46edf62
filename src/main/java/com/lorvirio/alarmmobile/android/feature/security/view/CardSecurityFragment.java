/*
 * Shows a dashboard card for the security system: one pager page per partition, built from the
 * cached security-system-list response, and a footer with a sensors tab plus, when the user may
 * read panic buttons, a local panic tab. shouldRefreshCard compares the cached response with
 * mLastResponse. updateUi rebuilds the partition presentables from mLastResponse and replaces the
 * pager adapter only when item counts change. Global layout listeners measure the container width
 * to size panic-button rows, and reopen the footer tab that MainActivity remembers for this class.
 * Tapping a page opens an overlay whose arming button either starts the bypass-sensors screen or
 * queues an arming command.
 */
package com.lorvirio.alarmmobile.android.feature.security.view;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.viewpager.widget.ViewPager;

import com.lorvirio.alarmmobile.android.activity.MainActivity;
import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.businessobject.PresentableParams;
import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.common.view.BaseCardPagerAdapter;
import com.lorvirio.alarmmobile.android.feature.common.view.CardPagerPage;
import com.lorvirio.alarmmobile.android.feature.dashboard.ui.presentable.PartitionPresentable;
import com.lorvirio.alarmmobile.android.feature.security.adapter.BypassOptionsButtonViewClickLogic;
import com.lorvirio.alarmmobile.android.feature.security.adapter.CardSecurityOverlayAdapter;
import com.lorvirio.alarmmobile.android.feature.security.businessobject.ArmingOptionEnum;
import com.lorvirio.alarmmobile.android.feature.security.businessobject.ArmingStateEnum;
import com.lorvirio.alarmmobile.android.feature.security.bypasssensors.BypassSensorsFragment;
import com.lorvirio.alarmmobile.android.feature.security.util.ArmingUtils;
import com.lorvirio.alarmmobile.android.feature.security.util.SensorsForBypassFragmentLogic;
import com.lorvirio.alarmmobile.android.feature.security.webservice.listener.SendArmingCommandForPartitionsRequestListener;
import com.lorvirio.alarmmobile.android.feature.security.webservice.request.SecuritySystemListRequest;
import com.lorvirio.alarmmobile.android.feature.security.webservice.request.SendArmingCommandForPartitionsRequest;
import com.lorvirio.alarmmobile.android.feature.security.webservice.response.GetSecuritySystemListResponse;
import com.lorvirio.alarmmobile.android.fragment.AlarmCardFragment;
import com.lorvirio.alarmmobile.android.fragment.AlarmFragment;
import com.lorvirio.alarmmobile.android.fragment.DashboardCard;
import com.lorvirio.alarmmobile.android.fragment.PanicAlarmCountDownFragment;
import com.lorvirio.alarmmobile.android.listener.CardClickListener;
import com.lorvirio.alarmmobile.android.util.AccessibilityExtensionsKt;
import com.lorvirio.alarmmobile.android.util.ItemResourceUtils;
import com.lorvirio.alarmmobile.android.util.ScreenUtils;
import com.lorvirio.alarmmobile.android.util.factory.PresentableFactoryUtils;
import com.lorvirio.alarmmobile.android.view.CardFooter;
import com.lorvirio.alarmmobile.android.view.CardFooterLayout;
import com.lorvirio.alarmmobile.android.view.LocalPanicCardFooter;
import com.lorvirio.alarmmobile.android.view.PartitionPresentableStateAdapter;
import com.lorvirio.alarmmobile.android.view.SimpleDeviceView;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.android.webservice.response.PanicItemListResponse;
import com.lorvirio.alarmmobile.android.webservice.response.SensorStatusItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Dashboard Card for Security.
 */
public class CardSecurityFragment extends AlarmCardFragment implements SensorsSecurityCardFooter.BypassOptionsButtonFooterClickListener {

    /**
     * Last cached security-list response seen by shouldRefreshCard. updateUi does nothing while
     * this is null.
     */
    private GetSecuritySystemListResponse mLastResponse;

    private BypassOptionsButtonViewClickLogic mBypassOptionsClickLogic;
    private SensorsForBypassFragmentLogic mSensorsForBypassFragmentLogic;

    /**
     * Footers built in init and attached to the header layout of mCardFooterLayout.
     */
    private SensorsSecurityCardFooter mSensorsFooter;
    private LocalPanicCardFooter mLocalPanicCardFooter;
    private CardFooterLayout mCardFooterLayout;

    /**
     * Starts at 4 until mContainerListener measures the container width, and is passed to the
     * panic footer on every refresh.
     */
    private int mMaxPanicButtonsPerRow = 4;

    /**
     * Partition items in pager order. The panic listener and the arming overlay index this list by
     * the pager's current item, so its order must match the pages.
     */
    private ArrayList<PartitionPresentable> mArmingStateItems;
    /**
     * Used only to compare sensor counts between updates in updateUi.
     */
    private ArrayList<SensorStatusItem> mSensorStatusItems;

    @Override
    protected int getContentLayoutResource() {
        return R.layout.card_security_fragment;
    }

    @Override
    protected DashboardCard generateDashboardCard() {
        return new SecurityDashboardCard();
    }

    @Override
    protected boolean usesCardOverlay() {
        return true;
    }

    @Override
    protected void init(View rootView) {
        // Created first because both footers attach to its header layout.
        mCardFooterLayout = new CardFooterLayout(getContext(), false);

        mViewPagerPage = (ViewPager) rootView.findViewById(R.id.card_security_pager);
        mPageIconLayout = (LinearLayout) rootView.findViewById(R.id.card_security_page_indicator_layout);
        mArmingStateItems = new ArrayList<>();
        mSensorStatusItems = new ArrayList<>();

        // Cleared so the first shouldRefreshCard call that finds a cached response after init
        // returns true.
        mLastResponse = null;

        mSensorsFooter = new SensorsSecurityCardFooter(getAlarmActivity(), mCardFooterLayout.getFooterHeaderLayout());
        // Routes the footer's bypass-options button to onBypassOptionsClick.
        mSensorsFooter.setTheOnBypassOptionsClickListener(this);
        mBypassOptionsClickLogic = new BypassOptionsButtonViewClickLogic(getAlarmApplication()
                .getUberPollingManager());
        mSensorsForBypassFragmentLogic = new SensorsForBypassFragmentLogic();

        ArrayList<CardFooter> cardFooterLists = new ArrayList<CardFooter>();
        cardFooterLists.add(mSensorsFooter);

        // Without the panic read permission this footer is not created here, and doRefreshCard
        // checks it for null before updating it.
        if (hasReadPermission(PermissionEnum.PANIC_BUTTON)) {
            mLocalPanicCardFooter = new LocalPanicCardFooter(getContext(), mCardFooterLayout.getFooterHeaderLayout());
            mLocalPanicCardFooter.setPanicProgressBarAnimEndListener(panicAlarmItem -> {
                // Takes the partition shown on the current pager page. The size check passed below
                // tells the countdown screen whether more than one partition exists.
                final PartitionPresentable partitionPresentable = mArmingStateItems.get(mViewPagerPage.getCurrentItem());
                final PanicAlarmCountDownFragment panicAlarmCountDownFragment =
                        PanicAlarmCountDownFragment.newInstance(
                                panicAlarmItem,
                                partitionPresentable.getId(),
                                partitionPresentable.getDeviceDescription(),
                                mArmingStateItems.size() > 1,
                                false);
                startNewFragment(panicAlarmCountDownFragment, true);
            });

            cardFooterLists.add(mLocalPanicCardFooter);
        }

        // The tab stored in MainActivity for this card class is passed in as the initial
        // selection.
        mCardFooterLayout.setUpWithFooters(cardFooterLists, getMainActivity().getSelectedTabbedFooterTab(CardSecurityFragment.class));
        mCardFooterLayout.setFooterTabClickListener(new CardFooterLayout.FooterTabClickListener() {
            @Override
            public void onTabClick(final int tabClicked) {
                // Clicking the tab that is already selected clears the stored selection. Any other
                // tab is stored instead, e.g. stored 1 and click 1 clears it, click 0 stores 0.
                if (getSelectedTab() == tabClicked) {
                    getMainActivity().removeSelectedTabbedFooterTab(CardSecurityFragment.this.getClass());
                } else {
                    getMainActivity().setSelectedTabbedFooterTab(CardSecurityFragment.this.getClass(), tabClicked);
                }
            }

            @Override
            public int getSelectedTab() {
                return getMainActivity().getSelectedTabbedFooterTab(CardSecurityFragment.this.getClass());
            }
        });
        mCardContainer.addView(mCardFooterLayout);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Both layout listeners are registered on each start and removed again in onStop.
        measureHeightsForAnimations();
        setContainerOnGlobalLayoutListener();
    }

    @Override
    public void onStop() {
        // Listeners are removed before super.onStop so they cannot fire after the card stops.
        removeContainerOnGlobalLayoutListener();
        removeFooterContentGlobalLayoutListener();
        super.onStop();
    }

    private void setContainerOnGlobalLayoutListener() {
        // If mContainer is null, no listener is registered.
        if (mContainer == null) {
            return;
        }
        // Removing first keeps the listener from being added twice when onStart runs again.
        removeContainerOnGlobalLayoutListener();
        mContainer.getViewTreeObserver().addOnGlobalLayoutListener(mContainerListener);
    }

    private void removeContainerOnGlobalLayoutListener() {
        if (mContainer == null) {
            return;
        }

        mContainer.getViewTreeObserver().removeOnGlobalLayoutListener(mContainerListener);
    }

    /**
     * Registers a one-shot listener that reopens the remembered footer tab once the footer content
     * has been laid out.
     */
    public void measureHeightsForAnimations() {
        if (mCardFooterLayout != null && mCardFooterLayout.getFooterContentLayout() != null) {
            removeFooterContentGlobalLayoutListener();

            mCardFooterLayout.getFooterContentLayout()
                    .getViewTreeObserver()
                    .addOnGlobalLayoutListener(mFooterContentLayoutListener);
        }
    }

    private void removeFooterContentGlobalLayoutListener() {
        if (mCardFooterLayout != null && mCardFooterLayout.getFooterContentLayout() != null) {
            mCardFooterLayout.getFooterContentLayout()
                    .getViewTreeObserver()
                    .removeOnGlobalLayoutListener(mFooterContentLayoutListener);
        }
    }

    private final ViewTreeObserver.OnGlobalLayoutListener mFooterContentLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            // Removes itself on the first layout pass, so the footer is opened once per
            // registration.
            removeFooterContentGlobalLayoutListener();
            MainActivity mainActivity = getMainActivity();
            if (mainActivity != null) {
                int selectedFooterTab = mainActivity.getSelectedTabbedFooterTab(CardSecurityFragment.class);
                // Only a non-negative stored tab is reopened.
                if (selectedFooterTab >= 0) {
                    mCardFooterLayout.openFooter(selectedFooterTab);
                }
            }
        }
    };

    // Once the container has a width, work out how many 84dp panic buttons fit in one row.
    private final ViewTreeObserver.OnGlobalLayoutListener mContainerListener = () -> {
        // A zero width means the container is not laid out yet, so the listener stays until a
        // positive width arrives. Example: 1080 px wide with 84dp = 252 px gives 1080 / 252 =
        // 4.28, cast to 4 buttons.
        if (mContainer.getWidth() > 0) {
            mMaxPanicButtonsPerRow = (int) (mContainer.getWidth() / ScreenUtils.dpToPixels(84));
            removeContainerOnGlobalLayoutListener();
        }
    };

    @Override
    protected void setHeaderTalkBackActionDescription(View cardHeader) {
        AccessibilityExtensionsKt.setTalkBackActionDescription(
                cardHeader,
                getString(getCardTitleResource()),
                getString(R.string.accessibility_open_system_options));
    }

    @Override
    protected void onViewPagerSelected(View page) {
        // Moves accessibility focus to the newly selected page so TalkBack announces it.
        page.performAccessibilityAction(AccessibilityNodeInfoCompat.ACTION_ACCESSIBILITY_FOCUS, null);
    }

    @Override
    protected boolean shouldRefreshCard() {
        // With no cached response this returns false and leaves mLastResponse unchanged.
        final GetSecuritySystemListResponse cachedResponse = getCachedResponse(GetSecuritySystemListResponse.class);
        if (cachedResponse == null) {
            return false;
        }
        final boolean shouldRefreshCard;
        // The first response always triggers a refresh. Later ones trigger one only when equals
        // reports a change.
        if (mLastResponse == null) {
            mLastResponse = cachedResponse;
            shouldRefreshCard = true;
        } else {
            // The newest response is stored in both branches, so updateUi always draws the latest
            // one.
            shouldRefreshCard = !mLastResponse.equals(cachedResponse);
            mLastResponse = cachedResponse;
        }
        return shouldRefreshCard;
    }

    @Override
    protected void doRefreshCard() {
        // Skipped when the fragment is not attached. updateUi changes views, so it is posted to
        // the UI thread.
        if (isAdded()) {
            runOnUiThread(() -> {
                updateUi();
                if (mLocalPanicCardFooter != null) {
                    // Gives the panic footer the cached panic list and the measured number of
                    // buttons per row.
                    mLocalPanicCardFooter.updateUi(
                            getCachedResponse(PanicItemListResponse.class),
                            mMaxPanicButtonsPerRow,
                            getSelectedUnitDescription());
                }
            });
        }
    }

    @Override
    public boolean isUpdateRelevant(final String requestTypeCanonicalName) {
        // Only security-list and arming-command requests cause this card to update.
        return SecuritySystemListRequest.class.getCanonicalName().equals(requestTypeCanonicalName) ||
                SendArmingCommandForPartitionsRequest.class.getCanonicalName().equals(requestTypeCanonicalName);
    }

    @Override
    public void doHandlePollingStarted(final Bundle contextBudle) {
        // Redraws from mLastResponse. It does not fetch anything.
        updateUi();
    }

    @Override
    public <T extends BaseResponse> void doHandleUpdate(final T response, final Bundle contextBundle) {
        // Only security-list responses redraw the card, and updateUi reads mLastResponse rather
        // than this argument.
        if (response instanceof GetSecuritySystemListResponse) {
            updateUi();
        }
    }

    @Override
    public Set<Integer> getPollingIds() {
        return getApplicationInstance().getUberPollingManager().getPollingPartitionIds();
    }

    /**
     * Builds all items and adds to view which modifies views, this must be run from UI thread.
     */
    public void updateUi() {
        // Does nothing unless the fragment is active and shouldRefreshCard has stored a response.
        if (isActiveFragment() && mLastResponse != null) {
            final PresentableParams presentableParams = new PresentableParams(
                    hasWritePermission(PermissionEnum.REMOTE_ARMING),
                    null, null, null, ItemResourceUtils.getArmingResources(getContext()), false, null, false);
            // The creator receives the remote-arming write permission and the number of arming
            // items, and builds one presentable per arming state item.
            final ArrayList<PartitionPresentable> partitionPresentables = PresentableFactoryUtils.getPartitionPresentableListCreator(getAlarmApplication(),
                    hasWritePermission(PermissionEnum.REMOTE_ARMING),
                    mLastResponse.getArmingStateItems().size()).createPresentableList(mLastResponse.getArmingStateItems(), presentableParams);
            final ArrayList<SensorStatusItem> sensorStatusItems = mLastResponse.getSensorStatusItems();

            // The sensors footer is rebuilt on every update from the open/closed sensor list and
            // the arming items.
            mSensorsFooter.setupFooter(mLastResponse.getOpenClosedAndSAMEnabledSensors(true), mLastResponse.getArmingStateItems());

            // A new adapter is needed when the partition count or the sensor count changes, e.g. 2
            // partitions before and 3 now. With equal counts the existing pages are refreshed in
            // place.
            boolean needToClearPager = (partitionPresentables.size() != mArmingStateItems.size() ||
                    sensorStatusItems.size() != mSensorStatusItems.size());
            // The lists are cleared and refilled in place, so the fields keep the same list
            // objects.
            mArmingStateItems.clear();
            mArmingStateItems.addAll(partitionPresentables);
            mSensorStatusItems.clear();
            mSensorStatusItems.addAll(sensorStatusItems);

            // An empty response hides the card instead of showing an empty pager.
            if (mArmingStateItems.size() > 0) {
                if (needToClearPager) {
                    SecurityPagerAdapter pagerAdapter = new SecurityPagerAdapter(mArmingStateItems);
                    initViewPager(pagerAdapter);
                } else {
                    ((SecurityPagerAdapter) mViewPagerPage.getAdapter()).refreshPages(getContext(), mArmingStateItems);
                }
            } else {
                // Hides the card when the response has no partitions.
                toggleCard(false);
            }
        }
    }

    @Override
    protected AlarmFragment getFragmentToLaunch() {
        return new SecurityFragment();
    }

    private void speakArmingCommand(ArmingStateEnum armingStateEnum) {
        if (isAccessibilityEnabled()) {
            // ARM_NIGHT shares the arm-stay message. Other states, and any state while
            // accessibility is off, produce no speech.
            switch (armingStateEnum) {

                case ARM_AWAY:
                    speak(getString(R.string.arming_arm_away_command_sent));
                    break;
                case ARM_STAY:
                case ARM_NIGHT:
                    speak(getString(R.string.arming_arm_stay_command_sent));
                    break;
                case DISARM:
                    speak(getString(R.string.arming_disarm_command_sent));
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public boolean canRefresh() {
        return true;
    }

    @Override
    public void onBypassOptionsClick() {
        // Looks up the cached response stored for a list request built from the selected customer
        // and the current in-alarm flag. If none is cached, the click does nothing.
        GetSecuritySystemListResponse secResponse = getCachedResponse(GetSecuritySystemListResponse.class,
                new SecuritySystemListRequest(getSelectedCustomerId(), getAlarmApplication().isInAlarm()));

        if (secResponse != null) {
            // When the bypass logic refuses, a toast is shown instead of the bypass screen.
            if (mBypassOptionsClickLogic.canStartBypassFragment(secResponse, secResponse.getArmingStateItems())) {
                startNewFragment(BypassSensorsFragment.Factory.newInstance(
                        true,
                        mSensorsForBypassFragmentLogic.getSensorsForBypassSensorsFragment(secResponse, true),
                        secResponse.getArmingStateItems()), true);
            } else {
                showToastFromBackground(R.string.you_cannot_bypass_at_this_time_text);
            }
        }
    }

    /**
     * Creates one SecurityPagerPage for each partition presentable.
     */
    private class SecurityPagerAdapter extends BaseCardPagerAdapter<SecurityPagerPage, PartitionPresentable> {
        SecurityPagerAdapter(List<PartitionPresentable> data) {
            super(data);
        }

        @Override
        public SecurityPagerPage getPageForItem(Context context, PartitionPresentable item) {
            return new SecurityPagerPage(item);
        }
    }

    /**
     * One pager page per partition. It draws the partition state and handles the overlay opened
     * from it.
     */
    private class SecurityPagerPage implements CardPagerPage<PartitionPresentable>, CardClickListener<Integer>, CardSecurityOverlayAdapter.SecurityOverlayClickListener {

        /**
         * The mView initializer runs before this constructor body, so the state adapter receives
         * an existing view.
         */
        private SecurityPagerPage(PartitionPresentable item) {
            mSecurityStateAdapter = new PartitionPresentableStateAdapter(mView, item);
            // Only enabled adapters get a click listener, so tapping a disabled partition never
            // opens the overlay.
            if (mSecurityStateAdapter.isEnabled()) {
                mSecurityStateAdapter.setCardClickListener(this);
            }
            mSecurityStateAdapter.updateView();
        }

        private SimpleDeviceView mView = new SimpleDeviceView(getContext(), SimpleDeviceView.ViewStyle.CARD);
        private PartitionPresentableStateAdapter mSecurityStateAdapter;
        /**
         * Replaced on every card click.
         */
        private CardSecurityOverlayAdapter mSecurityOverlayAdapter;

        @Override
        public View getPage() {
            return mView;
        }

        @Override
        public void refresh() {
            // Redraws the view from the item the adapter already holds.
            mSecurityStateAdapter.updateView();
        }

        @Override
        public void refresh(PartitionPresentable newItem) {
            // Swaps in the new item and redraws, keeping this page and its view.
            mSecurityStateAdapter.setItemAndUpdate(newItem);
        }

        @Override
        public void cardClicked(Integer deviceStatus) {
            // Converts the clicked status to ArmingStateEnum and builds the overlay on the card's
            // shared overlay view.
            mSecurityOverlayAdapter = new CardSecurityOverlayAdapter(
                    mCardOverlay,
                    getContext(),
                    mSecurityStateAdapter,
                    ArmingStateEnum.fromInt(deviceStatus));
            mSecurityOverlayAdapter.setSecurityOverlayClickListener(this);
            mSecurityOverlayAdapter.update();
            showOverlay();
        }

        @Override
        public void onOverlayTitleClick() {
            hideOverlay();
        }

        @Override
        public void onOverlayArmingStateButtonClick(int partitionId, ArmingStateEnum newArmingState, Set<ArmingOptionEnum> options) {
            // The command targets only the partition whose overlay button was pressed.
            ArrayList<Integer> partitions = new ArrayList<>();
            partitions.add(partitionId);

            // Choosing selective bypass opens the bypass screen instead of sending a command right
            // away.
            if (options.contains(ArmingOptionEnum.SELECTIVELY_BYPASS_SENSORS)) {
                // Each option becomes its int value in set-iteration order, e.g. two options give
                // a two-element array.
                int[] transformedOptions = new int[options.size()];
                Iterator<ArmingOptionEnum> iter = options.iterator();
                int n = 0;
                while (iter.hasNext()) {
                    transformedOptions[n++] = iter.next().getValue();
                }
                ArrayList armingStateItems = new ArrayList<>();
                // The arming item comes from the pager's current page, not from partitionId.
                armingStateItems.add(mArmingStateItems.get(mViewPagerPage.getCurrentItem()).getItem());

                GetSecuritySystemListResponse secResponse = getCachedResponse(GetSecuritySystemListResponse.class);

                // With no cached response nothing starts, and the overlay stays open.
                if (secResponse != null) {
                    startNewFragment(BypassSensorsFragment.Factory.newInstance(
                            false,
                            newArmingState,
                            mSensorsForBypassFragmentLogic.getSensorsForBypassSensorsFragment(secResponse, false),
                            armingStateItems,
                            transformedOptions), true);
                }
            } else {
                // Builds a single-partition arming command for the selected customer with the
                // chosen state and options.
                SendArmingCommandForPartitionsRequest sendNewArmingStateRequest
                        = new SendArmingCommandForPartitionsRequest(getSelectedCustomerId(), partitions, newArmingState, options);

                // The state expected after the command. It is used by the request listener, the
                // analytics call and the spoken confirmation.
                ArmingStateEnum desiredState = ArmingUtils.getDesiredStateForStateAndOptions(newArmingState, options);

                // The listener receives the request, the application, the partitions, the expected
                // state and a "Dashboard" source label.
                sendNewArmingStateRequest.setListener(new SendArmingCommandForPartitionsRequestListener(sendNewArmingStateRequest, getApplicationInstance(), partitions, desiredState, "Dashboard"));

                // The request is queued first, then the progress indicator is shown and the
                // overlay closed.
                queueRequest(sendNewArmingStateRequest);

                showProgressIndicator(false);

                hideOverlay();

                // Reports the command with the same expected state, options and source label that
                // the listener received.
                ArmingUtils.flurrySendArmingCommand(desiredState, options, "Dashboard");
                // Speaks only when accessibility is enabled.
                speakArmingCommand(desiredState);
            }
        }
    }
}
