package com.lorvirio.alarmmobile.geoservices;

import android.content.Context;

import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import com.lorvirio.alarmmobile.core.util.BaseLogger;
import com.lorvirio.alarmmobile.geoservices.listener.GeoServicesClientRequestListener;
import com.lorvirio.alarmmobile.geoservices.response.BaseGeoFenceResponse;
import com.google.common.util.concurrent.ListenableFuture;

/**
 * A worker that sends geo fence sync requests to the server
 *
 */
public class GeofenceSyncWorker extends ListenableWorker {

    public GeofenceSyncWorker(Context context, WorkerParameters workerParameters) {
        super(context, workerParameters);
    }

    @Override
    public ListenableFuture<Result> startWork() {
        // The future completes when the listener calls the completer. If getLatestGeoFences
        // returns false, no listener runs and performStartWork completes the future itself.
        return CallbackToFutureAdapter.getFuture(new AlarmResolver<>(completer -> {
            performStartWork(completer);

            return completer;
        }));
    }

    /**
     * Asks the manager for the latest fences; the listener completes the work. Also run by
     * GeofenceSyncStartWork.
     */
    static void performStartWork(CallbackToFutureAdapter.Completer<Result> completer) {
        BaseLogger.d("onStartJob");

        if (!GeofenceManager.getInstance().getLatestGeoFences(new GetAllFencesRequestListener(completer))) {
            completer.set(Result.success());
        }
    }

    /**
     * A request listener that gets/resolves the latest geo fence requests from the server.
     *
     */
    private static class GetAllFencesRequestListener extends GeoServicesClientRequestListener<BaseGeoFenceResponse> {
        private final CallbackToFutureAdapter.Completer<Result> mCompleter;

        GetAllFencesRequestListener(CallbackToFutureAdapter.Completer<Result> completer) {mCompleter = completer;}

        @Override
        protected void notifySuccess(BaseGeoFenceResponse response) {
            super.notifySuccess(response);

            BaseLogger.d("GetAllFences success");
            // Completing the future ends this periodic run. A failure result is not retried; the
            // job waits for the next hourly run.
            mCompleter.set(Result.success());
        }

        @Override
        protected void notifyAuthenticationFailure(BaseGeoFenceResponse response) {
            super.notifyAuthenticationFailure(response);
            BaseLogger.w("GetAllFences authentication failure");
            // An authentication failure fails this run without a retry.
            mCompleter.set(Result.failure());
        }

        @Override
        public void notifyHttpRequestFailed() {
            super.notifyHttpRequestFailed();
            BaseLogger.i("GetAllFences http request failure");
            // Failures of the HTTP request also fail this run rather than asking WorkManager to
            // retry, so the exponential backoff set in GeofenceManager does not come into play.
            mCompleter.set(Result.failure());
        }
    }
}
