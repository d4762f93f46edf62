// Plain stand-in for truelicense-obfuscate (net.java.truelicense:truelicense-obfuscate): the library
// is not served by any registry here. Written from the app's calls. It uses an encoding of its own,
// not the library's: strings made with array(String) read back with toString(); arrays made by the
// original library do not, and give meaningless text.
package net.java.truelicense.obfuscate;

/**
 * A string kept as an array of longs. Element 0 is the string length XOR {@link #LENGTH_KEY};
 * each following element packs three UTF-16 chars (bits 0-15, 16-31, 32-47) and is XORed with a
 * mask that depends on its position.
 */
public final class ObfuscatedString {

    private static final long LENGTH_KEY = 0x4B1D5EA3C07F9E62L;
    private static final long MASK_KEY = 0x71C3A5E90D2B6F17L;
    private static final int CHARS_PER_ELEMENT = 3;
    private static final int BITS_PER_CHAR = 16;

    private final long[] mData;

    public ObfuscatedString(long[] data) {
        mData = data == null ? new long[0] : data.clone();
    }

    /** Encodes a string; {@code new ObfuscatedString(array(s)).toString()} equals {@code s}. */
    public static long[] array(String s) {
        int length = s.length();
        long[] data = new long[1 + (length + CHARS_PER_ELEMENT - 1) / CHARS_PER_ELEMENT];
        data[0] = length ^ LENGTH_KEY;
        for (int i = 0; i < length; i++) {
            int element = 1 + i / CHARS_PER_ELEMENT;
            int shift = BITS_PER_CHAR * (i % CHARS_PER_ELEMENT);
            data[element] |= ((long) s.charAt(i)) << shift;
        }
        for (int element = 1; element < data.length; element++) {
            data[element] ^= mask(element);
        }
        return data;
    }

    private static long mask(int element) {
        return MASK_KEY * (2L * element + 1);
    }

    /**
     * Decodes the array. It never throws: an empty array gives "", and a length that does not
     * fit the array is replaced by what the array can hold.
     */
    @Override
    public String toString() {
        try {
            if (mData.length == 0) {
                return "";
            }
            long capacity = (long) (mData.length - 1) * CHARS_PER_ELEMENT;
            long declared = mData[0] ^ LENGTH_KEY;
            int length = (int) (declared >= 0 && declared <= capacity ? declared : capacity);
            StringBuilder sb = new StringBuilder(length);
            for (int i = 0; i < length; i++) {
                int element = 1 + i / CHARS_PER_ELEMENT;
                int shift = BITS_PER_CHAR * (i % CHARS_PER_ELEMENT);
                sb.append((char) (((mData[element] ^ mask(element)) >>> shift) & 0xFFFF));
            }
            return sb.toString();
        } catch (RuntimeException e) {
            return "";
        }
    }
}
