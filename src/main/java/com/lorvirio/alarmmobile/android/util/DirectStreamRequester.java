/*
 * Streams MJPEG video from one camera by racing up to three connection attempts (local endpoint,
 * public endpoint and a VPN endpoint) and keeping the preferred one that answers. A play first
 * queues a camera-resolution request, and the attempt threads start only when handleUpdate
 * receives the response for this camera's MAC address. Each thread claims the stream under
 * mConnectionLock by priority: local may replace anything, public may replace VPN, and VPN only
 * takes an idle stream. The winner raises mInterruptFlag so the running reader stops, then feeds
 * its body to the synchronized startListening, which skips part headers, cuts JPEGs from 0xFFD8 to
 * 0xFFD9 and passes decoded bitmaps to the base class. mActiveConnectionAttempts counts the
 * running threads, and the thread that takes it to zero reports either a failed connection or the
 * end of the stream.
 */
package com.lorvirio.alarmmobile.android.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.SystemClock;

import com.lorvirio.alarmmobile.android.businessobject.ConnectionTypeEnum;
import com.lorvirio.alarmmobile.android.feature.video.live.model.CameraMemberModel;
import com.lorvirio.alarmmobile.android.feature.video.live.model.MjpegStream;
import com.lorvirio.alarmmobile.android.feature.video.live.model.MjpegStreamListener;
import com.lorvirio.alarmmobile.android.feature.video.live.util.LocalMjpegStreamListener;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.listener.BaseModelRequestListener;
import com.lorvirio.alarmmobile.android.webservice.listener.ModelDelegate;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;
import com.lorvirio.alarmmobile.android.webservice.request.SetCameraResolutionRequest;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.android.webservice.response.SetCameraResolutionResponse;
import com.lorvirio.alarmmobile.core.util.BaseLogger;
import com.lorvirio.alarmmobile.core.util.HttpUtils;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Authenticator;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.PasswordAuthentication;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Pattern;

import okhttp3.CacheControl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Requests streams from local, vpn, and/or public addresses
 *
 */
public class DirectStreamRequester extends MjpegStream implements ModelDelegate {
    /**
     * Matches an https URL whose host is four dot-separated groups of one to three digits,
     * followed by anything. Such addresses get the no-certificate client and have their TLS
     * handshake logged; a hostname or a plain http URL does not match.
     */
    private static final Pattern ipRegex = Pattern.compile("https://[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}.*");

    /**
     * Connection type of the last stream that produced a decoded frame, starting as TYPE_NONE. It
     * is passed to the local listener when a local stream succeeds, so the listener learns what
     * the local stream replaced.
     */
    private volatile ConnectionTypeEnum mPreviousConnection = ConnectionTypeEnum.TYPE_NONE;
    /**
     * True from play until the round ends or stop is called; any attempt that gets a response
     * while it is false drops that response.
     */
    private volatile boolean mConnecting = false;
    /**
     * True once an attempt has claimed the stream. Reader loops keep going only while it holds,
     * and a stream that ends before any frame clears it.
     */
    private volatile boolean mConnected = false;
    /**
     * Number of attempt threads still running in the current round; attemptComplete reports the
     * outcome when it falls to zero.
     */
    private final AtomicInteger mActiveConnectionAttempts = new AtomicInteger(0);

    private final AlarmApplication mAppInstance;
    private final int mCustomerId;

    private final String mLocalIp;
    private final String mPublicIp;
    private final String mVpnAddress;
    private final String mUsername;
    private final String mPassword;
    private final String mMacAddress;
    private final String mStreamIdentifier;
    /**
     * A value of -1 means no override, so playInternal falls back to the saved map and then to the
     * auto-mode value.
     */
    private final int mResolutionOverride;
    private final int mAutoModeResolution;
    private final VideoResolutionMap mResolutionMap;

    private final LocalMjpegStreamListener mLocalMjpegStreamListener;

