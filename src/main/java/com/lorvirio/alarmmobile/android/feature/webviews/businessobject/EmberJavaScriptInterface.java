package com.lorvirio.alarmmobile.android.feature.webviews.businessobject;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import com.lorvirio.alarmmobile.android.feature.nativeviewtransitions.nativeviews.NativeViewInterface;
import com.lorvirio.alarmmobile.android.feature.webviews.businessobject.nativebridge.NativeBridgeFeatureEnum;
import com.lorvirio.alarmmobile.android.feature.webviews.businessobject.nativebridge.NativeBridgeFeatureResponse;
import com.lorvirio.alarmmobile.android.feature.webviews.businessobject.nativebridge.ToolbarCollection;
import com.lorvirio.alarmmobile.android.feature.webviews.businessobject.nativebridge.feature.BaseNativeBridgeFeature;
import com.lorvirio.alarmmobile.android.feature.webviews.businessobject.nativebridge.feature.NativeBridgeFeatureFactory;
import com.lorvirio.alarmmobile.android.fragment.dialog.AlarmDialogFragmentNew;
import com.lorvirio.alarmmobile.core.util.BaseLogger;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Object exposed to page JavaScript; postMessage runs on a non-main thread while UI changes are
 * posted to the main looper.
 */
public class EmberJavaScriptInterface implements EmberClientFeature
{
    private static Gson gson = new Gson();
    private String mTitle;
    private ToolbarCollection mToolbarCollection;
    /**
     * Dirty flags: the debounced runnable applies only what changed since its last run, then
     * clears both.
     */
    private Boolean mShouldUpdateButtons = false, mShouldUpdateTitle = false;
    private EmberFragment mWebViewFragment;
    private Context mContext;
    /**
     * Empty path and template until initializeBridgeProperties is called; before that, resolving a
     * promise runs an empty script.
     */
    private String mPromiseResolvePath = "";
    private String mPromiseResolveDataReplaceTemplate = "";
    private Handler mHandler;
    private Runnable mUpdateUiRunnable;
    /**
     * Guards title, buttons and dirty flags shared between the bridge thread and the main thread.
     */
    private final Object mToolbarUiUpdateLock = new Object();
    /**
     * Milliseconds; calls arriving within 50 ms of each other produce one UI update.
     */
    private static final int UI_UPDATE_DEBOUNCE_DELAY = 50;
    private boolean mIsDisposed = false;

    public EmberJavaScriptInterface(EmberFragment webViewFragment, Context context)
    {
        this.mWebViewFragment = webViewFragment;
        this.mContext = context;
        mHandler = new Handler(Looper.getMainLooper());
        mUpdateUiRunnable = new Runnable()
        {
            @Override
            public void run()
            {
                // Takes the same lock as the setters so a value and its flag are read as a pair.
                synchronized (mToolbarUiUpdateLock)
                {
                    // Checked again here because the runnable may already be queued when destroy
                    // runs.
                    if (mIsDisposed)
                    {
                        // Webview has been destroyed. Do not continue updating the UI.
                        return;
                    }

                    if (mShouldUpdateTitle)
                    {
                        mWebViewFragment.updateActionBarText(mTitle);
                    }
                    if (mShouldUpdateButtons)
                    {
                        mWebViewFragment.refreshActionBarItems(mToolbarCollection);
                    }

                    mShouldUpdateTitle = false;
                    mShouldUpdateButtons = false;
                }
            }
        };
    }

    private void clearPendingTimers()
    {
        mHandler.removeCallbacks(mUpdateUiRunnable);
    }

    /**
     * Callers hold mToolbarUiUpdateLock; returning early also avoids using the handler that
     * destroy sets to null.
     */
    private void scheduleUiUpdate()
    {
        if (mIsDisposed)
        {
            // The handler has been released; there's nothing to update.
            return;
        }

        // Debounce: restart the delay so several changes are applied in one UI update.
        clearPendingTimers();
        mHandler.postDelayed(mUpdateUiRunnable, UI_UPDATE_DEBOUNCE_DELAY);
    }

    /**
     * Setting the flag first makes every later bridge call a no-op before the references below are
     * cleared.
     */
    public void destroy()
    {
        synchronized (mToolbarUiUpdateLock)
        {
            mIsDisposed = true;

            clearPendingTimers();

            mWebViewFragment = null;
            mContext = null;
            mHandler = null;
        }

        try
        {
            finalize();
        }
        catch (Throwable throwable)
        {
            BaseLogger.e(throwable, "Finalize failed while trying to destroy class.");
        }
    }

