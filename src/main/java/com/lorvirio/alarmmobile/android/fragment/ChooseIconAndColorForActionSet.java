/*
 * Lets the user pick an icon from a fixed list shown in a three-column grid, and a color from a
 * line palette, for the action set held by the ActionSetManager singleton. onCreateView wires the
 * views, restores or derives the selected icon and color positions, and marks the chosen icon. The
 * grid adapter reads the fragment's selection fields and each icon's state flag to draw every
 * cell. Tapping a cell or a palette color updates those fields and refreshes the grid. Only the
 * Done menu item writes the choices back to the shared action set before closing.
 */
package com.lorvirio.alarmmobile.android.fragment;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvirio.alarmmobile.android.businessobject.ActionSetIcon;
import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.manager.ActionSetManager;
import com.lorvirio.alarmmobile.android.util.ActionsUtils;
import com.lorvirio.alarmmobile.android.util.Utils;
import com.lorvirio.alarmmobile.android.webservice.response.ActionSet;
import com.lorvirio.alarmmobile.core.util.BaseBrandingUtils;

import uz.shift.colorpicker.LineColorPicker;
import uz.shift.colorpicker.OnColorChangedListener;

/**
 * Choose image and color for action set
 */
public class ChooseIconAndColorForActionSet extends AlarmFragment
{
    /**
     * Bundle keys for the selection state saved by onSaveInstanceState and read back in
     * onCreateView.
     */
    private final static String ACTIONS_SET_IMAGE_NAME = "ACTIONS_SET_IMAGE_NAME";
    private final static String ACTIONS_SET_SELECTED_COLOR_POSITION = "ACTIONS_SET_SELECTED_COLOR_POSITION";
    private static final String ACTIONS_SET_SELECTED_IMAGE_POSITION = "ACTIONS_SET_SELECTED_IMAGE_POSITION";

    private String mActionSetImageName;
    private String mActionSetImageColor;
    private int mSelectedColorPosition;
    private int mSelectedImagePosition;
    /**
     * Light and dark palettes are read as parallel arrays, so one selected index maps to a color
     * in each when Done is pressed.
     */
    private int[] mColors;
    private int[] mColorsDarkMode;

    private RecyclerView mRecyclerView;
    private LineColorPicker mColorsPalette;
    private ScenesIconAdapter mActionSetImageAdapter;

    /**
     * Shared action set that Done writes into; it is fetched at the end of onCreateView.
     */
    private ActionSet mActionSet;