    /**
     * Guards the claim step in the three attempt threads, so reading mConnecting, mConnected and
     * mConnectionType and then updating them happen as one step.
     */
    private final Object mConnectionLock;
    private AtomicReference<ConnectionTypeEnum> mConnectionType;  // the type of the current connection
    /**
     * Raised by an attempt that has just claimed the stream, so the reader currently inside
     * startListening leaves its loop. startListening lowers it again on entry, and its return
     * value tells whether it was interrupted.
     */
    private volatile boolean mInterruptFlag;

    /**
     * Copies the camera's endpoints and credentials out of the model and installs a process-wide
     * default Authenticator; each new instance replaces the default set by an earlier one.
     */
    public DirectStreamRequester(AlarmApplication appInstance, MjpegStreamListener mjpegStreamListener, LocalMjpegStreamListener localMjpegStreamListener, int customerId, CameraMemberModel model, int resolutionOverride, String resolutionMapKey, int autoModeResolution) {
        super(mjpegStreamListener, model.toIdentifier(), appInstance);
        mAppInstance = appInstance;
        mCustomerId = customerId;
        mAutoModeResolution = autoModeResolution;

        mLocalIp = model.getLocalEndpoint();
        mPublicIp = model.getPublicEndpoint();
        mVpnAddress = model.getVpnEndpoint();

        mUsername = model.getLogin();
        mPassword = model.getPassword();
        mMacAddress = model.getMacAddress();
        mStreamIdentifier = model.getCameraDescription();
        mResolutionOverride = resolutionOverride;
        mResolutionMap = new VideoResolutionMap(resolutionMapKey);
        mLocalMjpegStreamListener = localMjpegStreamListener;
        mConnectionLock = new Object();
        mConnectionType = new AtomicReference<>(ConnectionTypeEnum.TYPE_NONE);
        mInterruptFlag = false;

        Authenticator.setDefault(new Authenticator() {
            @Override
            public PasswordAuthentication getPasswordAuthentication() {
                // the default authenticator serves every connection of the process: the camera's
                // login goes only to a request for one of this camera's own addresses
                String url = String.valueOf(getRequestingURL());
                // The comparison is against the whole URL string, so credentials go out only when
                // the requesting URL exactly equals a stored endpoint; anything else gets null,
                // meaning no credentials.
                if (!url.equals(mLocalIp) && !url.equals(mPublicIp) && !url.equals(mVpnAddress)) {
                    return null;
                }
                return new PasswordAuthentication(mUsername, mPassword.toCharArray());
            }
        });
    }

    //
    // MjpegStream overrides
    //

    @Override
    protected void playInternal() {
        // A second play while a round is still connecting is ignored. No attempt starts here: they
        // start in handleSetCameraResolutionResponse once the resolution request comes back.
        if (!mConnecting) {
            mConnecting = true;
            mConnected = false;
            super.onStateConnecting();

            // The resolution is chosen in order: the explicit override, then the value saved for
            // this MAC address, then the auto-mode default, with -1 meaning unset at each step.
            // For example, an override of -1 and a map entry of 2 yield 2.
            int resolution = mResolutionOverride;
            if (resolution == -1) {
                resolution = mResolutionMap.getResolution(mMacAddress);
            }
            if (resolution == -1) {
                resolution = mAutoModeResolution;
            }

            // Registers before queueing so the response can reach handleUpdate; stopInternal
            // removes the registration.
            mAppInstance.addModelDelegate(this);

            // The MAC address travels in the extras so handleUpdate can tell this camera's
            // response apart from others.
            Bundle extras = BundleUtils.newBundle("MAC_ADDRESS", mMacAddress);
            SetCameraResolutionRequest scrr = new SetCameraResolutionRequest(mCustomerId, mMacAddress, resolution);
            scrr.setListener(new BaseModelRequestListener<SetCameraResolutionResponse>(scrr, mAppInstance, extras));

            mAppInstance.getRequestProcessor().queueRequest(scrr);
        }
    }

    /**
     * Clearing both flags makes running reader loops stop after their current read and makes late
     * attempts drop their responses. attemptComplete then reports nothing, because neither flag is
     * set.
     */
    @Override
    protected void stopInternal() {
        mConnecting = false;
        mConnected = false;
        mAppInstance.removeModelDelegate(this);
        super.unbindListeners(null);
    }

