/*
 * Screen that lists camera models in a two-column grid above a MAC text field, which can be filled
 * by typing or by barcode scan. onStart either queues a GetAuthorizedCameraModelsRequest or, when
 * built with an error message, shows that message and renders the cached response. Both paths end
 * in doHandleGetAuthorizedCameraModelsResponse. Tapping a model that can be installed opens the
 * fragment chosen by CameraInstallationFlowManager, and Done in the field opens the device search
 * with a MAC_ADDRESS filter. The fromBarcodeScanner flag is set by a scan and cleared by edits,
 * and only changes the analytics label.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.CameraInstallationsAnalyticsLogger;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.adapter.CameraModelRecyclerAdapter;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.CameraModel;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.util.CameraInstallationFlowManager;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.webservice.request.GetAuthorizedCameraModelsRequest;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.webservice.response.GetAuthorizedCameraModelsResponse;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.webservice.response.GetCameraInstallationProgressResponse;
import com.lorvirio.alarmmobile.android.fragment.AlarmFragment;
import com.lorvirio.alarmmobile.android.util.BarcodeScanningHelper;
import com.lorvirio.alarmmobile.android.util.RTLUtil;
import com.lorvirio.alarmmobile.android.view.BrandedProgressBar;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.barcode.BarcodeScanActivity;
import com.lorvirio.alarmmobile.barcode.businessobjects.ParseBarcodeScanType;

import java.util.ArrayList;

public class SelectCameraModelFragment extends AlarmFragment {

    private RecyclerView mRecyclerView;
    private EditText mEnterMacAddressText;
    private TextView mNoTutorialsText;
    private CameraModelRecyclerAdapter mAdapter;
    private BrandedProgressBar mContentLoadingSpinner;
    /**
     * This same list object is passed to the adapter constructor and indexed by the click handler,
     * so it is refilled in place rather than reassigned.
     */
    private ArrayList<CameraModel> mCameraModels = new ArrayList<>();
    private ArrayList<Integer> mVideoDeviceTypes;
    /**
     * Empty unless the errorMessage factory was used. onStart uses it to choose between the cached
     * path and a new request.
     */
    private String mErrorMessage;
    /**
     * True only between a scan result and the next edit. It picks the analytics label sent on
     * Done.
     */
    private boolean fromBarcodeScanner;

    public static SelectCameraModelFragment newInstance(ArrayList<Integer> videoDeviceTypes) {
        // An empty error string makes onStart take the network request path.
        return newInstance(videoDeviceTypes, "");
    }

    public static SelectCameraModelFragment newInstance(String errorMessage) {
        // Passes an empty device type list, so requests and searches started from this instance
        // carry no types.
        return newInstance(new ArrayList<>(),errorMessage);
    }

    private static SelectCameraModelFragment newInstance(ArrayList<Integer> videoDeviceTypes, String errorMessage) {
        SelectCameraModelFragment fragment = new SelectCameraModelFragment();
        Bundle args = new Bundle();
        args.putIntegerArrayList("EXTRA_VIDEO_DEVICE_TYPES", videoDeviceTypes);
        args.putString("EXTRA_VIDEO_ERROR", errorMessage);
        fragment.setArguments(args);
        return fragment;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        final View rootView = inflater.inflate(R.layout.select_camera_model_fragment, container, false);

        Bundle args = getArguments();
        if(args != null) {
            mVideoDeviceTypes = args.getIntegerArrayList("EXTRA_VIDEO_DEVICE_TYPES");
            mErrorMessage = args.getString("EXTRA_VIDEO_ERROR");
        }

        mContentLoadingSpinner = (BrandedProgressBar)rootView.findViewById(R.id.content_loading_spinner);
        mRecyclerView = (RecyclerView)rootView.findViewById(R.id.camera_models_recycler_view);
        mEnterMacAddressText = (EditText)rootView.findViewById(R.id.enter_mac_address_text);
        mNoTutorialsText = (TextView)rootView.findViewById(R.id.no_installation_tutorials);

        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        mAdapter = new CameraModelRecyclerAdapter(getContext(), mCameraModels, getCachedResponse(GetCameraInstallationProgressResponse.class), (view, position) -> {
            // Logged before the canInstall check, so a tap on a model that cannot be installed is
            // counted too.
            CameraInstallationsAnalyticsLogger.trackInstallationApproach("Tutorials");
            CameraModel cameraModel = mCameraModels.get(position);
            if(cameraModel.canInstall()){
                AlarmFragment fragment = CameraInstallationFlowManager.Companion.getCameraInstallationFragmentWithOrWithoutPreInstallation(getSelectedCustomerId(), cameraModel, mVideoDeviceTypes);
                // If the flow manager returns null, the user stays on this screen with no message.
                if(fragment != null){
                    startNewFragment(fragment, true);
                }
            } else {
                Toast.makeText(getContext(), cameraModel.getCantInstallReason(), Toast.LENGTH_SHORT).show();
            }
        });
        mRecyclerView.setAdapter(mAdapter);

        mEnterMacAddressText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // The label is "BarcodeScanComplete" only when the text is exactly what the
                    // last scan put there.
                    CameraInstallationsAnalyticsLogger.trackInstallationApproach(fromBarcodeScanner ? "BarcodeScanComplete" : "MAC Search");

                    // The trimmed text becomes the MAC_ADDRESS filter. The new fragment puts it in
                    // its own field and passes it to its presenter.
                    startNewFragment(SearchUninstalledEthernetDevicesFragment.newInstance(SearchUninstalledEthernetDevicesFragment.EthernetFilterEnum.MAC_ADDRESS, view.getText().toString().trim(), mVideoDeviceTypes), true);

                    return true;
                }
                return false;
            }
        });

        mEnterMacAddressText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any change clears the flag, including the setText done for a scan result; see
                // onActivityResult for how that case is ordered.
                fromBarcodeScanner = false;
            }
        });

        mEnterMacAddressText.setOnTouchListener(new View.OnTouchListener(){
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Finger-up only. Raw screen x is compared with the field's right edge in its
                // parent, minus the icon width and twice the end padding. Example: icon 48,
                // padding 12, right 1000 gives raw x of 928 or more.
                if (event.getAction() == android.view.MotionEvent.ACTION_UP) {
                    // A tap on the barcode drawable at the end of the field opens the scanner
                    int drawableIndex = RTLUtil.isRTL() ? 0 : 2;

                    int drawableWidth = mEnterMacAddressText.getCompoundDrawables()[drawableIndex].getBounds().width();
                    int endPadding = mEnterMacAddressText.getPaddingEnd() * 2;

                    if(RTLUtil.isRTL()){
                        // In RTL, raw x within the icon width plus twice the end padding counts as
                        // a tap on the icon.
                        if (event.getRawX() <= (drawableWidth + endPadding)) {
                            launchBarCodeScanner();
                            return true;
                        }
                    } else {
                        int originalRight = mEnterMacAddressText.getRight();
                        if (event.getRawX() >= (originalRight - drawableWidth - endPadding)) {
                            launchBarCodeScanner();
                            return true;
                        }
                    }
                }
                return false;
            }
        });

        return rootView;
    }

    private void launchBarCodeScanner() {
        // onActivityResult does not check request code 100 itself; it passes the code to
        // BarcodeScanningHelper.
        startActivityForResult(BarcodeScanActivity.Companion.newInstanceIntent(getContext(), ParseBarcodeScanType.Camera), 100);
    }

    @Override
    public void onStart() {
        super.onStart();

        // With an error message, the list is not requested again. The message is shown and the
        // cached models response is rendered in its place.
        if(!mErrorMessage.isEmpty()) {
            showToastFromBackground(mErrorMessage);
            doHandleGetAuthorizedCameraModelsResponse(getCachedResponse(GetAuthorizedCameraModelsResponse.class));
        } else {
            // The response arrives through doHandleUpdate, which receives only updates that pass
            // isUpdateRelevant.
            queueBaseModelRequest(new GetAuthorizedCameraModelsRequest(getSelectedCustomerId(), mVideoDeviceTypes, ""));
        }
    }

    @Override
    public boolean isUpdateRelevant(String requestClassName) {
        // Matches by canonical class name, so only GetAuthorizedCameraModelsRequest updates are
        // accepted.
        return GetAuthorizedCameraModelsRequest.class.getCanonicalName().equals(requestClassName);
    }

    @Override
    public <T extends BaseResponse> void doHandleUpdate(T response, Bundle data) {
        if(response instanceof GetAuthorizedCameraModelsResponse){
            doHandleGetAuthorizedCameraModelsResponse((GetAuthorizedCameraModelsResponse)response);
        }
    }

    private void doHandleGetAuthorizedCameraModelsResponse(GetAuthorizedCameraModelsResponse response){
        // The spinner is hidden on both the empty and the non-empty outcome.
        mContentLoadingSpinner.setVisibility(View.GONE);
        ArrayList<CameraModel> models = response.getCameraModelList();
        // On an empty list the previous models stay in mCameraModels and the adapter; the grid is
        // only hidden behind the empty-state text.
        if(models.isEmpty()) {
            mRecyclerView.setVisibility(View.GONE);
            mNoTutorialsText.setVisibility(View.VISIBLE);
        } else {
            // Cleared and refilled rather than replaced, because the adapter was given this list
            // object. notifyDataSetChanged then redraws the grid.
            mCameraModels.clear();
            mCameraModels.addAll(models);
            mAdapter.notifyDataSetChanged();

            mNoTutorialsText.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancellations are logged for any request code, matching the search fragment.
        if (resultCode == Activity.RESULT_CANCELED) {
            CameraInstallationsAnalyticsLogger.trackInstallationApproach("BarcodeScanCancel");
        }

        if (BarcodeScanningHelper.isValidBarcodeScanResult(requestCode,resultCode, data)) {
            String scanValue = data.getStringExtra("BARCODE_SCAN_RESULT");
            mEnterMacAddressText.setText(scanValue);
            // Must follow setText: setText fires the watcher, which clears the flag. In the
            // reverse order, a scan would be logged as "MAC Search" on Done.
            fromBarcodeScanner = true;
        }
    }

    /**
     * These overrides set up the screen: a title taken from getTitleResource, portrait only, a
     * back arrow, and no history.
     */
    @Override
    public boolean hasTitle() {
        return true;
    }

    @Override
    public int getTitleResource() {
        return R.string.camera_installations_add_devices_title;
    }

    @Override
    public boolean locksToPortrait() {
        return true;
    }

    @Override
    public boolean showBackArrow() {
        return true;
    }

    @Override
    public boolean showHistory() {
        return false;
    }

}