    // Icon state: 0 = unselected, 1 = selected
    public ActionSetIcon[] mListOfIcons = new ActionSetIcon[]{
            new ActionSetIcon(R.drawable.icn_feature_scenes, 0, "adc-scenes-default-icon"),
            new ActionSetIcon(R.drawable.icn_scenes_home, 0, "adc-scenes-home"),
            new ActionSetIcon(R.drawable.icn_scenes_away, 0, "adc-scenes-away"),
            new ActionSetIcon(R.drawable.icn_scenes_sleep, 0, "adc-scenes-sleep"),
            new ActionSetIcon(R.drawable.icn_scenes_wake_up, 0, "adc-scenes-wake-up"),
            new ActionSetIcon(R.drawable.icn_scenes_security, 0, "adc-scenes-security"),
            new ActionSetIcon(R.drawable.icn_scenes_commercial_open, 0, "adc-scenes-commercial-open"),
            new ActionSetIcon(R.drawable.icn_scenes_commercial_closed, 0, "adc-scenes-commercial-closed"),
            new ActionSetIcon(R.drawable.icn_scenes_commercial_occupied, 0, "adc-scenes-commercial-occupied"),
            new ActionSetIcon(R.drawable.icn_lock_locked, 0, "adc-scenes-padlock-closed"),
            new ActionSetIcon(R.drawable.icn_lock_unlocked, 0, "adc-scenes-padlock-open"),
            new ActionSetIcon(R.drawable.icn_garage_closed, 0, "adc-scenes-garage-closed"),
            new ActionSetIcon(R.drawable.icn_garage_open, 0, "adc-scenes-garage-open"),
            new ActionSetIcon(R.drawable.icn_scenes_light, 0, "adc-scenes-light-on"),
            new ActionSetIcon(R.drawable.icn_scenes_light_off, 0, "adc-scenes-light-off"),
            new ActionSetIcon(R.drawable.icn_scenes_savings, 0, "adc-scenes-savings"),
            new ActionSetIcon(R.drawable.icn_scenes_daylight, 0, "adc-scenes-daylight"),
            new ActionSetIcon(R.drawable.icn_scenes_vacation, 0, "adc-scenes-travel"),
            new ActionSetIcon(R.drawable.icn_scenes_movie, 0, "adc-scenes-movie"),
            new ActionSetIcon(R.drawable.icn_thermostat, 0, "adc-scenes-thermostat"),
            new ActionSetIcon(R.drawable.icn_scenes_game, 0, "adc-scenes-game"),
            new ActionSetIcon(R.drawable.icn_scenes_romantic, 0, "adc-scenes-romantic"),
            new ActionSetIcon(R.drawable.icn_scenes_pet, 0, "adc-scenes-pets"),
            new ActionSetIcon(R.drawable.icn_scenes_party, 0, "adc-scenes-party"),
            new ActionSetIcon(R.drawable.icn_scenes_study, 0, "adc-scenes-study"),
            new ActionSetIcon(R.drawable.icn_scenes_dinner, 0, "adc-scenes-dinner"),
            new ActionSetIcon(R.drawable.icn_scenes_car, 0, "adc-scenes-car"),
            new ActionSetIcon(R.drawable.icn_scenes_generic_1, 0, "adc-scenes-generic-1"),
            new ActionSetIcon(R.drawable.icn_scenes_generic_2, 0, "adc-scenes-generic-2"),
            new ActionSetIcon(R.drawable.icn_scenes_generic_3, 0, "adc-scenes-generic-3"),
            new ActionSetIcon(R.drawable.icn_shades_open, 0, "adc-scenes-shade-open"),
            new ActionSetIcon(R.drawable.icn_shades_closed, 0, "adc-scenes-shade-closed"),
            new ActionSetIcon(R.drawable.icn_gate_closed, 0, "adc-scenes-gate-closed"),
            new ActionSetIcon(R.drawable.icn_gate_open, 0, "adc-scenes-gate-open")
    };

