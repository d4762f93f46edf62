package com.lorvirio.alarmmobile.android.util;

/**
 * Class to determine if an item type should link to SVR.
 */

public class SVRUtils {

    /**
     * Listed item types link to SVR; any other value returns false.
     */
    public static boolean shouldLinkToSVR(int itemType) {
        switch(itemType) {
            case 0:
            case 1:
            case 8:
            case 9:
            case 10:
            case 15:
            case 62:
            case 90:
            case 91:
            case 93:
            case 100:
            case 113:
                return true;
        }
        return false;
    }
}
