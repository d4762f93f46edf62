/*
 * Static helpers that read the active network from the system ConnectivityManager and report
 * whether it is connected, whether it is Wi-Fi, and a display name for it. Each helper calls
 * getNetworkInfo afresh, so every answer reflects the network state at the moment of the call.
 * getUserCurrentNetworkName builds on isConnectedWifi and getNetworkInfo and turns the result into
 * a localized string resource.
 */
package com.lorvirio.alarmmobile.android.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.lorvirio.alarmmobile.android.cpi.R;

public class Connectivity {
    /**
     * Returns null for a null context; otherwise returns the active network, which Android itself
     * reports as null when there is no default network, so callers must null-check the result.
     */
    static public NetworkInfo getNetworkInfo(Context context) {
        if (context == null) {
            return null;
        }

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo();
    }

    static public boolean isConnected(Context context) {
        NetworkInfo ni = getNetworkInfo(context);
        // True only when an active network exists and reports connected; a null context or no
        // active network both yield false.
        return (((ni != null) && (ni.isConnected()))) ? true : false;
    }

    static public boolean isConnectedWifi(Context context) {
        NetworkInfo ni = getNetworkInfo(context);

        boolean isWifi = false;
        if (ni != null) {
            // Requires both connected and TYPE_WIFI, so a Wi-Fi network that is still connecting
            // gives false.
            isWifi = ni.isConnected() && ni.getType() == ConnectivityManager.TYPE_WIFI;
        }

        return isWifi;
    }


    /**
     * Resolution order: connected Wi-Fi gives the wifi string; otherwise a connected mobile
     * network is named by its radio subtype; any other connected network type gives an empty
     * string; no connected network gives the not_connected string.
     */
    static public String getUserCurrentNetworkName(Context context) {
        String networkType;

        if (isConnectedWifi(context)) {
            networkType = context.getString(R.string.wifi);
        } else {
            NetworkInfo networkInfo = getNetworkInfo(context);
            if (networkInfo != null && networkInfo.isConnected()) {
                if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                    // Maps the TelephonyManager subtype to a matching string resource, e.g. a
                    // mobile connection with subtype NETWORK_TYPE_LTE returns R.string.lte; any
                    // subtype not listed here falls to unknown_network.
                    switch (networkInfo.getSubtype()) {
                        case TelephonyManager.NETWORK_TYPE_CDMA:
                            networkType = context.getString(R.string.cdma);
                            break;
                        case TelephonyManager.NETWORK_TYPE_EDGE:
                            networkType = context.getString(R.string.edge);
                            break;
                        case TelephonyManager.NETWORK_TYPE_EVDO_0:
                            networkType = context.getString(R.string.evdo_0);
                            break;
                        case TelephonyManager.NETWORK_TYPE_EVDO_A:
                            networkType = context.getString(R.string.evdo_a);
                            break;
                        case TelephonyManager.NETWORK_TYPE_GPRS:
                            networkType = context.getString(R.string.gprs);
                            break;
                        case TelephonyManager.NETWORK_TYPE_HSDPA:
                            networkType = context.getString(R.string.hsdpa);
                            break;
                        case TelephonyManager.NETWORK_TYPE_HSPA:
                            networkType = context.getString(R.string.hspa);
                            break;
                        case TelephonyManager.NETWORK_TYPE_HSUPA:
                            networkType = context.getString(R.string.hsupa);
                            break;
                        case TelephonyManager.NETWORK_TYPE_UMTS:
                            networkType = context.getString(R.string.umts);
                            break;
                        case TelephonyManager.NETWORK_TYPE_EHRPD:
                            networkType = context.getString(R.string.ehrpd);
                            break;
                        case TelephonyManager.NETWORK_TYPE_EVDO_B:
                            networkType = context.getString(R.string.evdo_b);
                            break;
                        case TelephonyManager.NETWORK_TYPE_HSPAP:
                            networkType = context.getString(R.string.hspap);
                            break;
                        case TelephonyManager.NETWORK_TYPE_IDEN:
                            networkType = context.getString(R.string.iden);
                            break;
                        case TelephonyManager.NETWORK_TYPE_LTE:
                            networkType = context.getString(R.string.lte);
                            break;
                        default:
                            networkType = context.getString(R.string.unknown_network);
                            break;
                    }
                } else {
                    // Connected but neither Wi-Fi, which was handled above, nor mobile, such as
                    // Ethernet, so no name is given.
                    networkType = "";
                }
            } else {
                networkType = context.getString(R.string.not_connected);
            }
        }

        return networkType;
    }
}
