/*
 * Collects a name for a new camera of the model passed in the arguments. It shows the model's
 * image and name, and optionally a MAC address with its final six characters formatted separately.
 * The presenter gets the optional staging flag when created and the model on every onCreateView.
 * It is told of every text edit and of every options-menu preparation, so it can re-evaluate the
 * entered name. On Next the presenter either opens the Wi-Fi access-point screen, which receives
 * the typed name, or starts Ethernet configuration. A spinner and a "preparing" header cover the
 * wait.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.MultiSystemAccessManager;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.CameraModel;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.client.NameCameraClient;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.presenter.NameCameraPresenter;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.presenter.NameCameraPresenterImpl;
import com.lorvirio.alarmmobile.android.view.BrandedEditText;
import com.lorvirio.alarmmobile.android.view.BrandedProgressBar;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;
import com.bumptech.glide.Glide;

public class NameCameraFragment extends BaseCameraInstallationFragmentMVP<NameCameraClient, NameCameraView, NameCameraPresenter> implements NameCameraView {
    private static final String EXTRA_CAMERA_MODEL = "EXTRA_CAMERA_MODEL";
    /**
     * Written only by the two-argument factory; with the one-argument factory the key is absent
     * and createPresenter's getBoolean yields false.
     */
    private static final String EXTRA_POINT_TO_STAGING = "EXTRA_POINT_TO_STAGING";

    private BrandedEditText mCameraNameEditText;
    private ImageView mCardCameraImage;
    private TextView mCameraImageLabel;
    private TextView mHeaderTitleText;
    private TextView mHeaderDescText;
    private TextView mDeviceIdentifierLabel;
    private TextView mMacAddressText;
    private LinearLayout mMacAddressLayout;
    private BrandedProgressBar mSpinner;

    public static NameCameraFragment newInstance(CameraModel cameraModel) {
        Bundle args = new Bundle();
        args.putParcelable(EXTRA_CAMERA_MODEL, cameraModel);

        NameCameraFragment nameCameraFragment = new NameCameraFragment();
        nameCameraFragment.setArguments(args);
        return nameCameraFragment;
    }

    public static NameCameraFragment newInstance(CameraModel cameraModel, boolean pointToStaging) {
        Bundle args = new Bundle();
        args.putParcelable(EXTRA_CAMERA_MODEL, cameraModel);
        args.putBoolean(EXTRA_POINT_TO_STAGING, pointToStaging);

        NameCameraFragment nameCameraFragment = new NameCameraFragment();
        nameCameraFragment.setArguments(args);
        return nameCameraFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class's onCreateView runs first, then the presenter receives the model from the
        // arguments before the layout below is inflated.
        super.onCreateView(inflater, container, savedInstanceState);
        getPresenter().setCameraModel((CameraModel) getArguments().getParcelable(EXTRA_CAMERA_MODEL));

        // The cast requires the layout's root to be a ScrollView; any other root type throws
        // ClassCastException.
        ScrollView view = (ScrollView) inflater.inflate(R.layout.name_camera_fragment, container, false);

        mHeaderTitleText = view.findViewById(R.id.camera_installations_header_title);
        mHeaderDescText = view.findViewById(R.id.camera_installations_header_desc);
        mCameraImageLabel = view.findViewById(R.id.camera_name_card_image_label);
        mCardCameraImage = view.findViewById(R.id.camera_name_card_image);
        mCameraNameEditText = view.findViewById(R.id.camera_name_card_edit_text);
        mSpinner = view.findViewById(R.id.camera_installations_header_loading_spinner);

        mHeaderTitleText.setText(R.string.camera_installations_name_device);
        mHeaderDescText.setText(R.string.camera_installations_name_device_desc);

        mMacAddressLayout = view.findViewById(R.id.camera_name_card_id_container);
        mMacAddressText = view.findViewById(R.id.camera_name_card_id_value);
        mDeviceIdentifierLabel = view.findViewById(R.id.camera_name_card_id_label);

        // Set visible here, whatever visibility the layout declares.
        mCameraImageLabel.setVisibility(View.VISIBLE);
        mCameraNameEditText.setVisibility(View.VISIBLE);

        mCameraNameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // no-op
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // no-op
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only afterTextChanged reports, once per edit, whether the edit is typed or set
                // in code; the other two callbacks do nothing.
                getPresenter().onNameTextChanged();
            }
        });

        return view;
    }

    @Override
    protected boolean hasNextButton() {
        return true;
    }

    @Override
    protected void initOptionsMenu(Menu menu, MenuInflater inflater) {
        // The presenter's menu setup runs after the base class has built the menu.
        super.initOptionsMenu(menu, inflater);
        getPresenter().initOptionsMenu();
    }

    @Override
    protected void onNextButtonClicked() {
        // Base-class Next handling runs before the presenter acts on the tap.
        super.onNextButtonClicked();
        getPresenter().onNextButtonClicked();
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Re-running the name check on each menu preparation keeps a rebuilt menu consistent with
        // the current text.
        getPresenter().onNameTextChanged();
    }

    @Override
    public String getEditTextValue() {
        // Returns an empty string only before onCreateView has bound the field, since nothing
        // shown resets it to null afterwards.
        return mCameraNameEditText != null
                ? mCameraNameEditText.getText().toString()
                : "";
    }

    @Override
    public void showMacAddressLayout() {
        mMacAddressLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void setMacAddressText(String macAddress) {
        // The start index is the length minus six and the count six, so the final six characters
        // are singled out. For a 12-character address AABBCCDDEEFF the start is 6, covering
        // DDEEFF. The SPANNABLE buffer type keeps the returned spans editable.
        final int numberOfBoldedCharacters = 6;

        mMacAddressText.setText(BaseStringUtils.getPartlyBoldedText(macAddress, macAddress.length() - numberOfBoldedCharacters, numberOfBoldedCharacters), TextView.BufferType.SPANNABLE);
    }

    @Override
    public void setDeviceIdentifierLabelToMacAddress() {
        mDeviceIdentifierLabel.setText(R.string.camera_mac_address_label);
    }

    @Override
    public void showCameraNameError(String errorString) {
        mCameraNameEditText.setError(errorString);
    }

    @Override
    public void hideInputKeyboard() {
        hideKeyboard();
    }

    @Override
    public void setupCameraNameCard(CameraModel cameraModel) {
        mCameraImageLabel.setText(cameraModel.getModelName());
        // Glide loads the model's image URL into the card, using this fragment's context.
        Glide.with(getContext()).load(cameraModel.getImageUrl()).into(mCardCameraImage);
    }

    @Override
    public NameCameraPresenter createPresenter() {
        return new NameCameraPresenterImpl(getAlarmApplication(), new MultiSystemAccessManager(),
                getArguments().getBoolean(EXTRA_POINT_TO_STAGING));
    }

    @Override
    public void showWaitingForCommandUi() {
        // Replaces the header text as well as showing the spinner; hideContentLoadingSpinner only
        // hides the spinner and leaves this text in place.
        mSpinner.setVisibility(View.VISIBLE);
        mHeaderTitleText.setText(R.string.camera_installations_preparing_install_title);
        mHeaderDescText.setText(R.string.camera_installations_few_moments_desc);
    }

    @Override
    public void hideContentLoadingSpinner() {
        mSpinner.setVisibility(View.GONE);
    }

    @Override
    public void launchCameraWifiScreen(CameraModel cameraModel, String accessPointName) {
        // The typed name is read at launch time and passed along with the access-point name the
        // presenter supplies.
        startNewFragment(
                DeviceAccessPointFragment.newInstance(cameraModel, accessPointName, getEditTextValue()),
                true);
    }

    @Override
    public void startEthernetDeviceInstallation() {
        // No model or name is passed here, unlike the Wi-Fi path.
        startNewFragment(
                ConfigureCameraFragment.newInstance(),
                true);
    }
}
