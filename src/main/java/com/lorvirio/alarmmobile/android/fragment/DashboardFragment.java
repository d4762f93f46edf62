/*
 * Builds the home dashboard out of card fragments. onCreate keeps the cards from
 * DashboardFragmentUtils that pass their permission and visibility checks, plus a cancel/verify
 * alarm card. onCreateView inflates the layout and, when the activity reports a return to the
 * dashboard, adds each card's view to a vertical layout, then restores the saved scroll fraction
 * after the first layout. onStart hands any web view result to its target card and calls
 * doRefresh. doRefresh reorders the movable cards once per start from the cached card settings,
 * refreshes each card fragment and, if no request has been made, asks the activity for one; a new
 * GetDashboardResponse in doHandleUpdate runs doRefresh again. The fragment also feeds the action
 * bar system spinner and switches systems on selection.
 */
package com.lorvirio.alarmmobile.android.fragment;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentTransaction;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lorvirio.alarmmobile.android.activity.MainActivity;
import com.lorvirio.alarmmobile.android.businessobject.PermissionsManager;
import com.lorvirio.alarmmobile.android.businessobject.WebViewAppCodeEnum;
import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.cancelverifyalarm.CardCancelVerifyAlarm;
import com.lorvirio.alarmmobile.android.feature.cancelverifyalarm.CardCancelVerifyAlarmContent;
import com.lorvirio.alarmmobile.android.feature.dashboard.util.DashboardViewUtils;
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.MultiSystemAccessManager;
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.SwitchingSystemFrom;
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.SystemInfo;
import com.lorvirio.alarmmobile.android.presenter.AlarmCard;
import com.lorvirio.alarmmobile.android.util.ADCAnalyticsUtilsActions;
import com.lorvirio.alarmmobile.android.util.BundleUtils;
import com.lorvirio.alarmmobile.android.util.CollectionUtils;
import com.lorvirio.alarmmobile.android.util.DashboardFragmentUtils;
import com.lorvirio.alarmmobile.android.view.DashboardScrollView;
import com.lorvirio.alarmmobile.android.view.ScrollViewListener;
import com.lorvirio.alarmmobile.android.webservice.request.DashboardRequest;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.android.webservice.response.DashboardCardListItem;
import com.lorvirio.alarmmobile.android.webservice.response.GetDashboardCardSettingsResponse;
import com.lorvirio.alarmmobile.android.webservice.response.GetDashboardResponse;
import com.lorvirio.alarmmobile.core.util.BaseLogger;

import java.util.ArrayList;
import java.util.List;

