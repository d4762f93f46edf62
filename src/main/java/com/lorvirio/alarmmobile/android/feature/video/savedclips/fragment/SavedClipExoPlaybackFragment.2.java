/*
 * Plays saved video clips one at a time in an ExoPlayer, with previous and next across a selection
 * held by the collection manager, and offers download, share, delete, protect, rename and feedback
 * donation for the clip on screen. onCreateView fills the selection from a Nest clip argument, the
 * given ids, the cached event history or a fresh history request. The player is built in
 * initializePlayer. startSelectedClip then asks for a playlist for clips stored by the service, or
 * goes through Google sign in for Nest clips. Web service answers come back through
 * doHandleUpdate, and playClip builds the media source on a worker thread before handing it to the
 * player on the UI thread. mCurrentIndex picks the clip, mStartTime carries the seek position
 * across player release and restore, and mDialogShowing keeps playback paused while any dialog or
 * permission request is open.
 */
package com.lorvirio.alarmmobile.android.feature.video.savedclips.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;

import com.lorvirio.alarmmobile.android.R;
import com.lorvirio.alarmmobile.android.activity.BaseAlarmFragmentActivity;
import com.lorvirio.alarmmobile.android.businessobject.GlyphConstants;
import com.lorvirio.alarmmobile.android.businessobject.ParcelableMenuItem;
import com.lorvirio.alarmmobile.android.businessobject.TimeFrameFilterEnum;
import com.lorvirio.alarmmobile.android.businessobject.WebViewItemEnum;
import com.lorvirio.alarmmobile.android.databinding.SavedClipExoPlaybackFragmentBinding;
import com.lorvirio.alarmmobile.android.webservice.response.GetEventHistoryResponse;
import com.lorvirio.alarmmobile.android.feature.dashboard.ui.adapter.HistoryItemClickedListener;
import com.lorvirio.alarmmobile.android.feature.video.businessobject.ClipQualityFeedbackEnum;
import com.lorvirio.alarmmobile.android.feature.video.manager.GoogleSignInManager;
import com.lorvirio.alarmmobile.android.feature.video.manager.GoogleSignInManagerErrorListener;
import com.lorvirio.alarmmobile.android.feature.video.manager.nestproperties.NestPropertiesManager;
import com.lorvirio.alarmmobile.android.feature.video.savedclips.DownloadSavedClipHelper;
import com.lorvirio.alarmmobile.android.feature.video.savedclips.SavedClipExoPlayerHelper;
import com.lorvirio.alarmmobile.android.feature.video.savedclips.SavedClipsVideoDownloadListener;
import com.lorvirio.alarmmobile.android.feature.video.savedclips.StorageWriteCode;
import com.lorvirio.alarmmobile.android.feature.video.savedclips.businessobject.BaseSavedClip;
import com.lorvirio.alarmmobile.android.feature.video.savedclips.businessobject.SavedClip;
import com.lorvirio.alarmmobile.android.feature.video.savedclips.businessobject.SavedClipsClassificationInfo;
import com.lorvirio.alarmmobile.android.feature.video.savedclips.businessobject.SavedClipsFilter;
import com.lorvirio.alarmmobile.android.feature.video.savedclips.businessobject.SavedClipsHistoryItem;
import com.lorvirio.alarmmobile.android.feature.video.savedclips.businessobject.VideoEventTypeFilterEnum;
import com.lorvirio.alarmmobile.android.feature.video.savedclips.dependencyprovider.SavedClipsPlayerDependencyProvider;
import com.lorvirio.alarmmobile.android.feature.video.savedclips.manager.SavedClipsPlayerCollectionManager;
import com.lorvirio.alarmmobile.android.feature.video.savedclips.repository.BaseSavedClipsVideoRepository;
import com.lorvirio.alarmmobile.android.feature.video.savedclips.repository.NestResponseReceivedListener;
import com.lorvirio.alarmmobile.android.feature.video.savedclips.repository.NestSavedClipsRepositoryImpl;
import com.lorvirio.alarmmobile.android.feature.video.savedclips.repository.RepositoryDependencyProvider;
import com.lorvirio.alarmmobile.android.feature.video.savedclips.view.AlarmPlayerView;
import com.lorvirio.alarmmobile.android.feature.video.webservice.request.DonateSavedClipsRequestV2;
import com.lorvirio.alarmmobile.android.feature.video.webservice.request.GetSavedClipUrlRequest;
import com.lorvirio.alarmmobile.android.feature.video.savedclips.webservice.request.GetSavedClipsHistoryRequest;
import com.lorvirio.alarmmobile.android.feature.video.webservice.response.DonateSavedClipsResponseV2;
import com.lorvirio.alarmmobile.android.feature.video.webservice.response.GetSavedClipUrlResponse;
import com.lorvirio.alarmmobile.android.webservice.response.GetSavedClipsHistoryResponse;
import com.lorvirio.alarmmobile.android.feature.video.webservice.listener.DownloadSavedClipRequestListener;
import com.lorvirio.alarmmobile.android.webservice.request.DeleteSavedClipsRequest;
import com.lorvirio.alarmmobile.android.feature.video.webservice.request.DownloadSavedClipRequest;
import com.lorvirio.alarmmobile.android.feature.video.webservice.request.GetSavedClipsPlaylistRequest;
import com.lorvirio.alarmmobile.android.feature.video.webservice.request.GetShareableLinkForClipRequest;
import com.lorvirio.alarmmobile.android.feature.video.webservice.request.GetVATermsAndConditionsRequest;
import com.lorvirio.alarmmobile.android.webservice.request.ProtectSavedClipsRequest;
import com.lorvirio.alarmmobile.android.webservice.response.DeleteSavedClipsResponse;
import com.lorvirio.alarmmobile.android.feature.video.webservice.response.DownloadSavedClipResponse;
import com.lorvirio.alarmmobile.android.feature.video.webservice.response.GetSavedClipsPlaylistResponse;
import com.lorvirio.alarmmobile.android.feature.video.webservice.response.GetShareableLinkForClipResponse;
import com.lorvirio.alarmmobile.android.feature.video.webservice.response.GetVATermsAndConditionsResponse;
import com.lorvirio.alarmmobile.android.webservice.response.ProtectSavedClipsResponse;
import com.lorvirio.alarmmobile.android.feature.webviews.ui.fragment.EmberWebViewFragment;
import com.lorvirio.alarmmobile.android.fragment.AlarmFragment;
import com.lorvirio.alarmmobile.android.fragment.dialog.AlarmDialogFragmentNew;
import com.lorvirio.alarmmobile.android.permission.DeleteSavedVideoClipsPermissionChecker;
import com.lorvirio.alarmmobile.android.permission.DonateSavedClipsPermissionsChecker;
import com.lorvirio.alarmmobile.android.permission.NameProtectVideoClipsPermissionChecker;
import com.lorvirio.alarmmobile.android.permission.ViewSavedClipsPermissionsChecker;
import com.lorvirio.alarmmobile.core.webservice.client.RequestProcessor;
import com.lorvirio.alarmmobile.android.util.ADCAnalyticsUtilsActions;
import com.lorvirio.alarmmobile.android.util.AlarmBuildConfig;
import com.lorvirio.alarmmobile.android.util.BundleUtils;
import com.lorvirio.alarmmobile.android.util.DateExtensionsKt;
import com.lorvirio.alarmmobile.android.util.DialogFactory;
import com.lorvirio.alarmmobile.android.util.FileUtils;
import com.lorvirio.alarmmobile.android.view.HistoryItem;
import com.lorvirio.alarmmobile.android.webservice.listener.BaseModelRequestListener;
import com.lorvirio.alarmmobile.android.webservice.request.RenameSavedClipRequest;
import com.lorvirio.alarmmobile.android.webservice.response.RenameSavedClipResponse;
import com.lorvirio.alarmmobile.core.util.BaseLogger;
import com.lorvirio.alarmmobile.core.util.BaseVersionUtils;
import com.lorvirio.alarmmobile.android.util.StringUtils;
import com.lorvirio.alarmmobile.android.util.Connectivity;
import com.lorvirio.alarmmobile.core.webservice.request.BaseRequest;
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.MultiSystemAccessManager;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.android.util.IntentUtils;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SeekParameters;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.util.MimeTypes;
import com.google.android.exoplayer2.util.Util;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import kotlin.Pair;

/**
 * Listens for history item taps, for Nest repository answers and for Google sign in errors. Each
 * listener is registered only for part of the lifecycle: history and sign in while resumed, the
 * repository from view creation until destroy.
 */
public class SavedClipExoPlaybackFragment extends AlarmFragment implements HistoryItemClickedListener, NestResponseReceivedListener, GoogleSignInManagerErrorListener {
    /**
     * The play state to restore. shouldPlayWhenReady ignores it while a dialog is open. onPause
     * copies it from the player and it is saved with the instance state.
     */
    private boolean mShouldPlayWhenReady;
    /**
     * Seek position in milliseconds for the next load. 0 means "not set": getCurrentSavedClip then
     * fills it from the clip's own start, and playClip resets it to 0 after seeking.
     */
    private long mStartTime;
    /**
     * True only on a landscape phone screen. Tablet landscape mode and a missing
     * configurationProvider both leave it false.
     */
    private boolean mFullscreen;
    /**
     * Set when the storage permission is denied. The dialog is shown from onResume because the
     * permission result arrives before the fragment resumes.
     */
    private boolean mShowPermissionsDeniedDialog;
    /**
     * Null whenever the player is released. initializePlayer creates it, and releasePlayer drops
     * it in onPause on API 23 and below, or in onStop above that.
     */
    private SimpleExoPlayer mExoPlayer;
    @Nullable
    private AlarmPlayerView mExoPlayerView;
    /**
     * Read once the downloaded bytes are on disk, to decide whether to save the clip to the
     * gallery, share it, or both.
     */
    private boolean mDownloadRequested;
    /**
     * Also keeps the share button disabled from the moment a link is requested until the link
     * response arrives.
     */
    private boolean mShareRequested;
    /**
     * True while saveClipToGallery runs. It stays true only when a fresh download was queued.
     * passBackCurrentlySavedClipId reads it on each pause.
     */
    private boolean isSavedClipDownloading = false;
    /**
     * The clip whose downloaded bytes handleDownloadSavedClipResponse writes. It is set only when
     * a download request is queued.
     */
    private SavedClip mDownloadClip;

    private SavedClipExoPlaybackFragmentBinding mSavedClipBinding;

    /**
     * Index into the selected clips. nextClip and prevClip may push it out of range;
     * startSelectedClip brings it back or closes the screen.
     */
    private int mCurrentIndex;
    /**
     * True while a dialog or a permission request is open. Autoplay (shouldPlayWhenReady) and
     * resuming (startClip) both wait on it.
     */
    private boolean mDialogShowing;
    /**
     * History answers can arrive before the options menu exists, so updateMenuItems is called from
     * there only once this is set.
     */
    private boolean mMenuInitialized;
    /**
     * Recorded by pauseClip so that startClip resumes only a clip that was playing before the
     * dialog opened.
     */
    private boolean mWasVideoPlaying;

