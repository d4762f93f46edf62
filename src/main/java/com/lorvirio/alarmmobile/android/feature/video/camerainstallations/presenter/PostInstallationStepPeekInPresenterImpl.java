/*
 * Fills in a post-installation page that shows a live video card for the newly installed camera
 * with its title, description, name and image. All setup happens once in onViewCreated, after the
 * base setup. This class sends no requests of its own.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.presenter;

import com.lorvirio.alarmmobile.android.feature.msa.businessobject.IMultiSystemAccessManager;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.SharedInstallingCamera;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.client.PostInstallationStepPeekInClient;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.client.PostInstallationStepPeekInClientImpl;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.ui.PostInstallationStepPeekInView;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;

public class PostInstallationStepPeekInPresenterImpl extends BasePostInstallationStepPresenterImpl<PostInstallationStepPeekInView, PostInstallationStepPeekInClient> implements PostInstallationStepPeekInPresenter
{
    public PostInstallationStepPeekInPresenterImpl(AlarmApplication pApplication, IMultiSystemAccessManager pMsaManager, SharedInstallingCamera pCamera, int pPage)
    {
        super(pApplication, pMsaManager, pCamera, pPage);
    }

    @Override
    protected PostInstallationStepPeekInClient createClient()
    {
        return new PostInstallationStepPeekInClientImpl(mAlarmApplication, mAlarmApplication.getRequestProcessor(), this);
    }

    @Override
    public void onViewCreated()
    {
        super.onViewCreated();

        // The live card is keyed by the MAC address from the camera list item. The name and image
        // come from fields on the shared installing camera.
        getView().createLiveVideoCard(mCamera.getCamera().getCameraListItem().getMacAddress());
        getView().setTitle();
        getView().setDescription();
        getView().setCameraName(mCamera.getDeviceName());
        getView().showCameraImage(mCamera.getImageUrl());
        getView().fixElevation();
    }
}
