/*
 * Connects a live camera view to an MJPEG stream by racing up to three endpoint attempts, each on
 * its own thread: a local and a public address fetched with OkHttp and digest authentication, and
 * a VPN address reached by posting a session token, MAC address and customer id through
 * HttpURLConnection. The winning attempt is chosen under mConnectionLock by a fixed priority of
 * local over public over VPN. It reads its response body in startListening, which cuts JPEG images
 * out of the multipart byte stream, decodes them for the VideoStreamerListener and drives the
 * LiveVideoFrame's state. The volatile flags mConnecting and mConnected are shared by all threads
 * and by stop(), and mInterruptFlag lets a newly winning attempt make the current reader give up.
 * Each attempt thread ends in attemptComplete, which counts attempts down and reports failure or
 * disconnection after the last one; a CameraConnectionListener must be registered before start()
 * for the VPN attempt to run.
 */
package com.lorvirio.alarmmobile.android.tv.util;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.SystemClock;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.businessobject.ConnectionTypeEnum;
import com.lorvirio.alarmmobile.android.tv.view.LiveVideoFrame;
import com.lorvirio.alarmmobile.android.util.ADCAnalyticsUtilsActions;
import com.lorvirio.alarmmobile.core.util.BaseLogger;
import com.burgstaller.okhttp.digest.CachingAuthenticator;
import com.burgstaller.okhttp.digest.Credentials;
import com.burgstaller.okhttp.digest.DigestAuthenticator;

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
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import okhttp3.CacheControl;
import okhttp3.CipherSuite;
import okhttp3.ConnectionSpec;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.TlsVersion;

/**
 * This class listens to an MJPEG stream and puts frames into a LiveVideoFrame widget.
 */

public class MjpegVideoStreamRequester {
    //================================================================================
    // Public Interface
    //================================================================================

    /**
     * Create a new requester.
     *
     * @param frame LiveVideoFrame that this instance is connecting to
     */
    public MjpegVideoStreamRequester(int selectedCustomerId,
                                     LiveVideoFrame frame,
                                     String localAddress,
                                     String publicAddress,
                                     String vpnAddress,
                                     String login,
                                     String password,
                                     String macAddress,
                                     VideoStreamerClient$VideoStreamerListener listener) {
        // Only the VPN attempt uses the customer id, which it URL-encodes into its POST body.
        mSelectedCustomerId = selectedCustomerId;

        mFrame = frame;
        // Both flags start false; start() sets mConnecting, and an attempt thread sets mConnected
        // when it claims the stream.
        mConnecting = false;
        mConnected = false;
        mActiveConnectionAttempts = 0;
        mLocalAddress = localAddress;
        mPublicAddress = publicAddress;
        mVpnAddress = vpnAddress;
        mLogin = login;
        mPassword = password;
        mMacAddress = macAddress;
        mConnectionLock = new Object();
        // Stays TYPE_NONE until an attempt wins; the public attempt reads it to decide whether it
        // may replace a VPN stream.
        mConnectionType = ConnectionTypeEnum.TYPE_NONE;
        mInterruptFlag = false;
        mEmptyStream = false;
        mFrameUpdatesPaused = false;

        // Attached later through registerCameraConnectionListener; whether it is set when start()
        // runs decides if a VPN attempt is made.
        mListener = null;

        // Receives every decoded Bitmap, both from the stream reader and when switchToFrame
        // replays the last image.
        mVideoPlayerViewEventListener = listener;

        // setDefault replaces the process-wide default, so the most recently constructed requester
        // answers HttpURLConnection authentication requests, including any made on the VPN
        // attempt's connection.
        Authenticator.setDefault(new Authenticator() {
            @Override
            public PasswordAuthentication getPasswordAuthentication() {
                // the default authenticator serves every connection of the process: the camera's
                // login goes only to a request for one of this camera's own addresses
                String url = String.valueOf(getRequestingURL());
                // The test is exact string equality with a configured address, so a requesting URL
                // that differs in any character, such as a trailing slash, gets no credentials.
                if (!url.equals(mLocalAddress) && !url.equals(mPublicAddress) && !url.equals(mVpnAddress)) {
                    // Returning null supplies no credentials for this request.
                    return null;
                }
                return new PasswordAuthentication(mLogin, mPassword.toCharArray());
            }
        });
    }

    public boolean isStreaming() {
        // True from the moment an attempt claims the stream until stop(), attemptComplete or
        // startListening clears it; during an empty-stream retry it is briefly false and then set
        // back to true.
        return mConnected;
    }

    /**
     * When paused, renderer will remain connect to video source but not update UI element.
     */
    public void pauseUpdates() {
        // Only decoding and delivery are skipped; startListening still parses every frame and
        // keeps its bytes in mLastImageBytes, so a later switchToFrame can show the newest image.
        mFrameUpdatesPaused = true;
    }