    /**
     * The menu items are null until initOptionsMenu runs, which is why hideMenuButtons checks each
     * one.
     */
    private  MenuItem mFamiliarVehicleButton;
    private  MenuItem mDeleteButton;
    private MenuItem mProtectButton;
    private MenuItem mUnprotectButton;
    private MenuItem mDownloadButton;
    private MenuItem mShareButton;
    private MenuItem mDonateButton;

    /**
     * Makes onResume reopen the feedback dialog after the terms page, and stops onStart from
     * submitting a donation meanwhile. It is kept in the saved state.
     */
    private boolean mFeedbackDialogShowing;
    /**
     * The feedback comment and quality carry from the feedback dialog into the donation request,
     * and survive recreation through the saved state.
     */
    private String mClipComments;
    private ClipQualityFeedbackEnum mClipQuality;
    /**
     * An inline clip is embedded in a page. It is never fullscreen, counts as a page fragment,
     * skips property updates and takes its selection straight from the ids.
     */
    private boolean mIsInlineClip;

    /**
     * Key of a fragment result read in onStart; when it is true, the pending donation is
     * submitted.
     */
    private static final String MENU_ITEM = "MENU_ITEM";
    /**
     * These two keys carry the event ids and the requested protect state from protectClip, through
     * the request listener, to handleProtectSavedClipsResponse.
     */
    private static final String EXTRA_CLIP_IDS = "EXTRA_CLIP_IDS";
    private static final String EXTRA_PROTECT = "EXTRA_PROTECT";
    /**
     * Carries the event id of the clip being shared to handleGetShareableLinkForClipResponse.
     */
    private static final String EXTRA_SHARE_CLIP_ID = "EXTRA_SHARE_CLIP_ID";
    /**
     * Keys of the instance state written in onSaveInstanceState and read back in onCreate.
     */
    private static final String SHOW_DONATE_DIALOG = "SHOW_DONATE_DIALOG";
    private static final String CLIP_COMMENTS = "CLIP_COMMENTS";
    private static final String CLIP_FEEDBACK = "CLIP_FEEDBACK";
    private static final String CLIPS_TO_DONATE = "CLIPS_TO_DONATE";
    private static final String DIALOG_SHOWING = "DIALOG_SHOWING";
    private static final String WAS_PLAYING = "WAS_PLAYING";
    private static final String SHOULD_PLAY_WHEN_READY = "SHOULD_PLAY_WHEN_READY";
    private static final String CURRENT_CLIP_INDEX = "CURRENT_CLIP_INDEX";
    private static final String CURRENT_CLIP_TIME = "CURRENT_CLIP_TIME";
    /**
     * Keys of the fragment arguments that newInstance builds.
     */
    private static final String SHOULD_SKIP_CACHE = "SHOULD_SKIP_CACHE";
    private static final String CLIP_IDS = "CLIP_IDS";
    private static final String NEST_CLIP = "NEST_CLIP";
    private static final String MENU_TITLE_RESOURCE = "MENU_TITLE_RESOURCE";
    private static final String INLINE_CLIP = "INLINE_CLIP";
    private static final String EVENT_SOURCE = "EVENT_SOURCE";
    /**
     * Key of the fragment result set after a delete, so the previous screen knows a clip went
     * away.
     */
    private static final String CLIP_DELETED = "CLIP_DELETED";
    /**
     * Extra in which the rename dialog returns the typed text.
     */
    private static final String TEXT_INPUT_KEY = "text_input";
    /**
     * Keys of the arguments the post donate dialog returns: its bundle, and inside it the chosen
     * quality and comments.
     */
    private static final String EXTRA_ARGS = "extra_args";
    private static final String CLIP_QUALITY_FEEDBACK = "CLIP_QUALITY_FEEDBACK";
    private static final String CLIP_QUALITY_COMMENTS = "CLIP_QUALITY_COMMENTS";

    // Dialog, permission and activity request codes
    private static final int DELETE_CONFIRMATION = 1;
    /**
     * Request codes are matched in onDialogFinished, onRequestPermissionsResult and
     * onActivityResult to route each result to its handler.
     */
    private static final int CLIP_RENAME = 2;
    private static final int SETTINGS_APP_INFO = 3;
    private static final int POST_DONATE = 4;
    private static final int GSI_LAUNCH = 777;
    private static final int PERMISSION_REQUEST_WRITE_EXTERNAL_STORAGE = 1004;

    // Dialog response codes
    private static final int DIALOG_RESPONSE_OK = 1;
    /**
     * Response code of the post donate dialog that opens the terms page without an agree button
     * and reopens the feedback dialog later.
     */
    private static final int POST_DONATE_RESPONSE_THIS_VEHICLE = 4;

    /**
     * Built in the constructor, so onCreate can already restore the donation ids into it. It holds
     * the clip selection and the clips chosen for donation.
     */
    private final SavedClipsPlayerCollectionManager collectionManager;

    /**
     * Static, so it is shared by every instance. onCreateView sets it to the app's files
     * directory, and saveClipToGallery passes it to the download helper.
     */
    private static String FILE_PATH;
    /**
     * Runs playClip and the start of Google sign in off the main thread, since the Nest manager
     * and sign in calls may block. It is shut down in onDestroy.
     */
    private final ExecutorService mExecutor = Executors.newFixedThreadPool(4);

    // Nest
    private NestPropertiesManager nestPropertiesManager;
    private BaseSavedClipsVideoRepository nestSavedClipsRepository;
    /**
     * Told on each pause which clip, if any, is being downloaded. It is set from outside through
     * setSavedClipsDownloadListener.
     */
    private SavedClipsVideoDownloadListener mSavedClipsDownloadListener;


    /**
     * Every factory ends in the five argument newInstance. These defaults use the cache, pass no
     * Nest clip and make the clip not inline.
     */
    public static SavedClipExoPlaybackFragment newInstance(ArrayList<String> clipIds, String eventSource) {
        return newInstance(clipIds, false, null, eventSource, false);
    }

    public static SavedClipExoPlaybackFragment newInstance(ArrayList<String> clipIds, boolean shouldSkipCache, String eventSource) {
        return newInstance(clipIds, shouldSkipCache, null, eventSource, false);
    }

    /**
     * For callers that hold numeric clip ids (history items, deep links, notifications).
     */
    public static SavedClipExoPlaybackFragment newInstance(long[] clipIds, String eventSource) {
        return newInstance(clipIds, false, eventSource);
    }

    /**
     * The selection is keyed by string ids, so numeric ids are turned into text first, e.g. {42,
     * 7} becomes ["42", "7"].
     */
    public static SavedClipExoPlaybackFragment newInstance(long[] clipIds, boolean shouldSkipCache, String eventSource) {
        ArrayList<String> ids = new ArrayList<>();
        for (long clipId : clipIds) {
            ids.add(String.valueOf(clipId));
        }
        return newInstance(ids, shouldSkipCache, eventSource);
    }

    /**
     * Only a Nest clip is given and the id list stays null. onCreateView then builds the list from
     * the clip's event id string.
     */
    public static SavedClipExoPlaybackFragment newInstance(SavedClip clip, String eventSource) {
        return newInstance(null, false, clip, eventSource, false);
    }

    public static SavedClipExoPlaybackFragment newInstance(ArrayList<String> clipIds, boolean shouldSkipCache, String eventSource, boolean isInlineClip){
        return newInstance(clipIds, shouldSkipCache, null, eventSource, isInlineClip);
    }

    /**
     * Everything goes into the arguments, so a recreated fragment rebuilds the same selection from
     * them.
     */
    public static SavedClipExoPlaybackFragment newInstance(ArrayList<String> clipIds, boolean shouldSkipCache, SavedClip clip, String eventSource, boolean isInlineClip) {
        Bundle args = new Bundle();
        args.putStringArrayList(CLIP_IDS, clipIds);
        args.putBoolean(SHOULD_SKIP_CACHE, shouldSkipCache);
        args.putParcelable(NEST_CLIP, clip);
        args.putString(EVENT_SOURCE, eventSource);
        args.putBoolean(INLINE_CLIP, isInlineClip);

        SavedClipExoPlaybackFragment f = new SavedClipExoPlaybackFragment();
        f.setArguments(args);

        return f;
    }

