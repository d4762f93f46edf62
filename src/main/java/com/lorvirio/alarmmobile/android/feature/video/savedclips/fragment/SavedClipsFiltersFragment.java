/*
 * Runs a filter screen for saved video clips with collapsible sections for time frame (with an
 * optional custom date range), camera, description text, a protected-only flag and server-provided
 * option groups. Initial values come from the arguments built by newInstance; after recreation,
 * the time frame, dates and section expand states come from the saved instance state instead. Each
 * widget change is forwarded to the presenter, which drives the screen back through the
 * SavedClipsFiltersView methods: resetting to defaults, opening date and time pickers, restoring
 * options, and finishing. Both finishWithResult and sendOldFilters fill a result bundle that uses
 * the same keys as the arguments.
 */
package com.lorvirio.alarmmobile.android.feature.video.savedclips.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.preference.PreferenceManager;

import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.MultiSystemAccessManager;
import com.lorvirio.alarmmobile.android.feature.video.savedclips.presenter.SavedClipsFiltersPresenter;
import com.lorvirio.alarmmobile.android.feature.video.savedclips.presenter.SavedClipsFiltersPresenterImpl;
import com.lorvirio.alarmmobile.android.feature.video.savedclips.view.SavedClipsFiltersView;
import com.lorvirio.alarmmobile.android.fragment.AlarmMvpFragment;
import com.lorvirio.alarmmobile.android.presenter.AlarmNoClient;
import com.lorvirio.alarmmobile.android.util.ADCAnalyticsUtilsActions;
import com.lorvirio.alarmmobile.android.util.AlarmDateUtils;
import com.lorvirio.alarmmobile.android.util.DialogFactory;
import com.lorvirio.alarmmobile.android.util.SlideUpDownAnimationHelper;
import com.lorvirio.alarmmobile.android.util.StringUtils;
import com.lorvirio.alarmmobile.android.webservice.response.CameraListItem;
import com.lorvirio.alarmmobile.android.webservice.response.GetSavedClipsHistoryFiltersResponse;
import com.lorvirio.alarmmobile.android.webservice.response.SavedClipFilterOption;
import com.lorvirio.alarmmobile.android.webservice.response.SavedClipFilterOptionGroup;
import com.lorvirio.alarmmobile.core.util.BaseDateUtils;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Serves as the view for its own presenter and renders the picker dialogs it opens. The presenter
 * holds the working filter values, such as the start and end dates and the selected option ids,
 * while this class owns the widgets and keeps them in step with those values.
 */
public class SavedClipsFiltersFragment extends AlarmMvpFragment<AlarmNoClient, SavedClipsFiltersView, SavedClipsFiltersPresenter> implements SavedClipsFiltersView {

    /**
     * Holds the time frame radio buttons. A child's index is saved under the time frame key in
     * onSaveInstanceState and is later read back as the timeFrame passed to initShow.
     */
    private RadioGroup mEventRadioGroup;
    private TextView mStartDateLabel;
    private TextView mStartTimeLabel;
    private TextView mEndDateLabel;
    private TextView mEndTimeLabel;
    private EditText mDescriptionText;
    /**
     * Holds the camera radio buttons. Child 0 is the all-cameras choice, and child i (for i > 0)
     * is camera i - 1 of the presenter's camera list.
     */
    private RadioGroup mCamerasRadioGroup;
    private CheckBox mProtectedBox;
    /**
     * Reflects whether the current choices match the recommended defaults. The presenter toggles
     * it through checkRecommendedDefaults and unCheckRecommendedDefaults.
     */
    private CheckBox mRecommendedDefaultsBox;
    /**
     * Maps a group id to that group's buttons, stored in the same order as
     * group.getSavedClipFilterOptions(). Both setDefaultFilters and
     * updateFilterOptionsFromSavedState depend on this order, because they address a button by the
     * option's index. The map stays null until initFilterOptions builds it.
     */
    private SparseArray<List<CompoundButton>> mFilterOptionButtons;

    // Animation Helpers
    private SlideUpDownAnimationHelper mCameraAnimationHelper;
    private SlideUpDownAnimationHelper mShowAnimationHelper;
    private SlideUpDownAnimationHelper mDescriptionAnimationHelper;
    private SlideUpDownAnimationHelper mDateAnimationHelper;
    private SlideUpDownAnimationHelper mProtectedAnimationHelper;
    /**
     * Maps a group id to the expand helper for that dynamic group. It is read in
     * saveFilterHeaderExpandedStates to store one boolean per group.
     */
    private Map<Integer, SlideUpDownAnimationHelper> mDynamicFilterAnimationHelpers = new HashMap<>();

