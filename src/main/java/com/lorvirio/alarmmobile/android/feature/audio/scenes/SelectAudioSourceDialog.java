/*
 * Shows a single-choice list of audio sources and favorites in a MaterialDialog and records the
 * chosen item in its arguments. newInstance packs the list, the preselected unique id, button
 * labels and the caller's tag and request code into the arguments; onCreateDialog reads them back
 * and builds one row per item. Row clicks keep one row selected through mSelectedViewItem, and the
 * positive button stores that row's item, or null, in the extra_args bundle.
 */
package com.lorvirio.alarmmobile.android.feature.audio.scenes;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioScenesAdapterItem;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioSourceFavoriteItem;
import com.lorvirio.alarmmobile.android.feature.audio.util.AudioUtils;
import com.lorvirio.alarmmobile.android.fragment.dialog.AlarmDialogFragmentNew;
import com.lorvirio.alarmmobile.core.dialog.BaseAlarmDialogFragment;

import java.util.ArrayList;

public class SelectAudioSourceDialog extends AlarmDialogFragmentNew {

    /**
     * Row currently checked; set by setSelected(true) and read when the positive button is
     * pressed, null until a row is preselected or clicked.
     */
    private AudioSourceFavoriteViewItem mSelectedViewItem;

    /**
     * @param tag              The tag to identify the calling fragment.
     * @param requestCode      The code of the request, defined by the calling fragment.
     */
    public static SelectAudioSourceDialog newInstance(String selectedSourceOrFavorite, ArrayList<AudioScenesAdapterItem> sourcesAndFavorites, String tag, int requestCode) {
        // selectedSourceOrFavorite is a unique id and may be null for no preselection; the list is
        // stored as parcelables.
        SelectAudioSourceDialog selectAudioSourceDialog = new SelectAudioSourceDialog();
        Bundle args = new Bundle();

        int brandColor = AlarmMobile.getApplicationInstance().getBrandingManager().getAccentColor();
        args.putInt("branding_color", brandColor);
        args.putString("tag", tag);
        args.putInt("request_code", requestCode);

        args.putInt(BaseAlarmDialogFragment.POSITIVE_BUTTON_RESOURCE_ID, R.string.okay);
        args.putInt(BaseAlarmDialogFragment.NEGATIVE_BUTTON_RESOURCE_ID, R.string.cancel);
        args.putString("SELECTED_SOURCE_OR_FAVORITE", selectedSourceOrFavorite);
        args.putParcelableArrayList("AUDIO_SOURCES_AND_FAVORITES", sourcesAndFavorites);

        selectAudioSourceDialog.setArguments(args);
        return selectAudioSourceDialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());

        Bundle args = getArguments();

        // Without arguments the dialog is built with no custom view and no button setup.
        if (args != null) {
            String selectedSourceOrFavorite = args.getString("SELECTED_SOURCE_OR_FAVORITE");
            ArrayList<AudioScenesAdapterItem> sourcesAndFavorites = args.getParcelableArrayList("AUDIO_SOURCES_AND_FAVORITES");
            builder.customView(getCustomView(selectedSourceOrFavorite, sourcesAndFavorites), false);
            initButtons(args, builder);
        }

        return builder.build();
    }

    private View getCustomView(String selectedSourceOrFavorite, ArrayList<AudioScenesAdapterItem> sourcesAndFavorites) {
        LayoutInflater inflater = LayoutInflater.from(getContext());

        View view = inflater.inflate(R.layout.audio_scenes_select_source_dialog, null);
        LinearLayout audioSourcesContainer = (LinearLayout) view.findViewById(R.id.audio_sources_container);

        for (AudioScenesAdapterItem sourceOrFavoriteItem : sourcesAndFavorites) {
            AudioSourceFavoriteViewItem audioSourceFavoriteViewItem = new AudioSourceFavoriteViewItem(inflater, audioSourcesContainer, sourceOrFavoriteItem);

            // Only the first row whose id matches is preselected, because preselection sets
            // mSelectedViewItem and the null check then fails for later rows.
            if (mSelectedViewItem == null && selectedSourceOrFavorite != null && selectedSourceOrFavorite.equals(sourceOrFavoriteItem.getSourceFavoriteItem().getUniqueId())) {
                audioSourceFavoriteViewItem.setSelected(true);
            }

            audioSourcesContainer.addView(audioSourceFavoriteViewItem.getRow());
        }

        return view;
    }

    @Override
    protected void positiveButtonClicked() {
        Bundle args = getArguments();

        Bundle extra = args.getBundle("extra_args");
        if (extra == null) {
            extra = new Bundle();
        }

        // An existing extra bundle is reused so its other values are kept; null is stored when no
        // row was chosen.
        extra.putParcelable("SELECTED_SOURCE_OR_FAVORITE", mSelectedViewItem == null ? null : mSelectedViewItem.mmItem);
        args.putBundle("extra_args", extra);
    }

    /**
     * Wraps one inflated row; its radio button is not clickable, so every selection goes through
     * the row's click listener.
     */
    private class AudioSourceFavoriteViewItem {

        private AudioSourceFavoriteItem mmItem;
        private View mmRow;
        private RadioButton mmRadioButton;

        public AudioSourceFavoriteViewItem(LayoutInflater inflater, ViewGroup container, AudioScenesAdapterItem sourceOrFavoriteItem) {
            mmRow = inflater.inflate(R.layout.audio_source_favorite_item, container, false);

            TextView name = (TextView) mmRow.findViewById(R.id.audio_source_favorite_name);
            ImageView glyph = (ImageView) mmRow.findViewById(R.id.audio_source_favorite_glyph);
            TextView contentCreator = (TextView) mmRow.findViewById(R.id.audio_source_favorite_content_creator);
            mmRadioButton = (RadioButton) mmRow.findViewById(R.id.audio_source_favorite_radio_button);
            mmRadioButton.setVisibility(View.VISIBLE);
            mmRadioButton.setClickable(false);

            mmRow.findViewById(R.id.audio_source_favorite_play_bars).setVisibility(View.GONE);

            // Without metadata the creator view is hidden and null is handed to AudioUtils in its
            // place.
            if (sourceOrFavoriteItem.shouldShowMetadata()) {
                contentCreator.setVisibility(View.VISIBLE);
            } else {
                contentCreator.setVisibility(View.GONE);
                contentCreator = null;
            }

            AudioUtils.updateSourceFavoriteView(SelectAudioSourceDialog.this, sourceOrFavoriteItem.getSourceFavoriteItem(), name, contentCreator, glyph, true);

            mmRow.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Unchecking the previous row first keeps at most one radio button checked.
                    if (mSelectedViewItem != null) {
                        mSelectedViewItem.setSelected(false);
                    }

                    setSelected(true);
                }
            });

            mmItem = sourceOrFavoriteItem.getSourceFavoriteItem();
        }

        public View getRow() {
            return mmRow;
        }

        /**
         * Passing false only unchecks the button; mSelectedViewItem is left for the next
         * setSelected(true) to overwrite.
         */
        public void setSelected(boolean isSelected) {
            mmRadioButton.setChecked(isSelected);

            if (isSelected) {
                mSelectedViewItem = this;
            }
        }
    }
}
