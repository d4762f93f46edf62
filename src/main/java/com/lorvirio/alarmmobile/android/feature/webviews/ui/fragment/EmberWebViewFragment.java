package com.lorvirio.alarmmobile.android.feature.webviews.ui.fragment;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.appcompat.app.ActionBar;

import com.lorvirio.alarmmobile.android.activity.MainActivity;
import com.lorvirio.alarmmobile.android.businessobject.WebViewItemEnum;
import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.enterprise.webservice.request.GetSystemGroupWebViewUrlRequest;
import com.lorvirio.alarmmobile.android.feature.nativeviewtransitions.nativeviews.NativeViewInterface;
import com.lorvirio.alarmmobile.android.feature.webviews.businessobject.EmberFragment;
import com.lorvirio.alarmmobile.android.feature.webviews.businessobject.EmberJavaScriptInterface;
import com.lorvirio.alarmmobile.android.feature.webviews.businessobject.EmberWebViewClient;
import com.lorvirio.alarmmobile.android.feature.webviews.businessobject.nativebridge.ToolbarButton;
import com.lorvirio.alarmmobile.android.feature.webviews.businessobject.nativebridge.ToolbarCollection;
import com.lorvirio.alarmmobile.android.feature.webviews.businessobject.nativebridge.feature.NativeBridgeFeatureFactory;
import com.lorvirio.alarmmobile.android.fragment.AlarmWebViewFragment;
import com.lorvirio.alarmmobile.android.fragment.WebViewBasicFragment;
import com.lorvirio.alarmmobile.android.fragment.dialog.AlarmDialogFragmentNew;
import com.lorvirio.alarmmobile.android.util.AlarmWebViewClient;
import com.lorvirio.alarmmobile.android.webservice.request.WebViewUrlRequest;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.android.webservice.response.GetWebViewUrlResponse;
import com.lorvirio.alarmmobile.core.util.BaseLogger;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * Displays an Ember Web View in a Fragment with extra functionality to immitate an Ember page.
 * <p>
 * Such as updateActionBarText() to updated the title text.
 */
public class EmberWebViewFragment extends WebViewBasicFragment implements EmberFragment {
    private static String EXTRA_SYSTEM_GROUP_ID = "EXTRA_SYSTEM_GROUP_ID";
    private static String JAVASCRIPT_INTERFACE_NAME = "NativeBridge";

    private int mSystemGroupId;

    private FloatingActionButton mFab;

    /*
     * Member variables
     */
    private EmberWebViewClient mWebViewClient = null;
    private EmberJavaScriptInterface mJavaScriptInterface;
    private ToolbarCollection mToolbarCollection = new ToolbarCollection();

    /**
     * Bridge calls may arrive off the main thread, so WebView and UI work is posted to the main
     * looper.
     */
    private final Handler mUiThreadHandler = new Handler(Looper.getMainLooper());

    /**
     * Creation method for System Group Fragment
     *
     * @param webViewUrlSelection the enum with the path of the WebView to load from ember-web.
     * @param titleId             the string resource to use as the ActionBar title.
     * @param systemGroupId       the system group id
     */
    public static EmberWebViewFragment newSystemGroupInstance(WebViewItemEnum webViewUrlSelection, int titleId, int systemGroupId) {
        // Starts from the plain factory and then adds the system-group keys, so every other
        // argument keeps its default.
        EmberWebViewFragment fragment = EmberWebViewFragment.newInstance(webViewUrlSelection, titleId, false);
        fragment.getArguments().putBoolean("EXTRA_SYSTEM_GROUP", true);
        fragment.getArguments().putInt(EXTRA_SYSTEM_GROUP_ID, systemGroupId);
        return fragment;
    }

    /**
     * Creation method.
     *
     * @param webViewUrlSelection the enum with the path of the WebView to load from ember-web.
     * @param titleId             the string resource to use as the ActionBar title.
     */
    public static EmberWebViewFragment newInstance(WebViewItemEnum webViewUrlSelection, int titleId) {
        return newInstance(webViewUrlSelection, titleId, false);
    }