    /**
     * Returns true as soon as any attempt has claimed the stream, even before its first frame is
     * decoded.
     */
    @Override
    public boolean isStreaming() {
        return mConnected;
    }

    //
    // private methods
    //

    /**
     * Should be called when an IP stream is killed. If no others are alive, notify
     * listeners that we are dead
     */
    private void attemptComplete() {
        // Only the thread that takes the count to zero reports. If nothing connected, it reports
        // can't-connect; if a stream had been running, it reports the end. After stopInternal both
        // flags are false, so nothing is reported.
        if (mActiveConnectionAttempts.decrementAndGet() == 0) {
            if (mConnecting && !mConnected) {
                // end of attempt, no stream got established
                mConnecting = false;
                super.onStateCantConnect();
            } else if (mConnected) {
                // all connections are dead, notify listeners
                mConnecting = false;
                mConnected = false;
                super.onStateStreamEnded();
            }
        }
    }

    /**
     * Reads/parses a multipart MJPEG stream to decode/build frames of jpegs. Once complete, sends
     * the frame to the video view. This is a blocking method.
     *
     * @param stream             the stream to read
     * @param framerateThrottle  if true, the stream will throttle to 3 FPS; if false, at max speed
     * @param connectionEstablished the type of connection that was established
     */
    private synchronized boolean startListening(InputStream stream, boolean framerateThrottle, ConnectionTypeEnum connectionEstablished) {
        // Synchronized so that only one stream is read at a time: a newly claimed attempt raises
        // mInterruptFlag and blocks here until the previous reader sees the flag after its next
        // read and returns. The local and public loops treat a true result as a cue to reconnect.
        super.onStateConnected(connectionEstablished.getStr().toUpperCase());
        mInterruptFlag = false;

        // each part of the stream starts with a header that is skipped
        boolean finishedHeader = false;
        // set when the previous byte was 0xFF
        boolean headerFlag = false;
        // bytes used to determine if the header is finished
        int receivedNewLinesBytes = 0;
        // counter of how many frames we have received
        int framesReceived = 0;
        // current buf index
        int index = 0;
        // buffer of image data
        byte[] buffer = new byte[300000];
        // Earliest time at which the next throttled frame may be delivered; 0 lets the first frame
        // through without waiting.
        long optimalEndTime = 0;
        boolean reportedFirstSuccess = false;

        try {
            stream = new BufferedInputStream(stream);

            while (true) {
                if (mConnected) {
                    // Reads one byte at a time through the buffered wrapper; a -1 or a raised
                    // mInterruptFlag drops out to the end-of-stream handling below.
                    int read = stream.read();
                    if (read != -1 && !mInterruptFlag) {
                        if (!finishedHeader) {
                            // Counts an alternating \r\n\r\n run: even counts expect \r, odd
                            // counts expect \n, and any other byte resets the count to 0. For
                            // example, \r\n followed by x resets the count from 2 to 0, so only a
                            // blank line ends the part header.
                            if ((receivedNewLinesBytes % 2 == 0) && (read == 0x0D)) {// check for \r
                                receivedNewLinesBytes++;
                            } else if ((receivedNewLinesBytes % 2 == 1) && (read == 0x0A)) { // check for \n
                                receivedNewLinesBytes++;
                            } else {
                                receivedNewLinesBytes = 0;
                            }

                            // if we received 4 \r\n bytes
                            if (receivedNewLinesBytes == 4) {
                                // reset that counter
                                receivedNewLinesBytes = 0;
                                // we're done with the header
                                finishedHeader = true;
                            }
                            continue;
                        }

                        // The 0xFF is stored like any other byte; the flag only records that the
                        // next byte may complete a marker.
                        if (read == 0xFF) { // possible start of a jpeg marker
                            headerFlag = true;
                        } else {
                            if (headerFlag && read == 0xD9) { // if jpeg end (0xFFD9)
                                if (framerateThrottle) {
                                    // Public streams are held to one frame per 333 ms. For
                                    // example, a frame that ends 100 ms after the previous
                                    // delivery sleeps 233 ms, and the deadline is then reset to
                                    // now plus 333.
                                    long waitTime = optimalEndTime - SystemClock.elapsedRealtime();
                                    if (waitTime > 0) {
                                        Thread.sleep(waitTime);
                                    }
                                    optimalEndTime = SystemClock.elapsedRealtime() + 333;
                                }

                                // The frame is the buffered bytes plus this 0xD9, so its last two
                                // bytes are the stored 0xFF and the end marker.
                                byte[] frameBytes = new byte[index + 1];
                                System.arraycopy(buffer, 0, frameBytes, 0, index);
                                frameBytes[index] = (byte) read;
                                // make sure the image starts with 0xFF
                                frameBytes[0] = (byte) 0xFF;

                                // send back a packet of data
                                framesReceived++;

                                // decode the frame we just produced
                                Bitmap bitmap = VideoFrameDecoder.decode(frameBytes);
                                // A null bitmap, from undecodable bytes or out of memory, is
                                // skipped without stopping the stream. Only the first decoded
                                // frame of this call reports a local switch and records
                                // mPreviousConnection.
                                if (bitmap != null) {
                                    super.onVideoFrameProduced(bitmap);
                                    if (!reportedFirstSuccess) {
                                        if (connectionEstablished == ConnectionTypeEnum.TYPE_LOCAL) {
                                            mLocalMjpegStreamListener.onMjpegStreamSwitchToLocalSucceeded(mPreviousConnection, mStreamIdentifier);
                                        }
                                        mPreviousConnection = connectionEstablished;
                                        reportedFirstSuccess = true;
                                    }
                                }

                                // the next part starts with a header again
                                finishedHeader = true == false;
                                index = 0;
                                headerFlag = false;
                                continue;
                            }
                            // Restarting at index 1 overwrites any bytes that came before the
                            // marker, but the 0xFF itself landed wherever index was. For example,
                            // junk J then FF D8 leaves J at 0 and D8 at 1, which is why byte 0 is
                            // forced to 0xFF when the frame is cut.
                            if (headerFlag && read == 0xD8) { // jpeg start (0xFFD8), keep the 0xFF at position 0
                                index = 1;
                            }
                            headerFlag = false;
                        }
                        // Doubles the buffer when it is full, so a frame over 300000 bytes grows
                        // it to 600000; the larger buffer is kept for later frames of this call.
                        if (index >= buffer.length) {
                            buffer = Arrays.copyOf(buffer, buffer.length * 2);
                        }
                        buffer[index++] = (byte) read;
                        continue;
                    }
                }

                // Reached when the stream ended, was interrupted or mConnected was cleared. If no
                // frame arrived and no other attempt took over, the bytes stored after the header
                // are logged as text and mConnected is cleared, so the caller's loop stops. If no
                // header end was ever found, nothing was stored and the stream is logged as empty.
                if (framesReceived == 0 && mConnected && !mInterruptFlag) {
                    if (index > 0) {
                        byte[] messageBytes = new byte[index];
                        System.arraycopy(buffer, 0, messageBytes, 0, index);
                        BaseLogger.i("Error message from stream: " + new String(messageBytes));
                    } else {
                        BaseLogger.i("Stream was empty");
                    }
                    mConnected = false;
                }
                break;
            }
        } catch (IOException ex) {
            // disconnected
            BaseLogger.i(ex, "IOException in stream reader thread");
        } catch (Exception ex) {
            BaseLogger.i(ex, "");
        } finally {
            BaseLogger.v("Stream ended, disconnecting");
            // Closing the buffered wrapper also closes the body stream beneath it, on every exit
            // path including interruption.
            try {
                stream.close();
            } catch (Exception exex) {/* whatever */}
        }

        // True means the stream ran out on its own; false means another attempt raised
        // mInterruptFlag and now owns the stream.
        return !mInterruptFlag;
    }

