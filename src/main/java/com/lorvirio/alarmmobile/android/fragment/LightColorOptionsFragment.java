/*
 * Lets the user change one light's colour using an RGB picker with ten recent colours, a
 * warm-to-cool white slider with five presets and a brightness slider, plus colour/white toggle
 * buttons when the light supports both. onCreateView binds the views and restores saved state, and
 * onStart calls init, which builds each section from the LightItem taken from LightManager or from
 * the saved copy. User changes flow through saveColorChanges or handleLightDimmerChanged. These
 * write into the shared mLightItem and queue a TurnLightsOnOffWithDimmingRequest only when
 * mCanSendCommand is true. On back, an RGB change is moved to the front of the recent-colour
 * history and sent with an AddLightPresetItemsRequest.
 */
package com.lorvirio.alarmmobile.android.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.lights.webservice.request.LightGroupCommand;
import com.lorvirio.alarmmobile.android.feature.lights.webservice.request.LightPresetItem;
import com.lorvirio.alarmmobile.android.feature.lights.webservice.response.LightItem;
import com.lorvirio.alarmmobile.android.manager.LightManager;
import com.lorvirio.alarmmobile.android.util.LightsUtils;
import com.lorvirio.alarmmobile.android.util.Utils;
import com.lorvirio.alarmmobile.android.view.GradientView;
import com.lorvirio.alarmmobile.android.webservice.listener.BaseModelRequestListener;
import com.lorvirio.alarmmobile.android.webservice.request.AddLightPresetItemsRequest;
import com.lorvirio.alarmmobile.android.webservice.request.SingleLightCommandWithDimming;
import com.lorvirio.alarmmobile.android.webservice.request.TurnLightsOnOffWithDimmingRequest;
import com.lorvirio.alarmmobile.core.util.BaseBrandingUtils;

import java.util.ArrayList;
import java.util.List;

public class LightColorOptionsFragment extends AlarmFragment
{
    /**
     * Current picker colour as an ARGB int; comparisons with presets mask off the alpha byte, and
     * init re-reads it from the item's hex code on every start.
     */
    private int mColor;
    /**
     * Set only by RGB saves (format 1); together with mCanSendCommand it decides whether leaving
     * the screen records the colour in the preset history.
     */
    private boolean mRGBColorChangeMade;
    /**
     * Read from the arguments or saved state; when false, changes only update mLightItem locally
     * and no request is queued.
     */
    private boolean mCanSendCommand;
    /**
     * True while a recent-colour swatch is highlighted, so the first non-up touch on the picker
     * clears the highlight once rather than on every move event.
     */
    private boolean mIsRecentColorSelected;
    /**
     * Chooses which of the colour and white layouts is visible and which preset rows
     * unSelectAllPresets clears; it is also kept across recreation.
     */
    private boolean mWhiteMode;

    private String mLocation;

    /**
     * Taken from LightManager at creation, or from the saved parcel after recreation; every
     * handler writes its change into this object before building a request.
     */
    private LightItem mLightItem;

    private FrameLayout mColorWhiteControlLayout;
    private LinearLayout mLightDimmerLayout;
    private LinearLayout mColorLayout;
    private LinearLayout mTopFiveRecent;
    private LinearLayout mBottomFiveRecent;
    private LinearLayout mWhiteLayout;
    private LinearLayout mWhitePresets;

    private SeekBar mLightDimmer;
    private SeekBar mWhiteDimmer;

    private ImageView mBrightnessLowImage;
    private ImageView mBrightnessHighImage;
    private ImageView mWhitenessHighImage;
    private ImageView mWhitenessLowImage;

    private GradientView mColorPicker;