    /**
     * Creation method.
     *
     * @param webViewUrlSelection the enum with the path of the WebView to load from ember-web.
     * @param titleId             the string resource to use as the ActionBar title.
     * @param showBackArrow       True if the ActionBar back button should be shown.
     */
    public static EmberWebViewFragment newInstance(WebViewItemEnum webViewUrlSelection, int titleId, boolean showBackArrow) {
        return newInstance(webViewUrlSelection, "", titleId, "", showBackArrow, false);
    }

    /**
     * Creation method with additional parameters that are best suitable when launched from native app
     *
     * @param webViewUrlSelection the enum with the path of the WebView to load from ember-web.
     * @param titleId             the string resource to use as the ActionBar title.
     * @param showBackArrow       True if the ActionBar back button should be shown.
     * @param sendResultsOnFinish True if the results should be sent back to the last fragment when it is popped.
     * @param locksToPortrait  if we need to force it to the portrait orientation for example so
     *                         that we don't create two views while in landscape mode on tablet.
     */
    public static EmberWebViewFragment newInstance(WebViewItemEnum webViewUrlSelection, int titleId, boolean showBackArrow, boolean sendResultsOnFinish, boolean locksToPortrait) {
        return newInstance(webViewUrlSelection.getValue(), "", titleId, "", showBackArrow, sendResultsOnFinish, locksToPortrait);
    }

    /**
     * Creation method.
     *
     * @param webViewUrlSelection the enum with the path of the WebView to load from ember-web.
     * @param titleId             the string resource to use as the ActionBar title.
     * @param showBackArrow       True if the ActionBar back button should be shown.
     * @param sendResultsOnFinish True if the results should be sent back to the last fragment when it is popped.
     */
    public static EmberWebViewFragment newInstance(WebViewItemEnum webViewUrlSelection, int titleId, boolean showBackArrow, boolean sendResultsOnFinish) {
        return newInstance(webViewUrlSelection, "", titleId, "", showBackArrow, sendResultsOnFinish);
    }

    /**
     * Creation method.
     *
     * @param webViewUrlInt the integer representing the path of the WebView to load from ember-web.
     * @param title           the title to use when a title resource is not available.
     * @param showBackArrow   True if the ActionBar back button should be shown.
     */
    public static EmberWebViewFragment newInstance(int webViewUrlInt, String title, boolean showBackArrow) {
        // A title resource of -1 marks that the title string should be used instead.
        return newInstance(webViewUrlInt, "", -1, title, showBackArrow, false, false);
    }

    /**
     * Creation method.
     *
     * @param webViewUrlSelection the WebViewUrlEnum with the path of the WebView to load from ember-web.
     * @param specificId          the String for camera deviceID, or alarm history ID.
     * @param titleId             the string resource to use as the ActionBar title.
     */
    public static EmberWebViewFragment newInstance(WebViewItemEnum webViewUrlSelection, String specificId, int titleId) {
        return newInstance(webViewUrlSelection.getValue(), specificId, titleId, "", false, false, false);
    }

    /**
     * Creation method.
     *
     * @param webViewUrlSelection the enum with the path of the WebView to load from ember-web.
     * @param specificId          the String for camera deviceID, or alarm history ID.
     * @param titleResourceId     the string resource to use as the ActionBar title.
     * @param titleString         the string to use as the ActionBar title when a string resource is not available.
     * @param showBackArrow       True if the ActionBar back button should be shown.
     * @param sendResultsOnFinish True if the results should be sent back to the last fragment when it is popped.
     */
    public static EmberWebViewFragment newInstance(WebViewItemEnum webViewUrlSelection, String specificId, int titleResourceId, String titleString, boolean showBackArrow, boolean sendResultsOnFinish) {
        return newInstance(webViewUrlSelection.getValue(), specificId, titleResourceId, titleString, showBackArrow, sendResultsOnFinish, false);
    }

