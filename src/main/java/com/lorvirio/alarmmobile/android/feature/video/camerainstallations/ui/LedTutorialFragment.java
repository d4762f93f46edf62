/*
 * Runs the LED-check step of a camera installation for a camera model passed as a parcelable
 * argument. The presenter is built from that model and fills the screen with a fixed title, an
 * image chosen by name and a description. Taps on the info button and on Next go to the presenter.
 * It then navigates through the view to the reference guide, the naming step or the location step
 * reached by goToSkybellLocationFragment. A permission query is exposed for the presenter to
 * consult.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.businessobject.WebViewItemEnum;
import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.MultiSystemAccessManager;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.CameraInstallationsAnalyticsLogger;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.CameraModel;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.presenter.LedTutorialPresenter;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.presenter.LedTutorialPresenterImpl;
import com.lorvirio.alarmmobile.android.feature.webviews.ui.fragment.EmberWebViewFragment;
import com.lorvirio.alarmmobile.android.presenter.AlarmNoClient;
import com.lorvirio.alarmmobile.android.util.ImageUrl;

public class LedTutorialFragment extends BaseCameraInstallationFragmentMVP<AlarmNoClient, LedTutorialView, LedTutorialPresenter> implements LedTutorialView {
    private static final String EXTRA_CAMERA_MODEL = "EXTRA_CAMERA_MODEL";

    private ImageView mLedGif;
    private TextView mDescription;
    private TextView mTitle;

    public static LedTutorialFragment newInstance(CameraModel cameraModel) {
        Bundle args = new Bundle();
        args.putParcelable(EXTRA_CAMERA_MODEL, cameraModel);

        LedTutorialFragment ledTutorialFragment = new LedTutorialFragment();
        ledTutorialFragment.setArguments(args);
        return ledTutorialFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Widgets are bound and the info-button listener attached here, before the view is
        // returned.
        View view = inflater.inflate(R.layout.led_tutorial_fragment, container, false);
        mLedGif = view.findViewById(R.id.led_gif);
        mTitle = view.findViewById(R.id.camera_installations_header_title);
        mDescription = view.findViewById(R.id.camera_installations_header_desc);

        View moreInfoButton = view.findViewById(R.id.additional_led_information);
        // Only forwards the tap; the presenter decides what follows, such as opening the reference
        // guide through goToLedReferenceGuide.
        moreInfoButton.setOnClickListener(v -> getPresenter().onAdditionalLedInformationClicked());

        return view;
    }

    /**
     * Paired with onNextButtonClicked below, which passes the Next tap straight to the presenter.
     */
    @Override
    protected boolean hasNextButton() {
        return true;
    }

    @Override
    protected void onNextButtonClicked() {
        getPresenter().onNextClicked();
    }

    @Override
    public void setTitle() {
        // Takes no argument because the title is a fixed string resource; the presenter only
        // decides when it is applied.
        mTitle.setText(R.string.camera_installations_verify_led_light);
    }

    @Override
    public void setImage(String imageName) {
        // The presenter supplies only an image name; ImageUrl turns it into the camera model image
        // source, which is downloaded into mLedGif.
        ImageUrl.getCameraModelImage(imageName).downloadDrawableWith(this).into(mLedGif);
    }

    @Override
    public void setDescription(String description) {
        mDescription.setText(description);
    }

    @Override
    public void goToLedReferenceGuide(String url) {
        // The add-devices title is passed both as a resource id and as its resolved string, and
        // the guide URL comes from the presenter.
        startNewFragment(EmberWebViewFragment.newInstance(WebViewItemEnum.VIDEO_LED_REFERENCE_GUIDE, url,
                R.string.camera_installations_add_devices_title, getString(R.string.camera_installations_add_devices_title),
                true, false), true);
    }

    @Override
    public void goToNameCameraFragment(CameraModel cameraModel) {
        startNewFragment(NameCameraFragment.newInstance(cameraModel), true);
    }

    @Override
    public boolean hasInternalBetaPermission() {
        // Answers with whether the user has read permission on INTERNAL_BETA.
        return hasReadPermission(PermissionEnum.INTERNAL_BETA);
    }

    @Override
    public void goToSkybellLocationFragment(CameraModel cameraModel) {
        startNewFragment(SkybellLocationFragment.Factory.newInstance(cameraModel), true);
    }

    @Override
    public void trackLedTroubleClicked() {
        CameraInstallationsAnalyticsLogger.trackLedTroubleClicked();
    }

    @Override
    public LedTutorialPresenter createPresenter() {
        // Requires the model argument set by newInstance; a fragment created without it has null
        // arguments and fails here.
        return new LedTutorialPresenterImpl(getAlarmApplication(), new MultiSystemAccessManager(),
                (CameraModel) getArguments().getParcelable(EXTRA_CAMERA_MODEL));
    }

    @Override
    public String getPresenterKey() {
        // The camera model name is appended to the base key, so fragments for different models
        // yield different presenter keys. A base key K and model name M give K followed by M. The
        // model must be present, or getModelName() throws.
        CameraModel cameraModel = (CameraModel) getArguments().getParcelable(EXTRA_CAMERA_MODEL);

        return super.getPresenterKey() + cameraModel.getModelName();
    }
}
