/*
 * Builds and manages one dashboard card around a card description that the constructor gets from
 * generateDashboardCard(). inflate() creates the card's root view, gives it the host IDs and keeps
 * it in mContainer. onCreateView then uses that container to set up the header, the optional
 * overlay and the subclass content that init() receives. Because of this, inflate() must run
 * before onCreateView; otherwise onCreateView returns only content for child-fragment cards, or
 * null. doRefresh first handles any web-view result saved by onWebViewResult, then hides the card
 * or refreshes it according to the cached dashboard settings. The pager helpers keep the
 * page-indicator icons in step with the adapter's page count.
 */
package com.lorvirio.alarmmobile.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lorvirio.alarmmobile.android.activity.MainActivity;
import com.lorvirio.alarmmobile.android.businessobject.WebViewAppCodeEnum;
import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker;
import com.lorvirio.alarmmobile.android.util.ADCAnalyticsUtilsActions;
import com.lorvirio.alarmmobile.android.util.AccessibilityExtensionsKt;
import com.lorvirio.alarmmobile.android.util.ViewExtensionsKt;
import com.lorvirio.alarmmobile.android.view.CardOverlay;
import com.lorvirio.alarmmobile.android.view.IndeterminateProgressBarView;
import com.lorvirio.alarmmobile.android.webservice.response.DashboardCardListItem;
import com.lorvirio.alarmmobile.android.webservice.response.GetDashboardCardSettingsResponse;
import com.lorvirio.alarmmobile.core.util.BaseBrandingUtils;
import com.google.android.material.card.MaterialCardView;

import java.util.ArrayList;

/**
 * Fragment to be displayed for each card on the dashboard.
 */
public abstract class AlarmCardFragment extends AlarmFragment implements WebViewResultTarget, CardHeaderInnerButtonDelegate {

    /**
     * Root card view assigned by inflate(). It is null before that and again after onDestroyView,
     * and a null value makes onCreateView skip all header setup.
     */
    protected ViewGroup mContainer;
    protected LinearLayout mCardContainer;
    protected RelativeLayout mMainHeaderLayer;
    protected MaterialCardView mCardBorder;
    protected IndeterminateProgressBarView mProgressBarView;
    protected LinearLayout mPageIconLayout;
    protected ViewPager mViewPagerPage;
    /**
     * Holds one indicator per pager page, or null when there are fewer than two pages. This class
     * never assigns mPageIconLayout or mViewPagerPage, so a subclass must set both before it calls
     * initViewPager or initializePageIcons.
     */
    protected ImageView[] mPageIcons;

    protected FrameLayout mHeaderAndContentLayout;
    protected CardOverlay mCardOverlay;

    private ImageView mHeaderInnerButton;

    /**
     * Created once in the constructor and final. It supplies the listener tag, host IDs, title and
     * permissions checker.
     */
    protected final DashboardCard mDashboardCard;
    /**
     * Set by onWebViewResult together with the code and message below, and read and cleared by the
     * next doRefresh.
     */
    protected boolean mReturningFromWebView;
    protected WebViewAppCodeEnum mWebViewAppCode;
    protected String mWebViewAppMessage;

    @Override
    public String getListenerTag() {
        return mDashboardCard.getTag();
    }

    public AlarmCardFragment() {
        super();

        // An abstract method called from the base constructor runs before subclass field
        // initializers, so implementations must not depend on their own instance fields.
        mDashboardCard = generateDashboardCard();
    }

    /**
     * Returns the permissions checker.
     */
    public final PermissionsChecker getPermissionsChecker() {
        return mDashboardCard.getPermissionsChecker();
    }

    /**
     * Returns the ID to be used for the host container.
     */
    public final int getContainerId() {
        return mDashboardCard.getContainerId();
    }

    /**
     * Returns the resource ID for the card title.
     *
     * @return the title string resource ID to be used in the card header.
     */
    public final int getCardTitleResource() {
        return mDashboardCard.getCardTitleResource();
    }

