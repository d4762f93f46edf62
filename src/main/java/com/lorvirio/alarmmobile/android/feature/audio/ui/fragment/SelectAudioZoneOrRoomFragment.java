/*
 * Shows the audio zones or rooms of a selected audio controller as a list of rows, with a
 * controller spinner and buttons to mute or pause all. Every user action (row tap, row options
 * button, spinner choice, mute-all and pause-all) goes to a presenter built from the controller id
 * in the fragment arguments. The presenter updates the screen back through the
 * SelectAudioZoneOrRoomView methods: it sets the rows, the controller names, the button labels,
 * the title and the polling animation. The row adapter is created once in onCreate and attached to
 * each new view in onCreateView, and the presenter is told in onStart each time the fragment
 * starts.
 */
package com.lorvirio.alarmmobile.android.feature.audio.ui.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvirio.alarmmobile.android.activity.MainActivity;
import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioAdapterItem;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioPollingAnimationHelper;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioSourceItem;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioZoneItem;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.SourceDetailsDialogOutcomeEnum;
import com.lorvirio.alarmmobile.android.feature.audio.client.AudioClient;
import com.lorvirio.alarmmobile.android.feature.audio.presenter.SelectAudioZoneOrRoomPresenter;
import com.lorvirio.alarmmobile.android.feature.audio.presenter.SelectAudioZoneOrRoomPresenterImpl;
import com.lorvirio.alarmmobile.android.feature.audio.ui.AudioControllersSpinnerAdapter;
import com.lorvirio.alarmmobile.android.feature.audio.ui.dialog.AudioOptionsBottomSheetDialogFragment;
import com.lorvirio.alarmmobile.android.feature.audio.ui.view.AudioPlayBarsView;
import com.lorvirio.alarmmobile.android.feature.audio.util.AudioUtils;
import com.lorvirio.alarmmobile.android.fragment.AlarmMvpFragment;
import com.lorvirio.alarmmobile.android.util.ViewUtils;
import com.lorvirio.alarmmobile.android.view.IndeterminateProgressBarView;

import java.util.ArrayList;
import java.util.List;