    public void unpauseUpdates() {
        mFrameUpdatesPaused = false;
    }

    /**
     * Use this when switching to to the a different camera
     *
     * @param frame LiveVideoFrame that this instance is connecting to
     */
    public void switchToFrame(LiveVideoFrame frame) {
        // The new frame takes the current state and refreshes its UI first, then the last image is
        // replayed to the listener, and only then does mFrame point at the new frame so later
        // stream updates go to it.
        frame.setCurrentState(mFrame.getCurrentState());
        frame.updateUiElements();
        // mLastImageBytes is null before the first complete frame and while a new frame is being
        // handled, in which case nothing is replayed.
        if (mLastImageBytes != null) {
            Bitmap lastFrame = BitmapFactory.decodeByteArray(mLastImageBytes, 0, mLastImageBytes.length);
            mVideoPlayerViewEventListener.onVideoFrameProduced(lastFrame);
        }
        mFrame = frame;
    }

    public void registerCameraConnectionListener(CameraConnectionListener listener) {
        // Must be called before start() for the VPN attempt to run; the listener is also told of
        // every successful response and of overall failure.
        mListener = listener;
    }

    /**
     * Begin fetching and displaying frames. This will connect to all available endpoints.
     */
    public void start() {
        // Only allow one initiation attempt per instance
        if (!mConnecting) {
            // Set as the primary thread
            mConnecting = true;
            // mConnecting is cleared again by stop() or by attemptComplete when the last attempt
            // ends, after which start() can run again.
            mConnected = false;
            // State 0 is shown while attempts are running; the empty-stream retries set it again.
            mFrame.setCurrentState(0);
            mFrame.updateUiElements();

            // Start a connection attempt on each channel type
            mActiveConnectionAttempts = 1;
            // The count starts at 1 for the public attempt, which always runs; local and VPN
            // attempts add one each, so with a local address and a registered listener it is 3,
            // and attemptComplete acts when all three threads have brought it to 0.
            if(mLocalAddress != null) {
                mActiveConnectionAttempts++;
                // Each attempt owns its Response: it either closes the body or hands its byte
                // stream to startListening, which closes it.
                Thread localConnection = new Thread(new Runnable() {
                    private Response establishConnection() throws IOException , IllegalStateException, IllegalArgumentException{
                        OkHttpClient client;
                        if(IP_REGEX.matcher(mLocalAddress).matches()) {
                            BaseLogger.d("Using no-cert HTTP client for local IP " + mLocalAddress);
                            client = getNoCertOkHttpClient(mLogin, mPassword);
                        } else {
                            BaseLogger.d("Using regular HTTP client for local IP " + mLocalAddress);
                            client = getDigestOkHttpClient(mLogin, mPassword);
                        }

                        // Get the stream
                        Request.Builder requestBuilder = new Request.Builder();
                        requestBuilder.url(mLocalAddress);
                        // FORCE_NETWORK keeps OkHttp from answering from its cache, so each call
                        // opens a fresh stream.
                        requestBuilder.cacheControl(CacheControl.FORCE_NETWORK);
                        Request currentStreamRequest = requestBuilder.build();

                        // execute() blocks this thread until response headers arrive or the
                        // 20-second timeouts expire; the body is read later by startListening.
                        return client.newCall(currentStreamRequest).execute();

                    }

                    public void run() {
                        try {
                            // A new client and request are built on every call, including each
                            // reconnect in the loop below.
                            Response response = establishConnection();
                            if (response != null && response.isSuccessful()) {

                                // The listener hears of a successful response even if the attempt
                                // is then dropped under the lock.
                                if (mListener != null) {
                                    mListener.connectionEstablished(ConnectionTypeEnum.TYPE_LOCAL);
                                }

                                // A local connection takes over any other connection
                                boolean effectiveConnectionCreated = false;
                                // The lock makes checking mConnecting and claiming mConnected one
                                // step across the three attempt threads; the local attempt claims
                                // the stream whenever the overall attempt is still active, even
                                // over a running public or VPN stream.
                                synchronized (mConnectionLock) {
                                    // Only initiate connection if attempt has not
                                    // been canceled since it began
                                    if (mConnecting) {
                                        BaseLogger.i("Local IP connection established");
                                        mConnected = true;
                                        mConnectionType = ConnectionTypeEnum.TYPE_LOCAL;
                                        effectiveConnectionCreated = true;
                                    } else {
                                        BaseLogger.i("Connection attempt canceled, dropping local IP attempt");
                                        // Closing the body releases the connection of a dropped
                                        // attempt.
                                        response.body().close();
                                    }
                                }

                                if(effectiveConnectionCreated) {
                                    // Tells a reader already inside startListening to stop at its
                                    // next byte; because startListening is synchronized, this
                                    // thread waits there until that reader returns false and
                                    // leaves.
                                    mInterruptFlag = true;
                                    boolean keepListening = true;
                                    int retries = 0;
                                    // The loop ends when stop() or a failed stream clears
                                    // mConnected, when another attempt interrupts this one so
                                    // startListening returns false, or when empty-stream retries
                                    // run out.
                                    while(mConnected && keepListening && response != null) {
                                        // false turns off the frame-rate throttle for local
                                        // streams.
                                        keepListening = startListening(response.body().byteStream(), false);
                                        if(keepListening) {
                                            // startListening returned true without an interrupt;
                                            // if mConnected is still true the stream ended on its
                                            // own, such as at end of data or after an IOException,
                                            // and a new request is made with the retry count
                                            // reset.
                                            if(mConnected) {
                                                // Re-establish connection
                                                keepListening = true;
                                                // If this throws, the catch blocks below end the
                                                // attempt with mConnected still true, so
                                                // attemptComplete may then report a disconnection.
                                                response = establishConnection();
                                                retries = 0;
                                            } else if(mEmptyStream && retries < 5) {
                                                // If the stream is empty, wait a bit and try again some additional times
                                                keepListening = true;
                                                // Example: an empty stream sets mEmptyStream and
                                                // clears mConnected; retries 1 to 5 each show state
                                                // 0, restore mConnected, wait 5 seconds and
                                                // reconnect, and after the fifth empty stream the
                                                // loop condition fails because mConnected stays
                                                // false.
                                                retries++;
                                                mFrame.setCurrentState(0);
                                                mFrame.updateUiElements();
                                                // mConnected must be true again, or startListening's
                                                // read loop would not run at all.
                                                mConnected = true;
                                                try {
                                                    // No lock is held while sleeping; a stop() during
                                                    // the wait clears mConnected, so the loop exits
                                                    // after this reconnect.
                                                    Thread.sleep(5000);
                                                } catch(InterruptedException e) {
                                                    // No problem
                                                    // If we are interrupted, attempt will be dropped afterwards anyway
                                                }
                                                response = establishConnection();
                                            }
                                        }
                                    }
                                }
                            } else {
                                // An unsuccessful status code also lands here, and its body is
                                // closed to free the connection.
                                if (response != null) {
                                    response.body().close();
                                }
                                BaseLogger.w("Local IP connection attempt had no returned content");
                            }
                        } catch (MalformedURLException ex) {
                            BaseLogger.w("MalformedURLException from local IP");
                        } catch (IOException ex) {
                            // Timeouts, refused connections and other network errors arrive here;
                            // the attempt then only counts itself complete.
                            BaseLogger.w(ex.getClass().getCanonicalName() + " from local IP: " + ex.getMessage());
                        } catch (IllegalArgumentException ex) {
                            BaseLogger.w("IllegalArgumentException from local IP: " + ex.getMessage());
                        } catch (IllegalStateException ex) {
                            BaseLogger.w("IllegalStateException from local IP: " + ex.getMessage());
                        }
                        // Reached on every caught path out of run(), including after a stream
                        // ends, so that the attempt is counted down.
                        attemptComplete();
                    }
                });
                localConnection.start();
            }
            Thread publicConnection = new Thread(new Runnable() {
                private Response establishConnection() throws IOException , IllegalStateException, IllegalArgumentException{
                    OkHttpClient client;
                    // Same client choice as the local attempt, applied to the public address.
                    if(IP_REGEX.matcher(mPublicAddress).matches()) {
                        BaseLogger.d("Using no-cert HTTP client for public IP " + mPublicAddress);
                        client = getNoCertOkHttpClient(mLogin, mPassword);
                    } else {
                        BaseLogger.d("Using regular HTTP client for public IP " + mPublicAddress);
                        client = getDigestOkHttpClient(mLogin, mPassword);
                    }

                    // Get the stream
                    Request.Builder requestBuilder = new Request.Builder();
                    requestBuilder.url(mPublicAddress);
                    requestBuilder.cacheControl(CacheControl.FORCE_NETWORK);
                    Request currentStreamRequest = requestBuilder.build();

                    return client.newCall(currentStreamRequest).execute();
                }

                public void run() {
                    try {
                        Response response = establishConnection();
                        if (response != null && response.isSuccessful()) {
                            if (mListener != null) {
                                mListener.connectionEstablished(ConnectionTypeEnum.TYPE_PUBLIC);
                            }

                            // If a connection is currently established
                            // it has priority and another can only be created
                            // if the existing connection is on VPN
                            boolean effectiveConnectionCreated = false;
                            // Unlike the local attempt, a public response claims the stream only
                            // when nothing is connected or the current stream is VPN; for example,
                            // a running local stream makes this attempt close its body and finish.
                            synchronized (mConnectionLock) {
                                // Only initiate connection if attempt has not
                                // been canceled since it began
                                if (mConnecting) {
                                    // Primary running thread is only create if there is no
                                    // other thread connected or if another thread is connected via VPN
                                    if (!mConnected || mConnectionType == ConnectionTypeEnum.TYPE_VPN) {
                                        BaseLogger.i("Public IP connection established");
                                        mConnected = true;
                                        mConnectionType = ConnectionTypeEnum.TYPE_PUBLIC;
                                        effectiveConnectionCreated = true;
                                    } else {
                                        BaseLogger.i("Connection already established, dropping public IP attempt");
                                        response.body().close();
                                    }
                                } else {
                                    BaseLogger.i("Connection attempt canceled, dropping public IP attempt");
                                    response.body().close();
                                }
                            }

                            if(effectiveConnectionCreated) {
                                // Set before startListening so that a VPN reader still running is
                                // told to stop.
                                mInterruptFlag = true;
                                boolean keepListening = true;
                                int retries = 0;
                                while(mConnected && keepListening && response != null) {
                                    // true enables the 333 ms minimum gap between delivered frames
                                    // for public streams.
                                    keepListening = startListening(response.body().byteStream(), true);
                                    if(keepListening) {
                                        if(mConnected) {
                                            // Re-establish connection
                                            keepListening = true;
                                            response = establishConnection();
                                            retries = 0;
                                        } else if(mEmptyStream && retries < 5) {
                                            // If the stream is empty, wait a bit and try again some additional times
                                            keepListening = true;
                                            retries++;
                                            mFrame.setCurrentState(0);
                                            mFrame.updateUiElements();
                                            mConnected = true;
                                            try {
                                                Thread.sleep(5000);
                                            } catch(InterruptedException e) {
                                                // No problem
                                                // If we are interrupted, attempt will be dropped afterwards anyway
                                            }
                                            response = establishConnection();
                                        }
                                    }
                                }
                            }

                        } else {
                            if (response != null) {
                                response.body().close();
                            }
                            BaseLogger.w("Public IP connection attempt had no returned content");
                        }
                    } catch (MalformedURLException ex) {
                        BaseLogger.w("MalformedURLException from public IP");
                    } catch (IOException ex) {
                        BaseLogger.w(ex.getClass().getCanonicalName() + " from public IP: " + ex.getMessage());
                    } catch (IllegalArgumentException ex) {
                        BaseLogger.w("IllegalArgumentException from public IP: " + ex.getMessage());
                    } catch (IllegalStateException ex) {
                        BaseLogger.w("IllegalStateException from public IP: " + ex.getMessage());
                    }
                    attemptComplete();
                }
            });
            publicConnection.start();
            // The VPN attempt depends on a listener being registered at this moment, not on
            // mVpnAddress being set.
            if(mListener != null) {
                mActiveConnectionAttempts++;
                Thread vpnConnection = new Thread(new Runnable() {
                    private HttpURLConnection establishConnection() throws IOException {
                        // The token is fetched on each call; a null token would make
                        // URLEncoder.encode throw a NullPointerException, which run() catches.
                        String sessionToken = AlarmMobile.getApplicationInstance().getRequestProcessor().getSessionToken();
                        String escapedToken = URLEncoder.encode(sessionToken,"UTF-8");
                        String escapedMacAddress = URLEncoder.encode(mMacAddress,"UTF-8");
                        String escapedCustomerId = URLEncoder.encode(String.valueOf(mSelectedCustomerId),"UTF-8");
                        // Example: a token a+b, MAC 00:11 and customer 42 become
                        // SessionToken=a%2Bb&MacAddress=00%3A11&CustomerId=42.
                        String requestParameters = "SessionToken=" + escapedToken + "&MacAddress=" + escapedMacAddress + "&CustomerId=" + escapedCustomerId;
                        byte[] parameterBytes = requestParameters.getBytes();

                        // Setup connection
                        URL url = new URL(mVpnAddress);
                        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                        connection.setDoOutput(true);
                        connection.setDoInput(true);
                        connection.setRequestMethod("POST");
                        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                        // Fixed-length mode sends a Content-Length equal to the byte count, so the
                        // write below must supply exactly parameterBytes.length bytes.
                        connection.setFixedLengthStreamingMode(parameterBytes.length);
                        // The 20-second limits match those of the OkHttp clients.
                        connection.setConnectTimeout(20000);
                        connection.setReadTimeout(20000);

                        // Send parameters for authentication
                        OutputStream outStream = connection.getOutputStream();
                        outStream.write(parameterBytes);
                        outStream.flush();
                        outStream.close();

                        return connection;
                    }

                    public void run() {
                        try {
                            HttpURLConnection connection = establishConnection();
                            int responseCode = connection.getResponseCode();
                            // Only 200 counts; any other code, including other 2xx codes, is
                            // logged and the connection dropped.
                            if (responseCode == HttpURLConnection.HTTP_OK) {
                                if (mListener != null) {
                                    mListener.connectionEstablished(ConnectionTypeEnum.TYPE_VPN);
                                }

                                // If a connection is currently established
                                // it has priority and another cannot be created
                                boolean effectiveConnectionCreated = false;
                                // VPN has the lowest priority: it claims the stream only when no
                                // other attempt is connected.
                                synchronized (mConnectionLock) {
                                    // Only initiate connection if attempt has not
                                    // been canceled since it began
                                    if (mConnecting) {
                                        // Primary running thread is only create if there is no other thread connected
                                        if (!mConnected) {
                                            BaseLogger.i("VPN connection established");
                                            mConnected = true;
                                            mConnectionType = ConnectionTypeEnum.TYPE_VPN;
                                            effectiveConnectionCreated = true;
                                        } else {
                                            BaseLogger.i("Connection already established, dropping VPN attempt");
                                            connection.disconnect();
                                        }
                                    } else {
                                        BaseLogger.i("Connection attempt canceled, dropping VPN attempt");
                                        connection.disconnect();
                                    }
                                }

                                if(effectiveConnectionCreated) {
                                    mInterruptFlag = true;
                                    boolean keepListening = true;
                                    // The body runs at most once: VPN has no reconnect or
                                    // empty-stream retry, so when startListening returns the
                                    // thread falls through to attemptComplete.
                                    while(mConnected && keepListening && connection != null) {
                                        startListening(connection.getInputStream(), false);
                                        // The VPN stream is listened to only once
                                        keepListening = false;
                                    }
                                }
                            } else {
                                BaseLogger.w("VPN connection attempt returned response code " + responseCode);
                                connection.disconnect();
                            }
                        } catch (SocketTimeoutException ex) {
                            BaseLogger.w("VPN attempt timed out");
                        } catch (MalformedURLException ex) {
                            BaseLogger.w("MalformedURLException from VPN");
                        } catch (IOException ex) {
                            BaseLogger.w(ex.getClass().getCanonicalName() + " from VPN: " + ex.getMessage());
                        } catch (NullPointerException ex) {
                            BaseLogger.i("NPE in VPN connection, application has closed");
                        }
                        attemptComplete();
                    }
                });
                vpnConnection.start();
            }
        }
    }