    /**
     * Builds the view, picks the palette for the current theme and attaches the adapter. It then
     * sets mActionSetImageColor, which onResume parses, and selects the starting icon.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);
        View root = inflater.inflate(R.layout.action_set_choose_icon_main, container, false);

        mRecyclerView = (RecyclerView) root.findViewById(R.id.action_set_icon);
        mColorsPalette = (LineColorPicker) root.findViewById(R.id.palette_color_picker);

        mColors = getResources().getIntArray(R.array.action_icon_colors);
        mColorsDarkMode = getResources().getIntArray(R.array.action_icon_dark_mode_colors);

        //Use correct palette based on theme
        mColorsPalette.setColors(Utils.isDarkThemeActive(getResources()) ? mColorsDarkMode : mColors);

        mActionSetImageAdapter = new ScenesIconAdapter();
        // Three columns, so for example icon 7 appears in row 2, column 1 (counting from zero).
        mRecyclerView.setLayoutManager(new GridLayoutManager(this.getAlarmActivity(), 3));
        mRecyclerView.setAdapter(mActionSetImageAdapter);

        mColorsPalette.setOnColorChangedListener(new OnColorChangedListener()
        {
            @Override
            public void onColorChanged(int i)
            {
                // The picker reports a color int, which is turned into the string form used by the
                // palette lookup and by the adapter's parsing.
                String realColor = ActionsUtils.getActionSetValidColor(i);
                mSelectedColorPosition = getPositionBySelectedColor(realColor);
                // A color that matches no palette entry leaves mSelectedColorPosition at -1 and
                // keeps the previous string color.
                if (mSelectedColorPosition != -1)
                {
                    mActionSetImageColor = getPaletteColorByPosition(mSelectedColorPosition);
                }
                // Every cell's tint depends on the selected color, so the whole grid is rebound
                // rather than a single item.
                mActionSetImageAdapter.notifyDataSetChanged();
            }
        });

        // Both branches set this position, which selectImage then applies; -1 leaves the selection
        // unchanged.
        int position;
        if (savedInstanceState != null)
        {
            mSelectedColorPosition = savedInstanceState.getInt(ACTIONS_SET_SELECTED_COLOR_POSITION);
            mActionSetImageName = savedInstanceState.getString(ACTIONS_SET_IMAGE_NAME);
            position = savedInstanceState.getInt(ACTIONS_SET_SELECTED_IMAGE_POSITION);
            mListOfIcons[mSelectedImagePosition].setState(1);
        }
        else
        {
            // -1 means no palette color chosen yet; the adapter then uses the last palette index
            // and Done passes -1 to the color lookup.
            mSelectedColorPosition = -1;
            mActionSetImageName = ActionSetManager.getInstance().getActionSet().getActionSetImage();
            position = getSelectedImagePosition(mActionSetImageName);
        }
        // Starts from the action set's stored color, then replaces it with the palette entry when
        // a position was restored.
        mActionSetImageColor = ActionSetManager.getInstance().getActionSet().getActionSetImageColor(getResources());
        if (mSelectedColorPosition != -1)
        {
            mActionSetImageColor = getPaletteColorByPosition(mSelectedColorPosition);
        }
        selectImage(position);
        mActionSet = ActionSetManager.getInstance().getActionSet();

        return root;
    }

    /**
     * Runs after onCreateView has set mActionSetImageColor and moves the picker's marker to that
     * color. Color.parseColor throws IllegalArgumentException if the string is not a color it can
     * parse.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        int color = Color.parseColor(mActionSetImageColor);
        mColorsPalette.setSelectedColor(color);
    }

    /**
     * Linear search over whichever palette is active. Each entry is normalised the same way as the
     * picker callback, so the comparison is between strings. Returns the first matching index or
     * -1.
     */
    private int getPositionBySelectedColor(String selectedColor)
    {
        int[] colors = mColorsPalette.getColors();
        for (int i = 0; i < colors.length; i++)
        {
            String paletteColor = ActionsUtils.getActionSetValidColor(colors[i]);
            if (selectedColor.equals(paletteColor))
            {
                return i;
            }
        }

        return -1;
    }

    /**
     * Reads from the palette currently shown, so the result follows the active theme.
     */
    private String getPaletteColorByPosition(int position)
    {
        return ActionsUtils.getActionSetColorByPosition(mColorsPalette.getColors(), position);
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putInt(ACTIONS_SET_SELECTED_COLOR_POSITION, mSelectedColorPosition);
        outState.putString(ACTIONS_SET_IMAGE_NAME, mActionSetImageName);
        outState.putInt(ACTIONS_SET_SELECTED_IMAGE_POSITION, mSelectedImagePosition);
    }

    /**
     * Returns the index of the first icon whose name equals the given name, or -1 when none does.
     * The caller passes -1 on to selectImage, which then does nothing.
     */
    private int getSelectedImagePosition(String resource)
    {
        for (int i = 0; i < mListOfIcons.length; i++)
        {
            if (mListOfIcons[i].getName().equals(resource))
            {
                return i;
            }
        }
        return -1;
    }

    /**
     * Keeps exactly one icon flagged as selected. The old index is cleared before the new one is
     * set, and the name and index fields move to the new icon. With 2 selected, calling with 5
     * clears 2, sets 5, and stores that icon's name and 5.
     */
    private void selectImage(int position)
    {
        if (position != -1)
        {
            mListOfIcons[mSelectedImagePosition].setState(0); //Remove the previous selected image
            mListOfIcons[position].setState(1);
            mActionSetImageName = mListOfIcons[position].getName();
            mSelectedImagePosition = position;
        }
    }

