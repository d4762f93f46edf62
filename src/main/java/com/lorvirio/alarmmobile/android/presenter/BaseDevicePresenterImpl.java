package com.lorvirio.alarmmobile.android.presenter;

import android.os.Bundle;

import com.lorvirio.alarmmobile.android.feature.msa.businessobject.IMultiSystemAccessManager;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;

public abstract class BaseDevicePresenterImpl<V extends AlarmView, C extends AlarmClient, I> extends AlarmPresenterImpl<V, C>
        implements BaseDevicePresenter<V, C> {

    /**
     * Set once in the constructor; protected so subclasses can read it.
     */
    protected int mDeviceId;

    public BaseDevicePresenterImpl(AlarmApplication alarmApplication,
                                   IMultiSystemAccessManager msaManager,
                                   int deviceId) {
        super(alarmApplication, msaManager);
        mDeviceId = deviceId;
    }


    @Override
    public void onStart() {
        updateUI();
    }

    @Override
    public void onPollingStarted(Bundle bundle) {
        updateUI();
    }

    @Override
    public <T extends BaseResponse> void onUpdate(T response, Bundle bundle) {
        updateUI();
    }

    protected abstract I getDialogItem();
    protected abstract void updateUI();
}
