/*
 * Reads details of the device's Wi-Fi connection and steers the process's network traffic onto
 * Wi-Fi. The read side returns the SSID, an IP/gateway/netmask triplet built from DHCP info and
 * the interface address list, and the NetworkInterface that holds the Wi-Fi IP. The bind side
 * registers a Wi-Fi NetworkRequest callback that, on its first onAvailable, binds the whole
 * process to that network and unregisters itself. Unbinding cancels any pending request and clears
 * the binding. wifiCallback and onAvailableCalled are shared between the caller's thread and the
 * ConnectivityManager callback, so both are read and written only under onAvailableLock.
 */
package com.lorvirio.alarmmobile.android.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.lorvirio.alarmmobile.core.util.BaseLogger;

import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;

/**
 * Utils for interacting with wifi.
 */
public class AlarmWifiManager {

    private WifiManager wifiManager;

    public AlarmWifiManager(Context context) {
        this.context = context;
        // The service is taken from the application context rather than the passed context.
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * Helper method to attempt retrieval of the SSID of the device's Wi-Fi connection.
     *
     * @return The connected Wi-Fi SSID.  Returns an empty string if the device is not
     * connected to a Wi-Fi network or the Wi-Fi SSID could not be obtained from
     * the system.
     */
    public String getConnectedSsid() {
        final WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        if (null == wifiInfo) {
            BaseLogger.i("Not connected to a network");
            return "";
        } else {
            final String ssid = wifiInfo.getSSID();
            if (null == ssid) {
                BaseLogger.i("Not connected to a network");
                return "";
            } else {
                // getSSID wraps a UTF-8 SSID in double quotes, so "\"Home\"" becomes Home. Every
                // quote in the string is removed, including any inside the name.
                return ssid.replace("\"", "");
            }
        }
    }

    /**
     * Helper method to attempt retrieval of information about the network connected to the device.
     *
     * @return A Triplet containing the device ip address, gateway address, and net mask, in that order. Null if the info was not found.
     */
    public Triplet<String, String, String> getWifiNetworkInfo() {
        final DhcpInfo dhcpInfo;
        try {
            dhcpInfo = wifiManager.getDhcpInfo();
        } catch (RuntimeException exception) {
            BaseLogger.e(exception, "Failed to get DHCP info");
            return null;
        }
        BaseLogger.d(dhcpInfo.toString());
        BaseLogger.d("ip: " + dhcpInfo.ipAddress + " gateway: " +
                dhcpInfo.gateway + " netmask: " + dhcpInfo.netmask);
        // Zero values are only logged. Processing continues, and the zeros are still converted
        // into the returned strings.
        if (0 == dhcpInfo.ipAddress) {
            BaseLogger.w("DHCP ip is 0");
        }
        if (0 == dhcpInfo.gateway) {
            BaseLogger.w("DHCP gateway is 0");
        }
        if (0 == dhcpInfo.netmask) {
            BaseLogger.w("DHCP netmask is 0");
        }

        // Pull the information out of the DHCP info and convert them to strings for display.
        final String ipAddressStr = AdcNetworkUtils.intToIp(dhcpInfo.ipAddress);
        final String gatewayAddressStr = AdcNetworkUtils.intToIp(dhcpInfo.gateway);
        final InetAddress ipAddress;
        try {
            ipAddress = AdcNetworkUtils.intToInetAddress(dhcpInfo.ipAddress);
        } catch (AssertionError exception) {
            BaseLogger.e(exception, "Failed to pass in a valid IP address: " + dhcpInfo.ipAddress);
            return null;
        }
        final NetworkInterface networkInterface;
        try {
            networkInterface = NetworkInterface.getByInetAddress(ipAddress);
        } catch (NullPointerException | IllegalArgumentException | SocketException e) {
            BaseLogger.e(e, "Failed to obtain a network interface");
            return null;
        }
        // getByInetAddress returns null when no interface carries the address. This happens, for
        // example, when DHCP reported 0.
        if (networkInterface == null) {
            BaseLogger.e("Network interface is null");
            return null;
        }
        final List<InterfaceAddress> interfaceAddresses = networkInterface.getInterfaceAddresses();
        if (interfaceAddresses.isEmpty()) {
            BaseLogger.e("Network interface is empty");
            return null;
        }
        // An interface can hold several addresses, such as IPv4 and IPv6. The one whose raw bytes
        // equal the DHCP address supplies the prefix length used for the netmask. For example, a
        // prefix of 24 corresponds to 255.255.255.0.
        for (InterfaceAddress interfaceAddress : interfaceAddresses) {
            if (Arrays.equals(interfaceAddress.getAddress().getAddress(), ipAddress.getAddress())) {
                BaseLogger.d("address: " + interfaceAddress.toString() +
                        " prefixlength: " + interfaceAddress.getNetworkPrefixLength());
                final short subnetPrefixLength = interfaceAddress.getNetworkPrefixLength();
                final String netmaskStr;
                try {
                    final int subnetMask = AdcNetworkUtils.prefixLengthToNetmaskInt(
                            subnetPrefixLength);
                    netmaskStr = AdcNetworkUtils.intToIp(subnetMask);
                    BaseLogger.d("netmask int: " + subnetMask);
                    BaseLogger.d("netmask IP str: " + netmaskStr);
                } catch (IllegalArgumentException e) {
                    BaseLogger.e(e, "Failed to convert prefix length to net mask");
                    return null;
                }

                return new Triplet<>(ipAddressStr, gatewayAddressStr, netmaskStr);
            }
        }
        // None of the interface's addresses matched the DHCP address, so no netmask can be
        // derived.
        return null;
    }

    public WifiManager.MulticastLock createMulticastLock(String tag) {
        // The caller must acquire and release the returned lock.
        return wifiManager.createMulticastLock(tag);
    }

    /**
     * Used for ConnectivityManager lookups in the lookup, bind and unbind methods.
     */
    private Context context;

    // Ensures the process is bound only once per wifi network request.
    private boolean onAvailableCalled;
    /**
     * Guards onAvailableCalled and wifiCallback. Both are touched from the caller's thread and
     * from the ConnectivityManager callback thread.
     */
    private final Object onAvailableLock = new Object();
    // The wifi request still waiting for onAvailable, or null when none is pending.
    private ConnectivityManager.NetworkCallback wifiCallback;

    /**
     * Returns null unless Wi-Fi is connected. A connected Ethernet link only changes what is
     * logged.
     */
    public NetworkInterface getDeviceNetworkInterface() {
        ConnectivityManager conManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkWiFi = conManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo activeNetworkEthernet = conManager.getNetworkInfo(ConnectivityManager.TYPE_ETHERNET);
        NetworkInterface compatibleWifiInterface = null;

        if (activeNetworkWiFi != null && activeNetworkWiFi.isConnected()) {
                if (wifiManager != null) {
                    WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                    int ipAddress = wifiInfo.getIpAddress();
                    // getIpAddress stores the first octet in the lowest byte. For example,
                    // 0x0101A8C0 becomes 192.168.1.1. Masking with 0xff discards the sign bits
                    // that >> copies in for negative values.
                    String ipString = String.format(Locale.US, "%d.%d.%d.%d",
                            (ipAddress & 0xff), (ipAddress >> 8 & 0xff),
                            (ipAddress >> 16 & 0xff), (ipAddress >> 24 & 0xff));
                    try {
                        InetAddress addr = InetAddress.getByName(ipString);
                        Enumeration<NetworkInterface> networkInterfaceEnumeration = NetworkInterface.getNetworkInterfaces();
                        // Both loops stop at the first interface that has an address equal to the
                        // Wi-Fi IP.
                        while (compatibleWifiInterface == null && networkInterfaceEnumeration.hasMoreElements()) {
                            NetworkInterface iface = networkInterfaceEnumeration.nextElement();
                            Enumeration<InetAddress> ifaceAddresses = iface.getInetAddresses();
                            while (compatibleWifiInterface == null && ifaceAddresses.hasMoreElements()) {
                                if (ifaceAddresses.nextElement().equals(addr)) {
                                    compatibleWifiInterface = iface;
                                }
                            }
                        }
                    } catch (Exception ex) {
                        BaseLogger.e(ex, "not connection");
                    }
                }
            }
        // This check only logs. It has no effect on the returned interface.
        if((activeNetworkWiFi == null || !activeNetworkWiFi.isConnected()) &&
                (activeNetworkEthernet == null || !activeNetworkEthernet.isConnected())){
            BaseLogger.e("NetworkInfo: not connected");
        }else{
            if(wifiManager == null){
                BaseLogger.e("WifiManager is null");
            }
        }
        return compatibleWifiInterface;
    }

    /**
     * @param state true to bind the process to wifi, false to unbind it
     */
    public void setDefaultNetworkToWifi(boolean state) {
        if (state) {
            bindConnectionToWifi();
        } else {
            unbindConnectionToWifi();
        }
    }

    // Binds the process to a wifi network once one becomes available.
    private void bindConnectionToWifi() {
        final ConnectivityManager connection_manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        BaseLogger.i("bindConnectionToWifi");
        // Create a request for Wifi.
        NetworkRequest.Builder builder = new NetworkRequest.Builder();
        builder.addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        // Requesting again replaces any pending callback and resets the flag, so only the newest
        // request can bind.
        synchronized (onAvailableLock) {
            if (wifiCallback != null) {
                connection_manager.unregisterNetworkCallback(wifiCallback);
            }
            onAvailableCalled = false;
            // Registration happens while the lock is held. An early onAvailable therefore waits
            // until wifiCallback has been assigned and can pass the identity check.
            wifiCallback = new ConnectivityManager.NetworkCallback() {
                @SuppressLint("NewApi")
                @Override
                public void onAvailable(Network network) {
                    synchronized (onAvailableLock) {
                        // The identity check ignores stale callbacks that a newer request or
                        // unbind has replaced or cleared. The flag blocks a second bind if
                        // onAvailable fires again before unregistration takes effect.
                        if (!onAvailableCalled && wifiCallback == this) {
                            onAvailableCalled = true;
                            BaseLogger.i("bindConnectionToWifi onAvailable");
                            // After this call, all sockets the process creates use this Wi-Fi
                            // network.
                            connection_manager.bindProcessToNetwork(network);
                            // Stop waiting for a wifi connection.
                            connection_manager.unregisterNetworkCallback(this);
                            wifiCallback = null;
                        }
                    }
                }
            };
            connection_manager.registerNetworkCallback(builder.build(), wifiCallback);
        }
    }

    private void unbindConnectionToWifi() {
        BaseLogger.i("unbindConnectionToWifi");
        final ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            synchronized (onAvailableLock) {
                if (wifiCallback != null) {
                    cm.unregisterNetworkCallback(wifiCallback);
                    wifiCallback = null;
                }
            }
            // A null network restores default routing. This runs even when no request was pending.
            cm.bindProcessToNetwork(null);
        }
    }
}
