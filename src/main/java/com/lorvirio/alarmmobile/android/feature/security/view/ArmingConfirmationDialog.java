/*
 * Shows a Material dialog with one checkbox row for each arming option in the valid-option map,
 * lets the user pick a combination and stores the pick in the extra_args bundle of the arguments
 * when the positive button is pressed. Each of the three newInstance overloads sets the static
 * option state, and initBundle copies that state into the arguments. onCreateDialog restores the
 * statics from the arguments, builds the rows through getCustomView and keeps the positive button.
 * Every row shares mSelectedArmingOptions: a click toggles the option, updateSelectedOptions
 * prunes combinations found invalid, then all rows redraw and the button label may change.
 */
package com.lorvirio.alarmmobile.android.feature.security.view;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.internal.MDButton;
import com.afollestad.materialdialogs.internal.MDTintHelper;
import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.launchershortcuts.businessobject.SecurityShortcutDetails;
import com.lorvirio.alarmmobile.android.feature.security.adapter.CardSecurityOverlayAdapter;
import com.lorvirio.alarmmobile.android.feature.security.businessobject.ArmingConfirmationModel;
import com.lorvirio.alarmmobile.android.feature.security.businessobject.ArmingOptionEnum;
import com.lorvirio.alarmmobile.android.feature.security.businessobject.InvalidArmingOption;
import com.lorvirio.alarmmobile.android.feature.security.util.ArmingUtils;
import com.lorvirio.alarmmobile.android.fragment.dialog.AlarmDialogFragmentNew;
import com.lorvirio.alarmmobile.core.dialog.BaseAlarmDialogFragment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Confirmation dialog that lets the user pick arming options before arming.
 * Invalid combinations of options are resolved automatically when an option
 * is toggled. The dialog arguments are built manually in the factory methods.
 */
public class ArmingConfirmationDialog extends AlarmDialogFragmentNew
{
    // UI
    private List<ArmingOptionViewItem> mArmingOptionViewItems;
    /**
     * The live selection, null until getCustomView runs, which is why onSaveInstanceState and
     * positiveButtonClicked check for null before serializing it.
     */
    private Set<ArmingOptionEnum> mSelectedArmingOptions;

    /**
     * Static, so every instance shares the option map, the invalid-combination set and the caller
     * flag, and each newInstance call overwrites them. initBundle also puts them into the
     * arguments, and onCreateDialog sets them again from there, so a dialog restored after process
     * death has them.
     */
    private static HashMap<ArmingOptionEnum, Boolean> sValidArmingOptions;
    private static Set<InvalidArmingOption> sInvalidArmingOptions;
    /**
     * True on the option-map path and false on the shortcut path; it decides where getCustomView
     * reads the first selection from and whether the positive button label follows the selection.
     */
    private static boolean sCalledFromSecurityFragment;
    /**
     * Taken from the built dialog in onCreateDialog and null-checked before each label change.
     */
    private MDButton mPositiveButton;

    /**
     * The initial selection is every option mapped to true, e.g. {SILENT_ARMING=true,
     * BYPASS=false} starts with only SILENT_ARMING checked, while both options get rows.
     */
    public static ArmingConfirmationDialog newInstance(
            String tag,
            int requestCode,
            int titleResourceId,
            HashMap<ArmingOptionEnum, Boolean> options,
            Set<InvalidArmingOption> invalidOptions,
            Bundle extraArgs)
    {
        // The statics are set before the bundle is built, which copies them into the arguments.
        sCalledFromSecurityFragment = true;
        // The map is stored as passed; the model overload hands in a fresh copy.
        sValidArmingOptions = options;
        sInvalidArmingOptions = invalidOptions;


        Set<ArmingOptionEnum> initialArmingOptions = new HashSet<>();
        for (Map.Entry<ArmingOptionEnum, Boolean> optionEntry : sValidArmingOptions.entrySet()) {
            if (optionEntry.getValue()) {
                initialArmingOptions.add(optionEntry.getKey());
            }
        }

        // initBundle reads the statics, so they must be assigned before this call.
        Bundle bundle = ArmingConfirmationDialog.initBundle(tag, requestCode, extraArgs, initialArmingOptions);
        ArmingConfirmationDialog dialog = new ArmingConfirmationDialog();
        bundle.putInt("title_resource_id", titleResourceId);
        bundle.putInt(BaseAlarmDialogFragment.POSITIVE_BUTTON_RESOURCE_ID, R.string.arming_dialog_confirmation_button_positive);
        bundle.putInt(BaseAlarmDialogFragment.NEGATIVE_BUTTON_RESOURCE_ID, R.string.arming_dialog_confirmation_button_negative);

        dialog.setArguments(bundle);
        return dialog;
    }

