/*
 * Builds one Wi-Fi network form page for a camera-setup pager and turns what the user entered into
 * a keyed WifiProvisionItem. The constructor inflates the layout, wires views and listeners,
 * prefills from the network list item and recovery info, and picks the starting encryption,
 * algorithm and SSID visibility. The client decides the mode and which sections show. The
 * spinners, setEncryption and setAlgorithm keep the selected encryption and algorithm fields in
 * step with the spinners. Password edits and encryption changes check the password length against
 * the selected encryption and toggle the nav button. getProvisionItem validates the fields and
 * returns the item, or null when any check fails.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.lorvirio.alarmmobile.android.activity.BaseActivity;
import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.CameraInstallationsAnalyticsLogger;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.adapter.WifiProvisionerPageClient;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.WifiNetworkListItem;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.WirelessEncryptionAlgorithmProperties;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.WirelessEncryptionProperties;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.util.CameraInstallationUtils;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.webservice.response.GetCameraInstallationInfoResponse;
import com.lorvirio.alarmmobile.android.fragment.dialog.AlarmDialogFragmentNew;
import com.lorvirio.alarmmobile.android.util.DialogFactory;
import com.lorvirio.alarmmobile.android.webservice.response.DoorbellRecoveryInfo;
import com.lorvirio.alarmmobile.android.webservice.response.WifiProvisionItem;
import com.lorvirio.alarmmobile.core.dialog.DialogListener;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;
import com.google.android.material.internal.CheckableImageButton;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * Pager page for wifi provisioning.
 */
public class WifiProvisionPagerPage {

    /**
     * Nav button controls.
     */
    public interface NavButtonListener {

        /**
         * Enable the next button.
         */
        void enableNavButton();

        /**
         * Disable the next button.
         */
        void disableNavButton();
    }

    /**
     * Root view inflated in the constructor and handed to the pager through getView; every other
     * view field is looked up inside it.
     */
    private View mLayout;
    private EditText mSsid;
    private EditText mPassword;
    private EditText mIpAddress;
    private EditText mSubnetMask;
    private EditText mDns1;
    private EditText mDns2;
    private EditText mGateway;
    private TextInputLayout mSubnetMaskLayout;
    private TextInputLayout mIpAddressLayout;
    private TextInputLayout mDns1layout;
    private TextInputLayout mDns2layout;
    private TextInputLayout mGatewayLayout;
    private TextInputLayout mPasswordLayout;
    private View mLeaveBlank;

    private Context mContext;
    private TextView mSsidVisibilitySubtitle;
    private Spinner mEncryptionSpinner;
    private Spinner mAlgorithmSpinner;

    private ArrayAdapter<String> mEncryptionAdapter;
    private ArrayAdapter<String> mAlgorithmAdapter;

    private TextView mEncryptionTitle;
    private TextView mAlgorithmTitle;

    private String mTitle;

    /**
     * Parallel to mSsidVisibilitySettingsList: index 0 pairs the hidden label with "true", index 1
     * the visible label with "false", so one index drives both the subtitle and the payload value.
     */
    private int[] mSsidVisibilityList  = {
            R.string.ssid_hidden,
            R.string.ssid_visible
    };

    private String[] mSsidVisibilitySettingsList = {
            "true",
            "false"
    };

    /**
     * Current selections, set by setEncryption, setAlgorithm and the spinner listeners;
     * updateNextButton and getProvisionItem dereference them, so they must be set before either
     * runs, which the constructor does.
     */
    private WirelessEncryptionAlgorithmProperties mSelectedAlgorithm;
    private WirelessEncryptionProperties mSelectedEncryption;
    /**
     * Either "true" (hidden) or "false" (visible), taken from mSsidVisibilitySettingsList by
     * setSSIDVisibility and sent unchanged under key 10.
     */
    private String mSelectedSSIDVisibility;

    /**
     * Receives results from both the invalid-characters dialog and the SSID visibility dialog
     * shown by this page.
     */
    private DialogListener mDialogListener;
    private GetCameraInstallationInfoResponse mResponse;
    private WifiProvisionerPageClient mClient;
    private NavButtonListener mNavButtonListener;

