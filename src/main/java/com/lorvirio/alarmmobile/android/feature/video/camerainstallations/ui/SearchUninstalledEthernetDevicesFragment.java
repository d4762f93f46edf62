/*
 * Screen that runs a device search through a presenter and carries out the presenter's view
 * callbacks. The newInstance factories write the arguments bundle. createPresenter reads the model
 * name, skipped-tutorial flag and device type list from it, and onViewCreated reads the filter
 * type to choose the first presenter call. Typing, the keyboard Done action and taps on the
 * field's end icon are passed to the presenter, which calls back into the setters here to change
 * title, description, footer and field. Barcode scans started here return through onActivityResult
 * and go to the presenter as text.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.MultiSystemAccessManager;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.CameraInstallationsAnalyticsLogger;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.client.SearchUninstalledDevicesClient;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.presenter.SearchUninstalledEthernetDevicesPresenter;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.presenter.SearchUninstalledEthernetDevicesPresenterImpl;
import com.lorvirio.alarmmobile.android.util.BarcodeScanningHelper;
import com.lorvirio.alarmmobile.android.util.RTLUtil;
import com.lorvirio.alarmmobile.barcode.BarcodeScanActivity;
import com.lorvirio.alarmmobile.barcode.businessobjects.ParseBarcodeScanType;

import java.util.ArrayList;

public class SearchUninstalledEthernetDevicesFragment extends BaseSearchUninstalledDevicesFragment<SearchUninstalledDevicesClient, SearchUninstalledEthernetDevicesView, SearchUninstalledEthernetDevicesPresenter> implements SearchUninstalledEthernetDevicesView {

    /**
     * Argument key for the filter type. onViewCreated falls back to MODEL_NAME when this key is
     * missing, which is always the case for the second factory.
     */
    private static final String EXTRA_ETHERNET_FILTER_TYPE = "EXTRA_ETHERNET_FILTER_TYPE";
    /**
     * Argument key for the filter text. Both factories write it, but only the MAC_ADDRESS branch
     * of onViewCreated reads it back.
     */
    private static final String EXTRA_ETHERNET_FILTER = "EXTRA_ETHERNET_FILTER";
    /**
     * Chooses which presenter call onViewCreated makes first.
     */
    public enum EthernetFilterEnum {
        NO_FILTER,
        MODEL_NAME,
        MAC_ADDRESS
    }

    /**
     * Used for a filter chosen up front; MODEL_NAME is stored here under EXTRA_ETHERNET_FILTER and
     * also under "MODEL_NAME", which is the key createPresenter reads.
     */
    public static SearchUninstalledEthernetDevicesFragment newInstance(EthernetFilterEnum ethernetFilterEnum, String filterValue, ArrayList<Integer> videoDeviceTypes) {
        Bundle args = new Bundle();
        args.putSerializable(EXTRA_ETHERNET_FILTER_TYPE, ethernetFilterEnum);
        args.putString(EXTRA_ETHERNET_FILTER, filterValue);
        if (ethernetFilterEnum == EthernetFilterEnum.MODEL_NAME) {
            args.putString("MODEL_NAME", filterValue);
        }
        // createPresenter hands this list to the presenter unchanged, so a null list arrives there
        // as null.
        args.putIntegerArrayList("EXTRA_VIDEO_DEVICE_TYPES", videoDeviceTypes);

        SearchUninstalledEthernetDevicesFragment fragment = new SearchUninstalledEthernetDevicesFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Writes no filter type, so onViewCreated treats these arguments as MODEL_NAME and asks the
     * presenter for all devices. It is the only factory that sets the skipped-tutorial flag; the
     * other leaves it false.
     */
    public static SearchUninstalledEthernetDevicesFragment newInstance(String modelName, boolean skippedTutorial, ArrayList<Integer> videoDeviceTypes) {
        Bundle args = new Bundle();
        args.putString("MODEL_NAME", modelName);
        args.putString(EXTRA_ETHERNET_FILTER, modelName);
        args.putBoolean("EXTRA_SKIPPED_TUTORIAL", skippedTutorial);
        args.putIntegerArrayList("EXTRA_VIDEO_DEVICE_TYPES", videoDeviceTypes);

        SearchUninstalledEthernetDevicesFragment fragment = new SearchUninstalledEthernetDevicesFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public SearchUninstalledEthernetDevicesPresenter createPresenter() {
        // These defaults hold only when there are no arguments at all. With arguments, a missing
        // key gives null for the model name and list, and false for the flag.
        String modelName = null;
        boolean skippedTutorial = false;
        ArrayList<Integer> videoDeviceTypes = new ArrayList<>();

        if (getArguments() != null) {
            modelName = getArguments().getString("MODEL_NAME");
            skippedTutorial = getArguments().getBoolean("EXTRA_SKIPPED_TUTORIAL");
            videoDeviceTypes = getArguments().getIntegerArrayList("EXTRA_VIDEO_DEVICE_TYPES");
        }
        // Each call builds its own MultiSystemAccessManager for the presenter it returns.
        return new SearchUninstalledEthernetDevicesPresenterImpl(getAlarmApplication(), new MultiSystemAccessManager(), modelName, skippedTutorial, videoDeviceTypes);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();

        if(args != null) {
            EthernetFilterEnum filterEnum = (EthernetFilterEnum)args.getSerializable(EXTRA_ETHERNET_FILTER_TYPE);
            // A missing filter type, as written by the model-name-only factory, is handled as
            // MODEL_NAME.
            if(filterEnum == null)  {
                filterEnum = EthernetFilterEnum.MODEL_NAME;
            }

            // NO_FILTER reuses the presenter's most recent request, MODEL_NAME asks for all
            // devices, and MAC_ADDRESS fills the field and passes the same text to the presenter.
            switch(filterEnum) {
                case NO_FILTER:
                    getPresenter().showUninstalledDevicesFromMostRecentRequest();
                    break;
                case MODEL_NAME:
                    getPresenter().onShowAllDevicesClicked();
                    break;
                case MAC_ADDRESS:
                    // Set the filter text here
                    String filterValue = args.getString(EXTRA_ETHERNET_FILTER);

                    // The text watcher is only added further down, so this setText does not
                    // produce an onTextChanged call to the presenter.
                    mEnterMacAddressText.setText(filterValue);
                    getPresenter().onMacAddressEntered(filterValue);
                    break;
            }
        }

        // A Done action sends the trimmed text, and returning true consumes it. Every other action
        // returns false and keeps the default handling.
        mEnterMacAddressText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    getPresenter().enterPressed(view.getText().toString().trim());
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
                // Every later edit notifies the presenter, whether typed, set by setMacAddressText
                // or entered by the user after a scan. The text itself is not passed.
                getPresenter().onTextChanged();
            }

        });

        mEnterMacAddressText.setOnTouchListener(new View.OnTouchListener(){
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Only the finger-up event is checked. Other events, and taps outside the icon
                // area, return false so the EditText handles them as usual.
                if (event.getAction() == android.view.MotionEvent.ACTION_UP) {
                    // A tap on the barcode drawable at the end of the field opens the scanner
                    int drawableIndex = RTLUtil.isRTL() ? 0 : 2;

                    // Slot 0 is the left compound drawable and slot 2 the right, so the icon side
                    // follows layout direction. The field must have a drawable in that slot for
                    // this lookup to work.
                    int drawableWidth = mEnterMacAddressText.getCompoundDrawables()[drawableIndex].getBounds().width();
                    // Doubling the end padding widens the hit area past the icon. Example: icon 48
                    // px and padding 12 px in LTR with view width 1000 means x of 928 or more
                    // counts as a tap.
                    int endPadding = mEnterMacAddressText.getPaddingEnd() * 2;

                    if(RTLUtil.isRTL()){
                        // x is relative to the view, so this compares against the view's left
                        // edge.
                        if (event.getX() <= (drawableWidth + endPadding)) {
                            getPresenter().onBarCodeScannerClicked();
                            return true;
                        }
                    } else {
                        // The view width is the right edge in the view's own coordinates, as is x.
                        int originalRight = mEnterMacAddressText.getWidth();
                        if (event.getX() >= (originalRight - drawableWidth - endPadding)) {
                            getPresenter().onBarCodeScannerClicked();
                            return true;
                        }
                    }
                }
                return false;
            }
        });
    }

    @Override
    public void launchTroubleshootFragment() {
        // The model name is read back from the presenter, not from the arguments.
        startNewFragment(WebViewVideoTroubleshootingFragment.newInstance(getPresenter().getModelName()), true);
    }

    @Override
    public void setTitleSearchingForMac() {
        mSelectCameraTitle.setText(getString(R.string.camera_installations_searching_for_device));
    }

    @Override
    public void setDescriptionSearchingForMac(String macAddress) {
        // The MAC text fills the placeholder in the string resource.
        mSelectCameraDescription.setText(getString(R.string.camera_installations_looking_for_mac_address, macAddress));
    }

    @Override
    public void setDescriptionFoundMac(String macAddress) {
        mSelectCameraDescription.setText(getString(R.string.camera_installations_found_mac_address_camera, macAddress));
    }

    @Override
    public void setDescriptionFoundNoMac() {
        mSelectCameraDescription.setText(getString(R.string.camera_installations_ensure_mac_address_correct));
    }

    @Override
    public void setDescriptionFoundMacWrongModel() {
        mSelectCameraDescription.setText(R.string.camera_installations_found_different_type_message);
    }

    @Override
    public void setDesciptionFoundDeviceWithError(String errorMessage) {
        // Shows the presenter's message exactly as given, with no resource lookup.
        mSelectCameraDescription.setText(errorMessage);
    }

    @Override
    public void setFooterCantFindDevice() {
        mShowAllDevicesText.setText(R.string.camera_installations_cant_find);
        // Each footer setter replaces the click listener along with the label, so a tap always
        // runs the action that matches the current text.
        mShowAllDevicesText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPresenter().onCantFindMyCameraClicked();
            }
        });
    }

    @Override
    public void setFooterShowAllDevices() {
        mShowAllDevicesText.setText(R.string.camera_installations_show_all_devices);
        mShowAllDevicesText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPresenter().onShowAllDevicesClicked();
            }
        });
    }

    @Override
    public void launchSelectModelPage(ArrayList<Integer> videoDeviceTypes) {
        // In the model screen, a Done in its MAC field opens this fragment again with the
        // MAC_ADDRESS filter and the same device types.
        startNewFragment(SelectCameraModelFragment.newInstance(videoDeviceTypes), true);
    }

    @Override
    public void setSearchingCardLabelMacAddress() {
        mSearchingText.setText(R.string.camera_mac_address_label);
    }

    @Override
    public void setMacAddressText(String macAddress) {
        // This setText fires the watcher, so the presenter also receives onTextChanged. The field
        // is then focused and the keyboard requested so the value can be edited.
        mEnterMacAddressText.setText(macAddress);
        showKeyboard();
    }

    @Override
    public void trackInstallationApproach(String installationApproach) {
        CameraInstallationsAnalyticsLogger.trackInstallationApproach(installationApproach);
    }

    @Override
    public void showMacAddressEntered(boolean showEditText) {
        // GONE removes the field from layout as well as hiding it.
        mEnterMacAddressText.setVisibility(showEditText ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any canceled result is logged, whatever its request code.
        if (resultCode == Activity.RESULT_CANCELED) {
            trackInstallationApproach("BarcodeScanCancel");
        }

        // The extra is read only after the helper accepts this request code, result code and
        // intent.
        if (BarcodeScanningHelper.isValidBarcodeScanResult(requestCode,resultCode, data)) {
            String scanValue = data.getStringExtra("BARCODE_SCAN_RESULT");
            getPresenter().onBarCodeScanCompleted(scanValue);
        }
    }

    private void showKeyboard() {
        mEnterMacAddressText.requestFocus();
        // The keyboard request runs 100 ms after the focus request, on the view's message queue.
        // getAlarmActivity is only called when the runnable executes.
        mEnterMacAddressText.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager)getAlarmActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(mEnterMacAddressText, 0);
            }
        }, 100);
    }

    @Override
    public void launchBarCodeScanner(){
        // Uses the same request code, 100, as the model screen's scanner. The result returns to
        // onActivityResult above.
        startActivityForResult(BarcodeScanActivity.Companion.newInstanceIntent(getContext(), ParseBarcodeScanType.Camera), 100);
    }
}