public class SelectAudioZoneOrRoomFragment extends AlarmMvpFragment<AudioClient, SelectAudioZoneOrRoomView,
        SelectAudioZoneOrRoomPresenter> implements SelectAudioZoneOrRoomView {

    /**
     * Argument keys: newInstance writes both, createPresenter reads the controller id, and
     * finishFragment reads the playback flag.
     */
    private static final String EXTRA_COMING_FROM_PLAYBACK = "EXTRA_COMING_FROM_PLAYBACK";
    private static final String EXTRA_AUDIO_CONTROLLER_ID = "EXTRA_AUDIO_CONTROLLER_ID";

    /**
     * Holds a string resource id, not text. onCreateView resets it to the zone title, setTitle can
     * switch it to the room title, and getTitleResource returns it to the activity.
     */
    private int mTitle;
    private Spinner mAudioControllersSpinner;
    private AudioControllersSpinnerAdapter mAudioControllersAdapter;
    private RecyclerView mAudioItemsRecyclerView;
    private AudioItemsAdapter mAudioItemsAdapter;
    private Button mMuteAllButton;
    private Button mPauseAllButton;
    private AudioPollingAnimationHelper mPollingAnimationHelper;

    /**
     * Rows are bound from a list that the presenter replaces as a whole through setItems.
     */
    private class AudioItemsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
        private List<AudioAdapterItem> mmItems = new ArrayList<>();

        void setItems(List<AudioAdapterItem> items){
            // Keeps the given list reference as it is. A null list is allowed because getItemCount
            // counts it as zero rows.
            mmItems = items;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            final View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.audio_row_item,
                    viewGroup, false);
            return new AudioItemViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            // The item is looked up by the holder's adapter position, then the holder is reset and
            // rebound from that item.
            bindAudioItemViewHolder((AudioItemViewHolder) viewHolder, mmItems.get(viewHolder.getAdapterPosition()));
        }

        @Override
        public int getItemCount() {
            // A null list yields an empty RecyclerView instead of a NullPointerException.
            return mmItems == null ? 0 : mmItems.size();
        }

        private void bindAudioItemViewHolder(final AudioItemViewHolder audioHolder, final AudioAdapterItem adapterItem){
            // Holders are recycled, so the play bars, the background and both click listeners are
            // reset before each bind; otherwise a row could keep the state or listeners of an item
            // shown earlier.
            audioHolder.setToInitialState();
            audioHolder.update(adapterItem);
            // Only selected rows get the highlight background; the reset above restores the
            // default background.
            if(adapterItem.isSelected()){
                audioHolder.setSelected();
            }
        }
    }

    private class AudioItemViewHolder extends RecyclerView.ViewHolder{
        private TextView mmPrimaryText;
        private TextView mmSecondaryText;
        private TextView mmTertiaryText;
        private ImageView mmMuteGlyph;
        private ImageView mmGlyph;
        private View mmMoreButton;
        private AudioPlayBarsView mmPlayBars;
        /**
         * The row's inflated background is kept as a ConstantState, so every reset can build a
         * fresh drawable after setSelected has replaced the background with a plain colour. It is
         * null when the layout gives the row no background.
         */
        private final Drawable.ConstantState mmDefaultBackground;

        AudioItemViewHolder(View itemView) {
            super(itemView);
            final Drawable background = itemView.getBackground();
            mmDefaultBackground = background != null ? background.getConstantState() : null;
            mmPrimaryText = itemView.findViewById(R.id.audio_item_primary_text);
            mmSecondaryText = itemView.findViewById(R.id.audio_item_secondary_text);
            mmTertiaryText = itemView.findViewById(R.id.audio_item_tertiary_text);
            mmGlyph = itemView.findViewById(R.id.audio_item_glyph);
            mmPlayBars = itemView.findViewById(R.id.audio_item_play_bars);
            mmMuteGlyph = itemView.findViewById(R.id.audio_item_mute_glyph);
            mmMoreButton = itemView.findViewById(R.id.audio_item_more_button);
        }

        public void setToInitialState() {
            mmPlayBars.show(false);
            // Each reset creates a new drawable from the saved state instead of sharing one
            // Drawable instance across rows.
            itemView.setBackground(mmDefaultBackground == null ? null
                    : mmDefaultBackground.newDrawable(getResources()));

            mmMoreButton.setOnClickListener(null);
            itemView.setOnClickListener(null);
        }

        public void update(final AudioAdapterItem item) {

            // Source details are shown only when the item is powered and has a source. Otherwise
            // the row shows the "off, press play" text, an empty third line and the default
            // thumbnail, which also clears text left over from a recycled row.
            if (item.isPowered() && item.getSource() != null) {
                AudioUtils.updateSourceFavoriteView(SelectAudioZoneOrRoomFragment.this, item.getSource(),
                        mmSecondaryText, mmTertiaryText, mmGlyph, false);
            } else {
                mmSecondaryText.setText(R.string.audio_zone_off_press_play);
                mmTertiaryText.setText("");
                mmGlyph.setImageResource(R.drawable.audio_default_thumb);
            }

            ViewUtils.postSelectOnTextViews(1000, mmSecondaryText, mmTertiaryText);

            mmPrimaryText.setText(item.getRowTitle());

            mmPlayBars.show(item.isPlaying());

            mmMuteGlyph.setVisibility(item.isMuted() ? View.VISIBLE : View.INVISIBLE);
            // The options button needs both the basic audio write permission and the item's own
            // flag. INVISIBLE rather than GONE keeps the row layout the same size either way.
            mmMoreButton.setVisibility(hasWritePermission(PermissionEnum.BASIC_AUDIO_FEATURES)
                    && item.showOptionsButton() ? View.VISIBLE : View.INVISIBLE);

            // Both listeners capture the item bound here, so a tap always reports the row's
            // current item to the presenter. setToInitialState clears them before the next bind.
            mmMoreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getPresenter().onItemOptionsButtonClicked(item);
                }
            });
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getPresenter().onItemClicked(item);
                }
            });
        }

        public void setSelected() {
            itemView.setBackgroundColor(getResources().getColor(R.color.light_gray));
        }
    }

    /**
     * Stores the playback flag and the controller id in the arguments bundle, so both are still
     * there when the system recreates the fragment.
     */
    public static SelectAudioZoneOrRoomFragment newInstance(boolean comingFromPlaybackFragement, int audioControllerId) {
        final Bundle args = new Bundle();
        args.putBoolean(EXTRA_COMING_FROM_PLAYBACK, comingFromPlaybackFragement);
        args.putInt(EXTRA_AUDIO_CONTROLLER_ID, audioControllerId);

        SelectAudioZoneOrRoomFragment fragment = new SelectAudioZoneOrRoomFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here rather than in onCreateView, so the same adapter and its last item list are
        // reattached when the view is rebuilt.
        mAudioItemsAdapter = new AudioItemsAdapter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View parent = inflater.inflate(R.layout.audio_select_zone_or_room_fragment, container, false);

        // Each new view starts with the zone wording, even if setTitle chose the room wording for
        // an earlier view.
        mTitle = R.string.audio_select_zone_fragment_title;
        mAudioControllersSpinner = parent.findViewById(R.id.audio_controllers_spinner);
        mAudioItemsRecyclerView = parent.findViewById(R.id.audio_zones_recycler_view);
        mMuteAllButton = parent.findViewById(R.id.audio_mute_all_button);
        mPauseAllButton = parent.findViewById(R.id.audio_pause_all_button);

        mMuteAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getPresenter().muteAllButtonClicked();
            }
        });

        mPauseAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getPresenter().pauseAllButtonClicked();
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        mAudioItemsRecyclerView.setLayoutManager(layoutManager);
        mAudioItemsRecyclerView.setAdapter(mAudioItemsAdapter);

        // The spinner starts with no entries. setControllersAdapter fills it once the presenter
        // knows the controllers.
        mAudioControllersAdapter = new AudioControllersSpinnerAdapter(getApplicationInstance(),
                mAudioControllersSpinner, new ArrayList<String>());
        mAudioControllersSpinner.setAdapter(mAudioControllersAdapter);

        // Spinner selections, including ones made through setSelection in setControllersAdapter,
        // can arrive here. The presenter then gets the position it may already have set.
        mAudioControllersSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                getPresenter().onControllerSelected(position);
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        // The helper wraps the progress bar and overlay views, and setClickable drives it.
        mPollingAnimationHelper = new AudioPollingAnimationHelper((IndeterminateProgressBarView) parent.findViewById(R.id.audio_polling_progress_bar), parent.findViewById(R.id.audio_polling_overlay));
        return parent;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Called on every start, so the presenter can reload its state each time the screen comes
        // back.
        getPresenter().onStartCalled();
    }

    @Override
    public int getTitleResource() {
        return mTitle;
    }

    @Override
    public SelectAudioZoneOrRoomPresenter createPresenter() {
        // Missing arguments or a missing key give -1 as the controller id passed to the presenter.
        final Bundle args = getArguments();
        final int controllerId = args != null
                ? args.getInt(EXTRA_AUDIO_CONTROLLER_ID, -1)
                : -1;

        return new SelectAudioZoneOrRoomPresenterImpl(getApplicationInstance(), controllerId);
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
    public boolean showHistory() {
        return false;
    }

    /**
     * clickable stops the polling animation; not clickable starts it, passing on the animate flag.
     */
    @Override
    public void setClickable(boolean clickable, boolean animate) {
        if(clickable){
            mPollingAnimationHelper.stopPolling();
        } else {
            mPollingAnimationHelper.startPolling(animate);
        }
    }

    @Override
    public void setMuteUnmuteAllButton(boolean muted) {
        // The flag only picks which of the two labels the button shows. The presenter decides what
        // the button does when pressed.
        mMuteAllButton.setText(muted ? R.string.audio_mute_all : R.string.audio_unmute_all);
    }

    @Override
    public void setPausePlayAllButton(boolean paused) {
        mPauseAllButton.setText(paused ? R.string.audio_pause_all : R.string.audio_play_all);
    }

    @Override
    public void enableButtons(boolean enabled) {
        mMuteAllButton.setEnabled(enabled);
        mPauseAllButton.setEnabled(enabled);
    }

    @Override
    public void setItemsAdapter(List<AudioAdapterItem> items) {
        // The whole list is swapped, so every visible row is rebound and old selection highlights
        // and listeners are replaced.
        mAudioItemsAdapter.setItems(items);
        mAudioItemsAdapter.notifyDataSetChanged();
    }

    @Override
    public void setControllersAdapter(List<String> controllerNames, int index) {
        // The spinner appears only for two or more controllers. With zero or one it is hidden and
        // its old entries stay. For example, three names with index 1 show three entries with the
        // second one selected; the entries are added before setSelection so that the index is
        // valid.
        if (controllerNames.size() > 1) {
            mAudioControllersSpinner.setVisibility(View.VISIBLE);
            mAudioControllersAdapter.clear();
            mAudioControllersAdapter.addAll(controllerNames);
            mAudioControllersSpinner.setSelection(index);
            mAudioControllersAdapter.notifyDataSetChanged();
        } else {
            mAudioControllersSpinner.setVisibility(View.GONE);
        }
    }

    @Override
    public void finishFragment(boolean showNowPlayingGlyph) {
        // A result bundle is set only when the screen was opened from playback. Its
        // EXTRA_START_EXPANDED entry carries showNowPlayingGlyph. The fragment is closed in either
        // case.
        if (getArguments() != null && getArguments().getBoolean(EXTRA_COMING_FROM_PLAYBACK, false)) {
            final Bundle args = new Bundle();
            args.putBoolean("EXTRA_START_EXPANDED", showNowPlayingGlyph);
            setFragmentResults(args);
        }

        finishFragment();
    }

    @Override
    public int getSelectedZoneId() {
        // The selected zone is stored on the hosting MainActivity under the AudioZoneItem class
        // key, so it outlives this fragment; the cast requires the host to be MainActivity.
        return ((MainActivity) getActivity()).getSelectedIndex(AudioZoneItem.class);
    }

    @Override
    public void setSelectedZoneId(int zoneId) {
        ((MainActivity) getActivity()).setSelectedIndex(AudioZoneItem.class, zoneId);
    }

    /**
     * The title switches to the room wording when the controller supports rooms, and the activity is
     * asked to refresh so the new title resource is read through getTitleResource.
     */
    @Override
    public void setTitle(boolean supportsRoomsScreen) {
        mTitle = supportsRoomsScreen
                ? R.string.audio_select_room_fragment_title
                : R.string.audio_select_zone_fragment_title;
        getAlarmActivity().updateForFragmentProperties(this);
    }

    @Override
    public void launchAudioChooseZonesForSourcesFragment(String sourceId) {
        // Opens the casting screen for the given source id on top of this one.
        final AudioCastingFragment chooseSourcesFragment =
                AudioCastingFragment.newInstance(sourceId);
        startNewFragment(chooseSourcesFragment, true);
    }

    @Override
    public void onDialogFinished(int requestCode, int resultCode, Intent intent) {
        super.onDialogFinished(requestCode, resultCode, intent);
        // Request code 0 matches the code that showAudioSourceOptionsDialog passes to the dialog.
        // The EXTRA_ARGS bundle supplies the selected row, turned into an outcome through fromInt,
        // along with the parcelled source and zone for the presenter.
        if (requestCode == 0 && resultCode == 0) {
            Bundle bundle = intent.getBundleExtra("EXTRA_ARGS");
            getPresenter().onSourceOptionsDialogResult(SourceDetailsDialogOutcomeEnum.fromInt(bundle.getInt("SELECTED_ROW")),
                    (AudioSourceItem) bundle.getParcelable("AUDIO_SOURCE"),
                    (AudioZoneItem) bundle.getParcelable("AUDIO_ZONE"));
        }
    }

    @Override
    public void showAudioSourceOptionsDialog(AudioSourceItem audioSourceItem, AudioZoneItem audioZoneItem) {
        // This fragment is passed as the dialog's target with request code 0, so the dialog's
        // result comes back through onDialogFinished.
        showFragmentDialog(AudioOptionsBottomSheetDialogFragment.newInstance(SelectAudioZoneOrRoomFragment.this,
                0, audioZoneItem, audioSourceItem));
    }
}
