package com.lorvirio.alarmmobile.android.feature.audio.client;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.lorvirio.alarmmobile.android.util.Converter;
import com.lorvirio.alarmmobile.android.webservice.client.TcpClient;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;

/**
 * Connects with the Legrand WiFi device
 */
public class LegrandProvisioningAsyncTask extends AsyncTask<String, String, TcpClient> implements TcpClient.MessageHandler {

    /**
     * Listener used to notify of Async task actions
     */
    public interface LegrandProvisioningServiceListener {
        void onMessageFromLegrandService(String message);
        void onMessageToLegrandServiceFailure();
    }

    private TcpClient mLegrandClient;
    private LegrandProvisioningServiceListener mListener;

    /**
     * Constructor
     *
     * @param serverIpAddress IP address of the wifi device
     * @param port port number of the wifi device
     * @param hexIn hex encoded body
     * @param listener Async listener for response messages
     */
    public LegrandProvisioningAsyncTask(String serverIpAddress, int port, String hexIn, LegrandProvisioningServiceListener listener){
        mListener = listener;
        // The hex string is decoded here, once, so the bytes sent are fixed for the life of this
        // task.
        mLegrandClient = new TcpClient(serverIpAddress, port, Converter.hexStringToByteArray(hexIn), this);
    }

    /**
     * Override of execute on a separate thread
     *
     * @param params parameters for this task
     * @return the client that was run
     */
    @Override
    protected TcpClient doInBackground(String... params) {
        // Runs the client on the background thread; it blocks until the client returns, and its
        // callbacks below arrive on this thread.
        mLegrandClient.run();

        return mLegrandClient;

    }

    /**
     * Override of post execute, stops the client
     *
     * @param result result from execution
     */
    @Override
    protected void onPostExecute(TcpClient result) {
        // Stops the client whether or not it succeeded, so onPostExecute and onCancelled both end
        // with the client stopped.
        mLegrandClient.stop();

        super.onPostExecute(result);
    }

    /**
     * Override of cancel, stops the client
     */
    @Override
    protected void onCancelled() {
        mLegrandClient.stop();

        super.onCancelled();
    }

    /**
     * Callback for a good response
     *
     * @param response string response
     */
    @Override
    public void onMessageSuccess(final String response) {
        // A null or empty response is reported as a failure, so the listener never receives an
        // empty message.
        if (BaseStringUtils.isNullOrEmpty(response)) {
            onMessageFailure();
        } else {
            // Listener calls are posted to the main looper because callbacks arrive on the
            // background thread, and listeners may touch the UI.
            final Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    mListener.onMessageFromLegrandService(response);
                }
            });
        }

    }

    /**
     * Callback for failed requests
     */
    @Override
    public void onMessageFailure() {
        // Failures are posted to the main thread as well, keeping both listener methods on the
        // same thread.
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                mListener.onMessageToLegrandServiceFailure();
            }
        });
    }

}