    /**
     * The defaults start at the first clip, autoplay it and seek to no stored position.
     */
    public SavedClipExoPlaybackFragment() {
        this.mCurrentIndex = 0;
        this.mShouldPlayWhenReady = true;
        this.mStartTime = 0L;
        this.isSavedClipDownloading = false;
        final SavedClipsPlayerDependencyProvider provider = new SavedClipsPlayerDependencyProvider();
        collectionManager = provider.provideSavedClipsCollectionManager();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String eventSource = getEventSource();
        // An empty or missing event source is counted as "Feature Screen".
        ADCAnalyticsUtilsActions.trackVideoClipFeature(StringUtils.isNullOrEmpty(eventSource) ? "Feature Screen" : eventSource);


        nestPropertiesManager = NestPropertiesManager.INSTANCE;
        final RepositoryDependencyProvider repositoryDependencyProvider = new RepositoryDependencyProvider();
        // The repository gets this fragment as its listener, so Nest clip searches answer in
        // onNestSavedClipsResponseReceived.
        nestSavedClipsRepository = new NestSavedClipsRepositoryImpl(getAlarmApplication(), GoogleSignInManager.INSTANCE, nestPropertiesManager, this, repositoryDependencyProvider);
        this.mDialogShowing = false;
        this.mWasVideoPlaying = false;
        // Restores what onSaveInstanceState wrote. A missing clip quality falls back to NONE, and
        // the donation ids go back into the collection manager.
        if (savedInstanceState != null) {
            mCurrentIndex = savedInstanceState.getInt(CURRENT_CLIP_INDEX);
            mShouldPlayWhenReady = savedInstanceState.getBoolean(SHOULD_PLAY_WHEN_READY);
            mStartTime = savedInstanceState.getLong(CURRENT_CLIP_TIME);
            mFeedbackDialogShowing = savedInstanceState.getBoolean(SHOW_DONATE_DIALOG, false);
            mClipComments = savedInstanceState.getString(CLIP_COMMENTS, "");
            mClipQuality = (ClipQualityFeedbackEnum) savedInstanceState.getSerializable(CLIP_FEEDBACK);
            if (mClipQuality == null)  {
                mClipQuality = ClipQualityFeedbackEnum.NONE;
            }
            this.collectionManager.updateDonationClipIds(savedInstanceState.getStringArrayList(CLIPS_TO_DONATE));
            mDialogShowing = savedInstanceState.getBoolean(DIALOG_SHOWING, false);
            mWasVideoPlaying = savedInstanceState.getBoolean(WAS_PLAYING, false);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Builds the view, fixes fullscreen, wires the player controls and then fills the clip
        // selection. The selection comes from the first that applies: a Nest clip, an inline id
        // list, the cached history unless the cache is skipped, or a new history request.
        super.onCreateView(inflater, container, savedInstanceState);

        // Fullscreen needs landscape, a configurationProvider and no tablet landscape mode.
        // isFullscreen also excludes inline clips.
        mFullscreen = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE &&
                configurationProvider != null &&
                !configurationProvider.isTabletLandscapeMode();

        // Clears pending download and share requests for the new view.
        mDownloadRequested = false;
        mShareRequested = false;

        mSavedClipBinding = SavedClipExoPlaybackFragmentBinding.inflate(inflater, container, false);

        // The edit listener is attached only with the name and protect permission. Whether the
        // button shows is decided later by refreshSavedClipDetails and updateMenuItems.
        if (hasSufficientPermissions(new NameProtectVideoClipsPermissionChecker())) {
            mSavedClipBinding.savedClipDescEditButton.setOnClickListener(view -> {
                final SavedClip thisClip = getCurrentSavedClip();

                if (thisClip != null) {
                    pauseClip();
                    mDialogShowing = true;

                    showFragmentDialog(createRenameClipDialog(thisClip));
                } else {
                    updateUiForMissingSavedClip();
                }
            });
        }

        // Get arguments passed in
        final Bundle args = getArguments();
        ArrayList<String> clipIds = null;
        boolean shouldSkipCache = false;
        SavedClip nestClip = null;

        if (args != null) {
            clipIds = args.getStringArrayList(CLIP_IDS);
            shouldSkipCache = args.getBoolean(SHOULD_SKIP_CACHE);
            nestClip = args.getParcelable(NEST_CLIP);
            mIsInlineClip = args.getBoolean(INLINE_CLIP);
            // A Nest clip overrides any given ids with its own event id string.
            if (nestClip != null) {
                clipIds = new ArrayList<>();
                clipIds.add(nestClip.getEventIdString());
            }
        }

        // Registered before any Nest search can be started from this view.
        nestSavedClipsRepository.registerAsDelegate();

        // With no ids at all there is nothing to play, so the screen closes.
        if (clipIds == null) {
            finishFragment();
        } else {
            mExoPlayerView = mSavedClipBinding.savedClipPlaybackView;

            // Previous and next are wired only when more than one clip is selected.
            if (clipIds.size() > 1) {
                ADCAnalyticsUtilsActions.trackVideoClipFeature("Multiple Clips");
                mExoPlayerView.setPrevNextOnClickListeners(view -> prevClip(), view -> nextClip());
            }

            // The details container follows the player controls. When they hide, it hides only
            // while playback is on (hideClipDetailsContainer).
            mExoPlayerView.setControllerVisibilityListener(visibility -> {
                if (visibility == View.VISIBLE) {
                    showClipDetailsContainer();
                } else {
                    hideClipDetailsContainer();
                }
            });

            // On the first clip, replay seeks within the loaded clip. Otherwise it jumps back to
            // the first clip and loads it: with 3 clips, replay after the last sets the index from
            // 2 to 0.
            mExoPlayerView.setReplayButtonOnClickListener(view -> {
                if (mCurrentIndex == 0) {
                    replayClip();
                } else {
                    mCurrentIndex = 0;
                    startSelectedClip();
                }
                updateMenuItems();
            });

            // Feedback here clears the earlier quality and comments and puts the donation
            // selection back to its initial clips before opening the dialog.
            mExoPlayerView.setFeedbackButtonOnClickListener(v -> {
                resetClipQualityFeedback();
                collectionManager.resetDonationClipIdsToInitialSelection();
                showSubmitClipsDialog();
            });

            // Hidden for a Nest clip and without the donate permission.
            int showFeedbackButton = shouldShowFeedbackButton(nestClip) ? View.VISIBLE : View.GONE;
            mExoPlayerView.setFeedbackButtonVisibility(showFeedbackButton);

            // Only fullscreen shows the player's own close button, since no toolbar is there to go
            // back.
            if (isFullscreen()) {
                mExoPlayerView.getExoPlayerCloseButton().setVisibility(View.VISIBLE);

                mExoPlayerView.setExoPlayerCloseButtonListener(view -> finishFragment());
            }
        }

        // A Nest clip is added to the selection directly. Service clips need the history items,
        // taken from the cache or fetched.
        if (nestClip != null) {
            this.collectionManager.forceAddNestClip(nestClip);
        } else {
            final GetSavedClipsHistoryResponse cachedResponse = getCachedResponse(GetSavedClipsHistoryResponse.class);

            if (mIsInlineClip) {
                this.collectionManager.updateSavedClipSelection(clipIds);
            } else if (cachedResponse != null && !shouldSkipCache) {
                addSavedClipsItems(cachedResponse.getSavedClipsHistoryItems(), clipIds);
            } else {
                SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getAlarmActivity());
                // The time frame preference is stored as a string and parsed. The default is the
                // LAST_25_EVENTS value.
                int timeframePref = Integer.parseInt(sharedPrefs.getString("event_history_time_frame", Integer.toString(TimeFrameFilterEnum.LAST_25_EVENTS.getValue())));

                SavedClipsFilter savedClipsFilter = new SavedClipsFilter(
                        VideoEventTypeFilterEnum.ALL_DEVICES,
                        "",
                        TimeFrameFilterEnum.fromInt(timeframePref),
                        null,
                        null,
                        "",
                        false,
                        new HashSet<>()
                );

                final GetSavedClipsHistoryRequest eventHistoryRequest = new GetSavedClipsHistoryRequest(getSelectedCustomerId(), savedClipsFilter);
                // The ids ride in the listener's extra bundle, so
                // handleGetSavedClipsHistoryResponse knows which clips to select.
                final Bundle extraArgs = new Bundle();
                extraArgs.putStringArrayList(CLIP_IDS, clipIds);
                eventHistoryRequest.setListener(new BaseModelRequestListener<>(eventHistoryRequest, getAlarmApplication(), extraArgs));
                new RequestProcessor().queueRequest(eventHistoryRequest);
            }
        }

        FILE_PATH = getAlarmActivity().getFilesDir().getPath();

        // For a Nest clip without a signed in Google account, this starts sign in now.
        showGoogleSignInIfNecessary();

        return mSavedClipBinding.getRoot();
    }

    @Override
    public void onStart() {
        // From API 24 on, the player lives from onStart to onStop; older versions create it in
        // onResume instead.
        super.onStart();
        if (Util.SDK_INT > 23) {
            initializePlayer();
        }

        final Bundle bundle = getFragmentResults();
        // A MENU_ITEM result submits the donation, unless the feedback dialog is waiting to
        // reopen. Results are cleared right after, so each is acted on once.
        if (bundle != null) {
            if (bundle.getBoolean(MENU_ITEM) && !mFeedbackDialogShowing) {
                submitClipsForDonation();
            }
        }

        clearFragmentResults();
    }

    @Override
    public void onResume() {
        // Listeners are registered only while resumed and removed again in onPause.
        super.onResume();
        GoogleSignInManager.INSTANCE.registerAsGoogleManagerListener(this);
        HistoryItem.addOnHistoryItemClickListener(HistoryItem.HistoryItemClickType.SAVED_CLIP, this);

        // The permission denied dialog is shown here because the permission result came in before
        // resume. It also marks a dialog as open, so autoplay waits.
        if (mShowPermissionsDeniedDialog) {
            mShowPermissionsDeniedDialog = false;
            mDialogShowing = true;

            showFragmentDialog(createRequirePermissionsDialog());
        } else if (mFeedbackDialogShowing) {
            mFeedbackDialogShowing = false;
            showSubmitClipsDialog();
            return;
        }

        // On API 24 and later with a player, only the play state is restored. Otherwise a player
        // is created and the clip loaded.
        if (Util.SDK_INT > 23 && mExoPlayer != null) {
            mExoPlayer.setPlayWhenReady(shouldPlayWhenReady());
        } else {
            initializePlayer();
        }
    }

    @Override
    public void onPause() {
        // The play intent is read before pausing, so the next resume restores what the user had.
        super.onPause();
        GoogleSignInManager.INSTANCE.unregisterFromGoogleManagerListener(this);
        HistoryItem.removeOnHistoryItemClickedListener(HistoryItem.HistoryItemClickType.SAVED_CLIP);

        if (mExoPlayer != null) {
            mShouldPlayWhenReady = mExoPlayer.getPlayWhenReady();
            if (Util.SDK_INT <= 23) {
                releasePlayer();
            } else {
                mExoPlayer.setPlayWhenReady(false);
            }
        }
        // Reported on every pause: the downloading clip's event id while a gallery download is
        // pending, otherwise -1.
        passBackCurrentlySavedClipId();
    }