    private TextView mColorButton;
    private TextView mWhiteButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);

        ScrollView lightsColorView = (ScrollView) inflater.inflate(R.layout.light_color_options_layout, container, false);

        mColorWhiteControlLayout = lightsColorView.findViewById(R.id.light_color_white_control_layout);
        mColorButton = lightsColorView.findViewById(R.id.color_button);
        mWhiteButton = lightsColorView.findViewById(R.id.white_button);
        mLightDimmerLayout = lightsColorView.findViewById(R.id.light_dimmer_layout);
        mLightDimmer = mLightDimmerLayout.findViewById(R.id.light_dimmer);
        mBrightnessLowImage = mLightDimmerLayout.findViewById(R.id.min_image);
        mBrightnessHighImage = mLightDimmerLayout.findViewById(R.id.max_image);
        mColorLayout = lightsColorView.findViewById(R.id.light_color_layout);
        mColorPicker = lightsColorView.findViewById(R.id.color_picker);
        mTopFiveRecent = lightsColorView.findViewById(R.id.light_color_top_five_recent);
        mBottomFiveRecent = lightsColorView.findViewById(R.id.light_color_bottom_five_recent);
        mWhiteLayout = lightsColorView.findViewById(R.id.light_white_layout);
        // Both dimmer layouts use the same child ids, so each seek bar and icon is looked up
        // inside its own parent layout rather than from the root view.
        LinearLayout mWhiteDimmerLayout = lightsColorView.findViewById(R.id.light_white_control_layout);
        mWhiteDimmer = mWhiteDimmerLayout.findViewById(R.id.light_dimmer);
        mWhitenessLowImage = mWhiteDimmerLayout.findViewById(R.id.min_image);
        mWhitenessHighImage = mWhiteDimmerLayout.findViewById(R.id.max_image);
        mWhitePresets = lightsColorView.findViewById(R.id.light_white_presets);

        Bundle arguments = getArguments();
        if (arguments != null)
        {
            // Missing arguments leave mCanSendCommand false and mLocation null.
            mCanSendCommand = arguments.getBoolean("EXTRA_CAN_SEND_COMMAND");
            mLocation = arguments.getString("EXTRA_LOCATION");
        }

        mLightItem = LightManager.getInstance().getLightItem();

        // Set initial mode (white/rgb)
        switch (mLightItem.getLightColorFormat())
        {
            // Format 1 is the value saveColorChanges writes for RGB changes and 3 the value it
            // writes for white changes; any other format starts in white mode only if the light
            // supports white control.
            case 1:
                mWhiteMode = false;
                break;
            case 3:
                mWhiteMode = true;
                break;
            default:
                if (mLightItem.supportsWhiteLightColorControl())
                {
                    mWhiteMode = true;
                }
                else
                {
                    mWhiteMode = false;
                }
                break;

        }

        // Saved state overrides both the arguments and the manager's item, so a recreated screen
        // keeps the mode and the edited, unsent colour the user had.
        if (savedInstanceState != null)
        {
            mLightItem = savedInstanceState.getParcelable("EXTRA_LIGHT_ITEM");
            mCanSendCommand = savedInstanceState.getBoolean("EXTRA_CAN_SEND_COMMAND");
            mLocation = savedInstanceState.getString("EXTRA_LOCATION");
            mColor = savedInstanceState.getInt("EXTRA_COLOR");
            mWhiteMode = savedInstanceState.getBoolean("EXTRA_MODE");
            mRGBColorChangeMade = savedInstanceState.getBoolean("EXTRA_CHANGE_MADE");
            mIsRecentColorSelected = savedInstanceState.getBoolean("EXTRA_IS_RECENT_COLOR_SELECTED");
        }

        return lightsColorView;
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // init runs on every start, not once, so views and listeners are rebuilt from mLightItem
        // each time the fragment becomes visible again.
        init();
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Each key here must match the one read in onCreateView; a mismatched key makes the
        // restore fall back to the Bundle default.
        outState.putParcelable("EXTRA_LIGHT_ITEM", mLightItem);
        outState.putBoolean("EXTRA_CAN_SEND_COMMAND", mCanSendCommand);
        outState.putString("EXTRA_LOCATION", mLocation);
        outState.putInt("EXTRA_COLOR", mColor);
        outState.putBoolean("EXTRA_MODE", mWhiteMode);
        outState.putBoolean("EXTRA_CHANGE_MADE", mRGBColorChangeMade);
        outState.putBoolean("EXTRA_IS_RECENT_COLOR_SELECTED", mIsRecentColorSelected);
    }

    @Override
    public boolean showBackArrow()
    {
        return true;
    }

    @Override
    public boolean handleBackArrow()
    {
        return handleBack();
    }

    @Override
    public boolean showHistory()
    {
        return false;
    }

    @Override
    public boolean handleBackButton()
    {
        return handleBack();
    }

    private boolean handleBack()
    {
        // The history update only follows an RGB change, so white or dimmer changes never touch
        // the recent colours; the fragment always finishes, and returning true reports the back
        // event as handled.
        if (mRGBColorChangeMade && mCanSendCommand)
        {
            updatePresetHistory();
        }
        finishFragment();
        return true;
    }

    @Override
    public boolean isUpdateRelevant(String canonicalRequestName)
    {
        // Only updates for the dimming command this screen sends count as relevant.
        return TurnLightsOnOffWithDimmingRequest.class.getCanonicalName().equals(canonicalRequestName);
    }

    private void init()
    {
        setActionBarText(mLightItem.getLightName());
        // Color.parseColor throws IllegalArgumentException if the item's hex string is not a valid
        // colour.
        mColor = Color.parseColor(mLightItem.getHexStringColorCode());

        // Init Layouts
        initControlLayout();
        // Each section hides itself when the light lacks the matching capability; the mode switch
        // that follows then shows exactly one of the colour and white layouts.
        initLightDimmerLayout();
        initColorLayout();
        initWhiteLayout();

        // Set initial toggle button states
        if (mWhiteMode)
        {
            switchToWhiteView();
        }
        else
        {
            switchToColorView();
        }
    }

    private void initControlLayout()
    {
        // The toggle buttons are wired only when the light supports both RGB and white; otherwise
        // the whole toggle row is hidden and the mode stays as set in onCreateView.
        if (mLightItem.supportsRGBColorControl() && mLightItem.supportsWhiteLightColorControl())
        {
            mColorButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    switchToColorView();
                }
            });
            mWhiteButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    switchToWhiteView();
                }
            });
        }
        else
        {
            mColorWhiteControlLayout.setVisibility(View.GONE);
        }
    }

    private void initLightDimmerLayout()
    {
        if (mLightItem.supportsDimming())
        {
            LightsUtils.setSeekBarColorOnOff(getAlarmActivity(), mLightDimmer, mLightItem.getLightOnState());
            mLightDimmer.setProgress(mLightItem.getLightLevel());
            // A command is sent only when the user lifts the thumb, not on each progress change,
            // so one drag produces one request.
            mLightDimmer.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
            {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {}

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {}

                @Override
                public void onStopTrackingTouch(SeekBar seekBar)
                {
                    handleLightDimmerChanged(seekBar.getProgress());
                }
            });
            mBrightnessLowImage.setImageResource(R.drawable.icn_brightness_min);
            mBrightnessHighImage.setImageResource(R.drawable.icn_brightness_max);
        }
        else
        {
            mLightDimmerLayout.setVisibility(View.GONE);
        }
    }

    private void initColorLayout()
    {
        if (mLightItem.supportsRGBColorControl())
        {
            mColorPicker.setColor(mColor);
            // Returning false lets GradientView still handle the touch; on ACTION_UP the colour it
            // last reported through onColorChanged is committed, while any earlier event only
            // clears a highlighted recent swatch.
            mColorPicker.setOnTouchListener(new View.OnTouchListener()
            {
                @Override
                public boolean onTouch(View v, MotionEvent event)
                {
                    if (event.getAction() == MotionEvent.ACTION_UP)
                    {
                        handleColorChange(mColor);
                    }
                    else if (mIsRecentColorSelected)
                    {
                        unSelectAllPresets();
                        mIsRecentColorSelected = false;
                    }
                    return false;
                }
            });
            mColorPicker.setOnColorChangedListener(new GradientView.OnColorChangedListener()
            {
                @Override
                public void onColorChanged(GradientView view, int color)
                {
                    // Only updates the field; nothing is saved or sent until the finger lifts.
                    mColor = color;
                }
            });

            final int maxListSize = mLightItem.getRgbPresetHistoryColors().size();
            // The recent rows are shown only when the history holds exactly ten colours: indices 0
            // to 4 fill the top row and 5 to 9 fill the bottom (the subList end is exclusive); any
            // other count hides both rows.
            if (maxListSize == 10) // TODO constant
            {
                List<Integer> topRecents = mLightItem.getRgbPresetHistoryColors().subList(0, 5);
                List<Integer> bottomRecents = mLightItem.getRgbPresetHistoryColors().subList(5, maxListSize);

                initPresetLayoutWithColors(mTopFiveRecent, topRecents);
                initPresetLayoutWithColors(mBottomFiveRecent, bottomRecents);
            }
            else
            {
                mTopFiveRecent.setVisibility(View.GONE);
                mBottomFiveRecent.setVisibility(View.GONE);
            }
        }
        else
        {
            mColorLayout.setVisibility(View.GONE);
        }
    }

    private void initWhiteLayout()
    {
        if (mLightItem.supportsWhiteLightColorControl())
        {
            // The slider position is the kelvin percentage, the same value a white preset writes
            // as its index times 25.
            mWhiteDimmer.setProgress(mLightItem.getKelvinPercentage());
            LightsUtils.setSeekBarColor(getAlarmActivity(), mWhiteDimmer, R.drawable.warm_to_cool_progress);
            LightsUtils.setSeekBarThumbColor(getAlarmActivity(), mWhiteDimmer, R.color.button_gray);

            mWhiteDimmer.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
            {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {}

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {}

                @Override
                public void onStopTrackingTouch(SeekBar seekBar)
                {
                    handleWhiteDimmerChanged(seekBar.getProgress());
                }
            });
            mWhitenessLowImage.setImageResource(R.drawable.icn_light);
            mWhitenessHighImage.setImageResource(R.drawable.icn_light);
            // The two end icons share one drawable and differ only by tint: warmest white at the
            // low end and coolest white at the high end.
            BaseBrandingUtils.setImageViewTint(mWhitenessLowImage, getResources().getColor(R.color.lights_warmest_white));
            BaseBrandingUtils.setImageViewTint(mWhitenessHighImage, getResources().getColor(R.color.lights_coolest_white));

            // The white presets are drawn only when WHITE_PRESETS has exactly five entries; the
            // int array is boxed into a list so it can share initPresetLayoutWithColors with the
            // RGB rows.
            final int presetsSize = LightItem.WHITE_PRESETS.length;
            if (presetsSize == 5)
            {
                List<Integer> kelvinValues = new ArrayList<>();

                for (int kelvinValue : LightItem.WHITE_PRESETS)
                {
                    kelvinValues.add(kelvinValue);
                }

                initPresetLayoutWithColors(mWhitePresets, kelvinValues);
            }
            else
            {
                mWhitePresets.setVisibility(View.GONE);
            }
        }
        else
        {
            mWhiteLayout.setVisibility(View.GONE);
        }
    }

    private void switchToColorView()
    {
        mWhiteMode = false;
        toggleViews();
    }

    private void switchToWhiteView()
    {
        mWhiteMode = true;
        toggleViews();
    }

    private void toggleViews()
    {
        updateToggleButtons();
        // After this call exactly one of the two layouts is visible.
        mWhiteLayout.setVisibility(mWhiteMode ? View.VISIBLE : View.GONE);
        mColorLayout.setVisibility(mWhiteMode ? View.GONE : View.VISIBLE);
    }

    private void updateToggleButtons()
    {
        // The button for the active mode is disabled so it cannot be pressed again, and it gets
        // white text.
        mColorButton.setEnabled(mWhiteMode);
        mWhiteButton.setEnabled(!mWhiteMode);

        if (mWhiteMode)
        {
            mWhiteButton.setTextColor(getResources().getColor(R.color.white));
            setTextColorForButton(mColorButton);
        }
        else
        {
            mColorButton.setTextColor(getResources().getColor(R.color.white));
            setTextColorForButton(mWhiteButton);
        }
    }

    private void initPresetLayoutWithColors(final LinearLayout container, final List<Integer> colors)
    {
        boolean presetsForWhiteMode = false;
        // An identity comparison tells the white row apart from the two RGB rows; colors is read
        // by index, so it must hold at least as many entries as the container has children.
        if (container == mWhitePresets)
        {
            presetsForWhiteMode = true;
        }

        // Enforce Color without opacity
        final int noOpacityColor = mColor & 0x00ffffff;
        // Alpha is masked off both sides, so a history colour stored with a different opacity
        // still matches, e.g. 0xFF3366CC and 0x803366CC both become 0x3366CC.
        final int childCount = container.getChildCount();

        for (int i = 0; i < childCount; i++)
        {
            final RelativeLayout preset = (RelativeLayout) container.getChildAt(i);
            final int presetColor = colors.get(i);

            // Enforce Color without opacity
            final int noOpacityPresetColor = presetColor & 0x00ffffff;

            int presetColorWithAlpha;

            // Middle white preset is drawn at half opacity
            if (presetsForWhiteMode && i == (childCount - 1) / 2)
            {
                // With five children the middle index is (5 - 1) / 2 = 2; that swatch gets alpha
                // 0x80, while every other swatch is forced to alpha 0xFF.
                presetColorWithAlpha = 0x80000000 | (noOpacityPresetColor & 0x00ffffff);
            }
            else
            {
                presetColorWithAlpha = noOpacityPresetColor | 0xff000000;
            }

            // Passes the fill colour, white and the border colour to LightsUtils.initPresetLayout,
            // in that order.
            int[] presetColors = new int[]
            {
                    presetColorWithAlpha,
                    getResources().getColor(android.R.color.white),
                    getResources().getColor(R.color.lights_color_circle_border_color)
            };
            LightsUtils.initPresetLayout(preset, presetsForWhiteMode, presetColors);

            if (presetsForWhiteMode)
            {
                // White preset i stands for kelvin percentage i × 25, so 0, 25, 50, 75 and 100 for
                // five presets; only an exact match is highlighted.
                if (mLightItem.getKelvinPercentage() == i * 25)
                {
                    changeSelectionForPreset(preset, true);
                }
            }
            else
            {
                // A matching RGB swatch is highlighted and sets mIsRecentColorSelected so the next
                // picker touch clears it; more than one swatch can match if the history holds the
                // same colour twice.
                if (noOpacityColor == noOpacityPresetColor)
                {
                    changeSelectionForPreset(preset, true);
                    mIsRecentColorSelected = true;
                }
            }

            // Copied into a final local so the anonymous listener can capture the loop index.
            final int presetIndex = i;
            preset.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    unSelectAllPresets();
                    changeSelectionForPreset(preset, true);

                    // The format follows the current mode rather than the row. For example,
                    // tapping white preset index 3 moves the white slider to 75 and saves 75 as
                    // format 3, while an RGB tap saves the colour without alpha and also moves the
                    // picker.
                    int colorFormat = 1;
                    int colorValue;
                    if (mWhiteMode)
                    {
                        colorFormat = 3;
                        colorValue = presetIndex * 25;
                        mWhiteDimmer.setProgress(colorValue);
                    }
                    else
                    {
                        colorValue = noOpacityPresetColor;
                        mColorPicker.setColor(colorValue);
                        mIsRecentColorSelected = true;
                        mColor = colorValue;
                    }
                    saveColorChanges(colorValue, colorFormat);
                }
            });
        }
    }

    private void handleLightDimmerChanged(final int progress)
    {
        // A level of 0 means off: dragging to 0 stores level 0 and on-state false and draws the
        // bar in its off style, while any other value turns the light on.
        final boolean progressIsNonZero = (progress != 0);
        LightsUtils.setSeekBarColorOnOff(getAlarmActivity(), mLightDimmer, progressIsNonZero);
        mLightItem.setLightLevel(progress);
        mLightItem.setLightOnState(progressIsNonZero);

        if (mCanSendCommand)
        {
            // Passing false tells buildLightCommand that only the level changed, not the colour.
            sendLightCommand(false);
        }
    }

    private void handleWhiteDimmerChanged(final int progress)
    {
        // Clears the white row, then re-highlights a preset only when the helper returns a
        // non-negative index for this progress, so a slider position between presets leaves none
        // selected.
        unSelectAllPresets();

        // Reselect One if We Happened to Land on a Preset
        int presetIndex = LightsUtils.isWhiteDimmerProgressWhitePreset(progress);
        if (presetIndex >= 0)
        {
            changeSelectionForPreset((RelativeLayout) mWhitePresets.getChildAt(presetIndex), true);
        }
        saveColorChanges(progress, 3);
    }

    private void handleColorChange(final int rgb)
    {
        saveColorChanges(rgb, 1);
    }

    private void saveColorChanges(final int colorValue, final int colorFormat)
    {
        switch (colorFormat)
        {
            case 1:
                // The stored hex string is built from the value together with the result of
                // LightsUtils.isPreset against the recent history colours.
                mLightItem.setHexStringColorCode(LightsUtils.hexColorStringFromHexColorCode(colorValue,
                    LightsUtils.isPreset(colorValue, Utils.collectionToIntArray(mLightItem.getRgbPresetHistoryColors()))));
                mRGBColorChangeMade = true;
                break;
            case 3:
                // White changes store only the kelvin percentage and leave mRGBColorChangeMade
                // unset, so they never reach the preset history.
                mLightItem.setKelvinPercentage(colorValue);
                break;
            default:
                break;

        }

        // Any colour change turns the light on and records which format was last used.
        mLightItem.setLightOnState(true);
        mLightItem.setLightColorFormat(colorFormat);

        // A light at level 0 would stay dark after a colour change, so the level and the
        // brightness slider jump to 100; picking a colour on an off light therefore sends on-state
        // true at level 100.
        if (mLightItem.getLightLevel() == 0)
        {
            mLightItem.setLightLevel(100);  // TODO Constant
            mLightDimmer.setProgress(100);
        }

        // Fill seekbar when turning back on
        LightsUtils.setSeekBarColorOnOff(getAlarmActivity(), mLightDimmer, true);

        if (mCanSendCommand)
        {
            sendLightCommand(true);
        }
    }

    private void unSelectAllPresets()
    {
        // Only the rows of the current mode are cleared; the hidden mode's highlight is left as it
        // is.
        if (!mWhiteMode)
        {
            unSelectAllViewsInLayout(mTopFiveRecent);
            unSelectAllViewsInLayout(mBottomFiveRecent);
        }
        else
        {
            unSelectAllViewsInLayout(mWhitePresets);
        }
    }

    private void unSelectAllViewsInLayout(final LinearLayout viewContainer)
    {
        // Every child must be a RelativeLayout, or the cast throws ClassCastException.
        for (int i = 0; i < viewContainer.getChildCount(); i++)
        {
            changeSelectionForPreset((RelativeLayout) viewContainer.getChildAt(i), false);
        }
    }

    private void changeSelectionForPreset(final RelativeLayout preset, final boolean selected)
    {
        LightsUtils.changeSelectionForPreset(preset, selected);

    }

    private void sendLightCommand(final boolean colorChanged)
    {
        // One single-light command is sent with an empty group list; the level is read from
        // mLightItem, so callers must update the item before calling this.
        ArrayList<SingleLightCommandWithDimming> singleLightCommandRequests = new ArrayList<>();
        ArrayList<LightGroupCommand> groupCommandArrayList = new ArrayList<>();

        singleLightCommandRequests.add(LightsUtils.buildLightCommand(mLightItem, mLightItem.getLightLevel(), colorChanged));

        final int customerId = getSelectedCustomerId();
        final TurnLightsOnOffWithDimmingRequest request = new TurnLightsOnOffWithDimmingRequest(customerId, singleLightCommandRequests, groupCommandArrayList);
        // The request is queued on the application's request processor rather than run here, and
        // its response goes to BaseModelRequestListener.
        request.setListener(new BaseModelRequestListener<>(request, getApplicationInstance()));
        getApplicationInstance().getRequestProcessor().queueRequest(request);

        // The confirmation is spoken as soon as the request is queued, before any response
        // arrives.
        if (isAccessibilityEnabled())
        {
            speak(this.getString(R.string.lights_command_sent));
        }

        showProgressIndicator(false);
    }

    private void updatePresetHistory()
    {
        // Enforce Color without opacity
        final int noOpacityColor = mColor & 0x00ffffff;

        // Search For Existing Color in the Preset History
        boolean presetExists = false;
        // If the colour is already in the history, its stored entry (with its own alpha) is moved;
        // otherwise mColor itself is added. Either way the result lands at index 0.
        Integer pushToTopOfList = mColor;
        ArrayList<Integer> rgbPresetHistoryColors = mLightItem.getRgbPresetHistoryColors();
        // Stops at the first match, so any later duplicate stays where it is.
        for (int i = 0; i < rgbPresetHistoryColors.size(); i++)
        {
            int noOpacityPresetColor = rgbPresetHistoryColors.get(i) & 0x00ffffff;
            if (noOpacityPresetColor == noOpacityColor)
            {
                pushToTopOfList = rgbPresetHistoryColors.remove(i);
                presetExists = true;
                break;
            }
        }
        // For example, a full history of ten with no match grows to eleven here and the trim loop
        // drops the last entry; a match at index 4 is removed and reinserted, so the size stays
        // ten.
        rgbPresetHistoryColors.add(0, pushToTopOfList);

        // Maintain a Max List Size of 10
        final int MAX_SIZE = 10;
        // Removes from the end until at most ten remain, so the oldest colours are dropped first.
        int listSize = rgbPresetHistoryColors.size();
        while (listSize > MAX_SIZE)
        {
            rgbPresetHistoryColors.remove(listSize - 1);
            listSize = rgbPresetHistoryColors.size();
        }

        final int customerId = getSelectedCustomerId();

        // Make request
        final String hexStringColorCode = LightsUtils.hexColorStringFromHexColorCode(pushToTopOfList, presetExists);

        // The request carries the light id, the hex string built with whether the colour was
        // already present, and format 1.
        LightPresetItem lightPresetItem = new LightPresetItem(mLightItem.getLightId(), hexStringColorCode, 1);
        final AddLightPresetItemsRequest request = new AddLightPresetItemsRequest(customerId, lightPresetItem);

        request.setListener(new BaseModelRequestListener<>(request, getApplicationInstance()));
        // Queued on the same request processor as the light command, with its response handled by
        // BaseModelRequestListener.
        getApplicationInstance().getRequestProcessor().queueRequest(request);
    }
}