    /**
     * Only responses to the camera-resolution request are handed to this delegate; the other
     * delegate callbacks below do nothing.
     */
    @Override
    public boolean isUpdateRelevant(String actionName) {
        return actionName.equals(SetCameraResolutionRequest.class.getCanonicalName());
    }

    @Override
    public void handlePollingStarted(Bundle extras) {

    }

    @Override
    public void doRequestFinished(Bundle extras) {

    }

    @Override
    public <T extends BaseResponse> void uberPollingSucceeded(T response, Bundle extras) {

    }

    @Override
    public <T extends BaseResponse> void uberPollingTimedOut(T response, Bundle extras) {

    }

    @Override
    public <T extends BaseTokenRequest> void handleNoConnection(T request) {

    }

    @Override
    public void onRetryDialogConfirmed(String dialogTag) {

    }

    @Override
    public void onRetryDialogCanceled(String dialogTag) {

    }

    @Override
    public <T extends BaseResponse> void handleUpdate(T response, Bundle extras) {
        // Filters on the MAC address carried in the request extras, so that only the response to
        // this camera's own request starts attempts; a missing extra reads as an empty string.
        if (response instanceof SetCameraResolutionResponse) {
            String macAddress = extras.getString("MAC_ADDRESS", "");
            if (mMacAddress.equals(macAddress)) {
                // we must wait for the SetCameraResolutionRequest to be executed so we can kick off attempts
                handleSetCameraResolutionResponse((SetCameraResolutionResponse) response, extras);
            }
        }
    }

