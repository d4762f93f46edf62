/*
 * Garage command dialog view: a CommandDialogDeviceView typed to GaragePresenterImpl, adding no
 * members.
 */
package com.lorvirio.alarmmobile.android.feature.garage.ui.view;

import com.lorvirio.alarmmobile.android.feature.garage.presenter.GaragePresenterImpl;
import com.lorvirio.alarmmobile.android.view.CommandDialogDeviceView;

public interface CommandGarageView extends CommandDialogDeviceView<GaragePresenterImpl> {

}
