/*
 * Calls a presenter makes on a screen that searches for devices not yet installed. The screen has
 * a searching card, a list of found cameras, a progress indicator, and header and footer texts for
 * each outcome: still searching, found one device, found several, found a device with an error, or
 * none found. It ends by opening model selection with a list of video device types.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.ui;

import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.CameraOfSelectedModel;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.presenter.SearchUninstalledDevicesPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * The presenter type is generic, so a subtype of this view can bind its own subtype of
 * SearchUninstalledDevicesPresenter.
 */
public interface SearchUninstalledDevicesView<P extends SearchUninstalledDevicesPresenter>
        extends CameraInstallationView<P> {
    void showRecyclerView(boolean show);
    void showProgress(boolean show);

    void updateCamerasList(List<CameraOfSelectedModel> cameras);

    void setTitleSearchingForDevices();
    void setSearchingCardLabel(String message);
    void hideSoftKeyboard();

    void setDescriptionSearchingForDevices();
    void setSearchingCardIconVideoFeature();
    void setFooterCantFindDevice();
    void showFooterButton(boolean show);
    void showSearchingCard(boolean show);

    void setDesciptionFoundDeviceWithError(String errorMessage);
    void setDescriptionNoDeviceFound();
    void setDescriptionFoundDevices();
    void setTitleFoundDevice();
    void setFooterShowAllDevices();
    void showHeaderEndText(boolean show);
    void setTitleNoDeviceFound();
    /**
     * numberFound is the count of devices put into the title.
     */
    void setTitleFoundDevices(int numberFound);

    /**
     * videoDeviceTypes are passed to the model selection page as they are.
     */
    void launchSelectModelPage(ArrayList<Integer> videoDeviceTypes);
}