    /**
     * API 24 and later release the player here rather than in onPause.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (Util.SDK_INT > 23) {
            releasePlayer();
        }
    }

    @Override
    public void onDestroyView() {
        // The binding is dropped when the view goes.
        super.onDestroyView();
        mSavedClipBinding = null;
        mExoPlayerView.setControllerVisibilityListener(null);
    }

    /**
     * shutdown lets tasks already queued on the executor finish, but takes no new ones.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        nestSavedClipsRepository.unregisterFromDelegates();
        mExecutor.shutdown();
    }

    /**
     * Reports -1 unless a download is in flight and its clip exists; with no listener set,
     * nothing is reported.
     */
    private void passBackCurrentlySavedClipId() {
        long eventId = -1;
        if (isSavedClipDownloading) {
            SavedClip currentSavedClip = mDownloadClip;
            if (currentSavedClip != null) {
                eventId = currentSavedClip.getEventId();
            }
        }
        if (mSavedClipsDownloadListener != null) {
            mSavedClipsDownloadListener.onSavedClipVideoDownload(eventId);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt(CURRENT_CLIP_INDEX, mCurrentIndex);
        outState.putLong(CURRENT_CLIP_TIME, mExoPlayer == null ? mStartTime : mExoPlayer.getCurrentPosition());
        outState.putBoolean(SHOW_DONATE_DIALOG, mFeedbackDialogShowing);
        outState.putString(CLIP_COMMENTS, mClipComments);
        outState.putSerializable(CLIP_FEEDBACK, mClipQuality);
        outState.putStringArrayList(CLIPS_TO_DONATE, this.collectionManager.getDonateClipIds());
        outState.putBoolean(DIALOG_SHOWING, mDialogShowing);
        outState.putBoolean(WAS_PLAYING, mWasVideoPlaying);
        outState.putBoolean(SHOULD_PLAY_WHEN_READY, mShouldPlayWhenReady);

        super.onSaveInstanceState(outState);
    }

    @Override
    protected void initOptionsMenu(Menu menu, MenuInflater inflater) {
        mFamiliarVehicleButton = initializeMenuGlyphButton(menu, R.id.familiar_vehicle_menu_item, R.string.saved_video_clips_player_familiar_vehicle, R.string.saved_video_clips_player_familiar_vehicle, GlyphConstants.VIDEO_ANALYTICS_VEHICLE, 1,
                view -> familiarVehicleItemClicked());

        mDonateButton = initializeMenuGlyphButton(menu, R.id.donate_menu_item, R.string.saved_video_context_menu_donate, R.string.accessibility_leave_feedback_video_clip, GlyphConstants.DONATE_SAVED_CLIP, 1, v -> {
            if (getCurrentSavedClip() == null) {
                updateUiForMissingSavedClip();
            } else {
                resetClipQualityFeedback();
                // Donating from the menu puts only the current clip in the donation selection.
                this.collectionManager.updateDonationClipIds(new ArrayList<>(Collections.singletonList(getCurrentSavedClip().getEventIdString())));
                showSubmitClipsDialog();
            }
        });

        mDownloadButton = initializeMenuGlyphButton(menu, R.id.download_menu_item, R.string.saved_video_context_menu_download, R.string.saved_video_context_menu_download, GlyphConstants.DOWNLOAD, 1, v -> {
            ADCAnalyticsUtilsActions.trackDownloadOrShareFeature("Download");
            downloadMenuItemClicked();
        });

        mShareButton = initializeMenuGlyphButton(menu, R.id.share_menu_item, R.string.saved_video_context_menu_share, R.string.saved_video_context_menu_share, GlyphConstants.SHARE, 1, v -> {
            ADCAnalyticsUtilsActions.trackDownloadOrShareFeature("Share");
            shareMenuItemClicked();
        });

        mProtectButton = initializeMenuGlyphButton(menu, R.id.protect_menu_item, R.string.saved_video_context_menu_protect, R.string.protect_selected_video_clips, GlyphConstants.LOCK_LOCKED, 1, v -> {
            if (getCurrentSavedClip() != null) {
                protectClip(getCurrentSavedClip());
            } else {
                updateUiForMissingSavedClip();
            }
        });

        mUnprotectButton = initializeMenuGlyphButton(menu, R.id.unprotect_menu_item, R.string.saved_video_context_menu_unprotect, R.string.unprotect_selected_video_clips, GlyphConstants.LOCK_UNLOCKED, 1, v -> {
            if (getCurrentSavedClip() != null) {
                protectClip(getCurrentSavedClip());
            } else {
                updateUiForMissingSavedClip();
            }
        });

        mDeleteButton = initializeMenuGlyphButton(menu, R.id.delete_menu_item, R.string.saved_video_context_menu_delete, R.string.saved_video_context_menu_delete, GlyphConstants.TRASH, 1, v -> deleteMenuItemClicked());

        mMenuInitialized = true;

        updateMenuItems();
    }

    /**
     * The event source comes from the arguments and is used only for the analytics call in
     * onCreate.
     */
    private String getEventSource() {
        return BundleUtils.getAndRemoveString(getArguments(), EVENT_SOURCE);
    }

    /**
     * Opens the feedback web view for the first classification that shows a feedback button, with
     * the clip's event id. With no such classification nothing happens.
     */
    private void familiarVehicleItemClicked() {
        final SavedClip thisClip = getCurrentSavedClip();

        if (thisClip != null) {
            thisClip.getClassificationInfos()
                    .stream()
                    .filter(SavedClipsClassificationInfo::getShowsFeedbackButton)
                    .findFirst()
                    .ifPresent(info ->
                            startNewFragment(EmberWebViewFragment.newInstance(info.getWebViewId(), R.string.saved_video_clip_player_feedback, thisClip.getEventIdString(), true, ""),
                                    false
                            )

            );
        }
    }

    /**
     * Playback pauses first so the clip does not run behind the permission prompt or the
     * snackbars.
     */
    private void downloadMenuItemClicked() {
        final SavedClip thisClip = getCurrentSavedClip();

        if (thisClip != null) {
            pauseClip();
            requestPermissionForDownload(thisClip);
        } else {
            updateUiForMissingSavedClip();
        }
    }

    private void shareMenuItemClicked() {
        final SavedClip thisClip = getCurrentSavedClip();

        if (thisClip != null) {
            pauseClip();
            shareClip(thisClip);
        } else {
            updateUiForMissingSavedClip();
        }
    }

    /**
     * Asks for confirmation first; the delete itself happens in onDialogFinished under
     * DELETE_CONFIRMATION.
     */
    private void deleteMenuItemClicked() {
        pauseClip();
        mDialogShowing = true;
        showFragmentDialog(createDeleteClipsDialog());
    }

    /**
     * With agreeOpt the page gets an agree check mark item; without it the terms are only shown.
     * The page is titled with the selected system's description.
     */
    private void showTermsAndConditions(boolean agreeOpt) {
        final ParcelableMenuItem agreeItem = agreeOpt ?
                new ParcelableMenuItem(R.id.check_mark_menu_item, R.string.agree_string, R.string.agree_string, GlyphConstants.CHECK,
                        MenuItem.SHOW_AS_ACTION_ALWAYS, false) : null;

        final MultiSystemAccessManager multiSystemAccessManager = new MultiSystemAccessManager();

        final String systemName = multiSystemAccessManager.getSelectedCustomerUnitDescription();

        startNewFragment(CustomizableMenuWebViewFragment.newInstance(R.string.menu_video, systemName, agreeItem,
                WebViewItemEnum.getClipDonationWebViewId(), false), true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        final SavedClip thisClip = getCurrentSavedClip();
        if (thisClip == null) {
            updateUiForMissingSavedClip();
            return false;
        }

        final int itemId = menuItem.getItemId();
        if (itemId == R.id.download_menu_item) {
            saveClipToGallery(thisClip);
        } else if (itemId == R.id.share_menu_item) {
            shareClip(thisClip);
        } else if (itemId == R.id.delete_menu_item) {
            deleteMenuItemClicked();
        } else if (itemId == R.id.donate_menu_item) {
            this.collectionManager.updateDonationClipIds(new ArrayList<>(Collections.singletonList(getCurrentSavedClip().getEventIdString())));
            showSubmitClipsDialog();
        } else if(itemId == R.id.protect_menu_item || itemId == R.id.unprotect_menu_item) {
            protectClip(thisClip);
        }
        return false;
    }

    @Override
    protected boolean shouldUpdateForProperties() {
        return !mIsInlineClip;
    }

    @Override
    public String getTitleString() {
        return null;
    }

    @Override
    public int getTitleResource() {
        return R.string.menu_video;
    }

    @Override
    public int getMenuTitleResource() {
        // Menu title from the arguments, defaulting to the video title.
        return BundleUtils.getInt(getArguments(), MENU_TITLE_RESOURCE, R.string.menu_video);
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
    public boolean isFullscreen() {
        // An inline clip is never fullscreen, even in landscape on a phone.
        return mFullscreen && !mIsInlineClip;
    }

    @Override
    public boolean showBottomNavigationView() {
        return false;
    }

    @Override
    public boolean showHistory() {
        return false;
    }


    /**
     * Creates the player once and attaches it to the view, then loads the current clip unless a
     * Nest clip is waiting on Google sign in.
     */
    private void initializePlayer() {
        if (mExoPlayer == null) {
            Context context = getAlarmApplication().getContext();

            mExoPlayer = new SimpleExoPlayer.Builder(context).build();
            mExoPlayer.setPlayWhenReady(shouldPlayWhenReady());
            // PREVIOUS_SYNC makes seeks land on the sync frame at or before the target.
            mExoPlayer.setSeekParameters(SeekParameters.PREVIOUS_SYNC);
            mExoPlayer.addListener(new Player.EventListener() {
                @Override
                public void onPlaybackStateChanged(int state) {
                    // Ready hides the progress and the replay overlay. At the end the next clip
                    // starts, except after the last one, where the overlay shows: with 3 clips,
                    // index 1 moves on and index 2 (2 >= 3 - 1) shows the overlay.
                    if (state == Player.STATE_READY) {
                        mSavedClipBinding.savedClipPlaybackProgress.setVisibility(View.GONE);
                        mExoPlayerView.setPlayerOverlayVisibility(View.GONE);
                    } else if (state == Player.STATE_ENDED) {
                        final boolean showOverlay = mCurrentIndex >= collectionManager.getSelectedSavedClipsCount() - 1;

                        if (!showOverlay) {
                            nextClip();
                        } else {
                            mExoPlayerView.setPlayerOverlayVisibility(View.VISIBLE);
                        }
                    }
                }

                @Override
                public void onPlayerError(ExoPlaybackException error) {
                    BaseLogger.e(error, error.getMessage());
                    final Context context = getAlarmActivity();
                    boolean isConnected = Connectivity.isConnected(context);

                    if (error.type == ExoPlaybackException.TYPE_SOURCE && isConnected) {
                        final Throwable rendererException = error.getSourceException();
                        if (rendererException != null && rendererException.getCause() instanceof FileNotFoundException) {
                            startSelectedClip();
                        }
                    } else if( !isConnected) {
                        onNoInternetConnection(null);
                    } else {
                        showToastFromBackground(R.string.saved_video_loading_error_message);
                        nextClip();
                    }
                }
            });

            mExoPlayerView.setPlayer(mExoPlayer);
        }

        // The clip is loaded later, from the sign in result in onActivityResult.
        if (needsToLoginToGoogleAccount()) {
            return;
        }

        // Play the clip
        startSelectedClip();
    }

    private boolean shouldPlayWhenReady() {
        // Autoplay is off while any dialog is open, whatever the saved play state.
        return !mDialogShowing && mShouldPlayWhenReady;
    }

    private boolean needsToLoginToGoogleAccount(){
        // True only for a Nest clip with no Google account signed in. No clip, or a service clip,
        // never needs sign in.
        BaseSavedClip currentSavedClip = getCurrentSavedClip();
        return currentSavedClip != null && currentSavedClip.isNestSavedClip() && !GoogleSignInManager.INSTANCE.isSignedIntoGoogleAccount();
    }

    private void releasePlayer() {
        // Keeps the position, so the next playClip resumes there, half a second earlier.
        mStartTime = mExoPlayer.getCurrentPosition();

        mExoPlayer.release();
        mExoPlayer = null;
    }

    private void addSavedClipsItems(List<SavedClipsHistoryItem> savedClipsHistoryItems, ArrayList<String> ids) {
        this.collectionManager.updateSavedClipsList(savedClipsHistoryItems, ids);
    }

    /**
     * Unboxes the ids into a long array for the bundle, e.g. [5, 9] becomes {5, 9}, and adds the
     * requested protect state.
     */
    private Bundle createProtectClipsBundle(ArrayList<Long> savedClipIds, boolean isProtected) {
        Bundle args = new Bundle();
        long[] eventIdArray = new long[savedClipIds.size()];
        for (int eventIdx = 0; eventIdx < savedClipIds.size(); eventIdx++) {
            eventIdArray[eventIdx] = savedClipIds.get(eventIdx);
        }
        args.putLongArray(EXTRA_CLIP_IDS, eventIdArray);
        args.putBoolean(EXTRA_PROTECT, isProtected);

        return args;
    }

    /**
     * Also sets mStartTime when it is 0, from the clip's start in seconds: a clip starting at 12 s
     * gives 12000 ms. Callers such as replayClip depend on that.
     */
    private SavedClip getCurrentSavedClip() {
        final SavedClip thisClip = this.collectionManager.getCurrentSelectedSavedClip(mCurrentIndex);

        if (thisClip != null && mStartTime == 0) {
            mStartTime = thisClip.getStartClipAtSeconds() * 1000L;
        }

        return thisClip;
    }

    private void showClipDetailsContainer() {
        // Fullscreen never shows the details container.
        if (!isFullscreen()) {
            mSavedClipBinding.savedClipDetailsContainer.setVisibility(View.VISIBLE);
        }
    }

    private void hideClipDetailsContainer() {
        // The details stay on screen while playback is paused, so the user can read them.
        if ((mExoPlayer != null) && (mExoPlayer.getPlayWhenReady())) {
            mSavedClipBinding.savedClipDetailsContainer.setVisibility(View.GONE);
        }
    }

    private void refreshSavedClipDetails(SavedClip savedClip) {
        // The edit button shows only for clips stored by the service and with the name and protect
        // permission.
        mSavedClipBinding.savedClipTimestamp.setText(StringUtils.getSavedClipDetailDateTimeFormatted(getAlarmApplication().getContext(), savedClip.getClipDateParsed().getTime()));
        mSavedClipBinding.savedClipCameraName.setText(savedClip.getCameraName());
        mSavedClipBinding.savedClipDesc.setText(savedClip.getClipDescription());

        if (hasSufficientPermissions(new NameProtectVideoClipsPermissionChecker()) && savedClip.isAlarmSavedClip()) {
            mSavedClipBinding.savedClipDescEditButton.setVisibility(View.VISIBLE);
        } else {
            mSavedClipBinding.savedClipDescEditButton.setVisibility(View.GONE);
        }

        showClipDetailsContainer();
    }

    private boolean shouldShowDonateButton(){
        return hasSufficientPermissions(new DonateSavedClipsPermissionsChecker());
    }

    /**
     * Nest clips never offer feedback. Other clips follow the donate permission.
     */
    private boolean shouldShowFeedbackButton(SavedClip clip){
        if(clip != null && clip.isNestSavedClip()){
            return false;
        }
        return shouldShowDonateButton();
    }

    private boolean shouldEnableShareButton(){
        return !mShareRequested;
    }

    /**
     * Checks the index, then loads the clip it points at.
     */
    private void startSelectedClip() {
        // Stepping back past the first clip closes the screen.
        if (mCurrentIndex < 0) {
            finishFragment();
            return;
        }

        // Past the end, the index steps back by one and nothing loads. With 3 clips, index 3
        // becomes 2. Index 0 is exempt, so an empty selection keeps 0.
        if (mCurrentIndex >= this.collectionManager.getSelectedSavedClipsCount() && mCurrentIndex != 0) {
            mCurrentIndex--;
            return;
        }

        // With an empty selection nothing happens.
        if (this.collectionManager.hasSelectedSavedClips()) {
            if (hasSufficientPermissions(new ViewSavedClipsPermissionsChecker())) {
                mSavedClipBinding.savedClipPlaybackProgress.setVisibility(View.VISIBLE);
                mExoPlayerView.setPlayerOverlayVisibility(View.GONE);

                final SavedClip savedClip = getCurrentSavedClip();
                // The clip is not loaded yet (its details are missing), so the playlist is asked
                // for by the id the manager holds.
                if (savedClip == null) {
                    mSavedClipBinding.savedClipDescEditButton.setVisibility(View.GONE);
                    doGetSavedClipsPlaylistRequest(collectionManager.getCurrentSelectedSavedClipId(mCurrentIndex));
                } else {
                    refreshSavedClipDetails(savedClip);

                    // Service clips need a playlist request; Nest clips go through sign in and
                    // their own play URL.
                    if (savedClip.isAlarmSavedClip()) {
                        doGetSavedClipsPlaylistRequest(savedClip.getEventId());
                    } else {
                        handleGoogleSignIn();
                    }
                }
            } else {
                // Without the view permission the player shows a message and loses its controls.
                mSavedClipBinding.savedClipPlaybackProgress.setVisibility(View.INVISIBLE);
                mSavedClipBinding.videoNoVideoPermissionsTextView.setVisibility(View.VISIBLE);
                mExoPlayerView.setUseController(false);
            }
        }
    }

    private void replayClip() {
        if (mExoPlayer != null) {
            // Makes sure the start time of the current clip is set
            getCurrentSavedClip();
            // Seeks half a second before the start, never below 0: a start of 12000 ms gives
            // 11500, and 300 ms gives 0.
            mExoPlayer.seekTo(Math.max(mStartTime - 500, 0L));
            mExoPlayer.setPlayWhenReady(true);
        }
    }

    /**
     * No range check here; startSelectedClip handles an index past either end.
     */
    private void nextClip() {
        mCurrentIndex++;
        updateMenuItems();
        startSelectedClip();
    }

    private void prevClip() {
        mCurrentIndex--;
        updateMenuItems();
        startSelectedClip();
    }

    /**
     * Runs on an executor thread. Nest clips are DASH with the Google token and Nest user id;
     * other clips are HLS. Failures show the loading error.
     */
    private void playClip(Uri myUri, SavedClip savedClip) {
        try {
            MediaSource mediaSource;
            if (savedClip != null && savedClip.isNestSavedClip()) {
                String token = GoogleSignInManager.INSTANCE.getGoogleSignInTokenAsync(nestPropertiesManager.getClientIdAsync());
                String nestUserId = nestPropertiesManager.getOauth2TokenAsync();
                // Without a token the Nest source cannot be built, so the sign in error shows
                // instead.
                if (token.isEmpty()) {
                    showError(R.string.gsi_generic_error);
                    return;
                }

                MediaItem mediaItem = new MediaItem.Builder()
                    .setUri(myUri)
                    .setMimeType(MimeTypes.APPLICATION_MPD)
                    .build();

                DataSource.Factory dataSourceFactory = SavedClipExoPlayerHelper.buildNestDataSourceFactory(getAlarmApplication().getContext(), nestUserId, token);
                // When the helper gives no data source factory, nothing is played and no error
                // shows.
                if (dataSourceFactory == null) return;

                mediaSource = new DashMediaSource.Factory(dataSourceFactory)
                    .createMediaSource(mediaItem);
            }
            else {
                final MediaItem mediaItem = new MediaItem.Builder()
                        .setUri(myUri)
                        .build();
                final AlarmBuildConfig alarmBuildConfig = new AlarmBuildConfig();
                final DataSource.Factory dataSourceFactory = SavedClipExoPlayerHelper.buildDataSourceFactory(getAlarmApplication().getContext(), alarmBuildConfig);
                if (dataSourceFactory == null) return;

                mediaSource = new HlsMediaSource.Factory(dataSourceFactory)
                        .createMediaSource(mediaItem);
            }

            // The player may only be touched on the UI thread. It may also have been released by
            // then, hence the null check.
            runOnUiThread(() -> {
                if (mExoPlayer != null) {
                    // The seek comes before setMediaSource with resetPosition false, so the new
                    // clip starts at that spot. mStartTime is then cleared, so the next clip
                    // starts from its own start.
                    mExoPlayer.seekTo(Math.max(mStartTime - 500, 0L));
                    mStartTime = 0L;
                    mExoPlayer.setMediaSource(mediaSource, false);
                    mExoPlayer.prepare();
                    mShouldPlayWhenReady = true;
                }
                updatePrevNextButtonEnabled();
            });
        } catch (Exception e) {
            showError(R.string.saved_video_loading_error_message);
            BaseLogger.e(e, e.getMessage());
        }
    }

    private void pauseClip() {
        // Records whether it was playing, so startClip can put it back.
        if (mExoPlayer != null) {
            mWasVideoPlaying = mExoPlayer.getPlayWhenReady();
            mExoPlayer.setPlayWhenReady(false);
        }
    }

    private void startClip() {
        // Resumes only when no dialog is open and the clip was playing before it paused.
        if ((mExoPlayer != null) && !mDialogShowing && mWasVideoPlaying) {
            mExoPlayer.setPlayWhenReady(true);
        }
    }

    private void updatePrevNextButtonEnabled() {
        final int clipCount = this.collectionManager.getSelectedSavedClipsCount();

        // With one clip the buttons are not wired, so they are left alone. Otherwise the first
        // clip disables previous and the last disables next.
        if (clipCount > 1) {
            mExoPlayerView.setPrevButtonEnabled(mCurrentIndex != 0);
            mExoPlayerView.setNextButtonEnabled(mCurrentIndex != this.collectionManager.getSelectedSavedClipsCount() - 1);
        }
    }

    /**
     * Hides every button, then shows and enables buttons only for a clip stored by the service and
     * within the selection. Nest clips, a missing clip or an index past the end leave the menu
     * empty.
     */
    protected void updateMenuItems() {
        hideMenuButtons();

        final SavedClip savedClip = getCurrentSavedClip();
        if (savedClip == null || savedClip.isNestSavedClip() || mCurrentIndex >= this.collectionManager.getSelectedSavedClipsCount()) {
            return;
        }

        showMenuItemsForAlarmClip();

        // Delete, download and share all use the delete permission checker. Share is also off
        // while a link request is pending.
        final boolean hasSufficientPermissionsForDownloadingVideo = hasSufficientPermissions(new DeleteSavedVideoClipsPermissionChecker());
        super.setMenuItemEnabled(mDeleteButton, hasSufficientPermissionsForDownloadingVideo);
        super.setMenuItemEnabled(mDownloadButton, hasSufficientPermissionsForDownloadingVideo);
        super.setMenuItemEnabled(mShareButton, hasSufficientPermissionsForDownloadingVideo && shouldEnableShareButton());

        super.setMenuItemEnabled(mFamiliarVehicleButton, getCurrentSavedClip().getClassificationInfos().stream().anyMatch(SavedClipsClassificationInfo::getShowsFeedbackButton));

        // With the name and protect permission, only the button that flips the current protect
        // state shows. Without it, unprotect is hidden and protect stays visible but disabled.
        if(hasSufficientPermissions(new NameProtectVideoClipsPermissionChecker())) {
            mSavedClipBinding.savedClipDescEditButton.setVisibility(View.VISIBLE);
            super.setMenuItemEnabled(mProtectButton, true);
            super.setMenuItemEnabled(mUnprotectButton, true);

            boolean isProtected = savedClip.isProtected();

            mUnprotectButton.setVisible(isProtected);
            mProtectButton.setVisible(!isProtected);
        } else {
            super.setMenuItemEnabled(mProtectButton, false);
            mUnprotectButton.setVisible(false);
        }

        // Donate button is always enabled
        super.setMenuItemEnabled(mDonateButton, true);
    }

    /**
     * Shows the buttons for a clip stored by the service. Familiar vehicle shows only when a
     * classification has a feedback button, and donate only with the donate permission.
     */
    private void showMenuItemsForAlarmClip() {
        mDeleteButton.setVisible(true);
        mDownloadButton.setVisible(true);
        mShareButton.setVisible(true);
        mProtectButton.setVisible(true);
        mUnprotectButton.setVisible(true);
        mFamiliarVehicleButton.setVisible(getCurrentSavedClip() != null && getCurrentSavedClip().getClassificationInfos().stream().anyMatch(SavedClipsClassificationInfo::getShowsFeedbackButton));
        mDonateButton.setVisible(shouldShowDonateButton());
    }

    @Override
    public boolean isUpdateRelevant(String requestClassName) {
        return requestClassName.equals(GetSavedClipUrlRequest.class.getCanonicalName()) ||
                requestClassName.equals(DeleteSavedClipsRequest.class.getCanonicalName()) ||
                requestClassName.equals(RenameSavedClipRequest.class.getCanonicalName()) ||
                requestClassName.equals(ProtectSavedClipsRequest.class.getCanonicalName()) ||
                requestClassName.equals(GetSavedClipsHistoryRequest.class.getCanonicalName()) ||
                requestClassName.equals(DonateSavedClipsRequestV2.class.getCanonicalName()) ||
                requestClassName.equals(GetShareableLinkForClipRequest.class.getCanonicalName()) ||
                requestClassName.equals(GetSavedClipsPlaylistRequest.class.getCanonicalName()) ||
                requestClassName.equals(DownloadSavedClipRequest.class.getCanonicalName());
    }

    @Override
    public boolean isPageFragment() {
        // An inline clip counts as part of a page.
        return this.mIsInlineClip;
    }

    @Override
    protected boolean trackFlurrySession() {
        return true;
    }

    @Override
    public <T extends BaseResponse> void doHandleUpdate(@NonNull T response, Bundle bundle) {
        if (response instanceof GetSavedClipUrlResponse) {
            handleSavedClipUrlResponse((GetSavedClipUrlResponse) response);
        } else if(response instanceof DeleteSavedClipsResponse) {
            handleDeleteSavedClipsResponse();
        } else if(response instanceof ProtectSavedClipsResponse) {
            handleProtectSavedClipsResponse(bundle);
        } else if (response instanceof RenameSavedClipResponse){
            handleRenameSavedClipsResponse((RenameSavedClipResponse) response);
        } else if (response instanceof GetSavedClipsHistoryResponse){
            handleGetSavedClipsHistoryResponse((GetSavedClipsHistoryResponse) response, bundle);
        } else if (response instanceof DonateSavedClipsResponseV2) {
            handleDonateSavedClipsResponse((DonateSavedClipsResponseV2) response, bundle);
        } else if (response instanceof GetShareableLinkForClipResponse){
            handleGetShareableLinkForClipResponse((GetShareableLinkForClipResponse) response, bundle);
        } else if (response instanceof GetSavedClipsPlaylistResponse) {
            handleGetSavedClipsPlaylistResponse((GetSavedClipsPlaylistResponse) response);
        } else if (response instanceof DownloadSavedClipResponse) {
            handleDownloadSavedClipResponse((DownloadSavedClipResponse) response);
        }
    }

    private void handleDownloadSavedClipResponse(DownloadSavedClipResponse response) {
        // Writes the downloaded bytes for mDownloadClip, then saves and/or shares as requested. An
        // NPE result stays silent; a file not found error shows the loading message, and any other
        // failure the not found message.
        final SavedClip thisClip = mDownloadClip;
        final StorageWriteCode result = DownloadSavedClipHelper.writeResponseBytesToDisk(response, thisClip, getAlarmApplication().getContext());

        if (result == StorageWriteCode.SUCCESS && thisClip != null) {
            if (mDownloadRequested) {
                saveClipToGallery(thisClip);
            }
            if (mShareRequested) {
                shareClip(thisClip);
            }
        } else if (result != StorageWriteCode.NPE){
            showSnackbar(result == StorageWriteCode.IO_FNF_EXCEPTION ? R.string.saved_video_loading_error_message : R.string.saved_video_clip_not_found_message);
        }
    }

    private void handleSavedClipUrlResponse(GetSavedClipUrlResponse response) {
        // A found URL queues the download; its answer comes back as DownloadSavedClipResponse.
        final SavedClip thisClip = getCurrentSavedClip();

        if (response.getSavedClipFound() && thisClip != null) {
            final DownloadSavedClipRequest savedClipRequest = new DownloadSavedClipRequest(response.getClipUrl(), getSelectedCustomerId());
            savedClipRequest.setListener(new DownloadSavedClipRequestListener(getAlarmApplication(), savedClipRequest));
            new RequestProcessor().queueRequest(savedClipRequest);
        } else {
            showSnackbar(R.string.saved_video_clip_not_found_message);
        }
    }

    /**
     * Sets a CLIP_DELETED result and drops the cached event history so the previous screen can
     * refresh. With more clips selected the deleted one leaves the selection and the screen moves
     * on; with one or none it closes.
     */
    private void handleDeleteSavedClipsResponse() {
        final Bundle results = new Bundle();
        results.putBoolean(CLIP_DELETED, true);
        setFragmentResults(results);
        clearCachedResponse(GetEventHistoryResponse.class);

        showToastFromBackground(R.string.saved_video_clip_toast_deleted_playback);

        // Other clips remain selected, so one of them is played instead of closing: the one after
        // the deleted clip, which now takes its index, or the one before it when it was the last.
        final int selectedCount = this.collectionManager.getSelectedSavedClipsCount();
        if (selectedCount > 1) {
            final ArrayList<String> clipIds = new ArrayList<>();
            // Rebuilds the selection without the deleted index. With 4 clips and index 1, the ids
            // of 0, 2 and 3 stay, and the index stays 1, which is the old third clip. With index 3
            // it becomes min(3, 2) = 2.
            for (int i = 0; i < selectedCount; i++) {
                if (i != mCurrentIndex) {
                    clipIds.add(String.valueOf(this.collectionManager.getCurrentSelectedSavedClipId(i)));
                }
            }
            this.collectionManager.updateSavedClipSelection(clipIds);
            mCurrentIndex = Math.min(mCurrentIndex, clipIds.size() - 1);
            updateMenuItems();
            startSelectedClip();
        } else {
            finishFragment();
        }
    }

    private void handleProtectSavedClipsResponse(Bundle bundle) {
        // The ids and the new state come from the bundle protectClip built. Only the first id is
        // used, since protectClip sends one.
        final long[] eventIdArray = bundle.getLongArray(EXTRA_CLIP_IDS);
        final boolean newStatus = bundle.getBoolean(EXTRA_PROTECT);

        if (eventIdArray != null && eventIdArray.length > 0) {
            final long eventId = eventIdArray[0];
            BaseSavedClip thisClip = this.collectionManager.getSelectedSavedClipById(String.valueOf(eventId));

            if(thisClip != null) {
                // Nest clips get no protect feedback.
                if (thisClip.isNestSavedClip()) {
                    return;
                }

                showToastFromBackground(newStatus ? R.string.saved_video_clip_toast_protected_single : R.string.saved_video_clip_toast_unprotected_single);
                ((SavedClipsHistoryItem)thisClip).setIsProtected(newStatus);
                updateMenuItems();
            }
        }
    }

    private void handleDonateSavedClipsResponse(DonateSavedClipsResponseV2 response, Bundle bundle){
        // Success needs the clip to be found and a non empty donation bundle. The manager then
        // applies the bundle to its clips. The fragment results are cleared in both cases.
        if (response.getSavedClipFound() && !this.collectionManager.isEmptyDonateBundle(bundle)) {
            showToastFromBackground(R.string.donate_toast_message_single_clip);
            this.collectionManager.handleDonationBundle(bundle);
            updateMenuItems();
        } else {
            showToastFromBackground(R.string.donate_selected_video_clips_error);
        }
        clearFragmentResults();
    }

    private void handleRenameSavedClipsResponse(RenameSavedClipResponse response) {
        // Only a toast; the local description and view were already changed in onDialogFinished.
        showToastFromBackground(response.getSavedClipFound() ? R.string.saved_video_clip_toast_desc_saved : R.string.saved_video_clip_not_found_message);
    }

    private void handleGetSavedClipsHistoryResponse(GetSavedClipsHistoryResponse response, Bundle bundle){
        // Later views use the cache again after this fresh fetch.
        getArguments().remove(SHOULD_SKIP_CACHE);
        addSavedClipsItems(response.getSavedClipsHistoryItems(), bundle.getStringArrayList(CLIP_IDS));

        // The clip is still not loaded, so startSelectedClip asks for the playlist by id.
        // Otherwise the menu refreshes, and the clip reloads only when a player exists.
        if(getCurrentSavedClip() == null){
            startSelectedClip();
        } else {
            if (mMenuInitialized) {
                updateMenuItems();
            }

            if (mExoPlayer != null) {
                startSelectedClip();
            }
        }
    }

    private void handleGetShareableLinkForClipResponse(GetShareableLinkForClipResponse response, Bundle bundle) {
        // The clip is found by the id the share request carried. The protect state comes from the
        // response, and the share text is the header line followed by the access URL.
        final long eventId = bundle.getLong(EXTRA_SHARE_CLIP_ID);
        final BaseSavedClip thisClip = this.collectionManager.getSelectedSavedClipById(String.valueOf(eventId));

        if(thisClip != null && !thisClip.isNestSavedClip()) {
            ((SavedClipsHistoryItem) thisClip).setIsProtected(response.isProtected());
            final Intent shareIntent = IntentUtils.createTextShareIntent(String.format("%s\n%s", response.getDealerBrandingMessageHeader(), response.getAccessUrl()));
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, response.getDealerBrandingMessageHeader());

            startActivity(Intent.createChooser(shareIntent,getString(R.string.saved_video_clip_share_with)));

            // In both branches the share flag is cleared, so the share button is enabled again.
            mShareRequested = false;
            updateMenuItems();
        } else {
            mShareRequested = false;
            updateMenuItems();
            showSnackbar(R.string.saved_video_clip_share_failed);
        }
    }

    private void updateUiForMissingSavedClip() {
        // Used whenever the current clip is missing from the selection: the menu is emptied and
        // the user is told.
        hideMenuButtons();
        showToastFromBackground(R.string.saved_video_clip_not_found_from_event_history_message);
    }

    private void hideMenuButtons() {
        if(mDownloadButton != null) {
            mDownloadButton.setVisible(false);
            super.setMenuItemEnabled(mDownloadButton, false);
        }
        if(mShareButton != null) {
            mShareButton.setVisible(false);
            super.setMenuItemEnabled(mShareButton, false);
        }
        if(mDeleteButton != null) {
            mDeleteButton.setVisible(false);
            super.setMenuItemEnabled(mDeleteButton, false);
        }
        if(mProtectButton != null) {
            mProtectButton.setVisible(false);
            super.setMenuItemEnabled(mProtectButton, false);
        }
        if(mUnprotectButton != null) {
            mUnprotectButton.setVisible(false);
            super.setMenuItemEnabled(mUnprotectButton, false);
        }
        if(mDonateButton != null) {
            mDonateButton.setVisible(false);
            super.setMenuItemEnabled(mDonateButton, false);
        }
        if(mFamiliarVehicleButton != null) {
            mFamiliarVehicleButton.setVisible(false);
            super.setMenuItemEnabled(mFamiliarVehicleButton, false);
        }
        mSavedClipBinding.savedClipDescEditButton.setVisibility(View.GONE);
    }

    /**
     * When the permission is missing, the request marks a dialog as open so autoplay waits. The
     * answer arrives in onRequestPermissionsResult.
     */
    private void requestPermissionForDownload(SavedClip savedClip) {
        // First check if permission is granted
        if (ContextCompat.checkSelfPermission(getAlarmActivity(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            saveClipToGallery(savedClip);
        } else {
            mDialogShowing = true;
            requestPermission(PERMISSION_REQUEST_WRITE_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == PERMISSION_REQUEST_WRITE_EXTERNAL_STORAGE) {
            boolean isGranted = isPermissionGranted(permissions, grantResults, Manifest.permission.WRITE_EXTERNAL_STORAGE);

            // When granted, the current clip is saved and resumed if it had been playing. When
            // denied, onResume shows the settings dialog.
            if (isGranted) {
                if (getCurrentSavedClip() != null) {
                    mDialogShowing = false;

                    saveClipToGallery(getCurrentSavedClip());
                    startClip();
                } else {
                    updateUiForMissingSavedClip();
                }
            } else {
                mShowPermissionsDeniedDialog = true;
            }
        }
    }

    /**
     * Asks for the clip's URL; handleSavedClipUrlResponse then queues the download.
     */
    private void doGetSavedClipUrlRequest(SavedClip thisClip) {
        final GetSavedClipUrlRequest eventDetailsRequest = new GetSavedClipUrlRequest(getSelectedCustomerId(), thisClip.getEventId());
        eventDetailsRequest.setListener(new BaseModelRequestListener<>(eventDetailsRequest, getAlarmApplication()));
        new RequestProcessor().queueRequest(eventDetailsRequest);
    }

    /**
     * The event id rides in the listener bundle to the link handler. The flag disables share until
     * the link arrives.
     */
    private void shareClip(SavedClip savedClip) {
        final GetShareableLinkForClipRequest shareableLinkForClipRequest = new GetShareableLinkForClipRequest(getSelectedCustomerId(), savedClip.getEventId());
        final Bundle args = BundleUtils.newBundle(EXTRA_SHARE_CLIP_ID, savedClip.getEventId());
        shareableLinkForClipRequest.setListener(new BaseModelRequestListener<>(shareableLinkForClipRequest, getAlarmApplication(), args));

        new RequestProcessor().queueRequest(shareableLinkForClipRequest);
        showSnackbar(R.string.saved_video_clip_share_preparing);
        mShareRequested = true;
        updateMenuItems();
    }

    private void showDownloadRetrySnackBar(SavedClip savedClip){
        final int messageResId = R.string.saved_video_clip_download_failed;
        final int actionResId = R.string.retry;
        // Retry goes through the permission check again before saving.
        showSnackbar(messageResId, actionResId, v -> requestPermissionForDownload(savedClip));
    }

    /**
     * The helper returns a Pair whose first value is the result code. Only a clip not yet on disk
     * starts a URL request and download, remembers the clip and keeps the download flag set. Every
     * other code clears the flag.
     */
    private void saveClipToGallery(SavedClip savedClip) {
        isSavedClipDownloading = true;
        boolean atLeastQ = BaseVersionUtils.isVersionAtLeast10();
        boolean isExternalStorageWritable = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        Pair result = DownloadSavedClipHelper.saveClipToGallery(getContext(), savedClip, FILE_PATH, atLeastQ, isExternalStorageWritable);
        int resultCode = (int) result.getFirst();

        // 0: saved, 1: storage full, 2: retry offered
        if (resultCode == 0) {
            BaseAlarmFragmentActivity activity = getAlarmActivity();
            DownloadSavedClipHelper.showDownloadSuccessSnackBar(activity, FileUtils.getGalleryDestination(activity, savedClip));
        } else if (resultCode == 1) {
            showSnackbar(R.string.saved_video_clip_download_storage_full);
        } else if (resultCode == 2) {
            showDownloadRetrySnackBar(savedClip);
        } else if (resultCode == StorageWriteCode.GALLERY_WRITE_FAILED.getResultCode()) {
            showSnackbar(R.string.saved_video_clip_download_failed);
        } else if (resultCode == StorageWriteCode.GALLERY_FILE_DOES_NOT_EXIST.getResultCode()) {
            doGetSavedClipUrlRequest(savedClip);
            mDownloadClip = savedClip;
            mDownloadRequested = true;
            showSnackbar(R.string.saved_video_clip_download_started);
            return;
        }

        isSavedClipDownloading = false;
    }

    /**
     * Deletes only the current clip. The answer is handled in handleDeleteSavedClipsResponse.
     */
    private void deleteClip(SavedClip savedClip) {
        ADCAnalyticsUtilsActions.feature("Video", "Carousel Screen", "Delete Saved Video");
        final ArrayList<Long> eventIds = new ArrayList<>();
        eventIds.add(savedClip.getEventId());

        final DeleteSavedClipsRequest deleteClipsRequest = new DeleteSavedClipsRequest(getSelectedCustomerId(), eventIds);
        deleteClipsRequest.setListener(new BaseModelRequestListener<>(deleteClipsRequest, getAlarmApplication()));
        new RequestProcessor().queueRequest(deleteClipsRequest);

        showProgressIndicator(false);
    }

    private void protectClip(SavedClip savedClip) {
        ADCAnalyticsUtilsActions.feature("Video", "Carousel Screen", "Protect Saved Video");
        final ArrayList<Long> eventIds = new ArrayList<>();
        eventIds.add(savedClip.getEventId());

        // The request and the bundle both carry the flipped state, so the response applies exactly
        // what was asked for.
        final ProtectSavedClipsRequest protectClipsRequest = new ProtectSavedClipsRequest(getSelectedCustomerId(), eventIds, !savedClip.isProtected());
        protectClipsRequest.setListener(new BaseModelRequestListener<>(protectClipsRequest, getAlarmApplication(), createProtectClipsBundle(eventIds, !savedClip.isProtected())));
        new RequestProcessor().queueRequest(protectClipsRequest);

        showProgressIndicator(false);
    }

    @Override
    public void onDialogFinished(int requestCode, int responseCode, Intent intent) {
        switch (requestCode) {
            case DELETE_CONFIRMATION:
                if (responseCode == DIALOG_RESPONSE_OK) {
                    SavedClip savedClip = getCurrentSavedClip();
                    if (savedClip == null) {
                        updateUiForMissingSavedClip();
                    } else {
                        deleteClip(savedClip);
                    }
                }
                break;
            case CLIP_RENAME:
                if (responseCode == DIALOG_RESPONSE_OK) {
                    ADCAnalyticsUtilsActions.feature("Video", "Carousel Screen", "Rename Saved Video");
                    // An empty text shows a toast and an unchanged one does nothing. A new text is
                    // sent and shown at once, before the answer arrives.
                    String clipDesc = intent.getStringExtra(TEXT_INPUT_KEY);
                    final SavedClip selectedClipToRename = getCurrentSavedClip();
                    if (selectedClipToRename == null) {
                        updateUiForMissingSavedClip();
                    }
                    else if (clipDesc.length() > 0) {
                        if (!clipDesc.equals(selectedClipToRename.getClipDescription())) {
                            final RenameSavedClipRequest renameSavedClipRequest = new RenameSavedClipRequest(getSelectedCustomerId(), selectedClipToRename.getEventId(), clipDesc);
                            renameSavedClipRequest.setListener(new BaseModelRequestListener<>(renameSavedClipRequest, getAlarmApplication()));
                            new RequestProcessor().queueRequest(renameSavedClipRequest);
                            ((SavedClipsHistoryItem)selectedClipToRename).setClipDescription(clipDesc);
                            mSavedClipBinding.savedClipDesc.setText(clipDesc);
                        }
                    } else {
                        showToastFromBackground(R.string.saved_video_clip_toast_no_desc);
                    }
                }
                break;
            case SETTINGS_APP_INFO:
                if(responseCode == DIALOG_RESPONSE_OK) {
                    startActivity(IntentUtils.createOpenSettingsIntent(getAlarmApplication().getContext()));
                }
                break;
            // Donation needs the terms state, which may have to be fetched first.
            case POST_DONATE:
                startPostDonateDialogProcess(intent, responseCode);
                break;
        }
        mDialogShowing = false;
        startClip();
    }

    /**
     * Uses the cached terms answer, or fetches it and goes on once the request finishes. If the
     * cache is still empty then, finishDonateProcess treats the terms as not accepted.
     */
    private void startPostDonateDialogProcess(Intent intent, int responseCode){
        GetVATermsAndConditionsResponse nTCResponse = getCachedResponse(GetVATermsAndConditionsResponse.class);
        if(nTCResponse == null){
            showProgressIndicator(true);
            final GetVATermsAndConditionsRequest request = new GetVATermsAndConditionsRequest(getSelectedCustomerId());
            request.setListener(new BaseModelRequestListener<GetVATermsAndConditionsResponse>(request, getAlarmApplication(), new Bundle()) {
                @Override
                protected void doRequestFinished() {
                    super.doRequestFinished();
                    SavedClipExoPlaybackFragment.this.hideProgressIndicator();
                    SavedClipExoPlaybackFragment.this.finishDonateProcess(intent, responseCode,
                            SavedClipExoPlaybackFragment.this.getCachedResponse(GetVATermsAndConditionsResponse.class));
                }
            });
            queueRequest(request);
        } else {
            finishDonateProcess(intent, responseCode, nTCResponse);
        }
    }

    private void finishDonateProcess(Intent intent, int responseCode, GetVATermsAndConditionsResponse savedClipTermsExecute){
        // Quality and comments come from the dialog's bundle, defaulting to NONE and empty.
        Bundle postDonateArgs = intent.getBundleExtra(EXTRA_ARGS);
        mClipQuality = BundleUtils.getSerializable(postDonateArgs, CLIP_QUALITY_FEEDBACK, ClipQualityFeedbackEnum.NONE);
        mClipComments = BundleUtils.getString(postDonateArgs, CLIP_QUALITY_COMMENTS, "");

        // OK submits right away once terms are accepted; otherwise the terms page opens with an
        // agree button. The "this vehicle" code opens the terms without it and reopens feedback
        // later. Other codes do nothing.
        if (responseCode == DIALOG_RESPONSE_OK){
            if (savedClipTermsExecute != null && savedClipTermsExecute.getHasAcceptedTerms()){
                submitClipsForDonation();
            } else {
                showTermsAndConditions(true);
            }
        } else if (responseCode == POST_DONATE_RESPONSE_THIS_VEHICLE) {
            mFeedbackDialogShowing = true;
            showTermsAndConditions(false);
        }
    }

    /**
     * Also empties the donation selection; callers pick the clips again afterwards.
     */
    private void resetClipQualityFeedback() {
        mClipComments = "";
        mClipQuality = ClipQualityFeedbackEnum.NONE;
        collectionManager.updateDonationClipIds(new ArrayList<>());
    }

    /**
     * The dialog shows how many clips are chosen, with the current quality and comments. Its
     * result comes back under POST_DONATE.
     */
    private void showSubmitClipsDialog() {
        pauseClip();
        mDialogShowing = true;
        showFragmentDialog(DialogFactory.buildSubmitDonationClipsDialog(getListenerTag(), POST_DONATE, this.collectionManager.getDonationClipCount(), mClipQuality, mClipComments));
    }

    private void submitClipsForDonation() {
        // The donation bundle goes to handleDonateSavedClipsResponse. The thank you dialog shows
        // without waiting for the answer.
        final DonateSavedClipsRequestV2 donateClipRequest = new DonateSavedClipsRequestV2(getSelectedCustomerId(), this.collectionManager.getDonateClipIdsAsLongArray(), mClipQuality, mClipComments);
        queueBaseModelRequest(donateClipRequest, this.collectionManager.createDonationBundle());

        showProgressIndicator(false);
        showFragmentDialog(DialogFactory.buildThankYouDialogFragment());
    }

    /**
     * Protected clips get a warning message in the confirmation.
     */
    private AlarmDialogFragmentNew createDeleteClipsDialog() {
        final SavedClip thisClip = getCurrentSavedClip();
        final boolean isProtected = thisClip != null && thisClip.isProtected();
        final String bodyText = getString(isProtected ? R.string.saved_video_clip_dialog_delete_protected_message : R.string.saved_video_clip_dialog_delete_message);

        //noinspection unchecked
        return (AlarmDialogFragmentNew) new AlarmDialogFragmentNew.Builder(this, DELETE_CONFIRMATION)
                .title(R.string.saved_video_clip_dialog_delete_title)
                .message(bodyText)
                .positiveButton(R.string.saved_video_clip_dialog_delete_confirm)
                .negativeButton(R.string.cancel)
                .build();
    }

    /**
     * The rename dialog starts with the current description. The typed text is read under
     * TEXT_INPUT_KEY in onDialogFinished.
     */
    private AlarmDialogFragmentNew createRenameClipDialog(SavedClip savedClip) {
        //noinspection unchecked
        return (AlarmDialogFragmentNew) new AlarmDialogFragmentNew.Builder(this, CLIP_RENAME)
                .input(savedClip.getClipDescription())
                .positiveButton(R.string.okay)
                .negativeButton(R.string.cancel)
                .build();
    }

    private AlarmDialogFragmentNew createRequirePermissionsDialog() {
        //noinspection unchecked
        return (AlarmDialogFragmentNew) new AlarmDialogFragmentNew.Builder(this, SETTINGS_APP_INFO)
                .message(R.string.saved_video_clip_need_storage_permission)
                .positiveButton(R.string.permission_go_to_settings)
                .negativeButton(R.string.close)
                .build();
    }

    @Override
    public void onHistoryItemClicked(Bundle bundle) {
        if(shouldPlayClip()) {
            mCurrentIndex = 0;
            ArrayList<String> clipIds = bundle.getStringArrayList(CLIP_IDS);
            this.collectionManager.updateSavedClipSelection(clipIds);
            this.collectionManager.updateDonationClipIds(clipIds);
            // Refreshes the activity chrome for the new clip.
            getAlarmActivity().updateForFragmentProperties(this);
            startSelectedClip();
        }
    }

    private boolean shouldPlayClip(){
        // False when sign in was just launched.
        return !showGoogleSignInIfNecessary();
    }

    /**
     * Asks for a playlist for a single event id; handleGetSavedClipsPlaylistResponse plays it.
     */
    private void doGetSavedClipsPlaylistRequest(long eventId) {
        GetSavedClipsPlaylistRequest request = new GetSavedClipsPlaylistRequest(getSelectedCustomerId(), new long[]{ eventId });
        request.setListener(new BaseModelRequestListener<>(request, getAlarmApplication()));
        new RequestProcessor().queueRequest(request);
    }

    private void handleGetSavedClipsPlaylistResponse(GetSavedClipsPlaylistResponse response) {
        // A playlist URL is played on the executor. On failure the clip is skipped.
        if (response.isSuccess()) {
            mExecutor.execute(() -> playClip(Uri.parse(response.getPlaylistUrl()), null));
        } else {
            showToastFromBackground(R.string.saved_video_loading_error_message);
            nextClip();
        }
    }
    public void setSavedClipsDownloadListener(SavedClipsVideoDownloadListener listener) {
        this.mSavedClipsDownloadListener = listener;
    }

    /**
     * Returns true once sign in has been launched. The client id is fetched on the executor
     * because it may block.
     */
    private boolean showGoogleSignInIfNecessary() {
        if (needsToLoginToGoogleAccount()) {
            mExecutor.execute(() -> {
                String clientId = nestPropertiesManager.getClientIdAsync();
                GoogleSignInManager.INSTANCE.startGoogleSignInActivity(getAlarmActivity(), clientId);
            });
            return true;
        }
        return false;
    }

    private void handleGoogleSignIn() {
        // Without a Google account the sign in error shows; otherwise the Nest clip plays.
        if (!GoogleSignInManager.INSTANCE.isSignedIntoGoogleAccount()) {
            showError(R.string.gsi_error_saved_clips);
        } else {
            playNestClipWithTokens();
        }
    }

    private void showError(int resource) {
        // Safe to call from the executor threads: the view changes are posted to the UI thread,
        // leaving the replay overlay up and the progress hidden.
        showToastFromBackground(resource);
        runOnUiThread(() -> {
            mExoPlayerView.setPlayerOverlayVisibility(View.VISIBLE);
            mSavedClipBinding.savedClipPlaybackProgress.setVisibility(View.GONE);
        });
    }

    private void playNestClipWithTokens() {
        SavedClip thisClip = getCurrentSavedClip();
        // A Nest clip without a play URL is looked up in a window one minute either side of its
        // time, e.g. 10:00 searches 9:59 to 10:01. The answer comes back in
        // onNestSavedClipsResponseReceived.
        if (thisClip != null && thisClip.isNestSavedClip()) {
            if (!isValidNestClip(thisClip)) {
                Date startTimestamp = DateExtensionsKt.add(thisClip.getClipDateParsed(), Calendar.MINUTE, -1);
                Date endTimestamp = DateExtensionsKt.add(thisClip.getClipDateParsed(), Calendar.MINUTE, 1);
                getNestSaveClips(startTimestamp, endTimestamp);
            }
            else {
                mExecutor.execute(() -> playClip(Uri.parse(thisClip.getPlayClipUrl()), thisClip));
            }
        }
    }

    private boolean isValidNestClip(SavedClip savedClip) {
        return !StringUtils.isNullOrEmpty(savedClip.getPlayClipUrl());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Sign in result: the clip plays if an account is now signed in; otherwise an error shows.
        if (requestCode == GSI_LAUNCH) {
            if (!GoogleSignInManager.INSTANCE.isSignedIntoGoogleAccount()) {
                showError(R.string.gsi_error_saved_clips);
            } else {
                playNestClipWithTokens();
            }
        }
    }

    @Override
    public void onNestSavedClipsResponseReceived(List<? extends SavedClip> nestClips, boolean moreData) {
        // Runs on the UI thread. A clip matching the selected one by event id replaces it, sets
        // its start, refreshes the details, updates the arguments so a recreated view uses it, and
        // plays.
        runOnUiThread(() -> {
            SavedClip currentClip = this.collectionManager.getSelectedNestClip();
            if (currentClip == null) {
                showError(R.string.saved_video_loading_error_message);
            } else {
                for (SavedClip nestClip : nestClips) {
                    if (nestClip != null) {
                        if (nestClip.getEventIdString().equals(currentClip.getEventIdString())) {
                            mStartTime = nestClip.getStartClipAtSeconds() * 1000L;
                            collectionManager.forceAddNestClip(nestClip);
                            refreshSavedClipDetails(nestClip);
                            if (getArguments() != null) {
                                getArguments().putParcelable(NEST_CLIP, nestClip);
                            }
                            playNestClipWithTokens();
                            return;
                        }
                    }
                }
                // Not found but more data: the search ends at the last returned clip's time and
                // still starts one minute before the selected clip. For a clip at 10:00 with the
                // last result at 10:00:40, the next window is 9:59 to 10:00:40.
                if (moreData) {
                    Date newEndTime = nestClips.get(nestClips.size() - 1).getClipDateParsed();
                    Date newStartTime = DateExtensionsKt.add(currentClip.getClipDateParsed(), Calendar.MINUTE, -1);
                    getNestSaveClips(newStartTime, newEndTime);
                } else {
                    showError(R.string.saved_video_loading_error_message);
                }
            }
        });
    }

    private void getNestSaveClips(Date start, Date end) {
        // Only the dates are set on a new filter; everything else keeps the filter's defaults.
        SavedClipsFilter savedClipsFilter = new SavedClipsFilter();
        savedClipsFilter.setStartDate(start);
        savedClipsFilter.setEndDate(end);
        nestSavedClipsRepository.getSavedClips(savedClipsFilter);
    }

    @Override
    public void onNoInternetConnection(@Nullable BaseRequest<?> request) {
        showError(R.string.alert_dialog_no_connection);
    }

    @Override
    public void onNestRequestError() {
        showError(R.string.saved_video_loading_error_message);
    }

    @Override
    public void onNonNestAccount() {
        showError(R.string.gsi_error_saved_clips);
    }

    @Override
    public void showGoogleSignInErrorMessage(int errorResource) {
        showError(errorResource);
    }
}
