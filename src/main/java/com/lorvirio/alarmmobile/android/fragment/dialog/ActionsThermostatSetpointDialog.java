/*
 * Shows a dialog for choosing a thermostat action's heat setpoint (lower bound), cool setpoint
 * (upper bound), or both. newInstance packs every input into the fragment arguments.
 * onCreateDialog copies them into fields before it inflates the custom view, because the view code
 * formats those setpoints and reads the item's valid ranges. Each arrow click steps a setpoint
 * within the item's valid heat or cool range, and mode 3 also keeps the pair apart. When the user
 * confirms, positiveButtonClicked writes the chosen setpoints, mode and thermostat id into the
 * "extra_args" bundle inside the arguments.
 */
package com.lorvirio.alarmmobile.android.fragment.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.thermostat.businessobject.ThermostatItem;
import com.lorvirio.alarmmobile.android.feature.thermostat.util.ThermostatUtils;
import com.lorvirio.alarmmobile.core.dialog.BaseAlarmDialogFragment;
import com.lorvirio.alarmmobile.core.dialog.DialogListener;

public class ActionsThermostatSetpointDialog extends AlarmDialogFragmentNew {

    /**
     * Argument keys; HEAT_SETPOINT, COOL_SETPOINT, CURRENT_MODE and EXTRA_THERMOSTAT_ID also name
     * the values written back into "extra_args" on confirm.
     */
    private static final java.lang.String THERMOSTAT_ITEM = "THERMOSTAT_ITEM";
    private static final java.lang.String EXTRA_THERMOSTAT_ID = "EXTRA_THERMOSTAT_ID";
    private static final java.lang.String MODE = "MODE";
    private static final java.lang.String CURRENT_MODE = "CURRENT_MODE";

    private static final java.lang.String SCENE_NAME = "SCENE_NAME";
    private static final java.lang.String SCENE_TYPE = "SCENE_TYPE";

    private static final java.lang.String HEAT_SETPOINT = "HEAT_SETPOINT";
    private static final java.lang.String COOL_SETPOINT = "COOL_SETPOINT";

    private static final java.lang.String SETPOINT_TYPE = "SETPOINT_TYPE";

    private ThermostatItem thermostatItem;

    private TextView lowerBoundText, upperBoundText;
    private ImageView upperBoundModeGlyph, lowerBoundModeGlyph;
    private ImageView lowerBoundDownArrow, lowerBoundUpArrow, upperBoundDownArrow, upperBoundUpArrow;
    private TextView lowerBoundModeText, upperBoundModeText;
    private LinearLayout lowerBoundLayout, upperBoundLayout;
    private TextView dash;
    private TextView helpTextTop, helpTextBottom;
    /**
     * Working copies of the heat (lower) and cool (upper) setpoints; they start from the arguments
     * and change only through the arrow handlers and ensureThreeDegreeSeparation.
     */
    private double lowerBoundSetpoint;
    private double upperBoundSetpoint;
    /**
     * Mode 1 shows only the lower bound, 2 only the upper, 3 both with min/max labels, and any
     * other value both with the dash invisible; actionSetType holds the scene type passed in.
     */
    private int mode;
    private int actionSetType;

    /**
     * The listener is stored only as its tag plus the request code, and the heat and cool
     * setpoints become the dialog's starting values.
     */
    public static ActionsThermostatSetpointDialog newInstance(DialogListener listener, int requestCode, int setpointTypeToAdd, String sceneName, int mode, int sceneType, double heatSetpoint, double coolSetpoint, ThermostatItem thermostatItem) {
        ActionsThermostatSetpointDialog fragment = new ActionsThermostatSetpointDialog();
        Bundle extras = new Bundle();
        extras.putParcelable(THERMOSTAT_ITEM, thermostatItem);
        extras.putInt(SCENE_TYPE, sceneType);
        extras.putDouble(HEAT_SETPOINT, heatSetpoint);
        extras.putDouble(COOL_SETPOINT, coolSetpoint);
        extras.putInt("branding_color", AlarmMobile.getApplicationInstance().getBrandingManager().getAccentColor());
        extras.putInt(MODE, mode);
        extras.putString("tag", listener.getListenerTag());
        extras.putInt("request_code", requestCode);
        extras.putString(SCENE_NAME, sceneName);
        extras.putInt(BaseAlarmDialogFragment.POSITIVE_BUTTON_RESOURCE_ID, R.string.select);
        extras.putInt(BaseAlarmDialogFragment.NEGATIVE_BUTTON_RESOURCE_ID, R.string.cancel);
        extras.putInt(SETPOINT_TYPE, setpointTypeToAdd);
        fragment.setArguments(extras);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());