    /**
     * Copies the model's valid options into a new HashMap because the static field and the
     * serialized argument use that type.
     */
    public static ArmingConfirmationDialog newInstance(ArmingConfirmationModel model)
    {
        return newInstance(model.getTag(), model.getRequestCode(), model.getTitleResourceId(),
                new HashMap<>(model.getValidArmingOptions()), model.getInvalidArmingOptions(), model.getExtraArgs());
    }

    /**
     * Shortcut path: every valid option maps to false, and the checked state is read later from
     * the boolean flags in extra_args by getCheckedState; a repeated option in the list keeps a
     * single false entry.
     */
    public static ArmingConfirmationDialog newInstance(
            String tag,
            int requestCode,
            String title,
            SecurityShortcutDetails securityShortcutDetails,
            Bundle extraArgs)
    {
        HashMap<ArmingOptionEnum, Boolean> options = new HashMap<>();

        for(ArmingOptionEnum option : securityShortcutDetails.getValidArmingOptions().getArmingOptions())
        {
            if(!options.containsKey(option))
            {
                options.put(option, false);
            }
        }
        sValidArmingOptions = options;
        sCalledFromSecurityFragment = false;

        // Unlike the other overload, the invalid set comes from the shortcut details, and only a
        // positive button label is set.
        sInvalidArmingOptions = securityShortcutDetails.getInvalidArmingOptions().getInvalidOptions();
        // An empty initial set is serialized, since this path ignores the initial array in
        // getCustomView.
        Bundle bundle = ArmingConfirmationDialog.initBundle(tag, requestCode, extraArgs, new HashSet<ArmingOptionEnum>());
        ArmingConfirmationDialog dialog = new ArmingConfirmationDialog();
        bundle.putString("title_string", title);
        bundle.putInt(BaseAlarmDialogFragment.POSITIVE_BUTTON_RESOURCE_ID, R.string.okay);

        dialog.setArguments(bundle);
        return dialog;
    }

    /**
     * Packs the routing values, accent color and the current static option state into a new
     * bundle; the cast at the invalid-option line requires the set implementation to be
     * Serializable, otherwise it throws ClassCastException.
     */
    public static Bundle initBundle(String tag, int requestCode, Bundle extraArgs, Set<ArmingOptionEnum> initialArmingOptions)
    {
        Bundle bundle = new Bundle();
        bundle.putBundle("extra_args", extraArgs);
        bundle.putInt("branding_color", AlarmMobile.getApplicationInstance().getBrandingManager().getAccentColor());
        bundle.putString("tag", tag);
        bundle.putInt("request_code", requestCode);
        bundle.putIntArray("SELECTED_ARMING_OPTIONS_INITIAL", ArmingUtils.serializeArmingOptionsToIntArray(initialArmingOptions));
        bundle.putSerializable("valid_arming_options", sValidArmingOptions);
        bundle.putSerializable("invalid_arming_options", (Serializable) sInvalidArmingOptions);
        bundle.putBoolean("called_from_security_fragment", sCalledFromSecurityFragment);


        return bundle;
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        // The selection goes under a key separate from the initial array, so getCustomView prefers
        // it when the dialog is recreated.
        super.onSaveInstanceState(outState);
        if (mSelectedArmingOptions != null) {
            outState.putIntArray("SELECTED_ARMING_OPTIONS_ROTATE", ArmingUtils.serializeArmingOptionsToIntArray(mSelectedArmingOptions));
        }
    }

