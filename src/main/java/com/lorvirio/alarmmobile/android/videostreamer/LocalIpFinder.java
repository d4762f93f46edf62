package com.lorvirio.alarmmobile.android.videostreamer;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.Locale;

/**
 * Attempts to find the IP of a mobile device using the following logic:
 * <ol>
 * <li>If VPN exists, return the VPN IP address if found</li>
 * <li>If no VPN exists and wifi is connected, return the wifi IP address if found</li>
 * <li>If wifi is not connected, return the mobile IP address if found</li>
 * </ol>
 *
 * Allows request for local IP from non-main thread
 */
public class LocalIpFinder {
    //Expected prefix for tunnelling interfaces, specifically VPN.
    //Note: There is no guarantee of implementation but linux based systems should use "tun"

    private OnLocalIpResultListener mListener;
    /**
     * Both fields are guarded by lock; a null handler means the request was cancelled or has
     * already answered.
     */
    private MainThreadHandler mMainThreadHandler;
    private final Object lock = new Object();

    public interface OnLocalIpResultListener {
        void onLocalIpResult(boolean success, String ip);
    }

    public LocalIpFinder() {
    }

    /**
     * Registers handler and listener to be used for the result callback
     */
    private void registerListener(OnLocalIpResultListener listener, MainThreadHandler mainThreadHandler) {
        // Replaces any earlier listener, so a second findLocalIp() on the same instance takes over
        // the callback.
        synchronized (lock) {
            mListener = listener;
            mMainThreadHandler = mainThreadHandler;
        }
    }

    /**
     * Unregister listener and handler to prevent leaks and shutdown more quickly
     */
    public void unregisterListener() {
        synchronized (lock) {
            mListener = null;
            mMainThreadHandler = null;
        }
    }

