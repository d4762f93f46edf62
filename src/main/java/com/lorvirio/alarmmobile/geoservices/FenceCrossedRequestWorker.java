/*
 * Reports a geofence crossing as a WorkManager job. It reads the fence id, direction, position,
 * accuracy and crossing time from the input data and passes them to
 * GeofenceManager.doFenceCrossedRequest. If that call returns false, the job fails at once.
 * Otherwise the returned future stays pending until the listener receives a response: success on a
 * successful response, failure on an authentication or HTTP failure. generateTag builds a
 * per-crossing tag from the fence id and the current time.
 */
package com.lorvirio.alarmmobile.geoservices;

import android.content.Context;

import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import com.lorvirio.alarmmobile.core.util.BaseLogger;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;
import com.lorvirio.alarmmobile.geoservices.listener.GeoServicesClientRequestListener;
import com.lorvirio.alarmmobile.geoservices.response.BaseGeoFenceResponse;
import com.google.common.util.concurrent.ListenableFuture;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

public class FenceCrossedRequestWorker extends ListenableWorker {

    public FenceCrossedRequestWorker(Context appContext, WorkerParameters workerParams) {
        super(appContext, workerParams);
    }

    @Override
    public ListenableFuture<Result> startWork() {
        return CallbackToFutureAdapter.getFuture(new AlarmResolver<>(completer -> {
            BaseLogger.d("onStartJob");

            // The input data must hold every key with exactly these boxed types. If EXTRA_ACCURACY
            // or EXTRA_DATE_LONG is missing, unboxing throws NullPointerException, and a value of
            // another type throws ClassCastException.
            final Map<String, Object> map = getInputData().getKeyValueMap();
            if (!GeofenceManager.getInstance().doFenceCrossedRequest(new FenceCrossedRequestListener(completer),
                    (Long) map.get("EXTRA_FENCE_ID"),
                    (Integer) map.get("EXTRA_DIRECTION"),
                    (Double) map.get("EXTRA_LATITUDE"),
                    (Double) map.get("EXTRA_LONGITUDE"),
                    ((Float) map.get("EXTRA_ACCURACY")).floatValue(),
                    new Date(((Long) map.get("EXTRA_DATE_LONG")).longValue()))) {
                // Declined: no listener runs, so the work ends here.
                completer.set(Result.failure());
            }
            // Otherwise the worker stays running until one of the listener callbacks sets a
            // result on this completer.
            return completer;
        }));
    }

    /**
     * Links the request callbacks to the worker's completer. Each override calls the base handler
     * first and then sets the work result.
     */
    private static class FenceCrossedRequestListener extends GeoServicesClientRequestListener<BaseGeoFenceResponse> {
        private final CallbackToFutureAdapter.Completer<Result> mCompleter;

        FenceCrossedRequestListener(CallbackToFutureAdapter.Completer<Result> completer) {
            mCompleter = completer;
        }
        @Override
        protected void notifySuccess(BaseGeoFenceResponse response) {
            super.notifySuccess(response);

            BaseLogger.w("FenceCrossed success");
            mCompleter.set(Result.success());
        }

        @Override
        protected void notifyAuthenticationFailure(BaseGeoFenceResponse response) {
            super.notifyAuthenticationFailure(response);

            BaseLogger.w("FenceCrossed authentication failed");
            // The job returns failure, not retry, so WorkManager will not run this job again for
            // this crossing.
            mCompleter.set(Result.failure());
        }

        @Override
        public void notifyHttpRequestFailed() {
            super.notifyHttpRequestFailed();

            BaseLogger.i("FenceCrossed request failed");
            mCompleter.set(Result.failure());
        }
    }

    /**
     * Fence id 42 gives "42" followed by the current local time formatted to milliseconds, with no
     * separator between them. The whole string is then passed to abbreviateString with a limit of
     * 99.
     */
    public static final String generateTag(long fenceId) {
        return BaseStringUtils.abbreviateString(fenceId + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(Calendar.getInstance().getTime()), 99);
    }
}