    /**
     * The statics are restored before getCustomView because it reads sValidArmingOptions and
     * sCalledFromSecurityFragment; without arguments the dialog is built with no title, rows or
     * configured buttons.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        // prepare the dialog
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
        Bundle bundle = getArguments();

        if (bundle != null)
        {
            // The statics may be null after process death, or hold another dialog's options.
            sValidArmingOptions = (HashMap<ArmingOptionEnum, Boolean>) bundle.getSerializable("valid_arming_options");
            sInvalidArmingOptions = (Set<InvalidArmingOption>) bundle.getSerializable("invalid_arming_options");
            sCalledFromSecurityFragment = bundle.getBoolean("called_from_security_fragment");

            // title
            setTitle(bundle,builder);

            // custom view
            View customView = getCustomView(savedInstanceState);

            // The false flag tells MaterialDialogs not to wrap the view in a scroll view.
            builder.customView(customView, false);

            initButtons(bundle, builder);
        }

        MaterialDialog dialog = builder.build();

        // Kept so row clicks can relabel the button after the dialog exists.
        mPositiveButton = dialog.getActionButton(DialogAction.POSITIVE);

        // Sets the first label from the initial selection, before any click.
        modifyPositiveButtonTextIfNeeded();

        return dialog;
    }

    /**
     * On the option-map path the label is continue_text while SELECTIVELY_BYPASS_SENSORS is
     * selected and the arming confirmation text otherwise; e.g. checking that option switches the
     * label and unchecking switches it back.
     */
    private void modifyPositiveButtonTextIfNeeded(){
        if(sCalledFromSecurityFragment) {
            if (null != mPositiveButton) {
                mPositiveButton.setText(mSelectedArmingOptions.contains(ArmingOptionEnum.SELECTIVELY_BYPASS_SENSORS) ? R
                        .string.continue_text : R.string.arming_dialog_confirmation_button_positive);
            }

        }
    }

    /**
     * Serializes the selection into extra_args under selected_multi_choice_items, creating that
     * bundle when the arguments have none and putting it back so the arguments carry the result.
     */
    @Override
    protected void positiveButtonClicked() {
        if (mSelectedArmingOptions != null) {
            Bundle argsBundle = getArguments().getBundle("extra_args");
            if (argsBundle == null) {
                argsBundle = new Bundle();
            }

            argsBundle.putIntArray("selected_multi_choice_items", ArmingUtils.serializeArmingOptionsToIntArray(mSelectedArmingOptions));
            getArguments().putBundle("extra_args", argsBundle);
        }
    }

    @Override
    public View getCustomView(Bundle savedInstanceState)
    {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        // Inflated without a root; the option rows are added to its linear layout below.
        View customView = inflater.inflate(R.layout.dialog_arm_stay_impassa, null, false);
        LinearLayout layout = (LinearLayout) customView.findViewById(R.id.dialog_arm_impassa_linear_layout);
        // Starts empty and is replaced when a stored selection exists.
        mSelectedArmingOptions = new HashSet<>();

        // Sources in order: saved state after recreation, then the initial array on the option-map
        // path, then the extra_args flags on the shortcut path; saved state without the array
        // leaves the set empty.
        if (savedInstanceState != null) {
            int[] selectedArmingOptions = savedInstanceState.getIntArray("SELECTED_ARMING_OPTIONS_ROTATE");
            if (selectedArmingOptions != null) {
                mSelectedArmingOptions = ArmingUtils.deserializeArmingOptionsFromIntArray(selectedArmingOptions);
            }
        } else if(sCalledFromSecurityFragment) {
            Bundle bundle = getArguments();

            if (bundle != null) {
                int[] initialArmingOptions = bundle.getIntArray("SELECTED_ARMING_OPTIONS_INITIAL");
                if(initialArmingOptions != null) {
                    mSelectedArmingOptions = ArmingUtils.deserializeArmingOptionsFromIntArray(initialArmingOptions);
                }
            }
        } else {
            for(ArmingOptionEnum option : sValidArmingOptions.keySet())
            {
                if(getCheckedState(getArguments(), option))
                {
                    mSelectedArmingOptions.add(option);
                }
            }
        }

        mArmingOptionViewItems = new ArrayList<>();
        // Rows follow the adapter's fixed order and appear only for options that are keys of the
        // valid map, so an option outside that order gets no row.
        for (ArmingOptionEnum armingOption : CardSecurityOverlayAdapter.ORDERED_ARMING_OPTIONS)
        {
            if(sValidArmingOptions.containsKey(armingOption)) {
                ArmingOptionViewItem item = new ArmingOptionViewItem(inflater, layout, armingOption);
                mArmingOptionViewItems.add(item);
                layout.addView(item.getRow());
            }
        }
        return customView;
    }

