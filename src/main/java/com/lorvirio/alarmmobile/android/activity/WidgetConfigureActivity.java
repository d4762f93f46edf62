/*
 * Configures a home-screen widget for the widget id carried by the launching intent. The activity
 * finishes if that id is missing or if the user is not logged in. Otherwise it shows a customer
 * picker when the account has several customers, or the scene fragment for the single system.
 * Between onStart and onStop it is registered with the application as an AlarmDelegate, so request
 * failures come here. A missing connection triggers one retry after five seconds and then a
 * dismiss dialog, while other failures show a toast. A passcode check runs on each resume, and
 * cancelling it ends the setup.
 */
package com.lorvirio.alarmmobile.android.activity;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.MultiSystemAccessManager;
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.SystemInfo;
import com.lorvirio.alarmmobile.android.fragment.WidgetCustomerFragment;
import com.lorvirio.alarmmobile.android.fragment.WidgetSceneFragment;
import com.lorvirio.alarmmobile.android.fragment.dialog.AlarmDialogFragmentNew;
import com.lorvirio.alarmmobile.android.util.Connectivity;
import com.lorvirio.alarmmobile.android.util.DialogFactory;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmDelegate;
import com.lorvirio.alarmmobile.android.webservice.listener.BaseTokenRequestListener;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;
import com.lorvirio.alarmmobile.android.webservice.response.SeamlessLoginNewResponse;
import com.lorvirio.alarmmobile.android.webservice.response.SendTwoFactorCodeResponse;
import com.lorvirio.alarmmobile.android.webservice.response.SubmitTwoFactorChallengeCodeResponse;

public class WidgetConfigureActivity extends BaseActivity implements AlarmDelegate {