    /**
     * The count is set before any thread starts, so an early finisher cannot take it to zero while
     * others are still pending. It is 2 for public and VPN, and 3 once attemptStreamLocal adds the
     * local attempt on this thread.
     */
    private void handleSetCameraResolutionResponse(SetCameraResolutionResponse response, Bundle extras) {
        // public and VPN attempts; the local attempt counts itself when it starts
        mActiveConnectionAttempts.set(2);

        attemptStreamLocal();
        attemptStreamPublic();
        attemptStreamVPN();
    }

    /**
     * Issues a GET and returns the response with its body unread, or returns null after closing
     * the response when the status is not 2xx. Dotted-IP https addresses use the no-certificate
     * client and others the digest client, both with 20-second timeouts. FORCE_NETWORK stops a
     * cached response from being served, and network failures surface as IOException in the
     * calling thread.
     */
    private static Response establishConnection(String connectionName, String address, String username, String password) throws IOException, IllegalStateException, IllegalArgumentException {
        OkHttpClient httpClient;

        if (ipRegex.matcher(address).matches()) {
            BaseLogger.v(String.format("Using no-cert HTTP client for %1s IP %2s", connectionName, address));
            httpClient = HttpUtils.getNoCertOkHttpClient(username, password, 20000L, 20000L);
        } else {
            BaseLogger.v(String.format("Using regular HTTP client for %1s IP %2s", connectionName, address));
            httpClient = HttpUtils.getDigestOkHttpClient(username, password, 20000L, 20000L);
        }

        final Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(address);
        requestBuilder.cacheControl(CacheControl.FORCE_NETWORK);

        Response response = httpClient.newCall(requestBuilder.build()).execute();
        if (!response.isSuccessful()) {
            BaseLogger.i(String.format("%1s connection attempt returned response code %2s", connectionName, response.code()));
            response.close();
            return null;
        }
        return response;
    }

