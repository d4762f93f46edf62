package com.lorvirio.alarmmobile.android.businessobject;

/**
 * Plain int constants rather than an enum. They are public and non-final, so any code can reassign
 * them. Value 1 is unused.
 */
public class PromptTypeEnum {
    /** No prompt is shown when the device is selected */
    public static int NONE = 0;
    /** A prompt contained in an Alert Dialog is shown when the device is selected */
    public static int DIALOG = 2;
    /** A simple menu is shown when the device is selected */
    public static int MENU = 3;
}
