/*
 * Shows garage doors as a dashboard card with one swipeable pager page per door. The cached door
 * list response drives the card: shouldRefreshCard compares it with the last one seen, and
 * doRefreshCard rebuilds presentables from it. The pager is then either rebuilt or refreshed in
 * place. Door list updates and polling starts also trigger a refresh. Tapping an enabled page
 * opens an overlay with open and close buttons, and a button press queues an open/close request
 * for that single door.
 */
package com.lorvirio.alarmmobile.android.feature.garage.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.businessobject.PresentableParams;
import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.common.view.BaseCardPagerAdapter;
import com.lorvirio.alarmmobile.android.feature.common.view.CardPagerPage;
import com.lorvirio.alarmmobile.android.feature.dashboard.ui.presentable.GaragePresentable;
import com.lorvirio.alarmmobile.android.feature.garage.ui.view.CardGarageDoorOverlayAdapter;
import com.lorvirio.alarmmobile.android.feature.garage.webservice.listener.OpenCloseGarageDoorsRequestListener;
import com.lorvirio.alarmmobile.android.feature.garage.webservice.request.GarageDoorsListRequest;
import com.lorvirio.alarmmobile.android.feature.garage.webservice.request.OpenCloseGarageDoorsRequest;
import com.lorvirio.alarmmobile.android.feature.garage.webservice.response.GetGarageDoorsListResponse;
import com.lorvirio.alarmmobile.android.fragment.AlarmCardFragment;
import com.lorvirio.alarmmobile.android.fragment.AlarmFragment;
import com.lorvirio.alarmmobile.android.fragment.DashboardCard;
import com.lorvirio.alarmmobile.android.listener.CardClickListener;
import com.lorvirio.alarmmobile.android.util.ADCAnalyticsUtilsActions;
import com.lorvirio.alarmmobile.android.util.AccessibilityExtensionsKt;
import com.lorvirio.alarmmobile.android.util.ItemResourceUtils;
import com.lorvirio.alarmmobile.android.util.factory.PresentableFactoryUtils;
import com.lorvirio.alarmmobile.android.view.DevicePresentableStateAdapter;
import com.lorvirio.alarmmobile.android.view.SimpleDeviceView;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class CardGarageDoorsFragment extends AlarmCardFragment {

    /**
     * Working list backing the pager adapter; it is cleared and refilled in place, so an existing
     * adapter built from it sees the new items without being recreated.
     */
    private ArrayList<GaragePresentable> mGarageDoorItems;
    /**
     * Last cached door list response the card has seen, used to detect changes between refreshes;
     * it is reset to null in init so the first cached response always counts as new.
     */
    private GetGarageDoorsListResponse mLastResponse;

    @Override
    protected DashboardCard generateDashboardCard() {
        return new GarageDoorsDashboardCard();
    }

    @Override
    protected void init(View view) {
        mViewPagerPage = (ViewPager) view.findViewById(R.id.card_garage_doors_pager);
        mPageIconLayout = (LinearLayout) view.findViewById(R.id.card_garage_doors_page_indicator_layout);
        mGarageDoorItems = new ArrayList<>();
        mLastResponse = null;
    }

    @Override
    protected void setHeaderTalkBackActionDescription(View headerView) {
        AccessibilityExtensionsKt.setTalkBackActionDescription(
                headerView, 
                getString(getCardTitleResource()), 
                getString(R.string.accessibility_open_garage_door_options));
    }

    @Override
    protected void onViewPagerSelected(View selectedPageView) {
        // Moves accessibility focus onto the newly selected page so screen-reader users hear which
        // door is now shown.
        selectedPageView.performAccessibilityAction(AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS, null);
    }

    @Override
    protected boolean shouldRefreshCard(){
        // Returns false when nothing is cached yet, true the first time a response appears, and
        // afterwards true only if the new response is not equal to the previous one. The stored
        // response is replaced on every non-null check, so a second check with the same response
        // returns false.
        GetGarageDoorsListResponse newResponse = getCachedResponse(GetGarageDoorsListResponse.class);
        if (newResponse == null) {
            return false;
        } else if (mLastResponse == null) {
            mLastResponse = newResponse;
            return true;
        }

        boolean isResponseDifferent = !mLastResponse.equals(newResponse);
        mLastResponse = newResponse;
        return isResponseDifferent;
    }

    @Override
    protected void doRefreshCard(){
        if (mLastResponse != null){
            // Both the params and the list creator are given the same write-permission result for
            // garage doors.
            PresentableParams presentableParams = new PresentableParams(hasWritePermission(PermissionEnum.GARAGE_DOORS),
                    ItemResourceUtils.getGarageResources(getContext()));
            List<GaragePresentable> newGarageDoorItems = PresentableFactoryUtils.getGaragePresentableListCreator(getAlarmApplication(), hasWritePermission(PermissionEnum.GARAGE_DOORS))
                    .createPresentableList(mLastResponse.getGarageDoorsList(), presentableParams);

            // Only a change in the number of doors counts as a page-list change. For example,
            // going from 2 to 3 doors rebuilds the pager, while 2 doors with new states keeps the
            // adapter and refreshes its pages.
            boolean pageListChanged = newGarageDoorItems.size() != mGarageDoorItems.size();
            // Refill the same list instance rather than replacing it, since a non-rebuilt adapter
            // holds a reference to it.
            mGarageDoorItems.clear();
            for (GaragePresentable garageDoorPresentable : newGarageDoorItems) {
                mGarageDoorItems.add(garageDoorPresentable);
            }

            if (mGarageDoorItems.size() > 0) {
                if (pageListChanged) {
                    initViewPager(new GarageDoorPagerAdapter(mGarageDoorItems));
                } else {
                    ((GarageDoorPagerAdapter) mViewPagerPage.getAdapter()).refreshPages(getContext(), mGarageDoorItems);
                }
            } else {
                // An empty door list hides the card rather than showing an empty pager.
                toggleCard(false);
            }
        }
    }

    @Override
    public boolean isUpdateRelevant(String requestName) {
        // Both list requests and open/close requests count as relevant, so an open/close result
        // also reaches doHandleUpdate.
        return  GarageDoorsListRequest.class.getCanonicalName().equals(requestName) ||
                OpenCloseGarageDoorsRequest.class.getCanonicalName().equals(requestName);
    }

    @Override
    public void doHandlePollingStarted(Bundle passthroughArgs){
        // Redraws from the stored response when polling starts, without checking whether the cache
        // changed.
        doRefreshCard();
    }

    @Override
    public <T extends BaseResponse> void doHandleUpdate(T response, Bundle passThroughArgs){
        // Only door list responses trigger a redraw; open/close responses pass the relevance check
        // but are ignored here.
        if (response instanceof GetGarageDoorsListResponse){
            doRefreshCard();
        }
    }

    @Override
    protected AlarmFragment getFragmentToLaunch(){
        return new GarageDoorsFragmentV2();
    }

    @Override
    public Set<Integer> getPollingIds() {
        return getApplicationInstance().getUberPollingManager().getPollingGarageDoorIds();
    }

    @Override
    public boolean canRefresh() {
        return true;
    }

    @Override
    protected int getContentLayoutResource() {
        return R.layout.card_garage_doors_fragment;
    }

    @Override
    protected boolean usesCardOverlay() {
        return true;
    }

    /**
     * Builds one GarageDoorPagerPage per presentable; the base adapter handles paging and
     * refreshing.
     */
    private class GarageDoorPagerAdapter extends BaseCardPagerAdapter<GarageDoorPagerPage, GaragePresentable> {

        GarageDoorPagerAdapter(List<GaragePresentable> items) {
            super(items);
        }

        @Override
        public GarageDoorPagerPage getPageForItem(Context context, GaragePresentable item) {
            return new GarageDoorPagerPage(item);
        }

    }

    /**
     * One pager page per door. It owns the door's view and state adapter, opens the command
     * overlay when tapped, and sends the chosen command.
     */
    private class GarageDoorPagerPage implements CardPagerPage<GaragePresentable>, CardClickListener<Integer>, CardGarageDoorOverlayAdapter.GarageDoorOverlayClickListener {

        private SimpleDeviceView mView;
        private DevicePresentableStateAdapter<SimpleDeviceView, GaragePresentable, Integer> mGarageDoorStateAdapter;
        private CardGarageDoorOverlayAdapter mGarageDoorOverlayAdapter;

        GarageDoorPagerPage(GaragePresentable garagePresentable) {
            mView = new SimpleDeviceView(getContext(), SimpleDeviceView.ViewStyle.CARD);
            mGarageDoorStateAdapter = new DevicePresentableStateAdapter<>(mView, garagePresentable);
            // The click listener is attached only when the state adapter reports the door as
            // enabled, so a disabled door's page never opens the overlay.
            if (mGarageDoorStateAdapter.isEnabled()) {
                mGarageDoorStateAdapter.setCardClickListener(this);
            }
            mGarageDoorStateAdapter.updateView();
        }

        @Override
        public View getPage() {
            return mView;
        }

        @Override
        public void refresh() {
            mGarageDoorStateAdapter.updateView();
        }

        @Override
        public void refresh(GaragePresentable compatiblePresentable) {
            // Swaps in the new presentable for this door and redraws, keeping the existing view.
            mGarageDoorStateAdapter.setItemAndUpdate(compatiblePresentable);
        }

        @Override
        public void cardClicked(Integer deviceStatus) {
            // The overlay takes name, status and id from the state adapter at click time, not from
            // the clicked status argument. A new overlay adapter is built on every tap.
            mGarageDoorOverlayAdapter = new CardGarageDoorOverlayAdapter(mCardOverlay,
                    getContext(),
                    mGarageDoorStateAdapter.getDeviceName(),
                    mGarageDoorStateAdapter.getDeviceStatus(),
                    mGarageDoorStateAdapter.getDeviceId());
            mGarageDoorOverlayAdapter.setGarageDoorOverlayClickListener(this);
            mGarageDoorOverlayAdapter.update();
            showOverlay();
        }

        @Override
        public void onOverlayTitleClick() {
            hideOverlay();
        }

        @Override
        public void onOverlayGarageDoorButtonClick(int deviceId, int desiredState, CharSequence deviceNickname) {
            // The analytics label is "Close" only for state 2; every other state is logged as
            // "Open".
            ADCAnalyticsUtilsActions.feature("Garage Doors", "Dashboard", desiredState == 2 ? "Close" : "Open");
            ArrayList<Integer> deviceIds = new ArrayList<>();
            deviceIds.add(deviceId);
            // The request carries a one-element id list, so only the door on this page is
            // commanded.
            OpenCloseGarageDoorsRequest openCloseRequest = new OpenCloseGarageDoorsRequest(getSelectedCustomerId(), deviceIds, desiredState, true);
            // The listener gets the same id list and desired state as the request, tagged with
            // "Dashboard" as its source.
            openCloseRequest.setListener(new OpenCloseGarageDoorsRequestListener(openCloseRequest, getApplicationInstance(), deviceIds, desiredState, "Dashboard"));
            getApplicationInstance().getRequestProcessor().queueRequest(openCloseRequest);
            // Announces a spoken confirmation with the door's nickname, using the open or close
            // message depending on the desired state.
            speakOpenClose(desiredState,
                    String.format(getString(R.string.garage_doors_open_command_sent_for), deviceNickname),
                    String.format(getString(R.string.garage_doors_close_command_sent_for), deviceNickname));
            // The progress indicator is turned off and the overlay closed right after queuing,
            // without waiting for the request result.
            showProgressIndicator(false);
            hideOverlay();
        }
    }
}