    /**
     * A missing promiseId means the page expects no reply, so the result is dropped.
     */
    private void resolvePromise(String promiseId, NativeBridgeFeatureResponse response, String originalData)
    {
        if (BaseStringUtils.isNullOrEmpty(promiseId))
        {
            BaseLogger.e("No promiseId defined for resolving promise to WebView.");
            return;
        }

        Object responseData = null;
        String errorMessage = null;
        if (response != null)
        {
            responseData = response.getData();
            errorMessage = response.getErrorMessage();
        }

        // Set the full error details in the promise
        if (!BaseStringUtils.isNullOrEmpty(errorMessage))
        {
            BaseLogger.e(errorMessage);
            // Example: error "bad id" with data {"a":1} becomes "Native App: bad id;
            // messageData={"a":1}".
            errorMessage = "Native App: " + errorMessage + "; messageData=" + originalData;
        }

        JSONObject jsonObject = new JSONObject();

        try
        {
            jsonObject.put("promiseId", promiseId);
            // The data is sent as a JSON string built by Gson, not as a nested object, so the page
            // must parse it again.
            jsonObject.put("data", responseData != null ? gson.toJson(responseData) : null);
            jsonObject.put("error", errorMessage);

            // Example: path "resolve(%DATA%)" with template "%DATA%" gives
            // "resolve({"promiseId":...})".
            String resultQuery = mPromiseResolvePath.replace(mPromiseResolveDataReplaceTemplate, jsonObject.toString());
            this.executeJavaScriptCode(resultQuery);
        }
        catch (JSONException jse)
        {
            BaseLogger.e(jse.getMessage());
        }
    }

    @JavascriptInterface
    @SuppressLint("unused")
    public void postMessage(String jsonMessage)
    {
        // Id of the promise in the WebView that receives the result, if one was passed.
        String returnPromiseId = null;

        // Result (data or error) to resolve the promise with.
        NativeBridgeFeatureResponse featureResponse = null;

        if (mIsDisposed)
        {
            // The hosting view has been released; there is nothing to do here.
            return;
        }

        try
        {
            if (BaseStringUtils.isNullOrEmpty(jsonMessage))
            {
                throw new Exception("Null or empty Json passed to NativeBridge.");
            }

            JSONObject mainJson = new JSONObject(jsonMessage);
            // A missing feature field maps to 0, which is rejected below as NO_ACTION.
            NativeBridgeFeatureEnum featureEnum = NativeBridgeFeatureEnum.fromInt(mainJson.optInt("feature", 0));
            String messageData = mainJson.optString("data");
            // optString returns "" when the field is absent, so no reply is sent.
            returnPromiseId = mainJson.optString("returnPromiseId");

            if (featureEnum == NativeBridgeFeatureEnum.NO_ACTION)
            {
                throw new Exception("No feature defined in message.");
            }

            JSONObject jsonObject = null;
            if (!BaseStringUtils.isNullOrEmpty(messageData))
            {
                try
                {
                    jsonObject = new JSONObject(messageData);
                }
                catch (Exception ex)
                {
                    BaseLogger.e(ex, ex.getMessage());
                    throw new Exception("Error while parsing data passed to App.");
                }
            }

            BaseLogger.d("Attempting to execute feature=" + featureEnum);

            BaseNativeBridgeFeature feature = NativeBridgeFeatureFactory.getFeatureForEnum(featureEnum);
            if (feature == null)
            {
                throw new Exception("No feature defined for featureEnum=" + featureEnum);
            }

            // Some features accept null data; the rest are stopped here instead of failing inside
            // performAction.
            if (feature.requiresNonNullData() && jsonObject == null)
            {
                throw new Exception("No data defined for feature that requires it, featureEnum=" + featureEnum);
            }

            featureResponse = feature.performAction(this, jsonObject);
        }
        catch (Exception ex)
        {
            // Every failure turns into an error response, so the page promise is still settled.
            featureResponse = NativeBridgeFeatureResponse.CreateErrorResponse(ex.getMessage());

            // Log here only when there is no promise to carry the error back.
            if (BaseStringUtils.isNullOrEmpty(returnPromiseId))
            {
                BaseLogger.e(ex, "Error while processing NativeBridge data.");
            }
        }
        finally
        {
            // Runs on success and on failure so a waiting promise always gets an answer.
            resolvePromise(returnPromiseId, featureResponse, jsonMessage);
        }
    }

