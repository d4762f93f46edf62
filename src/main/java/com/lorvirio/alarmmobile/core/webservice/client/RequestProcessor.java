/*
 * Runs asynchronous requests from a shared Vector on a background RequestThread that polls every
 * 10 ms and executes the first request that is neither postponed nor deferred; synchronous
 * requests skip the queue and run on their own thread. A request that comes back postponed stays
 * queued and causes every postponable request to be postponed too. After 110 polls with nothing to
 * run, the thread stops; any leftovers are saved through the adapter, and a Handler retry with
 * quadratic backoff calls ensureRunning. ensureRunning un-postpones the queue and starts a thread
 * if none is running. TokenRequests receive the session token just before they run.
 */
package com.lorvirio.alarmmobile.core.webservice.client;

import android.os.Handler;
import android.os.Looper;

import com.lorvirio.alarmmobile.core.util.BaseLogger;
import com.lorvirio.alarmmobile.core.webservice.request.BaseRequest;
import com.lorvirio.alarmmobile.core.webservice.request.TokenRequest;

import java.util.List;
import java.util.Vector;

public class RequestProcessor implements IRequestProcessor {
    /**
     * Every read or change of the queue is guarded by synchronizing on this Vector itself.
     */
    private final Vector<BaseRequest<?>> mQueue = new Vector<>();
    /**
     * Counts consecutive polls with no executable request, guarded by the processor's monitor;
     * reaching 110 stops the worker.
     */
    private int mNumCyclesWithoutRequests;
    private boolean mMakeRequests;
    /**
     * True while a delayed retry is pending, so only one retry is posted at a time.
     */
    private boolean mRetryScheduled;
    private String mSessionToken;
    private String mServletUrl;
    /**
     * Counts consecutive postponed outcomes and drives the backoff delay; it is reset to zero when
     * a request completes without being postponed.
     */
    private int mRetryCount;

    /**
     * Bound to the constructing thread's Looper, so the retry runnable runs on that thread; the
     * processor must be built on a thread that has a Looper.
     */
    private Handler mHandler = new Handler(Looper.myLooper());

    private RequestProcessorClient mRequestProcessorClient;
    private OffSiteRequestProcessor mOffSiteRequestProcessor;
    private RequestProcessorAdapter mRequestProcessorAdapter;


    public RequestProcessor(String urlPath, RequestProcessorClient requestProcessorClient, OffSiteRequestProcessor offSiteRequestProcessor) {
        init(urlPath, requestProcessorClient, offSiteRequestProcessor);
    }

    public RequestProcessor(String urlPath, RequestProcessorClient requestProcessorClient, RequestProcessorAdapter requestProcessorAdapter, OffSiteRequestProcessor offSiteRequestProcessor) {
        init(urlPath, requestProcessorClient, offSiteRequestProcessor);
        mRequestProcessorAdapter = requestProcessorAdapter;
        // Restoring does not start the worker, so reloaded requests only run once a later call
        // reaches ensureRunning.
        restoreAllButOutdated(requestProcessorAdapter.getRequests());
    }

    private void init(String urlPath, RequestProcessorClient requestProcessorClient, OffSiteRequestProcessor offSiteRequestProcessor) {
        mNumCyclesWithoutRequests = 0;
        mMakeRequests = false;
        mServletUrl = urlPath;
        mRequestProcessorClient = requestProcessorClient;
        mOffSiteRequestProcessor = offSiteRequestProcessor;
    }

    @Override
    public void queueRequest(BaseRequest<?> request) {
        // A request without a listener fails fast here, before anything is queued or started.
        if (request.getListener() == null) {
            throw new RuntimeException(String.format("RequestListener for %s is null",
                    request.getClass().getCanonicalName()));
        }

        if (!request.isSynchronous()) {
            if (mRequestProcessorClient.shouldDeferRequest()) {
                // A deferred request stays queued, but getFirstExecutable skips it until
                // restoreQueueFromTfa restores it.
                request.defer();
            }

            ensureRunning();

            synchronized (mQueue) {
                mQueue.add(request);
            }
        } else {
            startSynchronousRequest(request);
        }
    }

    @Override
    public void queueRequestAsFirst(BaseRequest<?> request) {
        if (!request.isSynchronous()) {
            if (mRequestProcessorClient.shouldDeferRequest()) {
                request.defer();
            }

            ensureRunning();

            synchronized (mQueue) {
                // Inserting at index 0 makes this request the first one getFirstExecutable sees on
                // the next poll.
                mQueue.add(0, request);
            }
        } else {
            startSynchronousRequest(request);
        }
    }