    /**
     * underlying creation method.
     *
     * @param webViewUrlSelection the enum value with the path of the WebView to load from ember-web.
     * @param specificId          the String for camera deviceID, or alarm history ID.
     * @param titleResourceId     the string resource to use as the ActionBar title.
     * @param titleString         the string to use as the ActionBar title when a string resource is not available.
     * @param showBackArrow       True if the ActionBar back button should be shown.
     * @param sendResultsOnFinish True if the results should be sent back to the last fragment when it is popped.
     * @param locksToPortrait  if we need to force it to the portrait orientation for example so
     *                         that we don't create two views while in landscape mode on tablet.
     */
    protected static EmberWebViewFragment newInstance(int webViewUrlSelection, String specificId, int titleResourceId, String titleString, boolean showBackArrow, boolean sendResultsOnFinish, boolean locksToPortrait) {
        // All options travel in the arguments bundle so they survive fragment recreation.
        EmberWebViewFragment fragment = new EmberWebViewFragment();
        Bundle args = new Bundle();
        args.putInt("WEB_VIEW_URL_ENUM", webViewUrlSelection);
        args.putString("SPECIFIC_ID", specificId);
        args.putInt("TITLE_RES_ID", titleResourceId);
        args.putString("TITLE_STRING", titleString);
        args.putBoolean("SHOW_BACK_ARROW", showBackArrow);
        args.putBoolean("SEND_RESULTS_ON_FINISH", sendResultsOnFinish);
        args.putBoolean("LOCKS_TO_PORTRAIT", locksToPortrait);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            // -1 means no system group id was supplied.
            mSystemGroupId = args.getInt(EXTRA_SYSTEM_GROUP_ID, -1);
        }
    }

    @Override
    public View inflateWebView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootview = super.inflateWebView(inflater,container,savedInstanceState);
        mFab = mRootView.findViewById(R.id.fabButton);
        return rootview;
    }

    @Override
    public boolean onlyLoadUrlOnce() {
        // The URL is reloaded on each creation only for portrait-locked fragments that are
        // currently in portrait; every other case loads once.
        return !locksToPortrait() || (getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT);
    }

    /**
     * Indicates if the fragment should lock to th current device orientation for the lifetime.
     *
     * @return True if the fragment should lock to the current device orientation for the lifetime.
     */
    @Override
    public boolean locksToCurrentOrientation() {
        return WebViewItemEnum.fromInt(mWebViewUrlId).shouldLockToCurrentOrientation();
    }

    @Override
    protected WebViewUrlRequest getWebViewUrlRequest() {
        WebViewUrlRequest request;
        if (isSystemGroupWebView()) {
            request = new GetSystemGroupWebViewUrlRequest(mWebViewUrlId, mSystemGroupId);
        } else {
            request = super.getWebViewUrlRequest();
        }
        // Every request advertises which bridge features are supported so the page knows what it
        // may call.
        request.setNativeBridgeFeatures(NativeBridgeFeatureFactory.getSupportedFeaturesJsonString());
        return request;
    }

    @Override
    protected void handleGetWebViewUrlResponse(GetWebViewUrlResponse response) {
        String webViewUrl = response.getWebViewUrl();
        // An empty URL is treated as an error state rather than loading a blank page.
        if (webViewUrl.isEmpty()) {
            mErrorState = AlarmWebViewFragment.ErrorState.NO_URL;
            showErrorText();
        } else {
            doHandleUrl(webViewUrl);
        }
    }

    @Override
    protected void doHandleUrl(String url) {
        // The URL can request that the WebView application cache be disabled.
        try {
            // The flag is matched on the decoded URL so an encoded form of
            // "disableApplicationCache=true" is still found.
            String urlDecoded = URLDecoder.decode(url, "UTF-8");
            if (urlDecoded.contains("disableApplicationCache=true")) {
                mWebViewClient.disableApplicationCache();
            }
        } catch (UnsupportedEncodingException e) {
            BaseLogger.e(e, "Error while detecting whether to disable WebView application cache.");
        }
        // The cache flag must be applied before the base class loads the URL.
        super.doHandleUrl(url);
    }

    @Override
    public <T extends BaseResponse> void doHandleUpdate(T response, Bundle bundle) {
        // Updates are ignored once an error is showing so the error text is not overwritten.
        if (mErrorState == AlarmWebViewFragment.ErrorState.NONE) {
            super.doHandleUpdate(response, bundle);
        }
    }

    @Override
    public void onDestroyView() {
        // Toolbar buttons belong to the page that set them; a new view starts with none.
        mToolbarCollection = new ToolbarCollection();
        disposeNativeBridgeInterface();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Cleared here, not in onDestroyView, so the client is reused across view recreation
        // within the same fragment.
        mWebViewClient = null;

        super.onDestroy();
    }

    @Override
    protected AlarmWebViewClient getWebViewClient() {
        if(mWebViewClient == null){
            // Only need to intialize this once.
            mWebViewClient = new EmberWebViewClient(this, mProgressBar);

        }
        return mWebViewClient;
    }

    @Override
    protected void setupJavascriptInterface() {
        // Any earlier interface is removed first so only one bridge object is exposed under the
        // name at a time.
        disposeNativeBridgeInterface();

        mJavaScriptInterface = new EmberJavaScriptInterface(this, getContext());
        if (mWebView != null) {
            mWebView.addJavascriptInterface(mJavaScriptInterface, JAVASCRIPT_INTERFACE_NAME);
        }
    }

    /**
     * Removes the interface from the WebView before destroying it, so the page cannot reach a
     * destroyed bridge.
     */
    private void disposeNativeBridgeInterface() {
        if (mWebView != null) {
            mWebView.removeJavascriptInterface(JAVASCRIPT_INTERFACE_NAME);
        }

        if (mJavaScriptInterface != null) {
            mJavaScriptInterface.destroy();
            mJavaScriptInterface = null;
        }
    }

    private String getGenericErrorText() {
        return getString(R.string.login_dialog_error);
    }

    @Override
    public boolean showBackArrow() {
        return mToolbarCollection.hasBackButtonCall() || mShowBackArrow;
    }

    @Override
    public boolean handleBackButton() {
        FrameLayout toolBarCancelButton = getToolBarCancelButton();
        // The page's cancel button takes priority over its back handler; returning false hands the
        // back press to default handling.
        if (mToolbarCollection.hasCancelButtonOnClickListener() && toolBarCancelButton != null) {
            toolBarCancelButton.callOnClick();
            return true;
        }

        if (mToolbarCollection.hasBackButtonCall()) {
            mToolbarCollection.getBackButtonCall().run();
            return true;
        }

        return false;
    }

    @Override
    public boolean handleBackArrow() {
        return handleBackButton();
    }

    private void setButtonProperties() {
        ActionBar supportActionBar = getAlarmActivity().getSupportActionBar();
        if (supportActionBar != null) {
            // The up arrow is hidden only when a cancel button exists and no back handler is set.
            supportActionBar.setDisplayHomeAsUpEnabled(mToolbarCollection.hasBackButtonCall() || !mToolbarCollection.hasCancelButtonOnClickListener());
            supportActionBar.setHomeButtonEnabled(mToolbarCollection.hasBackButtonCall() || mShowBackArrow);
        } else {
            BaseLogger.e("getAlarmActivity().getSupportActionBar() returned null.");
        }

        FrameLayout toolBarCancelButton = getToolBarCancelButton();

        // Assumes the toolbar cancel button and FAB exist; a null listener with GONE visibility
        // clears any earlier page's button.
        toolBarCancelButton.setOnClickListener(mToolbarCollection.getCancelButtonOnClickListener());
        toolBarCancelButton.setVisibility(mToolbarCollection.hasCancelButtonOnClickListener() ? View.VISIBLE : View.GONE);
        mFab.setOnClickListener(mToolbarCollection.getAddItemOnClickListener());
        mFab.setVisibility(mToolbarCollection.hasAddItemOnClickListener() ? View.VISIBLE : View.GONE);

        // The main activity is told after the toolbar state changes so its drawer toggle matches.
        updateBackButtonVisibility();
    }

    private void updateBackButtonVisibility(){
        if(getAlarmActivity() instanceof MainActivity){
            MainActivity mainActivity = (MainActivity) getAlarmActivity();
            if(mainActivity != null){
                mainActivity.handleActionBarToggleChanged(this);
            }
        }
    }

    @Override
    protected void initOptionsMenu(Menu menu, MenuInflater menuInflater) {
        setButtonProperties();

        if (mToolbarCollection.hasContextButtons()) {
            for (ToolbarButton toolbarButton : mToolbarCollection.getContextButtons()) {
                MenuItem menuItem = addStringMenuItem(menu, toolbarButton.getText());
                menuItem.getActionView().setOnClickListener(toolbarButton.getOnClickListener());
            }
        }
    }

    @Override
    public void onDialogFinished(int requestCode, int buttonTappedType, Intent data) {
        super.onDialogFinished(requestCode, buttonTappedType, data);

        // The bundle holds the action paths ShowConfirmationDialog stored under "0", "1" and "2"
        // for each button type.
        Bundle extraArgs = data.getBundleExtra("extra_args");

        if (extraArgs == null) {
            showErrorText(getGenericErrorText());
            BaseLogger.e("Dialog finished without any extraArgs bundle. Unable to make a decision on what to do next, crashing.");
            return;
        }

        // A tapped type with no stored path gives null, which is passed on to the JavaScript call
        // unchanged.
        String actionPath = extraArgs.getString(String.valueOf(buttonTappedType));

        executeJavaScriptCode(actionPath);
    }

    @Override
    public void updateActionBarText(String title) {
        setActionBarText(title);
    }

    @Override
    public void refreshActionBarItems(ToolbarCollection toolbarCollection) {
        // The toolbar is rebuilt from the new collection through invalidateOptionsMenu, which
        // calls initOptionsMenu.
        mToolbarCollection = toolbarCollection;

        getAlarmActivity().invalidateOptionsMenu();
    }

    @Override
    public void executeJavaScriptCode(String javaScriptCode) {
        // Posted in order so scripts run in the sequence they were requested; mWebView is checked
        // when the task runs because the view may be gone by then.
        mUiThreadHandler.post(() -> {
            if (mWebView != null) {
                mWebView.evaluateJavascript(javaScriptCode, null);
            }
        });
    }

    @Override
    public void showDialog(AlarmDialogFragmentNew.Builder builder) {
        showFragmentDialog(builder.build());
    }

    @Override
    public void doGoBack() {
        finishFragment();
    }

    @Override
    public void doHandleEmberError() {
        // Toolbar changes and error text touch views, so both run on the main thread.
        mUiThreadHandler.post(() -> {
            refreshActionBarItems(new ToolbarCollection());
            showErrorText(getGenericErrorText());
        });
    }

    @Override
    public void doRefreshWebView() {
        // Set at once rather than in the posted task, so a refresh in progress already sees empty
        // toolbar state.
        mToolbarCollection = new ToolbarCollection();
        mUiThreadHandler.post(() -> {
            // Clearing these flags makes doRefresh load the URL again instead of keeping the
            // restored or already loaded page.
            this.mUrlLoadedOnce = false;
            this.mRestoredWebViewState = false;
            this.mCurrentUrl = "";

            doRefresh();
        });
    }

    @Override
    public void launchActivityIntent(Intent activityIntent, String shareTitle) {
        if (activityIntent == null) {
            BaseLogger.w("The 'intent' was null when trying to launch the Activity Intent.");
            return;
        }

        startActivity(Intent.createChooser(activityIntent, shareTitle));
    }

    @Override
    public void transitionToNativeView(NativeViewInterface nativeView) {
        nativeView.transition(getAlarmActivity());
    }

    @Override
    public void doCloseWebView() {
        // With no back stack entry, finishing would have nothing to return to, so the request is
        // logged and ignored.
        if (getAlarmActivity().getSupportFragmentManager().getBackStackEntryCount() < 1) {
            BaseLogger.e("Attempting to close WebView with empty back stack");
            return;
        }

        // The flag is only read by a caller that asked for results when the fragment closes.
        if (mSendBackResultsOnFinish) {
            Bundle returnResults = new Bundle();
            returnResults.putBoolean("EXTRA_EMBER_WEB_VIEW_RESULT_CLOSE_CLICKED", true);
            setFragmentResults(returnResults);
        }

        finishFragment();
    }

    @Override
    protected int getCacheMode() {
        // Pages are always fetched from the network and never served from the HTTP cache.
        return WebSettings.LOAD_NO_CACHE;
    }

    @Override
    public boolean showHistory() {
        return false;
    }
}