    /**
     * Stop/drop a connection attempt.
     */
    public void stop() {
        // Only the flags are cleared: readers see mConnected false at their next byte and return,
        // attempts still awaiting a response drop it under the lock, and each thread then calls
        // attemptComplete. A read blocked waiting for data ends only when data arrives or the read
        // times out.
        mConnecting = false;
        mConnected = false;
    }

    /**
     * Threads call this method when they complete to check if a connection was established.
     * If no attempts succeed, failure will be reported.
     */
    private synchronized void attemptComplete() {

        // Synchronized on the instance, the same monitor as startListening, so a thread finishing
        // its attempt waits while another thread is reading a stream.
        mActiveConnectionAttempts--;

        // Only the last attempt to finish decides the outcome; earlier ones only decrement. After
        // a stop() both flags are already false, so neither branch runs and the frame keeps its
        // state.
        if(mActiveConnectionAttempts == 0) {
            // If this was the last attempt and connection did not occur, report failure
            if(mConnecting && !mConnected) {
                if (mListener != null) {
                    mListener.connectionEstablished(ConnectionTypeEnum.TYPE_FAILED);
                }

                // Clearing mConnecting lets start() be called again.
                mConnecting = false;
                mFrame.setCurrentState(2);
                mFrame.updateUiElements();
            } else if(mConnected) {
                // The last attempt ended while streaming, report the disconnection
                mConnecting = false;
                mConnected = false;
                mFrame.setCurrentState(3);
                mFrame.updateUiElements();
            }
        }
    }