    /**
     * Reads the flag for the option from extra_args; a missing bundle, missing key or an option
     * without a case gives false, as Bundle.getBoolean defaults to false.
     */
    private boolean getCheckedState(Bundle bundle, ArmingOptionEnum option) {
        boolean checkedState = false;

        Bundle extraArGsBundle = bundle.getBundle("extra_args");

        if(extraArGsBundle != null) {
            switch (option) {
                case SILENT_ARMING:
                    checkedState = extraArGsBundle.getBoolean("IS_SILENT_ARMING");
                    break;
                case NO_ENTRY_DELAY:
                    checkedState = extraArGsBundle.getBoolean("IS_NO_ENTRY_DELAY_ARMING");
                    break;
                case BYPASS:
                    checkedState = extraArGsBundle.getBoolean("IS_FORCE_BYPASS_ARMING");
                    break;
                case NIGHT_ARMING:
                    checkedState = extraArGsBundle.getBoolean("IS_NIGHT_ARMING");
                    break;
                case SELECTIVELY_BYPASS_SENSORS:
                    checkedState = extraArGsBundle.getBoolean("EXTRA_IS_SELECTIVELY_BYPASS_ARMING");
                    break;
                default:
                    break;
            }
        }
        return checkedState;
    }


    /**
     * One row per option; as an inner class it reads and changes the dialog's shared selection and
     * row list.
     */
    private class ArmingOptionViewItem
    {
        private final View mmRow;
        private ArmingOptionEnum mmArmingOption;
        private final CheckBox mmArmingOptionCheckBox;