    /**
     * Returns the parent ID to be given to the host container that holds the container ID.
     */
    public final int getContainerParentId() {
        return mDashboardCard.getContainerParentId();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view returned by super is ignored; this method returns its own view.
        super.onCreateView(inflater, container, savedInstanceState);

        // Header wiring happens only once inflate() has built the container. Otherwise a
        // child-fragment card gets just its content layout and any other card gets null.
        if (mContainer != null) {
            // Setup the header content.
            mProgressBarView = mContainer.findViewById(R.id.card_progress_bar);

            // The bar is hidden but the field stays set, so showProgressIndicator still has a view
            // to animate.
            if (!hasProgressBar()) {
                mProgressBarView.setVisibility(View.GONE);
            }

            ViewStub stub = mContainer.findViewById(R.id.card_extra_content);

            mCardContainer = mContainer.findViewById(R.id.card_container);

            AnimationUtils.loadAnimation(getAlarmActivity(), R.anim.expand);
            AnimationUtils.loadAnimation(getAlarmActivity(), R.anim.collapse);

            mMainHeaderLayer = mContainer.findViewById(R.id.card_main_layer);
            mHeaderInnerButton = mContainer.findViewById(R.id.card_header_inner_button);

            // When the header is hidden, the whole main layer is gone, and the title, click
            // handling and icon setup are skipped.
            if (shouldShowCardHeader()) {

                TextView textView = mContainer.findViewById(R.id.card_text);

                if (textView != null) {
                    if (shouldShowCardTitle()) {
                        textView.setText(getCardTitleResource());
                        textView.setVisibility(View.VISIBLE);
                        // The TalkBack activation text includes the title string, so it is only
                        // set when the title is shown.
                        setHeaderTalkBackActionDescription(mMainHeaderLayer);
                    } else {
                        textView.setVisibility(View.GONE);
                    }
                }

                // getFragmentToLaunch is called here to decide whether to wire a click, and again
                // when the click happens.
                if (getFragmentToLaunch() != null) {
                    mMainHeaderLayer.setOnClickListener(v -> {
                        // Analytics are logged on every tap, even when navigation is blocked.
                        ADCAnalyticsUtilsActions.feature(getString(getCardTitleResource()), "Dashboard", "Header Click");
                        if (getAlarmActivity().getCanClick()) {
                            // Clearing the activity's click flag before navigating stops a quick
                            // second tap from launching the fragment twice. Nothing in this class
                            // sets the flag back.
                            getAlarmActivity().setCanClick(false);
                            onCardHeaderOuterButtonClicked();
                            startNewFragment(getFragmentToLaunch(), true);
                        }
                    });
                } else {
                    // With no target fragment, the header stays inert.
                    mMainHeaderLayer.setClickable(false);
                }

                ImageView iconOnCardHeader = mMainHeaderLayer.findViewById(R.id.card_header_icon);
                if (iconOnCardHeader != null) {
                    if (hasCardIcon()) {
                        iconOnCardHeader.setImageResource(getCardIcon());
                        iconOnCardHeader.setVisibility(View.VISIBLE);

                        // Tints the icon with the branding accent color.
                        BaseBrandingUtils.setImageViewTint(iconOnCardHeader, getApplicationInstance().getBrandingManager().getAccentColor());
                    } else {
                        iconOnCardHeader.setVisibility(View.GONE);
                    }
                }
            } else {
                mMainHeaderLayer.setVisibility(View.GONE);
            }

            // Checked outside the header branch, so the arrow is also hidden inside a header that
            // is already gone.
            if (!shouldShowHeaderArrow()) {
                View arrow = mMainHeaderLayer.findViewById(R.id.card_arrow);
                arrow.setVisibility(View.GONE);
            }

            mHeaderAndContentLayout = mContainer.findViewById(R.id.card_frame_layout);

            // This must follow the lookup of mHeaderAndContentLayout, because the overlay is added
            // into that layout.
            if (usesCardOverlay()) {
                initCardOverlay();
            }

            // Inflated without attaching. The content becomes the fragment's own view, separate
            // from mContainer.
            View fragmentView = inflater.inflate(getContentLayoutResource(), container, false);

            // init runs before the view is returned, so it runs before onViewCreated and any
            // subclass setup that depends on it.
            init(fragmentView);

            return fragmentView;
        } else if (isComposedWithChildFragments()) {
            return inflater.inflate(getContentLayoutResource(), container, false);
        }

        return null;
    }

    protected void setHeaderTalkBackActionDescription(View view) {
        ViewExtensionsKt.updateClickActivationText(view, getResources().getString(R.string.open_full_list_of_options_and_actions,
                getResources().getString(getCardTitleResource())));
    }

    private void initCardOverlay() {
        // The overlay starts hidden; showOverlay and hideOverlay change its visibility.
        mCardOverlay = new CardOverlay(getContext());
        mCardOverlay.setVisibility(View.GONE);

        mHeaderAndContentLayout.addView(mCardOverlay);
    }

