package com.lorvirio.alarmmobile.android.util;

public class Converter {

    /**
     * Reads a 4-byte int from the array at the given offset, in little-endian byte order.
     * @param array The byte array to read from.
     * @param offset The index of the first byte of the int.
     * @return The int read from the array.
     */
    public static int intFromByteArray(byte[] array, int offset){
        return intFromByteArray(array, offset, true);
    }

    /**
     * Reads a 4-byte int from the array at the given offset.
     * @param array The byte array to read from.
     * @param offset The index of the first byte of the int.
     * @param isIntel True for little-endian byte order, false for big-endian.
     * @return The int read from the array.
     */
    public static int intFromByteArray(byte[] array, int offset, boolean isIntel) {
        int value = 0;
        if (isIntel) {
            // The low half is masked to 0..65535 so its sign cannot borrow from the high half.
            // Bytes 01 00 FF FF give 0x0001 + 0x10000 * -1 = 0xFFFF0001.
            value = (shortFromByteArray(array, offset, isIntel) & 0xFFFF) + 0x10000 * shortFromByteArray(array, offset+2, isIntel);
        } else {
            // Big-endian puts the high half first, with the low half masked for the same sign
            // reason.
            value = 0x10000 * shortFromByteArray(array, offset, isIntel) + (shortFromByteArray(array, offset+2, isIntel) & 0xFFFF);
        }

        return value;
    }

    private static short shortFromByteArray(byte[] array, int offset, boolean isIntel) {
        short value;
        if (isIntel) {
            // Both reads advance offset, so the first byte read is always array[offset] and the
            // second array[offset + 1]. The cast keeps only 16 bits, so 0xFFFF becomes -1.
            value = (short) ((array[offset++] & 0xFF) + 0x100 * (array[offset++] & 0xFF));
        } else {
            value = (short) (0x100 * (array[offset++] & 0xFF) + (array[offset++] & 0xFF));
        }

        return value;
    }

    /**
     * Converts a hex {@link java.lang.String} to a {@link java.lang.Byte} array.
     * @param hexString The hex {@link java.lang.String} to convert.
     * @return The {@link java.lang.Byte} array representation of the hex string.
     */
    public static byte[] hexStringToByteArray(String hexString) {
        // An odd length throws StringIndexOutOfBoundsException on the last charAt(i+1). An empty
        // string returns an empty array.
        int len = hexString.length();
        byte[] data = new byte[len/2];
        for (int i = 0; i < len; i += 2) {
            // Character.digit returns -1 for a non-hex character, which silently corrupts that
            // byte instead of throwing.
            data[i/2] = (byte) ((Character.digit(hexString.charAt(i), 16) << 4) + Character.digit(hexString.charAt(i+1), 16));
        }
        return data;
    }
}
