/*
 * Shows and edits one thermostat's configuration on four screens that share one inflated layout:
 * user settings (1), advanced (2), installation (3) and humidity control (4). mCurrentScreen
 * decides which frame initSettings fills and shows. Values come from a
 * GetThermostatSettingsResponse, taken from the cache or fetched by doRefresh and delivered
 * through doHandleUpdate. Most controls read and write entries of its configuration map by integer
 * key, and three change flags record which screen level was edited. Save warns first when
 * installation or advanced values changed, then sendSettings flattens the map and queues a
 * SetThermostatSettingsRequest; the success response clears the cached settings and closes the
 * fragment, while Back and Cancel walk up the screens and ask before dropping edits.
 */
package com.lorvirio.alarmmobile.android.feature.thermostat.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.database.ThermostatPreferencesAdapter;
import com.lorvirio.alarmmobile.android.feature.thermostat.businessobject.ThermostatHumidityControl;
import com.lorvirio.alarmmobile.android.feature.thermostat.businessobject.ThermostatItem;
import com.lorvirio.alarmmobile.android.feature.thermostat.businessobject.ThermostatSettingsConfigurationItem;
import com.lorvirio.alarmmobile.android.feature.thermostat.webservice.request.GetThermostatSettingsRequest;
import com.lorvirio.alarmmobile.android.feature.thermostat.webservice.request.SetThermostatSettingsRequest;
import com.lorvirio.alarmmobile.android.feature.thermostat.webservice.response.GetThermostatSettingsResponse;
import com.lorvirio.alarmmobile.android.feature.thermostat.webservice.response.GetThermostatsListResponse;
import com.lorvirio.alarmmobile.android.feature.thermostat.webservice.response.SetThermostatSettingsResponse;
import com.lorvirio.alarmmobile.android.fragment.AlarmFragment;
import com.lorvirio.alarmmobile.android.fragment.WebViewThermostatSettingsHelpFragment;
import com.lorvirio.alarmmobile.android.fragment.dialog.AlarmDialogFragmentNew;
import com.lorvirio.alarmmobile.android.util.ADCAnalyticsUtilsActions;
import com.lorvirio.alarmmobile.android.util.BrandedDrawables;
import com.lorvirio.alarmmobile.android.util.SlideUpDownAnimationHelper;
import com.lorvirio.alarmmobile.android.view.RangeSeekBar;
import com.lorvirio.alarmmobile.android.webservice.listener.BaseModelRequestListener;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class ThermostatSettingsFragment extends AlarmFragment
{
    /**
     * Bundle keys. The first two carry the arguments set by newInstance; the rest hold the state
     * written in onSaveInstanceState and read back in onCreateView.
     */
    static final String SELECTED_THERMOSTAT_ID = "SELECTED_THERMOSTAT_ID";
    static final String TEMPERATURE_UNITS = "TEMPERATURE_UNITS";
    private static final String TEMP_SENSORS_LIST = "TEMP_SENSORS_LIST";
    private static final String CURRENT_SCREEN = "CURRENT_SCREEN";
    private static final String USER_SETTINGS_CHANGED = "USER_SETTINGS_CHANGED";
    private static final String ADVANCED_SETTINGS_CHANGED = "ADVANCED_SETTINGS_CHANGED";
    private static final String INSTALLATION_SETTINGS_CHANGED = "INSTALLATION_SETTINGS_CHANGED";
    private static final String HUMIDITY_CONTROL_OBJECT = "HUMIDITY_CONTROL_OBJECT";
    private static final String HUMIDITY_DISPLAY_SETTING = "HUMIDITY_DISPLAY_SETTING";


    /**
     * Calling ids given to AlarmDialogFragmentNew.Builder. onDialogFinished uses them to tell the
     * leave prompt (1) from the save warning (2).
     */
    private final int ON_EXIT_DIALOG = 1;
    private final int CONFIRM_DIALOG = 2;

    private View mLayout;
    private Menu mOptionsMenu;

    /**
     * Settings being edited. initSettings and every init* method dereference it, so it must be set
     * before any screen is built; onStart and handleGetThermostatSettingsResponse set it.
     */
    private GetThermostatSettingsResponse mResponse;
    /**
     * Keys mapped to RtsItem entries; sendSettings sends the keys whose entry is selected. The map
     * is kept across recreation in the saved bundle and set to null when the fragment is left with
     * the back button.
     */
    private HashMap<Integer, RtsItem> mEligibleRtsMap;

    /**
     * Working copies of the values edited with plus/minus steppers. Each tap steps the copy with
     * addSubtractPoint and writes it back with setValueInMap, so the copy and the map entry stay
     * equal. heatStages and coolStages are also read together by the minus buttons to keep both
     * from reaching zero.
     */
    private float coolingDifferential;
    private float heatingDifferential;
    private float auxHeatStages;
    private float coolStages;
    private float heatStages;
    private float pumpStages;
    private float swing;
    private float overshoot;

    /**
     * Branding color, read again on every onStart and used for button backgrounds, dividers,
     * stepper text and seekbars.
     */
    private int mBrandingColor;
    private int mSelectedThermostatId;
    /**
     * Units from the arguments; -1 means unknown, and usesF then reads them from the response once
     * it exists.
     */
    private int mTemperatureUnits;
    /**
     * Visible screen: 1 user, 2 advanced, 3 installation, 4 humidity control. It drives
     * initSettings, getTitleResource and handleBackButton, and it is passed to the help page as
     * its page id.
     */
    private int mCurrentScreen = 1;

    /**
     * Set by edits on the matching screen and never cleared here. They choose the warning shown on
     * Save and decide whether Back or Cancel asks before leaving.
     */
    private boolean mChangedUserSettings;
    private boolean mChangedAdvancedSettings;
    private boolean mChangedInstallationSettings;
    /**
     * Humidity display choice. It is kept only on the device through ThermostatPreferencesAdapter
     * in sendSettings and is not part of the request.
     */
    private boolean mHumidityDisplayEnabled;

    private LinearLayout mCoolSetpointOptions;
    private LinearLayout mHeatSetpointOptions;
    private LinearLayout mThermostatLockOptions;
    private LinearLayout mSwingOptions;
    private LinearLayout mOvershootOptions;
    private LinearLayout mHvacTypeLayout;
    private LinearLayout mRecoverySettingLayout;
    private LinearLayout mThermostatFunctionLayout;
    private LinearLayout mConfigurableTerminalLayout;
    private LinearLayout mDualFuelLayout;
    private LinearLayout mHeatTypeLayout;
    private LinearLayout mObTerminalLayout;
    private LinearLayout mThermostatEnableFanOnLayout;
    private LinearLayout mHumidityDisplaySettingLayout;
    private FrameLayout mHumidityControlLayout;

    private LinearLayout mSaveCancelButtonLayout;

    private LinearLayout mConfigDropdownOptionsLayout;

    /**
     * Slide helper for the configurable terminal list. It is rebuilt each time that row is set up,
     * and the locked branch uses it to collapse the list if it is open.
     */
    private SlideUpDownAnimationHelper mConfigDropdownAnim;
    /**
     * Height of the configurable terminal list, recorded by its global layout listener on the
     * first measurement.
     */
    private int mConfigViewHeight;

    private FrameLayout mUserFrameLayout;
    private FrameLayout mAdvancedFrameLayout;
    private FrameLayout mInstallationFrameLayout;

    private TextView mSaveButtonText;
    private FrameLayout mSaveButton;
    private ProgressBar mSaveButtonProgress;

    private RelativeLayout mProgressBar;

    /**
     * Slide helper for the thermostat lock list; option clicks reach the current one through this
     * field.
     */
    private SlideUpDownAnimationHelper mDropdownAnim;
    /**
     * Height of the thermostat lock list, recorded by its global layout listener on the first
     * measurement.
     */
    private int mViewHeight;

    private LinearLayout thermostatLockDropdownOptionsLayout;

    /**
     * Humidity control state. The user screen creates it from the response the first time a
     * supporting thermostat is shown; after that it is reused and saved in the bundle, so edits
     * made on screen 4 survive screen changes and recreation. sendSettings passes it to the save
     * request.
     */
    private ThermostatHumidityControl mHumidityControl;

    /**
     * Device-local store for the humidity display preference, keyed by thermostat id.
     */
    private ThermostatPreferencesAdapter mThermostatPreferencesAdapter;

    /**
     * Puts the thermostat id, units and back-arrow flag into the arguments bundle that
     * onCreateView reads. Pass -1 for units to have usesF take them from the response.
     */
    public static ThermostatSettingsFragment newInstance(int selectedThermostatId, int temperatureUnits, boolean showBackArrow)
    {
        final Bundle bundle = new Bundle();
        bundle.putInt(SELECTED_THERMOSTAT_ID, selectedThermostatId);
        bundle.putInt(TEMPERATURE_UNITS, temperatureUnits);
        bundle.putBoolean("EXTRA_SHOW_BACK_ARROW", showBackArrow);
        final ThermostatSettingsFragment fragment = new ThermostatSettingsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Uses unknown units (-1) and shows the back arrow.
     */
    public static ThermostatSettingsFragment newInstance(int selectedThermostatId)
    {
        return newInstance(selectedThermostatId, -1, true);
    }

    /**
     * Inflates the layout, reads the arguments, restores saved state, finds the frames and wires
     * Save and Cancel. No data is shown here; onStart supplies the response and builds the first
     * screen.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);

        // All four screens live in this one layout, and switching screens only changes which
        // frames are visible.
        this.mLayout = inflater.inflate(R.layout.thermostat_user_settings_fragment, container, false);
        final Bundle args = getArguments();

        if (args != null)
        {
            this.mSelectedThermostatId = args.getInt(SELECTED_THERMOSTAT_ID);
            this.mTemperatureUnits = args.getInt(TEMPERATURE_UNITS);


        }
        // Created before the state branch because the first-run branch reads the stored humidity
        // display choice from it.
        mThermostatPreferencesAdapter = new ThermostatPreferencesAdapter(getActivity(), getSelectedCustomerId()) ;

        // On recreation the screen number, change flags, humidity control and display choice come
        // from the bundle, so unsaved edits survive. On first creation only the display choice is
        // loaded, and only for a thermostat that supports it; otherwise it starts as false.
        if (savedInstanceState != null)
        {
            this.mEligibleRtsMap = (HashMap<Integer, ThermostatSettingsFragment.RtsItem>) savedInstanceState.getSerializable(TEMP_SENSORS_LIST);
            this.mCurrentScreen = savedInstanceState.getInt(CURRENT_SCREEN);
            this.mChangedUserSettings = savedInstanceState.getBoolean(USER_SETTINGS_CHANGED);
            this.mChangedAdvancedSettings =savedInstanceState.getBoolean(ADVANCED_SETTINGS_CHANGED);
            this.mChangedInstallationSettings = savedInstanceState.getBoolean(INSTALLATION_SETTINGS_CHANGED);
            // Restoring the object lets initHumidityControlLayout reuse it instead of building a
            // fresh one from the response, so edited humidity values are kept.
            this.mHumidityControl = savedInstanceState.getParcelable(HUMIDITY_CONTROL_OBJECT);
            this.mHumidityDisplayEnabled = savedInstanceState.getBoolean(HUMIDITY_DISPLAY_SETTING);
        }else if(selectedThermostatSupportsHumidityDisplay()){
            mHumidityDisplayEnabled =  mThermostatPreferencesAdapter.getThermostatHumidityDisplayEnabled(mSelectedThermostatId);
        }
        this.mUserFrameLayout = (FrameLayout) mLayout.findViewById(R.id.user_settings_layout);
        this.mAdvancedFrameLayout = (FrameLayout) mLayout.findViewById(R.id.advanced_settings_layout);
        this.mInstallationFrameLayout = (FrameLayout) mLayout.findViewById(R.id.installation_settings_layout);
        this.mHumidityControlLayout = (FrameLayout) mLayout.findViewById(R.id.humidity_control_layout);

        this.mSaveCancelButtonLayout = (LinearLayout) mLayout.findViewById(R.id.save_cancel_layout);
        this.mSaveButtonText = (TextView) mLayout.findViewById(R.id.thermostat_settings_apply_button_text);
        this.mSaveButtonProgress = (ProgressBar) mLayout.findViewById(R.id.thermostat_settings_apply_button_progress);
        this.mSaveButton = (FrameLayout) mLayout.findViewById(R.id.thermostat_settings_apply_button);
        this.mSaveButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Installation changes are checked first, so when both installation and advanced
                // values changed only the installation warning appears. Both warnings use
                // CONFIRM_DIALOG and send on the confirming button. User-level and humidity edits
                // are sent straight away with no warning.
                if(mChangedInstallationSettings){
                    showFragmentDialog(createSettingsConfirmDialog(R.string.thermostat_installation_settings_warning, R.string.warning));
                }else if(mChangedAdvancedSettings){
                    showFragmentDialog(createSettingsConfirmDialog(R.string.thermostat_advanced_settings_warning, R.string.warning));
                }else{
                    sendSettings();
                }

            }
        });

        final TextView cancelButton = (TextView) mLayout.findViewById(R.id.thermostat_settings_cancel_button);
        cancelButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Closes at once only when no screen was edited and the humidity control shows no
                // change; any pending edit brings up the ON_EXIT_DIALOG prompt instead.
                if (!mChangedUserSettings && !mChangedAdvancedSettings && !mChangedInstallationSettings && !humidityControlSettingsHaveChanged())
                {
                    finishFragment();
                }
                else
                {
                    showFragmentDialog(createConfirmLeaveDialog());
                }
            }
        });

        getCachedResponse(GetThermostatsListResponse.class);

        // Loading panel. onStart shows it before a fetch, and hideProgressBar hides it when the
        // fetch result arrives.
        this.mProgressBar = (RelativeLayout) mLayout.findViewById(R.id.loading_panel);

        return mLayout;
    }

    /**
     * Refreshes branding and data on every start. A request is queued only when the cache reports
     * a refresh is due and holds no response. In every other case the cached response is shown at
     * once, including when a refresh is due but a cached copy exists.
     */
    @Override
    public void onStart()
    {
        super.onStart();

        this.mBrandingColor = getApplicationInstance().getBrandingManager().getBrandingColor();

        //  Attempt to re-display data from the previous response object.
        final GetThermostatSettingsResponse responseFromCache = getCachedResponse(GetThermostatSettingsResponse.class);
        if (shouldRefreshCachedResponse(GetThermostatSettingsResponse.class) && responseFromCache == null)
        {
            this.mProgressBar.setVisibility(View.VISIBLE);
            doRefresh();
        }
        else
        {
            this.mResponse = responseFromCache;
            initSettings();
        }
    }

    /**
     * Moves one level up: the advanced and humidity screens go back to user settings, and
     * installation goes back to advanced, each returning true to consume the press. On the user
     * screen, pending edits bring up the leave prompt. With no edits the RTS map is dropped and
     * false is returned, leaving the press unconsumed.
     */
    @Override
    public boolean handleBackButton()
    {
        // The help icon is restored first because the humidity screen hides it.
        showHelpIconInActionBar(true);

        if (mCurrentScreen == 2 || mCurrentScreen == 4)
        {
            mCurrentScreen = 1;
            initSettings();
            return true;
        }
        else if (mCurrentScreen == 3)
        {
            mCurrentScreen = 2;
            initSettings();
            return true;
        }
        else
        {
            if (mChangedUserSettings || mChangedAdvancedSettings ||  mChangedInstallationSettings || humidityControlSettingsHaveChanged())
            {
                showFragmentDialog(createConfirmLeaveDialog());
                return true;
            }
        }

        mEligibleRtsMap = null;

        //Reset selected items.

        return false;
    }

    /**
     * Saves what onCreateView needs to rebuild the same screen with the same pending flags and
     * humidity state. The response is not put in the bundle; onStart gets it again from the cache
     * or the server.
     */
    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        outState.putSerializable(TEMP_SENSORS_LIST, mEligibleRtsMap);
        outState.putInt(CURRENT_SCREEN, mCurrentScreen);
        outState.putBoolean(USER_SETTINGS_CHANGED, mChangedUserSettings);
        outState.putBoolean(ADVANCED_SETTINGS_CHANGED, mChangedAdvancedSettings);
        outState.putBoolean(INSTALLATION_SETTINGS_CHANGED, mChangedInstallationSettings);
        outState.putParcelable(HUMIDITY_CONTROL_OBJECT,  mHumidityControl);
        outState.putBoolean(HUMIDITY_DISPLAY_SETTING, mHumidityDisplayEnabled);
        super.onSaveInstanceState(outState);
    }

    /**
     * Queues a settings fetch for the selected thermostat; the result comes back through
     * doHandleUpdate. When no customer is selected (-1), nothing is queued.
     */
    @Override
    public void doRefresh()
    {
        final int selectedCustomerId = getSelectedCustomerId();
        if (selectedCustomerId != -1)
        {
            final GetThermostatSettingsRequest request = new GetThermostatSettingsRequest(selectedCustomerId, this.mSelectedThermostatId);
            request.setListener(new BaseModelRequestListener<>(request, getApplicationInstance()));
            getApplicationInstance().getRequestProcessor().queueRequest(request);
        }
    }

    /**
     * Copies the edited map values into the item's configuration list, so the list on the response
     * object matches the edits made so far.
     */
    @Override
    public void onPause()
    {
        super.onPause();
        if (null != this.mResponse)
        {
            this.mResponse.getThermostatSettingsItem().setThermostatSettingsConfigurationList(hashMapToArrayList());
        }
    }

    /**
     * Button id 1 counts as the confirming button. For ON_EXIT_DIALOG it closes the fragment
     * without sending; for CONFIRM_DIALOG it sends. Any other button only dismisses the dialog.
     */
    @Override
    public void onDialogFinished(int callingId, int buttonId, Intent data)
    {
        switch (callingId)
        {
            case ON_EXIT_DIALOG:
                if (buttonId == 1)
                {
                    finishFragment();
                }
                break;
            case CONFIRM_DIALOG:
                if (buttonId == 1)
                {
                    sendSettings();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Keeps the menu so showHelpIconInActionBar can toggle the help item later. Menu.FIRST is 1,
     * the same id that method toggles.
     */
    @Override
    public void initOptionsMenu(Menu menu, MenuInflater inflater)
    {
        this.mOptionsMenu = menu;

        addMenuItem(menu, Menu.FIRST, R.string.thermostat_settings_help, R.drawable.icn_help).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The help page gets the thermostat id and the screen open when the icon is
                // tapped, so the help shown follows the current page.
                final WebViewThermostatSettingsHelpFragment fragment  = new WebViewThermostatSettingsHelpFragment();
                Bundle args = new Bundle();
                args.putInt("THERMOSTAT_ID", mSelectedThermostatId);
                args.putInt("SETTINGS_PAGE_ID", mCurrentScreen);

                fragment.setArguments(args);

                startNewFragment(fragment, true);

            }
        });
    }

    /**
     * The two-choice rows share a first_item/second_item layout. This marks the first choice with
     * white text and selected state and resets the second to the card text color. It changes only
     * how the row looks; callers write the value.
     */
    protected void setFirstButtonClicked(LinearLayout layout)
    {
        final TextView firstItem = (TextView) layout.findViewById(R.id.first_item);
        final TextView secondItem = (TextView) layout.findViewById(R.id.second_item);

        firstItem.setTextColor(Color.WHITE);
        firstItem.setSelected(true);
        secondItem.setTextColor(getResources().getColor(R.color.card_text_color));
        secondItem.setSelected(false);
    }

    /**
     * Mirror of setFirstButtonClicked for the second choice.
     */
    protected void setSecondButtonClicked(LinearLayout layout)
    {
        final TextView firstItem = (TextView) layout.findViewById(R.id.first_item);
        final TextView secondItem = (TextView) layout.findViewById(R.id.second_item);

        secondItem.setTextColor(Color.WHITE);
        secondItem.setSelected(true);
        firstItem.setTextColor(getResources().getColor(R.color.card_text_color));
        firstItem.setSelected(false);
    }

    /**
     * Moves a value one step toward maxValue or minValue, shows the result in setTextValue and
     * returns it for the caller to store. The step is taken only while the value is strictly
     * inside the bound, so plus at the maximum leaves the value unchanged. Example: 1.5 with min
     * 0.5, max 3 and step 0.5 becomes 2.0 on plus; 3.0 stays 3.0.
     */
    protected float addSubtractPoint(float modifiedVariable, float minValue, float maxValue, float stepValue, boolean increment, TextView setTextValue, boolean isDecimal)
    {
        if (increment)
        {
            if (modifiedVariable < maxValue)
            {
                modifiedVariable += stepValue;
            }
        }
        else
        {
            if (modifiedVariable > minValue)
            {
                modifiedVariable -= stepValue;
            }
        }

        // Decimal settings show the float as is, so 2.0 prints as "2.0". Stage counts are cast to
        // int, so 2.0 prints as "2".
        if(isDecimal){
            setTextValue.setText(Float.toString(modifiedVariable));
        }else{
            setTextValue.setText(Integer.toString((int)modifiedVariable));
        }

        return modifiedVariable;
    }

    /**
     * Gets the string resource for the fragment title based on which settings page is open.
     */
    @Override
    public int getTitleResource()
    {
        // Any value other than 1, 2 or 4, including 3, gives the installation title.
        if (mCurrentScreen == 1)
        {
            return R.string.thermostat_user_settings;
        }else if (mCurrentScreen == 2){
            return R.string.thermostat_advanced_settings;
        }else if(mCurrentScreen == 4){
            return R.string.thermostat_humidity_control;
        }
        else
        {
            return R.string.thermostat_installation_settings;
        }
    }

    /**
     * Checks to see if a set of settings for this particular thermostat are whitelabeled as read only or read/write.
     */
    protected boolean itemHasReadPermission(ThermostatSettingsConfigurationItem item)
    {
        if (item == null)
        {
            return false;
        }

        // Codes 0 and 2 allow reading, so either lets a row be shown; 1 and any other code count
        // as unreadable. A null item is unreadable as well.
        final int readWrite = item.getReadWrite();
        return readWrite == 0 || readWrite == 2;
    }

    /**
     * Codes 1 and 2 allow writing; 0 is read-only. Each caller also checks a user permission
     * before it wires the write controls.
     */
    protected boolean itemHasWritePermission(ThermostatSettingsConfigurationItem item)
    {
        if (item == null)
        {
            return false;
        }

        final int readWrite = item.getReadWrite();
        return readWrite == 1 || readWrite == 2;
    }

    /**
     * Builds a fresh list of the map's items in the map's key iteration order. sendSettings and
     * onPause store this list on the item, and the save request sends it.
     */
    protected ArrayList<ThermostatSettingsConfigurationItem> hashMapToArrayList()
    {
        Set<Integer> hashMapKeys = this.mResponse.getThermostatSettingsItem().getThermostatSettingsConfigurationMap().keySet();
        ArrayList<ThermostatSettingsConfigurationItem> list = new ArrayList<>();
        for (Integer key : hashMapKeys)
        {
            list.add(this.mResponse.getThermostatSettingsItem().getThermostatSettingsConfigurationMap().get(key));
        }

        return list;
    }

    /**
     * Changes only the selected value of an existing entry, in place. The key must be in the map,
     * because the looked-up item is used without a check.
     */
    protected void setValueInMap(int key, float value)
    {
        ThermostatSettingsConfigurationItem item = this.mResponse.getThermostatSettingsItem().getThermostatSettingsConfigurationMap().get(key);
        item.setSelectedValue(value);
    }

    /**
     * Resolves unknown units (-1) from the response the first time it is called after the response
     * arrives, and keeps them in mTemperatureUnits. Unit code 1 means Fahrenheit. Any other code,
     * or -1 with no response yet, gives Celsius labels.
     */
    protected boolean usesF()
    {
        if (this.mTemperatureUnits == -1)
        {
            if (this.mResponse != null)
            {
                this.mTemperatureUnits = mResponse.getThermostatSettingsItem().getTemperatureUnits();
            }
        }
        return this.mTemperatureUnits == 1 ? true : false;
    }

    /**
     * Goes through runOnUiThread so the visibility change is made on the UI thread, whichever
     * thread delivers the response.
     */
    private void hideProgressBar()
    {
        runOnUiThread(new Runnable()
        {
            public void run()
            {
                mProgressBar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Rebuilds the screen named by mCurrentScreen from mResponse. It runs again on every screen
     * change and after a fetch, so each init* method has to cope with running again on views it
     * has already set up.
     */
    private void initSettings()
    {
        // If a screen that would have "Save" and "Cancel" option, make sure the buttons are shown.
        this.mSaveCancelButtonLayout.setVisibility(View.VISIBLE);

        // Screen 4 falls through to the empty default case after its initializer, which has no
        // further effect.
        switch (mCurrentScreen)
        {
            case 1:
                initUserSettings();
                break;
            case 2:
                initAdvancedSettings();
                break;
            case 3:
                initInstallationSettings();
                break;
            case 4:
                initHumiditySettings();
            default:
                break;
        }
    }

    /**
     * Fills every row of the user screen, then shows only its frame. updateTitle runs after
     * mCurrentScreen is already 1, so getTitleResource returns the user title.
     */
    private void initUserSettings()
    {
        initThermostatLockOptions();
        initSwingOptions();
        initOvershootOptions();
        initHeatSetpointOptions();
        initCoolSetpointOptions();
        initHumidityControlLayout();
        initAdvancedSettingsLayout();

        updateTitle();
        this.mUserFrameLayout.setVisibility(View.VISIBLE);
        this.mAdvancedFrameLayout.setVisibility(View.GONE);
        this.mInstallationFrameLayout.setVisibility(View.GONE);
        this.mHumidityControlLayout.setVisibility(View.GONE);
    }

    /**
     * Shows the humidity control entry only when the user may read humidity controls and the
     * response says the thermostat supports them. The entry's status text shows the current,
     * possibly edited, on/off state of the kept control object, and tapping it opens screen 4.
     */
    private void initHumidityControlLayout(){
        if(hasReadPermission(PermissionEnum.USE_HUMIDITY_CONTROLS)){
            final RelativeLayout layout = (RelativeLayout) mLayout.findViewById(R.id.thermostat_humidity_control_layout);
            if(mResponse.getThermostatSettingsItem().getSupportsHumidityControl()){
                // Built from the response only once; later calls keep the edited or restored
                // object.
                if(mHumidityControl == null)
                    mHumidityControl = new ThermostatHumidityControl(mResponse);
                layout.setVisibility(View.VISIBLE);
                final TextView humidityControlStatusText = layout.findViewById(R.id.humidity_settings_status_text);
                humidityControlStatusText.setText(mHumidityControl.isHumidityControlEnabled() ? R.string.on : R.string.off);
                layout.setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(final View view)
                    {
                        mCurrentScreen = 4;
                        initSettings();
                    }
                });
            }
            else{
                layout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Hands the kept humidity control object, the branding color and the humidity write permission
     * to a ThermostatHumidityControlPage that works on the shared layout. Save/Cancel and the help
     * icon are hidden on this screen. handleBackButton brings the icon back, and the next
     * initSettings call shows the buttons again.
     */
    private void initHumiditySettings(){
        final ThermostatHumidityControlPage thermostatHumidityControl = new ThermostatHumidityControlPage(
                mLayout,
                mHumidityControl,
                mBrandingColor,
                hasWritePermission(PermissionEnum.USE_HUMIDITY_CONTROLS)
        );

        showHelpIconInActionBar(false);
        updateTitle();

        mHumidityControlLayout.setVisibility(View.VISIBLE);
        mUserFrameLayout.setVisibility(View.GONE);
        mAdvancedFrameLayout.setVisibility(View.GONE);
        mInstallationFrameLayout.setVisibility(View.GONE);
        mSaveCancelButtonLayout.setVisibility(View.GONE);

    }

    /**
     * Logs an analytics event, then fills each advanced row. Several rows read the hvac type (key
     * 1) and the stage counts (keys 2 and 3), so what they show follows the values last set on the
     * installation screen.
     */
    private void initAdvancedSettings()
    {
        ADCAnalyticsUtilsActions.feature( "Thermostats", "Setting Screen", "Open Advanced Settings");
        initHeatingDifferentialLayout();
        initCoolingDifferentialLayout();
        initRecoverySettingsLayout();
        initHumidityDisplaySettingLayout();
        initCalibrationTemperatureLayout();
        initHumidityDifferentialLayout();
        initHeatStagingDelayLayout();
        initCoolStagingDelayLayout();
        initFanCirculationPeriodLayout();
        initFanCirculationDutyCycleLayout();
        initFanPurgeTimeLayout();
        initFanOnControlLayout();
        initCompressorDelayLayout();
        initThermostatFunctionLayout();
        initDualFuelLayout();
        initInstallationSettingsLayout();

        updateTitle();
        mUserFrameLayout.setVisibility(View.GONE);
        mAdvancedFrameLayout.setVisibility(View.VISIBLE);
        mInstallationFrameLayout.setVisibility(View.GONE);
        mHumidityControlLayout.setVisibility(View.GONE);
    }

    /**
     * Fills the heat type, hvac type and stage-dependent rows, shows only the installation frame,
     * then logs an analytics event.
     */
    private void initInstallationSettings(){
        initHeatTypeLayout();
        initHvacTypeLayout();
        initStages();

        updateTitle();
        mHumidityControlLayout.setVisibility(View.GONE);
        mUserFrameLayout.setVisibility(View.GONE);
        mAdvancedFrameLayout.setVisibility(View.GONE);
        mInstallationFrameLayout.setVisibility(View.VISIBLE);
        ADCAnalyticsUtilsActions.feature( "Thermostats", "Setting Screen", "Open Installer Settings");
    }

    /**
     * Rebuilds every installation row whose visibility depends on hvac type or stage counts. The
     * hvac type and stage buttons call it after each change. The stage rows run before the
     * configurable terminal row, so their clamped values are already in the map when that row
     * checks key 2.
     */
    private void initStages()
    {
        initHeatStagesLayout();
        initCoolStagesLayout();
        initPumpStagesLayout();
        initAuxHeatStagesLayout();
        initOBTerminalLayout();
        initConfigurableTerminalLayout();
    }

    /**
     * Sets up the thermostat lock dropdown on key 19: the current value text, branded backgrounds,
     * a slide helper and, on the first call, the option list. The arrow toggles the list only with
     * Z-Wave thermostat write permission; without it the control is greyed out and has no
     * listener.
     */
    private void initThermostatLockOptions()
    {
        final ThermostatSettingsConfigurationItem item = this.mResponse.getThermostatSettingsItem().getThermostatSettingsConfigurationMap().get(19);
        this.mThermostatLockOptions = (LinearLayout) mLayout.findViewById(R.id.thermostat_thermostat_lock_options_layout);

        if (itemHasReadPermission(item))
        {
            this.mThermostatLockOptions.setVisibility(View.VISIBLE);
            final TextView title = (TextView) this.mThermostatLockOptions.findViewById(R.id.settings_title);
            title.setText(getString(R.string.thermostat_lock));

            this.thermostatLockDropdownOptionsLayout = (LinearLayout) this.mThermostatLockOptions.findViewById(R.id.list_layout);

            final ImageView arrow = (ImageView) this.mThermostatLockOptions.findViewById(R.id.arrow_glyph);
            final LinearLayout arrowLayout = (LinearLayout) this.mThermostatLockOptions.findViewById(R.id.arrow_glyph_layout);
            arrow.setImageResource(R.drawable.icn_chevron_down);

            final TextView valueItem = (TextView) this.mThermostatLockOptions.findViewById(R.id.value_item);

            // Stored values 0, 1 and 2 show as disabled, full and partial; any other value leaves
            // the text as it was.
            switch ((int) item.getSelectedValue())
            {
                case 0:
                    valueItem.setText(getString(R.string.disabled));
                    break;
                case 1:
                    valueItem.setText(getString(R.string.full));
                    break;
                case 2:
                    valueItem.setText(getString(R.string.partial));
                    break;
                default:
                    break;
            }

            valueItem.setSelected(true);
            arrow.setSelected(true);

            arrowLayout.setBackground(BrandedDrawables.getBackgroundButtonToggleRightBrandedDrawable(getResources(), this.mBrandingColor));
            valueItem.setBackground(BrandedDrawables.getBackgroundButtonLeftBrandedDrawable(getResources(), this.mBrandingColor));
            this.thermostatLockDropdownOptionsLayout.setBackground(BrandedDrawables.getBackgroundButtonDropdownBrandedDrawable(getResources(), this.mBrandingColor));

            // A new helper is made on each call, and option clicks use whichever one is current
            // through mDropdownAnim.
            this.mDropdownAnim = new SlideUpDownAnimationHelper(this.thermostatLockDropdownOptionsLayout, arrow, arrow);

            // First call only: the list is made visible so it gets a real height, and the listener
            // records that height and hides the list once it is above zero. Later calls find the
            // options already added and skip both steps.
            if (this.thermostatLockDropdownOptionsLayout.getChildCount() == 0)
            {
                this.thermostatLockDropdownOptionsLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
                {
                    @Override
                    public void onGlobalLayout()
                    {
                        // Make sure teh option layout height is not 0
                        if (ThermostatSettingsFragment.this.thermostatLockDropdownOptionsLayout.getHeight() > 0)
                        {
                            // Save layout height and set visibility to gone
                            mViewHeight = ThermostatSettingsFragment.this.thermostatLockDropdownOptionsLayout.getHeight();
                            // Removed after the first non-zero measurement so later layout passes
                            // don't hide the list again.
                            ThermostatSettingsFragment.this.thermostatLockDropdownOptionsLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            ThermostatSettingsFragment.this.thermostatLockDropdownOptionsLayout.setVisibility(View.GONE);
                        }

                    }
                });

                this.thermostatLockDropdownOptionsLayout.setVisibility(View.VISIBLE);
            }

            this.thermostatLockDropdownOptionsLayout.setSelected(true);

            // While the list opens, the value box takes the top-of-dropdown background; when it
            // has closed, the box goes back to the left-button background.
            final Animation.AnimationListener openListener = new Animation.AnimationListener()
            {
                @Override
                public void onAnimationStart(Animation animation)
                {
                    valueItem.setBackground(BrandedDrawables.getBackgroundButtonDropdownTopBrandedDrawable(getResources(), mBrandingColor));
                }

                @Override
                public void onAnimationEnd(Animation animation)
                {

                }

                @Override
                public void onAnimationRepeat(Animation animation)
                {

                }
            };

            final Animation.AnimationListener closeListener = new Animation.AnimationListener()
            {
                @Override
                public void onAnimationStart(Animation animation)
                {

                }

                @Override
                public void onAnimationEnd(Animation animation)
                {
                    valueItem.setBackground(BrandedDrawables.getBackgroundButtonLeftBrandedDrawable(getResources(), mBrandingColor));
                }

                @Override
                public void onAnimationRepeat(Animation animation)
                {

                }
            };

            this.mDropdownAnim.setOpenAnimationListener(openListener);
            this.mDropdownAnim.setCloseAnimationListener(closeListener);

            setGlyphTintColor(arrow, Color.WHITE);
            arrow.setVisibility(View.VISIBLE);
            arrowLayout.setSelected(true);

            // The lock is checked only against the Z-Wave permission here; its item's write code
            // is not consulted.
            if(hasWritePermission(PermissionEnum.ZWAVE_THERMOSTATS)){
                arrow.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        ThermostatSettingsFragment.this.mDropdownAnim.performAnimation();
                    }
                });
            }else{
                // Read-only: the value and arrow area are disabled, the text is greyed and the
                // arrow area gets the dark background.
                valueItem.setEnabled(false);
                arrowLayout.setEnabled(false);
                valueItem.setTextColor(getResources().getColor(R.color.disabled_unselected_gray_text));
                arrowLayout.setBackground(getResources().getDrawable(R.drawable.background_toggle_button_right_dark));
            }

            // Options are added only once, because a second call would add a duplicate set.
            if (this.thermostatLockDropdownOptionsLayout.getChildCount() == 0)
            {
                initThermostatLockDropdownOptions();
            }
        }
    }


    /**
     * Adds one option for each value from 0 up to the item's maximum; with a maximum of 2 that
     * makes three options. Each option closes the list, shows its label, writes its value to key
     * 19 and marks a user-level change. Indexes above 2 get no label of their own.
     */
    private void initThermostatLockDropdownOptions()
    {
        final ThermostatSettingsConfigurationItem item = this.mResponse.getThermostatSettingsItem().getThermostatSettingsConfigurationMap().get(19);
        final LayoutInflater inflater = (LayoutInflater) getAlarmActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        for (int i = 0; i <= (int) item.getMaxValue(); i++)
        {
            final TextView option = (TextView) inflater.inflate(R.layout.thermostat_dropdown_text_layout, thermostatLockDropdownOptionsLayout, false);

            int value = i;
            switch (i)
            {
                case 0:
                    option.setText(getString(R.string.disabled));
                    value = 0;
                    break;
                case 1:
                    option.setText(getString(R.string.full));
                     value = 1;
                    break;
                case 2:
                    option.setText(getString(R.string.partial));
                     value = 2;
                    break;
                default:
                    break;
            }

            // Copied into a final local so each listener keeps the value of its own option.
            final int newValue = value;
            option.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    mDropdownAnim.performAnimation();
                    setThermostatLockText(String.valueOf(option.getText()));
                    setValueInMap(19, newValue);
                    mChangedUserSettings = true;
                }

            });

            this.thermostatLockDropdownOptionsLayout.addView(option);
        }
    }

    /**
     * Updates the lock value box after a choice in the list.
     */
    private void setThermostatLockText(String text)
    {
        final TextView valueItem = (TextView) this.mThermostatLockOptions.findViewById(R.id.value_item);
        valueItem.setText(text);
    }

    /**
     * Swing stepper on key 6. The stored value is clamped to the item's range before it is shown,
     * and each tap steps it by the item's increment, writes it back and marks a user-level change.
     * Without write rights on the item or the Z-Wave permission, all three views are disabled and
     * greyed.
     */
    private void initSwingOptions()
    {
        final ThermostatSettingsConfigurationItem item = this.mResponse.getThermostatSettingsItem().getThermostatSettingsConfigurationMap().get(6);
        this.mSwingOptions = (LinearLayout) mLayout.findViewById(R.id.thermostat_swing_options_layout);
        if (itemHasReadPermission(item))
        {
            this.mSwingOptions.setVisibility(View.VISIBLE);
            initSwingText();

            final TextView valueItem = (TextView) mSwingOptions.findViewById(R.id.value_item);
            // Clamped only for display and stepping; the map keeps the stored value until the
            // first tap.
            swing = ensureValueInBounds(item.getSelectedValue(), item.getMinValue(), item.getMaxValue());
            valueItem.setText(Float.toString(swing));

            final TextView minusItem = (TextView) mSwingOptions.findViewById(R.id.minus_item);
            final TextView plusItem = (TextView) mSwingOptions.findViewById(R.id.plus_item);
            final View divider = mSwingOptions.findViewById(R.id.plus_minus_divider);

            valueItem.setBackground(BrandedDrawables.getBackgroundButtonSingleBrandedDrawable(getResources(), this.mBrandingColor));
            minusItem.setBackground(BrandedDrawables.getBackgroundButtonLeftBrandedDrawable(getResources(), this.mBrandingColor, true));
            plusItem.setBackground(BrandedDrawables.getBackgroundButtonRightBrandedDrawable(getResources(), this.mBrandingColor, true));
            divider.setBackgroundColor(getApplicationInstance().getBrandingManager().getBrandingColor());

            // Editing needs both the item's write code and the user's Z-Wave thermostat
            // permission.
            if (itemHasWritePermission(item) && hasWritePermission(PermissionEnum.ZWAVE_THERMOSTATS))
            {
                minusItem.setTextColor(getApplicationInstance().getBrandingManager().getBrandingColor());
                minusItem.setSelected(true);
                plusItem.setTextColor(getApplicationInstance().getBrandingManager().getBrandingColor());
                plusItem.setSelected(true);

                minusItem.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        swing = addSubtractPoint(swing, item.getMinValue(), item.getMaxValue(), item.getStepIncrementValue(), false, valueItem, true);
                        setValueInMap(6, swing);
                        mChangedUserSettings = true;
                    }
                });

                plusItem.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        swing = addSubtractPoint(swing, item.getMinValue(), item.getMaxValue(), item.getStepIncrementValue(), true, valueItem, true);
                        setValueInMap(6, swing);
                        mChangedUserSettings = true;
                    }
                });
            }
            else
            {
                valueItem.setEnabled(false);
                plusItem.setEnabled(false);
                minusItem.setEnabled(false);

                plusItem.setTextColor(getResources().getColor(R.color.disabled_unselected_gray_text));
                minusItem.setTextColor(getResources().getColor(R.color.disabled_unselected_gray_text));
                valueItem.setTextColor(getResources().getColor(R.color.disabled_unselected_gray_text));
                divider.setBackgroundColor(getResources().getColor(R.color.sliding_history_row_background));
            }
        }
    }

    /**
     * Builds a title such as "Swing (F)", with the unit picked by usesF.
     */
    private void initSwingText()
    {

        TextView title = (TextView) this.mSwingOptions.findViewById(R.id.settings_title);
        StringBuilder builder = new StringBuilder();
        builder.append(getString(R.string.swing));
        builder.append(" (");
        if (usesF()) {
            builder.append(getString(R.string.display_units_f));
            builder.append(")");
        } else {
            builder.append(getString(R.string.display_units_c));
            builder.append(")");
        }

        title.setText(builder.toString());

    }

    /**
     * Overshoot stepper on key 7, built and edited the same way as the swing stepper.
     */
    private void initOvershootOptions()
    {
        final ThermostatSettingsConfigurationItem item = this.mResponse.getThermostatSettingsItem().getThermostatSettingsConfigurationMap().get(7);
        this.mOvershootOptions = (LinearLayout) mLayout.findViewById(R.id.thermostat_overshoot_options_layout);

        if (itemHasReadPermission(item))
        {
            this.mOvershootOptions.setVisibility(View.VISIBLE);
            initOvershootText();

            final TextView valueItem = (TextView) mOvershootOptions.findViewById(R.id.value_item);
            overshoot = ensureValueInBounds(item.getSelectedValue(), item.getMinValue(), item.getMaxValue());
            valueItem.setText(Float.toString(overshoot));

            final TextView minusItem = (TextView) mOvershootOptions.findViewById(R.id.minus_item);
            final TextView plusItem = (TextView) mOvershootOptions.findViewById(R.id.plus_item);
            final View divider = mOvershootOptions.findViewById(R.id.plus_minus_divider);

            valueItem.setBackground(BrandedDrawables.getBackgroundButtonSingleBrandedDrawable(getResources(), this.mBrandingColor));
            minusItem.setBackground(BrandedDrawables.getBackgroundButtonLeftBrandedDrawable(getResources(), this.mBrandingColor, true));
            plusItem.setBackground(BrandedDrawables.getBackgroundButtonRightBrandedDrawable(getResources(), this.mBrandingColor, true));
            divider.setBackgroundColor(getApplicationInstance().getBrandingManager().getBrandingColor());

            if (itemHasWritePermission(item) && hasWritePermission(PermissionEnum.ZWAVE_THERMOSTATS))
            {
                minusItem.setSelected(true);
                minusItem.setTextColor(getApplicationInstance().getBrandingManager().getBrandingColor());
                plusItem.setSelected(true);
                plusItem.setTextColor(getApplicationInstance().getBrandingManager().getBrandingColor());

                minusItem.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        overshoot = addSubtractPoint(overshoot, item.getMinValue(), item.getMaxValue(), item.getStepIncrementValue(), false, valueItem, true);
                        setValueInMap(7, overshoot);
                        mChangedUserSettings = true;
                    }
                });

                plusItem.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        overshoot = addSubtractPoint(overshoot, item.getMinValue(), item.getMaxValue(), item.getStepIncrementValue(), true, valueItem, true);
                        setValueInMap(7, overshoot);
                        mChangedUserSettings = true;
                    }
                });
            }
            else
            {
                valueItem.setEnabled(false);
                plusItem.setEnabled(false);
                minusItem.setEnabled(false);

                plusItem.setTextColor(getResources().getColor(R.color.disabled_unselected_gray_text));
                minusItem.setTextColor(getResources().getColor(R.color.disabled_unselected_gray_text));
                valueItem.setTextColor(getResources().getColor(R.color.disabled_unselected_gray_text));
                divider.setBackgroundColor(getResources().getColor(R.color.sliding_history_row_background));
            }
        }
    }

    /**
     * Builds the overshoot title with the unit picked by usesF.
     */
    private void initOvershootText()
    {
        TextView title = (TextView) this.mOvershootOptions.findViewById(R.id.settings_title);
        StringBuilder builder = new StringBuilder();
        builder.append(getString(R.string.overshoot));
        builder.append(" (");
        if (usesF()) {
            builder.append(getString(R.string.display_units_f));
            builder.append(")");
        } else {
            builder.append(getString(R.string.display_units_c));
            builder.append(")");
        }

        title.setText(builder.toString());
    }

    /**
     * Range bar for the heat setpoint limits: the lower thumb is key 16 and the upper thumb is key
     * 15. The bar spans key 16's minimum to key 15's maximum, and both stored values are clamped
     * into that span. Example: min 40 and max 90 with stored 35 and 95 put the thumbs at 40 and
     * 90. Both items must be readable to show it; editing also needs both write codes and the
     * Z-Wave permission.
     */
    private void initHeatSetpointOptions()
    {
        final ThermostatSettingsConfigurationItem item = this.mResponse.getThermostatSettingsItem().getThermostatSettingsConfigurationMap().get(16);
        final ThermostatSettingsConfigurationItem heatMaxItem = this.mResponse.getThermostatSettingsItem().getThermostatSettingsConfigurationMap().get(15);
        this.mHeatSetpointOptions = (LinearLayout) mLayout.findViewById(R.id.thermostat_heat_setpoint_layout);

        if (itemHasReadPermission(item) && itemHasReadPermission(heatMaxItem))
        {
            this.mHeatSetpointOptions.setVisibility(View.VISIBLE);
            initHeatSetpointText();
            final RangeSeekBar rsb = this.mHeatSetpointOptions.findViewById(R.id.range_seekbar);

            //Makes the numbers on the seekbar.
            rsb.setRangeValues((int)item.getMinValue(), (int)heatMaxItem.getMaxValue());
            rsb.setTextColor(getResources().getColor(R.color.card_text_color));
            rsb.setColor(this.mBrandingColor);

            // Both thumbs are clamped against the same outer span, not against each item's own
            // range.
            final int selectedMin = (int) ensureValueInBounds(item.getSelectedValue(), item.getMinValue(), heatMaxItem.getMaxValue());
            final int selectedMax = (int) ensureValueInBounds(heatMaxItem.getSelectedValue(), item.getMinValue(), heatMaxItem.getMaxValue());

            rsb.setSelectedMinValue(selectedMin);
            rsb.setSelectedMaxValue(selectedMax);

            if (itemHasWritePermission(item) && itemHasWritePermission(heatMaxItem) && hasWritePermission(PermissionEnum.ZWAVE_THERMOSTATS))
            {
                rsb.setOnTouchListener(new View.OnTouchListener()
                {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent)
                    {
                        if (motionEvent.getAction() == MotionEvent.ACTION_UP) //Triggers setValueInMap on release of touch rather than with every value change.
                        {
                            // Both limits are written on every release, even when only one thumb
                            // moved.
                            setValueInMap(15, ((Integer) rsb.getSelectedMaxValue()).floatValue());
                            setValueInMap(16, ((Integer) rsb.getSelectedMinValue()).floatValue());
                            mChangedUserSettings = true;
                        }

                        // Returning false leaves the event with the bar, so dragging still works.
                        return false;
                    }
                });
            }
            else
            {
                rsb.setEnabled(false);
            }

            rsb.invalidate();

        }
    }

    /**
     * Builds the heat setpoint title with the unit picked by usesF.
     */
    private void initHeatSetpointText()
    {
        TextView title = (TextView) this.mHeatSetpointOptions.findViewById(R.id.settings_title);
        StringBuilder builder = new StringBuilder();
        builder.append(getString(R.string.heat_setpoint));
        builder.append(" (");
        if (usesF()) {
            builder.append(getString(R.string.display_units_f));
            builder.append(")");
        } else {
            builder.append(getString(R.string.display_units_c));
            builder.append(")");
        }
        title.setText(builder.toString());
    }

    /**
     * Cool setpoint limits: lower thumb key 18, upper thumb key 17. Editing needs the same three
     * write checks as the heat bar, and a release marks a user-level change.
     */
    private void initCoolSetpointOptions()
    {
        final ThermostatSettingsConfigurationItem item = this.mResponse.getThermostatSettingsItem().getThermostatSettingsConfigurationMap().get(18);
        final ThermostatSettingsConfigurationItem coolMaxItem = this.mResponse.getThermostatSettingsItem().getThermostatSettingsConfigurationMap().get(17);
        this.mCoolSetpointOptions = (LinearLayout) mLayout.findViewById(R.id.thermostat_cool_setpoint_layout);

        if (itemHasReadPermission(item) && itemHasReadPermission(coolMaxItem))
        {
            this.mCoolSetpointOptions.setVisibility(View.VISIBLE);
            initCoolSetpointText();

            final RangeSeekBar rsb = this.mCoolSetpointOptions.findViewById(R.id.range_seekbar);

            // Like the heat setpoint bar, this range uses the low item's min (key 18) and the
            // high item's max (key 17). The selected values are clamped with the same bounds.
            rsb.setRangeValues((int) item.getMinValue(), (int) coolMaxItem.getMaxValue());
            rsb.setTextColor(getResources().getColor(R.color.card_text_color));
            rsb.setColor(this.mBrandingColor);

            final int selectedMin = (int) ensureValueInBounds(item.getSelectedValue(), item.getMinValue(), coolMaxItem.getMaxValue());
            final int selectedMax = (int) ensureValueInBounds(coolMaxItem.getSelectedValue(), item.getMinValue(), coolMaxItem.getMaxValue());

            rsb.setSelectedMinValue(selectedMin);
            rsb.setSelectedMaxValue(selectedMax);

            if (itemHasWritePermission(item) && itemHasWritePermission(coolMaxItem)  && hasWritePermission(PermissionEnum.ZWAVE_THERMOSTATS))
            {
                rsb.setOnTouchListener(new View.OnTouchListener()
                {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent)
                    {
                        if (motionEvent.getAction() == MotionEvent.ACTION_UP) //Triggers setValueInMap on release of touch rather than with every value change.
                        {
                            // The release is reported as a click on the bar before both limits are
                            // written.
                            view.performClick();
                            setValueInMap(17, ((Integer) rsb.getSelectedMaxValue()).floatValue());
                            setValueInMap(18, ((Integer) rsb.getSelectedMinValue()).floatValue());
                            mChangedUserSettings = true;
                        }

                        return false;
                    }
                });
            }
            else
            {
                rsb.setEnabled(false);
            }

            rsb.invalidate();
        }
    }

    /**
     * Builds the cool setpoint title with the unit picked by usesF.
     */
    private void initCoolSetpointText()
    {
        TextView title = (TextView) this.mCoolSetpointOptions.findViewById(R.id.settings_title);
        final StringBuilder builder = new StringBuilder();
        builder.append(getString(R.string.cool_setpoint));
        builder.append(" (");
        if (usesF()) {
            builder.append(getString(R.string.display_units_f));
            builder.append(")");
        } else {
            builder.append(getString(R.string.display_units_c));
            builder.append(")");
        }
        title.setText(builder.toString());
    }

    /**
     * Entry row to screen 2, shown only when the user may read advanced HVAC configuration. The
     * listener is attached in both cases, but a hidden row cannot be tapped.
     */
    private void initAdvancedSettingsLayout()
    {
        final RelativeLayout layout = (RelativeLayout) mLayout.findViewById(R.id.thermostat_advanced_settings_layout);
        if(hasReadPermission(PermissionEnum.ADVANCED_HVAC_CONFIGURATION)){
            layout.setVisibility(View.VISIBLE);
        }else{
            layout.setVisibility(View.GONE);
        }
        layout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(final View view)
            {
                mCurrentScreen = 2;
                initSettings();
            }
        });

    }

    /**
     * Asks the activity to read this fragment's properties again, so getTitleResource is called
     * with the current screen.
     */
    private void updateTitle()
    {
        getAlarmActivity().updateForFragmentProperties(this);
    }

    /**
     * Builds the save warning. Its CONFIRM_DIALOG id makes a confirming answer call sendSettings.
     */
    private AlarmDialogFragmentNew createSettingsConfirmDialog(int messageId, int titleId){
        final AlarmDialogFragmentNew.Builder builder = new AlarmDialogFragmentNew.Builder(this, CONFIRM_DIALOG);
        builder.message(messageId);
        builder.title(titleId);
        builder.positiveButton(R.string.proceed);
        builder.negativeButton(R.string.cancel);
        return builder.build();
    }

    /**
     * Unsaved-changes prompt. A confirming answer closes the fragment without sending anything.
     */
    private AlarmDialogFragmentNew createConfirmLeaveDialog()
    {
        final AlarmDialogFragmentNew.Builder builder = new AlarmDialogFragmentNew.Builder(this, ON_EXIT_DIALOG);
        builder.message(R.string.thermostat_settings_unsaved_changes);
        builder.positiveButton(R.string.proceed);
        builder.negativeButton(R.string.cancel);
        return builder.build();
    }

    /**
     * Heating differential stepper on key 31. It is shown only when the hvac type (key 1) is heat
     * pump (1), or normal (0) with at least two heat stages (key 2). Example: normal with one heat
     * stage hides it, and normal with two shows it. Edits count as advanced changes.
     */
    private void initHeatingDifferentialLayout()
    {
        final ThermostatSettingsConfigurationItem item = this.mResponse.getThermostatSettingsItem().getThermostatSettingsConfigurationMap().get(31);
        final LinearLayout layout = (LinearLayout) this.mAdvancedFrameLayout.findViewById(R.id.thermostat_heating_differential_options_layout);

        if (itemHasReadPermission(item))
        {
            final ThermostatSettingsConfigurationItem hvacTypeItem = this.mResponse.getThermostatSettingsItem().getThermostatSettingsConfigurationMap().get(1);
            final ThermostatSettingsConfigurationItem heatStagesItem = this.mResponse.getThermostatSettingsItem().getThermostatSettingsConfigurationMap().get(2);
            if ((itemHasReadPermission(hvacTypeItem) && hvacTypeItem.getSelectedValue() == 1.0f)
                    || (itemHasReadPermission(hvacTypeItem) && itemHasReadPermission(heatStagesItem) && hvacTypeItem.getSelectedValue() == 0.0f && heatStagesItem.getSelectedValue() >= 2))
            {
                layout.setVisibility(View.VISIBLE);
                TextView title = (TextView) layout.findViewById(R.id.settings_title);

                StringBuilder builder = new StringBuilder();
                builder.append(getString(R.string.heating_differential));
                builder.append(" (");
                if (usesF()) {
                    builder.append(getString(R.string.display_units_f));
                    builder.append(")");
                } else {
                    builder.append(getString(R.string.display_units_c));
                    builder.append(")");
                }
                title.setText(builder.toString());

                final TextView valueItem = (TextView) layout.findViewById(R.id.value_item);
                // Clamped to the item's range before display, like the user-screen steppers.
                heatingDifferential = ensureValueInBounds(item.getSelectedValue(), item.getMinValue(), item.getMaxValue());
                valueItem.setText(Float.toString(heatingDifferential));

                final TextView minusItem = (TextView) layout.findViewById(R.id.minus_item);
                final TextView plusItem = (TextView) layout.findViewById(R.id.plus_item);
                final View divider = layout.findViewById(R.id.plus_minus_divider);

                valueItem.setBackground(BrandedDrawables.getBackgroundButtonSingleBrandedDrawable(getResources(), this.mBrandingColor));
                minusItem.setBackground(BrandedDrawables.getBackgroundButtonLeftBrandedDrawable(getResources(), this.mBrandingColor, true));
                plusItem.setBackground(BrandedDrawables.getBackgroundButtonRightBrandedDrawable(getResources(), this.mBrandingColor, true));
                divider.setBackgroundColor(mBrandingColor);

                if (itemHasWritePermission(item) && hasWritePermission(PermissionEnum.ZWAVE_THERMOSTATS))
                {
                    minusItem.setTextColor(mBrandingColor);
                    minusItem.setSelected(true);

                    plusItem.setTextColor(mBrandingColor);
                    plusItem.setSelected(true);

                    minusItem.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View view)
                        {
                            heatingDifferential = addSubtractPoint(heatingDifferential, item.getMinValue(), item.getMaxValue(), item.getStepIncrementValue(), false, valueItem, true);
                            setValueInMap(31, heatingDifferential);
                            mChangedAdvancedSettings = true;
                        }
                    });

                    plusItem.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View view)
                        {
                            heatingDifferential = addSubtractPoint(heatingDifferential, item.getMinValue(), item.getMaxValue(), item.getStepIncrementValue(), true, valueItem, true);
                            setValueInMap(31, heatingDifferential);
                            mChangedAdvancedSettings = true;
                        }
                    });
                }
                else
                {
                    valueItem.setEnabled(false);
                    plusItem.setEnabled(false);
                    minusItem.setEnabled(false);

                    plusItem.setTextColor(getResources().getColor(R.color.disabled_unselected_gray_text));
                    minusItem.setTextColor(getResources().getColor(R.color.disabled_unselected_gray_text));
                    valueItem.setTextColor(getResources().getColor(R.color.disabled_unselected_gray_text));
                    divider.setBackgroundColor(getResources().getColor(R.color.sliding_history_row_background));
                }
            }
            else
            {
                layout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Cooling differential stepper on key 32. It is shown only when there are two cool stages (key
     * 3) and the hvac type is normal (0) or heat pump (1). The first value is shown as stored,
     * without going through ensureValueInBounds.
     */
    private void initCoolingDifferentialLayout()
    {
        final ThermostatSettingsConfigurationItem item = this.mResponse.getThermostatSettingsItem().getThermostatSettingsConfigurationMap().get(32);
        final LinearLayout layout = (LinearLayout) this.mAdvancedFrameLayout.findViewById(R.id.thermostat_cooling_differential_options_layout);

        if (itemHasReadPermission(item))
        {
            final ThermostatSettingsConfigurationItem hvacTypeItem = this.mResponse.getThermostatSettingsItem().getThermostatSettingsConfigurationMap().get(1);
            final ThermostatSettingsConfigurationItem coolStagesItem = this.mResponse.getThermostatSettingsItem().getThermostatSettingsConfigurationMap().get(3);
            if ((itemHasReadPermission(hvacTypeItem) && itemHasReadPermission(coolStagesItem) && hvacTypeItem.getSelectedValue() == 1.0f && coolStagesItem.getSelectedValue() == 2)
                    || (itemHasReadPermission(hvacTypeItem) && itemHasReadPermission(coolStagesItem) && hvacTypeItem.getSelectedValue() == 0.0f && coolStagesItem.getSelectedValue() == 2))
            {
                layout.setVisibility(View.VISIBLE);
                TextView title = (TextView) layout.findViewById(R.id.settings_title);

                StringBuilder builder = new StringBuilder();
                builder.append(getString(R.string.cooling_differential));
                builder.append(" (");
                if (usesF()) {
                    builder.append(getString(R.string.display_units_f));
                    builder.append(")");
                } else {
                    builder.append(getString(R.string.display_units_c));
                    builder.append(")");
                }
                title.setText(builder.toString());

                final TextView valueItem = (TextView) layout.findViewById(R.id.value_item);
                valueItem.setText(Float.toString(item.getSelectedValue()));
                coolingDifferential = item.getSelectedValue();

                final TextView minusItem = (TextView) layout.findViewById(R.id.minus_item);
                final TextView plusItem = (TextView) layout.findViewById(R.id.plus_item);
                final View divider = layout.findViewById(R.id.plus_minus_divider);

                valueItem.setBackground(BrandedDrawables.getBackgroundButtonSingleBrandedDrawable(getResources(), this.mBrandingColor));
                minusItem.setBackground(BrandedDrawables.getBackgroundButtonLeftBrandedDrawable(getResources(), this.mBrandingColor, true));
                plusItem.setBackground(BrandedDrawables.getBackgroundButtonRightBrandedDrawable(getResources(), this.mBrandingColor, true));
                divider.setBackgroundColor(mBrandingColor);

                if (itemHasWritePermission(item) && hasWritePermission(PermissionEnum.ZWAVE_THERMOSTATS))
                {
                    minusItem.setTextColor(mBrandingColor);
                    minusItem.setSelected(true);

                    minusItem.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View view)
                        {
                            coolingDifferential = addSubtractPoint(coolingDifferential, item.getMinValue(), item.getMaxValue(), item.getStepIncrementValue(), false, valueItem, true);
                            setValueInMap(32, coolingDifferential);
                            mChangedAdvancedSettings = true;
                        }
                    });

                    plusItem.setTextColor(mBrandingColor);
                    plusItem.setSelected(true);

                    plusItem.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View view)
                        {
                            coolingDifferential = addSubtractPoint(coolingDifferential, item.getMinValue(), item.getMaxValue(), item.getStepIncrementValue(), true, valueItem, true);
                            setValueInMap(32, coolingDifferential);
                            mChangedAdvancedSettings = true;
                        }
                    });
                }
                else
                {
                    valueItem.setEnabled(false);
                    plusItem.setEnabled(false);
                    minusItem.setEnabled(false);

                    plusItem.setTextColor(getResources().getColor(R.color.disabled_unselected_gray_text));
                    minusItem.setTextColor(getResources().getColor(R.color.disabled_unselected_gray_text));
                    valueItem.setTextColor(getResources().getColor(R.color.disabled_unselected_gray_text));
                    divider.setBackgroundColor(getResources().getColor(R.color.sliding_history_row_background));
                }
            }
            else
            {
                layout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Economy/comfort toggle on key 11 (1 is economy, 0 is comfort). For either hvac type it is
     * shown with two cool stages, or with one cool stage and at least one heat stage. A normal
     * system also shows it with no cool stages and at least two heat stages. Example: normal, cool
     * 0, heat 2 shows it; heat pump, cool 0, heat 3 does not.
     */
    private void initRecoverySettingsLayout()
    {
        final ThermostatSettingsConfigurationItem item = this.mResponse.getThermostatSettingsItem().getThermostatSettingsConfigurationMap().get(11);
        this.mRecoverySettingLayout = (LinearLayout) this.mAdvancedFrameLayout.findViewById(R.id.thermostat_recovery_setting_layout);

        if (itemHasReadPermission(item))
        {
            final ThermostatSettingsConfigurationItem hvacTypeItem = this.mResponse.getThermostatSettingsItem().getThermostatSettingsConfigurationMap().get(1);
            final ThermostatSettingsConfigurationItem heatStagesItem = this.mResponse.getThermostatSettingsItem().getThermostatSettingsConfigurationMap().get(2);
            final ThermostatSettingsConfigurationItem coolStagesItem = this.mResponse.getThermostatSettingsItem().getThermostatSettingsConfigurationMap().get(3);

            if ((itemHasReadPermission(hvacTypeItem) && hvacTypeItem.getSelectedValue() == 1.0f && (itemHasReadPermission(coolStagesItem) && coolStagesItem.getSelectedValue() == 2 || itemHasReadPermission(coolStagesItem) && itemHasReadPermission(heatStagesItem) && coolStagesItem.getSelectedValue() == 1 && heatStagesItem.getSelectedValue() >= 1))
                    || (itemHasReadPermission(hvacTypeItem) && hvacTypeItem.getSelectedValue() == 0.0f && (itemHasReadPermission(coolStagesItem) && coolStagesItem.getSelectedValue() == 2 || itemHasReadPermission(coolStagesItem) && itemHasReadPermission(heatStagesItem) && coolStagesItem.getSelectedValue() == 1 && heatStagesItem.getSelectedValue() >= 1 || itemHasReadPermission(coolStagesItem) && itemHasReadPermission(heatStagesItem) && coolStagesItem.getSelectedValue() == 0 && heatStagesItem.getSelectedValue() >= 2)))
            {
                this.mRecoverySettingLayout.setVisibility(View.VISIBLE);
                final TextView title = (TextView) this.mRecoverySettingLayout.findViewById(R.id.settings_title);
                title.setText(getString(R.string.recovery_setting));

                // Values other than 0 and 1 leave both buttons in their default look.
                if (item.getSelectedValue() == 1.0f)
                {
                    setFirstButtonClicked(mRecoverySettingLayout);
                }
                else if (item.getSelectedValue() == 0.0f)
                {
                    setSecondButtonClicked(mRecoverySettingLayout);
                }

                final TextView firstItem = (TextView) this.mRecoverySettingLayout.findViewById(R.id.first_item);
                final TextView secondItem = (TextView) this.mRecoverySettingLayout.findViewById(R.id.second_item);

                firstItem.setBackground(BrandedDrawables.getBackgroundButtonSingleBrandedDrawable(getResources(), mBrandingColor));
                secondItem.setBackground(BrandedDrawables.getBackgroundButtonSingleBrandedDrawable(getResources(), mBrandingColor));

                firstItem.setText(getString(R.string.economy));
                secondItem.setText(getString(R.string.comfort));

                if (itemHasWritePermission(item) && hasWritePermission(PermissionEnum.ZWAVE_THERMOSTATS))
                {
                    firstItem.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View view)
                        {
                            setFirstButtonClicked(mRecoverySettingLayout);
                            setValueInMap(11, 1.0f);
                            mChangedAdvancedSettings = true;
                        }
                    });

                    secondItem.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View view)
                        {
                            setSecondButtonClicked(mRecoverySettingLayout);
                            setValueInMap(11, 0.0f);
                            mChangedAdvancedSettings = true;
                        }
                    });
                }
                else
                {
                    firstItem.setEnabled(false);
                    secondItem.setEnabled(false);

                    // Read-only view: the stored choice gets the dark filled background and white
                    // text, and the other choice gets grey text.
                    if ((int) item.getSelectedValue() == 1)
                    {
                        firstItem.setBackground(getResources().getDrawable(R.drawable.background_button_single_dark));
                        firstItem.setTextColor(Color.WHITE);
                        secondItem.setTextColor(getResources().getColor(R.color.disabled_unselected_gray_text));

                    }
                    else if ((int) item.getSelectedValue() == 0)
                    {
                        secondItem.setBackground(getResources().getDrawable(R.drawable.background_button_single_dark));
                        secondItem.setTextColor(Color.WHITE);
                        firstItem.setTextColor(getResources().getColor(R.color.disabled_unselected_gray_text));
                    }
                }
            }
        }
    }

    /**
     * Enabled/disabled toggle for the device-local humidity display preference. It is shown only
     * when the cached thermostat list marks the selected thermostat as supporting it. A tap
     * changes mHumidityDisplayEnabled and counts as an advanced change, and only the Z-Wave
     * permission gates editing.
     */
    private void initHumidityDisplaySettingLayout(){
        mHumidityDisplaySettingLayout = (LinearLayout) this.mAdvancedFrameLayout.findViewById(R.id.thermostat_humidity_display_setting_layout);

        if (selectedThermostatSupportsHumidityDisplay())
        {
            mHumidityDisplaySettingLayout.setVisibility(View.VISIBLE);

            final TextView title = (TextView) mHumidityDisplaySettingLayout.findViewById(R.id.settings_title);
            title.setText(R.string.thermostat_humidity_display);

            final TextView firstItem = (TextView) mHumidityDisplaySettingLayout.findViewById(R.id.first_item);
            final TextView secondItem = (TextView) mHumidityDisplaySettingLayout.findViewById(R.id.second_item);

            firstItem.setBackground(BrandedDrawables.getBackgroundButtonSingleBrandedDrawable(getResources(), mBrandingColor));
            secondItem.setBackground(BrandedDrawables.getBackgroundButtonSingleBrandedDrawable(getResources(), mBrandingColor));

            firstItem.setText(getString(R.string.enabled));
            secondItem.setText(getString(R.string.disabled));

            if (mHumidityDisplayEnabled)
            {
                setFirstButtonClicked(mHumidityDisplaySettingLayout);
            }
            else
            {
                setSecondButtonClicked(mHumidityDisplaySettingLayout);
            }

            if (hasWritePermission(PermissionEnum.ZWAVE_THERMOSTATS))
            {
                firstItem.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        setFirstButtonClicked(mHumidityDisplaySettingLayout);
                        mHumidityDisplayEnabled = true;
                        mChangedAdvancedSettings = true;
                    }
                });

                secondItem.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        setSecondButtonClicked(mHumidityDisplaySettingLayout);
                        mHumidityDisplayEnabled = false;
                        mChangedAdvancedSettings = true;
                    }
                });
            }
            else
            {
                    firstItem.setEnabled(false);
                    secondItem.setEnabled(false);

                    if (mHumidityDisplayEnabled)
                    {
                        firstItem.setBackground(getResources().getDrawable(R.drawable.background_button_single_dark));
                        firstItem.setTextColor(Color.WHITE);
                        secondItem.setTextColor(getResources().getColor(R.color.disabled_unselected_gray_text));

                    }
                    else
                    {
                        secondItem.setBackground(getResources().getDrawable(R.drawable.background_button_single_dark));
                        secondItem.setTextColor(Color.WHITE);
                        firstItem.setTextColor(getResources().getColor(R.color.disabled_unselected_gray_text));
                    }

            }
        }
        else
        {
            mHumidityDisplaySettingLayout.setVisibility(View.GONE);
            // sendSettings uses the adapter only after the same support check passes.
            mThermostatPreferencesAdapter = null;
        }
    }

    /**
     * Single-thumb calibration bar on key 5, using the upper thumb. A step of 1 or more uses an
     * integer range; a smaller step uses a float range and the bar's half mode. Example: min -3,
     * max 3, step 0.5 gives the float bar. The released value goes to key 5 as an advanced change.
     */
    private void initCalibrationTemperatureLayout()
    {
        final ThermostatSettingsConfigurationItem item = this.mResponse.getThermostatSettingsItem().getThermostatSettingsConfigurationMap().get(5);
        final LinearLayout layout = (LinearLayout) this.mAdvancedFrameLayout.findViewById(R.id.thermostat_calibration_temperature_layout);

        if (itemHasReadPermission(item))
        {
            layout.setVisibility(View.VISIBLE);

            TextView title = (TextView) layout.findViewById(R.id.settings_title);
            StringBuilder builder = new StringBuilder();
            builder.append(getString(R.string.calibration_temperature));
            builder.append(" (");
            if (usesF()) {
                builder.append(getString(R.string.display_units_f));
                builder.append(")");
            } else {
                builder.append(getString(R.string.display_units_c));
                builder.append(")");
            }
            title.setText(builder.toString());

            final RangeSeekBar rsb;
            if (item.getStepIncrementValue() >= 1) {
                rsb = layout.findViewById(R.id.range_seekbar);
                final int selected = (int) ensureValueInBounds(item.getSelectedValue(), item.getMinValue(), item.getMaxValue());
                rsb.setRangeValues((int) item.getMinValue(), (int) item.getMaxValue());
                rsb.setSelectedMaxValue(selected);
            }else{
                rsb = layout.findViewById(R.id.range_seekbar);
                final float selected = ensureValueInBounds(item.getSelectedValue(), item.getMinValue(), item.getMaxValue());
                rsb.setRangeValues(item.getMinValue(), item.getMaxValue());
                rsb.setSelectedMaxValue(selected);
                rsb.setHalf(true);
            }

            rsb.setTextColor(getResources().getColor(R.color.card_text_color));
            rsb.setColor(this.mBrandingColor);

            if (itemHasWritePermission(item) && hasWritePermission(PermissionEnum.ZWAVE_THERMOSTATS))
            {
                // Final copy for the listener, because rsb is assigned in two branches.
                final RangeSeekBar finalRsb = rsb;
                rsb.setOnTouchListener(new View.OnTouchListener()
                {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent)
                    {
                        if (motionEvent.getAction() == MotionEvent.ACTION_UP) //Triggers setValueInMap on release of touch rather than with every value change.
                        {
                            setValueInMap(5, finalRsb.getSelectedMaxValue().floatValue());
                            mChangedAdvancedSettings = true;
                        }

                        return false;
                    }
                });
            }
            else
            {
                rsb.setEnabled(false);
            }

            rsb.invalidate();
        }
    }

    /**
     * Set up the same way as the calibration bar, for key 49. Writing needs the humidity controls
     * permission instead of the Z-Wave one.
     */
    private void initHumidityDifferentialLayout()
    {
        final ThermostatSettingsConfigurationItem item = this.mResponse.getThermostatSettingsItem().getThermostatSettingsConfigurationMap().get(49);
        final LinearLayout layout = (LinearLayout) this.mAdvancedFrameLayout.findViewById(R.id.thermostat_humidity_differential_layout);

        if (itemHasReadPermission(item))
        {
            layout.setVisibility(View.VISIBLE);

            final TextView title = (TextView) layout.findViewById(R.id.settings_title);
            // getUnitString adds the " (F)" or " (C)" suffix.
            title.setText(getString(R.string.humidity_differential) + getUnitString(usesF()));

            final RangeSeekBar rsb;
            if (item.getStepIncrementValue() >= 1) {
                rsb = layout.findViewById(R.id.range_seekbar);
                final int selected = (int) ensureValueInBounds(item.getSelectedValue(), item.getMinValue(), item.getMaxValue());
                rsb.setRangeValues((int) item.getMinValue(), (int) item.getMaxValue());
                rsb.setSelectedMaxValue(selected);
            }else{
                rsb = layout.findViewById(R.id.range_seekbar);
                final float selected = ensureValueInBounds(item.getSelectedValue(), item.getMinValue(), item.getMaxValue());
                rsb.setRangeValues(item.getMinValue(), item.getMaxValue());
                rsb.setSelectedMaxValue(selected);
                rsb.setHalf(true);
            }

            rsb.setTextColor(getResources().getColor(R.color.card_text_color));
            rsb.setColor(this.mBrandingColor);

            if (itemHasWritePermission(item) && hasWritePermission(PermissionEnum.USE_HUMIDITY_CONTROLS))
            {
                final RangeSeekBar finalRsb = rsb;
                rsb.setOnTouchListener(new View.OnTouchListener()
                {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent)
                    {
                        if (motionEvent.getAction() == MotionEvent.ACTION_UP) //Triggers setValueInMap on release of touch rather than with every value change.
                        {
                            setValueInMap(49, finalRsb.getSelectedMaxValue().floatValue());
                            mChangedAdvancedSettings = true;
                        }

                        return false;
                    }
                });
            }
            else
            {
                rsb.setEnabled(false);
            }

            rsb.invalidate();
        }
    }

    /**
     * Integer bar for key 8, shown under the same rule as the heating differential: heat pump, or
     * normal with at least two heat stages.
     */
    private void initHeatStagingDelayLayout()
    {
        final ThermostatSettingsConfigurationItem item = this.mResponse.getThermostatSettingsItem().getThermostatSettingsConfigurationMap().get(8);
        final LinearLayout layout = (LinearLayout) this.mAdvancedFrameLayout.findViewById(R.id.thermostat_heat_staging_delay_layout);

        if (itemHasReadPermission(item))
        {
            final ThermostatSettingsConfigurationItem hvacTypeItem = this.mResponse.getThermostatSettingsItem().getThermostatSettingsConfigurationMap().get(1);
            final ThermostatSettingsConfigurationItem heatStagesItem = this.mResponse.getThermostatSettingsItem().getThermostatSettingsConfigurationMap().get(2);

            if ((itemHasReadPermission(hvacTypeItem) && hvacTypeItem.getSelectedValue() == 1.0f) || (itemHasReadPermission(hvacTypeItem) && itemHasReadPermission(heatStagesItem) && hvacTypeItem.getSelectedValue() == 0.0f && heatStagesItem.getSelectedValue() >= 2))
            {
                layout.setVisibility(View.VISIBLE);

                final TextView title = (TextView) layout.findViewById(R.id.settings_title);

                // A heat pump titles this row as the aux staging delay; a normal system titles it
                // as the heat staging delay.
                if (hvacTypeItem.getSelectedValue() == 1.0f)
                {
                    title.setText(getString(R.string.aux_staging_delay));
                }
                else
                {
                    title.setText(getString(R.string.heat_staging_delay));
                }

                final RangeSeekBar rsb = layout.findViewById(R.id.range_seekbar);
                final int selected = (int) ensureValueInBounds(item.getSelectedValue(), item.getMinValue(), item.getMaxValue());
                rsb.setRangeValues((int) item.getMinValue(), (int) item.getMaxValue());
                rsb.setSelectedMaxValue(selected);
                rsb.setTextColor(getResources().getColor(R.color.card_text_color));
                rsb.setColor(this.mBrandingColor);

                if (itemHasWritePermission(item) && hasWritePermission(PermissionEnum.ZWAVE_THERMOSTATS))
                {
                    rsb.setOnTouchListener(new View.OnTouchListener()
                    {
                        @Override
                        public boolean onTouch(View view, MotionEvent motionEvent)
                        {
                            if (motionEvent.getAction() == MotionEvent.ACTION_UP) //Triggers setValueInMap on release of touch rather than with every value change.
                            {
                                view.performClick();
                                setValueInMap(8, ((Integer) rsb.getSelectedMaxValue()).floatValue());
                                mChangedAdvancedSettings = true;
                            }

                            return false;
                        }
                    });
                }
                else
                {
                    rsb.setEnabled(false);
                }

                rsb.invalidate();
            }
            else
            {
                layout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Integer bar for key 9, shown only with two cool stages; a heat pump gets the pump staging
     * delay title.
     */
    private void initCoolStagingDelayLayout()
    {
        final ThermostatSettingsConfigurationItem item = this.mResponse.getThermostatSettingsItem().getThermostatSettingsConfigurationMap().get(9);
        final LinearLayout layout = (LinearLayout) this.mAdvancedFrameLayout.findViewById(R.id.thermostat_cool_staging_delay_layout);

        if (itemHasReadPermission(item))
        {
            final ThermostatSettingsConfigurationItem hvacTypeItem = this.mResponse.getThermostatSettingsItem().getThermostatSettingsConfigurationMap().get(1);
            final ThermostatSettingsConfigurationItem coolStagesItem = this.mResponse.getThermostatSettingsItem().getThermostatSettingsConfigurationMap().get(3);

            if ((itemHasReadPermission(hvacTypeItem) && itemHasReadPermission(coolStagesItem) && hvacTypeItem.getSelectedValue() == 1.0f && coolStagesItem.getSelectedValue() == 2) || (itemHasReadPermission(hvacTypeItem) && itemHasReadPermission(coolStagesItem) && hvacTypeItem.getSelectedValue() == 0.0f && coolStagesItem.getSelectedValue() == 2))
            {
                layout.setVisibility(View.VISIBLE);
                final TextView title = (TextView) layout.findViewById(R.id.settings_title);
                if (hvacTypeItem.getSelectedValue() == 1.0f)
                {
                    title.setText(getString(R.string.pump_staging_delay));
                }
                else
                {
                    title.setText(getString(R.string.cool_staging_delay));
                }

                final RangeSeekBar rsb = layout.findViewById(R.id.range_seekbar);
                final int selected = (int) ensureValueInBounds(item.getSelectedValue(), item.getMinValue(), item.getMaxValue());

                rsb.setRangeValues((int) item.getMinValue(), (int) item.getMaxValue());
                rsb.setSelectedMaxValue(selected);
                rsb.setTextColor(getResources().getColor(R.color.card_text_color));
                rsb.setColor(this.mBrandingColor);

                if (itemHasWritePermission(item) && hasWritePermission(PermissionEnum.ZWAVE_THERMOSTATS))
                {
                    rsb.setOnTouchListener(new View.OnTouchListener()
                    {
                        @Override
                        public boolean onTouch(View view, MotionEvent motionEvent)
                        {
                            if (motionEvent.getAction() == MotionEvent.ACTION_UP) //Triggers setValueInMap on release of touch rather than with every value change.
                            {
                                view.performClick();
                                setValueInMap(9, ((Integer) rsb.getSelectedMaxValue()).floatValue());
                                mChangedAdvancedSettings = true;
                            }

                            return false;
                        }
                    });
                }
                else
                {
                    rsb.setEnabled(false);
                }

                rsb.invalidate();
            }
            else
            {
                layout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The bar works in step units instead of raw values. Example: min 0, max 60, step 5 and stored
     * 37 give a 0–12 range with the thumb at 7 (integer division), and a release at 7 writes 35 to
     * key 12. The increment is cast to int and used as a divisor, so it must be at least 1.
     */
    private void initFanCirculationPeriodLayout()
    {
        final ThermostatSettingsConfigurationItem item = this.mResponse.getThermostatSettingsItem().getThermostatSettingsConfigurationMap().get(12);
        final LinearLayout layout = (LinearLayout) this.mAdvancedFrameLayout.findViewById(R.id.thermostat_fan_circulation_period_layout);

        if (itemHasReadPermission(item))
        {
            layout.setVisibility(View.VISIBLE);

            final TextView title = (TextView) layout.findViewById(R.id.settings_title);
            title.setText(getString(R.string.fan_circulation_period));

            final RangeSeekBar rsb = layout.findViewById(R.id.range_seekbar);
            rsb.setStepValue((int) item.getStepIncrementValue());

            final int selectedValue = (int) ensureValueInBounds(item.getSelectedValue(), item.getMinValue(), item.getMaxValue());
            final int step = selectedValue / (int) item.getStepIncrementValue();

            rsb.setRangeValues((int) item.getMinValue() / (int) item.getStepIncrementValue(), (int) item.getMaxValue() / (int) item.getStepIncrementValue());
            rsb.setSelectedMaxValue(step);
            rsb.setTextColor(getResources().getColor(R.color.card_text_color));
            rsb.setColor(this.mBrandingColor);

            if (itemHasWritePermission(item) && hasWritePermission(PermissionEnum.ZWAVE_THERMOSTATS))
            {
                rsb.setOnTouchListener(new View.OnTouchListener()
                {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent)
                    {
                        if (motionEvent.getAction() == MotionEvent.ACTION_UP) //Triggers setValueInMap on release of touch rather than with every value change.
                        {
                            view.performClick();

                            // Converts the thumb position back to a raw value, which is always a
                            // multiple of the increment.
                            final float roundedSelectedValue = ((Integer) rsb.getSelectedMaxValue()).floatValue() * item.getStepIncrementValue();

                            setValueInMap(12, roundedSelectedValue);
                            mChangedAdvancedSettings = true;
                        }

                        return false;
                    }
                });
            }
            else
            {
                rsb.setEnabled(false);
            }

            rsb.invalidate();
        }
    }

    /**
     * Same step-unit bar as the circulation period, for key 13.
     */
    private void initFanCirculationDutyCycleLayout()
    {
        final ThermostatSettingsConfigurationItem item = this.mResponse.getThermostatSettingsItem().getThermostatSettingsConfigurationMap().get(13);
        final LinearLayout layout = (LinearLayout) this.mAdvancedFrameLayout.findViewById(R.id.thermostat_fan_circulation_duty_cycle_layout);

        if (itemHasReadPermission(item))
        {
            layout.setVisibility(View.VISIBLE);
            final TextView title = (TextView) layout.findViewById(R.id.settings_title);
            title.setText(getString(R.string.fan_circulation_duty_cycle));

            final RangeSeekBar rsb = layout.findViewById(R.id.range_seekbar);
            rsb.setStepValue((int) item.getStepIncrementValue());

            final int selectedValue = (int) ensureValueInBounds(item.getSelectedValue(), item.getMinValue(), item.getMaxValue());
            final int step = selectedValue / (int) item.getStepIncrementValue();

            rsb.setRangeValues((int) item.getMinValue() / (int) item.getStepIncrementValue(), (int) item.getMaxValue() / (int) item.getStepIncrementValue());
            rsb.setSelectedMaxValue(step);
            rsb.setTextColor(getResources().getColor(R.color.card_text_color));
            rsb.setColor(this.mBrandingColor);

            if (itemHasWritePermission(item) && hasWritePermission(PermissionEnum.ZWAVE_THERMOSTATS))
            {
                rsb.setOnTouchListener(new View.OnTouchListener()
                {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent)
                    {
                        if (motionEvent.getAction() == MotionEvent.ACTION_UP) //Triggers setValueInMap on release of touch rather than with every value change.
                        {
                            view.performClick();

                            final float roundedSelectedValue = ((Integer) rsb.getSelectedMaxValue()).floatValue() * item.getStepIncrementValue();

                            setValueInMap(13, roundedSelectedValue);
                            mChangedAdvancedSettings = true;
                        }

                        return false;
                    }
                });
            }
            else
            {
                rsb.setEnabled(false);
            }

            rsb.invalidate();
        }
    }

    /**
     * Plain integer bar for key 14; the released value is written as it is.
     */
    private void initFanPurgeTimeLayout()
    {
        final ThermostatSettingsConfigurationItem item = this.mResponse.getThermostatSettingsItem().getThermostatSettingsConfigurationMap().get(14);
        final LinearLayout layout = (LinearLayout) this.mAdvancedFrameLayout.findViewById(R.id.thermostat_fan_purge_time_layout);

        if (itemHasReadPermission(item))
        {
            layout.setVisibility(View.VISIBLE);
            final TextView title = (TextView) layout.findViewById(R.id.settings_title);
            title.setText(getString(R.string.fan_purge_time));

            final RangeSeekBar rsb = layout.findViewById(R.id.range_seekbar);
            final int selected = (int) ensureValueInBounds(item.getSelectedValue(), item.getMinValue(), item.getMaxValue());
            rsb.setRangeValues((int) item.getMinValue(), (int) item.getMaxValue());
            rsb.setSelectedMaxValue(selected);
            rsb.setTextColor(getResources().getColor(R.color.card_text_color));
            rsb.setColor(this.mBrandingColor);

            if (itemHasWritePermission(item) && hasWritePermission(PermissionEnum.ZWAVE_THERMOSTATS))
            {
                rsb.setOnTouchListener(new View.OnTouchListener()
                {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent)
                    {
                        if (motionEvent.getAction() == MotionEvent.ACTION_UP) //Triggers setValueInMap on release of touch rather than with every value change.
                        {
                            view.performClick();
                            setValueInMap(14, ((Integer) rsb.getSelectedMaxValue()).floatValue());
                            mChangedAdvancedSettings = true;
                        }

                        return false;
                    }
                });
            }
            else
            {
                rsb.setEnabled(false);
            }

            rsb.invalidate();
        }
    }

    /**
     * Enabled/disabled toggle stored on the settings item itself rather than in the configuration
     * map, and sent as the fan-on flag of the save request. The row is always shown, and only the
     * Z-Wave permission gates editing. When editable, values other than 0 and 1 leave both buttons
     * in their default look; read-only, any value other than 1 shows disabled as chosen.
     */
    private void initFanOnControlLayout()
    {
        final int enabled = this.mResponse.getThermostatSettingsItem().getEnableFanOnControl();

        this.mThermostatEnableFanOnLayout = (LinearLayout) this.mAdvancedFrameLayout.findViewById(R.id.thermostat_enable_fan_on_layout);
        this.mThermostatEnableFanOnLayout.setVisibility(View.VISIBLE);

        final TextView title = (TextView) this.mThermostatEnableFanOnLayout.findViewById(R.id.settings_title);
        title.setText(getString(R.string.thermostat_fan_on_enable));

        if (enabled == 1)
        {
            setFirstButtonClicked(mThermostatEnableFanOnLayout);
        }
        else if (enabled == 0)
        {
            setSecondButtonClicked(mThermostatEnableFanOnLayout);
        }

        final TextView firstItem = (TextView) this.mThermostatEnableFanOnLayout.findViewById(R.id.first_item);
        final TextView secondItem = (TextView) this.mThermostatEnableFanOnLayout.findViewById(R.id.second_item);

        firstItem.setBackground(BrandedDrawables.getBackgroundButtonSingleBrandedDrawable(getResources(), mBrandingColor));
        secondItem.setBackground(BrandedDrawables.getBackgroundButtonSingleBrandedDrawable(getResources(), mBrandingColor));

        firstItem.setText(getString(R.string.enabled));
        secondItem.setText(getString(R.string.disabled));
        if (hasWritePermission(PermissionEnum.ZWAVE_THERMOSTATS))
        {
            firstItem.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    setFirstButtonClicked(mThermostatEnableFanOnLayout);
                    mResponse.getThermostatSettingsItem().setEnableFanOnControl(1);
                    mChangedAdvancedSettings = true;
                }
            });

            secondItem.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    setSecondButtonClicked(mThermostatEnableFanOnLayout);
                    mResponse.getThermostatSettingsItem().setEnableFanOnControl(0);
                    mChangedAdvancedSettings = true;
                }
            });
        }
        else
        {
            firstItem.setEnabled(false);
            secondItem.setEnabled(false);

            if (enabled == 1)
            {
                firstItem.setBackground(getResources().getDrawable(R.drawable.background_button_single_dark));
                firstItem.setTextColor(Color.WHITE);
                secondItem.setTextColor(getResources().getColor(R.color.disabled_unselected_gray_text));
            }
            else
            {
                secondItem.setBackground(getResources().getDrawable(R.drawable.background_button_single_dark));
                secondItem.setTextColor(Color.WHITE);
                firstItem.setTextColor(getResources().getColor(R.color.disabled_unselected_gray_text));
            }
        }
    }

    /**
     * Integer bar for key 20; a release writes the value and marks an advanced change.
     */
    private void initCompressorDelayLayout()
    {
        final ThermostatSettingsConfigurationItem item = this.mResponse.getThermostatSettingsItem().getThermostatSettingsConfigurationMap().get(20);
        final LinearLayout layout = (LinearLayout) this.mAdvancedFrameLayout.findViewById(R.id.thermostat_compressor_delay_layout);

        if (itemHasReadPermission(item))
        {
            layout.setVisibility(View.VISIBLE);

            final TextView title = (TextView) layout.findViewById(R.id.settings_title);
            title.setText(getString(R.string.compressor_delay));

            final RangeSeekBar rsb = layout.findViewById(R.id.range_seekbar);
            final int selected = (int) ensureValueInBounds(item.getSelectedValue(), item.getMinValue(), item.getMaxValue());
            rsb.setRangeValues((int) item.getMinValue(), (int) item.getMaxValue());
            rsb.setSelectedMaxValue(selected);
            rsb.setTextColor(getResources().getColor(R.color.card_text_color));
            rsb.setColor(this.mBrandingColor);

            if (itemHasWritePermission(item) && hasWritePermission(PermissionEnum.ZWAVE_THERMOSTATS))
            {
                rsb.setOnTouchListener(new View.OnTouchListener()
                {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent)
                    {
                        if (motionEvent.getAction() == MotionEvent.ACTION_UP) //Triggers setValueInMap on release of touch rather than with every value change.
                        {
                            view.performClick();
                            setValueInMap(20, ((Integer) rsb.getSelectedMaxValue()).floatValue());
                            mChangedAdvancedSettings = true;
                        }

                        return false;
                    }
                });
            }
            else
            {
                rsb.setEnabled(false);
            }

            rsb.invalidate();
        }
    }

    /**
     * Thermostat / temp sensor choice on key 40, whose stored codes are 20 and 41. In the
     * read-only view any value other than 20 shows the temp sensor choice.
     */
    private void initThermostatFunctionLayout()
    {
        final ThermostatSettingsConfigurationItem item = this.mResponse.getThermostatSettingsItem().getThermostatSettingsConfigurationMap().get(40);
        this.mThermostatFunctionLayout = (LinearLayout) this.mAdvancedFrameLayout.findViewById(R.id.thermostat_function_layout);

        if (itemHasReadPermission(item))
        {
            this.mThermostatFunctionLayout.setVisibility(View.VISIBLE);
            final TextView title = (TextView) this.mThermostatFunctionLayout.findViewById(R.id.settings_title);
            title.setText(getString(R.string.thermostat_function));

            if (item.getSelectedValue() == 20.0f)
            {
                setFirstButtonClicked(mThermostatFunctionLayout);
            }
            else if (item.getSelectedValue() == 41.0f)
            {
                setSecondButtonClicked(mThermostatFunctionLayout);
            }

            final TextView firstItem = (TextView) this.mThermostatFunctionLayout.findViewById(R.id.first_item);
            final TextView secondItem = (TextView) this.mThermostatFunctionLayout.findViewById(R.id.second_item);

            firstItem.setBackground(BrandedDrawables.getBackgroundButtonSingleBrandedDrawable(getResources(), mBrandingColor));
            secondItem.setBackground(BrandedDrawables.getBackgroundButtonSingleBrandedDrawable(getResources(), mBrandingColor));

            firstItem.setText(getString(R.string.thermostat));
            secondItem.setText(getString(R.string.temp_sensor));

            if (itemHasWritePermission(item) && hasWritePermission(PermissionEnum.ZWAVE_THERMOSTATS))
            {
                firstItem.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        setFirstButtonClicked(mThermostatFunctionLayout);
                        setValueInMap(40, 20.0f);
                        mChangedAdvancedSettings = true;
                    }
                });

                secondItem.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        setSecondButtonClicked(mThermostatFunctionLayout);
                        setValueInMap(40, 41.0f);
                        mChangedAdvancedSettings = true;
                    }
                });
            }
            else
            {
                firstItem.setEnabled(false);
                secondItem.setEnabled(false);

                if ((int) item.getSelectedValue() == 20)
                {
                    firstItem.setBackground(getResources().getDrawable(R.drawable.background_button_single_dark));
                    firstItem.setTextColor(Color.WHITE);
                    secondItem.setTextColor(getResources().getColor(R.color.disabled_unselected_gray_text));

                }
                else
                {
                    secondItem.setBackground(getResources().getDrawable(R.drawable.background_button_single_dark));
                    secondItem.setTextColor(Color.WHITE);
                    firstItem.setTextColor(getResources().getColor(R.color.disabled_unselected_gray_text));
                }
            }
        }
    }

    /**
     * Enabled/disabled toggle on key 41, shown only for a heat pump (key 1 is 1).
     */
    private void initDualFuelLayout()
    {
        final ThermostatSettingsConfigurationItem item = this.mResponse.getThermostatSettingsItem().getThermostatSettingsConfigurationMap().get(41);
        this.mDualFuelLayout = (LinearLayout) this.mAdvancedFrameLayout.findViewById(R.id.thermostat_dual_fuel_layout);

        if (itemHasReadPermission(item))
        {
            final ThermostatSettingsConfigurationItem hvacTypeItem = this.mResponse.getThermostatSettingsItem().getThermostatSettingsConfigurationMap().get(1);

            if (itemHasReadPermission(hvacTypeItem) && hvacTypeItem.getSelectedValue() == 1.0f)
            {
                this.mDualFuelLayout.setVisibility(View.VISIBLE);
                final TextView title = (TextView) this.mDualFuelLayout.findViewById(R.id.settings_title);
                title.setText(getString(R.string.dual_fuel));

                if (item.getSelectedValue() == 1.0f)
                {
                    setFirstButtonClicked(mDualFuelLayout);
                }
                else if (item.getSelectedValue() == 0.0f)
                {
                    setSecondButtonClicked(mDualFuelLayout);
                }

                final TextView firstItem = (TextView) this.mDualFuelLayout.findViewById(R.id.first_item);
                final TextView secondItem = (TextView) this.mDualFuelLayout.findViewById(R.id.second_item);

                firstItem.setBackground(BrandedDrawables.getBackgroundButtonSingleBrandedDrawable(getResources(), mBrandingColor));
                secondItem.setBackground(BrandedDrawables.getBackgroundButtonSingleBrandedDrawable(getResources(), mBrandingColor));

                firstItem.setText(getString(R.string.enabled));
                secondItem.setText(getString(R.string.disabled));

                if (itemHasWritePermission(item) && hasWritePermission(PermissionEnum.ZWAVE_THERMOSTATS))
                {
                    firstItem.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View view)
                        {
                            setFirstButtonClicked(mDualFuelLayout);
                            setValueInMap(41, 1.0f);
                            mChangedAdvancedSettings = true;
                        }
                    });

                    secondItem.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View view)
                        {
                            setSecondButtonClicked(mDualFuelLayout);
                            setValueInMap(41, 0.0f);
                            mChangedAdvancedSettings = true;
                        }
                    });
                }
                else
                {
                    firstItem.setEnabled(false);
                    secondItem.setEnabled(false);

                    if ((int) item.getSelectedValue() == 1)
                    {
                        firstItem.setBackground(getResources().getDrawable(R.drawable.background_button_single_dark));
                        firstItem.setTextColor(Color.WHITE);
                        secondItem.setTextColor(getResources().getColor(R.color.disabled_unselected_gray_text));

                    }
                    else
                    {
                        secondItem.setBackground(getResources().getDrawable(R.drawable.background_button_single_dark));
                        secondItem.setTextColor(Color.WHITE);
                        firstItem.setTextColor(getResources().getColor(R.color.disabled_unselected_gray_text));
                    }
                }
            }
        }
    }

    /**
     * Entry row to screen 3. It is always shown on the advanced screen and has no permission check
     * of its own.
     */
    private void initInstallationSettingsLayout(){
        final RelativeLayout layout = (RelativeLayout) this.mAdvancedFrameLayout.findViewById(R.id.thermostat_installation_settings_layout);
        layout.setVisibility(View.VISIBLE);
        layout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(final View view)
            {
                mCurrentScreen = 3;
                initSettings();
            }
        });

    }

    /**
     * Fossil (0) / electric (1) choice on key 4; edits count as installation changes.
     */
    private void initHeatTypeLayout()
    {
        final ThermostatSettingsConfigurationItem item = this.mResponse.getThermostatSettingsItem().getThermostatSettingsConfigurationMap().get(4);
        this.mHeatTypeLayout = (LinearLayout) this.mInstallationFrameLayout.findViewById(R.id.thermostat_heat_type_layout);

        if (itemHasReadPermission(item))
        {
            this.mHeatTypeLayout.setVisibility(View.VISIBLE);
            final TextView title = (TextView) this.mHeatTypeLayout.findViewById(R.id.settings_title);
            title.setText(getString(R.string.heat_type));

            if (item.getSelectedValue() == 0.0f)
            {
                setFirstButtonClicked(mHeatTypeLayout);
            }
            else if (item.getSelectedValue() == 1.0f)
            {
                setSecondButtonClicked(mHeatTypeLayout);
            }

            final TextView firstItem = (TextView) this.mHeatTypeLayout.findViewById(R.id.first_item);
            final TextView secondItem = (TextView) this.mHeatTypeLayout.findViewById(R.id.second_item);

            firstItem.setBackground(BrandedDrawables.getBackgroundButtonSingleBrandedDrawable(getResources(), mBrandingColor));
            secondItem.setBackground(BrandedDrawables.getBackgroundButtonSingleBrandedDrawable(getResources(), mBrandingColor));

            firstItem.setText(getString(R.string.fossil));
            secondItem.setText(getString(R.string.electric));

            if (itemHasWritePermission(item) && hasWritePermission(PermissionEnum.ZWAVE_THERMOSTATS))
            {
                firstItem.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        setFirstButtonClicked(mHeatTypeLayout);
                        setValueInMap(4, 0.0f);
                        mChangedInstallationSettings = true;
                    }
                });

                secondItem.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        setSecondButtonClicked(mHeatTypeLayout);
                        setValueInMap(4, 1.0f);
                        mChangedInstallationSettings = true;
                    }
                });
            }
            else
            {
                firstItem.setEnabled(false);
                secondItem.setEnabled(false);

                if ((int) item.getSelectedValue() == 0)
                {
                    firstItem.setBackground(getResources().getDrawable(R.drawable.background_button_single_dark));
                    firstItem.setTextColor(Color.WHITE);
                    secondItem.setTextColor(getResources().getColor(R.color.disabled_unselected_gray_text));

                }
                else if ((int) item.getSelectedValue() == 1)
                {
                    secondItem.setBackground(getResources().getDrawable(R.drawable.background_button_single_dark));
                    secondItem.setTextColor(Color.WHITE);
                    firstItem.setTextColor(getResources().getColor(R.color.disabled_unselected_gray_text));
                }
            }
        }
    }

    /**
     * Normal (0) / heat pump (1) choice on key 1. Each tap runs initStages again, because this
     * value decides whether the heat and cool stage rows or the pump and aux rows are shown.
     * Advanced rows that depend on it are rebuilt on the next visit to screen 2.
     */
    private void initHvacTypeLayout()
    {
        final ThermostatSettingsConfigurationItem item = this.mResponse.getThermostatSettingsItem().getThermostatSettingsConfigurationMap().get(1);
        this.mHvacTypeLayout = (LinearLayout) this.mInstallationFrameLayout.findViewById(R.id.thermostat_hvac_type_layout);

        if (itemHasReadPermission(item))
        {
            this.mHvacTypeLayout.setVisibility(View.VISIBLE);
            final TextView title = (TextView) this.mHvacTypeLayout.findViewById(R.id.settings_title);
            title.setText(getString(R.string.hvac_type));

            if (item.getSelectedValue() == 0.0f)
            {
                setFirstButtonClicked(mHvacTypeLayout);
            }
            else if (item.getSelectedValue() == 1.0f)
            {
                setSecondButtonClicked(mHvacTypeLayout);
            }

            final TextView firstItem = (TextView) this.mHvacTypeLayout.findViewById(R.id.first_item);
            final TextView secondItem = (TextView) this.mHvacTypeLayout.findViewById(R.id.second_item);

            firstItem.setBackground(BrandedDrawables.getBackgroundButtonSingleBrandedDrawable(getResources(), mBrandingColor));
            secondItem.setBackground(BrandedDrawables.getBackgroundButtonSingleBrandedDrawable(getResources(), mBrandingColor));

            firstItem.setText(getString(R.string.normal));
            secondItem.setText(getString(R.string.heat_pump));

            if (itemHasWritePermission(item) && hasWritePermission(PermissionEnum.ZWAVE_THERMOSTATS))
            {
                firstItem.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        setFirstButtonClicked(mHvacTypeLayout);
                        setValueInMap(1, 0.0f);
                        mChangedInstallationSettings = true;
                        initStages();
                    }
                });

                secondItem.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        setSecondButtonClicked(mHvacTypeLayout);
                        setValueInMap(1, 1.0f);
                        mChangedInstallationSettings = true;
                        initStages();
                    }
                });
            }
            else
            {
                firstItem.setEnabled(false);
                secondItem.setEnabled(false);

                if ((int) item.getSelectedValue() == 0)
                {
                    firstItem.setBackground(getResources().getDrawable(R.drawable.background_button_single_dark));
                    firstItem.setTextColor(Color.WHITE);
                    secondItem.setTextColor(getResources().getColor(R.color.disabled_unselected_gray_text));

                }
                else if ((int) item.getSelectedValue() == 1)
                {
                    secondItem.setBackground(getResources().getDrawable(R.drawable.background_button_single_dark));
                    secondItem.setTextColor(Color.WHITE);
                    firstItem.setTextColor(getResources().getColor(R.color.disabled_unselected_gray_text));
                }
            }
        }
    }

    /**
     * Heat stage stepper on key 2 for a normal system, held between 0 and 3. The clamped value is
     * written back to the item at once, so rows built afterward see it.
     */
    private void initHeatStagesLayout()
    {
        final ThermostatSettingsConfigurationItem item = this.mResponse.getThermostatSettingsItem().getThermostatSettingsConfigurationMap().get(2);
        final LinearLayout layout = (LinearLayout) this.mInstallationFrameLayout.findViewById(R.id.thermostat_heat_stages_layout);

        if (itemHasReadPermission(item))
        {
            final ThermostatSettingsConfigurationItem hvacTypeItem = this.mResponse.getThermostatSettingsItem().getThermostatSettingsConfigurationMap().get(1);

            if (itemHasReadPermission(hvacTypeItem) && hvacTypeItem.getSelectedValue() == 0.0f)
            {
                layout.setVisibility(View.VISIBLE);
                final TextView title = (TextView) layout.findViewById(R.id.settings_title);
                title.setText(getString(R.string.heat_stages));

                final TextView valueItem = (TextView) layout.findViewById(R.id.value_item);
                heatStages = ensureValueInBounds(item.getSelectedValue(), 0.0f, 3.0f);
                item.setSelectedValue(heatStages);
                valueItem.setText(Integer.toString((int) heatStages));

                final TextView minusItem = (TextView) layout.findViewById(R.id.minus_item);
                final TextView plusItem = (TextView) layout.findViewById(R.id.plus_item);
                final View divider = layout.findViewById(R.id.plus_minus_divider);

                valueItem.setBackground(BrandedDrawables.getBackgroundButtonSingleBrandedDrawable(getResources(), mBrandingColor));
                minusItem.setBackground(BrandedDrawables.getBackgroundButtonLeftBrandedDrawable(getResources(), mBrandingColor, true));
                plusItem.setBackground(BrandedDrawables.getBackgroundButtonRightBrandedDrawable(getResources(), mBrandingColor, true));
                divider.setBackgroundColor(mBrandingColor);

                if (itemHasWritePermission(item) && hasWritePermission(PermissionEnum.ZWAVE_THERMOSTATS))
                {
                    minusItem.setTextColor(mBrandingColor);
                    minusItem.setSelected(true);
                    minusItem.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View view)
                        {
                            // Minus is ignored while heat plus cool stages is 1 or less, so the
                            // two counts cannot both reach zero. Example: heat 1 and cool 0 block
                            // the decrease; heat 2 and cool 0 allow one step down to 1.
                            if (heatStages + coolStages > 1)
                            {
                                heatStages = addSubtractPoint(heatStages, 0.0f, 3.0f, item.getStepIncrementValue(), false, valueItem, false);
                                setValueInMap(2, heatStages);
                                mChangedInstallationSettings = true;
                                // Running initStages again refreshes the configurable terminal
                                // row, which locks at three heat stages.
                                initStages();
                            }
                        }
                    });

                    plusItem.setTextColor(mBrandingColor);
                    plusItem.setSelected(true);
                    plusItem.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View view)
                        {
                            heatStages = addSubtractPoint(heatStages, 0.0f, 3.0f, item.getStepIncrementValue(), true, valueItem, false);
                            setValueInMap(2, heatStages);
                            mChangedInstallationSettings = true;
                            initStages();
                        }
                    });
                }
                else
                {
                    valueItem.setEnabled(false);
                    plusItem.setEnabled(false);
                    minusItem.setEnabled(false);

                    plusItem.setTextColor(getResources().getColor(R.color.disabled_unselected_gray_text));
                    minusItem.setTextColor(getResources().getColor(R.color.disabled_unselected_gray_text));
                    valueItem.setTextColor(getResources().getColor(R.color.disabled_unselected_gray_text));
                    divider.setBackgroundColor(getResources().getColor(R.color.sliding_history_row_background));
                }
            }
            else if (layout != null)
            {
                layout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Cool stage stepper on key 3 for a normal system, held between 0 and 2, with the same guard
     * on minus that keeps both counts from reaching zero.
     */
    private void initCoolStagesLayout()
    {
        final ThermostatSettingsConfigurationItem item = this.mResponse.getThermostatSettingsItem().getThermostatSettingsConfigurationMap().get(3);
        final LinearLayout layout = (LinearLayout) this.mInstallationFrameLayout.findViewById(R.id.thermostat_cool_stages_layout);

        if (itemHasReadPermission(item))
        {
            final ThermostatSettingsConfigurationItem hvacTypeItem = this.mResponse.getThermostatSettingsItem().getThermostatSettingsConfigurationMap().get(1);

            if (itemHasReadPermission(hvacTypeItem) && hvacTypeItem.getSelectedValue() == 0.0f)
            {
                layout.setVisibility(View.VISIBLE);
                final TextView title = (TextView) layout.findViewById(R.id.settings_title);
                title.setText(getString(R.string.cool_stages));

                final TextView valueItem = (TextView) layout.findViewById(R.id.value_item);
                coolStages = ensureValueInBounds(item.getSelectedValue(), 0.0f, 2.0f);
                item.setSelectedValue(coolStages);
                valueItem.setText(Integer.toString((int) coolStages));

                final TextView minusItem = (TextView) layout.findViewById(R.id.minus_item);
                final TextView plusItem = (TextView) layout.findViewById(R.id.plus_item);
                final View divider = layout.findViewById(R.id.plus_minus_divider);

                valueItem.setBackground(BrandedDrawables.getBackgroundButtonSingleBrandedDrawable(getResources(), mBrandingColor));
                minusItem.setBackground(BrandedDrawables.getBackgroundButtonLeftBrandedDrawable(getResources(), mBrandingColor, true));
                plusItem.setBackground(BrandedDrawables.getBackgroundButtonRightBrandedDrawable(getResources(), mBrandingColor, true));
                divider.setBackgroundColor(mBrandingColor);

                if (itemHasWritePermission(item) && hasWritePermission(PermissionEnum.ZWAVE_THERMOSTATS))
                {
                    minusItem.setTextColor(mBrandingColor);
                    minusItem.setSelected(true);
                    minusItem.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View view)
                        {
                            if (heatStages + coolStages > 1)
                            {
                                coolStages = addSubtractPoint(coolStages, 0.0f, 2.0f, item.getStepIncrementValue(), false, valueItem, false);
                                setValueInMap(3, coolStages);
                                mChangedInstallationSettings = true;
                                initStages();
                            }
                        }
                    });

                    plusItem.setTextColor(mBrandingColor);
                    plusItem.setSelected(true);
                    plusItem.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View view)
                        {
                            coolStages = addSubtractPoint(coolStages, 0.0f, 2.0f, item.getStepIncrementValue(), true, valueItem, false);
                            setValueInMap(3, coolStages);
                            mChangedInstallationSettings = true;
                            initStages();
                        }
                    });
                }
                else
                {
                    valueItem.setEnabled(false);
                    plusItem.setEnabled(false);
                    minusItem.setEnabled(false);

                    plusItem.setTextColor(getResources().getColor(R.color.disabled_unselected_gray_text));
                    minusItem.setTextColor(getResources().getColor(R.color.disabled_unselected_gray_text));
                    valueItem.setTextColor(getResources().getColor(R.color.disabled_unselected_gray_text));
                    divider.setBackgroundColor(getResources().getColor(R.color.sliding_history_row_background));
                }
            }
            else if (layout != null)
            {
                layout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * For a heat pump, key 3 is shown as pump stages and held between 1 and 2. It shares the key
     * with cool stages, and the hvac type picks which of the two rows is visible.
     */
    private void initPumpStagesLayout()
    {
        final ThermostatSettingsConfigurationItem item = this.mResponse.getThermostatSettingsItem().getThermostatSettingsConfigurationMap().get(3);
        final LinearLayout layout = (LinearLayout) this.mInstallationFrameLayout.findViewById(R.id.thermostat_pump_stages_layout);

        if (itemHasReadPermission(item))
        {
            final ThermostatSettingsConfigurationItem hvacTypeItem = this.mResponse.getThermostatSettingsItem().getThermostatSettingsConfigurationMap().get(1);

            if (itemHasReadPermission(hvacTypeItem) && hvacTypeItem.getSelectedValue() == 1.0f)
            {
                layout.setVisibility(View.VISIBLE);
                final TextView title = (TextView) layout.findViewById(R.id.settings_title);
                title.setText(getString(R.string.pump_stages));

                final TextView valueItem = (TextView) layout.findViewById(R.id.value_item);
                pumpStages = ensureValueInBounds(item.getSelectedValue(), 1.0f, 2.0f);
                item.setSelectedValue(pumpStages);
                valueItem.setText(Integer.toString((int) pumpStages));

                final TextView minusItem = (TextView) layout.findViewById(R.id.minus_item);
                final TextView plusItem = (TextView) layout.findViewById(R.id.plus_item);
                final View divider = layout.findViewById(R.id.plus_minus_divider);

                valueItem.setBackground(BrandedDrawables.getBackgroundButtonSingleBrandedDrawable(getResources(), mBrandingColor));
                minusItem.setBackground(BrandedDrawables.getBackgroundButtonLeftBrandedDrawable(getResources(), mBrandingColor, true));
                plusItem.setBackground(BrandedDrawables.getBackgroundButtonRightBrandedDrawable(getResources(), mBrandingColor, true));
                divider.setBackgroundColor(mBrandingColor);

                if (itemHasWritePermission(item) && hasWritePermission(PermissionEnum.ZWAVE_THERMOSTATS))
                {
                    minusItem.setTextColor(mBrandingColor);
                    minusItem.setSelected(true);
                    minusItem.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View view)
                        {
                            pumpStages = addSubtractPoint(pumpStages, 1.0f, 2.0f, item.getStepIncrementValue(), false, valueItem, false);
                            setValueInMap(3, pumpStages);
                            mChangedInstallationSettings = true;
                            initStages();
                        }
                    });

                    plusItem.setTextColor(mBrandingColor);
                    plusItem.setSelected(true);
                    plusItem.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View view)
                        {
                            pumpStages = addSubtractPoint(pumpStages, 1.0f, 2.0f, item.getStepIncrementValue(), true, valueItem, false);
                            setValueInMap(3, pumpStages);
                            mChangedInstallationSettings = true;
                            initStages();
                        }
                    });
                }
                else
                {
                    valueItem.setEnabled(false);
                    plusItem.setEnabled(false);
                    minusItem.setEnabled(false);

                    plusItem.setTextColor(getResources().getColor(R.color.disabled_unselected_gray_text));
                    minusItem.setTextColor(getResources().getColor(R.color.disabled_unselected_gray_text));
                    valueItem.setTextColor(getResources().getColor(R.color.disabled_unselected_gray_text));
                    divider.setBackgroundColor(getResources().getColor(R.color.sliding_history_row_background));
                }
            }
            else if (layout != null)
            {
                layout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Aux heat stages for a heat pump, stored in key 2 like heat stages and held between 0 and 3.
     * Its minus has no guard on the total stage count.
     */
    private void initAuxHeatStagesLayout()
    {
        final ThermostatSettingsConfigurationItem item = this.mResponse.getThermostatSettingsItem().getThermostatSettingsConfigurationMap().get(2);
        final LinearLayout layout = (LinearLayout) this.mInstallationFrameLayout.findViewById(R.id.thermostat_aux_heat_stages_layout);

        if (itemHasReadPermission(item))
        {
            final ThermostatSettingsConfigurationItem hvacTypeItem = this.mResponse.getThermostatSettingsItem().getThermostatSettingsConfigurationMap().get(1);

            if (itemHasReadPermission(hvacTypeItem) && hvacTypeItem.getSelectedValue() == 1.0f)
            {
                layout.setVisibility(View.VISIBLE);
                final TextView title = (TextView) layout.findViewById(R.id.settings_title);
                title.setText(getString(R.string.aux_heat));

                final TextView valueItem = (TextView) layout.findViewById(R.id.value_item);
                auxHeatStages = ensureValueInBounds(item.getSelectedValue(), 0.0f, 3.0f);
                item.setSelectedValue(auxHeatStages);
                valueItem.setText(Integer.toString((int) auxHeatStages));

                final TextView minusItem = (TextView) layout.findViewById(R.id.minus_item);
                final TextView plusItem = (TextView) layout.findViewById(R.id.plus_item);
                final View divider = layout.findViewById(R.id.plus_minus_divider);

                valueItem.setBackground(BrandedDrawables.getBackgroundButtonSingleBrandedDrawable(getResources(), mBrandingColor));
                minusItem.setBackground(BrandedDrawables.getBackgroundButtonLeftBrandedDrawable(getResources(), mBrandingColor, true));
                plusItem.setBackground(BrandedDrawables.getBackgroundButtonRightBrandedDrawable(getResources(), mBrandingColor, true));
                divider.setBackgroundColor(mBrandingColor);

                if (itemHasWritePermission(item) && hasWritePermission(PermissionEnum.ZWAVE_THERMOSTATS))
                {
                    minusItem.setTextColor(mBrandingColor);
                    minusItem.setSelected(true);
                    minusItem.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View view)
                        {
                            auxHeatStages = addSubtractPoint(auxHeatStages, 0.0f, 3.0f, item.getStepIncrementValue(), false, valueItem, false);
                            setValueInMap(2, auxHeatStages);
                            mChangedInstallationSettings = true;
                            initStages();
                        }
                    });

                    plusItem.setTextColor(mBrandingColor);
                    plusItem.setSelected(true);
                    plusItem.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View view)
                        {
                            auxHeatStages = addSubtractPoint(auxHeatStages, 0.0f, 3.0f, item.getStepIncrementValue(), true, valueItem, false);
                            setValueInMap(2, auxHeatStages);
                            mChangedInstallationSettings = true;
                            initStages();
                        }
                    });
                }
                else
                {
                    valueItem.setEnabled(false);
                    plusItem.setEnabled(false);
                    minusItem.setEnabled(false);

                    plusItem.setTextColor(getResources().getColor(R.color.disabled_unselected_gray_text));
                    minusItem.setTextColor(getResources().getColor(R.color.disabled_unselected_gray_text));
                    valueItem.setTextColor(getResources().getColor(R.color.disabled_unselected_gray_text));
                    divider.setBackgroundColor(getResources().getColor(R.color.sliding_history_row_background));
                }
            }
            else if (layout != null)
            {
                layout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * O/B terminal choice on key 39 (1 is O, 0 is B). It is shown for a heat pump, or for a normal
     * system whose configurable terminal (key 25) is set to 4.
     */
    private void initOBTerminalLayout()
    {
        final ThermostatSettingsConfigurationItem item = this.mResponse.getThermostatSettingsItem().getThermostatSettingsConfigurationMap().get(39);
        this.mObTerminalLayout = (LinearLayout) this.mInstallationFrameLayout.findViewById(R.id.thermostat_ob_terminal_layout);

        if (itemHasReadPermission(item))
        {
            final ThermostatSettingsConfigurationItem hvacTypeItem = this.mResponse.getThermostatSettingsItem().getThermostatSettingsConfigurationMap().get(1);
            final ThermostatSettingsConfigurationItem configurableTerminalItem = this.mResponse.getThermostatSettingsItem().getThermostatSettingsConfigurationMap().get(25);

            if (itemHasReadPermission(hvacTypeItem) && (hvacTypeItem.getSelectedValue() == 1.0f || (hvacTypeItem.getSelectedValue() == 0.0f && configurableTerminalItem.getSelectedValue() == 4.0f)))
            {
                this.mObTerminalLayout.setVisibility(View.VISIBLE);

                final TextView title = (TextView) this.mObTerminalLayout.findViewById(R.id.settings_title);
                title.setText(getString(R.string.ob_terminal));

                if (item.getSelectedValue() == 1.0f)
                {
                    setFirstButtonClicked(mObTerminalLayout);
                }
                else if (item.getSelectedValue() == 0.0f)
                {
                    setSecondButtonClicked(mObTerminalLayout);
                }

                final TextView firstItem = (TextView) this.mObTerminalLayout.findViewById(R.id.first_item);
                final TextView secondItem = (TextView) this.mObTerminalLayout.findViewById(R.id.second_item);

                // Both buttons are enabled first because this method runs again after configurable
                // terminal changes and may have disabled them on an earlier run.
                firstItem.setEnabled(true);
                secondItem.setEnabled(true);

                firstItem.setBackground(BrandedDrawables.getBackgroundButtonSingleBrandedDrawable(getResources(), mBrandingColor));
                secondItem.setBackground(BrandedDrawables.getBackgroundButtonSingleBrandedDrawable(getResources(), mBrandingColor));

                firstItem.setText(getString(R.string.o_terminal));
                secondItem.setText(getString(R.string.b_terminal));

                if (itemHasWritePermission(item) && hasWritePermission(PermissionEnum.ZWAVE_THERMOSTATS))
                {
                    firstItem.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View view)
                        {
                            setFirstButtonClicked(mObTerminalLayout);
                            setValueInMap(39, 1.0f);
                            mChangedInstallationSettings = true;
                        }
                    });

                    secondItem.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View view)
                        {
                            setSecondButtonClicked(mObTerminalLayout);
                            setValueInMap(39, 0.0f);
                            mChangedInstallationSettings = true;
                        }
                    });

                    // With the configurable terminal on 4, only the O button stays usable; the
                    // option click for 4 has already written 1 to key 39.
                    if (configurableTerminalItem != null && configurableTerminalItem.getSelectedValue() == 4.0f)
                    {
                        firstItem.setEnabled(true);
                        secondItem.setEnabled(false);
                    }
                }
                else
                {
                       firstItem.setEnabled(false);
                        secondItem.setEnabled(false);

                        if ((int) item.getSelectedValue() == 1)
                        {
                            firstItem.setBackground(getResources().getDrawable(R.drawable.background_button_single_dark));
                            firstItem.setTextColor(Color.WHITE);
                            secondItem.setTextColor(getResources().getColor(R.color.disabled_unselected_gray_text));

                        }
                        else if ((int) item.getSelectedValue() == 0)
                        {
                            secondItem.setBackground(getResources().getDrawable(R.drawable.background_button_single_dark));
                            secondItem.setTextColor(Color.WHITE);
                            firstItem.setTextColor(getResources().getColor(R.color.disabled_unselected_gray_text));
                        }
                }
            }
            else if (this.mObTerminalLayout != null)
            {
                this.mObTerminalLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Configurable terminal dropdown on key 25 (0 none, 1 W3 third stage, 2 humidifier, 3
     * dehumidifier, 4 O/B zoning). With three heat stages the terminal is locked: the list is
     * collapsed if open, the control is disabled and key 25 is forced to 1. Otherwise the dropdown
     * is set up the same way as the lock dropdown.
     */
    private void initConfigurableTerminalLayout()
    {

        final ThermostatSettingsConfigurationItem item = this.mResponse.getThermostatSettingsItem().getThermostatSettingsConfigurationMap().get(25);
        this.mConfigurableTerminalLayout = (LinearLayout) this.mInstallationFrameLayout.findViewById(R.id.thermostat_configurable_terminal_layout);
        if (itemHasReadPermission(item))
        {
            this.mConfigurableTerminalLayout.setVisibility(View.VISIBLE);

            final ThermostatSettingsConfigurationItem hvacTypeItem = this.mResponse.getThermostatSettingsItem().getThermostatSettingsConfigurationMap().get(1);
            final ThermostatSettingsConfigurationItem heatStagesItem = this.mResponse.getThermostatSettingsItem().getThermostatSettingsConfigurationMap().get(2);

            final ImageView arrow = (ImageView) this.mConfigurableTerminalLayout.findViewById(R.id.arrow_glyph);
            final LinearLayout arrowLayout = (LinearLayout) this.mConfigurableTerminalLayout.findViewById(R.id.arrow_glyph_layout);
            final TextView valueItem = (TextView) this.mConfigurableTerminalLayout.findViewById(R.id.value_item);
            final TextView title = (TextView) this.mConfigurableTerminalLayout.findViewById(R.id.settings_title);

            arrow.setImageResource(R.drawable.icn_chevron_down);
            setGlyphTintColor(arrow, Color.WHITE);
            arrowLayout.setSelected(true);
            arrow.setVisibility(View.VISIBLE);

            title.setText(getString(R.string.configurable_terminal));

            // The hvac type only has to differ from -1, so both systems lock here. Example: a heat
            // pump with three aux heat stages also locks, since aux heat uses key 2.
            if ((itemHasReadPermission(hvacTypeItem) && itemHasReadPermission(heatStagesItem) &&  hvacTypeItem.getSelectedValue() != -1 && heatStagesItem.getSelectedValue() == 3.0f))
            {
                if (this.mConfigDropdownAnim != null && this.mConfigDropdownAnim.isExpanded())
                {
                    this.mConfigDropdownAnim.performAnimation();
                }

                valueItem.setEnabled(false);
                arrowLayout.setEnabled(false);
                arrow.setEnabled(false);
                arrowLayout.setBackground(getResources().getDrawable(R.drawable.background_toggle_button_right_dark));

                setConfigurableTerminalText(getString(R.string.w3_third_stage));
                // Written straight to the map; no change flag is set here.
                setValueInMap(25, 1.0f);
            }

            else
            {
                this.mConfigDropdownOptionsLayout = (LinearLayout) this.mConfigurableTerminalLayout.findViewById(R.id.list_layout);
                // Values outside 0–4 show the unknown label.
                switch ((int) item.getSelectedValue())
                {
                    case 0:
                        valueItem.setText(getString(R.string.none));
                        break;
                    case 1:
                        valueItem.setText(getString(R.string.w3_third_stage));
                        break;
                    case 2:
                        valueItem.setText(getString(R.string.humidifier));
                        break;
                    case 3:
                        valueItem.setText(getString(R.string.dehumidifier));
                        break;
                    case 4:
                        valueItem.setText(getString(R.string.ob_zoning));
                        break;
                    default:
                        valueItem.setText(getString(R.string.unknown));
                        break;
                }

                valueItem.setSelected(true);

                valueItem.setBackground(BrandedDrawables.getBackgroundButtonLeftBrandedDrawable(getResources(), mBrandingColor));
                arrowLayout.setBackground(BrandedDrawables.getBackgroundButtonToggleRightBrandedDrawable(getResources(), mBrandingColor));
                this.mConfigDropdownOptionsLayout.setBackground(BrandedDrawables.getBackgroundButtonDropdownBrandedDrawable(getResources(), mBrandingColor));

                valueItem.setEnabled(true);
                arrowLayout.setEnabled(true);
                arrow.setEnabled(true);
                arrow.setSelected(true);

                this.mConfigDropdownAnim = new SlideUpDownAnimationHelper(this.mConfigDropdownOptionsLayout, arrow, arrow);

                // First setup only: measure the list height once, then hide the list, the same way
                // as the lock dropdown.
                if (this.mConfigDropdownOptionsLayout.getChildCount() == 0)
                {
                    this.mConfigDropdownOptionsLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
                    {
                        @Override
                        public void onGlobalLayout()
                        {
                            // Make sure teh option layout height is not 0
                            if (ThermostatSettingsFragment.this.mConfigDropdownOptionsLayout.getHeight() > 0)
                            {
                                // Save layout height and set visibility to gone
                                mConfigViewHeight = ThermostatSettingsFragment.this.mConfigDropdownOptionsLayout.getHeight();
                                ThermostatSettingsFragment.this.mConfigDropdownOptionsLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                ThermostatSettingsFragment.this.mConfigDropdownOptionsLayout.setVisibility(View.GONE);
                            }

                        }
                    });
                }

                // Made visible only before the options exist, so it can be measured; the listener
                // then hides it.
                if(this.mConfigDropdownOptionsLayout.getChildCount() == 0)
                {
                    this.mConfigDropdownOptionsLayout.setVisibility(View.VISIBLE);
                }

                this.mConfigDropdownOptionsLayout.setSelected(true);

                final Animation.AnimationListener openListener = new Animation.AnimationListener()
                {
                    @Override
                    public void onAnimationStart(Animation animation)
                    {
                        valueItem.setBackground(BrandedDrawables.getBackgroundButtonDropdownTopBrandedDrawable(getResources(), mBrandingColor));
                    }

                    @Override
                    public void onAnimationEnd(Animation animation)
                    {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation)
                    {

                    }
                };

                final Animation.AnimationListener closeListener = new Animation.AnimationListener()
                {
                    @Override
                    public void onAnimationStart(Animation animation)
                    {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation)
                    {
                        valueItem.setBackground(BrandedDrawables.getBackgroundButtonLeftBrandedDrawable(getResources(), mBrandingColor));
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation)
                    {

                    }
                };

                this.mConfigDropdownAnim.setOpenAnimationListener(openListener);
                this.mConfigDropdownAnim.setCloseAnimationListener(closeListener);

                setGlyphTintColor(arrow, Color.WHITE);
                arrowLayout.setSelected(true);
                arrow.setVisibility(View.VISIBLE);

                if(hasWritePermission(PermissionEnum.ZWAVE_THERMOSTATS)){
                    arrow.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View view)
                        {
                            mConfigDropdownAnim.performAnimation();
                        }
                    });
                }else{
                    valueItem.setEnabled(false);
                    arrowLayout.setEnabled(false);
                    arrow.setEnabled(false);
                    arrowLayout.setBackground(getResources().getDrawable(R.drawable.background_toggle_button_right_dark));
                }

                // Options are added once; later calls keep the existing children.
                if (this.mConfigDropdownOptionsLayout.getChildCount() == 0)
                {
                    initConfigurableTerminalsDropdownOptions();
                }
            }
        }
    }

    /**
     * Adds options for indexes 0 up to the item's maximum and skips any index above 4. Choosing
     * one marks an installation change, closes the list, updates the text and key 25, and runs
     * initOBTerminalLayout again because the O/B row depends on key 25.
     */
    private void initConfigurableTerminalsDropdownOptions()
    {
        final ThermostatSettingsConfigurationItem item = this.mResponse.getThermostatSettingsItem().getThermostatSettingsConfigurationMap().get(25);
        final LayoutInflater inflater = (LayoutInflater) getAlarmActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        for (int i = 0; i <= (int) item.getMaxValue(); i++)
        {
            final TextView option = (TextView) inflater.inflate(R.layout.thermostat_dropdown_text_layout, mConfigDropdownOptionsLayout, false);
            boolean showOption = true;

            int value = i;
            switch (i)
            {
                case 0:
                    option.setText(getString(R.string.none));
                    value = 0;
                    break;
                case 1:
                    option.setText(getString(R.string.w3_third_stage));
                    value = 1;
                    break;
                case 2:
                    option.setText(getString(R.string.humidifier));
                    value = 2;
                    break;
                case 3:
                    option.setText(getString(R.string.dehumidifier));
                    value = 3;
                    break;
                case 4:
                    option.setText(getString(R.string.ob_zoning));
                    value = 4;
                    break;
                default:
                    showOption = false;
                    break;
            }

            if (showOption)
            {
                final int newValue = value;
                option.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        mChangedInstallationSettings = true;
                        mConfigDropdownAnim.performAnimation();
                        setConfigurableTerminalText(String.valueOf(option.getText()));
                        setValueInMap(25, newValue);

                        // O/B zoning forces the O terminal (key 39 set to 1), which matches the
                        // O/B row then allowing only O.
                        if (newValue == 4)
                        {
                            setValueInMap(39, 1.0f);
                        }

                        initOBTerminalLayout();

                    }
                });

                this.mConfigDropdownOptionsLayout.addView(option);
            }
        }
    }

    private void setConfigurableTerminalText(String text)
    {
        final TextView valueItem = (TextView) this.mConfigurableTerminalLayout.findViewById(R.id.value_item);
        valueItem.setText(text);
    }

    /**
     * Stores the humidity display choice on the device, then, with a response loaded, swaps the
     * Save label for a spinner, disables Save and queues the save request. With no response it
     * only closes the fragment.
     */
    private void sendSettings()
    {
        // Stored before the response check, so the choice is kept even when nothing is sent.
        if(selectedThermostatSupportsHumidityDisplay()){
            mThermostatPreferencesAdapter.setThermostatHumidityDisplayEnabled(mSelectedThermostatId, mHumidityDisplayEnabled);
        }

        if (null != this.mResponse)
        {
            this.mSaveButtonProgress.setVisibility(View.VISIBLE);
            this.mSaveButtonText.setVisibility(View.GONE);

            // Disabled so a second tap cannot queue another request; the fragment closes when the
            // success response arrives.
            this.mSaveButton.setEnabled(false);

            // The map edits are flattened into the item's list first. The request then reads the
            // list, device id, combo logic and fan-on flag from the cached
            // GetThermostatSettingsResponse, not from mResponse.
            this.mResponse.getThermostatSettingsItem().setThermostatSettingsConfigurationList(hashMapToArrayList());

            final GetThermostatSettingsResponse responseFromCache = getCachedResponse(GetThermostatSettingsResponse.class);

            final ArrayList<Integer> list = new ArrayList<>();

            // Collects keys of selected RTS entries; an empty list is sent when there is no map.
            if (this.mEligibleRtsMap != null)
            {
                for (Integer key : this.mEligibleRtsMap.keySet())
                {
                    final ThermostatSettingsFragment.RtsItem rtsItem = this.mEligibleRtsMap.get(key);
                    if (rtsItem.isSelected())
                    {
                        list.add(key);
                    }
                }
            }

            final SetThermostatSettingsRequest request = new SetThermostatSettingsRequest(getSelectedCustomerId(),
                    responseFromCache.getThermostatSettingsItem().getDeviceId(),
                    false,
                    responseFromCache.getThermostatSettingsItem().getThermostatSettingsConfigurationList(),
                    list,
                    responseFromCache.getThermostatSettingsItem().getComboLogic(),
                    responseFromCache.getThermostatSettingsItem().getEnableFanOnControl(),
                    mHumidityControl);

            request.setListener(new BaseModelRequestListener<>(request, getApplicationInstance()));
            getApplicationInstance().getRequestProcessor().queueRequest(request);
        }
        else
        {
            // With no response there is nothing to send, so the screen just closes.
            finishFragment();
        }
    }

    @Override
    public boolean checkForShowBackArrowInArgs()
    {
        return true;
    }

    @Override
    public int getMenuTitleResource()
    {
        return R.string.menu_thermostats;
    }

    /**
     * Checks if a thermostat request was completed.
     */
    @Override
    public boolean isUpdateRelevant(String requestName)
    {
        // True only for the canonical names of the fetch and save request classes.
        return requestName.equals(GetThermostatSettingsRequest.class.getCanonicalName()) ||
                requestName.equals(SetThermostatSettingsRequest.class.getCanonicalName());
    }

    @Override
    public <T extends BaseResponse> void doHandleUpdate(T response, Bundle arguments)
    {
        // Sends each of the two response types to its handler; any other type is ignored.
        if (response instanceof GetThermostatSettingsResponse)
        {
            handleGetThermostatSettingsResponse((GetThermostatSettingsResponse) response);
        }
        else if (response instanceof SetThermostatSettingsResponse)
        {
            handleSetThermostatSettingsResponse((SetThermostatSettingsResponse) response);
        }
    }

    /**
     * Hides the loading panel and builds the current screen from the new response.
     */
    private void handleGetThermostatSettingsResponse(GetThermostatSettingsResponse response)
    {
        hideProgressBar();
        this.mResponse = response;
        initSettings();
    }

    /**
     * Shows one success toast (the loop body runs once), clears the cached settings so the next
     * onStart finds no cached copy, and closes the fragment.
     */
    private void handleSetThermostatSettingsResponse(SetThermostatSettingsResponse response)
    {
        for (int i = 0; i < 1; i++)
        {
            showToastFromBackground(R.string.thermostat_settings_sent_success);
        }

        clearCachedResponse(GetThermostatSettingsResponse.class);
        finishFragment();
    }

    @Override
    public boolean hasTitle()
    {
        return true;
    }

    /**
     * True only when a humidity control object exists and either its values changed or its enabled
     * state differs from the response. Before the user screen has created the object, it returns
     * false.
     */
    private boolean humidityControlSettingsHaveChanged(){
        return mHumidityControl !=  null && (mHumidityControl.getHumidityValuesChanged()
                || mHumidityControl.isHumidityControlEnabled() != mResponse.getThermostatSettingsItem().getHumidityControlEnabled());
    }

    @Override
    public boolean showHistory()
    {
        return false;
    }

    /**
     * Returns " (" + unit + ")", to be appended to a row title.
     */
    private String getUnitString(boolean usesF){
        StringBuilder builder = new StringBuilder();
        builder.append(" (");
        if (usesF) {
            builder.append(getString(R.string.display_units_f));
        } else {
            builder.append(getString(R.string.display_units_c));
        }
        builder.append(")");
        return builder.toString();

    }

    /**
     * Serializable so the map of these entries can go into the saved bundle; sendSettings reads
     * the selection flag.
     */
    static class RtsItem implements Serializable
    {
        private boolean selected;

        public boolean isSelected()
        {
            return this.selected;
        }
    }
    /**
     * Shows or hides the help item, menu id 1, which is the Menu.FIRST id used in initOptionsMenu.
     */
    private void showHelpIconInActionBar(boolean showHelpIcon){
        showMenuItem(mOptionsMenu, 1, showHelpIcon);
    }

    /**
     * Clamps selected into [min, max]: a value above both bounds gives max, below both gives min,
     * and anything else is returned unchanged. Example with min 1 and max 3: 5 gives 3, 0 gives 1,
     * and 2 gives 2.
     */
    protected float ensureValueInBounds(float selected, float min, float max){
        if(selected > min && selected > max){
            return max;
        }else if(selected < min && selected < max){
            return min;
        }else{
            return selected;
        }
    }

    /**
     * Looks up the selected thermostat in the cached thermostat list. It returns false when the
     * list, its map or the thermostat's entry is missing.
     */
    private boolean selectedThermostatSupportsHumidityDisplay(){
        boolean supported = false;
        GetThermostatsListResponse response = getCachedResponse(GetThermostatsListResponse.class);
        if(response != null ){
            final Map<Integer, ThermostatItem> map = response.getThermostatsMap();
            if(map != null){
                ThermostatItem selectedThermostat = map.get(mSelectedThermostatId);

                if(selectedThermostat != null){
                    supported = selectedThermostat.humidityDisplayValueSupported();
                }
            }
        }

        return supported;
    }

}