    /**
     * Calls the listener with the result, ensuring it is on the supplied handler thread
     */
    private void updateListener(final boolean success, final String ip) {
        synchronized (lock) {
            // After unregisterListener() or a delivered result, later results are dropped instead
            // of posted.
            if (mMainThreadHandler == null) {
                return;
            }

            // Results can come from the worker thread, so delivery is moved to the handler thread.
            mMainThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    synchronized (lock) {
                        // Prevent double callbacks since this is in the main thread
                        if (mListener == null) {
                            return;
                        }

                        mListener.onLocalIpResult(success, ip);

                        // Listener has been called. Don't call this object again.
                        mListener = null;
                        mMainThreadHandler = null;
                    }
                }
            });
        }
    }

    /**
     * Entry point for request. Should only be one call per instance
     *
     * @param mainThreadHandler the handler from which this method is called
     */
    public void findLocalIp(final Context context, OnLocalIpResultListener listener, MainThreadHandler mainThreadHandler) {
        // Register before starting the worker thread, so a fast result always finds a handler.
        registerListener(listener, mainThreadHandler);

        // Try getting VPN connection IP first
        getLocalIp(true, new OnLocalIpResultListener() {
            @Override
            public void onLocalIpResult(boolean success, String vpnIp) {
                if (success) {
                    if (AlarmVideoLogger.isDebug()) AlarmVideoLogger.d("VPN IP: " + vpnIp);

                    updateListener(success, vpnIp);
                } else {
                    // No VPN address obtained
                    synchronized (lock) {
                        // The request was cancelled while the VPN search ran, so the wifi and
                        // mobile search is skipped.
                        if (mMainThreadHandler == null) {
                            return;
                        }

                        // Try to find wifi IP
                        mMainThreadHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                findWifiOrMobileIp(context);
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Obtain wifi or mobile IP addresss
     */
    private void findWifiOrMobileIp(Context context) {
        String wifiIp = getWifiIp(context);

        // Null means wifi is absent, disconnected, or reports address 0; the interface scan below
        // then takes the first non-loopback IPv4 address.
        if (wifiIp == null) {
            // Try getting mobile connection IP
            getLocalIp(false, new LocalIpFinder.OnLocalIpResultListener() {
                @Override
                public void onLocalIpResult(boolean success, String mobileIp) {
                    if (AlarmVideoLogger.isDebug()) AlarmVideoLogger.d("Mobile IP: " + mobileIp);
                    updateListener(success, mobileIp);
                }
            });
        } else {
            if (AlarmVideoLogger.isDebug()) AlarmVideoLogger.d("Wifi IP: " + wifiIp);
            updateListener(true, wifiIp);
        }
    }

    /**
     * Attempt to get the wifi IP address (loopback not accounted for)
     */
    private String getWifiIp(Context context) {
        // WifiManager is taken from the application context while ConnectivityManager comes from
        // the given context.
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Without a connectivity service, report no wifi so the mobile fallback runs.
        if (connManager == null) {
            return null;
        }
        NetworkInfo networkInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        if (networkInfo != null && networkInfo.isConnected() && wifiManager != null) {
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            int wifiIpInt = wifiInfo.getIpAddress();

            return formatIpAddress(wifiIpInt);
        }

        return null;
    }

    /**
     * Retrieve IP addresss, with optional parameter to return only VPN addresses
     */
    private void getLocalIp(final boolean vpnOnly, final OnLocalIpResultListener listener) {
        //Run on seperate thread to avoid network on UI thread
        new Thread(new Runnable() {
            final String TUNNELLING_INTERFACE_PREFIX = "tun";

            @Override
            public void run() {
                try {
                    Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();
                    while (networkInterfaces.hasMoreElements()) {
                        NetworkInterface networkInterface = networkInterfaces.nextElement();

                        if (networkInterface.isLoopback()) {
                            continue;
                        }

                        Enumeration<InetAddress> inetAddresses = networkInterface.getInetAddresses();

                        while (inetAddresses.hasMoreElements()) {
                            InetAddress inetAddress = inetAddresses.nextElement();

                            // Only IPv4 is accepted, so a VPN or mobile link with only IPv6
                            // addresses counts as not found.
                            if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
                                // In VPN mode only interfaces named with the tun prefix count;
                                // other addresses are skipped, not returned.
                                if (vpnOnly && networkInterface.getName().startsWith(TUNNELLING_INTERFACE_PREFIX)) {
                                        updateListener(inetAddress);
                                        return;
                                } else if (!vpnOnly) {
                                    updateListener(inetAddress);
                                    return;
                                }
                            }
                        }
                    }

                    // No matching address on any interface gives a failed result with a null IP.
                    listener.onLocalIpResult(false, null);
                } catch (SocketException e) {
                    AlarmVideoLogger.w(e, "Unable to get network interfaces");
                    listener.onLocalIpResult(false, null);
                }
            }

            /**
             * Format and pass the ipAddress to the supplied listener
             */
            private void updateListener(InetAddress ipAddress) {
                String ipString = formatIpAddress(ipAddress.getAddress());
                // Success depends on the formatting: an address that is not 4 bytes formats to
                // null and is reported as failure.
                listener.onLocalIpResult(!TextUtils.isEmpty(ipString), ipString);
            }
        }).start();
    }

    /**
     * Convert ip address from int representation to human readable string
     */
    private String formatIpAddress(int ipAddress) {
        // Zero is reported by WifiManager when there is no address; null sends the caller to the
        // mobile fallback.
        if (ipAddress == 0) { return null; }
        return String.format(Locale.US, "%d.%d.%d.%d",
                ( ipAddress & 0xff),
                ( ipAddress >> 8 & 0xff),
                ( ipAddress >> 16 & 0xff),
                ( ipAddress >> 24 & 0xff));
    }

    /**
     * Convert ip address from byte array representation to human readable string
     */
    private String formatIpAddress(byte[] ipAddress) {
        // Only 4-byte IPv4 addresses are formatted; any other length gives null.
        if (ipAddress != null && ipAddress.length == 4) {
            // Masking with 0xff turns signed bytes into 0 to 255, so the byte -64 prints as 192.
            return String.valueOf(0xff & ipAddress[0]) + "."
                    + (0xff & ipAddress[1]) + "."
                    + (0xff & ipAddress[2]) + "."
                    + (0xff & ipAddress[3]);
        }

        return null;
    }
}