    @Override
    public void pauseQueueForTfa() {
        synchronized (mQueue) {
            for (BaseRequest<?> request : mQueue) {
                // Every queued request is deferred, whereas a new request is deferred only when
                // the client asks for it.
                request.defer();
            }
        }
    }

    @Override
    public void restoreQueueFromTfa() {
        synchronized (mQueue) {
            for (BaseRequest<?> request : mQueue) {
                request.restore();
            }
        }

        ensureRunning();
    }

    private void ensureRunning() {
        // Un-postponing first means any new activity makes backed-off requests eligible again
        // immediately, without waiting for the scheduled retry.
        unpostponeAll();
        synchronized (RequestProcessor.this) {
            // Resetting the counter restarts the idle countdown of a thread that is already
            // running; a new thread is started only when the flag shows none is running.
            mNumCyclesWithoutRequests = 0;
            if (!mMakeRequests) {
                mMakeRequests = true;
                RequestThread thread = new RequestThread();
                thread.setPriority(Thread.NORM_PRIORITY);
                thread.start();
                BaseLogger.i("Starting request thread.");
            }
        }
    }

    private void unpostponeAll() {
        synchronized (mQueue) {
            for (BaseRequest<?> request : mQueue) {
                if (request.isPostponed()) {
                    request.unpostpone();
                }
            }
        }
    }

    private void postponeAll() {
        synchronized (mQueue) {
            for (BaseRequest<?> request : mQueue) {
                // Requests whose canPostpone is false stay executable and can still run while the
                // others wait.
                if (request.canPostpone() && !request.isPostponed()) {
                    request.postpone();
                }
            }
        }
    }

    private void restoreAllButOutdated(List<BaseRequest<?>> requests) {
        synchronized (mQueue) {
            for (BaseRequest<?> request : requests) {
                if (request.isOutdated()) {
                    BaseLogger.v("Ignored outdated request=" + request.toString());
                } else {
                    mQueue.add(request);
                }
            }
        }

        BaseLogger.v("Restored " + mQueue.size() + " postponed items from persistent storage");
    }

    private BaseRequest<?> getFirstExecutable() {
        synchronized (mQueue) {
            for (BaseRequest<?> request : mQueue) {
                // Returns the first eligible request in queue order, or null when the queue is
                // empty or every request is postponed or deferred; null counts as an idle cycle.
                if (!request.isPostponed() && !request.isDeferred()) {
                    return request;
                }
            }
        }
        return null;
    }

    private void startSynchronousRequest(BaseRequest<?> request) {
        Thread thread = new SynchronousRequestThread(request);
        thread.setPriority(Thread.NORM_PRIORITY);
        thread.start();
        BaseLogger.v("Starting synchronous request.");
    }

    @Override
    public void clearQueueAndSession() {
        if (mRequestProcessorClient.getBuildConfigHelper().isDebug()) {
            StringBuilder sb = new StringBuilder();
            sb.append("Getting logged out:  ");
            sb.append("\n");
            // In debug builds, the caller's stack trace is logged so that the source of a logout
            // can be seen.
            for (StackTraceElement element : Thread.currentThread().getStackTrace()) {
                sb.append(element.toString());
                sb.append("\n");
            }
            BaseLogger.d(sb.toString());
        }

        clearQueue();

        setSessionToken(null);
    }

    @Override
    public void clearQueue() {
        BaseLogger.v("Clearing request queue.");
        synchronized (mQueue) {
            // Only the in-memory queue is emptied; persisted requests are cleared later, when the
            // worker idles out with an empty queue.
            mQueue.clear();
        }
    }

    @Override
    public void setSessionToken(String sessionToken) {
        BaseLogger.v("Setting mSessionToken");
        mSessionToken = sessionToken;
    }

    @Override
    public String getSessionToken() {
        return mSessionToken;
    }

    /**
     * Synchronized on the processor, so concurrent token requests agree on a single fallback
     * value.
     */
    private synchronized void ensureSessionToken() {
        // Fall back to a placeholder token when none has been set
        if (mSessionToken == null) {
            BaseLogger.e("mSessionToken is empty");
            mSessionToken = "NULL";
        }
    }

    private class RequestThread extends Thread {
        /**
         * Tracked so that the uncaught exception handler knows which request to drop.
         */
        private BaseRequest<?> mmCurrentRequest;