    /**
     * Packs the starting filter values under the same keys that finishWithResult and
     * sendOldFilters later write. The two dates may be null, and options may be null, which means
     * no options are preselected.
     */
    public static SavedClipsFiltersFragment newInstance(int clipType,
                                                        int timeFrameUp,
                                                        boolean onlyProtectedClips,
                                                        String description,
                                                        String macAddress,
                                                        Date startDate,
                                                        Date endDate,
                                                        ArrayList<Integer> options) {
        SavedClipsFiltersFragment fragment = new SavedClipsFiltersFragment();
        Bundle args = new Bundle();
        args.putInt("EXTRA_CLIP_TYPE_FILTER", clipType);
        args.putInt("saved_clips_history_time_frame", timeFrameUp);
        args.putBoolean("saved_clips_only_show_protected_clips", onlyProtectedClips);
        args.putString("RESULT_SAVED_CLIP_DESCRIPTION", description);
        args.putString("RESULT_SAVED_CLIP_MAC_ADDRESS", macAddress);
        args.putSerializable("RESULT_SAVED_CLIP_START_DATE", startDate);
        args.putSerializable("RESULT_SAVED_CLIP_END_DATE", endDate);
        args.putIntegerArrayList("RESULT_SAVED_CLIP_OPTIONS", options);
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    @Override
    public SavedClipsFiltersPresenter createPresenter() {
        // Assumes the arguments come from newInstance, because getArguments() is used here without
        // a null check. The presenter receives the preselected option ids and the clip type.
        Bundle args = getArguments();
        return new SavedClipsFiltersPresenterImpl(
                getAlarmApplication(),
                new MultiSystemAccessManager(),
                args.getIntegerArrayList("RESULT_SAVED_CLIP_OPTIONS"),
                args.getInt("EXTRA_CLIP_TYPE_FILTER")
        );
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Calls super for its side effects only. The returned view is always the freshly inflated
        // filter layout.
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.saved_clips_video_filter_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // When opening the saved clips video filters
        // there will be preselected values from the saved clips history fragment
        // as well as states saved from the saved clips video filters fragment itself

        Bundle args = getArguments();

        mRecommendedDefaultsBox = (CheckBox) view.findViewById(R.id.recommended_defaults);
        // Checking is forced to true before the presenter is notified, so a user tap never leaves
        // this box unchecked. Only unCheckRecommendedDefaults clears it.
        mRecommendedDefaultsBox.setOnClickListener(checkBox -> {
            mRecommendedDefaultsBox.setChecked(true);
            getPresenter().onRecommendedCheckClicked();
        });

        if (args != null) {
            boolean cameraExpanded = false;
            boolean showExpanded = false;
            boolean descExpanded = false;
            boolean protectedExpanded = false;
            Bundle dynamicExpandStates = new Bundle();
            int timeFrame;
            Date startDate;
            Date endDate;

            // On a first launch, the time frame and dates come from the arguments and every
            // section starts collapsed (false). After recreation, they come from the saved state
            // instead.
            if (savedInstanceState == null) {
                timeFrame = args.getInt("saved_clips_history_time_frame", 0);
                startDate = (Date) args.getSerializable("RESULT_SAVED_CLIP_START_DATE");
                endDate = (Date) args.getSerializable("RESULT_SAVED_CLIP_END_DATE");

            } else {
                // This value is the child index saved in onSaveInstanceState, not a code taken
                // from the arguments. initShow checks the child at this index.
                timeFrame = savedInstanceState.getInt("saved_clips_history_time_frame");
                startDate = (Date) savedInstanceState.getSerializable("RESULT_SAVED_CLIP_START_DATE");
                endDate = (Date) savedInstanceState.getSerializable("RESULT_SAVED_CLIP_END_DATE");

                cameraExpanded = savedInstanceState.getBoolean("HEADER_CAMERA_EXPANDED");
                showExpanded = savedInstanceState.getBoolean("HEADER_SHOW_EXPANDED");
                descExpanded = savedInstanceState.getBoolean("HEADER_DESCRIPTION_EXPANDED");
                protectedExpanded = savedInstanceState.getBoolean("HEADER_PROTECTED_EXPANDED");
                // Holds one boolean per filter group id, as written by
                // saveFilterHeaderExpandedStates.
                dynamicExpandStates = savedInstanceState.getBundle("HEADER_DYNAMIC_FILTERS_EXPANDED_STATES");
            }

            // The protected flag, description, camera and options are always taken from the
            // arguments here. onViewStateRestored then overrides the camera, description and
            // protected flag from the saved state.
            boolean onlyShowProtected = args.getBoolean("saved_clips_only_show_protected_clips");
            String description = args.getString("RESULT_SAVED_CLIP_DESCRIPTION");
            String cameraMacAddress = args.getString("RESULT_SAVED_CLIP_MAC_ADDRESS");
            ArrayList<Integer> previousSelectedOptionIds = args.getIntegerArrayList("RESULT_SAVED_CLIP_OPTIONS");
            Set<Integer> previousSelectedOptions;
            // A null list is treated as no preselected options. Converting to a set makes the
            // contains checks in initFilterOptionGroup independent of duplicates and order.
            if (previousSelectedOptionIds != null) {
                previousSelectedOptions = new HashSet<>(previousSelectedOptionIds);
            } else {
                previousSelectedOptions = new HashSet<>();
            }

            mDescriptionText = (EditText) view.findViewById(R.id.clips_filter_description);
            mProtectedBox = (CheckBox) view.findViewById(R.id.clips_filter_only_protected);
            mCamerasRadioGroup = (RadioGroup) view.findViewById(R.id.clips_filter_cameras_layout);
            mEventRadioGroup = (RadioGroup) view.findViewById(R.id.saved_clips_filters_group);

            // These fields must be assigned before the init calls, because the init methods use
            // them directly instead of looking them up.
            initDescription(view, description, descExpanded);
            initProtected(view, onlyShowProtected, protectedExpanded);

            List<CameraListItem> cameras = getPresenter().getCameras();
            initCameras(view, cameras, cameraMacAddress, cameraExpanded);
            initShow(view, timeFrame, startDate, endDate, showExpanded);

            // The option groups are taken only from a response already cached by the application.
            // If none is cached, the dynamic sections are not built here and mFilterOptionButtons
            // stays null.
            GetSavedClipsHistoryFiltersResponse previousResponse = getAlarmApplication().getCachedResponse(GetSavedClipsHistoryFiltersResponse.class);
            if (previousResponse != null) {
                initFilterOptions(view, previousResponse.getSavedClipFilterOptionGroups(), previousSelectedOptions, dynamicExpandStates);
            }
        }

        Window window = getAlarmActivity().getWindow();

        // Keeps the soft keyboard hidden when the screen opens, even though the description field
        // is editable.
        if (window != null) {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }
    }

    /**
     * Builds cameras.size() + 1 radio buttons and checks the one that matches cameraMacAddress.
     * For example, with two cameras, three buttons are added: all cameras, camera 0 and camera 1.
     */
    private void initCameras(@NonNull View fragmentView, @NonNull List<CameraListItem> cameras,
                             String cameraMacAddress, boolean expanded) {
        LinearLayout cameraHeaderLayout = (LinearLayout) fragmentView.findViewById(R.id.clips_filter_cameras_header);
        ImageView glyph = (ImageView) fragmentView.findViewById(R.id.clips_filter_cameras_layout_button_glyph);
        RadioButton button;

        // the first button stands for all cameras, the rest for one camera each
        for (int i = 0; i <= cameras.size(); i++) {
            button = (RadioButton) LayoutInflater.from(getContext())
                                                 .inflate(R.layout.saved_clips_filter_options_radio_button_layout,
                                                          mCamerasRadioGroup,
                                                          false);
            mCamerasRadioGroup.addView(button);
            // The all-cameras button carries the empty string as its address, and the presenter
            // receives that value when it is chosen.
            String cameraMac = i > 0 ? cameras.get(i - 1).getMacAddress() : "";
            button.setText(i > 0 ? cameras.get(i - 1).getCameraDescription() : getString(R.string.event_filter_cameras_all));

            // The listener is attached before setChecked, so checking the initial button also
            // reports that button's address to the presenter.
            button.setOnCheckedChangeListener((compoundButton, checked) -> getPresenter().onCameraRadioCheckedChange(checked, cameraMac));
            // The all-cameras button matches when the given address is also reported empty by
            // BaseStringUtils.isNullOrEmpty. Any other button matches only on an exact equals. For
            // example, if the argument holds the address of camera 1, only button 2 is checked.
            button.setChecked(
                    (BaseStringUtils.isNullOrEmpty(cameraMac) && BaseStringUtils.isNullOrEmpty(cameraMacAddress)) ||
                    cameraMac != null && cameraMac.equals(cameraMacAddress));
        }
        // Restores the section's expanded state before initAnimation applies it.
        mCameraAnimationHelper = new SlideUpDownAnimationHelper(mCamerasRadioGroup, cameraHeaderLayout, glyph);
        mCameraAnimationHelper.setExpanded(expanded);
        initAnimation(mCamerasRadioGroup, cameraHeaderLayout, mCameraAnimationHelper);
    }

    /**
     * Wires the time frame buttons and checks the one given by timeFrame, where 5 is the code for
     * a specified date range (as in finishWithResult).
     */
    private void initShow(@NonNull View fragmentView, int timeFrame, Date startDate, Date endDate, boolean expanded) {
        LinearLayout showHeaderLayout = (LinearLayout) fragmentView.findViewById(R.id.clips_filter_show_header);
        ImageView glyph = (ImageView) fragmentView.findViewById(R.id.clips_filter_show_layout_button_glyph);
        // Skips the last two children of the group. The date range button, which initDateRange
        // finds by id, gets its own listener there. The presenter receives each button's child
        // index as the position.
        for (int i = 0; i < mEventRadioGroup.getChildCount() - 2; i++) {
            final int position = i;
            RadioButton child = ((RadioButton) mEventRadioGroup.getChildAt(i));
            child.setOnCheckedChangeListener(
                    (compoundButton, newState) ->
                            getPresenter().onTimeFrameCheckChanged(position, newState));
        }
        // Runs before the initial check below. This way the date range button's checked state and
        // the date labels are set first, and the loop listeners above are already attached when
        // the initial check happens.
        initDateRange(mEventRadioGroup, timeFrame, startDate, endDate);

        // A time frame of 5 with no dates falls back to child 0. For any other value, the child at
        // that index is checked. For example, timeFrame 2 checks child 2 and reports position 2 to
        // the presenter.
        if (timeFrame == 5 && startDate == null && endDate == null) {
            ((RadioButton) mEventRadioGroup.getChildAt(0)).setChecked(true);

        } else {
            ((RadioButton) mEventRadioGroup.getChildAt(timeFrame)).setChecked(true);
        }

        // Restores the section's expanded state before initAnimation applies it.
        mShowAnimationHelper = new SlideUpDownAnimationHelper(mEventRadioGroup, showHeaderLayout, glyph);
        mShowAnimationHelper.setExpanded(expanded);
        initAnimation(mEventRadioGroup, showHeaderLayout, mShowAnimationHelper);
    }

    /**
     * Fills the four date and time labels and links the date range button to the range layout's
     * expand state. The presenter is always given a start and end date, even when another time
     * frame is chosen.
     */
    private void initDateRange(@NonNull LinearLayout fragmentView, int timeFrame, Date startDate, Date endDate) {
        RadioButton dateRangeButton = (RadioButton) fragmentView.findViewById(R.id.clips_filter_specified_date_range);
        LinearLayout dateRangeLayout = (LinearLayout) fragmentView.findViewById(R.id.clips_filter_date_range_wrapper);
        View startDateParent = dateRangeLayout.findViewById(R.id.clips_filter_specified_date_start);
        View endDateParent = dateRangeLayout.findViewById(R.id.clips_filter_specified_date_end);
        mStartDateLabel = (TextView) startDateParent.findViewById(R.id.clips_filter_specified_date_range_start);
        mStartTimeLabel = (TextView) startDateParent.findViewById(R.id.clips_filter_specified_time_range_start);
        mEndDateLabel = (TextView) endDateParent.findViewById(R.id.clips_filter_specified_date_range_end);
        mEndTimeLabel = (TextView) endDateParent.findViewById(R.id.clips_filter_specified_time_range_end);
        // Uses the radio button itself as the header and passes no glyph. Its expand state follows
        // the button's checked state, not a tap on a header.
        mDateAnimationHelper = new SlideUpDownAnimationHelper(dateRangeLayout, dateRangeButton, null);

        // once laid out, show or hide the date range layout
        // according to its expanded state
        dateRangeLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Waits until the layout has a height, then sets its visibility once from the
                // helper's state and removes the listener so that it does not run on every later
                // layout pass.
                if (dateRangeLayout.getHeight() > 0) {
                    dateRangeLayout.setVisibility(mDateAnimationHelper.isExpanded() ? View.VISIBLE : View.GONE);
                    dateRangeLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });

        mStartDateLabel.setOnClickListener(v -> getPresenter().onStartDateClicked());
        mStartTimeLabel.setOnClickListener(v -> getPresenter().onStartTimeClicked());
        mEndDateLabel.setOnClickListener(v -> getPresenter().onEndDateClicked());
        mEndTimeLabel.setOnClickListener(v -> getPresenter().onEndTimeClicked());

        // The range button starts checked only for code 5 with at least one date. For example,
        // timeFrame 5 with only a start date still checks it.
        dateRangeButton.setChecked(
                timeFrame == 5 &&
                (startDate != null || endDate != null));

        // The 0F animation is run only when the range button starts checked.
        if (dateRangeButton.isChecked()) {
            mDateAnimationHelper.performAnimation(0F);
        }

        mDateAnimationHelper.setExpanded(dateRangeButton.isChecked());

        // Attached after the initial setChecked, so the initial state is not reported. Later
        // changes send the button's child index to the presenter and toggle the range layout's
        // animation.
        dateRangeButton.setOnCheckedChangeListener((compoundButton, checked) -> {
            getPresenter().onTimeFrameCheckChanged(mEventRadioGroup.indexOfChild(dateRangeButton), checked);
            mDateAnimationHelper.performAnimation();
        });

        // Unless code 5 arrived with both dates, the range is reset to
        // BaseDateUtils.getDateFromDaysBack(1) through the current time. For example, timeFrame 5
        // with only an end date still gets both defaults.
        if (timeFrame != 5 || startDate == null || endDate == null) {
            startDate = BaseDateUtils.getDateFromDaysBack(1);
            endDate = new Date();
        }

        // Passes 5 so that setDates always fills both pairs of labels and the presenter's dates.
        // Both dates are non-null at this point.
        setDates(5, startDate, endDate);
    }