    /**
     * Whether the card shows its title.
     *
     * @return true if title is shown, false otherwise.
     */
    protected boolean shouldShowCardTitle() {
        return true;
    }

    /**
     * Whether the card shows its header.
     *
     * @return true if header is shown, false otherwise.
     */
    protected boolean shouldShowCardHeader() {
        return true;
    }

    /**
     * Whether the card shows the arrow in its header.
     *
     * @return true if arrow is shown, false otherwise.
     */
    protected boolean shouldShowHeaderArrow() {
        return true;
    }

    protected boolean hasProgressBar() {
        return true;
    }

    protected boolean hasCardIcon() {
        return false;
    }

    /**
     * Read only when hasCardIcon() returns true, so the default of 0 is never applied as an image.
     */
    protected int getCardIcon() {
        return 0;
    }

    /**
     * Called once the content view is inflated to allow implementing classes to initialize.
     */
    protected abstract void init(View fragmentView);

    /**
     * Return the layout resource of the content view for this card.
     *
     * @return The layout resource ID.
     */
    protected abstract int getContentLayoutResource();

    /**
     * Returns the fragment to launch when the header of the card is clicked.
     */
    protected abstract AlarmFragment getFragmentToLaunch();

    @Override
    public void onDestroyView() {
        // Emptying both containers and dropping the references lets the next view creation start
        // clean. Until inflate() runs again, onCreateView skips the header.
        if (mCardContainer != null) {
            mCardContainer.removeAllViews();
        }

        // Free item view up
        if (mContainer != null) {
            mContainer.removeAllViews();
        }

        mCardContainer = null;
        mContainer = null;

        super.onDestroyView();
    }

    /**
     * Reads the cached settings response; if there is none, the card is hidden. It returns
     * isSelected of the first entry whose type matches the card's type, and hides the card when no
     * entry matches. For example, with entries [A not selected, B selected], a card of type B is
     * shown. If a type appears twice, the first entry wins.
     */
    public boolean shouldShowCard(ReorderableCard card) {
        GetDashboardCardSettingsResponse cachedResponse = getCachedResponse(GetDashboardCardSettingsResponse.class);
        if (cachedResponse == null) {
            return false;
        }

        ArrayList<DashboardCardListItem> settingsList = cachedResponse.getDashboardCardSettingsList();

        for (int i = 0; i < settingsList.size(); i++) {
            if (settingsList.get(i).getCardType() == card.getCardTypeEnum()) {
                return settingsList.get(i).isSelected();
            }
        }

        return false;
    }

    @Override
    public void onWebViewResult(WebViewAppCodeEnum appCode, String appMessage) {
        // The result is only stored here; it is acted on during the next doRefresh.
        mReturningFromWebView = true;

        mWebViewAppCode = appCode;
        mWebViewAppMessage = appMessage;
    }

    @Override
    protected boolean shouldUpdateForProperties() {
        return false;
    }

    @Override
    protected boolean usesLoadingBar() {
        return true;
    }

    @Override
    protected boolean usesOptionsMenu() {
        return false;
    }

    @Override
    protected void refreshBranding() {
    }

    protected abstract boolean shouldRefreshCard();

    protected abstract void doRefreshCard();

    protected abstract DashboardCard generateDashboardCard();

    @Override
    public View createDivider() {
        // Creates a full-width divider that is one pixel tall.
        View divider = new View(getAlarmActivity());
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
        divider.setLayoutParams(params);
        divider.setBackgroundColor(getResources().getColor(R.color.card_divider_color));
        return divider;
    }

    protected boolean isComposedWithChildFragments() {
        return false;
    }

    /**
     * Called when the dashboard is refreshed; subclasses may override.
     */
    public void onDashboardRefresh() {
    }

    @Override
    public void showProgressIndicator(boolean shouldShowView) {
        // mProgressBarView is set only in the header path of onCreateView, so this relies on that
        // path having run.
        mProgressBarView.startAnimation(shouldShowView);
    }

    @Override
    public void doRefresh() {
        // A refresh goes ahead when the card asks for one or when polling is active.
        if (!shouldRefreshCard() && !isPolling()) {
            return;
        }

        // A pending web-view result is handled and cleared before the visibility check, so it is
        // consumed even if the card is then hidden.
        if (mReturningFromWebView) {
            handleReturningFromWebView();
            mReturningFromWebView = false;
        }

        // Only ReorderableCard descriptions check the settings. All other cards are always shown
        // and refreshed.
        if (mDashboardCard instanceof ReorderableCard && !shouldShowCard((ReorderableCard) mDashboardCard)) {
            toggleCard(false);
        } else {
            toggleCard(true);
            doRefreshCard();
        }
    }

