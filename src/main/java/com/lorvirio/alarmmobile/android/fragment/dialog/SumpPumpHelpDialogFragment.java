/*
 * Shows a help dialog explaining sump pump states, with an OK button and a fixed title. Each row
 * pairs a title, a description and a glyph taken from three parallel resource arrays, and the
 * glyph is tinted by the row's position to show its alert level. newInstance puts the button,
 * title, branding colour, listener tag and request code into the arguments; onCreateDialog builds
 * the list view and then lets initButtons and setTitle read those arguments.
 */
package com.lorvirio.alarmmobile.android.fragment.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.util.Utils;
import com.lorvirio.alarmmobile.core.dialog.BaseAlarmDialogFragment;
import com.lorvirio.alarmmobile.core.dialog.DialogListener;
import com.lorvirio.alarmmobile.core.util.BaseBrandingUtils;

public class SumpPumpHelpDialogFragment extends AlarmDialogFragmentNew {

    /**
     * The accent colour is read from the application's branding manager when the fragment is
     * created and stored under "branding_color"; the positive button is always the okay string.
     */
    public static SumpPumpHelpDialogFragment newInstance(DialogListener dialogListener, int requestCode) {
        SumpPumpHelpDialogFragment frag = new SumpPumpHelpDialogFragment();

        Bundle args = new Bundle();
        args.putInt("branding_color", AlarmMobile.getApplicationInstance().getBrandingManager().getAccentColor());
        args.putInt(BaseAlarmDialogFragment.POSITIVE_BUTTON_RESOURCE_ID, R.string.okay);
        args.putString("tag", dialogListener.getListenerTag());
        args.putInt("title_resource_id", R.string.water_sump_pump_help);
        args.putInt("request_code", requestCode);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        MaterialDialog.Builder dialogBuilder = new MaterialDialog.Builder(getActivity());
        Bundle args = getArguments();

        dialogBuilder.customView(getCustomView(), false);
        initButtons(args, dialogBuilder);
        setTitle(args, dialogBuilder);

        return dialogBuilder.build();
    }

    /**
     * The row count comes from the titles array, so the descriptions and glyph arrays need at
     * least as many entries, or getView fails with an index error on the later rows.
     */
    private View getCustomView() {
        View customView = LayoutInflater.from(getActivity()).inflate(R.layout.sump_pump_help_dialog, null);
        ListView listView = customView.findViewById(R.id.sump_pump_help_dialog_item_list);
        listView.setAdapter(new SumpPumpHelpAdapter(getResources().getStringArray(R.array.water_sump_pump_titles),
                getResources().getStringArray(R.array.water_sump_pump_descriptions),
                Utils.typedArrayToResourceIdArray(R.array.sump_pump_help_glyphs, getResources())));
        return customView;
    }

    /**
     * Getting the LayoutInflater in the constructor ties the adapter to the activity present when
     * the dialog view is built.
     */
    private class SumpPumpHelpAdapter extends BaseAdapter {
        private LayoutInflater mmInflater;
        private String[] mmTitles;
        private String[] mmEntries;
        private int[] mmGlyphs;

        public SumpPumpHelpAdapter(String[] itemTitles, String[] itemDescriptions, int[] itemGlyphs) {
            mmInflater = LayoutInflater.from(getActivity());
            mmTitles = itemTitles;
            mmEntries = itemDescriptions;
            mmGlyphs = itemGlyphs;
        }

        @Override
        public int getCount() {
            return mmTitles.length;
        }

        @Override
        public Object getItem(int arg0) {
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // A view handed back by the ListView is reused and only its contents are reset, so
            // each field below must be set on every call.
            if (view == null) {
                view = mmInflater.inflate(R.layout.whats_new_item, null);
            }

            TextView itemTitle = (TextView) view.findViewById(R.id.whats_new_item_title);
            TextView itemEntry = (TextView) view.findViewById(R.id.whats_new_item_entry);
            ImageView itemGlyph = (ImageView) view.findViewById(R.id.whats_new_item_glyph);

            // tint glyphs by alert level
            int glyphColor = R.color.sump_pump_normal;
            // Positions 0 and 1 are tinted critical, 2 possible issue, 3 normal and 4 idle; any
            // later position keeps the normal colour set above. For example, row 2 gets
            // sump_pump_possible_issue and row 6 gets sump_pump_normal.
            switch (position) {
                case 0:
                case 1:
                    glyphColor = R.color.sump_pump_critical;
                    break;
                case 2:
                    glyphColor = R.color.sump_pump_possible_issue;
                    break;
                case 3:
                    glyphColor = R.color.sump_pump_normal;
                    break;
                case 4:
                    glyphColor = R.color.sump_pump_idle;
                    break;
                default:
                    break;
            }

            itemTitle.setText(mmTitles[position]);
            itemEntry.setText(mmEntries[position]);
            itemGlyph.setImageResource(mmGlyphs[position]);
            // The colour resource is resolved to a colour value before the tint is applied to the
            // glyph set just above.
            BaseBrandingUtils.setImageViewTint(itemGlyph, getResources().getColor(glyphColor));

            return view;
        }

    }

}
