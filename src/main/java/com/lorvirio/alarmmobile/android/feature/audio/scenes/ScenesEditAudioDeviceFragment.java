/*
 * Lets the user set up one audio scene action (play, turn off or mute) by choosing a source or
 * favorite and a set of zones with volumes. The fragment reads the action type, an optional
 * selected unique id and the edit-mode flag from its arguments and passes them to the presenter in
 * onCreateView. The presenter then drives the screen back through the view methods (show*View,
 * setAudioZonesAdapter, updateAudioZonesAdapterItem). Taps on the source row, zone checkboxes,
 * volume sliders and the Done item go to the presenter. Dialog results return through
 * onDialogFinished, matched on the request codes 0, 1 and 2 given when each dialog is built.
 */
package com.lorvirio.alarmmobile.android.feature.audio.scenes;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioScenesAdapterItem;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioSourceFavoriteItem;
import com.lorvirio.alarmmobile.android.feature.audio.ui.view.AudioVolumeView;
import com.lorvirio.alarmmobile.android.feature.audio.util.AudioUtils;
import com.lorvirio.alarmmobile.android.fragment.AlarmMvpFragment;
import com.lorvirio.alarmmobile.android.fragment.dialog.AlarmDialogFragmentNew;
import com.lorvirio.alarmmobile.android.presenter.AlarmNoClient;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment that allows the user to edit the "Audio" scene event.
 */
public class ScenesEditAudioDeviceFragment extends AlarmMvpFragment<AlarmNoClient, ScenesEditAudioDeviceView, ScenesEditAudioDevicePresenter> implements ScenesEditAudioDeviceView {

    /**
     * Created once per fragment instance in onCreate and attached to each RecyclerView that
     * onCreateView inflates, so zone data set earlier stays with the adapter.
     */
    private ZonesAdapter mZonesAdapter;
    private ScrollView mView;

    private LinearLayout mSelectSourceContainer;
    private LinearLayout mSelectSourceRow;
    private TextView mSourceName;
    private ImageView mSourceImage;

    private TextView mSelectZonesPrompt;
    private RecyclerView mZonesRecyclerView;

    private TextView mDoneMenuItem;

    /**
     * Passes a null selected id; onCreateView then hands null to the presenter.
     */
    public static ScenesEditAudioDeviceFragment newInstance(final int actionType, final boolean isFromEditScene) {
        return newInstance(actionType, isFromEditScene, null);
    }