public class DashboardFragment extends AlarmFragment implements
        ScrollViewListener {

    /**
     * Argument key for the request-made flag; onStop writes it back so a recreated fragment knows
     * whether the dashboard request was already issued.
     */
    private static final String EXTRA_REQUEST_MADE = "EXTRA_REQUEST_MADE";

    /**
     * Guards putCardsInOrder so the card settings order is applied at most once between onStart
     * calls; onStart and addCardsToDashboardIfShould reset it.
     */
    private boolean mCardsReordered;

    private LinearLayout mDashboardView;
    private LinearLayout mDashboardLinearLayout;
    private DashboardScrollView mScrollView;
    /**
     * Height of the scroll view's content, recorded by the global layout listener; cleanUpCards
     * divides the scroll offset by it to store the position as a fraction. It stays 0 until a
     * layout with non-zero content height happens.
     */
    private int mScrollViewHeight = 0;
    /**
     * Set only after the layout listener has restored the scroll position; cleanUpCards saves the
     * position only when this is true, so a view torn down before its first layout leaves the
     * stored position unchanged.
     */
    private boolean mFullyRendered;
    /**
     * When false and the dashboard is showing, doRefresh calls performDashboardRequest(0) and sets
     * this flag. It is cleared in onStop and set again when a GetDashboardResponse arrives.
     */
    private boolean mRequestMade;

    private SwipeRefreshLayout mSwipeRefreshView;

    /**
     * Cards that passed both the permission and the shouldShowCard checks, in the order
     * DashboardFragmentUtils returns them; every later lookup finds each card's fragment in the
     * child fragment manager by its tag.
     */
    private ArrayList<DashboardCard> mDashboardCards;

    /**
     * Number of fixed cards counted while building the layout; putCardsInOrder moves only the
     * child views at or after this index. clearDashboardView resets it to 0.
     */
    private int mIndexOfFirstReorderableCard = 0;

    /**
     * Captured once in onCreate; spinner positions index into this list in onItemSelected, and its
     * size decides whether the spinner and swiping are offered.
     */
    private List<SystemInfo> mSystemsAvailable;
    private MultiSystemAccessManager mMultiSystemAccessManager;
    private CardView mCancelVerifyCardLayout;

    @Deprecated
    private ArrayList<AlarmCard> mAlarmCardList;

    public static DashboardFragment newInstance(boolean requestMade) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(EXTRA_REQUEST_MADE, requestMade);
        DashboardFragment fragment = new DashboardFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    public DashboardFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Relies on the arguments set by newInstance, or rewritten by onStop; the flag defaults to
        // false when absent.
        mRequestMade = getArguments().getBoolean(EXTRA_REQUEST_MADE, false);
        mMultiSystemAccessManager = new MultiSystemAccessManager();
        mSystemsAvailable = mMultiSystemAccessManager.getAvailableSystems();

        addCardsToDashboardIfShould();
    }

    /**
     * Rebuilds both card lists from scratch and clears the application's reorderable card registry
     * first, so addCardIfShould can register each reorderable card again without keeping old
     * entries. All permission checks use the PermissionsManager handed to the lambda; the lambda
     * returns null because it has no result.
     */
    private void addCardsToDashboardIfShould() {
        mCardsReordered = false;
        mDashboardCards = new ArrayList<>();
        mAlarmCardList = new ArrayList<>();

        getAlarmApplication().clearReorderableCards();

        new MultiSystemAccessManager().execWithPermissionsManager( (permissionsManager) -> {
            for (DashboardCard cardTag : DashboardFragmentUtils.getDashboardCards()) {
                addCardIfShould(cardTag, permissionsManager);
            }

            // The cancel/verify card goes into the deprecated AlarmCard list rather than
            // mDashboardCards, so it is not part of the reordering, and refreshDashboardView
            // attaches it to its own CardView instead of the card layout.
            CardCancelVerifyAlarmContent cardCancelVerifyAlarmContent = new CardCancelVerifyAlarmContent(getAlarmApplication(), getMainActivity());
            CardCancelVerifyAlarm cardCancelVerifyAlarm =
                    new CardCancelVerifyAlarm(null, cardCancelVerifyAlarmContent,null);
            addAlarmCardIfYouShould(cardCancelVerifyAlarm, permissionsManager);

            return null;
        });
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The loading bar stays up until doRefresh finds a cached dashboard response.
        showLoadingBar();

        mDashboardView = (LinearLayout) inflater.inflate(R.layout.dashboard_fragment, container,
                false);
        mSwipeRefreshView = mDashboardView.findViewById(R.id.dashboard_swipe_refresh_view);

        mCancelVerifyCardLayout = mDashboardView.findViewById(R.id.cancel_verify_main_layout);
        mScrollView = (DashboardScrollView) mDashboardView.findViewById(R.id.dashboard_scroll_view);
        mDashboardLinearLayout = mDashboardView.findViewById(R.id.dashboard_linear_layout);
        // Kept invisible until doRefresh finds a cached dashboard response, so cards are not shown
        // before there is data and before any reordering.
        mDashboardLinearLayout.setVisibility(View.INVISIBLE);
        mScrollView.setOnScrollViewListener(this);



        refreshDashboardView();

        return mDashboardView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Deprecated
    public void addAlarmCardIfYouShould(AlarmCard alarmCard, PermissionsManager permissionsManager) {
        // Cards without sufficient permissions are never added, so they are never attached,
        // updated or destroyed.
        if (alarmCard.getPermissionsChecker().hasSufficientPermissions(permissionsManager)) {
            this.mAlarmCardList.add(alarmCard);
        }
    }

    /**
     * Emptying the layout and zeroing the fixed-card index must happen together, because
     * putCardsInOrder treats every child from that index on as movable.
     */
    private void clearDashboardView() {
        mDashboardLinearLayout.setVisibility(View.GONE);
        mDashboardLinearLayout.removeAllViews();

        mIndexOfFirstReorderableCard = 0;
    }

    private boolean isReturningToDashboard() {
        return isActiveFragment() && ((MainActivity) getActivity()).isReturningToDashboard();
    }

    /**
     * Each card whose view is added and whose container id is one of the fixed ids raises the
     * fixed-card index; for example, two fixed cards that are both added give an index of 2, so
     * reordering starts at the third child. Nothing is built unless the activity reports a return
     * to the dashboard.
     */
    private void refreshDashboardView() {
        mFullyRendered = false;

        if (isReturningToDashboard()) {
            clearDashboardView();

            for (DashboardCard cardTag : mDashboardCards) {

                if (DashboardViewUtils.addCardToLayoutIfShould(
                        cardTag.provideFragment(),
                        getActivity().getLayoutInflater(),
                        mDashboardLinearLayout,
                        getChildFragmentManager()) && isCardFixedCard(cardTag.getContainerId())) {
                    mIndexOfFirstReorderableCard++;
                }
            }

            for (AlarmCard alarmCard : mAlarmCardList) {
                if (alarmCard instanceof CardCancelVerifyAlarm) {
                    alarmCard.createAndAttachView(getContext(), getActivity().getLayoutInflater(), mCancelVerifyCardLayout);
                    ((CardCancelVerifyAlarmContent) alarmCard.getContent()).setOuterMostParentView(mCancelVerifyCardLayout);
                }
            }

            getMainActivity().collapseSpinnerSwipeView();

            // Waits for a layout with non-zero content height, then scrolls to the saved fraction
            // times that height; for example, 0.25 with 2000 px of content scrolls to y = 500. The
            // listener removes itself so this runs once per build, and the activity check skips
            // the work after detachment.
            mScrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (mScrollView.getChildAt(0).getHeight() > 0 && getActivity() != null) {
                        mScrollViewHeight = mScrollView.getChildAt(0).getMeasuredHeight();
                        int scrollToPosition = (int) (getAlarmApplication().getSessionInfoAdapter().getDashboardPosition() * mScrollViewHeight);

                        mScrollView.scrollTo(0, scrollToPosition);

                        mFullyRendered = true;

                        mScrollView.getViewTreeObserver()
                                .removeGlobalOnLayoutListener(this);
                    }
                }
            });
        }
    }

    @Override
    public void onStart() {
        super.onStart();


        // Clearing the flag lets doRefresh apply the cached card order again on every start.
        mCardsReordered = false;

        // Runs before doRefresh so the target card gets the web view result before it refreshes.
        passWebViewResultsToCards();

        doRefresh();
        getAlarmApplication().getAlarmRingtoneManager().updateRingtoneSettingsOnDashboardStart();
    }

    @Override
    public List<String> getListForSwipeSpinner() {
        return mMultiSystemAccessManager.getAvailableSystemsUnitDescriptions();
    }

    @Override
    public int getSelectedItemInListForSwipeSpinner() {
        return mMultiSystemAccessManager.getSelectedCustomerPosition();
    }

    @Override
    public boolean enabledSwipeForSwipeSpinner() {
        // Swiping between systems is only enabled for up to eight systems.
        return super.enabledSwipeForSwipeSpinner()
                && mSystemsAvailable != null
                && mSystemsAvailable.size() <= 8;
    }

    @Override
    public void onStop() {
        super.onStop();

        // Stores whether this fragment was active when stopped as the flag for the next onCreate.
        // Clearing the field means a restart without recreation makes doRefresh request fresh
        // data.
        getArguments().putBoolean(EXTRA_REQUEST_MADE, isActiveFragment());

        mRequestMade = false;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        if (mScrollView != null) {
            mScrollView.setOnTouchListener(null);
        }

        // Runs before the views are removed, so cleanUpCards can still read the scroll offset from
        // mScrollView.
        cleanUpCards();

        if (mDashboardView != null) {
            mDashboardView.removeAllViews();
        }
        mDashboardView = null;

        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        cleanUpAlarmCards();
    }

    /**
     * Saves the scroll offset as a fraction of the content height; for example, scrollY 500 over a
     * height of 2000 stores 0.25. Card fragments and card views are removed only while the
     * activity is neither finishing nor changing configuration. commitAllowingStateLoss lets the
     * removal go through even after the state has been saved.
     */
    private void cleanUpCards() {
        if (getActivity() != null) {
            if (mFullyRendered) {
                getAlarmApplication().getSessionInfoAdapter().setDashboardPosition(
                        mScrollView == null ? 0 : (float) mScrollView.getScrollY() / mScrollViewHeight);
            }
        }

        if (getActivity() != null &&
                !getActivity().isFinishing() && !getMainActivity().isConfigurationChanging()) {

            if (mDashboardCards != null) {
                for (DashboardCard cardTag : mDashboardCards) {
                    AlarmCardFragment card = (AlarmCardFragment) getChildFragmentManager()
                            .findFragmentByTag(cardTag.getTag());

                    if (card != null) {
                        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
                        ft.remove(card);
                        ft.commitAllowingStateLoss();
                    } else {
                        BaseLogger.w("AlarmCardFragment not found while cleaning up: " + cardTag.getTag());
                    }
                }
            }

            cleanUpAlarmCards();
        }
    }

    /**
     * Can run twice for the same cards, once from cleanUpCards and again from onDestroy, so
     * destroyView gets called on each pass.
     */
    private void cleanUpAlarmCards() {
        if (mAlarmCardList != null) {
            for (AlarmCard alarmCard : mAlarmCardList) {
                alarmCard.destroyView();
            }
        }
    }

    private MainActivity getMainActivity() {
        return (MainActivity) getActivity();
    }

    @Override
    public void onScrollStopped() {
    }

    @Override
    public void onScrollChanged(View scrollView, int scrollX, int scrollY,
                                int oldScrollX, int oldScrollY) {
    }



    @Override
    public boolean supportsSwipe() {
        return true;
    }

    /**
     * A pull-to-refresh asks the activity for a new dashboard request, shows the spinner and tells
     * each card fragment to refresh itself; doRefresh later stops the spinner through
     * clearRefreshing.
     */
    @Override
    public void onRefresh() {
        getMainActivity().performDashboardRequestWithSource(1, 2);
        if (mSwipeRefreshView != null) {
            mSwipeRefreshView.setRefreshing(true);
        }

        for (DashboardCard cardTag : mDashboardCards) {
            AlarmCardFragment card = (AlarmCardFragment) getChildFragmentManager()
                    .findFragmentByTag(cardTag.getTag());

            if (card != null) {
                card.onDashboardRefresh();
            } else {
                BaseLogger.w("AlarmCardFragment not found in onRefresh: " + cardTag.getTag());
            }

        }
    }

    /**
     * Does nothing visible until a cached GetDashboardResponse exists. The cards are reordered
     * before they are refreshed, and the layout is then made visible and the loading bar hidden.
     */
    @Override
    public void doRefresh() {
        GetDashboardResponse dashboardResponse = getCachedResponse(GetDashboardResponse.class);
        if (dashboardResponse != null) {
            GetDashboardCardSettingsResponse cardSettingsResponse = getCachedResponse(GetDashboardCardSettingsResponse.class);

            if (cardSettingsResponse != null && !mCardsReordered) {
                mCardsReordered = true;
                putCardsInOrder(cardSettingsResponse);
            }

            if (isReturningToDashboard()) {
                for (DashboardCard cardTag : mDashboardCards) {
                    AlarmCardFragment card = (AlarmCardFragment) getChildFragmentManager()
                            .findFragmentByTag(cardTag.getTag());

                    if (card != null) {
                        card.doRefresh();
                    } else {
                        BaseLogger.w("Attempting to refresh card failed, fragment not found: " + cardTag.getTag());
                    }
                }

                for (AlarmCard alarmCard : mAlarmCardList) {
                    alarmCard.update();
                }
                // The spinner is stopped only after every card has been refreshed.
                clearRefreshing();
            }

            mDashboardLinearLayout.setVisibility(View.VISIBLE);
            hideLoadingBar();
        }

        // The request is issued at most once until onStop or a new instance clears the flag.
        if (!mRequestMade && isReturningToDashboard()) {
            getMainActivity().performDashboardRequest(0);
            mRequestMade = true;
        }
    }

    @Override
    protected boolean usesLoadingBar() {
        return true;
    }

    @Override
    public SwipeRefreshLayout getRefreshableView() {
        return mSwipeRefreshView;
    }

    /**
     * Only responses to DashboardRequest reach doHandleUpdate.
     */
    @Override
    public boolean isUpdateRelevant(String requestClassName) {
        return DashboardRequest.class.getCanonicalName().equals(requestClassName);
    }

    @Override
    public <T extends BaseResponse> void doHandleUpdate(T response, Bundle requestExtras) {

        // The flag is set before doRefresh runs, so that call does not send another dashboard
        // request.
        if (response instanceof GetDashboardResponse) {
            mRequestMade = true;

            // doRefresh will get the cached response which is this one...
            doRefresh();
            // ...so we can rely on this dashboard response without passing it to doRefresh().

            hideProgressIndicator();

            // A missing extras bundle counts as reason 0, and only reason 1 is reported to
            // analytics as true.
            int refreshReason = requestExtras != null ? requestExtras.getInt("EXTRA_DASHBOARD_REFRESH_REASON") : 0;
            ADCAnalyticsUtilsActions.endTimeEventForDashboardRequest(
                    refreshReason == 1,
                    true,
                    mDashboardCards.size()
            );


        }
    }

    /**
     * Linear scan over the fixed container ids; false when the id is not among them.
     */
    private boolean isCardFixedCard(int containerId) {
        int[] fixedViewIds = DashboardCard.getFixedCardContainerIds();

        for (int fixedViewId : fixedViewIds) {
            if (containerId == fixedViewId) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reorderable cards are registered with the application even when they are not shown, so the
     * registry holds every reorderable card type. Only cards that pass both the permission check
     * and shouldShowCard are displayed.
     */
    private void addCardIfShould(DashboardCard cardTag, PermissionsManager permissionsManager) {
        if (cardTag instanceof ReorderableCard) {
            getAlarmApplication().addReorderableCard((ReorderableCard) cardTag);
        }

        if (cardTag.getPermissionsChecker().hasSufficientPermissions(permissionsManager) &&
                cardTag.shouldShowCard(getAlarmApplication())) {
            mDashboardCards.add(cardTag);
        }
    }

    /**
     * Reads the target card tag, the app code (default -1) and the message from the fragment
     * results and hands them to the matching card fragment if it implements WebViewResultTarget.
     * The results are cleared afterwards so they are not delivered again on the next start; a
     * missing tag returns early without clearing them.
     */
    private void passWebViewResultsToCards() {
        if (CollectionUtils.isNullOrEmpty(mDashboardCards)) {
            return;
        }

        Bundle fragmentResults = getFragmentResults();

        if (fragmentResults != null) {
            String card = fragmentResults.getString("EXTRA_WEBVIEW_TARGET_CARDTYPE");
            int appCode = fragmentResults.getInt("EXTRA_WEBVIEW_APPCODE", -1);
            String appMessage = fragmentResults.getString("EXTRA_WEBVIEW_APPMESG");

            if (card == null) {
                return;
            }

            for (DashboardCard cardTag : mDashboardCards) {
                if (card.equals(cardTag.getTag())) {
                    AlarmCardFragment cardFragment = (AlarmCardFragment) getChildFragmentManager()
                            .findFragmentByTag(cardTag.getTag());

                    if (cardFragment != null) {
                        if (cardFragment instanceof WebViewResultTarget) {
                            ((WebViewResultTarget)cardFragment).onWebViewResult(WebViewAppCodeEnum.fromInt(appCode), appMessage);
                        } else {
                            BaseLogger.w("Attempting to pass web view results to a card fragment that does not conform to WebViewResultTarget: " + cardTag.getTag());
                        }
                    } else {
                        BaseLogger.w("Attempting to pass web view results to card fragment failed: " + cardTag.getTag());
                    }
                }

            }

            clearFragmentResults();
        }
    }

    /**
     * Detaches every movable view into a SparseArray keyed by view id, then adds the views back in
     * settings order, matching each setting to a view through its card's container parent id. For
     * example, movable views with ids 10, 20 and 30 and settings that name 30 then 10 give 30, 10,
     * and then 20. Views left over are appended in ascending id order, because SparseArray
     * iterates by key.
     */
    private void putCardsInOrder(GetDashboardCardSettingsResponse dashboardResponse) {

        ArrayList<DashboardCardListItem> cardSettingsList = dashboardResponse.getDashboardCardSettingsList();

        SparseArray<View> cardIDAndView = new SparseArray<>();
        // Grab each view from the first reorderable card onwards and cache it in the array.
        while (mDashboardLinearLayout.getChildCount() > mIndexOfFirstReorderableCard) {
            cardIDAndView.put(mDashboardLinearLayout.getChildAt(mIndexOfFirstReorderableCard).getId(), mDashboardLinearLayout.getChildAt(mIndexOfFirstReorderableCard));
            mDashboardLinearLayout.removeViewAt(mIndexOfFirstReorderableCard);
        }

        // Cycle through the cards and add back the views in the order specified by the response.
        for (DashboardCardListItem cardSetting : cardSettingsList) {
            DashboardCard cardTag = getAlarmApplication().getDashboardCardFragment(cardSetting.getCardType());
            if (cardTag != null) {
                int containerId = cardTag.getContainerParentId();

                // Find the correct view in the array based on the DashboardCard that corresponds to
                // this card setting. Remove it from the list of stored views once it is added back
                // to the layout.
                View view = cardIDAndView.get(containerId);
                if (view != null) {
                    mDashboardLinearLayout.addView(view);
                }
                // Deleting even when no view matched means a card type listed twice in the
                // settings adds nothing the second time.
                cardIDAndView.delete(containerId);
            }
        }

        // If there is a fragment view in the array that wasn't added back to the dashboard
        // (e.g., not returned in the settings response), add it to the dashboard anyway at the end.
        for (int i = 0; i < cardIDAndView.size(); i++) {
            View view = cardIDAndView.valueAt(i);
            mDashboardLinearLayout.addView(view);
        }


    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the result on to the card fragments after the base class has handled it.
        forwardRequestPermissionsResult(requestCode, permissions, grantResults);

    }

    /**
     * Forwards permission results to each card fragment on the dashboard.
     *
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    private void forwardRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (DashboardCard cardTag : mDashboardCards) {
            AlarmCardFragment card = (AlarmCardFragment) getChildFragmentManager()
                    .findFragmentByTag(cardTag.getTag());

            if (card != null) {
                card.onNestedRequestPermissionsResult(requestCode, permissions, grantResults);
            } else {
                BaseLogger.w("AlarmCardFragment not found while attempting to forward permission results: " + cardTag.getTag());
            }
        }
    }

    /*
    CUSTOMER SWITCHER STUFF
     */

    @Override
    public boolean hasFragmentActionBarSpinner() {
        // The spinner is offered only when more than one system is available.
        return mSystemsAvailable.size() > 1;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onItemSelected(int position, boolean userSelect, boolean isSwiping) {

        // Analytics are recorded only for selections the user makes, but the system switch below
        // happens for every selection.
        if (userSelect) {
            if (isSwiping) {
                // if we're swiping, need to track from the analytics AA spinnerswipemenu
                ADCAnalyticsUtilsActions.feature("Multi_System_Access",
                        "Dashboard", "Switch_Systems_Swipe");
            } else {
                ADCAnalyticsUtilsActions.feature("Multi_System_Access",
                        "Dashboard", "Switch_Systems_Dropdown");
            }
        }

        // The position is used directly as an index into the systems list captured in onCreate.
        getMainActivity().switchSystem(mSystemsAvailable.get(position).getCustomerId(),
                BundleUtils.newBundle("KEY_SWITCHING_SYSTEM_FROM",
                        SwitchingSystemFrom.ACTION_BAR_MENU));

    }

    @Override
    public boolean canRefresh() {
        return true;
    }

    @Override
    public int getTitleResource() {
        return R.string.menu_home;
    }
} // end DashboardFragment
