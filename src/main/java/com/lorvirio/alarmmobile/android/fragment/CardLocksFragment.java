/*
 * Shows each lock as a page in a view pager on a dashboard card and sends lock or unlock commands
 * from an overlay. shouldRefreshCard keeps the cached locks list response in mLastResponse when it
 * is new or changed. doRefreshCard turns that response into LockPresentable items and either
 * rebuilds the pager or refreshes its pages in place. Tapping an enabled page builds an overlay
 * from the page's state adapter, and the overlay's button queues a LockUnlockLocksRequest. A lock
 * or unlock response that carries an error message is shown as a dialog in doHandleUpdate.
 */
package com.lorvirio.alarmmobile.android.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.lorvirio.alarmmobile.android.businessobject.PresentableParams;
import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.common.view.BaseCardPagerAdapter;
import com.lorvirio.alarmmobile.android.feature.common.view.CardPagerPage;
import com.lorvirio.alarmmobile.android.feature.dashboard.ui.presentable.LockPresentable;
import com.lorvirio.alarmmobile.android.feature.locks.permission.LocksInAppWritePermissionsChecker;
import com.lorvirio.alarmmobile.android.feature.locks.ui.fragment.LocksFragmentV2;
import com.lorvirio.alarmmobile.android.feature.locks.webservice.listener.LockUnlockLocksRequestListener;
import com.lorvirio.alarmmobile.android.feature.locks.webservice.request.LockUnlockLocksRequest;
import com.lorvirio.alarmmobile.android.feature.locks.webservice.request.LocksListRequest;
import com.lorvirio.alarmmobile.android.feature.locks.webservice.response.LockUnlockLocksResponse;
import com.lorvirio.alarmmobile.android.listener.CardClickListener;
import com.lorvirio.alarmmobile.android.util.ADCAnalyticsUtilsActions;
import com.lorvirio.alarmmobile.android.util.AccessibilityExtensionsKt;
import com.lorvirio.alarmmobile.android.util.DialogFactory;
import com.lorvirio.alarmmobile.android.util.ItemResourceUtils;
import com.lorvirio.alarmmobile.android.util.factory.PresentableFactoryUtils;
import com.lorvirio.alarmmobile.android.view.CardLockOverlayAdapter;
import com.lorvirio.alarmmobile.android.view.DevicePresentableStateAdapter;
import com.lorvirio.alarmmobile.android.view.SimpleDeviceView;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.android.webservice.response.GetLocksListResponse;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class CardLocksFragment extends AlarmCardFragment {
    /**
     * Presentables currently shown by the pager; cleared and refilled in place on each refresh,
     * and this same list is handed to LockPagerAdapter and refreshPages.
     */
    private ArrayList<LockPresentable> mLockItems;
    /**
     * Last cached locks list response seen by shouldRefreshCard; doRefreshCard builds pages only
     * from this field.
     */
    private GetLocksListResponse mLastResponse;

    @Override
    protected int getContentLayoutResource() {
        return R.layout.card_locks_fragment;
    }

    @Override
    protected void init(View mContainer) {
        // Fills the pager and page indicator fields inherited from the base class, which
        // doRefreshCard later uses through initViewPager and getAdapter.
        mViewPagerPage = (ViewPager) mContainer.findViewById(R.id.card_locks_pager);
        mPageIconLayout = (LinearLayout) mContainer.findViewById(R.id.card_locks_page_indicator_layout);
        mLockItems = new ArrayList<>();
        mLastResponse = null;
    }

    @Override
    protected void setHeaderTalkBackActionDescription(View header) {
        String cardTitle = getString(getCardTitleResource());
        // TalkBack reads the card title together with the accessibility_open_lock_options text as
        // the header's action description.
        AccessibilityExtensionsKt.setTalkBackActionDescription(
                header,
                cardTitle,
                getString(R.string.accessibility_open_lock_options)
        );
    }

    @Override
    protected void onViewPagerSelected(final View view) {
        // Make sure talkback user knows that they can tap on the page that is now shown
        view.performAccessibilityAction(AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS, null);
    }

    @Override
    protected DashboardCard generateDashboardCard() {
        return new LocksDashboardCard();
    }

    @Override
    protected boolean shouldRefreshCard() {
        GetLocksListResponse newResponse = this.getCachedResponse(GetLocksListResponse.class);

        if (newResponse == null) {
            return false;
        } else if (mLastResponse == null) {
            mLastResponse = newResponse;
            return true;
        } else {
            // Relies on the response's equals; the field is replaced either way, so the next check
            // compares against the newest response.
            boolean foundDifference = !mLastResponse.equals(newResponse);
            mLastResponse = newResponse;
            return foundDifference;
        }
    }

    @Override
    protected void doRefreshCard() {
        if (mLastResponse != null) {
            // The write permission result picks the presentable creator and also goes into the
            // params, so the same response can yield different presentables depending on access.
            boolean isUberQuerySuccessful = hasSufficientPermissions(new LocksInAppWritePermissionsChecker());
            PresentableParams params = new PresentableParams(isUberQuerySuccessful, ItemResourceUtils.getLockResources(getContext()));
            ArrayList<LockPresentable> newPresentables = PresentableFactoryUtils.getLockPresentableListCreator(getAlarmApplication(), isUberQuerySuccessful)
                    .createPresentableList(mLastResponse.getLocksList(), params);

            // Compared before the list is cleared. A change in count rebuilds the adapter, while
            // the same count refreshes existing pages in place: going from 2 to 3 locks builds a
            // new LockPagerAdapter, while 3 to 3 only updates the three pages. Because init starts
            // with an empty list, the first non-empty refresh always counts as a size change, so
            // the adapter exists before it is cast on the same-size path.
            boolean sizeChanged = newPresentables.size() != mLockItems.size();
            mLockItems.clear();
            for (LockPresentable newPresentable : newPresentables) {
                mLockItems.add(newPresentable);
            }
            if (mLockItems.size() > 0) {
                if (sizeChanged) {
                    initViewPager(new LockPagerAdapter(mLockItems));
                } else {
                    ((LockPagerAdapter) mViewPagerPage.getAdapter()).refreshPages(getContext(), mLockItems);
                }
            } else {
                // No locks to show hides the card.
                toggleCard(false);
            }
        }
    }

    @Override
    public boolean isUpdateRelevant(String requestName) {
        return LocksListRequest.class.getCanonicalName().equals(requestName)
                || LockUnlockLocksRequest.class.getCanonicalName().equals(requestName);
    }

    @Override
    public void doHandlePollingStarted(Bundle savedInstanceState) {
        // Repaints from mLastResponse as it stands when polling starts.
        doRefreshCard();
    }

    @Override
    public <T extends BaseResponse> void doHandleUpdate(T request, Bundle pollingContextBundle) {
        // A locks list response only triggers a repaint from mLastResponse. A lock or unlock
        // response shows a dialog when its error message is non-empty and is otherwise ignored
        // here.
        if (request instanceof GetLocksListResponse) {
            doRefreshCard();
        } else if (request instanceof LockUnlockLocksResponse) {
            LockUnlockLocksResponse response = (LockUnlockLocksResponse) request;
            String errorMessage = response.getErrorMessage();
            if (!BaseStringUtils.isNullOrEmpty(errorMessage)) {
                showFragmentDialog(DialogFactory.buildLockNotSecurelyEnrolled(this, errorMessage, 123));
            }
        }
    }

    @Override
    protected AlarmFragment getFragmentToLaunch() {
        return new LocksFragmentV2();
    }

    @Override
    public Set<Integer> getPollingIds() {
        // Lock ids come from the application's polling manager, not from this card's response.
        return getApplicationInstance().getUberPollingManager().getPollingLockIds();
    }

    @Override
    public boolean canRefresh() {
        return true;
    }

    @Override
    protected boolean usesCardOverlay() {
        return true;
    }

    /**
     * Builds one LockPagerPage per presentable through BaseCardPagerAdapter.
     */
    private class LockPagerAdapter extends BaseCardPagerAdapter<LockPagerPage, LockPresentable> {

        LockPagerAdapter(List<LockPresentable> pages) {
            super(pages);
        }

        @Override
        public LockPagerPage getPageForItem(Context context, LockPresentable item) {
            return new LockPagerPage(item);
        }
    }

    /**
     * One pager page: a card-style SimpleDeviceView driven by a state adapter. Clicking it opens
     * the lock overlay, and the overlay's button sends the lock or unlock request.
     */
    private class LockPagerPage implements CardPagerPage<LockPresentable>,
            CardClickListener<Integer>, CardLockOverlayAdapter.LockOverlayClickListener {

        private SimpleDeviceView mView;
        private LockPresentableStateAdapter mLockStateAdapter;
        private CardLockOverlayAdapter mLockOverlayAdapter;

        LockPagerPage(LockPresentable presentable) {
            mView = new SimpleDeviceView(getContext(), SimpleDeviceView.ViewStyle.CARD);
            mLockStateAdapter = new LockPresentableStateAdapter(mView, presentable);
            // Only enabled devices get the click listener, so tapping a disabled lock's page opens
            // no overlay.
            if (mLockStateAdapter.isEnabled()) {
                mLockStateAdapter.setCardClickListener(this);
            }
            mLockStateAdapter.updateView();
        }

        @Override
        public View getPage() {
            return mView;
        }

        @Override
        public void refresh() {
            mLockStateAdapter.updateView();
        }

        @Override
        public void refresh(LockPresentable presentable) {
            // Swaps in the new presentable and redraws, keeping the same view.
            mLockStateAdapter.setItemAndUpdate(presentable);
        }

        @Override
        public void cardClicked(Integer deviceStatus) {
            // The click's status argument is ignored; the overlay reads name, status, id,
            // malfunction and unlatch state from the state adapter at click time.
            showOverlayOnClick();
        }

        private void showOverlayOnClick() {
            // A new overlay adapter is built on each click over the shared mCardOverlay, so it
            // reflects the presentable the page holds at that moment.
            mLockOverlayAdapter = new CardLockOverlayAdapter(mCardOverlay,
                    getContext(),
                    mLockStateAdapter.getDeviceName(),
                    mLockStateAdapter.getDeviceStatus(),
                    mLockStateAdapter.getDeviceId(),
                    mLockStateAdapter.isDeviceInMalfunction(),
                    mLockStateAdapter.canBeUnlatched()
            );
            mLockOverlayAdapter.setLockOverlayClickListener(this);
            mLockOverlayAdapter.update();
            showOverlay();
        }

        @Override
        public void onOverlayTitleClick() {
            hideOverlay();
        }

        @Override
        public void onOverlayLockButtonClick(int deviceId, int status, CharSequence deviceName) {
            // The analytics label is Lock when status is 2 and Unlock otherwise.
            ADCAnalyticsUtilsActions.feature(
                    "Locks",
                    "Dashboard",
                    (status == 2) ? "Lock" : "Unlock"
            );

            // single id
            ArrayList<Integer> deviceIds = new ArrayList<>();
            deviceIds.add(deviceId);
            // The request takes a list even for one device, so the single id is wrapped; the
            // listener gets the same ids and status, plus the Dashboard location.
            LockUnlockLocksRequest request = new LockUnlockLocksRequest(
                    getSelectedCustomerId(),
                    deviceIds,
                    status,
                    true);
            request.setListener(new LockUnlockLocksRequestListener(request,
                    getApplicationInstance(),
                    deviceIds,
                    status,
                    "Dashboard"));
            getApplicationInstance().getRequestProcessor().queueRequest(request);

            // speakOpenClose receives the status with both confirmation texts, unlock first and
            // lock second, each formatted with the device name.
            speakOpenClose(status, String.format(getString(R.string.locks_unlock_command_sent_for), deviceName),
                    String.format(getString(R.string.locks_lock_command_sent_for), deviceName));

            // The progress indicator is turned off and the overlay closed right after queueing,
            // without waiting for the request's result.
            showProgressIndicator(false);

            hideOverlay();
        }
    }

    /**
     * Keeps the unlatch flag from the presentable given at construction; setItemAndUpdate replaces
     * it with the new presentable's flag.
     */
    private class LockPresentableStateAdapter extends DevicePresentableStateAdapter<SimpleDeviceView, LockPresentable, Integer> {
        private boolean mmCanBeUnlatched;

        LockPresentableStateAdapter(SimpleDeviceView mView, LockPresentable presentable) {
            super(mView, presentable);
            // Captured here because canBeUnlatched is read when the overlay is opened.
            mmCanBeUnlatched = presentable.canBeUnlatched();
        }

        public boolean canBeUnlatched() {
            return mmCanBeUnlatched;
        }

        @Override
        public void setItemAndUpdate(LockPresentable presentable) {
            super.setItemAndUpdate(presentable);
            mmCanBeUnlatched = mPresentable.canBeUnlatched();
        }
    }
}
