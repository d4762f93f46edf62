/*
 * Finds devices advertised under one mDNS name by wrapping AlarmMdnsSdMin, and hands each added
 * service's address and port to the listener as a LegrandDevice. start opens lazily: it gets the
 * Wi-Fi network interface, creates a multicast lock and builds the discovery object, then holds
 * the lock while discovery runs on that interface. stop releases the lock and stops discovery but
 * leaves isOpen true, so a later start reuses the same lock and discovery object.
 */
package com.lorvirio.alarmmobile.android.feature.audio.mdns;

import android.net.wifi.WifiManager;

import com.lorvirio.alarmmobile.android.util.AlarmWifiManager;
import com.lorvirio.alarmmobile.core.util.BaseLogger;

import java.net.NetworkInterface;

/**
 * Service discovery for Legrand devices
 */
public class LegrandFinder {

    public static class LegrandDevice {
        private String ipAddress;
        private int port;

        private LegrandDevice(String ipAddress, int port) {
            this.ipAddress = ipAddress;
            this.port = port;
        }

        public String getIpAddress() {
            return this.ipAddress;
        }

        public int getPort() {
            return this.port;
        }
    }

    public interface LegrandListener {
        void onLegrandFound(LegrandDevice device);
    }

    /**
     * The only name the discovery object is told to watch for.
     */
    private final static String[] LEGRAND_SERVICE = { "ADM1.local" };

    private NetworkInterface networkInterface;
    private AlarmWifiManager wifiManager;
    private WifiManager.MulticastLock multicastLock;
    private LegrandListener legrandListener;
    private AlarmMdnsSdMin discovery;
    private boolean isOpen = false;

    public LegrandFinder(AlarmWifiManager wifiManager, LegrandListener legrandListener) {
        this.wifiManager = wifiManager;
        this.legrandListener = legrandListener;
    }

    private void open() {
        NetworkInterface networkInterface = wifiManager.getDeviceNetworkInterface();
        // Returning here leaves isOpen false, so start logs a failure and a later start tries open
        // again.
        if ( networkInterface == null ) {
            BaseLogger.e( "Could not obtain NetworkInterface" );
            return;
        }

        multicastLock = wifiManager.createMulticastLock( "LEGRAND_FINDER" );
        this.networkInterface = networkInterface;

        discovery = new AlarmMdnsSdMin( LEGRAND_SERVICE, new AlarmMdnsSdMin.Listener() {
            @Override
            public void onServiceAdded(String name, String type, String ipAddr, int port, String[] textRecords) {
                BaseLogger.d( "New product added - " + name + " " + type );
                // Every added service is reported, with no check that it was already reported
                // before.
                legrandListener.onLegrandFound(new LegrandDevice(ipAddr, port));
            }

            @Override
            public void onServiceRemoved(String name, String type) {
                // don't really care if a device was removed
            }
        } );

        isOpen = true;
    }

    public void start() {
        if ( !isOpen ) {
            open();
        }

        // This check is needed because open can return without opening.
        if ( !isOpen ) {
            BaseLogger.e( "Could not start LegrandFinder" );
            return;
        }

        // The isHeld check stops a repeated start from acquiring the lock a second time.
        if ( !multicastLock.isHeld() ) multicastLock.acquire();
        discovery.start( networkInterface );
    }

    public void stop() {
        // The null checks cover stop being called before open has ever succeeded.
        if ( multicastLock != null && multicastLock.isHeld() ) multicastLock.release();
        if ( discovery != null ) discovery.stop();
    }

}
