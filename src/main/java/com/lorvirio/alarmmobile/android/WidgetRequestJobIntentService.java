/*
 * Runs a scene from a home-screen widget tap. Intents built by the static fill helpers reach
 * onHandleWork, which hands the work to the application instance's post method. An execute command
 * swaps the widget into a cancelable state and plays a 1.5 second progress ring. The
 * ExecuteActionSetRequest is queued only if that animation ends with no cancel recorded for the
 * widget. Two static synchronized sets, shared across service instances, track animating and
 * cancelled widget ids, and the service stops and drops its model and alarm delegates only when no
 * widget is animating; delegate callbacks turn server, session and two-factor problems into local
 * notifications.
 */
package com.lorvirio.alarmmobile.android;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import androidx.core.app.JobIntentService;
import androidx.core.app.SafeJobIntentService;

import com.lorvirio.alarmmobile.android.activity.MainActivity;
import com.lorvirio.alarmmobile.android.businessobject.SceneWidget;
import com.lorvirio.alarmmobile.android.businessobject.SceneWidgetLayoutEnum;
import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.database.WidgetPreferencesAdapter;
import com.lorvirio.alarmmobile.android.feature.auth.login.LoginActivity;
import com.lorvirio.alarmmobile.android.util.ADCAnalyticsUtils;
import com.lorvirio.alarmmobile.android.util.ADCAnalyticsUtilsActions;
import com.lorvirio.alarmmobile.android.util.NotificationUtils;
import com.lorvirio.alarmmobile.android.util.WidgetUtils;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmDelegate;
import com.lorvirio.alarmmobile.android.webservice.listener.ExecuteActionSetRequestListener;
import com.lorvirio.alarmmobile.android.webservice.listener.ModelDelegate;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;
import com.lorvirio.alarmmobile.android.webservice.request.ExecuteActionSetRequest;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.android.webservice.response.SeamlessLoginNewResponse;
import com.lorvirio.alarmmobile.android.webservice.response.SendTwoFactorCodeResponse;
import com.lorvirio.alarmmobile.android.webservice.response.SubmitTwoFactorChallengeCodeResponse;
import com.lorvirio.alarmmobile.core.util.BaseLogger;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Service to run APIs requested from a scene widget.
 */
