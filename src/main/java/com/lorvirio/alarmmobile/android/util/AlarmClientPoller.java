/*
 * Repeats a caller-supplied request on a timer while passing every AlarmClient callback through to
 * a wrapped listener. startPolling runs the behavior at once. Each onRequestFinished then posts
 * another run on the Handler after the polling interval, but only while polling is not stopped,
 * the state from the last response is not a finished one, and fewer than ten connection failures
 * are counted. onUpdate records the new state and resets the retry count, while onNoConnection
 * raises it. setHandler must be called before polling, or no follow-up runs are posted.
 */
package com.lorvirio.alarmmobile.android.util;

import android.os.Bundle;
import android.os.Handler;

import com.lorvirio.alarmmobile.android.presenter.AlarmClient;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.core.util.BaseLogger;

import java.util.Locale;

public class AlarmClientPoller implements AlarmClient.AlarmClientListener {

    /**
     * Milliseconds between requests; isRequestStale also requires this gap before performBehaviour
     * sends again.
     */
    private int mPollingInterval = 10000;
    private boolean mKeepPolling = true;
    private long mTimeLastRequestSent;
    private ClientPollerBehavior mPollerListener;
    private AlarmClient.AlarmClientListener mClientListener;
    private Handler mHandler;
    private int mRetryCount;

    private PollingState mOldState;
    private PollingState mCurrentState;

    public interface ClientPollerBehavior {
        void performBehavior();
        <T extends BaseResponse> PollingState getPollingStateFromResponse(T response);
        <T extends BaseTokenRequest> void onMaxRetriesReached(T request);
    }

    public enum PollingState {
        NOT_STARTED,
        NO_ITEMS,
        ONGOING,
        ONGOING_WITH_ERRORS,
        FINISHED,
        FINISHED_WITH_ERRORS
    }

    public AlarmClientPoller(ClientPollerBehavior pollerBehavior, AlarmClient.AlarmClientListener clientListener) {
        // Starting both states as ONGOING lets shouldKeepPolling allow rescheduling before any
        // response arrives.
        mOldState = mCurrentState = PollingState.ONGOING;

        mPollerListener = pollerBehavior;
        mClientListener = clientListener;
    }

    public void startPolling() {
        mKeepPolling = true;
        // Zero makes isRequestStale true, so this call sends immediately instead of waiting one
        // interval.
        mTimeLastRequestSent = 0;
        mRetryCount = 0;
        mCurrentState = PollingState.ONGOING;
        BaseLogger.d("startPolling");
        performBehaviour();

    }

    public void stopPolling() {
        BaseLogger.d("stopPolling");
        mKeepPolling = false;
        // Queued runs are cleared too, since performBehaviour itself never checks mKeepPolling.
        if (mHandler != null) mHandler.removeCallbacksAndMessages(null);
    }

    private boolean shouldKeepPolling() {
        boolean keepPolling = false;
        BaseLogger.d("Current state = " + mCurrentState);

        if (mKeepPolling) {
            switch (mCurrentState) {
                case NOT_STARTED:
                case NO_ITEMS:
                case ONGOING:
                case ONGOING_WITH_ERRORS:
                    keepPolling = true;
                    break;
                // FINISHED and FINISHED_WITH_ERRORS end polling.
                default:
                    break;
            }
        }

        return keepPolling;
    }

    /**
     * Runs the poller behavior if enough time elapsed since the last request.
     */
    private void performBehaviour() {
        // Prevents a send that comes too soon after the last one. With a 10000 ms interval, a call
        // 4000 ms after the last send does nothing.
        if (isRequestStale()) {
            BaseLogger.d("Sending Request");
            mTimeLastRequestSent = System.currentTimeMillis();
            mPollerListener.performBehavior();
        }
    }

    /**
     * Check if enough time elapsed since the last request.
     */
    private boolean isRequestStale() {
        return System.currentTimeMillis() - mTimeLastRequestSent > mPollingInterval;
    }

    private void pollIfNeeded(long delay) {
        BaseLogger.d("In pollIfNeeded with delay " + delay);
        if (shouldKeepPolling() && mHandler != null) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    performBehaviour();
                }
            }, delay);
        }
    }

    /*
    * ALARM CLIENT OVERRIDDEN METHODS AND HELPERS
    * */
    @Override
    public void onPollingStarted(Bundle bundle) {
        mClientListener.onPollingStarted(bundle);
    }

    @Override
    public <T extends BaseResponse> void onUpdate(T response, Bundle bundle) {
        BaseLogger.d("In onUpdate - Resetting retry count.");
        // The previous state is kept so callers can compare transitions through getOldState.
        mOldState = mCurrentState;
        // The behavior maps the response to a state; a finished state stops the next
        // onRequestFinished from rescheduling.
        mCurrentState = mPollerListener.getPollingStateFromResponse(response);
        mRetryCount = 0;

        mClientListener.onUpdate(response, bundle);
    }

    @Override
    public <T extends BaseResponse> void onUberPollingSucceeded(T response, Bundle bundle) {
        mClientListener.onUberPollingSucceeded(response, bundle);
    }

    @Override
    public <T extends BaseResponse> void onUberPollingTimeout(T response, Bundle bundle) {
        mClientListener.onUberPollingTimeout(response, bundle);
    }

    @Override
    public void onRequestFinished(Bundle bundle) {
        BaseLogger.d("In onRequestFinished - Checking to see if we should poll again.");

        if (hasRetriesLeft()) {
            // The delay equals the interval, so when the run fires, more than an interval has
            // normally passed since the send and isRequestStale passes.
            pollIfNeeded(mPollingInterval);
        } else {
            BaseLogger.d("In onRequestFinished - Max retries reached - Will stop polling.");
        }

        mClientListener.onRequestFinished(bundle);
    }

    @Override
    public void onRetryDialogCanceled(String dialogTag) {
        // Sends again right away if the interval has already passed since the last send.
        performBehaviour();
        mClientListener.onRetryDialogCanceled(dialogTag);
    }

    @Override
    public void onRetryDialogConfirmed(String dialogTag) {
        mClientListener.onRetryDialogConfirmed(dialogTag);
    }

    @Override
    public <T extends BaseTokenRequest> void onNoConnection(T request) {
        // Check to see if we should poll again
        BaseLogger.d("In onNoConnection - Checking to see if we should poll again.");
        BaseLogger.d(String.format(Locale.ENGLISH, "Retry count = %d", mRetryCount));
        if (hasRetriesLeft()) {
            // Each failure counts up to 10; the eleventh call, seeing a count of 10, reports max
            // retries and returns the count to zero. While the count sits at 10, onRequestFinished
            // does not reschedule.
            mRetryCount++;
        } else {
            mPollerListener.onMaxRetriesReached(request);
            mRetryCount = 0;
        }

        mClientListener.onNoConnection(request);
    }

    private boolean hasRetriesLeft() {
        int mMaxRetryCount = 10;
        return mRetryCount < mMaxRetryCount;
    }

    /*
    * ACCESSORS
    * */
    public void setPollingInterval(int pollingInterval) {
        // Affects both the reschedule delay and the staleness check from the next use on.
        mPollingInterval = pollingInterval;
    }

    public void setHandler(Handler handler) {
        mHandler = handler;
    }

    public PollingState getOldState() {
        return mOldState;
    }

    public PollingState getCurrentState() {
        return mCurrentState;
    }
}
