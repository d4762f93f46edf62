/*
 * Abstract base for the screens that list cameras found but not yet installed. It inflates one
 * shared layout: a header with a title, a description, a spinner and end text, then a searching
 * card, the device list and a show-all footer link. The presenter then drives the screen through
 * the setTitle, setDescription and show callbacks. Clicks on the header end text and the footer go
 * to the presenter. A row click either starts installing that camera or explains why it can't be
 * installed. onCreateView finds the views and onViewCreated builds the adapter, so list updates
 * are only valid after both have run.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.CameraInstallationsAnalyticsLogger;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.adapter.SelectCameraRecyclerAdapter;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.CameraModel;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.CameraOfSelectedModel;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.InstallationModeEnum;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.SharedInstallingCamera;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.client.SearchUninstalledDevicesClient;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.presenter.SearchUninstalledDevicesPresenter;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.webservice.response.GetCameraInstallationProgressResponse;
import com.lorvirio.alarmmobile.android.util.ImageLoader;
import com.lorvirio.alarmmobile.android.util.ImageUrl;
import com.lorvirio.alarmmobile.android.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * C is the client, V the view and P a presenter typed on both, so subclasses get a presenter and
 * client of their own kind.
 */
public abstract class BaseSearchUninstalledDevicesFragment<C extends SearchUninstalledDevicesClient,
        V extends SearchUninstalledDevicesView<P>, P extends SearchUninstalledDevicesPresenter<V, C>>
        extends BaseCameraInstallationFragmentMVP<C, V, P> implements SearchUninstalledDevicesView<P>,
        SelectCameraRecyclerAdapter.SelectCameraRecyclerAdapterListener {
    protected SelectCameraRecyclerAdapter mAdapter;
    protected RecyclerView mRecyclerView;
    protected TextView mShowAllDevicesText;
    protected TextView mHeaderEndText;
    protected TextView mSelectCameraTitle;
    protected TextView mSelectCameraDescription;
    protected ProgressBar mProgress;
    protected CardView mSearchingCard;
    protected TextView mSearchingText;
    protected ImageView mSearchingDevicesIcon;
    protected EditText mEnterMacAddressText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.select_camera_fragment, container, false);
        mRecyclerView = view.findViewById(R.id.select_camera_recycler_view);
        // Turns off nested scrolling so the list does not send nested scroll events to an
        // enclosing scrolling parent.
        ViewCompat.setNestedScrollingEnabled(mRecyclerView, false);
        mSelectCameraTitle = view.findViewById(R.id.camera_installations_header_title);
        mSelectCameraDescription = view.findViewById(R.id.camera_installations_header_desc);
        mHeaderEndText = view.findViewById(R.id.camera_installations_header_end_text);
        // getHeaderEndText is overridable and is read while the view is being created, so an
        // override must not depend on state that is set later.
        mHeaderEndText.setText(getHeaderEndText());
        mProgress = view.findViewById(R.id.camera_installations_header_loading_spinner);
        mShowAllDevicesText = view.findViewById(R.id.show_all_devices);
        mSearchingCard = view.findViewById(R.id.mac_is_searching);
        mSearchingText = view.findViewById(R.id.searching_text);
        mSearchingDevicesIcon = view.findViewById(R.id.camera_image);
        mEnterMacAddressText = view.findViewById(R.id.enter_mac_address_text);
        // The MAC entry field starts hidden in this layout.
        mEnterMacAddressText.setVisibility(View.GONE);
        mHeaderEndText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getPresenter().onHeaderEndTextClicked();
            }
        });
        mShowAllDevicesText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getPresenter().onShowAllDevicesClicked();
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // mAdapter stays null until initRecyclerView runs here, so updateCamerasList must not be
        // reached before onViewCreated.
        initRecyclerView();
    }

    private void initRecyclerView() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter starts with an empty list and fills in later through updateCamerasList. It
        // gets the cached installation-progress response and this fragment as its click listener.
        mAdapter = new SelectCameraRecyclerAdapter(new ArrayList<CameraOfSelectedModel>(),
                                    getCachedResponse(GetCameraInstallationProgressResponse.class), this);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void onClick(CameraOfSelectedModel selectedModel) {
        CameraModel cameraOfSelectedModel = selectedModel.getCameraModel();
        // When the model cannot be installed, nothing shared is changed and only a short toast
        // shows the model's reason.
        if (cameraOfSelectedModel.canInstall()) {
            // Records that the installation was started from a camera found on the network.
            CameraInstallationsAnalyticsLogger.trackInstallationApproach("Camera on network");

            // The helper's current camera is changed in place, not replaced, so other holders of
            // the helper see the MAC address, model and mode set below.
            SharedInstallingCamera currentInstallingCamera = getSharedCameraHelper().getCurrentInstallingCamera();

            currentInstallingCamera.setIdentifier(selectedModel.getMacAddress());
            currentInstallingCamera.setCameraModel(cameraOfSelectedModel);
            // Every camera picked from this list is installed in VPN mode.
            currentInstallingCamera.setInstallationModeEnum(InstallationModeEnum.VPN_MODE);

            startNewFragment(NameCameraFragment.newInstance(cameraOfSelectedModel), true);
        } else {
            Toast.makeText(getContext(), cameraOfSelectedModel.getCantInstallReason(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void loadImage(ImageView imageView, String url) {
        // Clears any earlier load on this view before starting the new download, so an older image
        // cannot end up in a view that is now showing a different model.
        ImageLoader.clear(this, imageView);

        ImageLoader.DrawableImageLoader downloader = ImageUrl.getCameraModelImage(url).downloadDrawableWith(this);
        downloader.crossFade();
        downloader.into(imageView);
    }

    @Override
    public void updateCamerasList(List<CameraOfSelectedModel> camerasList) {
        // notifyDataSetChanged rebinds every row. No diff is computed, so each update redraws the
        // whole list.
        mAdapter.setCameraList(camerasList);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void showProgress(boolean enable) {
        mProgress.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setTitleSearchingForDevices() {
        mSelectCameraTitle.setText(R.string.camera_installations_searching_devices);
    }

    @Override
    public void setTitleNoDeviceFound() {
        mSelectCameraTitle.setText(getString(R.string.camera_installations_no_device_found));
    }

    @Override
    public void setTitleFoundDevices(int cameraListSize) {
        // The count both picks the plural form and fills the format argument. For example, 3 picks
        // the "other" form, with 3 written into the text.
        mSelectCameraTitle.setText(getResources().getQuantityString(R.plurals.camera_installations_devices_found,
                                        cameraListSize, cameraListSize));
    }

    @Override
    public void setTitleFoundDevice() {
        mSelectCameraTitle.setText(getString(R.string.camera_installations_device_found));
    }

    @Override
    public void setDescriptionSearchingForDevices() {
        mSelectCameraDescription.setText(R.string.camera_installations_verify_camera_turned_on);
    }

    @Override
    public void setDescriptionNoDeviceFound() {
        mSelectCameraDescription.setText(getString(R.string.camera_installations_find_no_devices_message));
    }

    @Override
    public void setDescriptionFoundDevices() {
        mSelectCameraDescription.setText(getString(R.string.camera_installations_verify_mac_address));
    }

    @Override
    public void showFooterButton(boolean show) {
        mShowAllDevicesText.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showRecyclerView(boolean show) {
        if (show) {
            ViewUtils.showViewWithAnimation(mRecyclerView, 200, R.anim.fade_in);
        } else {
            // Stops a fade-in that may still be running before the list is hidden. INVISIBLE keeps
            // the list's space in the layout, unlike GONE.
            mRecyclerView.clearAnimation();
            mRecyclerView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void showSearchingCard(boolean show) {
        mSearchingCard.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setSearchingCardLabel(String text) {
        mSearchingText.setText(text);
    }

    @Override
    public void setSearchingCardIconVideoFeature() {
        mSearchingDevicesIcon.setVisibility(View.VISIBLE);
    }

    @Override
    public void showHeaderEndText(boolean show) {
        mHeaderEndText.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void hideSoftKeyboard() {
        hideKeyboard();
    }

    @Override
    public String getPresenterKey() {
        // The MODEL_NAME argument is added to the base key, so each model gets its own presenter.
        // If the argument is missing, getString returns null and "null" is added to the key. If
        // there are no arguments at all, getArguments is null and this call throws.
        return super.getPresenterKey() + getArguments().getString("MODEL_NAME");
    }

    /**
     * Default label for the header end text. Subclasses may override it.
     */
    protected String getHeaderEndText() {
        return getString(R.string.camera_installations_need_help);
    }

    @Override
    public boolean handleBackArrow() {
        // The presenter is told about the back press before the base class handles navigation, and
        // the base class result is returned as is.
        getPresenter().onBackPressed();
        return super.handleBackArrow();
    }

    @Override
    public boolean handleBackButton() {
        // Same order as the back arrow: notify the presenter first, then let the base class
        // decide.
        getPresenter().onBackPressed();
        return super.handleBackButton();
    }
}