    /**
     * Acts only when dateFrameUp is 5. Each non-null date is stored in the presenter and shown as
     * separate date and time text.
     */
    private void setDates(int dateFrameUp, Date startDate, Date endDate) {
        if (dateFrameUp == 5 && startDate != null) {
            getPresenter().setStartDate(startDate);
            mStartDateLabel.setText(StringUtils.getSavedClipFilterDateFormatted(getContext(),
                                                                               startDate.getTime()));
            mStartTimeLabel.setText(StringUtils.getSavedClipFilterTimeFormatted(getContext(),
                                                                               startDate.getTime()));
        }

        if (dateFrameUp == 5 && endDate != null) {
            getPresenter().setEndDate(endDate);
            mEndDateLabel.setText(StringUtils.getSavedClipFilterDateFormatted(getContext(),
                                                                             endDate.getTime()));
            mEndTimeLabel.setText(StringUtils.getSavedClipFilterTimeFormatted(getContext(),
                                                                             endDate.getTime()));
        }
    }

    /**
     * Builds one collapsible section per group, with a checkbox or radio button for each option.
     * It returns early if the buttons were already built or the holder already has children, so
     * repeated calls never add duplicate sections.
     */
    public void initFilterOptions(View fragmentView,
                           List<SavedClipFilterOptionGroup> groups,
                           Set<Integer> previousOptions,
                           Bundle expandedStates) {
        if (mFilterOptionButtons != null) {
            return;
        }

        LinearLayout optionsHolder = (LinearLayout) fragmentView.findViewById(R.id.clips_filter_filter_options_wrapper);
        if (optionsHolder.getChildCount() > 0) {
            return;
        }

        mFilterOptionButtons = new SparseArray<>();

        // Hides the whole options area when the list of groups is empty.
        optionsHolder.setVisibility(groups.isEmpty() ? View.GONE : View.VISIBLE);
        for (SavedClipFilterOptionGroup group : groups) {

            // Creates the group's list before initFilterOptionGroup appends to it by group id.
            mFilterOptionButtons.put(group.getGroupId(), new ArrayList<>());

            View viewGroupHeader =
                    LayoutInflater.from(getContext())
                                  .inflate(R.layout.saved_clips_filter_options_header, optionsHolder, false);
            View viewGroupHeaderWrapper = viewGroupHeader.findViewById(R.id.clips_filter_options_header);
            TextView filterGroupDescription = (TextView) viewGroupHeaderWrapper.findViewById(R.id.clips_filter_options_description);
            ImageView glyph = (ImageView) viewGroupHeaderWrapper.findViewById(R.id.clips_filter_options_button_glyph);

            filterGroupDescription.setText(group.getGroupDescription());

            RadioGroup optionsWrapper = (RadioGroup) viewGroupHeader.findViewById(R.id.clips_filter_options_radio_group);
            // The header is added to the holder before the options are inflated into its radio
            // group.
            optionsHolder.addView(viewGroupHeader);

            initFilterOptionGroup(optionsWrapper, group, previousOptions);

            SlideUpDownAnimationHelper animHelper = new SlideUpDownAnimationHelper(optionsWrapper, viewGroupHeaderWrapper, glyph);
            // A group id missing from expandedStates reads as false. The first launch passes an
            // empty Bundle, so every group starts with false.
            animHelper.setExpanded(expandedStates.getBoolean(String.valueOf(group.getGroupId())));
            mDynamicFilterAnimationHelpers.put(group.getGroupId(), animHelper);
            initAnimation(optionsWrapper, viewGroupHeaderWrapper, animHelper);
        }
    }

