/*
 * Contract for a view driven by a StateAdapter and refreshed through update.
 */
package com.lorvirio.alarmmobile.android.view;

import android.view.View;

public interface AdapterView<A extends StateAdapter>{
    View getView();
    void update();
    void setAdapter(A adapter);
}
