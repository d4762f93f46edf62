package com.lorvirio.alarmmobile.android.util;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Locale;

/**
 * Conversions of the IPv4 ints that {@link android.net.DhcpInfo} holds. Those ints keep the
 * address in network order from the lowest byte up, so 192.168.1.10 is 0x0A01A8C0.
 */
public final class AdcNetworkUtils {

    private AdcNetworkUtils() {
    }

    /**
     * @return the dotted form, for example "192.168.1.10"
     */
    public static String intToIp(int address) {
        return String.format(Locale.US, "%d.%d.%d.%d", address & 0xff, (address >> 8) & 0xff,
                (address >> 16) & 0xff, (address >> 24) & 0xff);
    }

    /**
     * @throws AssertionError if the four bytes make no address
     */
    public static InetAddress intToInetAddress(int address) {
        byte[] addressBytes = {(byte) (address & 0xff), (byte) ((address >> 8) & 0xff),
                (byte) ((address >> 16) & 0xff), (byte) ((address >> 24) & 0xff)};
        try {
            return InetAddress.getByAddress(addressBytes);
        } catch (UnknownHostException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * The netmask of a prefix length in the same byte order, for example 24 gives the int of
     * 255.255.255.0.
     *
     * @throws IllegalArgumentException if the prefix length is not 0 to 32
     */
    public static int prefixLengthToNetmaskInt(int prefixLength) {
        if (prefixLength < 0 || prefixLength > 32) {
            throw new IllegalArgumentException("Invalid prefix length (0 <= prefix <= 32)");
        }
        int netmask = prefixLength == 0 ? 0 : 0xffffffff << (32 - prefixLength);
        return Integer.reverseBytes(netmask);
    }
}
