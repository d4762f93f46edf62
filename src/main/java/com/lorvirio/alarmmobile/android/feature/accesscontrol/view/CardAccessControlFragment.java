/*
 * Shows the user's access-control readers as a swipeable dashboard card, one page per reader, and
 * lets a page open an overlay to buzz open, lock or unlock that reader. The cached
 * GetReadersListResponse drives everything. shouldRefreshCard compares it with the last one seen,
 * and doRefreshCard turns it into ReaderPresentable items. When the reader count changes the pager
 * adapter is rebuilt; otherwise the pages are refreshed in place. Each ReaderPagerPage owns one
 * SimpleDeviceView and serves as both card click listener and overlay listener. It forwards button
 * presses to sendBuzzOpen or sendOpenClose, which queue requests on the application's request
 * processor.
 */
package com.lorvirio.alarmmobile.android.feature.accesscontrol.view;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.accesscontrol.adapters.CardReaderOverlayAdapter;
import com.lorvirio.alarmmobile.android.feature.accesscontrol.util.AccessControlUtils;
import com.lorvirio.alarmmobile.android.feature.accesscontrol.webservice.listener.BuzzOpenRequestListener;
import com.lorvirio.alarmmobile.android.feature.accesscontrol.webservice.listener.OpenCloseReaderRequestListener;
import com.lorvirio.alarmmobile.android.feature.accesscontrol.webservice.request.BuzzOpenReaderRequest;
import com.lorvirio.alarmmobile.android.feature.accesscontrol.webservice.request.ReadersListRequest;
import com.lorvirio.alarmmobile.android.feature.accesscontrol.webservice.response.GetReadersListResponse;
import com.lorvirio.alarmmobile.android.feature.dashboard.ui.presentable.ReaderPresentable;
import com.lorvirio.alarmmobile.android.fragment.AlarmCardFragment;
import com.lorvirio.alarmmobile.android.fragment.AlarmFragment;
import com.lorvirio.alarmmobile.android.fragment.DashboardCard;
import com.lorvirio.alarmmobile.android.listener.CardClickListener;
import com.lorvirio.alarmmobile.android.util.ADCAnalyticsUtilsActions;
import com.lorvirio.alarmmobile.android.util.factory.PresentableFactoryUtils;
import com.lorvirio.alarmmobile.android.view.DevicePresentableStateAdapter;
import com.lorvirio.alarmmobile.android.view.SimpleDeviceView;
import com.lorvirio.alarmmobile.android.webservice.request.OpenCloseReaderRequest;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;

import java.util.ArrayList;
import java.util.Set;

public class CardAccessControlFragment extends AlarmCardFragment {

    /**
     * Last cached readers list seen by shouldRefreshCard, used to detect changes; init resets it
     * to null so the first check afterwards reports a refresh whenever a list is cached.
     */
    private GetReadersListResponse mLastResponse;

    @Override
    protected int getContentLayoutResource() {
        return R.layout.card_device_container_fragment;
    }

    @Override
    protected DashboardCard generateDashboardCard() {
        return new AccessControlDashboardCard();
    }

    /**
     * Reader items currently shown, in page order; doRefreshCard replaces its contents, and its
     * previous size decides whether the pager adapter is rebuilt.
     */
    private ArrayList<ReaderPresentable> mReaderItems;

    @Override
    protected boolean usesCardOverlay() {
        return true;
    }

    @Override
    protected void init(View v) {
        mReaderItems = new ArrayList<>();

        // The view that holds all of our page indicators.
        mPageIconLayout = (LinearLayout) v.findViewById(R.id.device_item_indicator_layout);

        // The view that will display the device view of the reader state.
        mViewPagerPage = (ViewPager) v.findViewById(R.id.device_item_pager);

        mLastResponse = null;
    }

    @Override
    protected boolean shouldRefreshCard() {
        GetReadersListResponse response = getCachedResponse(GetReadersListResponse.class);
        // With nothing cached there is nothing to draw, and mLastResponse is left as it was.
        if (response == null) {
            return false;
        }
        if (mLastResponse == null) {
            mLastResponse = response;
            return true;
        }
        else {

            // Change is detected with equals, and the newest response is stored either way.
            // Example: cached A after A gives false, then a new B gives true, then B again gives
            // false.
            boolean responseChanged = !mLastResponse.equals(response);

            mLastResponse = response;

            return responseChanged ;
        }
    }

