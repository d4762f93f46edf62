/*
 * Serves as the shared base for the app's screen fragments: it ties each screen into the host
 * activity's lifecycle, toolbar menu, dialogs, progress indicators, pulse animations and
 * accessibility, and forwards most actions to the host cast as BaseAlarmFragmentActivity. Most
 * helpers first ask isActiveFragment, so a fragment that is not the host's content, menu or
 * history fragment (or a page whose parent is active) does nothing and returns null, false, -1 or
 * an empty string. Network work runs through the application instance: the fragment registers as a
 * model delegate in onCreateView and unregisters in onDestroyView. Polling and update callbacks
 * arrive through final wrappers that call overridable do* hooks only while active, and subclasses
 * shape the rest by overriding simple hooks with constant defaults.
 */
package com.lorvirio.alarmmobile.android.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.view.MenuItemCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.activity.BaseActivity;
import com.lorvirio.alarmmobile.android.activity.BaseAlarmFragmentActivity;
import com.lorvirio.alarmmobile.android.activity.MainActivity;
import com.lorvirio.alarmmobile.android.animation.PulseAnimator;
import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.common.view.ActionBarItem;
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.MultiSystemAccessManager;
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.SystemGroupSwitcher;
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.SystemSwitcher;
import com.lorvirio.alarmmobile.android.manager.UberPollingManager;
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker;
import com.lorvirio.alarmmobile.android.util.ADCAnalyticsUtils;
import com.lorvirio.alarmmobile.android.util.ADCAnalyticsUtilsActions;
import com.lorvirio.alarmmobile.android.util.BrandingUtils;
import com.lorvirio.alarmmobile.android.util.PollingIdProvider;
import com.lorvirio.alarmmobile.android.util.ProgressPulseAnimation;
import com.lorvirio.alarmmobile.android.util.ViewUtils;
import com.lorvirio.alarmmobile.android.view.spinner_swipe_view.SpinnerSwipeView;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.listener.BaseModelRequestListener;
import com.lorvirio.alarmmobile.android.webservice.listener.ModelDelegate;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.commonui.view.controller.ConfigurationProvider;
import com.lorvirio.alarmmobile.commonui.view.controller.DrawerController;
import com.lorvirio.alarmmobile.commonui.view.controller.SpinnerViewCollapser;
import com.lorvirio.alarmmobile.commonui.view.controller.WebViewLauncher;
import com.lorvirio.alarmmobile.core.dialog.DialogListener;
import com.lorvirio.alarmmobile.core.util.BaseBrandingUtils;
import com.lorvirio.alarmmobile.core.util.BaseLogger;
import com.lorvirio.alarmmobile.presentation.controller.BackStackController;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Implements the drawer, model-delegate, dialog, swipe-refresh, polling-id and swipe-spinner
 * listener interfaces with default or empty bodies, so a subclass overrides only the callbacks its
 * screen uses.
 */