    /**
     * Listen to frames as they come from a single stream.
     * This method is reentrant, interruptable, and can be safely called by multiple threads.
     */
    private synchronized boolean startListening(InputStream responseStream, boolean throttle) {
        int streamByte;
        // Starts at 300000 bytes and doubles when a frame needs more; it is allocated on each
        // call, so bytes from an earlier stream are not carried over.
        byte[] frameBytes = new byte[300000];
        byte[] finalBytes;
        int frameByteIndex = 0;
        // 0 lets the first throttled frame through without waiting.
        long nextFrameTime = 0;
        int newlineCount = 0;
        boolean waitingForStart = true;
        // lf is true right after a 0xFF byte, marking that the next byte completes a JPEG marker.
        boolean lf = false;
        int frameCount = 0;

        // Clearing the interrupt flag on entry means only a flag set while this call is running
        // stops it; the winning caller's own earlier set is erased here.
        mInterruptFlag = false;
        mEmptyStream = false;
        try {
            // Buffering keeps the byte-at-a-time reads below from each going to the socket.
            BufferedInputStream bufferedInput = new BufferedInputStream(responseStream);
            // Since the frames are of variable length, we'll populate a logical frame from the input stream one byte at a time,
            // stopping when we get to the JPEG footer
            while (mConnected) {
                // read() blocks until a byte arrives, returns -1 at end of stream, or throws when
                // the client's read timeout expires.
                streamByte = bufferedInput.read();
                // End of stream and an interrupt both fall to the code after this block, which
                // checks for an unproductive stream and breaks out.
                if (streamByte != -1 && !mInterruptFlag) {
                    // Skip the header in front of each frame, which ends with two CRLF pairs
                    if (waitingForStart) {
                        // newlineCount tracks an alternating CR LF CR LF run: it advances on CR at
                        // even counts and LF at odd counts and resets on any other byte, so 4
                        // means the blank line ending the part headers.
                        if ((newlineCount % 2 == 0 && streamByte == '\r') || (newlineCount % 2 == 1 && streamByte == '\n')) {
                            newlineCount++;
                        } else {
                            newlineCount = 0;
                        }
                        // End of the header, image data follows
                        if (newlineCount == 4) {
                            waitingForStart = false;
                            newlineCount = 0;
                        }
                    } else {
                        // A 0xFF is stored like any other byte and only flags that a marker may
                        // follow.
                        if (streamByte == 0xFF) {
                            // Possible first byte of a JPEG marker
                            lf = true;
                        } else {
                            // We've reached the end of the image
                            if (lf && streamByte == 0xD9) {
                                //If throttling is requested, then we keep a minimum time between frames otherwise, the stream
                                // will send a new frame to the UI too fast and the UI thread won't keep up
                                if (throttle) {
                                    // Example: a frame completes at 1100 ms with nextFrameTime at
                                    // 1333, so the thread sleeps 233 ms; frames therefore reach
                                    // the UI at most about three times a second.
                                    long sleepTime = nextFrameTime - SystemClock.elapsedRealtime();
                                    if (sleepTime > 0) {
                                        Thread.sleep(sleepTime);
                                    }

                                    //set the next frame time in 1/3 second from now
                                    nextFrameTime = SystemClock.elapsedRealtime() + 333;
                                }

                                // Write final byte and trim array to exact size
                                frameByteIndex += 1;
                                // Example: bytes FF D8 AA FF D9 leave the index at 4 when D9
                                // arrives, so it becomes 5, four stored bytes are copied and D9 is
                                // placed last, giving the five-byte image.
                                finalBytes = new byte[frameByteIndex];
                                System.arraycopy(frameBytes, 0, finalBytes, 0, frameByteIndex - 1);
                                finalBytes[frameByteIndex - 1] = (byte) streamByte;
                                // Index 0 is not rewritten when a frame starts, so put back the first byte of the start marker
                                finalBytes[0] = (byte) 0xFF;


                                // Done with frame bytes, display image
                                frameCount++;
                                // Cleared while this frame is handled and set to the new bytes
                                // after delivery.
                                mLastImageBytes = null;

                                // State 1 and the analytics event are applied only on the first
                                // frame after another state, not for every image.
                                if(mFrame.getCurrentState() != 1) {
                                    mFrame.setCurrentState(1);
                                    mFrame.updateUiElements();
                                    logAnalyticsConnectionEvent();
                                }

                                // Reset so the next part's headers are skipped before the next
                                // image is collected.
                                frameByteIndex = 0;
                                waitingForStart = true;
                                lf = false;

                                if(!mFrameUpdatesPaused) {
                                    // decodeByteArray returns null for bytes it cannot decode, and
                                    // that value is passed to the listener as it is.
                                    Bitmap bitmap = BitmapFactory.decodeByteArray(finalBytes, 0, finalBytes.length);
                                    mVideoPlayerViewEventListener.onVideoFrameProduced(bitmap);
                                }
                                mLastImageBytes = finalBytes;
                                // continue skips the store-and-advance step so the D9 is not
                                // written into the next frame's buffer.
                                continue;
                            }
                            // A 0xFF 0xD8 pair restarts the image at index 1, discarding anything
                            // collected since the headers; the D8 is then stored at index 1 and
                            // index 0 is set when the frame ends.
                            if (lf && streamByte == 0xD8) {
                                // Found the JPEG start marker, the image data begins again
                                frameByteIndex = 1;
                            }
                            lf = false;
                        }
                        // A frame larger than the buffer grows it, rather than ending the stream
                        if (frameByteIndex >= frameBytes.length) {
                            // Example: at byte 300000 the buffer grows to 600000, then to 1200000
                            // if needed.
                            frameBytes = Arrays.copyOf(frameBytes, frameBytes.length * 2);
                        }
                        frameBytes[frameByteIndex] = (byte) streamByte;
                        frameByteIndex += 1;
                    }
                    continue;
                }
                // Only a stream that produced no frame is treated as an error; ending after at
                // least one frame, or after an interrupt, leaves mConnected unchanged for the
                // caller to decide.
                if(frameCount == 0 && mConnected && !mInterruptFlag) {
                    // Stream closed without sending anything useful
                    if(frameByteIndex > 0) {
                        // Bytes collected after the headers but before any JPEG end are logged as
                        // text, such as a server error page.
                        byte[] errorBytes = new byte[frameByteIndex];
                        System.arraycopy(frameBytes, 0, errorBytes, 0, frameByteIndex);
                        BaseLogger.w("Error message from stream: " + new String(errorBytes));
                    } else {
                        // If JPEG read returned null and nothing has been written, there was likely no error message
                        BaseLogger.w("Stream was empty");
                        // Zero collected bytes mark the stream empty, which the local and public
                        // loops retry up to five times.
                        mEmptyStream = true;
                    }
                    mConnected = false;
                }
                break;
            }
        } catch (IOException ex) {
            BaseLogger.w("IOException in stream reader thread: " + ex.getMessage());
        } catch (Exception ex) {
            BaseLogger.i(ex.getClass().getCanonicalName() + ": " + ex.getMessage());
        } finally {
            BaseLogger.i("Stream ended, disconnecting");
            try {
                // Closed on every exit, which also releases the HTTP connection behind the stream.
                responseStream.close();
            } catch (Exception ex) {

            }
        }
        // true means the stream ended on its own or was stopped; false means another attempt
        // interrupted it and this thread should give up its stream.
        return !mInterruptFlag;
    }

