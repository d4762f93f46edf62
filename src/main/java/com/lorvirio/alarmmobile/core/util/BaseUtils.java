package com.lorvirio.alarmmobile.core.util;

import java.util.ArrayList;

/**
 * Converts between index lists and boolean flag arrays.
 */
public class BaseUtils {

    /**
     * Function to convert an array of booleans into a list of positive integers; positive integers will be returned as zero-based indices of true booleans in the given array
     * Ex: array { false, true, false, true, true, false, false} will return an array containing 1, 3, and 4
     * @param booleans the flags to convert
     * @return The positive indices from the booleans, or null if the given array is null
     */
    public static Integer[] booleanListToIntegerList(boolean[] booleans) {
        if (booleans == null) {
            return null;
        }

        ArrayList<Integer> resultAsList = new ArrayList<>();
        for (int i = 0; i < booleans.length; i++) {
            if (booleans[i]) {
                resultAsList.add(i);
            }
        }

        return resultAsList.toArray(new Integer[resultAsList.size()]);
    }

    /**
     * Function to convert a list of positive integers into an array of booleans; integers will be treated as zero-based indices to true booleans that are to be added to the array
     * Ex: array { 1, 3, 4 } with dataSize 7 will return array { false, true, false, true, true, false, false }
     * @param positives the indices to set to true
     * @param dataSize the length of the returned array
     * @return An array containing true booleans at the indices listed in positives
     */
    public static boolean[] integerArrayToBooleanArray(Integer[] positives, int dataSize) {
        if (positives == null) {
            // A null list yields an all-false array of the requested size.
            return new boolean[dataSize];
        }

        boolean[] resultAsArray = new boolean[dataSize];
        for (int i = 0; i < positives.length; i++) {
            // An index outside 0..dataSize-1 throws, and a null element throws on unboxing.
            resultAsArray[positives[i]] = true;
        }

        return resultAsArray;
    }
}
