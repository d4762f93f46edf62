package com.lorvirio.alarmmobile.android.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Builds URL-encoded query or form post data: "Key1=Value1&Key2=Value2", keys and values encoded as
 * UTF-8. A null value is sent as an empty string.
 */
public class QueryParamBuilder {

    private final StringBuilder mParams = new StringBuilder();

    public QueryParamBuilder append(String key, Object value) throws UnsupportedEncodingException {
        if (mParams.length() > 0) {
            mParams.append('&');
        }
        mParams.append(URLEncoder.encode(key, "UTF-8"))
               .append('=')
               .append(URLEncoder.encode(value == null ? "" : String.valueOf(value), "UTF-8"));
        return this;
    }

    public String build() {
        return mParams.toString();
    }
}