public abstract class AlarmFragment extends Fragment implements DrawerLayout.DrawerListener,
        ModelDelegate, DialogListener, SwipeRefreshLayout.OnRefreshListener, PollingIdProvider,
        SpinnerSwipeView.OnItemSelectedListener {

    /**
     * Set by hideButtonsFromMenu and cleared by showButtonsFromMenu; each change is followed by an
     * options-menu invalidation so the menu is rebuilt with the new value.
     */
    protected boolean isFragmentWaitingResponseFromServer;
    /**
     * Last drawer state seen by this fragment: 1 after onDrawerOpened and DrawerLayout.STATE_IDLE
     * after onDrawerClosed. It survives recreation through the EXTRA_DRAWER_STATE key in the
     * saved-state bundle.
     */
    protected int mDrawerState;
    /**
     * True from onSaveInstanceState until the next onResume, marking the span in which the state
     * has been saved and the system may tear the fragment down and recreate it.
     */
    protected boolean mIsDestroyedBySystem;
    /**
     * Created in onCreate and used by every animation method, so those methods must not run before
     * onCreate.
     */
    protected PulseAnimator mPulseAnimator;

    /**
     * What the host activity offers the screen, each null when the host does not offer it.
     */
    protected SystemSwitcher systemSwitcher;
    protected DrawerController drawerController;
    protected BackStackController backStackController;
    protected ConfigurationProvider configurationProvider;
    protected SystemGroupSwitcher systemGroupSwitcher;
    protected SpinnerViewCollapser spinnerViewCollapser;
    protected WebViewLauncher webViewLauncher;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Each controller field is set only when the attached context implements that interface
        // and is reset to null otherwise, so a host lacking a capability leaves its field null and
        // callers must check before use.
        systemSwitcher = context instanceof SystemSwitcher ? (SystemSwitcher) context : null;
        drawerController = context instanceof DrawerController ? (DrawerController) context : null;
        backStackController = context instanceof BackStackController ? (BackStackController) context : null;
        configurationProvider = context instanceof ConfigurationProvider ? (ConfigurationProvider) context : null;
        systemGroupSwitcher = context instanceof SystemGroupSwitcher ? (SystemGroupSwitcher) context : null;
        spinnerViewCollapser = context instanceof SpinnerViewCollapser ? (SpinnerViewCollapser) context : null;
        webViewLauncher = context instanceof WebViewLauncher ? (WebViewLauncher) context : null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Menu participation is decided once per creation from usesOptionsMenu.
        setHasOptionsMenu(usesOptionsMenu());
        // Only a recreated fragment restores the drawer state; a fresh one keeps the int default
        // 0, which equals DrawerLayout.STATE_IDLE.
        if (savedInstanceState != null) {
            mDrawerState = savedInstanceState.getInt("EXTRA_DRAWER_STATE");
        }

        mPulseAnimator = new PulseAnimator(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Pairs with removeModelDelegate in onDestroyView, so the fragment is registered with the
        // application only while its view exists.
        getApplicationInstance().addModelDelegate(this);
        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The history item is hidden here only if it is already in the menu, since showMenuItem
        // ignores ids it cannot find.
        if (!showHistory()) {
            showHistoryItem(menu, false);
        }

        // Only the active fragment adds its own items, so an attached fragment that is not shown
        // cannot put items into the shared toolbar.
        if (isActiveFragment()) {
            initOptionsMenu(menu, inflater);
        }
    }

    /**
     * Empty hook for subclasses to add their menu items; it runs only from onCreateOptionsMenu and
     * only while isActiveFragment is true.
     */
    protected void initOptionsMenu(Menu menu, MenuInflater inflater) {
    }

    /**
     * Default true; returning false makes onCreateOptionsMenu hide the history item.
     */
    public boolean showHistory() {
        return true;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Re-enables clicks on the host once the activity exists, the same call
        // dismissActiveDialog makes after closing a dialog.
        getAlarmActivity().setCanClick(true);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Order in onStart: the analytics session starts, the host is asked to update for this
        // fragment's properties, the loading bar is hidden for fragments without one, the refresh
        // listener is attached, and registered pulse animations start; onStop undoes the session
        // and animations.
        toggleFlurrySessionIfNeeded(true);
        if (shouldUpdateForProperties()) {
            getAlarmActivity().updateForFragmentProperties(this);
        }

        // hideLoadingBar is itself gated on isActiveFragment, so an inactive fragment leaves the
        // bar as it is.
        if (!usesLoadingBar()) {
            hideLoadingBar();
        }

        // Both canRefresh and a non-null view are needed; onRefresh repeats the same pair of
        // checks before showing the spinner.
        if (canRefresh() && getRefreshableView() != null) {
            getRefreshableView().setOnRefreshListener(this);
        }

        startAnimations();
    }

    /**
     * Starts or ends the analytics session only when trackFlurrySession returns true; onStart
     * passes true and onStop false, so a session spans the started period of the fragment.
     */
    private void toggleFlurrySessionIfNeeded(boolean start) {
        if (trackFlurrySession()) {
            if (start) {
                ADCAnalyticsUtils.startTrackingSession(getActivity());
            } else {
                ADCAnalyticsUtils.endTrackingSession(getActivity());
            }
        }
    }

    /**
     * Default true; false skips the host's updateForFragmentProperties call in onStart.
     */
    protected boolean shouldUpdateForProperties() {
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears the saved-state marker set in onSaveInstanceState, since a resumed fragment is
        // live again.
        mIsDestroyedBySystem = false;
    }

    @Override
    public void onStop() {
        super.onStop();
        // stopAnimations() passes true for clearOptionsMenu to the animator.
        toggleFlurrySessionIfNeeded(false);
        stopAnimations();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with addModelDelegate in onCreateView.
        getApplicationInstance().removeModelDelegate(this);

        // refreshBranding is overridable; the default delegates to the host, and it runs on every
        // view teardown.
        refreshBranding();

        // Stops the spinner, drops the drawing cache and clears any running animation on the
        // refresh layout; skipped when the subclass supplies none.
        if (getRefreshableView() != null) {
            getRefreshableView().setRefreshing(false);
            getRefreshableView().destroyDrawingCache();
            getRefreshableView().clearAnimation();
        }
    }

    /**
     * Abstracted method to refresh the components that rely on branding
     */
    protected void refreshBranding() {
        getAlarmActivity().refreshBranding();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Saved under the same key onCreate reads back on recreation.
        savedInstanceState.putInt("EXTRA_DRAWER_STATE", mDrawerState);

        // Set after saving so code running before the next onResume can tell the system may
        // destroy and restore this fragment.
        mIsDestroyedBySystem = true;
    }

    @Override
    public void onRefresh() {
        // Starts an analytics timer tagged with the screen title; clearRefreshing ends it only if
        // the layout still shows as refreshing. getTitleString throws Resources.NotFoundException
        // while getTitleResource is 0, so a refreshable fragment needs a title resource.
        ADCAnalyticsUtilsActions.startTimeEventFeatureScreenRefresh(
                getTitleString(),
                getActivity());

        if (canRefresh() && getRefreshableView() != null) {
            // Showing the spinner here too means a direct call to onRefresh displays the same
            // indicator as a swipe; doRefresh then runs the subclass's work.
            getRefreshableView().setRefreshing(true);
        }
        doRefresh();
    }

    /**
     * Empty hook for the subclass's reload; clearRefreshing is the matching call that hides the
     * spinner and ends the timer.
     */
    public void doRefresh() {
    }

    @Override
    public void onDrawerOpened(View view) {
        // Records 1 when the drawer opens; onDrawerClosed resets it to DrawerLayout.STATE_IDLE and
        // mid-drag states are not tracked.
        mDrawerState = 1;
    }

    @Override
    public void onDrawerSlide(View view, float slideOffset) {
        // unused
    }

    @Override
    public void onDrawerClosed(View view) {
        mDrawerState = DrawerLayout.STATE_IDLE;
    }

    @Override
    public void onDrawerStateChanged(int newState) {
        // unused
    }

    public boolean allowsSlidingMenu() {
        return true;
    }

    protected boolean usesOptionsMenu() {
        return true;
    }

    /**
     * Default false, which makes onStart hide the loading bar.
     */
    protected boolean usesLoadingBar() {
        return false;
    }

    /**
     * Returns true if this fragment supports a per-page ADC Flurry Analytics session.  Override this to enable.
     */
    protected boolean trackFlurrySession() {
        return false;
    }

    public boolean canClickTitle() {
        return false;
    }

    public View.OnClickListener getTitleOnClickListener() {
        return null;
    }

    public boolean canLongClickTitle() {
        return false;
    }

    public View.OnLongClickListener getTitleOnLongClickListener() {
        return null;
    }

    /**
     * Swipe refresh needs both overrides: canRefresh true and a non-null layout from
     * getRefreshableView; either alone leaves onStart without attaching the listener.
     */
    public boolean canRefresh() {
        return false;
    }

    /**
     * Called afresh at each use rather than cached, so an override should return the same layout
     * each time for onStart, onRefresh, onDestroyView and clearRefreshing to act on one view.
     */
    public SwipeRefreshLayout getRefreshableView() {
        return null;
    }

    public View createDivider() {
        return ViewUtils.createDivider(getContext());
    }

    @Override
    public boolean isUpdateRelevant(String updateType) {
        // May be overridden to control whether various update broadcasts are relevant to a particular fragment
        return false;
    }

    /**
     * A page fragment counts as active when the host tracks it directly or when its parent is
     * active, checked recursively up the chain; a page inside the active content fragment returns
     * true through its parent though the host does not track the page.
     */
    public boolean isActiveFragment() {
        if (isPageFragment()) {
            // The cast needs a page fragment's parent to be an AlarmFragment, otherwise
            // ClassCastException is thrown; non-page fragments and parentless pages use only the
            // direct check.
            AlarmFragment parentFragment = (AlarmFragment)getParentFragment();
            if (parentFragment != null) {
                return isActiveFragmentInner() || parentFragment.isActiveFragment();
            }
        }
        return isActiveFragmentInner();
    }

    /**
     * Determines whether or not this fragment is active.
     *
     * @return whether or not this fragment currently active
     */
    private boolean isActiveFragmentInner() {
        // True only when added and equal to the host's active content fragment or the fragment in
        // the fragment_menu or fragment_history container.
        boolean result = false;

        try {
            result = isAdded() && (equals(getAlarmActivity().getActiveContentFragment())
                    || equals(getAlarmActivity().getFragmentById(R.id.fragment_menu))
                    || equals(getAlarmActivity().getFragmentById(R.id.fragment_history)));
        } catch (Exception ignore) {

        }

        return result;
    }

    public BaseAlarmFragmentActivity getAlarmActivity() {
        // The cast needs a BaseAlarmFragmentActivity host and yields null when detached, so
        // helpers that call it without an isActiveFragment check, such as showSnackbar and
        // setActionBarText, need the fragment attached.
        return (BaseAlarmFragmentActivity)getActivity();
    }

    public AlarmMobile getApplicationInstance() {
        return AlarmMobile.getApplicationInstance();
    }

    public AlarmApplication getAlarmApplication() {
        // Returns the same application singleton as getApplicationInstance, exposed through the
        // AlarmApplication type.
        return AlarmMobile.getApplicationInstance();
    }

    /**
     * Returns the selected system's customer id only while active; otherwise it logs a warning and
     * returns -1, which callers must treat as no id.
     */
    public int getSelectedCustomerId() {
        if (isActiveFragment()) {
            return new MultiSystemAccessManager().getSelectedCustomerId();
        }

        BaseLogger.w("An error occurred while getting customer ID");
        return -1;
    }

    /**
     * Same gate as getSelectedCustomerId, with an empty string as the inactive result.
     */
    protected String getSelectedUnitDescription() {
        if (isActiveFragment()) {
            return new MultiSystemAccessManager().getSelectedCustomerUnitDescription();
        }

        BaseLogger.w("An error occurred while getting Unit Description");
        return "";
    }

    public UberPollingManager getUberPollingManager() {
        return getAlarmApplication().getUberPollingManager();
    }

    /**
     * Each permission check builds a fresh MultiSystemAccessManager and does not depend on whether
     * the fragment is active.
     */
    public boolean hasReadPermission(PermissionEnum permission) {
        return new MultiSystemAccessManager().hasReadPermissions(permission);
    }

    public boolean hasWritePermission(PermissionEnum permission) {
        return new MultiSystemAccessManager().hasWritePermissions(permission);
    }

    public boolean hasSufficientPermissions(PermissionsChecker checker) {
        return new MultiSystemAccessManager().hasSufficientPermissions(checker);
    }

    /**
     * The navigation and dialog helpers below do nothing when the fragment is inactive, so a
     * background or detached fragment cannot push screens or dialogs onto the host.
     */
    public void startNewFragment(AlarmFragment fragment, boolean addToBackStack) {
        if (isActiveFragment()) {
            getAlarmActivity().attachFragment(fragment, addToBackStack, true);
        }
    }

    protected void replaceFragment(AlarmFragment fragment) {
        if (isActiveFragment()) {
            getAlarmActivity().replaceFragment(fragment);
        }
    }

    public void showFragmentDialog(DialogFragment dialogFragment) {
        if (isActiveFragment()) {
            getAlarmActivity().showFragmentDialog(dialogFragment);
        }
    }

    protected void dismissActiveDialog() {
        if (isActiveFragment()) {
            // Also re-enables host clicks after the dialog closes.
            getAlarmActivity().dismissActiveDialog();
            getAlarmActivity().setCanClick(true);
        }
    }

    protected void showGenericFragmentDialog(int message) {
        if (isActiveFragment()) {
            getAlarmActivity().showGenericFragmentDialog(message);
        }
    }

    protected void showGenericFragmentDialog(String message) {
        if (isActiveFragment()) {
            getAlarmActivity().showGenericFragmentDialog(message);
        }
    }

    protected void showGenericFragmentDialog(int title, int message) {
        if (isActiveFragment()) {
            getAlarmActivity().showGenericFragmentDialog(title, message);
        }
    }

    /**
     * Unlike Activity.runOnUiThread, the runnable is dropped entirely when the fragment is
     * inactive, so it must not carry work that has to happen regardless.
     */
    public void runOnUiThread(final Runnable runnable) {
        if (isActiveFragment()) {
            getActivity().runOnUiThread(runnable);
        }
    }

    /**
     * Toast helpers are gated like the navigation helpers; the snackbar helpers below are not
     * gated and need an attached host.
     */
    public void showToastFromBackground(final int resourceId) {
        if (isActiveFragment()) {
            getAlarmActivity().showToastFromBackground(resourceId);
        }
    }

    public void showToastFromBackground(final String toast) {
        if (isActiveFragment()) {
            getAlarmActivity().showToastFromBackground(toast);
        }
    }

    protected void showToastFromBackground(final int resourceId, final boolean longTime) {
        if (isActiveFragment()) {
            getAlarmActivity().showToastFromBackground(resourceId, longTime);
        }
    }

    /**
     * Displays a snackbar
     * @param snackbarText - id of text to display
     */
    public void showSnackbar(int snackbarText) {
        getAlarmActivity().showSnackbar(snackbarText);
    }

    /**
     * Displays a snackbar with an action
     * @param snackbarText - id of text to display
     * @param snackbarActionText - id of action text to display
     * @param actionButtonClickListener - optional action for action text
     */
    public void showSnackbar(int snackbarText, int snackbarActionText, View.OnClickListener actionButtonClickListener) {
        getAlarmActivity().showSnackbar(snackbarText, snackbarActionText, actionButtonClickListener);
    }

    /**
     * dismiss any existing snackbars
     */
    public void dismissSnackbar() {
        getAlarmActivity().dismissSnackbar();
    }

    /**
     * Reads the application's response cache only while active; an inactive fragment gets null
     * even when a response is cached, so callers must handle null.
     */
    public <T extends BaseResponse> T getCachedResponse(Class<T> clazz) {
        if (isActiveFragment()) {
            return getApplicationInstance().getCachedResponse(clazz);
        }

        return null;
    }

    /**
     * Overload that looks the cached response up by request as well as response class, with the
     * same active gate.
     */
    public <T extends BaseResponse, U extends BaseResponse, V extends BaseTokenRequest<U>> T getCachedResponse(Class<T> clazz, V request) {
        if (isActiveFragment()) {
            return getApplicationInstance().getCachedResponse(clazz, request);
        }
        return null;

    }

    public <T extends BaseResponse> void clearCachedResponse(Class<T> classToClear) {
        if (isActiveFragment()) {
            getApplicationInstance().clearCachedResponse(classToClear);
        }
    }

    /**
     * Checks if a cached response should be refreshed whenever it's called.
     */
    protected <T extends BaseResponse> boolean shouldRefreshCachedResponse(Class<T> clazz) {
        // An inactive fragment gets false, so it never triggers a refresh of the cached response.
        if (isActiveFragment()) {
            return getApplicationInstance().shouldRefreshCachedResponse(clazz);
        }

        return false;
    }

    /**
     * Determines if this fragment is polling for a particular request ID.
     */
    @Override
    public boolean isPollingForId(int requestId) {
        // Tests membership on a fresh set from getPollingIds; with the default empty set the
        // answer is always false.
        return getPollingIds().contains(requestId);
    }

    public void showProgressIndicator(boolean cancelable) {
        if (isActiveFragment()) {
            getAlarmActivity().showProgressIndicator(cancelable);
        }
    }

    protected void hideProgressIndicator() {
        if (isActiveFragment()) {
            getAlarmActivity().hideProgressIndicator();
        }
    }

    protected void showLoadingBar() {
        if (isActiveFragment()) {
            getAlarmActivity().showLoadingBar();
        }
    }

    protected void hideLoadingBar() {
        if (isActiveFragment()) {
            getAlarmActivity().hideLoadingBar();
        }
    }

    protected Bundle getFragmentResults() {
        if (isActiveFragment()) {
            return getAlarmActivity().getFragmentResults();
        }
        return null;
    }

    protected void setFragmentResults(Bundle results) {
        if (isActiveFragment()) {
            getAlarmActivity().setFragmentResults(results);
        }
    }

    protected void clearFragmentResults() {
        if (isActiveFragment()) {
            getAlarmActivity().clearFragmentResults();
        }
    }

    protected void registerAnimation(int glyphId, ProgressPulseAnimation animation) {
        // The short overload animates the first child (animateFirstChild true).
        registerAnimation(glyphId, animation, true);
    }

    protected void registerAnimation(int glyphId, ProgressPulseAnimation animation, boolean animateFirstChild) {
        mPulseAnimator.registerAnimation(glyphId, animation, animateFirstChild);
    }

    public int getTitleResource() {
        return 0;
    }

    public int getSubtitleResource() { return 0; }

    /**
     * Both getters throw Resources.NotFoundException while the matching resource id is still 0, so
     * call them only when the subclass overrides getTitleResource or getSubtitleResource.
     */
    public String getTitleString() { return getResources().getString(getTitleResource()); }

    public String getSubtitleString() { return getResources().getString(getSubtitleResource()); }

    public boolean hasTitle() {
        return false;
    }

    public boolean hasSubtitle() {
        return false;
    }

    /**
     * Indicates whether the particular fragment hides the
     * footer drawer bar
     */
    public boolean hidesFooter() {
        return false;
    }


    /**
     * Sets action bar text
     */
    protected void setActionBarText(String text) {
        getAlarmActivity().setActionBarText(text);
    }

    public boolean handleBackButton() {
        return false;
    }

    public boolean handleBackArrow() {
        return false;
    }

    public boolean hasActionBarShadow() {
        return true;
    }

    protected boolean checkForShowBackArrowInArgs() {
        return false;
    }

    public boolean showBackArrow() {
        // True only when the subclass enables the check and the arguments bundle holds
        // EXTRA_SHOW_BACK_ARROW set to true; a missing bundle or key gives false.
        return checkForShowBackArrowInArgs() && getArguments() != null && getArguments().getBoolean("EXTRA_SHOW_BACK_ARROW");
    }

    public boolean hasFragmentActionBarSpinner() {
        return false;
    }

    public boolean isPageFragment() {
        return false;
    }

    @Override
    public Set<Integer> getPollingIds() {
        // A new empty set on each call; a polling subclass returns its request ids here, and both
        // isPolling and isPollingForId derive from that set.
        return new HashSet<>();
    }

    @Override
    public boolean isPolling() {
        return getPollingIds().size() > 0;
    }

    public void startAnimations() {
        mPulseAnimator.startAnimations();
    }

    public void startAnimation(int viewId) {
        mPulseAnimator.startAnimation(viewId);
    }

    public void stopAnimations() {
        // The no-argument forms pass true, so stopping an animation also tells the animator to
        // clear or invalidate the options menu.
        stopAnimations(true);
    }

    public void stopAnimations(boolean clearOptionsMenu) {
        mPulseAnimator.stopAnimations(clearOptionsMenu);
    }

    public void stopAnimation(int viewId) {
        stopAnimation(viewId, true);
    }

    public void stopAnimation(int viewId, boolean invalidateOptionsMenu) {
        mPulseAnimator.stopAnimation(viewId, invalidateOptionsMenu);
    }

    /**
     * Ends the refresh timer only if the spinner still shows, so a second call does not end it
     * twice; the progress indicator is hidden too, but only when a refreshable layout exists.
     */
    public void clearRefreshing() {
        if (getRefreshableView() != null) {
            if (getRefreshableView().isRefreshing()) {
                ADCAnalyticsUtilsActions.endTimeEventRefresh();
            }

            getRefreshableView().setRefreshing(false);
            hideProgressIndicator();
        }
    }

    /**
     * An IllegalStateException from finishing after state is saved is caught and logged, so
     * finishing during or after onSaveInstanceState leaves the screen in place instead of
     * crashing.
     */
    public void finishFragment() {
        try {
            if (isActiveFragment()) {
                getAlarmActivity().finishFragment();
            }
        } catch (IllegalStateException e) {
            BaseLogger.w("Attempting to pop back stack after onSaveInstanceState");
        }
    }

    public void finishFragment(int requestCode) {
        try {
            if (isActiveFragment()) {
                getAlarmActivity().finishFragment(requestCode);
            }
        } catch (IllegalStateException e) {
            BaseLogger.w("Attempting to pop back stack after onSaveInstanceState");
        }
    }

    public void doHandlePollingStarted(Bundle extrasBundle) {
    }

    /**
     * Final so subclasses cannot bypass the isActiveFragment gate; they override
     * doHandlePollingStarted, which runs only while active.
     */
    @Override
    public final void handlePollingStarted(Bundle extrasBundle) {
        if (isActiveFragment()) {
            doHandlePollingStarted(extrasBundle);
        }
    }

    public <T extends BaseResponse> void doHandleUpdate(T response, Bundle extrasBundle) {
    }

    /**
     * Same pattern for updates, polling success and polling timeout: each final callback forwards
     * to its do* hook only while active, so callbacks for an inactive fragment are dropped.
     */
    @Override
    public final <T extends BaseResponse> void handleUpdate(T response, Bundle extrasBundle) {
        if (isActiveFragment()) {
            doHandleUpdate(response, extrasBundle);
        }
    }

    public <T extends BaseResponse> void doUberPollingSucceeded(T response, Bundle extrasBundle) {
    }

    @Override
    public final <T extends BaseResponse> void uberPollingSucceeded(T response, Bundle extrasBundle) {
        if (isActiveFragment()) {
            doUberPollingSucceeded(response, extrasBundle);
        }
    }

    public <T extends BaseResponse> void doUberPollingTimedOut(T response, Bundle extrasBundle) {
    }

    @Override
    public final <T extends BaseResponse> void uberPollingTimedOut(T response, Bundle extrasBundle) {
        if (isActiveFragment()) {
            doUberPollingTimedOut(response, extrasBundle);
        }
    }

    @Override
    public void doRequestFinished(Bundle extrasBundle) {
        hideProgressIndicator();
    }

    @Override
    public <T extends BaseTokenRequest> void handleNoConnection(T request) {
        // Uses isAdded rather than isActiveFragment, so the no-connection notice reaches the host
        // for any attached fragment, active or not.
        if (isAdded()) {
            getAlarmActivity().handleNoConnection(request);
        }
    }

    protected void setButtonFade(View button) {
        // The one-view overload uses the button as both touch target and faded glyph.
        setButtonFade(button, button);
    }

    public void setGlyphTintColor(ImageView glyph, int color) {
        BaseBrandingUtils.setImageViewTint(glyph, color);
    }

    public void setGlyphTintColor(ImageView glyph) {
        // Tints with the branding color from the application's branding manager.
        setGlyphTintColor(glyph, getApplicationInstance().getBrandingManager().getBrandingColor());
    }

    protected void setButtonFade(View touchTarget, View glyph) {
        BrandingUtils.setButtonFade(touchTarget, new View[] { glyph }, false, this);
    }

    protected void setButtonDim(View button) {
        setButtonDim(button, Color.TRANSPARENT);
    }

    protected void setButtonDim(View button, int defaultColor) {
        // Dims with the touch_highlight_color resource; the one-argument overload restores to
        // transparent.
        setButtonDim(button, getResources().getColor(R.color.touch_highlight_color), defaultColor);
    }

    protected void setButtonDim(View button, final int dimColor, final int defaultColor) {
        // Replaces any touch listener already on the view; down sets dimColor, up or cancel
        // restore defaultColor, and non-clickable views keep their background.
        button.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (v.isClickable()) {
                    switch (event.getActionMasked()) {
                        case MotionEvent.ACTION_DOWN:
                            v.setBackgroundColor(dimColor);
                            break;
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            v.setBackgroundColor(defaultColor);
                            break;
                    }
                }
                // Returning false leaves the event unconsumed, so the view's click handling still
                // runs.
                return false;
            }
        });
    }

    protected void setMenuItemEnabled(MenuItem button, boolean enabled) {
        // Disabled items are drawn at half alpha (0.5) and enabled ones at full (1.0); the item
        // needs an action view, which the glyph and string helpers set.
        setMenuItemEnabled(button, enabled, enabled ? 1.0f : 0.5f);
    }

    private void setMenuItemEnabled(MenuItem button, boolean enabled, float alpha) {
        button.getActionView().setEnabled(enabled);
        button.getActionView().setAlpha(alpha);
    }

    protected MenuItem initializeMenuGlyphButton(Menu menu, int itemId, int titleId, int contentDescriptionId, int glyphId, int showAction, View.OnClickListener onClickListener) {
        return initializeMenuGlyphButton(menu, itemId, titleId, contentDescriptionId, glyphId, true, showAction, onClickListener);
    }

    protected MenuItem initializeMenuGlyphButton(Menu menu, int itemId, int titleId, int contentDescriptionId, int glyphId, PermissionEnum permissionEnum, View.OnClickListener onClickListener) {
        MenuItem menuItem = initializeMenuGlyphButton(menu, itemId, titleId, contentDescriptionId, glyphId, onClickListener);

        // Visibility follows read permission and clickability follows write permission: with read
        // but no write access the glyph shows at half alpha with its listener removed; without
        // read access it is hidden.
        menuItem.setVisible(hasReadPermission(permissionEnum));
        if (!hasWritePermission(permissionEnum)) {
            menuItem.getActionView().setOnClickListener(null);
            setMenuItemEnabled(menuItem, false);
        }

        return menuItem;
    }

    protected MenuItem initializeMenuGlyphButton(Menu menu, int itemId, int titleId, int contentDescriptionId, int glyphId, View.OnClickListener onClickListener) {
        return initializeMenuGlyphButton(menu, itemId, titleId, contentDescriptionId, glyphId, true, MenuItem.SHOW_AS_ACTION_ALWAYS, onClickListener);
    }

    protected MenuItem initializeMenuGlyphButton(Menu menu, int itemId, int titleId, int contentDescriptionId, int glyphId, boolean visible, View.OnClickListener onClickListener) {
        return initializeMenuGlyphButton(menu, itemId, titleId, contentDescriptionId, glyphId, visible, MenuItem.SHOW_AS_ACTION_ALWAYS, onClickListener);
    }

    protected MenuItem initializeMenuGlyphButton(Menu menu, int itemId, int titleId, int contentDescriptionId, int glyphId, boolean visible, int showAction, View.OnClickListener onClickListener) {
        MenuItem menuItem;

        menuItem = addGlyphMenuItem(menu, itemId, titleId, glyphId);
        menuItem.setVisible(visible);
        // The click listener and content description go on the action view rather than the
        // MenuItem, since the item is drawn as a custom view.
        menuItem.getActionView().setOnClickListener(onClickListener);
        menuItem.getActionView().setContentDescription(getString(contentDescriptionId));
        menuItem.setShowAsAction(showAction);

        return menuItem;
    }

    public int getMenuTitleResource() {
        return getTitleResource();
    }

    protected TextView addMenuItem(Menu menu, int itemId, int titleId) {
        final MenuItem item = menu.add(Menu.NONE, itemId, Menu.NONE, titleId);
        MenuItemCompat.setShowAsAction(item, MenuItem.SHOW_AS_ACTION_ALWAYS);

        // Every add helper ends by hiding the history item, so a screen that adds any toolbar item
        // hides history even when showHistory returns true.
        final TextView action = (TextView)LayoutInflater.from(getActivity()).inflate(R.layout.toolbar_action_text, null, false);
        action.setText(getResources().getString(titleId));
        item.setActionView(action);

        // Hide history each time it updates
        showHistoryItem(menu, false);

        return action;
    }

    /**
     * Adds icon menu item to the toolbar.
     *
     * @param menu     Menu toolbar menu
     * @param itemId   int menu item id
     * @param titleId  int menu item title
     * @param iconDrawableId int drawableId of icon image resource
     * @return View menu item view
     */
    protected View addMenuItem(Menu menu, int itemId, int titleId, int iconDrawableId) {
        return addGlyphMenuItem(menu, itemId, titleId, iconDrawableId).getActionView();
    }

    /**
     * Adds icon menu item to the toolbar.
     *
     * @param menu     Menu toolbar menu
     * @param itemId   int menu item id
     * @param titleId  int menu item title
     * @param iconDrawableId int drawableId of icon image resource
     * @param color    int color
     * @return MenuItem
     */
    protected MenuItem addGlyphMenuItem(Menu menu, int itemId, int titleId, int iconDrawableId, int color) {
        final MenuItem item = menu.add(Menu.NONE, itemId, Menu.NONE, titleId);
        MenuItemCompat.setShowAsAction(item, MenuItem.SHOW_AS_ACTION_ALWAYS);
        final ActionBarItem action = new ActionBarItem(getContext());
        // The icon is set on both the ActionBarItem view and the MenuItem, and the item always
        // shows as an action.
        action.setImageResource(iconDrawableId);
        item.setIcon(iconDrawableId);
        item.setActionView(action);

        // Hide history each time it updates
        showHistoryItem(menu, false);

        return item;
    }

    protected MenuItem addGlyphMenuItem(Menu menu, int itemId, int titleId, int iconDrawableId) {
        return addGlyphMenuItem(menu, itemId, titleId, iconDrawableId, getApplicationInstance().getBrandingManager().getToolbarIconColor());
    }

    /**
     * Adds menu item to the toolbar.
     *
     * @param menu    Menu toolbar menu
     * @param itemId  int menu item id
     * @param titleId int menu item title
     * @param color   int color
     * @return MenuItem
     */
    protected MenuItem addStringMenuItem(Menu menu, int itemId, int titleId, int color) {
        // Adds the item with the given id and resource title, then styles it through the shared
        // overload using the resolved title string.
        final MenuItem item = menu.add(Menu.NONE, itemId, Menu.NONE, titleId);
        addStringMenuItem(menu, item, getString(titleId), color);
        return item;
    }

    /**
     * Adds menu item to the toolbar.
     *
     * @param menu Menu toolbar menu
     * @param text String menu item title
     * @return MenuItem
     */
    public MenuItem addStringMenuItem(Menu menu, String text) {
        // Menu.add with a plain title gives the item id Menu.NONE, so it cannot be singled out
        // later through showMenuItem.
        final MenuItem item = menu.add(text);
        addStringMenuItem(menu, item, text, getAlarmApplication().getBrandingManager().getToolbarIconColor());
        return item;
    }

    /**
     * Adds menu item to the toolbar.
     *
     * @param menu Menu toolbar menu
     * @param item - MenuItem returned by menu.add
     * @param titleText String menu item title
     * @param color - color to apply to text
     * @return MenuItem
     */
    protected MenuItem addStringMenuItem(Menu menu, MenuItem item, String titleText, int color) {
        // Shared styling: always shown as an action, with a text action view in the given color,
        // then a layout request so the new text is measured.
        MenuItemCompat.setShowAsAction(item, MenuItem.SHOW_AS_ACTION_ALWAYS);
        final TextView action = (TextView)LayoutInflater.from(getActivity()).inflate(R.layout.toolbar_action_text, null, false);
        action.setText(titleText);
        action.setTextColor(color);
        item.setActionView(action);
        action.requestLayout();

        // Hide history each time it updates
        showHistoryItem(menu, false);

        return item;
    }

    /**
     * Adds menu item to the toolbar.
     *
     * @param menu    Menu toolbar menu
     * @param itemId  int menu item id
     * @param titleId int menu item title
     * @return MenuItem
     */
    protected MenuItem addStringMenuItem(Menu menu, int itemId, int titleId) {
        return addStringMenuItem(menu, itemId, titleId, getApplicationInstance().getBrandingManager().getToolbarIconColor());
    }

    protected void showHistoryItem(Menu menu, boolean visible) {
        // Menu id 51 is the fixed id this class treats as the history item.
        showMenuItem(menu, 51, visible);
    }

    protected void showMenuItem(Menu menu, int id, boolean visible) {
        // Null menus and absent ids are ignored, so calling before the menu exists has no effect.
        if (menu != null) {
            MenuItem item = menu.findItem(id);
            if (item != null) {
                item.setVisible(visible);
            }
        }
    }

    protected void hideButtonsFromMenu() {
        // The flag is set before invalidation so the rebuilt menu sees the new value when
        // onCreateOptionsMenu runs again.
        isFragmentWaitingResponseFromServer = true;
        ActivityCompat.invalidateOptionsMenu(getActivity());
    }

    protected void showButtonsFromMenu() {
        isFragmentWaitingResponseFromServer = false;
        ActivityCompat.invalidateOptionsMenu(getActivity());
    }

    protected void setTextColorForButton(TextView button) {
        // Uses the custom branding color when one is set, else the branding_primary color
        // resource.
        if (getApplicationInstance().getBrandingManager().hasCustomBrandingColor()) {
            button.setTextColor(getApplicationInstance().getBrandingManager().getBrandingColor());
        } else {
            button.setTextColor(getResources().getColor(R.color.branding_primary));
        }
    }

    protected int getColor(int id) {
        return getResources().getColor(id);
    }

    @Override
    public String getListenerTag() {
        // The canonical class name is the listener tag, so instances of one class share a tag, and
        // it is null for anonymous or local subclasses.
        return this.getClass().getCanonicalName();
    }

    @Override
    public void onDialogFinished(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onRetryDialogConfirmed(String listenerTag) {
        // Override me
    }

    protected <T extends BaseResponse> void queueBaseModelRequest(BaseTokenRequest<T> request) {
        // Passes an empty bundle, never null, to the two-argument form.
        queueBaseModelRequest(request, new Bundle());
    }

    protected <T extends BaseResponse> void queueBaseModelRequest(BaseTokenRequest<T> request, Bundle bundle) {
        // A null request is ignored without queueing anything.
        if (request == null) {
            return;
        }

        // A request may carry only one listener, so one that already has a listener throws instead
        // of being overwritten.
        if (request.getListener() != null) {
            throw new RuntimeException("Listener already set on request");
        }

        // The new listener is bound to the request, the application and the given bundle before
        // the request is queued.
        request.setListener(new BaseModelRequestListener<>(request, getApplicationInstance(), bundle));
        queueRequest(request);
    }

    protected void queueRequest(BaseTokenRequest request) {
        // Queues straight on the application's request processor, with no listener check, unlike
        // queueBaseModelRequest.
        getApplicationInstance().getRequestProcessor().queueRequest(request);
    }

    protected void hideKeyboard() {
        getAlarmActivity().hideKeyboard();
    }

    @Override
    public void onRetryDialogCanceled(String listenerTag) {
        // Override me
    }

    protected void requestPermissions(int permissionRequestCode, String[] permissions) {
        // Gated like the other host calls, so an inactive fragment's permission request is
        // dropped.
        if (isActiveFragment()) {
            getAlarmActivity().requestAndroidPermissions(permissionRequestCode, permissions);
        }
    }

    protected void requestPermission(int permissionRequestCode, String permission) {
        requestPermissions(permissionRequestCode, new String[] {permission});
    }

    protected boolean isPermissionGranted(String[] permissions, int[] grantResults, String permissionToCheckFor) {
        // Delegates to BaseActivity's static check of the grant arrays for the named permission.
        return BaseActivity.didGrantPermission(permissions, grantResults, permissionToCheckFor);
    }

    public void onNestedRequestPermissionsResult(final int requestCode, String[] permissions, int[] grantResults) {
        // Override this + requestPermission* if your fragment depends on permissions
    }

    public boolean supportsSwipe() {
        // Override in subclass to indicate support for swipe interaction
        return false;
    }

    public List<String> getListForSwipeSpinner() {
        // Defaults give an empty spinner list with index 0 selected.
        return new ArrayList<>();
    }

    public int getSelectedItemInListForSwipeSpinner() {
        return 0;
    }

    public SpinnerSwipeView.OnItemSelectedListener getItemSelectedSwipeSpinnerListener() {
        // Returns this fragment, so onItemSelected below receives spinner selections unless a
        // subclass supplies another listener.
        return this;
    }

    @Override
    public void onItemSelected(int position, boolean isTouch, boolean shouldAnimate) {
        // Override this to handle spinner item changes in Action Bar Spinner
    }

    /**
     * Called when the system selector of the action bar is tapped while it opens no list of its own
     * (see isSpinnerDisabled).
     */
    public void onTap() {
        // Override this to open a system selection of the screen's own
    }

    /**
     * Whether the action bar's system selector opens no list (a tap goes to onTap instead).
     */
    public boolean isSpinnerDisabled() {
        return false;
    }

    public boolean enabledSwipeForSwipeSpinner() {
        // Swiping in the spinner is turned off while touch exploration is on.
        return !isAccessibilityEnabled();
    }

    /**
     * Override to implement an action that you want triggered when the keyboard is changed.
     */
    public void onKeyboardChanged(boolean isOpened) { }

    protected boolean hasSystemPermission(String permission) {
        return getAlarmActivity().hasSystemPermission(permission);
    }

    /**
     * @return The locale for the current resource
     */
    protected Locale getLocale() {
        // Reads Configuration.locale from the fragment's current resources, so it needs an
        // attached fragment.
        return getResources().getConfiguration().locale;
    }

    /**
     * Launches external maps app with directions to provided coordinates.
     *
     * @param destinationLat latitude for destination latitude
     * @param destinationLon longitude for destination longitude
     * @param name destination name
     */
    protected void launchDirectionsActivity (double destinationLat, double destinationLon, String name) {

        // Builds a maps web URL with daddr set to "lat,lon(name)" and mode driving; for 40.5,
        // -74.25 and Office, daddr is 40.5,-74.25(Office) before Uri.Builder encodes it.
        final Uri geoDstUri = Uri.parse("https://maps.google.com/maps").buildUpon()
            .appendQueryParameter("daddr", destinationLat + "," + destinationLon + "(" + name + ")")
            .appendQueryParameter("mode", "driving")
            .build();

        final Intent mapIntent = new Intent(Intent.ACTION_VIEW, geoDstUri);

        // Starts the intent only when some activity can handle it, so with no handler the call
        // does nothing rather than throwing ActivityNotFoundException.
        if (mapIntent.resolveActivity(getActivity().getPackageManager()) != null) {
            getActivity().startActivity(mapIntent);
        }
    }

    public void showToolBarCancelButton(boolean show) {
        getAlarmActivity().showToolBarCancelButton(show);
    }

    protected ActionBarItem getToolBarCancelButton() {
        return getAlarmActivity().getToolBarCancelButton();
    }

    protected void keepScreenOn(boolean keepOn) {
        // Does nothing when detached; set and clear both pass the canonical class name as key, so
        // they match up for the same class.
        if (getActivity() != null) {
            if (keepOn) {
                getAlarmActivity().setKeepScreenOn(getClass().getCanonicalName());
            } else {
                getAlarmActivity().clearKeepScreenOn(getClass().getCanonicalName());
            }
        }
    }

    protected boolean isDirectlyAttachedToActivity() {
        // True for fragments placed straight on the activity, false for pages nested in a parent
        // fragment.
        return getParentFragment() == null;
    }

    @Override
    public void showOverlay() {
        // Only a MainActivity host shows or hides the overlay; other hosts ignore the call.
        if (getActivity() != null && getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).showOverlay();
        }
    }

    @Override
    public void hideOverlay() {
        if (getActivity() != null && getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).hideOverlay();
        }
    }

    public boolean isAccessibilityEnabled() {
        // A detached fragment reports false; otherwise touch exploration alone decides.
        Activity activity = getAlarmActivity();
        if (activity == null) {
            return false;
        }
        AccessibilityManager am = (AccessibilityManager) activity.getSystemService(Context.ACCESSIBILITY_SERVICE);
        return am.isTouchExplorationEnabled();
    }

    public void speak(String text) {
        // Speech goes to the host only while touch exploration is on.
        if (isAccessibilityEnabled()) {
            getAlarmActivity().speak(text);
        }
    }

    public void speakOpenClose(int stateInt, String open, String closed) {
        // State 2 speaks the closed text and 3 the open text; any other value speaks nothing.
        switch(stateInt) {
            case 2:
                speak(closed);
                break;
            case 3:
                speak(open);
                break;
        }
    }

    /**
     * Orientation and fullscreen hooks all default to false.
     */
    public boolean locksToCurrentOrientation() {
        return false;
    }

    public boolean locksToPortrait() {
        return false;
    }

    public boolean locksToLandscape() {
        return false;
    }

    public boolean isFullscreen() {
        return false;
    }
}
