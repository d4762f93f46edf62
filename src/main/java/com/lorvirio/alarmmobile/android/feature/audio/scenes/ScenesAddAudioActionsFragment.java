/*
 * Builds a menu of audio action types for a scene and opens the device editor for the one picked.
 * The turn-off and mute rows are always set up. The play row is set up only when the cached
 * controllers response shows a controller with playable content. Each row passes its own action
 * type integer to ScenesEditAudioDeviceFragment.
 */
package com.lorvirio.alarmmobile.android.feature.audio.scenes;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioControllerItem;
import com.lorvirio.alarmmobile.android.feature.audio.webservice.response.GetAudioControllersResponse;
import com.lorvirio.alarmmobile.android.fragment.AlarmFragment;
import com.lorvirio.alarmmobile.core.util.BaseBrandingUtils;

public class ScenesAddAudioActionsFragment extends AlarmFragment {

    public ScenesAddAudioActionsFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View v = inflater.inflate(R.layout.scenes_add_audio_actions_fragment, container, false);
        GetAudioControllersResponse response = getCachedResponse(GetAudioControllersResponse.class);
        // Without a cached response, the play row is not set up and keeps the visibility defined
        // in the layout.
        if (response != null) {
            // Offer the play action if any controller has something playable in scenes
            for (AudioControllerItem item : response.getAudioControllersList()) {
                // A controller qualifies if it can show in scene editing and has sources, or if it
                // has any favorites at all. The break sets the row up only once.
                if ((item.canShowInEditScenes() && !item.getSources().isEmpty()) || !item.getFavorites().isEmpty()) {
                    initRow(v.findViewById(R.id.scenes_audio_turn_on_zones), 3,
                            R.drawable.icn_sound, R.string.audio_play_zones);
                    break;
                }
            }
        }
        // The turn-off and mute rows are set up whatever the response holds.
        initRow(v.findViewById(R.id.scenes_audio_turn_off_zones), 2,
                R.drawable.icn_sound_off, R.string.audio_turn_off_zones);
        initRow(v.findViewById(R.id.scenes_audio_mute_zones), 30,
                R.drawable.icn_sound_mute, R.string.audio_mute_zones);

        return v;
    }

    /**
     * The row view must contain children with the ids glyph and text. The row is made visible only
     * after its icon, label and click handler are set.
     */
    private void initRow(View parent,
                         final int actionType,
                         int glyphRes,
                         int stringRes) {
        ImageView glyph = (ImageView) parent.findViewById(R.id.glyph);
        TextView text = (TextView) parent.findViewById(R.id.text);
        glyph.setImageResource(glyphRes);
        // The icon is tinted with the black color resource.
        BaseBrandingUtils.setImageViewTint(glyph, getResources().getColor(R.color.black));
        text.setText(stringRes);
        parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The action type is captured per row, so each row opens the editor with its own
                // code.
                startNewFragment(ScenesEditAudioDeviceFragment.newInstance(actionType, false), true);
            }
        });
        parent.setVisibility(View.VISIBLE);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public int getTitleResource() {
        // Sets the title, hides history and shows a back arrow for this screen.
        return R.string.audio_add_action;
    }

    @Override
    public boolean showHistory() {
        return false;
    }

    @Override
    public boolean showBackArrow() {
        return true;
    }
}