    /**
     * These bundle keys must match the ones read back in onCreateView. A null id is stored as is,
     * and getString returns null for it later.
     */
    public static ScenesEditAudioDeviceFragment newInstance(final int actionType, final boolean isFromEditScene, final String selectedDeviceActivityUniqueIdentifier) {
        final Bundle bundle = new Bundle();
        bundle.putInt("EXTRA_AUDIO_ACTION_TYPE", actionType);
        bundle.putBoolean("EXTRA_AUDIO_EDIT_MODE", isFromEditScene);
        bundle.putString("EXTRA_AUDIO_SELECTED_UNIQUE_ID", selectedDeviceActivityUniqueIdentifier);

        final ScenesEditAudioDeviceFragment fragment = new ScenesEditAudioDeviceFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mZonesAdapter = new ZonesAdapter();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // The layout's root must be a ScrollView, or this cast throws ClassCastException.
        mView = (ScrollView) inflater.inflate(R.layout.scenes_edit_audio_device_fragment, container, false);

        mSelectSourceContainer = mView.findViewById(R.id.audio_select_source_container);
        mSelectSourceRow = mView.findViewById(R.id.audio_select_source_row);
        mSourceName = mSelectSourceRow.findViewById(R.id.audio_source_name);
        mSourceImage = mSelectSourceRow.findViewById(R.id.audio_source_glyph);

        mSelectZonesPrompt = mView.findViewById(R.id.audio_select_zone_prompt);
        mZonesRecyclerView = mView.findViewById(R.id.audio_select_zones_recycler_view);
        mZonesRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        mZonesRecyclerView.setAdapter(mZonesAdapter);

        mSelectSourceRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPresenter().onSourceOrFavoriteClicked();
            }
        });

        // These defaults are used when no arguments were set. Action type 3 is the value
        // getTitleResource maps to the audio_play title.
        int actionType = 3;
        String selectedDeviceActivityUniqueIdentifier = null;
        boolean isFromEditScene = false;

        final Bundle args = getArguments();

        if (args != null) {
            actionType = args.getInt("EXTRA_AUDIO_ACTION_TYPE", actionType);
            selectedDeviceActivityUniqueIdentifier = args.getString("EXTRA_AUDIO_SELECTED_UNIQUE_ID");
            isFromEditScene = args.getBoolean("EXTRA_AUDIO_EDIT_MODE", false);
        }

        // Every view field above is assigned before this call, so view callbacks from the
        // presenter find them set.
        getPresenter().onCreateViewCalled(actionType, selectedDeviceActivityUniqueIdentifier, isFromEditScene);
        return mView;
    }

    @Override
    public void onStart() {
        super.onStart();
        getPresenter().onStartCalled();
    }

    @Override
    public boolean showHistory() {
        return false;
    }

    @Override
    public void showNoConnectionView() {
        // No-op.
    }

    /**
     * Resets the source row to the placeholder text and default thumbnail.
     * updateSelectedSourceOrFavorite later overwrites both once a source or favorite is known.
     */
    @Override
    public void showTurnOnZonesView(final boolean isInitialTransactionConfig) {
        mSelectSourceContainer.setVisibility(View.VISIBLE);
        // The source row stays visible but can be tapped only while a new action is configured.
        mSelectSourceRow.setEnabled(isInitialTransactionConfig);
        mSourceName.setText(R.string.audio_select_source);
        mSourceImage.setImageResource(R.drawable.audio_default_thumb);
        mSelectZonesPrompt.setText(R.string.audio_select_zones_turn_on);
    }

    /**
     * Turn-off and mute actions need no source, so the whole source section is hidden and only the
     * zone prompt changes.
     */
    @Override
    public void showTurnOffZonesView() {
        mSelectSourceContainer.setVisibility(View.GONE);
        mSelectZonesPrompt.setText(R.string.audio_select_zones_turn_off);
    }

    @Override
    public void showMuteZonesView() {
        mSelectSourceContainer.setVisibility(View.GONE);
        mSelectZonesPrompt.setText(R.string.audio_select_zones_mute);
    }

    @Override
    public void showSelectSourceOrFavoriteDialog(final String selectedUniqueId, final ArrayList<AudioScenesAdapterItem> itemsList) {
        // Request code 0 is what onDialogFinished matches to pick up the chosen source or
        // favorite. getListenerTag lets the dialog's result reach this fragment.
        showFragmentDialog(SelectAudioSourceDialog.newInstance(selectedUniqueId, itemsList, getListenerTag(), 0));
    }

    @Override
    public void showNoSelectedSourceOrFavoriteDialog() {
        // Request code 1 has no case in onDialogFinished, so closing this notice only runs the
        // base class handling.
        final AlarmDialogFragmentNew.Builder builder = new AlarmDialogFragmentNew.Builder(this, 1);
        builder.message(getString(R.string.audio_no_source_selected));
        builder.negativeButton(R.string.okay);
        showFragmentDialog(builder.build());
    }

    @Override
    public void showZoneActionExistWarningDialog(final String actionName, final String zoneName, final int adapterPosition) {
        // The zone's adapter position travels in the dialog's extra args, so case 2 of
        // onDialogFinished can tell the presenter which zone the answer is for.
        final Bundle extraArgs = new Bundle();
        extraArgs.putInt("EXTRA_AUDIO_ZONE_ADAPTER_POSITION", adapterPosition);

        final AlarmDialogFragmentNew.Builder builder = new AlarmDialogFragmentNew.Builder(this, 2);
        builder.title(R.string.warning);
        // The format string takes the action name first and the zone name second.
        builder.message(String.format(getString(R.string.audio_zone_action_exists_warning), actionName, zoneName));
        builder.positiveButton(R.string.okay);
        builder.negativeButton(R.string.cancel);
        builder.cancelable(false);
        builder.extraArgs(extraArgs);
        showFragmentDialog(builder.build());
    }

    @Override
    public void updateSelectedSourceOrFavorite(final AudioSourceFavoriteItem item) {
        AudioUtils.updateSourceFavoriteView(this, item, mSourceName, null, mSourceImage, false);
    }

    /**
     * The adapter keeps this list reference, not a copy. The presenter can change items in place
     * and then call updateAudioZonesAdapterItem to redraw a single row.
     */
    @Override
    public void setAudioZonesAdapter(final List<AudioZoneAdapterItem> audioZonesList) {
        mZonesAdapter.setZonesList(audioZonesList);
        mZonesAdapter.notifyDataSetChanged();
    }

    @Override
    public void updateAudioZonesAdapterItem(final int adapterPosition) {
        mZonesAdapter.notifyItemChanged(adapterPosition);
    }

    /**
     * Case 0 acts only on result code 1 (a selection was made). Case 2 reads the zone position for
     * any result: code 1 confirms, every other code cancels. Request code 1 and any other codes
     * reach only the super call.
     */
    @Override
    public void onDialogFinished(final int requestCode, final int resultCode, final Intent data) {
        super.onDialogFinished(requestCode, resultCode, data);

        switch (requestCode) {
            case 0:
                if (resultCode == 1) {
                    // Expects a non-null Intent carrying an extra_args bundle whenever result code
                    // 1 comes back for request 0.
                    final Bundle args = data.getBundleExtra("extra_args");
                    final AudioSourceFavoriteItem selectedItem = args.getParcelable("SELECTED_SOURCE_OR_FAVORITE");
                    getPresenter().onSourceOrFavoriteChanged(selectedItem);
                }
                break;

            case 2:
                // Unlike case 0, the bundle is read before the result code is checked, because
                // both the confirm and cancel paths need the position.
                final Bundle args = data.getBundleExtra("extra_args");
                final int zoneAdapterPosition = args.getInt("EXTRA_AUDIO_ZONE_ADAPTER_POSITION");

                if (resultCode == 1) {
                    getPresenter().onZoneWarningDialogConfirmClicked(zoneAdapterPosition);
                } else {
                    getPresenter().onZoneWarningDialogCancelClicked(zoneAdapterPosition);
                }
                break;
        }
    }

    @Override
    public void initOptionsMenu(final Menu menu, final MenuInflater inflater) {
        // The Done item is a TextView added to the menu. Its click goes to the presenter, which
        // decides whether the action is complete.
        mDoneMenuItem = addMenuItem(menu, 1, R.string.scenes_done);
        mDoneMenuItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPresenter().onDoneMenuItemClicked();
            }
        });
    }

    @Override
    public ScenesEditAudioDevicePresenter createPresenter() {
        return new ScenesEditAudioDevicePresenterImpl(getApplicationInstance());
    }

    @Override
    public int getTitleResource() {
        // Maps 3 to play and 2 to turn off. Any other action type falls through to the mute title.
        switch (getPresenter().getActionType()) {
            case 3:
                return R.string.audio_play;
            case 2:
                return R.string.audio_turn_off;
        }
        return R.string.audio_mute;
    }

    @Override
    public boolean canRefresh() {
        return false;
    }

    @Override
    public boolean hasTitle() {
        return true;
    }

    @Override
    public boolean showBackArrow() {
        return true;
    }

    @Override
    public void finishFragment(boolean isEditMode) {
        // In edit mode the fragment finishes normally. Otherwise it finishes with the value 3
        // passed to the base finishFragment.
        if (isEditMode) {
            super.finishFragment();
        } else {
            super.finishFragment(3);
        }
    }

    /**
     * Binds one zone row: a checkbox, the zone name, an optional volume selector and a warning
     * glyph. It forwards check and volume changes to the presenter using the row's current adapter
     * position.
     */
    private class ZoneViewHolder extends RecyclerView.ViewHolder {

        LinearLayout mmCheckboxContainer;
        CheckBox mmCheckBox;
        TextView mmName;
        AudioVolumeView mmVolumeView;
        ImageView mmWarningGlyph;

        public ZoneViewHolder(final View view) {
            super(view);
            mmCheckboxContainer = view.findViewById(R.id.audio_zone_checkbox_container);
            mmCheckBox = view.findViewById(R.id.audio_zone_checkbox);
            mmName = view.findViewById(R.id.audio_zone_name);
            mmVolumeView = view.findViewById(R.id.audio_volume_selector);
            mmWarningGlyph = view.findViewById(R.id.audio_zone_warning_glyph);
        }

        /**
         * The volume view shows only when all three conditions hold. For example, a checked zone
         * with showVolumeOnClick set but disabled keeps the volume hidden, and its checkbox shows
         * as unchecked.
         */
        public void update(final AudioZoneAdapterItem item) {
            mmName.setText(item.getAudioZoneItem().getName());
            mmWarningGlyph.setVisibility(
                    item.getShowWarning()
                            ? View.VISIBLE
                            : View.GONE);
            mmVolumeView.setVisibility((item.getShowVolumeOnClick()
                                            && item.isChecked()
                                            && item.isEnabled())
                                                ? View.VISIBLE
                                                : View.GONE);
            mmVolumeView.update(item);
            // A new listener is set on every bind, replacing the one from the row's previous item.
            mmVolumeView.setListener(new AudioVolumeView.Listener() {

                @Override
                public void onStartTrackingVolume() {
                    // No-op.
                }

                @Override
                public void onVolumeChanged(final int level) {
                   // No-op.
                }

                @Override
                public void onStopTrackingVolume(final int level) {
                    // Only the end of a drag reports a level, so the presenter gets one final
                    // value per gesture rather than each step.
                    getPresenter().onZoneVolumeChanged(getAdapterPosition(), level);
                }

                @Override
                public void onSpeakerButtonClicked() {
                   // No-op.
                }

                @Override
                public void onMuteClicked(final boolean isChecked) {
                   // No-op.
                }
            });

            // Detach the listener left from an earlier bind before setting the checked state, so
            // a rebind does not report a check change the user never made to the presenter.
            mmCheckBox.setOnCheckedChangeListener(null);
            mmCheckBox.setChecked(item.isChecked() && item.isEnabled());
            mmCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
                    // Uses the item captured at bind time for showVolumeOnClick. The position is
                    // read when the event fires.
                    onZoneChecked(isChecked, item.getShowVolumeOnClick());
                }
            });

            // Tapping the container toggles the checkbox. That fires the checked-change listener
            // above, so container taps and checkbox taps reach the presenter the same way.
            mmCheckboxContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mmCheckBox.setChecked(!mmCheckBox.isChecked());
                }
            });

            // Runs after the listeners are attached. A disabled row keeps its listeners but has
            // its container and checkbox disabled, so taps on them do nothing.
            setEnabled(item.isEnabled());
        }

        private void setEnabled(final boolean isEnabled) {
            itemView.setEnabled(isEnabled);
            itemView.setClickable(isEnabled);
            mmCheckboxContainer.setEnabled(isEnabled);
            mmCheckBox.setEnabled(isEnabled);
            // Enabled rows use gray text and disabled rows use button_gray, so unavailable zones
            // look dimmed.
            mmName.setTextColor(getResources().getColor(
                    isEnabled
                            ? R.color.gray
                            : R.color.button_gray));
        }

        /**
         * Unlike update, this does not check isEnabled. It relies on disabled rows not producing
         * check events.
         */
        private void onZoneChecked(final boolean isChecked, final boolean showVolume) {
            // Shows the volume view for a checked zone that supports it, without waiting for the
            // presenter to rebind the row.
            mmVolumeView.setVisibility((showVolume && isChecked)
                                            ? View.VISIBLE
                                            : View.GONE);
            getPresenter().onZoneChecked(getAdapterPosition(), isChecked);
        }
    }

    /**
     * Adapter over the presenter's zone list. It has a single view type, and every row is a
     * ZoneViewHolder.
     */
    private class ZonesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private List<AudioZoneAdapterItem> mmItems = new ArrayList<>();

        public ZonesAdapter() {
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
            final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            return new ZoneViewHolder(inflater.inflate(R.layout.audio_zone_checkbox_item, parent, false));
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            // Indexes by the holder's adapter position rather than the position argument.
            bindZoneViewHolder((ZoneViewHolder) holder, mmItems.get(holder.getAdapterPosition()));
        }

        @Override
        public int getItemCount() {
            // Guards against a null list, since setZonesList stores whatever reference it is
            // given.
            return mmItems == null
                    ? 0
                    : mmItems.size();
        }

        public void setZonesList(final List<AudioZoneAdapterItem> items) {
            // Does not notify by itself. setAudioZonesAdapter calls notifyDataSetChanged right
            // after this.
            mmItems = items;
        }

        private void bindZoneViewHolder(final ZoneViewHolder viewHolder, final AudioZoneAdapterItem item) {
            viewHolder.update(item);
        }
    }
}