        Bundle args = getArguments();
        // Without arguments the dialog is built bare, with no content, title or buttons.
        if (args != null) {
            thermostatItem = args.getParcelable(THERMOSTAT_ITEM);
            mode = args.getInt(MODE);
            actionSetType = args.getInt(SCENE_TYPE);
            lowerBoundSetpoint = args.getDouble(HEAT_SETPOINT);
            upperBoundSetpoint = args.getDouble(COOL_SETPOINT);

            // Must follow the field reads above, since building the view formats the setpoints and
            // reads thermostatItem.
            builder.customView(getCustomView(), true);

            // type 0 is a plain thermostat change, anything else belongs to a named scene
            if(actionSetType != 0) {
                builder.title(String.format(
                        getString(R.string.thermostat_actions_dialog_setpoint_title),
                        args.getString(SCENE_NAME)));
            } else {
                builder.title(R.string.scenes_thermostat_change_temperature);
            }

            initButtons(args, builder);
        }
        return builder.build();
    }

    /**
     * Order matters: views are bound first; initUiForMode may raise the upper setpoint, so
     * updateArrows runs last and rewrites the text with the adjusted value.
     */
    public View getCustomView() {
        View v = LayoutInflater.from(getActivity()).inflate(
                R.layout.thermostat_actions_setpoint_dialog,
                null);
        findViews(v);
        updateSetpointUi();
        initUiForMode();
        initArrows();
        updateArrows();
        return v;
    }

    private void findViews(View v) {
        lowerBoundText = v.findViewById(R.id.thermostat_page_target_temp_lower_bound);
        upperBoundText = v.findViewById(R.id.thermostat_page_target_temp_upper_bound);

        upperBoundModeGlyph = v.findViewById(R.id.upper_bound_mode_glyph);
        lowerBoundModeGlyph = v.findViewById(R.id.lower_bound_mode_glyph);

        upperBoundModeText = v.findViewById(R.id.upper_bound_mode_text);
        lowerBoundModeText = v.findViewById(R.id.lower_bound_mode_text);

        lowerBoundLayout = v.findViewById(R.id.lower_bound_layout);
        upperBoundLayout = v.findViewById(R.id.upper_bound_layout);

        lowerBoundDownArrow = v.findViewById(R.id.lower_bound_down_button);
        lowerBoundUpArrow = v.findViewById(R.id.lower_bound_up_button);
        upperBoundDownArrow = v.findViewById(R.id.upper_bound_down_button);
        upperBoundUpArrow = v.findViewById(R.id.upper_bound_up_button);

        dash = v.findViewById(R.id.thermostat_page_target_temp_hyphen);

        helpTextTop = v.findViewById(R.id.thermostat_help_text_top);
        helpTextBottom = v.findViewById(R.id.thermostat_help_text_bottom);
    }

    private void initArrows() {
        lowerBoundDownArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Steps down only while above the minimum and snaps a value below the minimum up
                // to it; if it equals the minimum, nothing changes and no refresh happens. The
                // last check clamps a value above the maximum, e.g. 95 with max 90 steps to 94 and
                // then becomes 90.
                if (lowerBoundSetpoint > thermostatItem.getMinValidHeatTemp()) {
                    lowerBoundSetpoint -= thermostatItem.getSetpointStepValue();
                    updateArrows();
                } else if (lowerBoundSetpoint < thermostatItem.getMinValidHeatTemp()) {
                    lowerBoundSetpoint = thermostatItem.getMinValidHeatTemp();
                    updateArrows();
                }
                if (lowerBoundSetpoint > thermostatItem.getMaxValidHeatTemp()) {
                    lowerBoundSetpoint = thermostatItem.getMaxValidHeatTemp();
                    updateArrows();
                }
            }
        });
        lowerBoundUpArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // mode 3: both setpoints shown, kept at least three degrees apart
                if (mode == 3) {
                    // With a step of 1 and upper 75, lower 71 steps to 72, but 72 stops because 72
                    // < 72 is false, so the three-degree gap holds; the two clamps then keep the
                    // result inside the valid heat range.
                    if (lowerBoundSetpoint < thermostatItem.getMaxValidHeatTemp() && lowerBoundSetpoint < upperBoundSetpoint - 3) {
                        lowerBoundSetpoint += thermostatItem.getSetpointStepValue();
                    }
                } else {
                    if (lowerBoundSetpoint < thermostatItem.getMaxValidHeatTemp()) {
                        lowerBoundSetpoint += thermostatItem.getSetpointStepValue();
                    }
                }
                if (lowerBoundSetpoint > thermostatItem.getMaxValidHeatTemp()) {
                    lowerBoundSetpoint = thermostatItem.getMaxValidHeatTemp();
                }
                if (lowerBoundSetpoint < thermostatItem.getMinValidHeatTemp()) {
                    lowerBoundSetpoint = thermostatItem.getMinValidHeatTemp();
                }
                updateArrows();
            }
        });
        upperBoundDownArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mode == 3) {
                    // Mirror of the lower-bound rule: in mode 3 the upper value steps down only
                    // while it is above both the cool minimum and lower + 3, then it is clamped
                    // into the valid cool range.
                    if (upperBoundSetpoint > thermostatItem.getMinValidCoolTemp() && upperBoundSetpoint > lowerBoundSetpoint + 3) {
                        upperBoundSetpoint -= thermostatItem.getSetpointStepValue();
                    }
                } else {
                    if (upperBoundSetpoint > thermostatItem.getMinValidCoolTemp()) {
                        upperBoundSetpoint -= thermostatItem.getSetpointStepValue();
                    }
                }
                if (upperBoundSetpoint < thermostatItem.getMinValidCoolTemp()) {
                    upperBoundSetpoint = thermostatItem.getMinValidCoolTemp();
                }
                if (upperBoundSetpoint > thermostatItem.getMaxValidCoolTemp()) {
                    upperBoundSetpoint = thermostatItem.getMaxValidCoolTemp();
                }
                updateArrows();
            }
        });
        upperBoundUpArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Mirrors the lower-bound down arrow: it steps up only below the cool maximum,
                // snaps a value above the maximum down to it, and the last check lifts a value
                // below the cool minimum.
                if (upperBoundSetpoint < thermostatItem.getMaxValidCoolTemp()) {
                    upperBoundSetpoint += thermostatItem.getSetpointStepValue();
                    updateArrows();
                } else if (upperBoundSetpoint > thermostatItem.getMaxValidCoolTemp()) {
                    upperBoundSetpoint = thermostatItem.getMaxValidCoolTemp();
                    updateArrows();
                }
                if (upperBoundSetpoint < thermostatItem.getMinValidCoolTemp()) {
                    upperBoundSetpoint = thermostatItem.getMinValidCoolTemp();
                    updateArrows();
                }
            }
        });
    }

    /**
     * Hands the four arrow views, both setpoints, both valid ranges and the mode to
     * ThermostatUtils to refresh the arrows, then rewrites both setpoint texts; click handlers
     * call this after changing a value.
     */
    private void updateArrows() {
        ThermostatUtils.updateArrows(
                lowerBoundDownArrow,
                lowerBoundUpArrow,
                upperBoundDownArrow,
                upperBoundUpArrow,
                lowerBoundSetpoint,
                upperBoundSetpoint,
                thermostatItem.getMinValidHeatTemp(),
                thermostatItem.getMaxValidHeatTemp(),
                thermostatItem.getMinValidCoolTemp(),
                thermostatItem.getMaxValidCoolTemp(),
                mode);
        updateSetpointUi();
    }

    private void updateSetpointUi() {
        // Both bounds are formatted through ThermostatUtils with the item's step value.
        lowerBoundText.setText(ThermostatUtils.formatSetpointWithStepValue(lowerBoundSetpoint, thermostatItem.getSetpointStepValue(), true, getResources()));
        upperBoundText.setText(ThermostatUtils.formatSetpointWithStepValue(upperBoundSetpoint, thermostatItem.getSetpointStepValue(), true, getResources()));
    }

    private void ensureThreeDegreeSeparation() {
        // Adds whole degrees to the upper setpoint until the gap is at least 3, e.g. 70 and 71
        // become 70 and 73 after two passes; the lower setpoint is never moved.
        while (upperBoundSetpoint - lowerBoundSetpoint < 3) {
            upperBoundSetpoint = upperBoundSetpoint + 1;
        }
    }

    private void showTopHelpTextIfNeeded() {
        // Scene types 0 and 4 hide the top help text; for any other type it keeps the visibility
        // from the layout.
        if (actionSetType == 4 || actionSetType == 0) {
            helpTextTop.setVisibility(View.GONE);
        }
    }

    private void initUiForMode() {
        switch (mode) {
            case 1:
                upperBoundLayout.setVisibility(View.GONE);
                dash.setVisibility(View.GONE);
                showTopHelpTextIfNeeded();
                helpTextBottom.setVisibility(View.GONE);
                break;

            case 2:
                lowerBoundLayout.setVisibility(View.GONE);
                dash.setVisibility(View.GONE);
                showTopHelpTextIfNeeded();
                helpTextBottom.setVisibility(View.GONE);
                break;
            case 3:
                // Mode 3 swaps the mode glyphs for min/max labels and widens the starting pair to
                // the three-degree gap that the arrow handlers then keep.
                lowerBoundModeGlyph.setVisibility(View.GONE);
                upperBoundModeGlyph.setVisibility(View.GONE);
                lowerBoundModeText.setText(R.string.demo_min_label);
                upperBoundModeText.setText(R.string.demo_max_label);
                showTopHelpTextIfNeeded();
                helpTextBottom.setVisibility(View.GONE);
                ensureThreeDegreeSeparation();
                break;
            default:
                // INVISIBLE rather than GONE keeps the dash's space, and the bottom help text is
                // left as inflated.
                dash.setVisibility(View.INVISIBLE);
                if(actionSetType == 0 || actionSetType == 4) {
                    helpTextTop.setVisibility(View.GONE);
                }
                break;
        }
    }

    @Override
    protected void positiveButtonClicked() {
        // An existing "extra_args" bundle is reused, so any keys it already holds are kept
        // alongside the values written here.
        Bundle args = getArguments().getBundle("extra_args");
        if (args == null) {
            args = new Bundle();
        }
        args.putDouble(HEAT_SETPOINT, lowerBoundSetpoint);
        args.putDouble(COOL_SETPOINT, upperBoundSetpoint);
        args.putInt(CURRENT_MODE, mode);
        args.putInt(EXTRA_THERMOSTAT_ID, thermostatItem.getId());
        getArguments().putBundle("extra_args", args);
    }
}