        public RequestThread() {
            setUncaughtExceptionHandler(new UncaughtExceptionHandler() {
                @Override
                public void uncaughtException(Thread thread, Throwable exception) {
                    BaseLogger.e(exception, "Uncaught exception thrown from request thread");
                    // Clearing the flag lets the next ensureRunning start a fresh thread; the
                    // running item is dropped since it is assumed to have caused the failure.
                    mMakeRequests = false;
                    synchronized (mQueue) {
                        if (mmCurrentRequest != null)
                            mQueue.removeElement(mmCurrentRequest);
                    }
                }
            });
        }

        @Override
        public void run() {
            while (mMakeRequests) {
                BaseRequest<?> request = getFirstExecutable();
                mmCurrentRequest = request;

                if (request != null) {
                    mNumCyclesWithoutRequests = 0;

                    if (request instanceof TokenRequest) {
                        ensureSessionToken();
                        ((TokenRequest) request).setSessionToken(mSessionToken);
                    }

                    if (!request.isCanceled()) {
                        request.doRequestAndNotifyListener(mServletUrl, mOffSiteRequestProcessor);

                        // Staying postponed keeps the request queued and postpones its peers, so
                        // the following polls find nothing executable and the thread winds down
                        // into a backoff retry.
                        if (request.isPostponed()) {
                            mRetryCount++;
                            postponeAll();
                        } else {
                            mRetryCount = 0;
                            synchronized (mQueue) {
                                mQueue.removeElement(request);
                            }
                        }
                    } else {
                        // A canceled request is removed without being executed.
                        synchronized (mQueue) {
                            mQueue.removeElement(request);
                        }
                    }
                } else {
                    synchronized (RequestProcessor.this) {
                        mNumCyclesWithoutRequests++;

                        // With a 10 ms sleep per poll, 110 cycles is at least 1.1 seconds with no
                        // executable request.
                        if (mNumCyclesWithoutRequests >= 110) {
                            mMakeRequests = false;
                            if (mQueue.isEmpty()) {
                                BaseLogger.v(mNumCyclesWithoutRequests + " cyles with an empty queue, stopping request thread.");

                                if (mRequestProcessorAdapter != null) {
                                    mRequestProcessorAdapter.clearRequests();
                                    BaseLogger.v("Cleared postponed items from persistent storage");
                                }
                            } else {
                                BaseLogger.v(mNumCyclesWithoutRequests + " cyles with " + mQueue.size() + " postponed items in the queue, stopping request thread.");

                                if (mRequestProcessorAdapter != null) {
                                    synchronized (mQueue) {
                                        mRequestProcessorAdapter.saveRequests(mQueue);
                                    }
                                    BaseLogger.v("Saved " + mQueue.size() + " postponed items to persistent storage");
                                }

                                if (!mRetryScheduled) {
                                    // Quadratic backoff, capped at five minutes
                                    long delayMs = (long) mRetryCount * 10000 * mRetryCount;
                                    if (delayMs > 300000) {
                                        delayMs = 300000;
                                    }

                                    mHandler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            mRetryScheduled = false;
                                            BaseLogger.v("Retry postponed requests.");
                                            ensureRunning();
                                        }
                                    }, delayMs);

                                    mRetryScheduled = true;
                                }
                            }

                            // Returning ends this thread; the flag is already false, so the next
                            // ensureRunning starts a new one.
                            return;
                        }
                    }
                }

                try {
                    // The sleep runs after every cycle, including cycles that ran a request, which
                    // spaces queued requests at least 10 ms apart.
                    sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    currentThread().interrupt();
                }
            }
        }
    }


    /**
     * Runs one request once, outside the queue, with no removal, postponement or retry handling
     * afterwards.
     */
    private class SynchronousRequestThread extends Thread {
        private BaseRequest<?> mmRequest;

        public SynchronousRequestThread(BaseRequest<?> request) {
            mmRequest = request;
        }

        @Override
        public void run() {
            if (mmRequest != null) {
                if (mmRequest instanceof TokenRequest) {
                    ensureSessionToken();
                    ((TokenRequest) mmRequest).setSessionToken(mSessionToken);
                }

                if (!mmRequest.isCanceled()) {
                    mmRequest.doRequestAndNotifyListener(mServletUrl, mOffSiteRequestProcessor);
                }
            }
        }
    }
}
