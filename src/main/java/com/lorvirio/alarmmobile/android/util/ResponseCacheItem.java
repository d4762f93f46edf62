/*
 * Wraps a single response. The constructor and update both store the given value, replacing any
 * earlier one, and getData returns whichever value was stored last.
 */
package com.lorvirio.alarmmobile.android.util;

import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;

@SuppressWarnings("unused")
public class ResponseCacheItem<T extends BaseResponse> {
    private T mData;

    /**
     * Store the response.
     */
    public ResponseCacheItem(T response) {
        update(response);
    }

    public void update(T response) {
        System.currentTimeMillis();
        this.mData = response;
    }

    public T getData() {
        return mData;
    }

    public void invalidate() {
    }
}