    @Override
    protected void doRefreshCard() {
        GetReadersListResponse response = getCachedResponse(GetReadersListResponse.class);
        // Callers reached through shouldRefreshCard guarantee a cached readers list, but the
        // polling and update handlers call this directly, so the list may be absent.
        if (response == null) {
            return;
        }
        // The factory is told whether the user has access-control write permission before it
        // builds presentables from the raw reader items.
        ArrayList<ReaderPresentable> readers = PresentableFactoryUtils.getReaderPresentableListCreator(getAlarmApplication(), hasWritePermission(PermissionEnum.ACCESS_CONTROL)).createPresentableList(response.getReaderItems());

        if (null != readers) {
            // A different reader count means the existing pages no longer line up one-to-one with
            // the items, so a new adapter is built; equal counts keep the pages and update them by
            // index. Example: 3 readers then 3 refreshes in place, while 3 then 4 rebuilds.
            boolean needPagerAdapterRefresh = false;
            if (readers.size() != mReaderItems.size()) {
                needPagerAdapterRefresh = true;
            }
            mReaderItems.clear();
            mReaderItems.addAll(readers);

            //refresh the readers
            if (mReaderItems.size() > 0) {
                if (needPagerAdapterRefresh) {
                    initViewPager(new ReaderPagerAdapter(mReaderItems));
                } else {
                    // The cast expects the pager to hold the ReaderPagerAdapter built on an
                    // earlier refresh, whose page count equals the previous size of mReaderItems.
                    ReaderPagerAdapter readerPagerAdapter = (ReaderPagerAdapter) mViewPagerPage.getAdapter();
                    readerPagerAdapter.refreshPages(mReaderItems);
                }
            } else {
                // An empty readers list toggles the card off rather than showing an empty pager.
                toggleCard(false);
            }
        }
    }

    // Page View managers

    // Adapter for the Readers pager.
    private class ReaderPagerAdapter extends PagerAdapter {

        /**
         * Holds one page per reader, all created in the constructor; pages are never added or
         * removed later, so a count change needs a new adapter.
         */
        private ArrayList<ReaderPagerPage> pages = new ArrayList<ReaderPagerPage>();

        public ReaderPagerAdapter(ArrayList<ReaderPresentable> readers) {
            for (ReaderPresentable reader : readers) {
                pages.add(new ReaderPagerPage(reader));
            }
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes ViewPager treat every item as changed on a data-set
            // change, so all pages are destroyed and instantiated again.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The key object for each position is the ReaderPagerPage itself, so a view matches
            // when it is that page's SimpleDeviceView.
            return view == ((ReaderPagerPage) object).getPage();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ReaderPagerPage page = pages.get(position);
            // The page's view is kept in the pages list and reused each time its position is
            // instantiated, rather than rebuilt.
            container.addView(page.getPage(), 0);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(((ReaderPagerPage) object).getPage());
        }

        public void refreshPages(ArrayList<ReaderPresentable> readers) {
            // Loops over the page count and indexes readers with it, so readers must be at least
            // as long as pages; doRefreshCard calls this only when the counts are equal.
            for (int i = 0; i < pages.size(); i++) {
                ReaderPagerPage page = pages.get(i);
                ReaderPresentable reader = readers.get(i);
                page.refresh(reader);
            }
        }
    }

    // Pages that will be viewed in the device page view pager.
    private class ReaderPagerPage implements CardClickListener<Integer>, CardReaderOverlayAdapter.ReaderOverlayClickListener {

        private SimpleDeviceView mView;
        private DevicePresentableStateAdapter<SimpleDeviceView, ReaderPresentable, Integer> mReaderStateAdapter;

        public ReaderPagerPage(ReaderPresentable reader) {
            this.mView = new SimpleDeviceView(getContext(), SimpleDeviceView.ViewStyle.CARD);
            mReaderStateAdapter = new DevicePresentableStateAdapter<>(mView, reader);
            // Clicks are wired only for enabled presentables, so disabled readers are drawn but
            // never reach cardClicked.
            if (mReaderStateAdapter.isEnabled()) {
                mReaderStateAdapter.setCardClickListener(this);
            }
            mReaderStateAdapter.updateView();
        }

        public View getPage() {
            return mView;
        }

        public void refresh(ReaderPresentable presentable) {
            // Swaps in the new presentable and redraws the same view.
            mReaderStateAdapter.setItemAndUpdate(presentable);
        }

        private boolean hasPermissionsToClickCard(int readerStatus) {

            switch (readerStatus){
                // Reader status 2 needs access control write permission and doors read permission.
                // Reader status 3 needs write permission on both. Any other status is ignored.
                case 2:
                    return hasWritePermission(PermissionEnum.ACCESS_CONTROL) && hasReadPermission(PermissionEnum.ACCESS_CONTROL_DOORS);
                case 3:
                    return hasWritePermission(PermissionEnum.ACCESS_CONTROL) && hasWritePermission(PermissionEnum.ACCESS_CONTROL_DOORS);
            }
            return false;
        }

