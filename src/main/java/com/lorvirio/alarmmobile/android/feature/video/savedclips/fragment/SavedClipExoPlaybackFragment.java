/*
 * Plays a list of saved video clips, identified by event ids, in an ExoPlayer and shows each
 * clip's camera, time and description beside the player. mClipIds and mCurrentIndex pick the clip,
 * mSavedClipsItems supplies its details, and mStartTime carries the resume position in
 * milliseconds across player release and recreation. Every server call is queued, and its response
 * comes back through doHandleUpdate, which hands it to a handler. Above API 23 the player lives
 * from onStart to onStop; at or below it, from onResume to onPause. A gallery download first tries
 * a local copy, and if none exists it fetches the clip URL, downloads the bytes, writes them to
 * disk and then runs saveClipToGallery again.
 */
package com.lorvirio.alarmmobile.android.feature.video.savedclips.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.preference.PreferenceManager;

import com.lorvirio.alarmmobile.android.R;
import com.lorvirio.alarmmobile.android.businessobject.ClipFilterNew;
import com.lorvirio.alarmmobile.android.businessobject.GlyphConstants;
import com.lorvirio.alarmmobile.android.feature.dashboard.ui.adapter.HistoryItemClickedListener;
import com.lorvirio.alarmmobile.android.feature.video.savedclips.DownloadSavedClipHelper;
import com.lorvirio.alarmmobile.android.feature.video.savedclips.SavedClipExoPlayerHelper;
import com.lorvirio.alarmmobile.android.feature.video.savedclips.SavedClipsVideoDownloadListener;
import com.lorvirio.alarmmobile.android.feature.video.savedclips.StorageWriteCode;
import com.lorvirio.alarmmobile.android.feature.video.webservice.request.DownloadSavedClipRequest;
import com.lorvirio.alarmmobile.android.feature.video.webservice.request.GetSavedClipUrlRequest;
import com.lorvirio.alarmmobile.android.feature.video.webservice.request.GetSavedClipsPlaylistRequest;
import com.lorvirio.alarmmobile.android.feature.video.webservice.request.GetShareableLinkForClipRequest;
import com.lorvirio.alarmmobile.android.feature.video.webservice.response.DownloadSavedClipResponse;
import com.lorvirio.alarmmobile.android.feature.video.webservice.response.GetSavedClipUrlResponse;
import com.lorvirio.alarmmobile.android.feature.video.webservice.response.GetSavedClipsPlaylistResponse;
import com.lorvirio.alarmmobile.android.feature.video.webservice.response.GetShareableLinkForClipResponse;
import com.lorvirio.alarmmobile.android.fragment.AlarmFragment;
import com.lorvirio.alarmmobile.android.fragment.dialog.AlarmDialogFragmentNew;
import com.lorvirio.alarmmobile.android.permission.DeleteSavedVideoClipsPermissionChecker;
import com.lorvirio.alarmmobile.android.permission.NameProtectVideoClipsPermissionChecker;
import com.lorvirio.alarmmobile.android.permission.ViewSavedClipsPermissionsChecker;
import com.lorvirio.alarmmobile.android.util.ADCAnalyticsUtilsActions;
import com.lorvirio.alarmmobile.android.util.BundleUtils;
import com.lorvirio.alarmmobile.android.util.FileUtils;
import com.lorvirio.alarmmobile.android.util.IntentUtils;
import com.lorvirio.alarmmobile.android.util.StringUtils;
import com.lorvirio.alarmmobile.android.view.HistoryItem;
import com.lorvirio.alarmmobile.android.webservice.request.RenameSavedClipRequest;
import com.lorvirio.alarmmobile.android.webservice.request.SavedClipsHistoryRequest;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.android.webservice.response.GetSavedClipsHistoryResponse;
import com.lorvirio.alarmmobile.android.webservice.response.RenameSavedClipResponse;
import com.lorvirio.alarmmobile.android.webservice.response.SavedClipsHistoryItem;
import com.lorvirio.alarmmobile.android.webservice.response.SavedClipsItem;
import com.lorvirio.alarmmobile.core.util.BaseLogger;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SeekParameters;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.util.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Plays one or more saved clips, given by their event ids, in an ExoPlayer: each clip's HLS
 * playlist URL is fetched from the server, and the clip's details come from the saved clips
 * history. The menu offers the download of the current clip to the gallery and its share; the
 * description's edit button renames the clip.
 */