    protected void toggleCard(boolean shouldShow) {
        // Does nothing before inflate() or after onDestroyView.
        if (mContainer != null) {
            mContainer.setVisibility(shouldShow ? View.VISIBLE : View.GONE);
        }
    }

    public MainActivity getMainActivity() {
        return (MainActivity) getActivity();
    }

    @Override
    public boolean isActiveFragment() {
        // A card counts as active only while it is added and the activity's current content
        // fragment is a DashboardFragment. Any exception counts as inactive.
        try {
            return isAdded() && (getAlarmActivity().getActiveContentFragment() instanceof DashboardFragment);
        } catch (Exception e) {
            // Treat the card as inactive if the activity state can't be read
            return false;
        }
    }

    public View getContainer() {
        return mContainer;
    }

    @Override
    public void showOverlay() {
        // Registers this card as the activity's active overlay card; hideOverlay clears that
        // registration to null. Both do nothing on an inactive card or a card without an overlay.
        if (isActiveFragment() && mCardOverlay != null) {
            getMainActivity().setActiveOverlayCard(this);

            mCardOverlay.show();

            // Mark the item and its children as not important to a11y
            enableAccessibilityFlags(false);
        }
    }

    @Override
    public void hideOverlay() {
        if (isActiveFragment() && mCardOverlay != null) {
            getMainActivity().setActiveOverlayCard(null);

            mCardOverlay.hide();

            // Mark the item and its children as important to a11y
            enableAccessibilityFlags(true);
        }
    }

    /**
     * true restores normal importance. false uses NO_HIDE_DESCENDANTS, which hides the header, the
     * content area and all their children from accessibility services while the overlay is up.
     */
    private void enableAccessibilityFlags(boolean status) {
        if (mContainer == null || mMainHeaderLayer == null) {
            return;
        }

        int importance = status
                ? View.IMPORTANT_FOR_ACCESSIBILITY_YES
                : View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS;

        mMainHeaderLayer.setImportantForAccessibility(importance);

        View contentArea = mContainer.findViewById(R.id.card_fragment_parent_container);
        if (contentArea != null)
            contentArea.setImportantForAccessibility(importance);
    }

    protected abstract boolean usesCardOverlay();

    /**
     * With zero or one page there is nothing to swipe to, so the TalkBack click description is
     * removed.
     */
    protected void initViewPager(PagerAdapter adapter) {
        mViewPagerPage.setAdapter(adapter);
        initializePageIcons(adapter.getCount());

        if (adapter.getCount() <= 1) {
            AccessibilityExtensionsKt.removeClickTalkBackDescription(mViewPagerPage);
        }

        // Set up listener to update the page icons and apply accessibility text
        // on update
        mViewPagerPage.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int pos) {
                // do nothing
            }

            @Override
            public void onPageScrolled(int pos, float arg1, int arg2) {
                // do nothing
            }