    /**
     * Adds the Done item. Its click writes both the light and dark colors for the same palette
     * index, then the icon name, then closes the fragment.
     */
    @Override
    public void initOptionsMenu(Menu menu, MenuInflater inflater)
    {
        // addMenuItem may return null, which is why the listener is attached only after the check
        // below.
        TextView done = addMenuItem(menu, 1, R.string.scenes_done);
        setButtonFade(done);

        if (done != null)
        {
            done.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    mActionSet.setActionSetImageColor(ActionsUtils.getActionSetColorByPosition(mColors, mSelectedColorPosition));
                    mActionSet.setActionSetDarkModeImageColor(ActionsUtils.getActionSetColorByPosition(mColorsDarkMode, mSelectedColorPosition));
                    //Never set a blank icon name
                    if (!mActionSetImageName.equals(""))
                    {
                        mActionSet.setActionSetImage(mActionSetImageName);
                    }
                    finishFragment();
                }
            });
        }

    }

    @Override
    public int getMenuTitleResource()
    {
        return R.string.action_set_title;
    }

    @Override
    public boolean showBackArrow()
    {
        return true;
    }

    /**
     * Inner class, so it reads the fragment's icon array and selection fields directly; no data is
     * copied into it.
     */
    private class ScenesIconAdapter extends RecyclerView.Adapter<ScenesIconAdapter.IconViewHolder>
    {

        /**
         * Caches the icon, the normal and bold rings, and the row root that receives clicks.
         */
        public class IconViewHolder extends RecyclerView.ViewHolder
        {
            ImageView icon;
            View circle;
            View circleBold;
            View layout;

            public IconViewHolder(View root)
            {
                super(root);
                icon = (ImageView) root.findViewById(R.id.icon);
                circle = root.findViewById(R.id.circle);
                circleBold = root.findViewById(R.id.circle_bold);
                layout = root;
            }
        }

        @Override
        public IconViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_item_icon_action_set, parent, false);
            return new IconViewHolder(v);
        }

        /**
         * Colors every cell with the currently selected palette color, or with the last palette
         * index when none is selected. Cells flagged as selected show the bold ring in place of
         * the plain one.
         */
        @Override
        public void onBindViewHolder(final IconViewHolder holder, final int position)
        {
            ActionSetIcon iconItem = mListOfIcons[position];
            // The resources-based overload is given an index only, for example position 3, or
            // mColors.length - 1 when the selection is -1.
            String scenesColor = ActionsUtils.getActionSetColorByPosition(getResources(), mSelectedColorPosition == -1 ? mColors.length - 1 : mSelectedColorPosition);
            int colorRGB = Color.parseColor(scenesColor);

            // State 1 marks the selected icon, so exactly one of the two rings is visible in each
            // cell.
            if (iconItem.getState() == 1)
            {
                holder.circleBold.setVisibility(View.VISIBLE);
                holder.circle.setVisibility(View.GONE);
                BaseBrandingUtils.setBackgroundTint(holder.circleBold, colorRGB);
            }
            else
            {
                holder.circleBold.setVisibility(View.GONE);
                holder.circle.setVisibility(View.VISIBLE);
                BaseBrandingUtils.setBackgroundTint(holder.circle, colorRGB);
            }

            holder.icon.setImageResource(iconItem.getIcon());
            // SRC_IN keeps the drawable's shape and paints its opaque pixels with the chosen
            // color.
            holder.icon.setColorFilter(colorRGB, PorterDuff.Mode.SRC_IN);

            holder.layout.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // The old index must be captured before selectImage overwrites it, so both the
                    // new and the previous cell can be rebound. For example, moving from 2 to 4
                    // refreshes cells 4 and 2.
                    int lastSelectedImagePosition = mSelectedImagePosition;
                    selectImage(position);
                    mActionSetImageAdapter.notifyItemChanged(position);
                    mActionSetImageAdapter.notifyItemChanged(lastSelectedImagePosition);
                }
            });
        }

        /**
         * One cell per entry in the fixed icon array.
         */
        @Override
        public int getItemCount()
        {
            return mListOfIcons.length;
        }
    }
}