    /**
     * Adds one button per option in list order. Because each button is inflated into the given
     * RadioGroup, radio-button options in a group are mutually exclusive, while checkbox options
     * are not.
     */
    private void initFilterOptionGroup(LinearLayout fragmentParent,
                                       SavedClipFilterOptionGroup group,
                                       Set<Integer> previousOptions) {
        for (SavedClipFilterOption option : group.getSavedClipFilterOptions()) {
            CompoundButton checker;
            // The group's isCheckbox flag decides which layout is used, and therefore whether the
            // inflated CompoundButton is a checkbox or a radio button.
            int layoutId = group.isCheckbox() ?
                           R.layout.saved_clips_filter_options_checkbox_layout :
                           R.layout.saved_clips_filter_options_radio_button_layout;
            checker = (CompoundButton) LayoutInflater.from(getContext()).inflate(layoutId, fragmentParent, false);
            fragmentParent.addView(checker);
            // The listener is attached before setChecked, so each preselected option is also
            // reported to the presenter by its filter option id.
            checker.setOnCheckedChangeListener(
                    (compoundButton, isChecked) -> getPresenter().onCheckChanged(isChecked, option.getFilterOptionId()));
            checker.setText(option.getFilterDescription());
            checker.setChecked(previousOptions.contains(option.getFilterOptionId()));

            // The append order must match the option order, because other methods look up buttons
            // by the option index.
            mFilterOptionButtons.get(group.getGroupId()).add(checker);
        }
    }

