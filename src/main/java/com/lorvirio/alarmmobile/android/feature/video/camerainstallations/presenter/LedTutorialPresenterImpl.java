/*
 * Drives the LED tutorial step of a camera installation for one camera model. onViewCreated fills
 * the view from the model's first enabled installation mode, showing that mode's LED description
 * and instruction image. The next action chooses between the Skybell location screen and the
 * camera naming screen. The additional-information action tracks the tap and opens the LED
 * reference guide for the model name. The model given to the constructor is the only state, and it
 * is handed on to whichever screen comes next.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.presenter;

import com.lorvirio.alarmmobile.android.feature.msa.businessobject.IMultiSystemAccessManager;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.CameraModel;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.CameraTypeEnum;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.InstallMethodsGroupProperties;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.ui.LedTutorialView;
import com.lorvirio.alarmmobile.android.presenter.AlarmNoClient;
import com.lorvirio.alarmmobile.android.presenter.AlarmNoClientImpl;
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenterImpl;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.core.util.BaseLogger;

/**
 * Led Tutorial presenter implementation.
 */
public class LedTutorialPresenterImpl extends AlarmPresenterImpl<LedTutorialView, AlarmNoClient> implements LedTutorialPresenter {

    private CameraModel mCameraModel;

    /**
     * Creates the presenter.
     *
     * @param alarmApplication the application object.
     * @param msaManager msa manager instance.
     * @param cameraModel the camera model being installed.
     */
    public LedTutorialPresenterImpl(AlarmApplication alarmApplication,
            IMultiSystemAccessManager msaManager, CameraModel cameraModel) {
        super(alarmApplication, msaManager);
        mCameraModel = cameraModel;
    }

    @Override
    public void onViewCreated() {
        super.onViewCreated();
        // With no install method groups nothing is set, not even the title. With groups but none
        // enabled, the title is shown and only an error is logged, leaving description and image
        // unset.
        if (!mCameraModel.getInstallMethodsGroupPropertiesList().isEmpty()) {
            getView().setTitle();

            InstallMethodsGroupProperties firstEnabledInstallMethodsGroupProperties =
                    mCameraModel.getFirstEnabledInstallationMode();

            if (firstEnabledInstallMethodsGroupProperties != null) {
                getView().setDescription(firstEnabledInstallMethodsGroupProperties.getLedDescription());
                getView().setImage(firstEnabledInstallMethodsGroupProperties.getLedInstructionImageUrl());
            } else {
                BaseLogger.e("No supported installation group properties found.");
            }
        }
    }

    @Override
    public void onNextClicked() {
        // The Skybell location screen is reached only when the view reports internal beta
        // permission and the model is a Skybell camera. Every other case, including a Skybell
        // camera without that permission, goes to the naming screen.
        if (getView().hasInternalBetaPermission() &&
                mCameraModel.getCameraType() == CameraTypeEnum.SKYBELL) {
            getView().goToSkybellLocationFragment(mCameraModel);
        } else {
            getView().goToNameCameraFragment(mCameraModel);
        }
    }

    @Override
    public void onAdditionalLedInformationClicked() {
        getView().trackLedTroubleClicked();
        getView().goToLedReferenceGuide(mCameraModel.getModelName());
    }

    @Override
    protected AlarmNoClient createClient() {
        return new AlarmNoClientImpl(mAlarmApplication, mAlarmApplication.getRequestProcessor(), this);
    }
}