    /**
     * Stays INVALID_APPWIDGET_ID unless the intent extras carry an id.
     */
    private int mAppWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
    private ProgressBar mProgressBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.widget_scenes_activity);

        mProgressBar = (ProgressBar) findViewById(R.id.widget_loading_progress_bar);

        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            mAppWidgetId = extras.getInt(
                    AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        }

        // finish() only schedules the close, so onCreate still goes on to the login check below.
        if (mAppWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            // If they gave us an intent without the widget id, just bail.
            finish();
        }

        if (AlarmMobile.getApplicationInstance().isUserLoggedIn()) {
            inflateAppropriateFragment();
        }
        else {
            showToastFromBackground(R.string.widget_required_login);
            finish();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with the removal in onStop, so the application routes request callbacks here only
        // while the activity is started.
        addAlarmDelegate(this);
    }

    @Override
    protected void handlePasscodeResultCancelled() {
        // Cancelling the passcode prompt abandons widget setup with a toast instead of leaving the
        // screen unlocked.
        showToastFromBackground(R.string.cancel_add_widget);
        finish();
    }

    @Override
    protected void onResume() {

        super.onResume();

        if (shouldLaunchPasscodeActivity()) {
            // Request code 10 is sent with the passcode screen; its cancelled result reaches
            // handlePasscodeResultCancelled.
            startActivityForResult(PasscodeLockActivity.getPasscodeActivityIntent(this, false), 10);
        }
    }

    public void addAlarmDelegate(AlarmDelegate delegate) {
        getApplicationInstance().addAlarmDelegate(delegate);
    }

    public void removeAlarmDelegate(AlarmDelegate delegate) {
        getApplicationInstance().removeAlarmDelegate(delegate);
    }

    private void inflateAppropriateFragment() {
        MultiSystemAccessManager multiSystemAccessManager = new MultiSystemAccessManager();
        // Several customers means the user must pick one first; otherwise the single system's
        // scenes are shown at once.
        if (multiSystemAccessManager.hasMultipleCustomers()) {
            inflateWidgetCustomerFragment();
        }
        else {
            inflateWidgetSceneFragment();
        }
    }

    /**
     * Replaces the fragment that is displayed in the widget fragment container.
     *
     * @param newFragment The fragment to use in the replacement.
     * @param startAnimation The anim resource used when the new fragment is coming in
     * @param endAnimation The anim resource used when the replaced fragment is going out
     * @param popStartAnimation The anim resource used when the replaced fragment comes back on pop
     * @param popEndAnimation The anim resource used when the new fragment goes out on pop
     */
    public void replaceFragment(Fragment newFragment, int startAnimation, int endAnimation, int popStartAnimation, int popEndAnimation) {

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        // -1 means no animation. All four set uses enter, exit and pop animations; for example,
        // (a, b, -1, -1) uses only the two-argument form, and anything else sets no animation.
        if (startAnimation != -1 && endAnimation != -1 && popStartAnimation != -1 && popEndAnimation != -1) {
            transaction.setCustomAnimations(startAnimation, endAnimation, popStartAnimation, popEndAnimation);
        }
        else if (!(startAnimation == -1 || endAnimation == -1)) {
            transaction.setCustomAnimations(startAnimation, endAnimation);
        }

        transaction.replace(R.id.widget_fragment_container, newFragment);

        // Unlike addFragment, this adds the transaction to the back stack, so Back returns to the
        // replaced fragment.
        transaction.addToBackStack(null);
        transaction.commit();
    }

    private void inflateWidgetCustomerFragment() {
        addFragment(new WidgetCustomerFragment());
    }

    private void inflateWidgetSceneFragment() {
        MultiSystemAccessManager multiSystemAccessManager = new MultiSystemAccessManager();
        SystemInfo systemInfo = multiSystemAccessManager.getSystemInfo();
        // The widget id is passed along so the scene fragment can bind its choice to this widget.
        addFragment(WidgetSceneFragment.newInstance(systemInfo.getCustomerId(),
                systemInfo.getUnitDescription(), mAppWidgetId));
    }

    /**
     * Used for the first fragment; with no back stack entry, Back leaves the activity instead of
     * showing an empty container.
     */
    private void addFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.widget_fragment_container, fragment);
        transaction.commit();
    }

    /**
     * Gets the app widget id
     *
     * @return mAppWidgetId
     */
    public int getAppWidgetId() {
        return mAppWidgetId;
    }

    @Override
    public void showFragmentDialog(DialogFragment fragment) {
        if (fragment != null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

            // Check if there is an existing dialog and if so clear it
            Fragment prev = getSupportFragmentManager().findFragmentByTag("FRAGMENT_DIALOG");
            if (prev != null) {
                ft.remove(prev);
            }

            // show() adds the dialog and commits ft, so the removal of the previous dialog happens
            // in the same transaction.
            fragment.show(ft, "FRAGMENT_DIALOG");
        }
    }

    @Override
    public <T extends BaseTokenRequest> void notifyUnexpectedError(T baseRequest) {

        // No connection, so report it instead
        if (!Connectivity.isConnected(this) || baseRequest.hasNoConnection()) {
            // The pending request queue is cleared before the no-connection report, so queued
            // requests are not sent on with no network.
            getApplicationInstance().getRequestProcessor().clearQueue();
            getApplicationInstance().notifyNoConnection(baseRequest);
        }
        // We have a connection, so the bad status code came from the server
        else {
            showToastFromBackground(getString(R.string.alert_dialog_request_failed)
                    + " (Error code: 6)");
            // Assumes the request's listener is a BaseTokenRequestListener; it supplies the class
            // name used to cancel that request's retry dialog.
            notifyOnDialogCanceled(((BaseTokenRequestListener) baseRequest.getListener()).getRequestClassName());
        }
    }

    public void notifyOnDialogCanceled(String requestClassName) {
        getApplicationInstance().notifyOnRetryDialogCanceled(requestClassName);
    }

    public void clearRefreshing() {
        hideLoadingProgressBar();
    }

    public <T extends BaseTokenRequest> void handleNoConnection(T baseRequest) {

        BaseTokenRequestListener requestListener = (BaseTokenRequestListener) baseRequest.getListener();

        // Retry once after a short delay; after that, report the missing connection
        if (baseRequest.hasRetried() == false) {
            // The flag is set before the thread starts, so a second failure of the same request
            // takes the else branch and shows the dialog.
            baseRequest.setHasRetried(true);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The 5000 ms wait runs on a new thread, so the UI thread is never
                        // blocked; an interrupt only cuts the wait short.
                        Thread.sleep(5000);
                    }
                    catch (InterruptedException ignored) {}
                    // The retry is started from this background thread, not from the UI thread.
                    requestListener.retryRequest();
                }
            }).start();
        }
        else {
            // Hides the progress bar before the no-connection dialog appears.
            clearRefreshing();
            notifyOnDialogCanceled(requestListener.getRequestClassName());
            showFragmentDialog(createNoConnectionDialog(R.string.alert_dialog_no_connection,
                    requestListener));
        }
    }

    @Override
    public void notifyOutageReported(final String message) {
        // The callback may arrive off the UI thread, so the view and dialog work is posted to it.
        runOnUiThread(() -> {
            clearRefreshing();
            showFragmentDialog(DialogFactory.buildOutageMessageDialog(WidgetConfigureActivity.this, message));
        });
    }

    @Override
    public void onStop() {
        // Removed before super.onStop, mirroring onStart, so no callback arrives once the activity
        // is stopped.
        removeAlarmDelegate(this);
        super.onStop();
    }

    @Override
    public void onDialogFinished(int dialogRequestCode, int finishReason, Intent data) {
        switch (dialogRequestCode) {
            // -2 is the request code given to the no-connection dialog, so dismissing that dialog
            // closes the activity.
            case -2:
                finish();
                break;
            // Dialogs with request code -1 are ignored here and not passed to the superclass.
            case -1:

                break;
            default:
                super.onDialogFinished(dialogRequestCode, finishReason, data);
                break;
        }
    }

    @Override
    public String getListenerTag() {
        // The canonical class name identifies this activity as a listener.
        return WidgetConfigureActivity.class.getCanonicalName();
    }

    public AlarmDialogFragmentNew createNoConnectionDialog(int messageId,
                                                      final BaseTokenRequestListener listener) {
        // The dialog is built with request code -2, which onDialogFinished handles by finishing
        // the activity.
        AlarmDialogFragmentNew.Builder dialogBuilder =
                new AlarmDialogFragmentNew.Builder(this, -2);

        dialogBuilder.message(messageId);
        dialogBuilder.positiveButton(R.string.generic_dialog_dismiss);

        return dialogBuilder.build();
    }

    public void showLoadingProgressBar() {
        mProgressBar.setVisibility(View.VISIBLE);
    }

    public void hideLoadingProgressBar() {
        mProgressBar.setVisibility(View.GONE);
    }

    /**
     * The remaining delegate callbacks have empty bodies, so these notifications change nothing on
     * this screen.
     */
    @Override
    public void notifyVersionTooOld(String message) {}

    @Override
    public void notifySessionExpired() {}

    @Override
    public void notifyServerError() {}

    @Override
    public void notifyInsufficientPermissions() {}

    @Override
    public void notifyAccountSetupRequired(SeamlessLoginNewResponse response) {}

    @Override
    public void notifyChallengeCodeRequired(int customerId, String instructions, boolean canRequestNewTfaCode) {

    }

    @Override
    public void notifyTwoFactorCodeResponseStatus(SendTwoFactorCodeResponse response, boolean seamless) {

    }

    @Override
    public void notifyTwoFactorResponseStatus(SubmitTwoFactorChallengeCodeResponse response, String messageText,
                                              int customerId, boolean canRequestNewTfaCode) {

    }

    @Override
    public void doRequestFinished() {}

    @Override
    public void notifyTfaError(String errorMessage) {


    }
}