    /**
     * Constructor.
     * @param context Context.
     * @param pager Pager.
     * @param dialogListener Dialog listener.
     * @param imeListener IME listener.
     * @param item Wifi Network List item.
     * @param response Response.
     * @param client client.
     * @param navButtonListener nav button listener.
     * @param recoveryInfo recovery info
     */
    @SuppressLint("RestrictedApi")
    WifiProvisionPagerPage(Context context, ViewPager pager, DialogListener dialogListener,
                           TextView.OnEditorActionListener imeListener, WifiNetworkListItem item,
                           GetCameraInstallationInfoResponse response, WifiProvisionerPageClient client,
                           NavButtonListener navButtonListener, DoorbellRecoveryInfo recoveryInfo) {
        mContext = context;
        mDialogListener = dialogListener;
        mResponse = response;
        mClient = client;
        mNavButtonListener = navButtonListener;

        LayoutInflater inflater = LayoutInflater.from(context);

        // The pager is passed only so the layout gets matching layout params; attachToRoot is
        // false because the pager adds the page view itself.
        mLayout = inflater.inflate(R.layout.camera_installation_setup_network_page, pager, false);

        //Set up the views in this page
        mLeaveBlank = mLayout.findViewById(R.id.camera_installations_leave_blank);

        mPasswordLayout =  mLayout.findViewById(R.id.camera_installation_wifi_password_layout);
        mPassword =  mLayout.findViewById(R.id.camera_installation_wifi_password);
        // Searches the password layout depth first for its first CheckableImageButton and clicks
        // it once if it is unchecked, so the toggle starts in the checked state; when no such
        // button exists nothing happens.
        CheckableImageButton pwdButton = findCheckableImageButton(mPasswordLayout);
        if (pwdButton != null && !pwdButton.isChecked()) {
            pwdButton.callOnClick();
        }

        // Every edit re-checks the length against the selected encryption. The watcher is attached
        // here, but the password text is only set at the end of the constructor, after
        // mSelectedEncryption exists.
        mPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateNextButton(s.length());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        LinearLayout manualSettingsLayout = mLayout.findViewById(R.id.camera_installation_manual_settings);
        mIpAddressLayout =  mLayout.findViewById(R.id.camera_installation_wifi_ip_address_layout);
        mIpAddress =  mLayout.findViewById(R.id.camera_installation_wifi_ip_address);

        mSubnetMaskLayout =  mLayout.findViewById(R.id.camera_installation_wifi_subnet_mask_layout);
        mSubnetMask =  mLayout.findViewById(R.id.camera_installation_wifi_subnet_mask);
        mGateway =  mLayout.findViewById(R.id.camera_installation_wifi_gateway);
        mGatewayLayout = mLayout.findViewById(R.id.camera_installation_wifi_gateway_layout);

        mDns1 =  mLayout.findViewById(R.id.camera_installation_wifi_dns_1);
        mDns1layout =  mLayout.findViewById(R.id.camera_installation_wifi_dns_1_layout);
        mDns2 =  mLayout.findViewById(R.id.camera_installation_wifi_dns_2);
        mDns2layout =  mLayout.findViewById(R.id.camera_installation_wifi_dns_2_layout);

        // Recovery values prefill the manual fields only in manual mode and only when recovery
        // info is present and asks to be shown; the unreachable IP becomes the IP address value.
        if (mClient.isManual() && recoveryInfo != null && recoveryInfo.showRecoveryInfo()) {
            mGateway.setText(recoveryInfo.getGatewayAddress());
            mSubnetMask.setText(recoveryInfo.getSubnetMask());
            mIpAddress.setText(recoveryInfo.getUnreachableIp());
            mDns1.setText(recoveryInfo.getDns1());
            mDns2.setText(recoveryInfo.getDns2());
        }

        TextInputLayout ssidTextInputLayout =  mLayout.findViewById(R.id.camera_installation_wifi_ssid_layout);
        mSsid = mLayout.findViewById(R.id.camera_installation_wifi_ssid);

        LinearLayout ssidVisibility = mLayout.findViewById(R.id.camera_installation_ssid_visibility);
        TextView ssidVisibilityTitle = ssidVisibility.findViewById(R.id.settings_title);
        mSsidVisibilitySubtitle = ssidVisibility.findViewById(R.id.settings_subtitle);

        mEncryptionTitle = mLayout.findViewById(R.id.security_spinner_label);
        mEncryptionSpinner = mLayout.findViewById(R.id.security_spinner);
        mAlgorithmTitle = mLayout.findViewById(R.id.algorithm_spinner_label);
        mAlgorithmSpinner = mLayout.findViewById(R.id.algorithm_spinner);

        // The title text depends only on the manual flag and is fixed once the page is built.
        mTitle = context.getString(R.string.password_auto);
        if (mClient.isManual()) {
            mTitle = context.getString(R.string.password_manual);
            manualSettingsLayout.setVisibility(mClient.isManual() ? View.VISIBLE : View.GONE);

            // In manual mode the password field moves focus on to the IP address, and DNS 2 (the
            // last manual field) gets the editor action listener; otherwise the password is the
            // last field and uses DONE.
            if (imeListener != null) {
                mDns2.setOnEditorActionListener(imeListener);
            }
            mPassword.setImeOptions(EditorInfo.IME_ACTION_NEXT);
            mPassword.setNextFocusDownId(R.id.camera_installation_wifi_ip_address);
            mPassword.setNextFocusForwardId(R.id.camera_installation_wifi_ip_address);
        } else if (imeListener != null) {
            mPassword.setImeOptions(EditorInfo.IME_ACTION_DONE);
            mPassword.setOnEditorActionListener(imeListener);
        }

        // A null item leaves the SSID empty; the other prefills below also fall back when item is
        // null.
        mSsid.setText(item != null ? item.getWifiName() : "");

        // The client decides separately whether the SSID field can be edited and whether it is
        // shown at all.
        ssidTextInputLayout.setEnabled(mClient.enableSsidLayout());
        ssidTextInputLayout.setVisibility(mClient.shouldShowSsidLayout() ? View.VISIBLE : View.GONE);

        ssidVisibilityTitle.setText(R.string.ssid_visibility_setting);
        // Index 0 is hidden, index 1 is visible
        setSSIDVisibility(mClient.isOtherNetwork() ? 0 : 1);
        ssidVisibility.setVisibility(mClient.shouldShowSsidVisibilityLayout() ? View.VISIBLE : View.GONE);
        ssidVisibility.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                displaySSIDVisibilityDialog();
            }
        });

        //Regardless if the user can or cannot change any of these values, there are options set in these
        //lists regardless, and we need to populate them even though they should not be displayed/editable.
        mEncryptionAdapter = new ArrayAdapter<>(mEncryptionSpinner.getContext(),
                android.R.layout.simple_spinner_dropdown_item, mResponse.getEncryptionNamesAsList());
        setEncryptionVisibility(mClient.shouldShowEncryptionPropertiesLayout());
        mEncryptionSpinner.setAdapter(mEncryptionAdapter);
        mEncryptionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                // Maps the chosen display name back to its index in the response's encryption
                // properties list, then setEncryption updates the state. Its position check stops
                // the spinner and setEncryption from re-selecting each other without end.
                String displayName = mEncryptionAdapter.getItem(position);
                int encryptionPosition = mResponse.getPositionOfEncryptionFromDisplayName(displayName, false);
                setEncryption(mResponse.getEncryptionPropertiesList().get(encryptionPosition));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });

        mAlgorithmAdapter = new ArrayAdapter<>(mAlgorithmSpinner.getContext(),
                android.R.layout.simple_spinner_dropdown_item, mResponse.getAlgorithmNamesAsList());
        setAlgorithmVisibility(mClient.shouldShowEncryptionPropertiesLayout());
        mAlgorithmSpinner.setAdapter(mAlgorithmAdapter);
        mAlgorithmSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                // The spinner is already showing this algorithm, so only the field is updated
                // here; setAlgorithm is not needed.
                String displayName = mAlgorithmAdapter.getItem(position);
                int algorithmPosition = mResponse.getPositionOfAlgorithmFromDisplayName(displayName, false);
                mSelectedAlgorithm = mResponse.getEncryptionAlgorithmPropertiesList().get(algorithmPosition);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });

        // The encryption comes from the list item when it carries one, otherwise from the
        // response's default manual encryption type. Calling setEncryption also picks that
        // encryption's default algorithm and sets the password field's visibility.
        setEncryption((item != null && item.getEncryption() != null) ? item.getEncryption()
                : mResponse.getEncryptionFromValue(mResponse.getDefaultManualEncryptionType()));

        //Note: This must occur AFTER setting the encryption, since that sets a default algorithm
        setAlgorithm((item != null && item.getEncryptionAlgorithm() != null) ? item.getEncryptionAlgorithm()
                : mResponse.getAlgorithmFromValue(mSelectedEncryption.getDefaultAlgorithm()));

        if (item != null) {
            // Setting the text fires the watcher, which needs mSelectedEncryption. Doing it last
            // means the nav button reflects the final encryption and the prefilled password.
            mPassword.setText(item.getPassword());
        }
    }

    /**
     * Get the title.
     * @return The string title.
     */
    public String getTitle() {
        // Either the manual or the automatic password title, chosen in the constructor.
        return mTitle;
    }

    /**
     * Get the view.
     * @return The view.
     */
    public View getView() {
        return mLayout;
    }

    /**
     * Pull all the data from the views to build a wifi provision item.
     * @return A wifi provision item.
     */
    public WifiProvisionItem getProvisionItem() {
        // Checks run in order, and the first failure returns null. The SSID is checked before the
        // password, so at most one invalid-characters dialog appears per call.
        WifiProvisionItem item = new WifiProvisionItem();
        String ssid = mSsid.getText().toString();
        String password = mPassword.getText().toString();

        // An empty SSID passes this check; only disallowed characters make it fail.
        if (!isSsidValid(ssid)) {
            return null;
        }

        if (!isPasswordValid(password)) {
            return null;
        }

        // The SSID goes under key 3 and the password under key 2. Both pass through the helper
        // together with the response's double-encoding support flag.
        CameraInstallationUtils.addWifiProvisionItemWithDoubleEncodingIfNecessary(item, 3,
                ssid, mResponse.supportsSpecialCharactersInWiFiWithDoubleEncoding());
        CameraInstallationUtils.addWifiProvisionItemWithDoubleEncodingIfNecessary(item, 2,
                password, mResponse.supportsSpecialCharactersInWiFiWithDoubleEncoding());
        // Keys 11 and 12 carry the payload values of the encryption and algorithm currently
        // selected.
        item.addItem(11, mSelectedEncryption.getPayloadValue());
        item.addItem(12, mSelectedAlgorithm.getPayloadValue());

        // Adds key 10 (SSID visibility) and key 1 (the encryption value, which depends on the
        // mode).
        addPasswordSSIDVisibilityAndWirelessConfigType(item);

        addIpConfigType(item);
        boolean valid;
        // Uses &= rather than && so every address field is validated even after one fails, and
        // each bad field shows its own error. For example, a bad IP and a bad DNS 1 both get
        // marked in one pass.
        valid = validateAndAddNonPasswordFields(item, 8, mIpAddress, mIpAddressLayout);
        valid &= validateAndAddNonPasswordFields(item, 5, mDns1, mDns1layout);
        valid &= validateAndAddNonPasswordFields(item, 6, mDns2, mDns2layout);
        valid &= validateAndAddNonPasswordFields(item, 9, mGateway, mGatewayLayout);
        valid &= validateAndAddNonPasswordFields(item, 7, mSubnetMask, mSubnetMaskLayout);
        // The partly filled item is dropped, and the caller gets null as it does for the character
        // checks.
        if (!valid) {
            return null;
        }

        return item;
    }

    /**
     * Both bounds are inclusive. With a minimum of 5 and a maximum of 10, lengths 4 and 11 disable
     * the button and lengths 5 through 10 enable it.
     */
    private void updateNextButton(int passwordLength) {
        if ((passwordLength < mSelectedEncryption.getMinimumPasswordCharacterCount())
                || (passwordLength > mSelectedEncryption.getMaximumPasswordCharacterCount())) {
            mNavButtonListener.disableNavButton();
        } else {
            mNavButtonListener.enableNavButton();
        }
    }

    /**
     * Shows the error dialog as a side effect and reports whether no disallowed characters were
     * found.
     */
    private boolean isSsidValid(String ssid) {
        String invalidCharacters = getInvalidCharacters(ssid);
        if (!invalidCharacters.isEmpty()) {
            displayInvalidNetworkError(invalidCharacters,
                    mResponse.getDisallowedSsidOrPasswordCharactersString());
        }
        return invalidCharacters.isEmpty();
    }

    private boolean isPasswordValid(String password) {
        String invalidCharacters = getInvalidCharacters(password);
        if (!invalidCharacters.isEmpty()) {
            displayInvalidPasswordError(invalidCharacters,
                    mResponse.getDisallowedSsidOrPasswordCharactersString());
        }
        return invalidCharacters.isEmpty();
    }

    private void displayInvalidNetworkError(String actualInvalidCharacters,
            String allowedCharactersString) {
        displayInvalidNetworkInfoError(R.string.camera_installations_invalid_ssid_characters,
                actualInvalidCharacters, allowedCharactersString);
    }

    private void displayInvalidPasswordError(String actualInvalidCharacters,
            String allowedCharactersString) {
        displayInvalidNetworkInfoError(R.string.camera_installations_invalid_password_characters,
                actualInvalidCharacters, allowedCharactersString);
    }

    /**
     * Both dialog title arguments use the same string; the message is formatted with the
     * characters found and the response's disallowed-characters text. The context must be a
     * BaseActivity, or the cast throws.
     */
    private void displayInvalidNetworkInfoError(int specificMessageStringId,
            String actualInvalidCharacters, String allowedCharactersString) {

        AlarmDialogFragmentNew alarmDialogFragment = DialogFactory.buildInvalidCharactersDialog(
                mDialogListener,
                R.string.camera_installations_invalid_characters_found,
                R.string.camera_installations_invalid_characters_found,
                mContext.getString(specificMessageStringId, actualInvalidCharacters,
                        allowedCharactersString));
        ((BaseActivity) mContext).showFragmentDialog(alarmDialogFragment);
    }

    /**
     * Lists each disallowed character once, in order of first appearance, separated by single
     * spaces. For example, "a#b#c!" with disallowed {#, !} yields "# !". Null or empty input
     * yields "".
     */
    private String getInvalidCharacters(String text) {
        if (BaseStringUtils.isNullOrEmpty(text)) {
            return "";
        }

        StringBuilder invalidCharacterList = new StringBuilder();
        Set<Character> invalidCharacters = new HashSet<>();

        Set<Character> disallowedChars = mResponse.getDisallowedSsidOrPasswordCharacters();
        if (disallowedChars.isEmpty()) {
            //No disallowed characters to compare to -- the string must be valid.
            return "";
        }

        // The HashSet remembers characters already listed, so a repeated character is not appended
        // twice; trim removes the trailing space left by the last append.
        for (Character character : text.toCharArray()) {
            if (disallowedChars.contains(character) && !invalidCharacters.contains(character)) {
                //Each invalid character is listed only once.
                invalidCharacterList.append(character).append(" ");
                invalidCharacters.add(character);
            }
        }
        return invalidCharacterList.toString().trim();
    }

    /**
     * Stores the encryption, moves the spinner only when it is not already at the matching
     * position, resets the algorithm to this encryption's default, and shows or hides the password
     * field as the client decides.
     */
    public void setEncryption(WirelessEncryptionProperties item) {
        mSelectedEncryption = item;
        int encryptionPosition = mResponse.getPositionOfEncryptionFromDisplayName(mSelectedEncryption.getDisplayName(), true);
        if (encryptionPosition != mEncryptionSpinner.getSelectedItemPosition()) {
            mEncryptionSpinner.setSelection(encryptionPosition, true);
        }

        // This overwrites any algorithm chosen earlier, which is why the constructor applies the
        // item's algorithm only after calling setEncryption.
        setAlgorithmFromEncryptionDefault(mSelectedEncryption);
        showPasswordField(mClient.shouldShowPasswordField(mSelectedEncryption));

        //Force a re-evaluation of the next button here.
        updateNextButton(mPassword.getText().length());
    }

    /**
     * Takes the first algorithm whose ID equals the encryption's default. If none matches,
     * mSelectedAlgorithm is left as it was.
     */
    private void setAlgorithmFromEncryptionDefault(WirelessEncryptionProperties encryptionProperties){
        int defaultAlgorithm = encryptionProperties.getDefaultAlgorithm();

        for(WirelessEncryptionAlgorithmProperties algorithmProperties : mResponse.getEncryptionAlgorithmPropertiesList()) {
            //The default for the entry matches the actual algorithm ID number
            if(defaultAlgorithm == algorithmProperties.getAlgorithm()) {
                setAlgorithm(algorithmProperties);
                break;
            }
        }

        // When the encryption section is hidden, the algorithm spinner keeps the visibility set in
        // the constructor; otherwise it shows only for encryptions that require auth.
        if (mClient.shouldShowEncryptionPropertiesLayout()) {
            //Setting the algorithms is only supported in certain cases, show the ones that are supported.
            setAlgorithmVisibility(encryptionProperties.isRequireAuth());
        }
    }

    /**
     * Like setEncryption, it calls setSelection only when the spinner is at a different position,
     * so re-entry through the spinner listener settles after one round.
     */
    public void setAlgorithm(WirelessEncryptionAlgorithmProperties algorithmProperties){
        mSelectedAlgorithm = algorithmProperties;
        int algorithmPosition = mResponse.getPositionOfAlgorithmFromDisplayName(mSelectedAlgorithm.getDisplayName(), true);
        if (algorithmPosition != mAlgorithmSpinner.getSelectedItemPosition()) {
            mAlgorithmSpinner.setSelection(algorithmPosition, true);
        }
    }

    /**
     * Show or hide the password field and the leave-blank text.
     */
    private void showPasswordField(boolean shouldShow) {
        mPasswordLayout.setVisibility(shouldShow ? View.VISIBLE : View.GONE);
        // The leave-blank hint shows only while the password field is visible and the client also
        // asks for it.
        mLeaveBlank.setVisibility(shouldShow && mClient.shouldShowBlankNetworksText() ? View.VISIBLE : View.GONE);
    }

    private void setEncryptionVisibility(boolean shouldShow) {
        mEncryptionTitle.setVisibility(shouldShow ? View.VISIBLE : View.GONE);
        mEncryptionSpinner.setVisibility(shouldShow ? View.VISIBLE : View.GONE);
    }

    private void setAlgorithmVisibility(boolean shouldShow) {
        mAlgorithmTitle.setVisibility(shouldShow ? View.VISIBLE : View.GONE);
        mAlgorithmSpinner.setVisibility(shouldShow ? View.VISIBLE : View.GONE);
    }

    /**
     * Key 1 for an other network: in manual mode it is the encryption display name; otherwise a
     * hidden SSID with an empty password gives "none", a hidden SSID with a password gives "wpa2",
     * and a visible one gives "auto". For a listed network it is the display name in manual mode,
     * else "auto".
     */
    private void addPasswordSSIDVisibilityAndWirelessConfigType(WifiProvisionItem provisionItem) {
        provisionItem.addItem(10, mSelectedSSIDVisibility);

        if (mClient.isOtherNetwork()) {
            // Analytics are recorded only for other networks, and the hidden event only when the
            // visibility row was shown to the user.
            CameraInstallationsAnalyticsLogger.trackProvisioning("Setup Manually");
            boolean isHidden = mSelectedSSIDVisibility.equals("true");
            if (isHidden && mClient.shouldShowSsidVisibilityLayout()) {
                CameraInstallationsAnalyticsLogger.trackProvisioning("Manual_Hidden");
            }

            if (isManual()) {
                provisionItem.addItem(1, mSelectedEncryption.getDisplayName());
            } else if (isHidden) {
                provisionItem.addItem(1,
                        (BaseStringUtils.isNullOrEmpty(mPassword.getText().toString()))
                                ? "none" : "wpa2");
            } else {
                provisionItem.addItem(1, "auto");
            }
        } else {
            provisionItem.addItem(1,
                    isManual() ? mSelectedEncryption.getDisplayName() : "auto");
        }
    }

    /**
     * The options are built in mSsidVisibilityList order, so a chosen dialog index can be passed
     * straight to setSSIDVisibility. Showing the dialog changes nothing until that method is
     * called.
     */
    private void displaySSIDVisibilityDialog() {
        ArrayList<String> options = new ArrayList<>();

        for (int type : mSsidVisibilityList) {
            options.add(mContext.getString(type));
        }

        AlarmDialogFragmentNew dialog = new AlarmDialogFragmentNew.Builder(mDialogListener, 20)
                .basicSingleChoiceItems(options.toArray(new String[0]))
                .title(R.string.ssid_visibility_setting)
                .message(R.string.ssid_visibility_setting_dialog_msg)
                .build();

        ((BaseActivity) mContext).showFragmentDialog(dialog);
    }

    /**
     * selectedIndex must be 0 or 1, the length of both parallel arrays; any other value throws
     * ArrayIndexOutOfBoundsException.
     */
    public void setSSIDVisibility(int selectedIndex) {
        mSelectedSSIDVisibility = mSsidVisibilitySettingsList[selectedIndex];
        mSsidVisibilitySubtitle.setText(mSsidVisibilityList[selectedIndex]);
    }

    /**
     * Key 4 tells whether the addresses below are entered by hand ("manual") or obtained
     * automatically ("dhcp").
     */
    private void addIpConfigType(WifiProvisionItem provisionItem) {
        if (isManual()) {
            provisionItem.addItem(4, "manual");
        } else {
            provisionItem.addItem(4, "dhcp");
        }
    }

    /**
     * In manual mode the whole text must match Patterns.IP_ADDRESS, so an empty field fails, DNS 2
     * included. A match is added under the key and its error cleared; a failure sets the error for
     * that key and adds nothing. Outside manual mode the raw text, even empty, is added with no
     * check.
     */
    private boolean validateAndAddNonPasswordFields(WifiProvisionItem provisionItem, int key,
            EditText editText, TextInputLayout layout) {
        boolean fieldIsValid = true;
        if (isManual()) {
            Pattern pattern = Patterns.IP_ADDRESS;
            boolean isValid = pattern.matcher(editText.getText().toString()).matches();
            if (isValid) {
                provisionItem.addItem(key, editText.getText().toString());
                layout.setError(null);
            } else {
                setCorrectErrorMessage(key, layout);
                fieldIsValid = false;
            }
        } else {
            provisionItem.addItem(key, editText.getText().toString());
        }
        return fieldIsValid;
    }

    /**
     * Picks the error text by key: 8 IP address, 5 and 6 DNS, 9 gateway, 7 subnet mask. Any other
     * key leaves the layout's current error unchanged.
     */
    private void setCorrectErrorMessage(int key, TextInputLayout ipLayout) {
        switch (key) {
            case 8:
                ipLayout.setError(mContext.getString(R.string.ip_address_error));
                break;
            case 5:
            case 6:
                ipLayout.setError(mContext.getString(R.string.dns_error));
                break;
            case 9:
                ipLayout.setError(mContext.getString(R.string.gateway_error));
                break;
            case 7:
                ipLayout.setError(mContext.getString(R.string.subnet_mask_error));
                break;
            default:
                break;
        }
    }

    private boolean isManual() {
        return mClient.isManual();
    }

    /**
     * Depth-first search returning the first CheckableImageButton found, the view itself included;
     * returns null when the tree holds none.
     */
    private CheckableImageButton findCheckableImageButton(View v) {
        if (v instanceof CheckableImageButton) {
            return (CheckableImageButton) v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup)v;
            int count = vg.getChildCount();
            for (int i = 0; i < count; i++) {
                CheckableImageButton result = findCheckableImageButton(vg.getChildAt(i));
                if (result != null) {
                    return result;
                }
            }
        }
        return null;
    }
}
