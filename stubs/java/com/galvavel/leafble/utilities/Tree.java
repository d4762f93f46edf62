// Plain stand-in for the LEAF BLE library's logger (WaveLynx leafble): the library is not served by
// any registry here. It logs to logcat under the owner's class name.
package com.galvavel.leafble.utilities;

import android.util.Log;

public class Tree {
    private final String mTag;

    public Tree(Object owner) {
        mTag = owner.getClass().getSimpleName();
    }

    public void i(String message) {
        Log.i(mTag, message);
    }

    public void e(String message) {
        Log.e(mTag, message);
    }
}