public class SavedClipExoPlaybackFragment extends AlarmFragment implements HistoryItemClickedListener {
    /**
     * Whether the player should play once ready. It is captured from the player in onPause, saved
     * and restored through the instance state, and applied whenever the player is built or
     * resumed, so a clip the user paused stays paused after the screen comes back.
     */
    private boolean mShouldPlayWhenReady;
    /**
     * Position in milliseconds that playClip seeks to. A value of 0 means no position is stored
     * yet: getCurrentSavedClip then seeds it from the clip's start offset. playClip, nextClip,
     * prevClip and onHistoryItemClicked reset it to 0, and releasePlayer stores the live position
     * in it.
     */
    private long mStartTime;
    /**
     * Null before initializePlayer runs and again after releasePlayer; onPause and releasePlayer
     * read it without a null check.
     */
    private SimpleExoPlayer mExoPlayer;
    /**
     * Set only when saveClipToGallery finds no local file and queues the URL request.
     * handleDownloadSavedClipResponse copies the clip to the gallery only while this is set, and
     * clears it first.
     */
    private boolean mDownloadRequested;
    /**
     * True from queuing a share-link request until its response arrives; while true,
     * updateMenuItems keeps the share button disabled.
     */
    private boolean mShareRequested;
    /**
     * True while a gallery download is in progress. It stays true past saveClipToGallery only on
     * the missing-file path, until the URL or download response ends the flow;
     * passBackCurrentlySavedClipId reads it.
     */
    private boolean isSavedClipDownloading = false;
    /**
     * Event id captured when the URL request is queued, so the later download response resolves to
     * that clip even if the user has moved to another one.
     */
    private long mDownloadClipId;

    private TextureView mExoPlayerView;
    private ProgressBar mProgressBar;
    private TextView mNoPermissionsTextView;
    private View mDetailsContainer;
    private TextView mCameraNameTextView;
    private TextView mTimestampTextView;
    private TextView mDescriptionTextView;
    private View mDescriptionEditButton;
    private View mPrevButton;
    private View mNextButton;

    private MenuItem mDownloadButton;
    private MenuItem mShareButton;

    /**
     * Event ids in play order, taken from the arguments or from a clicked history item.
     */
    private long[] mClipIds;
    /**
     * Index into mClipIds. nextClip and prevClip can push it one step out of range, and
     * startSelectedClip then steps it back or closes the screen.
     */
    private int mCurrentIndex;
    /**
     * Private copy of the history items, or null until the cache or the history response fills it;
     * every clip lookup passes it to DownloadSavedClipHelper.
     */
    private List<SavedClipsItem> mSavedClipsItems;
    private String mInternalStoragePath;
    private SavedClipsVideoDownloadListener mSavedClipsDownloadListener;

    private static final String CLIP_IDS = "CLIP_IDS";
    private static final String SHOULD_SKIP_CACHE = "SHOULD_SKIP_CACHE";
    private static final String EVENT_SOURCE = "EVENT_SOURCE";
    private static final String SHOULD_PLAY_WHEN_READY = "SHOULD_PLAY_WHEN_READY";
    private static final String CURRENT_CLIP_INDEX = "CURRENT_CLIP_INDEX";
    private static final String CURRENT_CLIP_TIME = "CURRENT_CLIP_TIME";
    /**
     * Key in the share request's bundle; the link response reads the event id back from it, so it
     * matches the clip that was shared.
     */
    private static final String EXTRA_SHARE_CLIP_ID = "EXTRA_SHARE_CLIP_ID";
    /**
     * Extra under which the rename dialog returns the text that was entered.
     */
    private static final String TEXT_INPUT_KEY = "text_input";

    /**
     * Request code that marks the rename dialog's result in onDialogFinished.
     */
    private static final int CLIP_RENAME = 2;
    private static final int DIALOG_RESPONSE_OK = 1;

    private static final int PERMISSION_REQUEST_WRITE_EXTERNAL_STORAGE = 1004;

    /**
     * Opened from the saved clips list, which may hold the history in the cache.
     */
    public static SavedClipExoPlaybackFragment newInstance(long[] clipIds, String eventSource) {
        return newInstance(clipIds, false, eventSource);
    }

    /**
     * With shouldSkipCache the clip details are always fetched again (history items, deep links,
     * notifications).
     */
    public static SavedClipExoPlaybackFragment newInstance(long[] clipIds, boolean shouldSkipCache, String eventSource) {
        Bundle args = new Bundle();
        args.putLongArray(CLIP_IDS, clipIds);
        args.putBoolean(SHOULD_SKIP_CACHE, shouldSkipCache);
        args.putString(EVENT_SOURCE, eventSource);

        SavedClipExoPlaybackFragment f = new SavedClipExoPlaybackFragment();
        f.setArguments(args);

        return f;
    }

