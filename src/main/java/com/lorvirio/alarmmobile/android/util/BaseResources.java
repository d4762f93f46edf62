/*
 * Holds a Context so that subclasses can read Resources and look up strings by resource ID without
 * storing the Context themselves.
 */
package com.lorvirio.alarmmobile.android.util;

import android.content.Context;
import android.content.res.Resources;

public abstract class BaseResources {

    private Context mContext;

    public BaseResources(Context context) {
        mContext = context;
    }

    protected Resources getResources() {
        return mContext.getResources();
    }

    protected String getString(int resId) {
        return getResources().getString(resId);
    }

}