    /**
     * Send appropriate analytics log call.
     */
    private void logAnalyticsConnectionEvent() {
        // The streaming type comes from the frame's camera, not from mConnectionType; nothing is
        // logged when the frame has no camera.
        if(mFrame.getCamera() != null) {
            boolean isAdcTv = true;
            // Local and public streams log true; VPN and any other type log false.
            switch (mFrame.getCamera().getLastStreamingType()) {
                case TYPE_LOCAL:
                case TYPE_PUBLIC:
                    break;
                case TYPE_VPN:
                default:
                    isAdcTv = false;
            }
            ADCAnalyticsUtilsActions.logVideoStreamType(isAdcTv, false);
        }
    }

    /**
     * Called with TYPE_LOCAL, TYPE_PUBLIC or TYPE_VPN for each successful response, even one
     * dropped afterwards, and with TYPE_FAILED when the last attempt ends without a connection;
     * calls come from the attempt threads.
     */
    public interface CameraConnectionListener{
        void connectionEstablished(ConnectionTypeEnum connectionType);
    }

    //================================================================================
    // Private Interface
    //================================================================================

    // Reference to the frame this instance is responsible for
    private LiveVideoFrame mFrame;

    // Connection Info
    private volatile boolean mConnecting;
    /**
     * volatile because the attempt threads, the reader and callers of stop() read and write these
     * flags without a common lock.
     */
    private volatile boolean mConnected;
    /**
     * Incremented by start() before the threads run and decremented only inside the synchronized
     * attemptComplete.
     */
    private int mActiveConnectionAttempts;
    /**
     * Guards the claim of a stream by the attempt threads; it is separate from the instance
     * monitor used by startListening and attemptComplete.
     */
    private final Object mConnectionLock;
    /**
     * Type of the attempt holding the stream; the public attempt may replace only a VPN holder.
     */
    private ConnectionTypeEnum mConnectionType;
    private String mLocalAddress;
    private String mPublicAddress;
    private String mVpnAddress;
    private String mLogin;
    private String mPassword;
    private String mMacAddress;
    private int mSelectedCustomerId;