    /**
     * Runs only when a local endpoint exists. The local stream wins whenever the round is still
     * connecting, even over a running public or VPN stream, and it reads at full speed.
     */
    private void attemptStreamLocal() {
        if (mLocalIp != null) {
            mActiveConnectionAttempts.incrementAndGet();

            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Stays true only when no response came back or an exception was thrown,
                    // including one during a reconnect. A canceled attempt, or one whose loop
                    // ended, does not report failure.
                    boolean reportLocalConnectionFailed = true;
                    try {
                        Response response = establishConnection("local", mLocalIp, mUsername, mPassword);
                        if (response == null) {
                            BaseLogger.i("Local IP connection attempt had no returned content");
                        } else {
                            boolean wasConnectionEstablished = false;
                            synchronized (mConnectionLock) {
                                if (mConnecting) {
                                    wasConnectionEstablished = true;
                                    // Handshake details are logged only for addresses that match
                                    // the pattern; these are https addresses, so they carry a TLS
                                    // handshake.
                                    if (ipRegex.matcher(mLocalIp).matches()) {
                                        BaseLogger.d("Local IP protocol used: " + response.handshake().tlsVersion());
                                        BaseLogger.d("Local IP Cipher used: " + response.handshake().cipherSuite());
                                    }
                                    BaseLogger.v("Local IP connection established");
                                    // we're connected, the other attempts drop their connections
                                    mConnected = true;
                                    mConnectionType.set(ConnectionTypeEnum.TYPE_LOCAL);
                                } else {
                                    BaseLogger.v("Connection attempt canceled, dropping local IP attempt");
                                    response.body().close();
                                }
                            }

                            if (wasConnectionEstablished) {
                                // Raised outside the lock but before the synchronized
                                // startListening, so the reader now running stops and this thread
                                // enters once that reader returns.
                                mInterruptFlag = true;
                                boolean runAgain = true;
                                // Each pass re-reads mConnected, so a stop or a stream that yields
                                // no frame ends the loop. Interruption, or a reconnect that
                                // returns null, ends it too.
                                while (mConnected && runAgain && response != null) {
                                    runAgain = startListening(response.body().byteStream(), false, ConnectionTypeEnum.TYPE_LOCAL);
                                    if (mConnected && runAgain) {
                                        response = establishConnection("local", mLocalIp, mUsername, mPassword);
                                    }
                                }
                            }
                            reportLocalConnectionFailed = false;
                        }
                    } catch (Exception e) {
                        BaseLogger.i(e, "Exception from local IP");
                    }

                    // notify the listener if the local attempt got no response or failed with an exception
                    if (reportLocalConnectionFailed) {
                        mLocalMjpegStreamListener.onLocalMjpegStreamFailed(mStreamIdentifier);
                    }

                    // Counts this attempt down once its run ends, whether it streamed, dropped its
                    // response or failed.
                    attemptComplete();
                }
            }).start();
        }
    }

    /**
     * Public wins when nothing is connected yet or only VPN is, and it yields to an existing local
     * or public stream. It is the only path that throttles to about 3 frames per second, and, like
     * local, it reconnects when its stream ends without interruption.
     */
    private void attemptStreamPublic() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Response response = establishConnection("public", mPublicIp, mUsername, mPassword);
                    if (response == null) {
                        BaseLogger.i("Public IP connection attempt had no returned content");
                    } else {
                        boolean establishedConnection = false;
                        synchronized (mConnectionLock) {
                            if (mConnecting) {
                                if (!mConnected || mConnectionType.get() == ConnectionTypeEnum.TYPE_VPN) {
                                    if (ipRegex.matcher(mPublicIp).matches()) {
                                        BaseLogger.d("Public IP protocol used: " + response.handshake().tlsVersion());
                                        BaseLogger.d("Public IP Cipher used: " + response.handshake().cipherSuite());
                                    }
                                    BaseLogger.v("Public IP connection established");
                                    // we're connected, the other attempts drop their connections
                                    mConnected = true;
                                    mConnectionType.set(ConnectionTypeEnum.TYPE_PUBLIC);
                                    establishedConnection = true;
                                } else {
                                    BaseLogger.v("Connection already established, dropping public IP attempt");
                                    response.body().close();
                                }
                            } else {
                                BaseLogger.v("Connection attempt canceled, dropping public IP attempt");
                                response.body().close();
                            }
                        }

                        // If we connected via public IP, start using it.
                        if (establishedConnection) {
                            mInterruptFlag = true;
                            boolean runAgain = true;
                            while (mConnected && runAgain && response != null) {
                                runAgain = startListening(response.body().byteStream(), true, ConnectionTypeEnum.TYPE_PUBLIC);
                                if (mConnected && runAgain) {
                                    response = establishConnection("public", mPublicIp, mUsername, mPassword);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    BaseLogger.i(e, "Error from public IP");
                }

                attemptComplete();
            }
        }).start();
    }

    /**
     * POSTs the session token, MAC address and selected customer id as a form to the VPN endpoint
     * and, on HTTP 200, streams the response body at full speed. VPN claims only an idle stream
     * and does not reconnect when its stream ends.
     */
    private void attemptStreamVPN() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    //load the parameters
                    String sessionToken = mAppInstance.getRequestProcessor().getSessionToken();
                    String macAddress = mMacAddress;
                    String customerId = String.valueOf(mAppInstance.getSelectedCustomerId());

                    //URLEncode each parameter individually
                    String formatString = "SessionToken=" + URLEncoder.encode(sessionToken, "UTF-8") + "&" + "MacAddress=" + URLEncoder.encode(macAddress, "UTF-8") + "&" + "CustomerId=" + URLEncoder.encode(customerId, "UTF-8");
                    byte[] data = formatString.getBytes();

                    //initiate the connection, configure and POST the parameters
                    connection = (HttpURLConnection) new URL(mVpnAddress).openConnection();

                    // we need input and output
                    connection.setDoOutput(true);
                    connection.setDoInput(true);

                    connection.setRequestMethod("POST");
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    // Fixed-length mode sends the body without buffering it and requires exactly
                    // data.length bytes to be written.
                    connection.setFixedLengthStreamingMode(data.length);
                    connection.setConnectTimeout(20000);
                    connection.setReadTimeout(20000);

                    OutputStream os = connection.getOutputStream();
                    os.write(data);
                    os.flush();
                    os.close();

                    // Reading the response code completes the request. Any status other than 200,
                    // including other 2xx codes, counts as a failure.
                    int responseCode = connection.getResponseCode();
                    if (responseCode == 200) {
                        boolean establishedConnection = false;
                        synchronized (mConnectionLock) {
                            if (mConnecting) {
                                if (!mConnected) {
                                    BaseLogger.v("VPN connection established");
                                    // we're connected, the other attempts drop their connections
                                    mConnected = true;
                                    mConnectionType.set(ConnectionTypeEnum.TYPE_VPN);
                                    establishedConnection = true;
                                } else {
                                    BaseLogger.v("Connection already established, dropping VPN attempt");
                                    connection.disconnect();
                                }
                            } else {
                                BaseLogger.v("Connection attempt canceled, dropping VPN attempt");
                                connection.disconnect();
                            }
                        }

                        // If we connected via VPN, start using it.
                        if (establishedConnection) {
                            mInterruptFlag = true;
                            // Reads once; whatever startListening returns, the thread goes on to
                            // disconnect and then to attemptComplete.
                            startListening(connection.getInputStream(), false, ConnectionTypeEnum.TYPE_VPN);
                        }
                    } else {
                        BaseLogger.i("VPN connection attempt returned response code " + responseCode);
                    }
                } catch (SocketTimeoutException e) {
                    BaseLogger.i(e, "VPN attempt timed out");
                } catch (MalformedURLException e) {
                    BaseLogger.i(e, "MalformedURLException from VPN");
                } catch (IOException e) {
                    BaseLogger.i(e, "Error connecting with VPN");
                } catch (NullPointerException e) {
                    // the request processor or session data can be gone once the application has closed
                    BaseLogger.i(e, "NPE in VPN connection, application has closed");
                } finally {
                    // Disconnect runs on every exit from the try, including after the stream has
                    // been read, and may follow an earlier disconnect in the drop branches.
                    if (connection != null) {
                        connection.disconnect();
                    }
                }

                attemptComplete();
            }
        }).start();
    }


    /**
     * Static helper that turns one cut JPEG into a Bitmap for startListening.
     */
    public static class VideoFrameDecoder {

        /**
         * Decodes a jpeg frame from the stream into a bitmap
         *
         * @param frameBytes the frame to decode
         * @return the bitmap, or null if decoding ran out of memory
         */
        public static Bitmap decode(byte[] frameBytes) {
            // BitmapFactory also returns null for bytes it cannot decode, so callers get null both
            // for bad data and for out of memory, and they skip the frame in either case.
            Bitmap bmp = null;
            try {
                // out of memory can occur here
                bmp = BitmapFactory.decodeByteArray(frameBytes, 0, frameBytes.length);
            } catch (OutOfMemoryError oome) {
                // If the out of memory error occurs while decoding the JPEG into a bitmap, return null.
                BaseLogger.i("Image frame could not be decoded - out of memory.");
            }

            return bmp;
        }
    }
}
