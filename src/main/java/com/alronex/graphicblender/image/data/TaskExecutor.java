package com.alronex.graphicblender.image.data;

import android.content.Context;
import android.os.Handler;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Requests a List of bitmaps from a list of urls.
 * Controls the running threads and stops them on request.
 * The request is being set up by {@link GetBitmapsRequest} and the progress is being dispatched
 * by {@link GetBitmapsListenerDispatcher}.
 */
public class TaskExecutor {

    // main thread handler
    private final Handler mainHandler;
    /**
     * Shared by every request thread; stored so Glide work does not hold an activity context.
     */
    private final Context applicationContext;

    private GetBitmapsListenerDispatcher getBitmapsListenerDispatcher;
    // dispatchers of every request started since the last cancel, for removing their listeners
    private final List<GetBitmapsListenerDispatcher> requestDispatchers = new LinkedList<>();
    // list of running threads for cancelling requests
    private final List<Thread> runningRequestThreads = new LinkedList<>();

    public TaskExecutor(Context applicationContext, Handler mainHandler) {
        this.applicationContext = applicationContext;
        this.mainHandler = mainHandler;
    }

    /**
     * This method downloads the bitmaps from the api given a list of urls.
     *
     * @param urlList                  the list of urls which will be used to download the bitmaps
     * @param apiRequestHeadersMap     the headers which will be added to the api requests
     * @param getBitmapsListener       used to return the requested bitmaps to the caller class
     */
    public void executeGetBitmapsRequest(List<String> urlList,
                                         Map<String, String> apiRequestHeadersMap,
                                         GetBitmapsListener getBitmapsListener) {
        // Every dispatcher is kept, so cancelRequests removes the listeners of all started requests.
        getBitmapsListenerDispatcher = new GetBitmapsListenerDispatcher(mainHandler, getBitmapsListener);
        requestDispatchers.add(getBitmapsListenerDispatcher);
        GetBitmapsRequest getBitmapsRequest = new GetBitmapsRequest(applicationContext, urlList,
                apiRequestHeadersMap, getBitmapsListenerDispatcher);

        // Each request runs on its own new thread; nothing limits how many run at once.
        Thread getBitmapsRequestThread = new Thread(getBitmapsRequest);
        getBitmapsRequestThread.start();
        runningRequestThreads.add(getBitmapsRequestThread);
    }

    /**
     * Cancels the bitmap downloading request.
     * Removes listener from caller class.
     * Interrupts the currently running threads (bitmap download requests).
     */
    public void cancelRequests() {
        if (getBitmapsListenerDispatcher != null) {
            // Removing the listener first ensures results already posted to the main handler are
            // dropped even though the thread may still be finishing.
            getBitmapsListenerDispatcher.removeListener();
        }
        for (GetBitmapsListenerDispatcher dispatcher : requestDispatchers) {
            dispatcher.removeListener();
        }
        requestDispatchers.clear();

        for (Thread thread : runningRequestThreads) {
            // Interrupting breaks the blocking Glide wait; the request thread then exits through
            // its InterruptedException handler.
            thread.interrupt();
        }

        runningRequestThreads.clear();
    }
}
