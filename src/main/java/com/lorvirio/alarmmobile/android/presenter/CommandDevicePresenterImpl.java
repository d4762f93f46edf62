/*
 * Base presenter for devices that take commands. updateUI hands the view the current
 * DevicePresentable, then has it redraw its buttons from three inputs: the device state, whether
 * the user holds the permission the subclass names, and whether disabled buttons are hidden.
 */
package com.lorvirio.alarmmobile.android.presenter;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.feature.dashboard.ui.presentable.DevicePresentable;
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.IMultiSystemAccessManager;
import com.lorvirio.alarmmobile.android.view.CommandDeviceView;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;

public abstract class CommandDevicePresenterImpl<V extends CommandDeviceView, C extends AlarmClient> extends BaseDevicePresenterImpl<V, C, DevicePresentable>
        implements CommandDevicePresenter<V, C> {

    public CommandDevicePresenterImpl(AlarmApplication alarmApplication,
                                      IMultiSystemAccessManager msaManager,
                                      int deviceId) {
        super(alarmApplication, msaManager, deviceId);
    }

    /**
     * Gives 0 when getDialogItem returns null, otherwise the item's status unboxed as an Integer.
     */
    protected int getDesiredState() {
        int deviceState = 0;
        DevicePresentable item = getDialogItem();
        if (item != null) {
            deviceState = (Integer) item.getDeviceStatus();
        }
        return deviceState;
   }

    protected boolean hasWritePermission() {
        return hasWritePermission(getRequiredPermission());
    }

    protected abstract PermissionEnum getRequiredPermission();

    protected boolean shouldHideDisabledButtons() {
        // Override to show disabled (still display but greyed out)
        return true;
    }

    @Override
    protected void updateUI() {
        // Without an attached view the refresh is skipped, so events arriving while detached
        // change nothing on screen.
        if (getView() != null) {
            getView().updateDevicePresentable(getDialogItem());
            getView().updateButtons(getDesiredState(), hasWritePermission(), shouldHideDisabledButtons());
        }
    }
}
