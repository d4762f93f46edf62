/*
 * Declares the two shade client calls: fetching the shade list, and sending a batch of open/close
 * commands tagged with the calling component.
 */
package com.lorvirio.alarmmobile.android.feature.shades.client;

import com.lorvirio.alarmmobile.android.feature.shades.webservice.request.SingleShadeCommand;
import com.lorvirio.alarmmobile.android.presenter.AlarmClient;

import java.util.ArrayList;

public interface ShadesClient extends AlarmClient {

    void getShadesList();

    void doOpenCloseShades(ArrayList<SingleShadeCommand> commandList, String component);
}