    // Is the frame renderer view pause?
    private boolean mFrameUpdatesPaused;
    // Should the stream currently being read be dropped?
    private boolean mInterruptFlag;
    // Is stream closed without sending anything useful?
    private boolean mEmptyStream;

    // For checking which endpoints may have self-signed certs
    private static final Pattern IP_REGEX =
            Pattern.compile("https://[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}.*");

    // Notified about connection results
    private CameraConnectionListener mListener;

    // Last received frame, shown again when switching frames
    private byte[] mLastImageBytes;

    /**
     * Called on the reader thread for each delivered frame and from switchToFrame.
     */
    private VideoStreamerClient$VideoStreamerListener mVideoPlayerViewEventListener;

    /**
     * Get an OKHttp client capable of handling endpoints with self-signed certs.
     */
    private OkHttpClient getNoCertOkHttpClient(String login, String password) {
        // Any exception while building falls back to a default OkHttpClient, which has none of the
        // authentication or timeouts set here.
        try{
            DigestAuthenticator authenticator = new DigestAuthenticator(new Credentials(login, password));

            // The same cache map is given to the authenticator decorator and the interceptor, so a
            // digest answer worked out for a challenge can be attached to later requests on this
            // client.
            final Map<String, CachingAuthenticator> authCache =  new ConcurrentHashMap<String, CachingAuthenticator>();

            // Build client with timeout and auth
            OkHttpClient.Builder builder = new OkHttpClient.Builder()
                    .connectTimeout(20000, TimeUnit.MILLISECONDS)
                    .readTimeout(20000, TimeUnit.MILLISECONDS)
                    .authenticator(new com.burgstaller.okhttp.CachingAuthenticatorDecorator(authenticator, authCache))
                    .sslSocketFactory(getNoCertSSLSocketFactory(getNoCertTrustManager()))
                    .addInterceptor(new com.burgstaller.okhttp.AuthenticationCacheInterceptor(authCache))
                    .connectionSpecs(Collections.singletonList(getUnsecureSpec()))
                    .hostnameVerifier(allowAllHostnameVerifier())
                    .retryOnConnectionFailure(false);
            return builder.build();
        } catch (Exception ex) {
            BaseLogger.e("Could not create NoCertOkHttpClient: " + ex.getMessage());
            return new OkHttpClient();
        }
    }
    private ConnectionSpec getUnsecureSpec() {
        ConnectionSpec.Builder specBuilder = new ConnectionSpec.Builder(ConnectionSpec.COMPATIBLE_TLS);
        specBuilder.tlsVersions(
                TlsVersion.SSL_3_0,
                TlsVersion.TLS_1_0,
                TlsVersion.TLS_1_1,
                TlsVersion.TLS_1_2
        );
        specBuilder.allEnabledCipherSuites();
        specBuilder.cipherSuites(
                CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_256_GCM_SHA384,
                CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_128_GCM_SHA256,
                CipherSuite.TLS_RSA_WITH_AES_256_CBC_SHA,
                CipherSuite.TLS_RSA_WITH_AES_128_CBC_SHA,
                CipherSuite.TLS_RSA_WITH_RC4_128_MD5
        );
        return specBuilder.build();
    }

