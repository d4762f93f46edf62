/*
 * Shows one entry of a camera's post-installation step list in a web view. The position indexes
 * mCamera.getPostInstallationSteps(). Both the camera and the position come from the arguments and
 * are read in inflateWebView. Because initOptionsMenu, getWebViewItemEnum and finish all
 * dereference mCamera, they depend on that read having happened. On the last step the menu offers
 * Done, which marks the camera's post-installation complete and pops back to
 * ConfigureCameraFragment. On any other step it offers Next, which opens the fragment the next
 * step supplies. A page finish follows the same branch, but logs as not skipped.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.lorvirio.alarmmobile.android.businessobject.WebViewAppCodeEnum;
import com.lorvirio.alarmmobile.android.businessobject.WebViewItemEnum;
import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.CameraInstallationsAnalyticsLogger;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.SharedInstallingCamera;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.postinstallationsteps.PostInstallationStep;

import java.util.List;

public class WebViewPostInstallationStepFragment extends BaseWebViewInstallationFragment {

    /**
     * Parcelled camera taken from the arguments; it stays null until inflateWebView runs with
     * arguments present.
     */
    private SharedInstallingCamera mCamera;
    /**
     * Zero-based index into the camera's post-installation steps.
     */
    private int mPosition;

    public WebViewPostInstallationStepFragment() {
        // Required empty public constructor
    }

    public static WebViewPostInstallationStepFragment newInstance(SharedInstallingCamera camera, int position) {
        Bundle args = new Bundle();
        args.putParcelable("EXTRA_CAMERA", camera);
        args.putInt("EXTRA_POSITION", position);
        WebViewPostInstallationStepFragment fragment = new WebViewPostInstallationStepFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View inflateWebView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.inflateWebView(inflater, container, savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            mCamera = args.getParcelable("EXTRA_CAMERA");
            mPosition = args.getInt("EXTRA_POSITION");
            // The specific id comes from the camera's identifier, because newInstance stores no
            // separate id argument.
            mSpecificId = mCamera.getIdentifier();
        }
        return view;
    }

    @Override
    protected void initOptionsMenu(Menu menu, MenuInflater inflater) {
        // Check if it's the last post installation step
        boolean isLastStep = mPosition >= mCamera.getPostInstallationSteps().size() - 1;

        if (isLastStep) {
            addDoneMenuItem(menu);
        } else {
            addNextMenuItem(menu);
        }
    }

    @Override
    protected WebViewItemEnum getWebViewItemEnum() {

        List<PostInstallationStep> steps = mCamera.getPostInstallationSteps();
        // For example, 2 steps with position 2 gives 2 <= 2, so this throws instead of indexing
        // out of range.
        if (steps.size() <= mPosition){
            throw new IllegalArgumentException("Post installation steps should be larger than the passed in position.");
        }

        int webViewValue = steps.get(mPosition).getWebViewItem().getValue();
        // A step whose web-view item is NOT_SET has no page to load, so it is rejected here.
        if(webViewValue == WebViewItemEnum.NOT_SET.getValue()){
            throw new IllegalArgumentException("The passed in post installation step does not have a WebViewItemEnum." );
        }

        return mCamera.getPostInstallationSteps().get(mPosition).getWebViewItem();
    }

    public void addNextMenuItem(Menu menu) {
        // Next and Done share the skip label; only the action type and the handler differ.
        addStringMenuItem(menu, 3, R.string.camera_installations_skip, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logEvent(true);
                onPostInstallationStepNextClicked();
            }
        });
    }

    public void addDoneMenuItem(Menu menu) {
        addStringMenuItem(menu, 4, R.string.camera_installations_skip, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logEvent(true);
                onPostInstallationStepDoneClicked();
            }
        });
    }

    /**
     * Wraps the base addStringMenuItem and attaches the listener to the returned item's action
     * view.
     */
    private void addStringMenuItem(Menu menu, int actionType, int resId, View.OnClickListener onClickListener){
        MenuItem actionButton = addStringMenuItem(menu, actionType, resId);
        actionButton.getActionView().setOnClickListener(onClickListener);
    }

    public void onPostInstallationStepNextClicked() {
        // Go to next fragment.
        int nextPosition = mPosition + 1;
        // At the end of the list this returns without navigating, so Next on the last step does
        // nothing.
        if (nextPosition >= mCamera.getPostInstallationSteps().size()) {
            return;
        }

        PostInstallationStep nextStep = mCamera.getPostInstallationSteps().get(nextPosition);
        // Each step builds its own fragment, so the next screen need not be a web view.
        startNewFragment(nextStep.getPostInstallationFragment(mCamera, nextPosition), true);
    }

    public void onPostInstallationStepDoneClicked() {
        // Pop the stack back to the configure camera fragment.
        mCamera.setPostInstallationComplete(true);

        // The complete flag is set even when the pop is skipped. Flags 0 pops down to the
        // ConfigureCameraFragment entry and leaves it on top.
        if(isActiveFragment() && getFragmentManager() != null) {
            getFragmentManager().popBackStack(ConfigureCameraFragment.class.getCanonicalName(), 0);
        }
    }

    @Override
    public void finish(WebViewAppCodeEnum code, String result) {
        // A page finish is logged as not skipped, whereas the menu buttons log skipped.
        logEvent(false);
        boolean lastStep = mPosition >= mCamera.getPostInstallationSteps().size() - 1;

        if (lastStep) {
            onPostInstallationStepDoneClicked();
        } else {
            onPostInstallationStepNextClicked();
        }
    }

    private void logEvent(boolean skipped) {
        //Implement analytics logging for web view events here:
        switch (getWebViewItemEnum()) {
            case SVR_SETUP:
                CameraInstallationsAnalyticsLogger.trackSvrPostInstall(skipped ? "Skip" : "No_Skip");
                break;
        }
    }

}