            @Override
            public void onPageSelected(int pos) {
                // Indicators update first. The selected page's view is then found by an
                // accessibility tag equal to its position, and onViewPagerSelected is called only
                // when such a view exists.
                onViewPagerPageChanged(pos);

                // find the newly focused view
                View v = AccessibilityExtensionsKt.findViewWithAccessibilityTag(mViewPagerPage, pos);
                if (v != null)
                    onViewPagerSelected(v);
            }
        });
    }

    /**
     * Fewer than two pages hides the indicator row and nulls mPageIcons, which turns
     * setCurrentPageIndicators into a no-op.
     */
    public void initializePageIcons(int pageCount) {
        mPageIconLayout.removeAllViews();

        if (pageCount < 2) {
            mPageIconLayout.setVisibility(View.GONE);
            mPageIcons = null;
        } else {
            mPageIconLayout.setVisibility(View.VISIBLE);

            // Create icons for each page
            mPageIcons = new ImageView[pageCount];
            // Converts 8 dp to pixels; at a density of 2.0 this gives 16 px of padding on each
            // side.
            int pageIconPadding = Math.round(getResources().getDisplayMetrics().density * 8);

            for (int i = 0; i < pageCount; i++) {
                ImageView imageView = new ImageView(getAlarmActivity());
                imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

                imageView.setPaddingRelative(pageIconPadding, pageIconPadding, pageIconPadding, pageIconPadding);

                imageView.setImageResource(R.drawable.page_circle_inactive);

                mPageIconLayout.addView(imageView);
                mPageIcons[i] = imageView;
            }

            // Configure for current page
            int curItem = mViewPagerPage.getCurrentItem();
            // If the current item is out of range, icon 0 is marked active instead. For example,
            // current item 3 with 2 pages marks icon 0.
            mPageIcons[curItem < mPageIcons.length ? curItem : 0].setImageResource(R.drawable.page_circle_active);
        }
    }

    /**
     * Internal onPageSelected callback; updates the page indicators.
     */
    protected void onViewPagerPageChanged(int pageNumber) {
        setCurrentPageIndicators(pageNumber);
    }

    /**
     * Exactly one icon is active when the index is in range; an out-of-range index leaves every
     * icon inactive.
     */
    public void setCurrentPageIndicators(int index) {
        if (mPageIcons != null) {
            for (int i = 0; i < mPageIcons.length; i++) {
                mPageIcons[i].setImageResource(index == i ? R.drawable.page_circle_active : R.drawable.page_circle_inactive);
            }
        }
    }

    /**
     * Called with the view of the newly selected page.
     *
     * @param view Newly selected page view
     */
    protected void onViewPagerSelected(View view) {
    }

    public View getOverlay() {
        return mCardOverlay;
    }

    public View inflate(LayoutInflater inflater, ViewGroup container) {
        // Root comes from getRootLayoutResId(), so subclasses can change the card shell; the
        // common stub is appended inside it.
        ViewGroup container_parent = (ViewGroup) inflater.inflate(getRootLayoutResId(), container, false);

        View stub = inflater.inflate(R.layout.dashboard_card_stub, null, false);
        container_parent.addView(stub);

        // The parent and data-container IDs come from the card description, so the host can place
        // this fragment into the renamed container.
        container_parent.setId(getContainerParentId());
        // After it is renamed, this view can only be found through getContainerId(), not through
        // R.id.card_fragment_container.
        View data_container = container_parent.findViewById(R.id.card_fragment_container);
        data_container.setId(getContainerId());

        container_parent.setVisibility(View.VISIBLE);
        // Storing the root here is what allows onCreateView to do header setup later.
        mContainer = container_parent;

        return container_parent;
    }

    protected int getRootLayoutResId() {
        return R.layout.dashboard_card_root_default;
    }

    public void doHandleWebViewClosed() {
    }

    public void doHandleWebViewClosedOnError() {
    }

    private void handleReturningFromWebView() {
        // CLOSE_ON_ERROR and CLOSE each call their own hook; any other code, including null, does
        // nothing.
        if (mWebViewAppCode == WebViewAppCodeEnum.CLOSE_ON_ERROR) {
            doHandleWebViewClosedOnError();
        } else if (mWebViewAppCode == WebViewAppCodeEnum.CLOSE) {
            doHandleWebViewClosed();
        }
    }

    @Override
    public void setCardHeaderInnerButtonIcon(int resourceId) {
        // The inner-button methods do nothing until onCreateView has looked up the button, or when
        // the layout lacks one.
        if (mHeaderInnerButton == null) {
            return;
        }

        mHeaderInnerButton.setImageResource(resourceId);
    }

    public void showCardHeaderInnerButton(boolean isVisible) {
        if (mHeaderInnerButton == null) {
            return;
        }

        mHeaderInnerButton.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void updateCardHeaderInnerButtonState(int resourceId, boolean isVisible) {
        setCardHeaderInnerButtonIcon(resourceId);
        showCardHeaderInnerButton(isVisible);
    }

    @Override
    public void setCardHeaderInnerButtonListener(CardHeaderInnerButtonDelegate.CardHeaderInnerButtonListener listener) {
        if (mHeaderInnerButton == null) {
            return;
        }

        // A listener passed in before onCreateView finds the button is dropped without any error.
        mHeaderInnerButton.setOnClickListener((View view) -> listener.onCardHeaderInnerButtonClicked());
    }

    protected void addBorder(int borderColorId) {
        // A border is added only when the root is a MaterialCardView; otherwise mCardBorder stays
        // unset.
        if (mContainer instanceof MaterialCardView) {
            mCardBorder = (MaterialCardView) mContainer;
            mCardBorder.setStrokeColor(getColor(borderColorId));
            mCardBorder.setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.stroke_width_rounded_rectangle));
        }
    }

    /**
     * Hook called on a header tap just before navigation, and only when the activity allows
     * clicks.
     */
    protected void onCardHeaderOuterButtonClicked() {
    }
}