    /**
     * Wires up the promise resolving process. The promise resolver uses String's replace method,
     * so a template name must be specified together with the path that will resolve the promise.
     *
     * @param promiseResolvePath -- The path to the method that resolves promises, passed as the javascript content.
     * @param templateName -- The template name to be replaced with the promise data.
     */
    @Override
    public void initializeBridgeProperties(String promiseResolvePath, String templateName)
    {
        mPromiseResolvePath = promiseResolvePath;
        this.mPromiseResolveDataReplaceTemplate = templateName;
    }

    /**
     * Sets the title label (center-aligned) in the ActionBar.
     *
     * @param newTitle -- String to switch current one to.
     */
    @Override
    public void setTitle(String newTitle)
    {
        // Ignores empty titles and repeats of the current one to avoid needless UI updates.
        if (BaseStringUtils.isNullOrEmpty(newTitle) || (!BaseStringUtils.isNullOrEmpty(mTitle) && mTitle.equals(newTitle)))
        {
            return;
        }

        synchronized (mToolbarUiUpdateLock)
        {
            mTitle = newTitle;
            mShouldUpdateTitle = true;
            scheduleUiUpdate();
        }
    }

    /**
     * Sets the action buttons (text-styled on left-side of ActionBar, icon-styled on right-side).
     *
     * @param newToolbarCollection - Object representing items for the Toolbar.
     */
    @Override
    public void setToolbarButtons(ToolbarCollection newToolbarCollection)
    {
        // Unlike setTitle, always schedules an update, even for the same or a null collection.
        synchronized (mToolbarUiUpdateLock)
        {
            mToolbarCollection = newToolbarCollection;
            mShouldUpdateButtons = true;
            scheduleUiUpdate();
        }
    }

    /**
     * Shows a dialog to the user that must be confirmed or dismissed before continuing.
     *
     * @param builder -- An AlarmDialogFragment Builder, pre-constructed, ready to show.
     */
    @Override
    public void showConfirmationDialog(AlarmDialogFragmentNew.Builder builder)
    {
        if (mIsDisposed)
        {
            return;
        }

        mWebViewFragment.showDialog(builder);
    }

    /**
     * Returns the context that loaded the hosting Ember view fragment.
     * @return context -- The activity or view context that hosts the fragment.
     */
    @Override
    public Context getContext()
    {
        return mContext;
    }

    /**
     * Returns a listener tag, if it exists, that is used to distinguish between listeners when more
     * than one listener is set for the fragment.
     * @return listenerTag -- The listener tag.
     */
    @Override
    public String getDialogListenerTag()
    {
        return mWebViewFragment.getListenerTag();
    }

    /**
     * Executes the given script in the hosting WebView, e.g. to resolve pending promises in Ember.
     *
     * @param script -- A script, specifically formatted to be suitable for passing to the javascript content of WebView.
     */
    @Override
    public void executeJavaScriptCode(String script)
    {
        if (mIsDisposed)
        {
            return;
        }

        mWebViewFragment.executeJavaScriptCode(script);
    }

    /**
     * Forwards a back navigation to the hosting fragment.
     */
    @Override
    public void doGoBack()
    {
        if (mIsDisposed)
        {
            return;
        }

        mWebViewFragment.doGoBack();
    }

    /**
     * Forwards an unhandleable error to the hosting fragment.
     */
    @Override
    public void doHandleApplicationError()
    {
        if (mIsDisposed)
        {
            return;
        }

        mWebViewFragment.doHandleEmberError();
    }

    /**
     * Refreshes the web view.
     */
    @Override
    public void doRefresh()
    {
        if (mIsDisposed)
        {
            return;
        }

        mWebViewFragment.doRefreshWebView();
    }

    /**
     * Hands an intent to the hosting fragment so it can launch a native action.
     *
     * @param activityIntent The intent to launch through a chooser.
     * @param shareTitle The title of the chooser.
     */
    @Override
    public void launchNativeAction(Intent activityIntent, String shareTitle)
    {
        if (mIsDisposed)
        {
            return;
        }

        mWebViewFragment.launchActivityIntent(activityIntent, shareTitle);
    }

    /**
     * I.E. transition to ElementActivity
     * @param nativeView  The native view to transition to.
     */
    @Override
    public void transitionToNativeView(NativeViewInterface nativeView)
    {
        if (mIsDisposed)
        {
            return;
        }

        mWebViewFragment.transitionToNativeView(nativeView);
    }

    /**
     * Closes the web view through the hosting fragment.
     */
    @Override
    public void doCloseWebView()
    {
        if (mIsDisposed)
        {
            return;
        }

        mWebViewFragment.doCloseWebView();
    }
}
