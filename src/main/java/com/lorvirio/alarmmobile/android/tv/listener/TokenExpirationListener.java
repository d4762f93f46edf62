/*
 * Callback contract for reacting when a token expires, receiving a saved-state Bundle.
 */
package com.lorvirio.alarmmobile.android.tv.listener;

import android.os.Bundle;

public interface TokenExpirationListener {

    void onTokenExpired(Bundle savedState);
}