        public ArmingOptionViewItem(LayoutInflater factory, ViewGroup parent, ArmingOptionEnum armingOption)
        {
            mmArmingOption = armingOption;
            mmRow = factory.inflate(R.layout.card_arming_option_row, parent, false);
            mmArmingOptionCheckBox = (CheckBox) mmRow.findViewById(R.id.control_checkbox);

            switch(mmArmingOption)
            {
                case SILENT_ARMING:
                    mmArmingOptionCheckBox.setText(R.string.arming_dialog_silent_arming_checkbox);
                    break;
                case NO_ENTRY_DELAY:
                    mmArmingOptionCheckBox.setText(R.string.arming_dialog_arming_no_delay_checkbox);
                    break;
                case BYPASS:
                    mmArmingOptionCheckBox.setText(R.string.arming_dialog_arming_bypass_open_zones);
                    break;
                case NIGHT_ARMING:
                    mmArmingOptionCheckBox.setText(R.string.arming_dialog_night_arming_checkbox);
                    break;
                case SELECTIVELY_BYPASS_SENSORS:
                    mmArmingOptionCheckBox.setText(R.string.arming_dialog_selectively_bypass_sensors);
                    break;
            }

            // Tinted with the same accent color that initBundle stores as branding_color.
            MDTintHelper.setTint(mmArmingOptionCheckBox, AlarmMobile.getApplicationInstance().getBrandingManager().getAccentColor());

            // Only the row listener toggles the box, so the checkbox state and the selection set
            // change together in one place.
            mmArmingOptionCheckBox.setClickable(false);

            mmRow.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    mmArmingOptionCheckBox.toggle();

                    if(mmArmingOptionCheckBox.isChecked())
                    {
                        mSelectedArmingOptions.add(mmArmingOption);
                    }
                    else
                    {
                        mSelectedArmingOptions.remove(mmArmingOption);
                    }

                    // Pruning can remove other options or, when only the clicked one is left and
                    // invalid, the clicked one, so every row is refreshed afterwards, not just
                    // this one.
                    updateSelectedOptions(mmArmingOption, mSelectedArmingOptions, sInvalidArmingOptions);

                    for(ArmingOptionViewItem item : mArmingOptionViewItems)
                    {
                        item.refreshView();
                    }
                    modifyPositiveButtonTextIfNeeded();
                }
            });

            refreshView();
        }

        public void refreshView(){
            // setChecked is posted to the view's queue, so it applies the selection as it stands
            // when the runnable runs.
            mmArmingOptionCheckBox.post(new Runnable()
            {
                @Override
                public void run()
                {
                    mmArmingOptionCheckBox.setChecked(mSelectedArmingOptions.contains(mmArmingOption));
                }
            });
        }

        public View getRow()
        {
            return mmRow;
        }
    }

    /**
     * Makes the selection valid by dropping the fewest options it can find without touching the
     * clicked one. Example: {A,B,C} with C clicked and A+C invalid; removing A leaves {B,C}, which
     * passes, so A goes. If no single removal passes, the first other option in iteration order
     * goes and the method recurses, and each round removes one entry until the set is valid or one
     * entry is left and cleared. A deselected clicked option is not in the set, so then every
     * entry is a candidate.
     */
    public void updateSelectedOptions(ArmingOptionEnum clickedOption, Set<ArmingOptionEnum> selectedOptions, Set<InvalidArmingOption> invalidArmingOptions)
    {
        // If the currently selected arming options are valid, leave them as they are
        if(ArmingUtils.isValidOption(invalidArmingOptions, selectedOptions))
        {
            return;
        }

        // Only one option is selected and it is invalid on its own, so deselect it
        if(selectedOptions.size() == 1)
        {
            // Removing the only entry leaves an empty set, and the next check finds it valid.
            selectedOptions.clear();
            return;
        }

        // Try to remove each other arming option and check whether that leaves a valid combination of arming options
        for(ArmingOptionEnum firstArmingOptionInviolation : selectedOptions)
        {
            // Trial removals work on a copy so the real set changes only once a valid result is
            // found.
            Set<ArmingOptionEnum> selectedOptionsCopy = new HashSet<>();
            selectedOptionsCopy.addAll(selectedOptions);

            if(clickedOption != firstArmingOptionInviolation)
            {
                selectedOptionsCopy.remove(firstArmingOptionInviolation);
                if(ArmingUtils.isValidOption(invalidArmingOptions, selectedOptionsCopy))
                {
                    // Returning right after removal avoids continuing to iterate the set just
                    // modified, which a HashSet iterator rejects with
                    // ConcurrentModificationException.
                    selectedOptions.remove(firstArmingOptionInviolation);
                    return;
                }
            }
        }

        // No single removal helps: drop the first other option and try again
        for(ArmingOptionEnum firstArmingOptionInviolation : selectedOptions)
        {
            if(clickedOption != firstArmingOptionInviolation)
            {
                // The break serves the same purpose: the set is not iterated further after it is
                // changed.
                selectedOptions.remove(firstArmingOptionInviolation);
                break;
            }
        }

        // Re-checks the reduced set; depth is bounded by the number of selected options.
        updateSelectedOptions(clickedOption, selectedOptions, invalidArmingOptions);
    }
}
