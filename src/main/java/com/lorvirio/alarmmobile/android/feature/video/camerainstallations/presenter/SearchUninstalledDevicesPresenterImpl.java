/*
 * Holds the shared state and view layouts for searching uninstalled devices of one camera model;
 * subclasses supply the client and drive the search. Three helpers put the view into the
 * searching, found or none-found state. Each helper reapplies the model-name label and video icon
 * on the searching card. Back press drops the cached uninstalled-devices response.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.presenter;

import com.lorvirio.alarmmobile.android.feature.msa.businessobject.IMultiSystemAccessManager;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.CameraOfSelectedModel;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.client.SearchUninstalledDevicesClient;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.ui.SearchUninstalledDevicesView;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.webservice.response.GetAllUninstalledDevicesInCurrentNetworkResponse;
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenterImpl;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;

import java.util.ArrayList;
import java.util.List;

public abstract class SearchUninstalledDevicesPresenterImpl<V extends SearchUninstalledDevicesView, C extends SearchUninstalledDevicesClient> extends AlarmPresenterImpl<V, C>
        implements SearchUninstalledDevicesPresenter<V, C>
{
    protected String mModelName;

    /**
     * Starts as an empty list, not null; this class never adds to it.
     */
    protected List<CameraOfSelectedModel> mCameras = new ArrayList<>();

    public SearchUninstalledDevicesPresenterImpl(AlarmApplication pApplication, IMultiSystemAccessManager pMsaManager, String pModelName)
    {
        super(pApplication, pMsaManager);
        mModelName = pModelName;
    }

    @Override
    public String getModelName()
    {
        return mModelName;
    }

    /**
     * Searching state: the keyboard is hidden, progress and the searching card are shown, and the
     * list is hidden.
     */
    protected void setSearchingForDevices()
    {
        getView().hideSoftKeyboard();

        getView().setTitleSearchingForDevices();
        getView().setDescriptionSearchingForDevices();
        getView().showProgress(true);
        getView().setSearchingCardLabel(mModelName);
        getView().setSearchingCardIconVideoFeature();
        getView().showSearchingCard(true);
        getView().showRecyclerView(false);
    }

    /**
     * The count is used only for the title; for example, 3 yields the found title for three
     * devices.
     */
    protected void setFoundDevices(int pCameraCount)
    {
        getView().setTitleFoundDevices(pCameraCount);
        getView().setDescriptionFoundDevices();
        getView().showProgress(false);
        getView().setSearchingCardLabel(mModelName);
        getView().setSearchingCardIconVideoFeature();
        getView().showSearchingCard(false);
        getView().showRecyclerView(true);
    }

    /**
     * Unlike the found state, both the searching card and the list stay visible.
     */
    protected void setFoundNoDevices()
    {
        getView().setTitleNoDeviceFound();
        getView().setDescriptionNoDeviceFound();
        getView().showProgress(false);
        getView().setSearchingCardLabel(mModelName);
        getView().setSearchingCardIconVideoFeature();
        getView().showSearchingCard(true);
        getView().showRecyclerView(true);
    }

    @Override
    public void onBackPressed()
    {
        // remove the response from cache so we're not holding onto it
        mAlarmApplication.clearCachedResponse(GetAllUninstalledDevicesInCurrentNetworkResponse.class);
    }
}
