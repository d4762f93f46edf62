/*
 * Holds the security card of the scene editor. The base constructor collects three arming buttons
 * with their glyphs and labels. This constructor adds four option rows keyed by ArmingOptionEnum.
 * Each row is hidden at construction, and its row, checkbox and title are stored in maps, so
 * callers can show and update an option by its key without knowing view ids. Rows stay hidden
 * until a caller makes them visible.
 */
package com.lorvirio.alarmmobile.android.view.holder;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.security.businessobject.ArmingOptionEnum;

import java.util.HashMap;

public class SecurityViewHolder extends ScenesViewHolder
{
    /**
     * Each map holds exactly the four options put in the constructor; get returns null for any
     * other key.
     */
    public HashMap<ArmingOptionEnum, LinearLayout> mmRows;
    public HashMap<ArmingOptionEnum, CheckBox> mmCheckBoxes;
    public HashMap<ArmingOptionEnum, TextView> mmTextViews;

    /**
     * The order disarm, stay, away must match SecurityAdapterHelper's state, colour and background
     * arrays.
     */
    @Override
    protected int[] getButtonResourceIds()
    {
        return new int[]{R.id.arming_disarm_button,
                R.id.arming_arm_stay_button,
                R.id.arming_arm_away_button};
    }

    @Override
    protected int[] getButtonGlyphResourceIds()
    {
        return new int[]{R.id.arming_disarm_button_glyph,
                R.id.arming_arm_stay_button_glyph,
                R.id.arming_arm_away_button_glyph};
    }

    @Override
    protected int[] getButtonTextResourceIds()
    {
        return new int[]{R.id.arming_button_disarm_text,
                R.id.arming_button_arm_stay_text,
                R.id.arming_button_arm_away_text};
    }

    @Override
    protected int getInflateId()
    {
        return R.id.arming_buttons_layout;
    }

    @Override
    protected int getLayoutResource()
    {
        return R.layout.scenes_edit_security_layout;
    }

    public SecurityViewHolder(LinearLayout scenesEditDevice)
    {
        super(scenesEditDevice);

        mmRows = new HashMap<>();
        mmCheckBoxes = new HashMap<>();
        mmTextViews = new HashMap<>();

        // These rows come from the layout the base constructor just inflated.
        LinearLayout silentArmingRow = scenesEditDevice.findViewById(R.id.silent_arming);
        LinearLayout noEntryDelayRow = scenesEditDevice.findViewById(R.id.no_entry_delay);
        LinearLayout bypassRow =       scenesEditDevice.findViewById(R.id.bypass);
        LinearLayout nightArmingRow =  scenesEditDevice.findViewById(R.id.night_arming);

        // All rows start hidden, so an option appears only once a caller sets its row visible.
        silentArmingRow.setVisibility(View.GONE);
        noEntryDelayRow.setVisibility(View.GONE);
        bypassRow.setVisibility(View.GONE);
        nightArmingRow.setVisibility(View.GONE);

        mmRows.put(ArmingOptionEnum.SILENT_ARMING, silentArmingRow);
        mmRows.put(ArmingOptionEnum.NO_ENTRY_DELAY, noEntryDelayRow);
        mmRows.put(ArmingOptionEnum.BYPASS,         bypassRow);
        mmRows.put(ArmingOptionEnum.NIGHT_ARMING,   nightArmingRow);

        // Searched within each row rather than the card, because every row uses R.id.control;
        // searching the card would return the same first match four times.
        mmCheckBoxes.put(ArmingOptionEnum.SILENT_ARMING, silentArmingRow.findViewById(R.id.control));
        mmCheckBoxes.put(ArmingOptionEnum.NO_ENTRY_DELAY, noEntryDelayRow.findViewById(R.id.control));
        mmCheckBoxes.put(ArmingOptionEnum.BYPASS, bypassRow.findViewById(R.id.control));
        mmCheckBoxes.put(ArmingOptionEnum.NIGHT_ARMING, nightArmingRow.findViewById(R.id.control));

        // Each row is found again by id and then its own title is looked up, for the same reason
        // the checkboxes are searched per row.
        TextView silentText = scenesEditDevice.findViewById(R.id.silent_arming).findViewById(R.id.title);
        TextView noEntryDelayText = scenesEditDevice.findViewById(R.id.no_entry_delay).findViewById(R.id.title);
        TextView bypassText = scenesEditDevice.findViewById(R.id.bypass).findViewById(R.id.title);
        TextView nightText = scenesEditDevice.findViewById(R.id.night_arming).findViewById(R.id.title);

        // Titles are set once here and are not changed by the holder afterwards.
        silentText.setText(R.string.scenes_silent_arming);
        noEntryDelayText.setText(R.string.scenes_no_entry_delay);
        bypassText.setText(R.string.scenes_bypass);
        nightText.setText(R.string.scenes_night_arming);

        mmTextViews.put(ArmingOptionEnum.SILENT_ARMING, silentText);
        mmTextViews.put(ArmingOptionEnum.NO_ENTRY_DELAY, noEntryDelayText);
        mmTextViews.put(ArmingOptionEnum.BYPASS, bypassText);
        mmTextViews.put(ArmingOptionEnum.NIGHT_ARMING, nightText);
    }
}