    private OkHttpClient getDigestOkHttpClient(String login, String password) {
        DigestAuthenticator authenticator = new DigestAuthenticator(new Credentials(login, password));
        final Map<String, CachingAuthenticator> authCache =  new ConcurrentHashMap<String, CachingAuthenticator>();

        // Build client with timeout and auth
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(20000, TimeUnit.MILLISECONDS)
                .readTimeout(20000, TimeUnit.MILLISECONDS)
                .authenticator(new com.burgstaller.okhttp.CachingAuthenticatorDecorator(authenticator, authCache))
                .addInterceptor(new com.burgstaller.okhttp.AuthenticationCacheInterceptor(authCache))
                .retryOnConnectionFailure(false);
        // With retryOnConnectionFailure(false), a failed connection surfaces at once as an
        // IOException to the attempt thread instead of being retried inside OkHttp.
        return builder.build();

    }

    @SuppressLint("TrustAllX509TrustManager")
    private TrustManager[] getNoCertTrustManager() {
        return new TrustManager[]{
                new X509TrustManager() {
                    public void checkClientTrusted(X509Certificate[] chain, String authType) {}
                    public void checkServerTrusted(X509Certificate[] chain, String authType) {}
                    public X509Certificate[] getAcceptedIssuers() {
                        return new X509Certificate[0];
                    }
                }
        };
    }

    @SuppressLint("BadHostnameVerifier")
    private HostnameVerifier allowAllHostnameVerifier() {
        return new HostnameVerifier() {
            @Override
            public boolean verify(String hostname, SSLSession session) {
                return true;
            }
        };
    }

    private SSLSocketFactory getNoCertSSLSocketFactory(TrustManager[] trustAllCerts) {
        try{
            // Install the all-trusting trust manager
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, trustAllCerts, null);
            return new PreferredCipherSSLSocketFactory(sslContext.getSocketFactory());
        } catch (Exception ex) {
            return null;
        }
    }
}