    /**
     * Defaults: start at the first clip, play automatically, and take the start position from the
     * clip's own offset.
     */
    public SavedClipExoPlaybackFragment() {
        this.mCurrentIndex = 0;
        this.mShouldPlayWhenReady = true;
        this.mStartTime = 0L;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The source is taken out of the arguments as it is read; a null or empty value is tracked
        // as "Feature Screen".
        final String eventSource = BundleUtils.getAndRemoveString(getArguments(), EVENT_SOURCE);
        ADCAnalyticsUtilsActions.trackVideoClipFeature(StringUtils.isNullOrEmpty(eventSource) ? "Feature Screen" : eventSource);

        // After recreation, the clip, its position and its play state carry on where they were
        // left.
        if (savedInstanceState != null) {
            mCurrentIndex = savedInstanceState.getInt(CURRENT_CLIP_INDEX);
            mShouldPlayWhenReady = savedInstanceState.getBoolean(SHOULD_PLAY_WHEN_READY);
            mStartTime = savedInstanceState.getLong(CURRENT_CLIP_TIME);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Reset with each new view, so the share button is not left disabled by a share that was
        // pending in an earlier view.
        mDownloadRequested = false;
        mShareRequested = false;

        final View view = inflater.inflate(R.layout.saved_clip_exo_playback_fragment, container, false);
        mExoPlayerView = view.findViewById(R.id.saved_clip_playback_view);
        mProgressBar = view.findViewById(R.id.saved_clip_playback_progress);
        mNoPermissionsTextView = view.findViewById(R.id.video_no_video_permissions_text_view);
        mDetailsContainer = view.findViewById(R.id.saved_clip_details_container);
        mCameraNameTextView = view.findViewById(R.id.saved_clip_camera_name);
        mTimestampTextView = view.findViewById(R.id.saved_clip_timestamp);
        mDescriptionTextView = view.findViewById(R.id.saved_clip_desc);
        mDescriptionEditButton = view.findViewById(R.id.saved_clip_desc_edit_button);
        mPrevButton = view.findViewById(R.id.saved_clip_prev_button);
        mNextButton = view.findViewById(R.id.saved_clip_next_button);

        // The click listener is attached only with the name/protect permission;
        // refreshSavedClipDetails also hides the button without it.
        if (hasSufficientPermissions(new NameProtectVideoClipsPermissionChecker())) {
            mDescriptionEditButton.setOnClickListener(v -> {
                // Null while the history is not loaded yet or lacks this clip, which ends in the
                // toast.
                final SavedClipsHistoryItem thisClip = getCurrentSavedClip();

                if (thisClip != null) {
                    // The clip is paused before the dialog opens; onDialogFinished does not resume
                    // it.
                    pauseClip();
                    showFragmentDialog(createRenameClipDialog(thisClip));
                } else {
                    showToastFromBackground(R.string.saved_video_clip_not_found_from_event_history_message);
                }
            });
        }

        // Get arguments passed in
        final Bundle args = getArguments();
        boolean shouldSkipCache = false;
        if (args != null) {
            mClipIds = args.getLongArray(CLIP_IDS);
            shouldSkipCache = args.getBoolean(SHOULD_SKIP_CACHE);
        }

        // With no ids there is nothing to play, so the screen closes; the player still gets built
        // later, but startSelectedClip returns at once.
        if (mClipIds == null) {
            finishFragment();
        } else {
            // The previous/next controls are shown and wired only for two or more clips; a single
            // clip keeps them hidden.
            if (mClipIds.length > 1) {
                ADCAnalyticsUtilsActions.trackVideoClipFeature("Multiple Clips");
                view.findViewById(R.id.saved_clip_prev_next_container).setVisibility(View.VISIBLE);
                mPrevButton.setOnClickListener(v -> prevClip());
                mNextButton.setOnClickListener(v -> nextClip());
            }

            // The cached history is used unless told to skip it; failing that the history is
            // fetched, and the clips play by id meanwhile.
            final GetSavedClipsHistoryResponse cachedResponse = getCachedResponse(GetSavedClipsHistoryResponse.class);
            if (cachedResponse != null && !shouldSkipCache) {
                mSavedClipsItems = new ArrayList<>(cachedResponse.getSavedClipsHistoryItems());
            } else {
                doGetSavedClipsHistoryRequest();
            }
        }

        // saveClipToGallery copies from this directory, where the downloaded bytes are written.
        mInternalStoragePath = getAlarmActivity().getFilesDir().getPath();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Above API 23 the player is built in onStart, so onResume finds it and only restores the
        // play state.
        if (Util.SDK_INT > Build.VERSION_CODES.M) {
            initializePlayer();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // History item clicks reach this fragment only while it is resumed; onPause removes the
        // listener.
        HistoryItem.addOnHistoryItemClickListener(HistoryItem.HistoryItemClickType.SAVED_CLIP, this);

        // The else branch covers API 23 and lower, and also a player that is still null above 23;
        // initializePlayer then builds it if needed and restarts the current clip.
        if (Util.SDK_INT > Build.VERSION_CODES.M && mExoPlayer != null) {
            mExoPlayer.setPlayWhenReady(mShouldPlayWhenReady);
        } else {
            initializePlayer();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        HistoryItem.removeOnHistoryItemClickedListener(HistoryItem.HistoryItemClickType.SAVED_CLIP);

        // The user's play state is read before it is forced off below, so onResume can restore it.
        mShouldPlayWhenReady = mExoPlayer.getPlayWhenReady();
        // At or below API 23 the player is released here; above it, it is only paused and is
        // released in onStop.
        if (Util.SDK_INT <= Build.VERSION_CODES.M) {
            releasePlayer();
        } else {
            mExoPlayer.setPlayWhenReady(false);
        }
        // Reported on every pause: the downloading clip's event id while a gallery download is
        // pending, otherwise -1.
        passBackCurrentlySavedClipId();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (Util.SDK_INT > Build.VERSION_CODES.M) {
            releasePlayer();
        }
    }

    /**
     * Reports -1 unless a download is in flight and its clip is listed; with no listener set,
     * nothing is reported.
     */
    private void passBackCurrentlySavedClipId() {
        long eventId = -1;
        if (isSavedClipDownloading) {
            // The downloading clip is found by mDownloadClipId, not by the clip shown now.
            SavedClipsHistoryItem currentSavedClip = DownloadSavedClipHelper.getCurrentSelectedSavedClip(mSavedClipsItems, mDownloadClipId);
            if (currentSavedClip != null) {
                eventId = currentSavedClip.getEventId();
            }
        }
        if (mSavedClipsDownloadListener != null) {
            mSavedClipsDownloadListener.onSavedClipVideoDownload(eventId);
        }
    }

    public void setSavedClipsDownloadListener(SavedClipsVideoDownloadListener listener) {
        this.mSavedClipsDownloadListener = listener;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Uses the live position when a player exists, otherwise the position releasePlayer
        // stored, so recreation seeks back to it.
        outState.putInt(CURRENT_CLIP_INDEX, mCurrentIndex);
        outState.putLong(CURRENT_CLIP_TIME, mExoPlayer == null ? mStartTime : mExoPlayer.getCurrentPosition());
        outState.putBoolean(SHOULD_PLAY_WHEN_READY, mShouldPlayWhenReady);

        super.onSaveInstanceState(outState);
    }

    @Override
    protected void initOptionsMenu(Menu menu, MenuInflater inflater) {
        // Both buttons are created here; updateMenuItems then sets whether they are enabled.
        mDownloadButton = initializeMenuGlyphButton(menu, R.id.download_menu_item, R.string.saved_video_context_menu_download, R.string.saved_video_context_menu_download, GlyphConstants.DOWNLOAD, 1, v -> {
            ADCAnalyticsUtilsActions.trackDownloadOrShareFeature("Download");
            downloadMenuItemClicked();
        });
        mShareButton = initializeMenuGlyphButton(menu, R.id.share_menu_item, R.string.saved_video_context_menu_share, R.string.saved_video_context_menu_share, GlyphConstants.SHARE, 1, v -> {
            ADCAnalyticsUtilsActions.trackDownloadOrShareFeature("Share");
            shareMenuItemClicked();
        });

        updateMenuItems();
    }

    /**
     * The delete permission gates the download and the share, as it does on the saved clips list;
     * a share waiting for its link keeps the share disabled.
     */
    private void updateMenuItems() {
        // The buttons are null until the menu is built, so calls made before initOptionsMenu do
        // nothing.
        if (mDownloadButton != null) {
            final boolean hasSufficientPermissionsForDownloadingVideo = hasSufficientPermissions(new DeleteSavedVideoClipsPermissionChecker());
            super.setMenuItemEnabled(mDownloadButton, hasSufficientPermissionsForDownloadingVideo);
            super.setMenuItemEnabled(mShareButton, hasSufficientPermissionsForDownloadingVideo && !mShareRequested);
        }
    }

    private void downloadMenuItemClicked() {
        final SavedClipsHistoryItem thisClip = getCurrentSavedClip();

        if (thisClip != null) {
            pauseClip();
            // The gallery save starts in onRequestPermissionsResult, which looks up the current
            // clip again.
            requestPermission(PERMISSION_REQUEST_WRITE_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        } else {
            showToastFromBackground(R.string.saved_video_clip_not_found_from_event_history_message);
        }
    }

    private void shareMenuItemClicked() {
        final SavedClipsHistoryItem thisClip = getCurrentSavedClip();

        if (thisClip != null) {
            pauseClip();
            shareClip(thisClip);
        } else {
            showToastFromBackground(R.string.saved_video_clip_not_found_from_event_history_message);
        }
    }

    /**
     * mShareRequested disables the share button through updateMenuItems until the link response
     * arrives.
     */
    private void shareClip(SavedClipsHistoryItem savedClip) {
        // The event id travels in the request bundle, so the response finds the clip even after
        // the user has switched clips.
        queueBaseModelRequest(new GetShareableLinkForClipRequest(getSelectedCustomerId(), savedClip.getEventId()),
                BundleUtils.newBundle(EXTRA_SHARE_CLIP_ID, savedClip.getEventId()));
        showSnackbar(R.string.saved_video_clip_share_preparing);
        mShareRequested = true;
        updateMenuItems();
    }

    /**
     * The dialog is prefilled with the current description and reports back to onDialogFinished
     * under CLIP_RENAME.
     */
    private AlarmDialogFragmentNew createRenameClipDialog(SavedClipsHistoryItem savedClip) {
        //noinspection unchecked
        return (AlarmDialogFragmentNew) new AlarmDialogFragmentNew.Builder(this, CLIP_RENAME)
                .input(savedClip.getClipDescription())
                .positiveButton(R.string.okay)
                .negativeButton(R.string.cancel)
                .build();
    }

    @Override
    public void onDialogFinished(int requestCode, int responseCode, Intent intent) {
        if (requestCode == CLIP_RENAME && responseCode == DIALOG_RESPONSE_OK) {
            ADCAnalyticsUtilsActions.feature("Video", "Carousel Screen", "Rename Saved Video");
            // An empty entry shows a toast; text equal to the current description sends nothing.
            String clipDesc = intent.getStringExtra(TEXT_INPUT_KEY);
            final SavedClipsHistoryItem selectedClipToRename = getCurrentSavedClip();
            if (selectedClipToRename == null) {
                showToastFromBackground(R.string.saved_video_clip_not_found_from_event_history_message);
            } else if (clipDesc.length() > 0) {
                if (!clipDesc.equals(selectedClipToRename.getClipDescription())) {
                    // The local item and the text view change at once, without waiting for the
                    // server; the response only shows a toast.
                    queueBaseModelRequest(new RenameSavedClipRequest(getSelectedCustomerId(), selectedClipToRename.getEventId(), clipDesc));
                    selectedClipToRename.setClipDescription(clipDesc);
                    mDescriptionTextView.setText(clipDesc);
                }
            } else {
                showToastFromBackground(R.string.saved_video_clip_toast_no_desc);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == PERMISSION_REQUEST_WRITE_EXTERNAL_STORAGE) {
            // A refused permission only shows a snackbar; the download waits for the user to ask
            // again.
            if (isPermissionGranted(permissions, grantResults, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                final SavedClipsHistoryItem thisClip = getCurrentSavedClip();
                if (thisClip != null) {
                    saveClipToGallery(thisClip);
                } else {
                    showToastFromBackground(R.string.saved_video_clip_not_found_from_event_history_message);
                }
            } else {
                showSnackbar(R.string.saved_video_clip_need_storage_permission);
            }
        }
    }

    @Override
    public int getTitleResource() {
        return R.string.menu_video;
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

    @Override
    protected boolean trackFlurrySession() {
        return true;
    }

    private void initializePlayer() {
        if (mExoPlayer == null) {
            // The player is built with the application context, and only when none exists; an
            // existing player is reused.
            Context context = getAlarmApplication().getContext();

            mExoPlayer = new SimpleExoPlayer.Builder(context).build();
            mExoPlayer.setPlayWhenReady(mShouldPlayWhenReady);
            // With PREVIOUS_SYNC a seek lands on the sync frame at or before the target, so a seek
            // to 6500 ms may start a little earlier.
            mExoPlayer.setSeekParameters(SeekParameters.PREVIOUS_SYNC);
            mExoPlayer.setVideoTextureView(mExoPlayerView);
            mExoPlayer.addListener(new Player.EventListener() {
                @Override
                public void onPlaybackStateChanged(int state) {
                    // The progress bar, made visible by startSelectedClip, hides once the stream
                    // is ready to play.
                    if (state == Player.STATE_READY) {
                        mProgressBar.setVisibility(View.GONE);
                    } else if (state == Player.STATE_ENDED && mCurrentIndex < mClipIds.length - 1) {
                        // At the end of a clip, advance automatically unless this is the last
                        // clip.
                        nextClip();
                    }
                }

                @Override
                public void onPlayerError(ExoPlaybackException error) {
                    BaseLogger.e(error, error.getMessage());
                    showToastFromBackground(R.string.saved_video_loading_error_message);
                    nextClip();
                }
            });
        }

        // Play the clip
        startSelectedClip();
    }

    private void releasePlayer() {
        // The position is kept so that the next initializePlayer and playClip seek back to it.
        mStartTime = mExoPlayer.getCurrentPosition();

        mExoPlayer.release();
        mExoPlayer = null;
    }

    private void doGetSavedClipsHistoryRequest() {
        // The time frame is the one the saved clips list uses, "0" when not set.
        final int timeFrameType = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(getAlarmActivity())
                .getString("saved_clips_history_time_frame", Integer.toString(0)));
        final ClipFilterNew clipFilter = new ClipFilterNew(timeFrameType, false, "", "", null, null, null, 0);
        queueBaseModelRequest(new SavedClipsHistoryRequest(getSelectedCustomerId(), clipFilter));
    }

    /**
     * Null while the history holding the current clip's details has not arrived (or lacks it).
     * When mStartTime is 0 it is seeded from the clip's start offset in milliseconds.
     */
    private SavedClipsHistoryItem getCurrentSavedClip() {
        if (mClipIds == null || mCurrentIndex >= mClipIds.length) {
            return null;
        }
        // The id at the current index is looked up among the history items; the lookup fails while
        // mSavedClipsItems is null or lacks the id.
        final SavedClipsHistoryItem thisClip = DownloadSavedClipHelper.getCurrentSelectedSavedClip(mSavedClipsItems, mClipIds[mCurrentIndex]);

        if (thisClip != null && mStartTime == 0) {
            // Only when no position is stored: an offset of 12 seconds gives 12000 ms. A restored
            // or released position takes precedence.
            mStartTime = thisClip.getStartClipAtSeconds() * 1000L;
        }

        return thisClip;
    }

    private void refreshSavedClipDetails(SavedClipsHistoryItem savedClip) {
        mTimestampTextView.setText(StringUtils.getSavedClipDetailDateTimeFormatted(getAlarmApplication().getContext(), savedClip.getClipDateParsed().getTime()));
        mCameraNameTextView.setText(savedClip.getCameraName());
        mDescriptionTextView.setText(savedClip.getClipDescription());
        // Renaming needs the name/protect permission.
        mDescriptionEditButton.setVisibility(hasSufficientPermissions(new NameProtectVideoClipsPermissionChecker()) ? View.VISIBLE : View.GONE);
        mDetailsContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Bounds rules: a negative index closes the screen; an index past the end is stepped back one
     * and nothing plays.
     */
    private void startSelectedClip() {
        if (mClipIds == null) {
            return;
        }

        if (mCurrentIndex < 0) {
            finishFragment();
            return;
        }

        // With 3 clips, index 3 goes back to 2 and the method returns; the player keeps whatever
        // state it had.
        if (mCurrentIndex >= mClipIds.length) {
            mCurrentIndex--;
            return;
        }

        // Without the view permission no request is sent, and the no-permission text replaces the
        // spinner.
        if (hasSufficientPermissions(new ViewSavedClipsPermissionsChecker())) {
            mProgressBar.setVisibility(View.VISIBLE);

            // INVISIBLE keeps the details' space in the layout until the history response fills
            // them in.
            final SavedClipsHistoryItem savedClip = getCurrentSavedClip();
            if (savedClip == null) {
                mDetailsContainer.setVisibility(View.INVISIBLE);
            } else {
                refreshSavedClipDetails(savedClip);
            }
            // The playlist is requested whether or not details are known; the response path goes
            // through handleGetSavedClipsPlaylistResponse to playClip.
            doGetSavedClipsPlaylistRequest(mClipIds[mCurrentIndex]);
        } else {
            mProgressBar.setVisibility(View.INVISIBLE);
            mNoPermissionsTextView.setVisibility(View.VISIBLE);
        }
        // Runs on both branches, so the prev/next controls always reflect the new index.
        updatePrevNextButtonEnabled();
    }

    private void nextClip() {
        // No bounds check here: past the end, startSelectedClip steps the index back; below zero,
        // as from prevClip at index 0, it closes the screen.
        mCurrentIndex++;
        mStartTime = 0L;
        updateMenuItems();
        startSelectedClip();
    }

    private void prevClip() {
        mCurrentIndex--;
        mStartTime = 0L;
        updateMenuItems();
        startSelectedClip();
    }

    /**
     * With 3 clips, index 0 disables prev and index 2 disables next.
     */
    private void updatePrevNextButtonEnabled() {
        // Nothing to do for a single clip, whose controls stay hidden.
        if (mClipIds.length > 1) {
            mPrevButton.setEnabled(mCurrentIndex != 0);
            mNextButton.setEnabled(mCurrentIndex != mClipIds.length - 1);
        }
    }

    private void doGetSavedClipsPlaylistRequest(long eventId) {
        // One clip per request: the array always holds only the current event id.
        queueBaseModelRequest(new GetSavedClipsPlaylistRequest(getSelectedCustomerId(), new long[]{ eventId }));
    }

    /**
     * The playlist URL is an HLS stream loaded through the app's HTTP client. A failed lookup
     * skips to the next clip.
     */
    private void handleGetSavedClipsPlaylistResponse(GetSavedClipsPlaylistResponse response) {
        // A failed playlist lookup advances to the next clip; on the last clip this ends with
        // nothing playing.
        if (response.isSuccess()) {
            playClip(Uri.parse(response.getPlaylistUrl()));
        } else {
            showToastFromBackground(R.string.saved_video_loading_error_message);
            nextClip();
        }
    }

    private void playClip(Uri myUri) {
        final DataSource.Factory dataSourceFactory = SavedClipExoPlayerHelper.buildDataSourceFactory(getAlarmApplication().getContext(), true);
        // If either the factory or the player is missing, nothing plays and the progress bar stays
        // visible.
        if (dataSourceFactory == null || mExoPlayer == null) {
            return;
        }

        final MediaItem mediaItem = new MediaItem.Builder()
                .setUri(myUri)
                .build();
        final MediaSource mediaSource = new HlsMediaSource.Factory(dataSourceFactory)
                .createMediaSource(mediaItem);

        // Half a second before the start offset, clamped at 0: 7000 ms seeks to 6500.
        mExoPlayer.seekTo(Math.max(mStartTime - 500, 0L));
        // Cleared after the seek, so a later reload starts from the clip's offset unless
        // releasePlayer stores a new position.
        mStartTime = 0L;
        // With resetPosition false the player keeps the position set by seekTo above instead of
        // jumping back to the default start.
        mExoPlayer.setMediaSource(mediaSource, false);
        mExoPlayer.prepare();
    }

    private void pauseClip() {
        if (mExoPlayer != null) {
            mExoPlayer.setPlayWhenReady(false);
        }
    }

    /**
     * A clicked history item replaces the clips and restarts at the first one.
     */
    @Override
    public void onHistoryItemClicked(Bundle bundle) {
        // The click bundle uses the same CLIP_IDS key as the fragment arguments; a bundle without
        // ids is ignored.
        final long[] clipIds = bundle.getLongArray(CLIP_IDS);
        if (clipIds != null) {
            mClipIds = clipIds;
            mCurrentIndex = 0;
            mStartTime = 0L;
            // The history is fetched again because the new ids may not be in the current list;
            // their details arrive in handleGetSavedClipsHistoryResponse.
            doGetSavedClipsHistoryRequest();
            updateMenuItems();
            startSelectedClip();
        }
    }

    @Override
    public boolean isUpdateRelevant(String requestClassName) {
        // Only responses to these six request classes reach doHandleUpdate.
        return requestClassName.equals(GetSavedClipsPlaylistRequest.class.getCanonicalName()) ||
                requestClassName.equals(SavedClipsHistoryRequest.class.getCanonicalName()) ||
                requestClassName.equals(GetSavedClipUrlRequest.class.getCanonicalName()) ||
                requestClassName.equals(DownloadSavedClipRequest.class.getCanonicalName()) ||
                requestClassName.equals(GetShareableLinkForClipRequest.class.getCanonicalName()) ||
                requestClassName.equals(RenameSavedClipRequest.class.getCanonicalName());
    }

    @Override
    public <T extends BaseResponse> void doHandleUpdate(T response, Bundle bundle) {
        // Each response type goes to its own handler; any other type is ignored.
        if (response instanceof GetSavedClipsPlaylistResponse) {
            handleGetSavedClipsPlaylistResponse((GetSavedClipsPlaylistResponse) response);
        } else if (response instanceof GetSavedClipsHistoryResponse) {
            handleGetSavedClipsHistoryResponse((GetSavedClipsHistoryResponse) response);
        } else if (response instanceof GetSavedClipUrlResponse) {
            handleSavedClipUrlResponse((GetSavedClipUrlResponse) response);
        } else if (response instanceof DownloadSavedClipResponse) {
            handleDownloadSavedClipResponse((DownloadSavedClipResponse) response);
        } else if (response instanceof GetShareableLinkForClipResponse) {
            handleGetShareableLinkForClipResponse((GetShareableLinkForClipResponse) response, bundle);
        } else if (response instanceof RenameSavedClipResponse) {
            handleRenameSavedClipsResponse((RenameSavedClipResponse) response);
        }
    }

    private void handleRenameSavedClipsResponse(RenameSavedClipResponse response) {
        // getSavedClipFound chooses between the saved toast and the not-found toast; the local
        // description was already changed in onDialogFinished.
        showToastFromBackground(response.getSavedClipFound() ? R.string.saved_video_clip_toast_desc_saved : R.string.saved_video_clip_not_found_message);
    }

    private void handleGetShareableLinkForClipResponse(GetShareableLinkForClipResponse response, Bundle bundle) {
        // The clip is found by the id sent with the request, not by the clip shown now.
        final long eventId = bundle.getLong(EXTRA_SHARE_CLIP_ID);
        final SavedClipsHistoryItem thisClip = DownloadSavedClipHelper.getCurrentSelectedSavedClip(mSavedClipsItems, eventId);

        if (thisClip != null) {
            // The clip's protected flag is updated from the response before the share sheet opens.
            thisClip.setIsProtected(response.isProtected());
            // The shared text is the branding header, then a newline, then the access URL; the
            // header is also the subject.
            final Intent shareIntent = IntentUtils.createTextShareIntent(String.format("%s\n%s", response.getDealerBrandingMessageHeader(), response.getAccessUrl()));
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, response.getDealerBrandingMessageHeader());

            startActivity(Intent.createChooser(shareIntent, getString(R.string.saved_video_clip_share_with)));

            // Both outcomes clear mShareRequested and re-enable the share button; a clip that is
            // no longer listed ends in the failure snackbar.
            mShareRequested = false;
            updateMenuItems();
        } else {
            mShareRequested = false;
            updateMenuItems();
            showSnackbar(R.string.saved_video_clip_share_failed);
        }
    }

    private void handleGetSavedClipsHistoryResponse(GetSavedClipsHistoryResponse response) {
        // A response without items keeps the list held before.
        if (response.getSavedClipsHistoryItems() != null) {
            mSavedClipsItems = new ArrayList<>(response.getSavedClipsHistoryItems());
        }
        // Refreshes the details for whichever clip is current, filling in details hidden earlier
        // because the history was missing.
        final SavedClipsHistoryItem savedClip = getCurrentSavedClip();
        if (savedClip != null) {
            refreshSavedClipDetails(savedClip);
        }
        // The menu is refreshed once the history is known.
        updateMenuItems();
    }

    /**
     * A found URL is downloaded; the response comes back through doHandleUpdate as
     * DownloadSavedClipResponse.
     */
    private void handleSavedClipUrlResponse(GetSavedClipUrlResponse response) {
        // The download also needs the current clip to be found in the history; otherwise the flow
        // ends and isSavedClipDownloading is cleared.
        if (response.getSavedClipFound() && getCurrentSavedClip() != null) {
            queueBaseModelRequest(new DownloadSavedClipRequest(response.getClipUrl(), getSelectedCustomerId()));
        } else {
            isSavedClipDownloading = false;
            showSnackbar(R.string.saved_video_clip_not_found_message);
        }
    }

    /**
     * Writes the downloaded bytes, then copies them to the gallery. An NPE result stays silent, a
     * file-not-found write shows the loading error, and any other failure shows the not-found
     * message.
     */
    private void handleDownloadSavedClipResponse(DownloadSavedClipResponse response) {
        // Resolved by mDownloadClipId, so the bytes belong to the clip that started the download
        // even if the user has moved on.
        final SavedClipsHistoryItem thisClip = DownloadSavedClipHelper.getCurrentSelectedSavedClip(mSavedClipsItems, mDownloadClipId);
        final StorageWriteCode result = DownloadSavedClipHelper.writeResponseBytesToDisk(response, thisClip, getAlarmApplication().getContext());

        if (result == StorageWriteCode.SUCCESS && thisClip != null) {
            // If no gallery copy was requested, the bytes are only written to disk and
            // isSavedClipDownloading stays as it was.
            if (mDownloadRequested) {
                mDownloadRequested = false;
                saveClipToGallery(thisClip);
            }
        } else {
            isSavedClipDownloading = false;
            // An NPE result ends the flow without a message; a file-not-found write shows the
            // loading error; every other failure shows not found.
            if (result != StorageWriteCode.NPE) {
                showSnackbar(result == StorageWriteCode.IO_FNF_EXCEPTION ? R.string.saved_video_loading_error_message : R.string.saved_video_clip_not_found_message);
            }
        }
    }

    private void saveClipToGallery(SavedClipsHistoryItem savedClip) {
        // Left true only when this method returns early on the missing-file branch; every other
        // result clears it at the end.
        isSavedClipDownloading = true;
        // The helper copies from the internal storage path into the gallery and returns an int
        // code, tested below.
        final int resultCode = DownloadSavedClipHelper.saveClipToGallery(savedClip, mInternalStoragePath);

        // 0: saved, 1: storage full, 2: retry offered
        if (resultCode == 0) {
            final File downloadedFile = DownloadSavedClipHelper.getGalleryDestinationFile(savedClip);
            // The media scan broadcast makes the new file show up in the gallery; the View action
            // on the snackbar then opens it.
            getAlarmApplication().getContext().sendBroadcast(FileUtils.getMediaScanIntent(downloadedFile));
            showSnackbar(R.string.saved_video_clip_download_complete, R.string.view,
                    v -> startActivity(FileUtils.getViewFileIntent(getAlarmApplication().getContext(), downloadedFile)));
        } else if (resultCode == 1) {
            showSnackbar(R.string.saved_video_clip_download_storage_full);
        } else if (resultCode == 2) {
            // Retry repeats the whole flow, starting again from the storage permission request.
            showSnackbar(R.string.saved_video_clip_download_failed, R.string.retry, v -> downloadMenuItemClicked());
        } else if (resultCode == StorageWriteCode.GALLERY_WRITE_FAILED.getResultCode()) {
            showSnackbar(R.string.saved_video_clip_download_failed);
        } else if (resultCode == StorageWriteCode.GALLERY_FILE_DOES_NOT_EXIST.getResultCode()) {
            // With no local copy, the URL is fetched and downloaded;
            // handleDownloadSavedClipResponse then calls this method again, and the local file is
            // found that time.
            queueBaseModelRequest(new GetSavedClipUrlRequest(getSelectedCustomerId(), savedClip.getEventId()));
            mDownloadClipId = savedClip.getEventId();
            mDownloadRequested = true;
            showSnackbar(R.string.saved_video_clip_download_started);
            // The early return keeps isSavedClipDownloading true while the URL and download
            // requests are pending.
            return;
        }

        // Every branch except the missing-file one ends the download, including an unrecognised
        // code.
        isSavedClipDownloading = false;
    }
}
