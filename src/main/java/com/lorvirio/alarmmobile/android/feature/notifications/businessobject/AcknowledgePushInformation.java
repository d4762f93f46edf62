package com.lorvirio.alarmmobile.android.feature.notifications.businessobject;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Information the app sends back to acknowledge that a push arrived.
 */
public class AcknowledgePushInformation {
    /**
     * The JSON key is the short name in SerializedName, as for the other push pre-actions.
     */
    @Expose
    @SerializedName("t")
    private String token;

    /**
     * Token that identifies the push to the server.
     *
     * @return token
     */
    public String getToken() {
        return token;
    }

    @Override
    public String toString() {
        return "token=" + token;
    }
}