public class WidgetRequestJobIntentService extends SafeJobIntentService
        implements AlarmDelegate, ModelDelegate {

    /**
     * Ids of widgets that got a cancel command; each animation frame and the animation end check
     * it, and widgetAnimationFinished removes the id once the cancel is honored. It is static so a
     * cancel handled by one service instance is seen by the animator started from another.
     */
    private static Set<Integer> sCancelWidgetIds = Collections.synchronizedSet(new HashSet<Integer>());
    /**
     * Ids of widgets whose progress animation is under way; a second tap on the same widget is
     * ignored while its id is here, and an empty set is what lets the service stop and unregister
     * its delegates.
     */
    private static Set<Integer> sRunningWidgetIds = Collections.synchronizedSet(new HashSet<Integer>());
    /**
     * Customer id from the last intent that carried EXTRA_CUSTOMER_ID, or -1 before any did;
     * cancel intents carry none, so they leave it unchanged, and notifySessionExpired uses it for
     * its notification.
     */
    private static int mCustomerId = -1;
    /**
     * Reassigned from the application context at the start of every posted handler run;
     * RemoteViews, broadcasts, the toast and the preferences adapter all use it.
     */
    private Context mContext = null;
    /**
     * Last ring value pushed to a widget, shared by every animator of this instance; an update is
     * sent only when the integer value changes.
     */
    private int lastProgressBarValue = 0;

    public WidgetRequestJobIntentService() {
    }
    // Extras for starting the service
    public static final String EXTRA_CUSTOMER_ID = "EXTRA_CUSTOMER_ID";
    public static final String EXTRA_ACTION_SET = "EXTRA_ACTION_SET";
    public static final String EXTRA_COMMAND_TYPE = "EXTRA_COMMAND_TYPE";
    public static final String EXTRA_SCENE_TYPE = "EXTRA_SCENE_TYPE";
    /**
     * Holds the layout as the enum's int value; onHandleWork turns it back with
     * SceneWidgetLayoutEnum.fromInt.
     */
    public static final String EXTRA_WIDGET_LAYOUT = "EXTRA_WIDGET_LAYOUT";
    // Codes for commands to run
    public static final int COMMAND_TYPE_EXECUTE = 1;
    /**
     * onHandleWork checks only for this value; any other command type, including a missing extra
     * read as 0, takes the execute path, and handleCommand then queues the request only for
     * COMMAND_TYPE_EXECUTE.
     */
    public static final int COMMAND_TYPE_CANCEL = 2;

    /**
     * Writes every extra the execute path reads; with a null intent or widget it only logs and
     * leaves the intent untouched.
     */
    public static void fillExecuteWidgetIntent(Intent intent, SceneWidget widget) {
        if (intent == null || widget == null) {
            BaseLogger.w("Error while attempting to execute scene widget: " + (widget != null ? widget.toString() : "null"));

            return;
        }

        intent.putExtra(EXTRA_COMMAND_TYPE, COMMAND_TYPE_EXECUTE);
        intent.putExtra(EXTRA_CUSTOMER_ID, widget.getCustomerId());
        intent.putExtra(EXTRA_ACTION_SET, widget.getSceneId());
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widget.getWidgetId());
        intent.putExtra(EXTRA_SCENE_TYPE, widget.getSceneType());
        intent.putExtra(EXTRA_WIDGET_LAYOUT, widget.getLayout().getValue());
    }

    /**
     * Carries just the command and widget id, so handling it adds the id to sCancelWidgetIds and
     * keeps the stored customer id.
     */
    public static void fillCancelWidgetIntent(Intent intent, int appWidgetId) {
        if (intent == null) {
            BaseLogger.w("Error while attempting to cancel scene widget: " + appWidgetId);
            return;
        }

        intent.putExtra(EXTRA_COMMAND_TYPE, COMMAND_TYPE_CANCEL);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
    }

    public static void enqueueWork(Context context, Intent work) {
        // JobIntentService requires the same job id on every enqueue for a given service class, so
        // all widget work shares 1652.
        JobIntentService.enqueueWork(context, WidgetRequestJobIntentService.class, 1652, work);
    }

    @Override protected void onHandleWork(final Intent intent) {
        // All handling, including starting the animator and touching the static sets, runs inside
        // this posted Runnable rather than on the job's worker thread.
        AlarmMobile.getApplicationInstance().post(new Runnable() {
            @Override
            public void run() {
                ADCAnalyticsUtils.startTrackingSession(WidgetRequestJobIntentService.this);
                mContext = AlarmMobile.getApplicationInstance().getContext();

                if (intent != null) {
                    Bundle extras = intent.getExtras();

                    if (extras != null) {
                        // Only overwritten when present, so a cancel intent does not reset the
                        // customer id to the 0 that getInt would return.
                        if (extras.containsKey(EXTRA_CUSTOMER_ID)) {
                            mCustomerId = extras.getInt(EXTRA_CUSTOMER_ID);
                        }

                        // A cancel only marks the widget; the running animator notices it on its
                        // next frame, cancels itself, and its end listener finishes the cleanup.
                        if (extras.getInt(EXTRA_COMMAND_TYPE) == COMMAND_TYPE_CANCEL) {
                            sCancelWidgetIds.add(extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID));
                        } else {
                            long actionSetId = extras.getLong(EXTRA_ACTION_SET);
                            int widgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID);
                            int commandType = extras.getInt(EXTRA_COMMAND_TYPE);
                            int sceneType = extras.getInt(EXTRA_SCENE_TYPE);
                            SceneWidgetLayoutEnum sceneWidgetLayout =
                                    SceneWidgetLayoutEnum.fromInt(extras.getInt(EXTRA_WIDGET_LAYOUT));

                            // When logged out no animation starts and the widget id is never added
                            // to sRunningWidgetIds, so nothing later has to remove it.
                            if (!AlarmMobile.getApplicationInstance().isUserLoggedIn()) {
                                sendLogOutBroadCast();
                            } else if (!sRunningWidgetIds.contains(widgetId)) {
                                // The id is added after the animator starts; both happen in this
                                // one posted run, so a duplicate tap handled later finds the id
                                // and is dropped.
                                startProgressBarAnimation(mCustomerId, actionSetId, widgetId, sceneType, commandType, sceneWidgetLayout);
                                sRunningWidgetIds.add(widgetId);
                            }
                        }
                    } else {
                        // With no extras the request cannot be read; the service stops only if no
                        // other widget is still animating.
                        stopService();
                    }
                } else {
                    // Without an intent the widget cannot be identified, so every stored widget id
                    // is redrawn, the user is told, and the service stops if nothing is animating.
                    restoreAllWidgets();
                    showIncompleteRequestToast();
                    stopService();
                }
            }
        });
    }

    /**
     * One RemoteViews of the widget's layout is built and passed to both steps, so the cancel
     * state and each progress update are applied to the same views object.
     */
    private void startProgressBarAnimation(final int customerId, final long actionSetId,
                                           final int appWidgetId, final int sceneType, final int commandType,
                                           final SceneWidgetLayoutEnum sceneWidgetLayout) {

        final AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(mContext);
        final RemoteViews remoteViews = new RemoteViews(mContext.getPackageName(),
                WidgetUtils.getResourceForWidgetLayout(sceneWidgetLayout));

        makeWidgetCancelable(appWidgetId, remoteViews, appWidgetManager);
        updateProgressBar(customerId, actionSetId, appWidgetId, sceneType, commandType, remoteViews, appWidgetManager);
    }

    /**
     * Hides the scene image, shows the cancel view, and points taps on the whole layout at the
     * cancel broadcast, which reuses the widget id as request code.
     */
    private void makeWidgetCancelable(int appWidgetId, RemoteViews remoteViews, AppWidgetManager appWidgetManager) {
        remoteViews.setViewVisibility(R.id.cancel_widget_request, View.VISIBLE);
        remoteViews.setViewVisibility(R.id.widget_scene_image, View.GONE);

        remoteViews.setOnClickPendingIntent(R.id.widget_layout,
                WidgetRequestServiceReceiver.getCancelWidgetPendingIntent(mContext, appWidgetId));
        appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
    }

    /**
     * Counts 0 to 50 over 1500 ms with a null interpolator, which ValueAnimator treats as linear;
     * the ring's max is also 50, so at 750 ms the value is 25 and the ring is half full.
     */
    private void updateProgressBar(final int customerId, final long actionSetId, final int appWidgetId,
                                   final int sceneType, final int commandType,
                                   final RemoteViews remoteViews, final AppWidgetManager appWidgetManager) {

        remoteViews.setInt(R.id.widget_progress_bar,
                "setBackgroundResource", R.drawable.white_circle_background);

        ValueAnimator animator = ValueAnimator.ofInt(0, 50);
        animator.setDuration(1500);
        animator.setInterpolator(null);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (sCancelWidgetIds.contains(appWidgetId)) {
                    // Cancelling an animator also runs its end listeners, so onAnimationEnd still
                    // runs and widgetAnimationFinished takes its cancel branch.
                    animation.cancel();
                } else {
                    int currentAnimationValue = (int) animation.getAnimatedValue();

                    // Use some logic to drop frames if necessary.
                    if (lastProgressBarValue != currentAnimationValue) {
                        // Frames far outnumber the 51 integer values, so the check above skips
                        // repeats and sends roughly one widget update per 30 ms.
                        remoteViews.setProgressBar(R.id.widget_progress_bar_ring,
                                50, (int) animation.getAnimatedValue(), false);

                        appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
                        lastProgressBarValue = currentAnimationValue;
                    }
                }
            }
        });

        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Empties the ring before the widget is restored, so a cancelled or finished run
                // does not leave a partial ring showing.
                remoteViews.setProgressBar(R.id.widget_progress_bar_ring, 50, 0, false);
                appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
                // Removed before widgetAnimationFinished so that the stop checks made there see
                // this widget as no longer running.
                sRunningWidgetIds.remove(appWidgetId);

                widgetAnimationFinished(customerId, actionSetId, appWidgetId, sceneType, commandType);
            }
        });

        animator.start();
    }

    private void widgetAnimationFinished(int customerId, long actionSetId, int appWidgetId, int sceneType, int commandType) {
        // Check that we haven't cancelled this widget, then remove it from the cancel set
        if (!sCancelWidgetIds.contains(appWidgetId)) {
            // The request is queued first and the widget is then redrawn at once; the service
            // stays alive until doRequestFinished(Bundle) stops it.
            handleCommand(commandType, customerId, actionSetId, sceneType);
            restoreWidgets(new int[]{appWidgetId});
        } else {
            // Clearing the id lets the next tap on this widget run normally instead of being
            // cancelled on its first frame.
            sCancelWidgetIds.remove(appWidgetId);
            restoreWidgets(new int[]{appWidgetId});
            stopServiceAndUnregisterModelDelegate();
        }
    }

    /**
     * Execute logs the scene and registers this service as model and alarm delegate before
     * queueing, so the request's completion and error callbacks can reach it.
     */
    private void handleCommand(int commandType, int customerId, long actionSetId, int sceneType) {
        AlarmMobile app = AlarmMobile.getApplicationInstance();

        // Select the appropriate service action based on the command type
        switch (commandType) {
            case COMMAND_TYPE_EXECUTE:
                ADCAnalyticsUtilsActions.logSceneAnalytics(sceneType, "Android Widget", "Run Scene");

                toggleDelegates(true);
                ExecuteActionSetRequest executeActionSetRequest = new ExecuteActionSetRequest(customerId, actionSetId);
                executeActionSetRequest.setListener(new ExecuteActionSetRequestListener(executeActionSetRequest,
                        AlarmMobile.getApplicationInstance(), "Android Widget"));
                app.getRequestProcessor().queueRequest(executeActionSetRequest);
                break;

            case COMMAND_TYPE_CANCEL:
            default:
                stopServiceAndUnregisterModelDelegate();
                break;
        }
    }

    /**
     * Asks WidgetProvider to redraw the given ids; the WIDGET_UPDATE_TYPE value 2 is read by that
     * provider.
     */
    private void restoreWidgets(int[] appWidgetIds) {
        Intent updateIntent = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE, null,
                mContext, WidgetProvider.class);
        updateIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        updateIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
        updateIntent.putExtra("WIDGET_UPDATE_TYPE", 2);
        mContext.sendBroadcast(updateIntent);
    }

    private void restoreAllWidgets() {
        WidgetPreferencesAdapter widgetPreferencesAdapter = new WidgetPreferencesAdapter(mContext);
        // Redraws every widget id the preferences adapter has stored, used when the incoming
        // intent names no widget.
        restoreWidgets(widgetPreferencesAdapter.getWidgetIds());
    }

    /**
     * Stop the service if there are no running widget runnables.
     */
    private void stopService() {
        // Stopping is skipped while any widget still animates, since that animation's end listener
        // needs the service to finish its run.
        Boolean widgetsRunning = isWidgetRunning();
        if (!widgetsRunning) {
            ADCAnalyticsUtils.endTrackingSession(this);
            stopSelf();
        }
    }

    private void stopServiceAndUnregisterModelDelegate() {
        stopService();
        // Both steps check isWidgetRunning, so while another widget animates the service keeps
        // running and stays registered for its coming request.
        toggleDelegates(false);
    }

    /**
     * Toggles the delegates, only if no requests are outstanding and they
     * are to be turned off.
     */
    private void toggleDelegates(boolean enable) {
        if (enable) {
            AlarmMobile.getApplicationInstance().addModelDelegate(this);
            AlarmMobile.getApplicationInstance().addAlarmDelegate(this);
        } else {
            // Delegates are kept while any widget animates, since that widget will queue its own
            // request once its animation ends.
            if (!isWidgetRunning()) {
                AlarmMobile.getApplicationInstance().removeModelDelegate(this);
                AlarmMobile.getApplicationInstance().removeAlarmDelegate(this);
            }
        }
    }

    /**
     * @return true if a runnable is running, otherwise false.
     */
    private boolean isWidgetRunning() {
        return !sRunningWidgetIds.isEmpty();
    }

    private void sendLogOutBroadCast() {
        // Send logged out notice
        Intent loggedOutIntent = new Intent(mContext, UserAccountChangeReceiver.class);
        loggedOutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        loggedOutIntent.setAction("com.lorvirio.alarmmobile.android.LOGGED_OUT");
        // Tells UserAccountChangeReceiver the user is logged out; this is the only reaction to a
        // tap when no user is logged in.
        sendBroadcast(loggedOutIntent);
    }

    private void showIncompleteRequestToast() {
        Toast.makeText(mContext, R.string.incomplete_widget_request, Toast.LENGTH_LONG).show();
    }

    @Override
    public void notifyServerError() {
        AlarmMobile parent = AlarmMobile.getApplicationInstance();
        String message = getString(R.string.generic_dialog_token_error);
        Intent intent = new Intent(parent, MainActivity.class);
        int id = NotificationUtils.getUniqueId();
        // Each notification gets a new unique id used as both the PendingIntent request code and
        // the notification id, so earlier notifications are not replaced.
        PendingIntent pi = PendingIntent.getActivity(parent, id, intent, PendingIntent.FLAG_IMMUTABLE);
        // Uses the application's selected customer, whereas notifySessionExpired uses the customer
        // id from the widget intent.
        NotificationUtils.createLocalNotification(getString(R.string.request_failed), message, pi, 0, parent.getSelectedCustomerId(), id);
    }

    @Override
    public void notifySessionExpired() {
        AlarmMobile parent = AlarmMobile.getApplicationInstance();
        String message = getString(R.string.generic_dialog_token_expired);
        // The login screen receives 100 as its ACTION_CODE extra.
        Intent loginIntent = createLoginIntent(parent, 100);
        int id = NotificationUtils.getUniqueId();
        PendingIntent pi = PendingIntent.getActivity(parent, id, loginIntent, PendingIntent.FLAG_IMMUTABLE);
        NotificationUtils.createLocalNotification(getString(R.string.request_failed), message, pi, 0, mCustomerId, id);
    }

    private Intent createLoginIntent(Context context, int code) {
        Intent loginIntent = new Intent(context, LoginActivity.class);
        // Clear anything above the login screen when dumping the user there.
        loginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        loginIntent.putExtra("ACTION_CODE", code);

        return loginIntent;
    }

    @Override
    public void notifyChallengeCodeRequired(int customerId, String instructions, boolean canRequestNewTfaCode) {
        // Notification
        AlarmMobile parent = AlarmMobile.getApplicationInstance();
        Intent loginIntent = new Intent(parent, LoginActivity.class);
        int id = NotificationUtils.getUniqueId();
        PendingIntent pi = PendingIntent.getActivity(parent, id, loginIntent, PendingIntent.FLAG_IMMUTABLE);
        NotificationUtils.createLocalNotification(getString(R.string.push_tfa_required_title), getString(R.string.push_tfa_required_body), pi, 0, customerId, id);
    }

    @Override
    public void doRequestFinished(Bundle bundle) {
        // Called when the queued request finishes; the service stops and unregisters unless
        // another widget is still animating.
        stopServiceAndUnregisterModelDelegate();
    }

    @Override
    public void doRequestFinished() {

    }

    @Override
    public boolean isUpdateRelevant(String url) {
        // Only updates for ExecuteActionSetRequest matter here; the url is compared with that
        // class's canonical name.
        return url.equals(ExecuteActionSetRequest.class.getCanonicalName());
    }

    @Override
    public <T extends BaseTokenRequest> void handleNoConnection(T request) {

    }

    @Override
    public void handlePollingStarted(Bundle bundle) {

    }

    @Override
    public <T extends BaseResponse> void handleUpdate(T request, Bundle bundle) {

    }

    @Override
    public <T extends BaseResponse> void uberPollingSucceeded(T request, Bundle bundle) {

    }

    @Override
    public <T extends BaseResponse> void uberPollingTimedOut(T request, Bundle bundle) {

    }

    @Override
    public void notifyTwoFactorCodeResponseStatus(SendTwoFactorCodeResponse twoFactorCodeResponse, boolean seamless) {

    }

    @Override
    public void notifyTwoFactorResponseStatus(SubmitTwoFactorChallengeCodeResponse twoFactorResponse, String messageText, int customerId, boolean canRequestNewTfaCode) {

    }

    @Override
    public void notifyInsufficientPermissions() {

    }

    @Override
    public void notifyAccountSetupRequired(SeamlessLoginNewResponse seamlessLoginNewResponse) {

    }

    @Override
    public void notifyOutageReported(String message) {

    }

    @Override
    public void notifyVersionTooOld(String message) {

    }

    @Override
    public void notifyTfaError(String message) {

    }

    @Override
    public void onRetryDialogCanceled(String whichDialog) {

    }

    @Override
    public void onRetryDialogConfirmed(String whichDialog) {

    }

    @Override
    public <T extends BaseTokenRequest> void notifyUnexpectedError(T request) {

    }
}
