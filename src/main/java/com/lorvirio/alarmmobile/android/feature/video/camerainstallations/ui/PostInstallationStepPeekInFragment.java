/*
 * Shows the step where a newly installed camera is placed and aimed: header text, the camera's
 * name and model image, and an embedded live video card for that camera. The shared layout also
 * carries installation progress widgets, which onViewCreated hides. The presenter drives the
 * screen through the view methods, and createLiveVideoCard builds or reuses one live fragment in
 * the child fragment manager under a fixed tag. Permission results reaching this fragment are
 * passed on to that live fragment.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.MultiSystemAccessManager;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.SharedInstallingCamera;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.client.PostInstallationStepPeekInClient;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.presenter.PostInstallationStepPeekInPresenter;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.presenter.PostInstallationStepPeekInPresenterImpl;
import com.lorvirio.alarmmobile.android.feature.video.live.fragment.FullscreenLiveCameraFragment;
import com.lorvirio.alarmmobile.android.fragment.LiveCameraFragment;
import com.lorvirio.alarmmobile.android.util.BundleUtils;
import com.lorvirio.alarmmobile.android.util.ImageLoader;
import com.lorvirio.alarmmobile.android.util.ImageUrl;

public class PostInstallationStepPeekInFragment extends BasePostInstallationStepFragment<PostInstallationStepPeekInClient, PostInstallationStepPeekInView, PostInstallationStepPeekInPresenter> implements PostInstallationStepPeekInView {
    private TextView mTitle;
    private TextView mDescription;
    private TextView mCameraName;
    private TextView mCameraNamePlaceholder;
    private ImageView mCameraImage;
    /**
     * Null until createLiveVideoCard runs, and set back to null by onDestroyView.
     */
    private LiveCameraFragment mLiveCameraFragment;

    /**
     * createPresenter and getPresenterKey read these two arguments back under the same keys.
     */
    public static PostInstallationStepPeekInFragment newInstance(SharedInstallingCamera camera, int position) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("EXTRA_CAMERA", camera);
        bundle.putInt("EXTRA_POSITION", position);

        PostInstallationStepPeekInFragment frag = new PostInstallationStepPeekInFragment();
        frag.setArguments(bundle);
        return frag;
    }

    @Override
    public PostInstallationStepPeekInPresenter createPresenter() {
        return new PostInstallationStepPeekInPresenterImpl(getAlarmApplication(), new MultiSystemAccessManager(), (SharedInstallingCamera) getArguments().getParcelable("EXTRA_CAMERA"), getArguments().getInt("EXTRA_POSITION"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.peekin_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // The view fields are looked up before super.onViewCreated, so they are already set by the
        // time the base class handles the view.
        mTitle = view.findViewById(R.id.camera_installations_header_title);
        mDescription = view.findViewById(R.id.camera_installations_header_desc);
        mCameraName = view.findViewById(R.id.name_label);
        mCameraNamePlaceholder = view.findViewById(R.id.name_label_placeholder);
        mCameraImage = view.findViewById(R.id.camera_model_image);

        // None of the six installation status widgets apply at this step, so all are hidden.
        view.findViewById(R.id.install_error_icon).setVisibility(View.GONE);
        view.findViewById(R.id.install_status_icon).setVisibility(View.GONE);
        view.findViewById(R.id.install_spinner).setVisibility(View.GONE);
        view.findViewById(R.id.install_progress_bar).setVisibility(View.GONE);
        view.findViewById(R.id.install_message_label).setVisibility(View.GONE);
        view.findViewById(R.id.install_message_label_placeholder).setVisibility(View.GONE);

        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void createLiveVideoCard(String mac) {
        FragmentManager childFragmentManager = getChildFragmentManager();

        // The live fragment is built once and reused on later calls, either from this reference or
        // from the one kept in the child manager.
        if (mLiveCameraFragment == null) {
            mLiveCameraFragment = (LiveCameraFragment) childFragmentManager.findFragmentByTag("peek_in_fragment");
        }
        if (mLiveCameraFragment == null) {
            // The MAC goes into a new bundle and three true flags are added before the live
            // fragment is built from it.
            Bundle bundle = BundleUtils.newBundle("MAC_ADDRESS", mac);
            bundle.putBoolean("HIDE_CLOSE_BUTTON", true);
            bundle.putBoolean("LIMIT_TO_ONE_CAMERA", true);
            bundle.putBoolean("EXTRA_INCLUDE_DOORBELL_CAMS", true);
            mLiveCameraFragment = FullscreenLiveCameraFragment.newInstance(bundle);
        }

        // commitNow adds the fragment synchronously, so isAdded is already true on the next call
        // and the same fragment is not added a second time.
        if (!mLiveCameraFragment.isAdded()) {
            FragmentTransaction transaction = childFragmentManager.beginTransaction();
            transaction.add(R.id.peek_in_camera_view, mLiveCameraFragment, "peek_in_fragment");
            transaction.commitNow();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so the next view takes the live fragment from the child manager, or creates one.
        mLiveCameraFragment = null;
    }

    @Override
    public void setTitle() {
        mTitle.setText(R.string.camera_installations_place_camera);
    }

    @Override
    public void setDescription() {
        mDescription.setText(R.string.camera_installations_adjust_camera_description);
    }

    @Override
    public void setCameraName(String deviceName) {
        // Both the label and its placeholder get the same name.
        mCameraName.setText(deviceName);
        mCameraNamePlaceholder.setText(deviceName);
    }

    @Override
    public void showCameraImage(String stockPhotoUrl) {
        // The URL is turned into a camera model image, downloaded with this fragment as the
        // loader's owner, and cross-faded into the image view.
        final ImageLoader.DrawableImageLoader cameraModelImageLoader = ImageUrl.getCameraModelImage(stockPhotoUrl).downloadDrawableWith(this);
        cameraModelImageLoader.crossFade();
        cameraModelImageLoader.into(mCameraImage);
    }

    @Override
    public void fixElevation() {
        // Remove the elevation of the embedded live video card.
        getView().findViewById(R.id.peek_in_camera_item).setElevation(0.0F);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // A result may arrive before any live card exists, so forwarding waits on the null check.
        if (mLiveCameraFragment != null) {
            mLiveCameraFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public String getPresenterKey() {
        SharedInstallingCamera camera = getArguments().getParcelable("EXTRA_CAMERA");
        // Adding the camera identifier gives each camera's peek-in step its own presenter key.
        return super.getPresenterKey() + camera.getIdentifier();
    }
}