        @Override
        public void cardClicked(Integer readerStatus) {

            // Statuses other than 2 and 3 fail the permission check, so those clicks are ignored.
            if (!hasPermissionsToClickCard(readerStatus)) {
                return;
            }
            // While AccessControlUtils.isPollingForBuzzOpen reports true for this reader's id,
            // clicks are ignored.
            if (AccessControlUtils.isPollingForBuzzOpen(getApplicationInstance().getUberPollingManager(), mReaderStateAdapter.getDeviceId())) {
                return;
            }

            // A new overlay adapter is built on every click from the reader's current name, status
            // and id, and this page is registered as its listener before the overlay is shown.
            CardReaderOverlayAdapter adapter = new CardReaderOverlayAdapter(mCardOverlay, getContext(), mReaderStateAdapter.getDeviceName(), mReaderStateAdapter.getDeviceStatus(), mReaderStateAdapter.getDeviceId());
            adapter.setReaderOverlayClickListener(this);
            adapter.update();

            showOverlay();
        }

        @Override
        public void onOverlayTitleClick() {
            hideOverlay();
        }

        @Override
        public void onReaderOverlayButtonClick(int id, int desiredState, CharSequence name, boolean isBuzzOpen) {
            // When the overlay reports buzz open, desiredState is not used; otherwise it is sent
            // as an open/close command for this reader.
            if(isBuzzOpen) {
                sendBuzzOpen(id, name);
            }
            else {
                sendOpenClose(id, name, desiredState);
            }

            // The progress indicator and overlay hiding run after either request has been queued.
            showProgressIndicator(false);
            hideOverlay();
        }
    }

    private void sendBuzzOpen(int id, CharSequence name) {
        // Buzzes a single reader id, tagged with the "Dashboard" source; the spoken text formats
        // the reader name into the string.
        BuzzOpenReaderRequest tokenRequest = new BuzzOpenReaderRequest(getSelectedCustomerId(),
                id);

        tokenRequest.setListener(new BuzzOpenRequestListener(tokenRequest, getApplicationInstance(), id, "Dashboard"));

        getApplicationInstance().getRequestProcessor().queueRequest(tokenRequest);

        ADCAnalyticsUtilsActions.feature("Access Control", "Dashboard", "Buzz Open");
        speak(String.format(getString(R.string.reader_buzz_open_command_sent), name));
    }

    private void sendOpenClose(int id, CharSequence name, int desiredState) {
        // Wraps the single id in a list because the open/close request and its listener take a
        // list of reader ids.
        ArrayList<Integer> readerIdsToControl = new ArrayList<>();
        readerIdsToControl.add(id);

        OpenCloseReaderRequest tokenRequest = new OpenCloseReaderRequest(getSelectedCustomerId(),
                readerIdsToControl,
                desiredState,
                true);

        tokenRequest.setListener(new OpenCloseReaderRequestListener(tokenRequest, getApplicationInstance(), readerIdsToControl, desiredState, "Dashboard"));

        getApplicationInstance().getRequestProcessor().queueRequest(tokenRequest);

        // Same mapping as the feature screen: state 2 is logged as a lock and anything else as an
        // unlock.
        String analyticsLabel = desiredState == 2 ? "AC Lock" : "AC Unlock";
        ADCAnalyticsUtilsActions.feature("Access Control", "Dashboard", analyticsLabel);

        speakOpenClose(
                desiredState,
                String.format(getString(R.string.reader_unlock_command_sent), name),
                String.format(getString(R.string.reader_lock_command_sent), name));
    }

    @Override
    public boolean canRefresh() {
        return true;
    }

    @Override
    public Set<Integer> getPollingIds() {
        return AccessControlUtils.getPollingIds(getAlarmApplication().getUberPollingManager());
    }

    @Override
    public void doHandlePollingStarted(Bundle bundle) {
        // Redraws as soon as polling starts; doRefreshCard returns early if no readers list is
        // cached yet.
        doRefreshCard();
    }

    @Override
    public <T extends BaseResponse> void doHandleUpdate(T response, Bundle bundle) {
        // Responses of any other type cause no redraw.
        if(response instanceof GetReadersListResponse){
            doRefreshCard();
        }
    }

    @Override
    public boolean isUpdateRelevant(String requestClassName) {
        return ReadersListRequest.class.getCanonicalName().equals(requestClassName) ||
                OpenCloseReaderRequest.class.getCanonicalName().equals(requestClassName) ||
                BuzzOpenReaderRequest.class.getCanonicalName().equals(requestClassName);
    }

    @Override
    protected AlarmFragment getFragmentToLaunch() {
        // The screen this card launches is a new AccessControlFragmentV2 each time.
        return new AccessControlFragmentV2();
    }
}