    /**
     * Sends every text change to the presenter and shows the initial description. The description
     * section shows and hides the EditText itself.
     */
    private void initDescription(@NonNull View fragmentParent, String description, boolean expanded) {
        LinearLayout descriptionParent = (LinearLayout) fragmentParent.findViewById(R.id.clips_filter_description_header);
        ImageView glyph = (ImageView) fragmentParent.findViewById(R.id.clips_filter_description_layout_button_glyph);
        mDescriptionText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Forwards only the final text after each edit. The other two callbacks are left
                // empty.
                getPresenter().afterTextChanged(editable.toString());
            }
        });

        // Runs after the watcher is added, so the initial description also reaches the presenter
        // through afterTextChanged.
        setDescriptionText(description);
        mDescriptionAnimationHelper = new SlideUpDownAnimationHelper(mDescriptionText, descriptionParent, glyph);
        mDescriptionAnimationHelper.setExpanded(expanded);
        initAnimation(mDescriptionText, descriptionParent, mDescriptionAnimationHelper);
    }

    /**
     * The protected section shows and hides the checkbox itself.
     */
    private void initProtected(@NonNull View fragmentParent, boolean onlyProtected, boolean expanded) {
        LinearLayout glyphParent = (LinearLayout) fragmentParent.findViewById(R.id.clips_filter_protected_header);
        ImageView glyph = (ImageView) fragmentParent.findViewById(R.id.clips_filter_protected_layout_button_glyph);
        // Attached before setChecked, so a true initial value is reported to the presenter.
        mProtectedBox.setOnCheckedChangeListener((compoundButton, value) ->
                getPresenter().onProtectCheckedChanged(value));
        mProtectedBox.setChecked(onlyProtected);
        mProtectedAnimationHelper = new SlideUpDownAnimationHelper(mProtectedBox, glyphParent, glyph);
        mProtectedAnimationHelper.setExpanded(expanded);
        initAnimation(mProtectedBox, glyphParent, mProtectedAnimationHelper);
    }

    /**
     * Applies the helper's current state with a 0F argument, then lets a tap on the header run the
     * animation again.
     */
    private void initAnimation(View animatedView, View headerView, SlideUpDownAnimationHelper animationHelper) {

        // make the animated view visible once it has been laid out
        animatedView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Becomes visible only after the first layout pass that gives the view a height,
                // and removes its listener so that it runs once.
                if (animatedView.getHeight() > 0) {
                    animatedView.setVisibility(View.VISIBLE);
                    animatedView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });

        animationHelper.performAnimation(0F);

        headerView.setOnClickListener(v -> animationHelper.performAnimation());
    }

    /**
     * Saves the checked camera and time frame as child indices, then the section states. After
     * that, the presenter adds its own values to the same bundle.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores an int index under the key that the arguments use for an address string.
        // onViewStateRestored reads it back with getInt.
        outState.putInt("RESULT_SAVED_CLIP_MAC_ADDRESS",
                        mCamerasRadioGroup.indexOfChild(mCamerasRadioGroup.findViewById(mCamerasRadioGroup.getCheckedRadioButtonId())));

        // Saves the index that onViewCreated later passes to initShow as timeFrame.
        outState.putInt("saved_clips_history_time_frame",
                        mEventRadioGroup.indexOfChild(mEventRadioGroup.findViewById(mEventRadioGroup.getCheckedRadioButtonId())));
        saveFilterHeaderExpandedStates(outState);
        getPresenter().onSaveInstanceState(outState);
    }

    /**
     * Rechecks the saved camera and reapplies the description and protected flag from the bundle.
     * Then the presenter restores its own state.
     */
    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        if (savedInstanceState == null) {
            return;
        }
        // getChildAt returns null for an index outside the group, such as -1. The null check
        // handles that case.
        CompoundButton button = (CompoundButton) mCamerasRadioGroup.getChildAt(
                savedInstanceState.getInt("RESULT_SAVED_CLIP_MAC_ADDRESS"));
        if (button != null) {
            button.setChecked(true);
        }
        // A missing key yields null text and a false flag.
        setDescriptionText(savedInstanceState.getString("RESULT_SAVED_CLIP_DESCRIPTION"));
        mProtectedBox.setChecked(savedInstanceState.getBoolean("saved_clips_only_show_protected_clips"));
        getPresenter().onViewStateRestored(savedInstanceState);
    }

    /**
     * Writes, under each header key, the negation of that helper's isExpanded(). onViewCreated
     * reads these values back unchanged as the expanded arguments.
     */
    private void saveFilterHeaderExpandedStates(@NonNull Bundle bundle) {
        bundle.putBoolean("HEADER_CAMERA_EXPANDED", !mCameraAnimationHelper.isExpanded());
        bundle.putBoolean("HEADER_SHOW_EXPANDED", !mShowAnimationHelper.isExpanded());
        bundle.putBoolean("HEADER_DESCRIPTION_EXPANDED", !mDescriptionAnimationHelper.isExpanded());
        bundle.putBoolean("HEADER_PROTECTED_EXPANDED", !mProtectedAnimationHelper.isExpanded());
        Bundle dynamicEventFilters = new Bundle();
        Set<Map.Entry<Integer, SlideUpDownAnimationHelper>> entries = mDynamicFilterAnimationHelpers.entrySet();
        for (Map.Entry<Integer, SlideUpDownAnimationHelper> entry : entries) {
            dynamicEventFilters.putBoolean(String.valueOf(entry.getKey()), !entry.getValue().isExpanded());
        }

        bundle.putBundle("HEADER_DYNAMIC_FILTERS_EXPANDED_STATES", dynamicEventFilters);
    }

    /**
     * Rechecks the dynamic option buttons from the ids saved under the options key. It does
     * nothing if that list is absent, and it assumes the groups match those passed to
     * initFilterOptions.
     */
    @Override
    public void updateFilterOptionsFromSavedState(Bundle savedInstanceState,
                                                  List<SavedClipFilterOptionGroup> savedClipFilterOptionGroups) {
        ArrayList<Integer> filters = savedInstanceState.getIntegerArrayList("RESULT_SAVED_CLIP_OPTIONS");

        if (filters == null) {
            return;
        }

        Set<Integer> previousSet = new HashSet<>(filters);

        for (SavedClipFilterOptionGroup group : savedClipFilterOptionGroups) {
            List<SavedClipFilterOption> options = group.getSavedClipFilterOptions();
            for (int i = 0; i < options.size(); i++) {
                SavedClipFilterOption option = options.get(i);
                // Each button is looked up by its group id and the option's index, and is checked
                // only if its id was saved. For example, with a saved list of [7] in a group whose
                // options have ids 3 and 7, button 0 is unchecked and button 1 is checked.
                mFilterOptionButtons.get(group.getGroupId()).get(i).setChecked(previousSet.contains(option.getFilterOptionId()));
            }
        }
    }

    /**
     * Adds an apply item whose action view sends taps to the presenter.
     */
    @Override
    protected void initOptionsMenu(Menu menu, MenuInflater inflater) {
        super.initOptionsMenu(menu, inflater);
        addStringMenuItem(menu, 0, R.string.filters_apply).getActionView().setOnClickListener((v) -> getPresenter().onApplyClicked());
    }

    /**
     * Builds the result bundle from the checked time frame button and the presenter's values,
     * stores and logs the time frame, then returns the bundle and closes the screen.
     */
    @Override
    public void finishWithResult(String macAddress, ArrayList<Integer> options, Date beginDate, Date endDate, String description, boolean showOnlyProtected) {
        Bundle result = new Bundle();
        result.putBoolean("RESULT_SAVED_CLIP_FILTER", true);
        // Maps each button id to a time frame code from 0 to 5. Only the date range case (code 5)
        // includes the dates, and a date is included only when it is non-null.
        switch (mEventRadioGroup.getCheckedRadioButtonId()) {
            case R.id.clips_filter_specified_date_range:
                result.putInt("saved_clips_history_time_frame", 5);
                if (beginDate != null) {
                    result.putSerializable("RESULT_SAVED_CLIP_START_DATE", beginDate);
                }
                if (endDate != null) {
                    result.putSerializable("RESULT_SAVED_CLIP_END_DATE", endDate);
                }
                break;
            case R.id.last_25_filter:
                result.putInt("saved_clips_history_time_frame", 0);
                break;
            case R.id.last_50_filter:
                result.putInt("saved_clips_history_time_frame", 1);
                break;
            case R.id.today_filter:
                result.putInt("saved_clips_history_time_frame", 2);
                break;
            case R.id.yesterday_filter:
                result.putInt("saved_clips_history_time_frame", 3);
                break;
            case R.id.last_seven_days_filter:
                result.putInt("saved_clips_history_time_frame", 4);
                break;
            // With no matching button, no time frame is written. logSavedClips then reads its
            // default of 0.
            default:
                break;
        }

        result.putBoolean("saved_clips_only_show_protected_clips", showOnlyProtected);
        result.putString("RESULT_SAVED_CLIP_DESCRIPTION", description);
        result.putString("RESULT_SAVED_CLIP_MAC_ADDRESS", macAddress);
        result.putIntegerArrayList("RESULT_SAVED_CLIP_OPTIONS", options);
        // Logging and hiding the keyboard happen before the result is set and the fragment
        // finishes.
        logSavedClips(result);
        hideKeyboard();
        setFragmentResults(result);
        finishFragment();
    }

    /**
     * Persists the time frame and sends the protected flag and dates to the analytics helper.
     * Dates that are absent from the result reach it as null.
     */
    private void logSavedClips(Bundle result) {

        // A missing time frame reads as 0.
        int filterDate = result.getInt("saved_clips_history_time_frame", 0);
        boolean showProtected =
                result.getBoolean("saved_clips_only_show_protected_clips");

        storeSharedPrefs(filterDate);

        ADCAnalyticsUtilsActions.flurryApplyFilterSavedClips(showProtected,
                                                             "saved_clips_history_time_frame",
                                                             (Date) result.getSerializable("RESULT_SAVED_CLIP_START_DATE"),
                                                             (Date) result.getSerializable("RESULT_SAVED_CLIP_END_DATE"),
                                                             "Video",
                                                             "Protected Clips Only",
                                                             getAlarmActivity());
    }

    /**
     * Stores the code as a string in the default shared preferences. For example, code 4 is
     * written as "4". apply() saves it without waiting for the write.
     */
    private void storeSharedPrefs(int filterDate) {
        SharedPreferences.Editor preferences = PreferenceManager.getDefaultSharedPreferences(getAlarmActivity()).edit();
        preferences.putString("saved_clips_history_time_frame", String.valueOf(filterDate));
        preferences.apply();
    }

    /**
     * The identifiers 1 to 4 (start date, start time, end date, end time) are the cases that
     * onDialogFinished switches on.
     */
    @Override
    public void openStartDateDialog(Date startDate) {
        openDateDialog(startDate, R.string.event_filter_set_start_date, 1);
    }

    @Override
    public void openStartTimeDialog(Date startDate) {
        openTimeDialog(startDate, R.string.event_filter_set_start_time, 2);
    }

    @Override
    public void openEndDateDialog(Date endDate) {
        openDateDialog(endDate, R.string.event_filter_set_end_date, 3);
    }

    @Override
    public void openEndTimeDialog(Date endDate) {
        openTimeDialog(endDate, R.string.event_filter_set_end_time, 4);
    }

    /**
     * Shows a date dialog built with the current time in milliseconds, the header text, the brand
     * accent color, and this fragment's listener tag, so that the result comes back to
     * onDialogFinished.
     */
    private void openDateDialog(Date selectedTime, int headerText, int identifier) {
        showFragmentDialog(DialogFactory.buildFilterDateDialog(
                selectedTime,
                new Date().getTime(),
                headerText,
                getAlarmApplication().getBrandingManager().getAccentColor(),
                getListenerTag(),
                identifier));
    }

    /**
     * Shows a time dialog built with the same listener tag, so that its result arrives in
     * onDialogFinished.
     */
    private void openTimeDialog(Date selectedTime, int headerText, int identifier) {
        showFragmentDialog(DialogFactory.buildFilterTimeDialog(
                selectedTime,
                headerText,
                getAlarmApplication().getBrandingManager().getAccentColor(),
                getListenerTag(),
                identifier));
    }

    /**
     * Checks the all-cameras button and the first time frame button, resets each option to its
     * isDefaultFilter value, clears the description and unchecks protected. Each setChecked that
     * changes a state also notifies the presenter through the listeners.
     */
    @Override
    public void setDefaultFilters(List<SavedClipFilterOptionGroup> savedClipFilterOptions) {
        ((CompoundButton) mCamerasRadioGroup.getChildAt(0)).setChecked(true);
        ((CompoundButton) mEventRadioGroup.getChildAt(0)).setChecked(true);

        // The option buttons exist only if initFilterOptions ran, so the option reset is skipped
        // otherwise.
        if (mFilterOptionButtons != null) {
            for (SavedClipFilterOptionGroup group : savedClipFilterOptions) {
                List<SavedClipFilterOption> options = group.getSavedClipFilterOptions();
                for (int i = 0; i < options.size(); i++) {
                    SavedClipFilterOption option = options.get(i);
                    mFilterOptionButtons.get(group.getGroupId()).get(i).setChecked(option.isDefaultFilter());
                }
            }
        }

        // setDescriptionText also hides the keyboard and drops focus from the field.
        setDescriptionText("");
        mProtectedBox.setChecked(false);
    }

    /**
     * Checks the box only if it is not already checked.
     */
    @Override
    public void checkRecommendedDefaults() {
        if (!mRecommendedDefaultsBox.isChecked()) {
            mRecommendedDefaultsBox.setChecked(true);
        }
    }

    @Override
    public void unCheckRecommendedDefaults() {
        if (mRecommendedDefaultsBox.isChecked()) {
            mRecommendedDefaultsBox.setChecked(false);
        }
    }

    /**
     * Clearing focus after hiding the keyboard keeps the field from prompting for input again.
     */
    private void setDescriptionText(String description) {
        mDescriptionText.setText(description);
        hideKeyboard();
        mDescriptionText.clearFocus();
    }

    /**
     * The presenter decides how back is handled and returns whether it handled it.
     */
    @Override
    public boolean handleBackArrow() {
        return getPresenter().onBackPressed();
    }

    @Override
    public boolean handleBackButton() {
        return getPresenter().onBackPressed();
    }

    /**
     * Returns the filter values the screen was opened with, paired with the given options, then
     * finishes. If there were no arguments, no result is set and the fragment still finishes. It
     * always returns true.
     */
    @Override
    public boolean sendOldFilters(ArrayList<Integer> options) {
        Bundle previousArgs = getArguments();
        Bundle result = new Bundle();
        result.putBoolean("RESULT_SAVED_CLIP_FILTER", true);

        // A missing string falls back to "" and a missing time frame falls back to 0.
        if (previousArgs != null) {
            result.putInt("saved_clips_history_time_frame",
                          previousArgs.getInt("saved_clips_history_time_frame", 0));

            result.putBoolean("saved_clips_only_show_protected_clips",
                              previousArgs.getBoolean("saved_clips_only_show_protected_clips"));

            result.putString("RESULT_SAVED_CLIP_DESCRIPTION",
                             previousArgs.getString("RESULT_SAVED_CLIP_DESCRIPTION", ""));

            result.putString("RESULT_SAVED_CLIP_MAC_ADDRESS",
                             previousArgs.getString("RESULT_SAVED_CLIP_MAC_ADDRESS", ""));

            result.putSerializable("RESULT_SAVED_CLIP_START_DATE",
                                   previousArgs.getSerializable("RESULT_SAVED_CLIP_START_DATE"));

            result.putSerializable("RESULT_SAVED_CLIP_END_DATE",
                                   previousArgs.getSerializable("RESULT_SAVED_CLIP_END_DATE"));

            result.putIntegerArrayList("RESULT_SAVED_CLIP_OPTIONS",
                                       options);
            setFragmentResults(result);
        }

        finishFragment();

        return true;
    }

    /**
     * Applies a picker result to the presenter's start or end date and refreshes the matching
     * label. Cancelled dialogs and results without the extra_args bundle change nothing.
     */
    @Override
    public void onDialogFinished(int identifier, int resultCode, Intent extras) {
        Bundle returnedBundle = extras.getBundleExtra("extra_args");

        if (returnedBundle != null && resultCode != Activity.RESULT_CANCELED) {

            // Any field missing from the bundle reads as 0. Each case uses only the fields that
            // its picker fills.
            int month = returnedBundle.getInt("DATE_PICKER_MONTH", 0);
            int year = returnedBundle.getInt("DATE_PICKER_YEAR", 0);
            int dayOfMonth = returnedBundle.getInt("DATE_PICKER_DAY", 0);
            int hour = returnedBundle.getInt("TIME_PICKER_HOUR", 0);
            int minute = returnedBundle.getInt("TIME_PICKER_MINUTE", 0);

            switch (identifier) {
                // A date result changes the date of the current start through setDateOnTime. The
                // result is stored back in the presenter before the label is redrawn.
                case 1:
                    Date start = AlarmDateUtils.setDateOnTime(getPresenter().getStartDate(), year, month, dayOfMonth);
                    getPresenter().setStartDate(start);
                    setDateLabelText(mStartDateLabel, start, R.string.start_date);
                    break;
                // A time result passes hour, minute and 0 to setTimeOnDate. For example, hour 14
                // and minute 30 give the call (start, 14, 30, 0).
                case 2:
                    start = AlarmDateUtils.setTimeOnDate(getPresenter().getStartDate(), hour, minute, 0);
                    getPresenter().setStartDate(start);
                    setTimeLabelText(mStartTimeLabel, start, R.string.start_time);
                    break;
                case 3:
                    Date end = AlarmDateUtils.setDateOnTime(getPresenter().getEndDate(), year, month, dayOfMonth);
                    getPresenter().setEndDate(end);
                    setDateLabelText(mEndDateLabel, end, R.string.end_date);
                    break;
                case 4:
                    end = AlarmDateUtils.setTimeOnDate(getPresenter().getEndDate(), hour, minute, 0);
                    getPresenter().setEndDate(end);
                    setTimeLabelText(mEndTimeLabel, end, R.string.end_time);
                    break;
                default:
                    break;

            }
        }
    }

    @Override
    public boolean hasTitle() {
        return true;
    }

    @Override
    public boolean showHistory() {
        return false;
    }

    @Override
    public boolean showBackArrow() {
        return true;
    }

    /**
     * Uses the doorbell title only when the clip type argument is 1. Every other case, including
     * missing arguments, uses the video title.
     */
    @Override
    public int getTitleResource() {
        Bundle args = getArguments();

        if (args == null) {
            return R.string.menu_video;
        }

        int clipType = args.getInt("EXTRA_CLIP_TYPE_FILTER");
        if (clipType != 1) {
            return R.string.menu_video;
        }

        return R.string.doorbell;
    }

    /**
     * Falls back to the given string resource when the date is null.
     */
    private void setDateLabelText(TextView label, Date date, int defaultId) {
        String text;

        if (date != null) {
            text = StringUtils.getSavedClipFilterDateFormatted(getContext(), date.getTime());

        } else {
            text = getString(defaultId);
        }

        label.setText(text);
    }

    /**
     * Falls back to the given string resource when the time is null.
     */
    private void setTimeLabelText(TextView label, Date time, int defaultId) {
        String text;

        if (time != null) {
            text = StringUtils.getSavedClipFilterTimeFormatted(getContext(), time.getTime());
        } else {
            text = getString(defaultId);
        }

        label.setText(text);
    }
}
