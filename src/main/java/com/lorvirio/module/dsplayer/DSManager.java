/*
 * Drives a playlist of events across a player view and a scrubber view, and handles their
 * callbacks through the three listener interfaces it implements. initialize builds the download
 * cache, wires up the views and starts a ParseTask on the playlist text. A parsed Playlist given
 * to initCurrentPlaylist builds or prepends to playList, then cues or plays an event according to
 * a numeric mode. Playing an event moves currentIndex, then either fetches the media through
 * CacheManager when prefetch is on or passes it straight to onEventReady. When an event ends or
 * fails to play, the next one starts, and release tears everything down.
 */
package com.lorvirio.module.dsplayer;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.lorvirio.module.dsplayer.cache.CacheManager;
import com.lorvirio.module.dsplayer.cache.DownloadRequest;
import com.lorvirio.module.dsplayer.cache.DownloadTaskFactory;
import com.lorvirio.module.dsplayer.cache.PriorityThreadFactory;
import com.lorvirio.module.dsplayer.cache.storage.CacheConfig.Builder;
import com.lorvirio.module.dsplayer.cache.storage.CacheConfig;
import com.lorvirio.module.dsplayer.cache.prefetch.HeaderPrefetcher;
import com.lorvirio.module.dsplayer.listeners.DSErrorListener;
import com.lorvirio.module.dsplayer.listeners.DSPlayListListener;
import com.lorvirio.module.dsplayer.listeners.ErrorListener;
import com.lorvirio.module.dsplayer.listeners.PlayerListener;
import com.lorvirio.module.dsplayer.listeners.ScrubberListener;
import com.lorvirio.module.dsplayer.model.DSEvent;
import com.lorvirio.module.dsplayer.model.Playlist;
import com.lorvirio.module.dsplayer.parser.BitmapDecoder;
import com.lorvirio.module.dsplayer.parser.ParseCallback;
import com.lorvirio.module.dsplayer.parser.ParseTask;
import com.lorvirio.module.dsplayer.parser.PlaylistParser;
import com.lorvirio.module.dsplayer.parser.ReaderFactory;
import com.bumptech.glide.Glide;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

public class DSManager implements ScrubberListener, PlayerListener, ErrorListener {

    private static final String TAG = "DS_" + DSManager.class.getSimpleName();

    private DSPlayerView playerView;

    private DSScrubberView scrubberView;

    private DSPlayListListener playListListener;
    private DSErrorListener errorListener;

    /**
     * Position of the cued or playing event in playList; -1 means nothing has been selected yet.
     * stop resets it to 0.
     */
    private AtomicInteger currentIndex = new AtomicInteger(-1);

    private Playlist currentPlaylist;

    /**
     * Events in playback order. It is null until a playlist is initialized and again after
     * release, and mode 5 inserts new events at its front.
     */
    private List<DSEvent> playList;

    private CacheManager eventLoader;
    private ExecutorService downloadExecutor;
    private HeaderPrefetcher prefetcher;
    /**
     * Read from the VIDEO_CLIP_PREFETCH config key. When true, media is fetched through
     * eventLoader before being handed to the player.
     */
    private boolean prefetchEnabled;
    /**
     * Turned off while the user scrolls the scrubber and turned back on by ScrubberResumeTask 3 s
     * after scrolling stops.
     */
    private boolean autoScrollEnabled;

    private PlaylistParser playlistFetcher = new PlaylistParser(new BitmapDecoder(), new ReaderFactory());

    private final PlaybackItemMapper playlistMapper = new PlaybackItemMapper();

    /**
     * Created without a looper argument, so it posts to the looper of the thread that builds the
     * manager; it is used only to delay and cancel the scrubber resume task.
     */
    private final Handler handler = new Handler();

    private ScrubberResumeTask scrubResumeTask;

    /**
     * Callback for the media load in progress. It is kept while the same event is requested again,
     * detached when a different event replaces it, and cleared by onEventReady.
     */
    private DSPrefetchCallback pendingEventLoad;

    /**
     * The playlist parse in progress, kept so that a newer load can cancel it.
     */
    private ParseTask playlistTask;

    /**
     * Holds the manager and scrubber through weak references, so a delayed post does not keep them
     * reachable; if either has been collected, run does nothing.
     */
    private static class ScrubberResumeTask implements Runnable {

        private WeakReference<DSManager> managerRef;
        private WeakReference<DSScrubberView> viewRef;

        private ScrubberResumeTask(DSManager manager, DSScrubberView view) {
            managerRef = new WeakReference<>(manager);
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void run() {
            DSManager manager = managerRef.get();
            DSScrubberView view = viewRef.get();
            // Acts only if auto scroll is still off, then jumps back to the current item, provided
            // one is selected.
            if (manager != null && view != null && !manager.isAutoScrollEnabled()) {
                manager.setAutoScrollEnabled(true);
                if (manager.getCurrentPlayingIndex() >= 0) {
                    view.scrollToItem(manager.getCurrentPlayingIndex());
                }
            }
        }

    }

    /**
     * Asks Glide to preload the thumbnail URL of each event that has no thumbnail yet, using the
     * scrubber's context.
     */
    private void preloadImages(Context context) {
        for (DSEvent e : playList) {
            if (e.getThumbnail() == null) {
                Glide.with(context)
                        .asBitmap()
                        .load(e.getThumbUrl())
                        .preload();
            }
        }
    }

    /**
     * Null text reports PLAYLIST_PARSE_ERROR with index -1 and starts nothing; otherwise any parse
     * still running is cancelled before the new one starts.
     */
    private void loadPlaylist(String playlistText, ParseCallback callback) {

        if (playlistText == null) {
            notifyError(DSErrorListener.ErrorCode.PLAYLIST_PARSE_ERROR, -1);
        } else {
            if (playlistTask != null)
                playlistTask.cancel(true);

            playlistTask = new ParseTask(playlistFetcher, callback);
            playlistTask.execute(playlistText);
        }
    }

    /**
     * Maps every event to a download request and hands the batch to the cache manager to prefetch.
     */
    private void submitPlaylist(List<DSEvent> events) {
        List<DownloadRequest> downloadItems = playlistMapper.toDisplayItems(events);
        eventLoader.prefetch(downloadItems);
    }

    private void setAutoScrollEnabled(boolean enabled) {
        autoScrollEnabled = enabled;
    }

    /**
     * Builds the media cache in the "videos" subdirectory, backed by a fixed pool of 4 download
     * threads and a Handler on the main looper. An existing pool is shut down first, so calling
     * initialize again does not leave the old threads running.
     */
    private void initPlayback(Context context) {

        Builder builder = new Builder();

        builder.setContext(context);
        builder.setSubDirectory("videos");

        CacheConfig config = builder.build();

        if (downloadExecutor != null)
            downloadExecutor.shutdown();
        downloadExecutor = Executors.newFixedThreadPool(4, new PriorityThreadFactory());

        eventLoader = new CacheManager(
                config,
                new DownloadTaskFactory(),
                downloadExecutor,
                new Handler(Looper.getMainLooper())
        );

        prefetcher = new HeaderPrefetcher(context);
    }

    /**
     * With prefetch on and a media URL present, the media is fetched through the cache and
     * pendingEventLoad receives the result. Otherwise the event goes straight to onEventReady.
     */
    private void playEvent(final DSEvent event, final boolean playOnLoad) {

        if (prefetchEnabled && !TextUtils.isEmpty(event.getMediaUrl())) {

            // Events are compared by identity: asking again for the event already loading reuses
            // its callback and only updates playOnLoad, so one load serves repeated requests.
            if (pendingEventLoad == null || pendingEventLoad.getEvent() != event) {
                if (pendingEventLoad != null)
                    pendingEventLoad.detach();

                pendingEventLoad = new DSPrefetchCallback(event, playOnLoad, this);
            }

            pendingEventLoad.setPlayOnLoad(playOnLoad);

            DownloadRequest request = playlistMapper.toDisplayItem(event);

            // An event that maps to no download request is dropped here, and the player is left
            // untouched.
            if (request == null)
                return;

            // The current clip is stopped and the controls are scheduled to hide before the new
            // media starts loading.
            if (playerView != null) {
                if (playerView.isPlaying())
                    playerView.stop();

                playerView.scheduleHideControls();
            }

            eventLoader.getFile(request, pendingEventLoad);
        } else {

            // A load still pending for an earlier event is detached, so that the event handed over
            // directly here is the one the player receives.
            if (pendingEventLoad != null) {
                pendingEventLoad.detach();
            }

            onEventReady(event, playOnLoad);
        }
    }

    /**
     * Selects the event and loads it without starting playback. The index is stored even when no
     * player view is set; an invalid index reports NO_SUCH_EVENT with index -1.
     */
    private void cueEvent(int index) {
        if (isValidIndex(index)) {

            currentIndex.set(index);

            if (playerView != null) {
                playEvent(playList.get(index), false);
            } else {
                Log.w(TAG, "cueEvent: No DSPlayer set !");
            }
        } else {
            Log.w(TAG, "play: Playlist empty or invalid index");
            notifyError(DSErrorListener.ErrorCode.NO_SUCH_EVENT, -1);
        }
    }

    private boolean isAutoScrollEnabled() {
        return autoScrollEnabled;
    }

    /**
     * Reports PLAY_LIST_NOT_READY when no playlist has been loaded, so callers can simply return
     * on false.
     */
    private boolean checkPlaylistReady() {
        boolean ready = true;
        if (playList == null) {
            notifyError(DSErrorListener.ErrorCode.PLAY_LIST_NOT_READY, -1);
            Log.e(TAG, "loadPlayList: Playlist is null or PlayList is being processed");
            ready = false;
        }
        return ready;
    }

    /**
     * Returns null while nothing is selected (index -1) or when the index falls outside the list.
     */
    DSEvent getCurrentEvent() {
        if (isValidIndex(currentIndex.get())) {
            return playList.get(currentIndex.get());
        }
        return null;
    }

    /**
     * Clears pendingEventLoad, then starts the event when playOnLoad is true or only loads it when
     * it is false. Without a player view the event is dropped.
     */
    void onEventReady(DSEvent event, boolean playOnLoad) {
        pendingEventLoad = null;
        if (playerView != null) {

            if (playOnLoad) {
                playerView.startEvent(event);
            } else {
                playerView.loadEvent(event);
            }
        } else {
            Log.i(TAG, "eventReady: DSManager released ?");
        }
    }

    /**
     * Applies a parsed playlist. The mode decides whether the events replace or prepend to
     * playList, and whether the given position is cued, played or left alone.
     */
    void initCurrentPlaylist(Playlist response, int loadPlaylistFlag, int currentItemPosition) {

        Log.d(TAG, "initCurrentPlaylist(response: " + response + ", mode:" + loadPlaylistFlag + ", index: " + currentItemPosition + ")");

        currentPlaylist = response;

        // A null response does nothing at all, not even the processed callback.
        if (currentPlaylist != null) {
            if (currentPlaylist.getDays() != null
                    && currentPlaylist.getDays().getEvents() != null) {
                // mode 5 prepends the events to the loaded playlist, any other mode replaces it
                if (loadPlaylistFlag == 5) {
                    // Prepending shifts existing positions without adjusting currentIndex: adding
                    // 3 events to a 10-item list gives 13 items, and the earlier item 4 becomes
                    // item 7. prependPlaylist then cues position 0.
                    if (playList != null) {
                        playList.addAll(0, currentPlaylist.getDays().getEvents());
                    } else {
                        notifyError(DSErrorListener.ErrorCode.PLAY_LIST_NOT_READY, -1);
                        Log.w(TAG, "initCurrentPlaylist: Cannot prepend events if there is no playlist loaded");
                    }
                } else {
                    // Copies the events, so a later prepend inserts into this list rather than
                    // into the list returned by getEvents.
                    playList = new ArrayList<>(currentPlaylist.getDays().getEvents());
                }
            }

            // Runs even when the response carried no events but an earlier playList exists, so
            // that list is resubmitted and redrawn.
            if (playList != null) {
                if (prefetchEnabled) {
                    submitPlaylist(playList);
                }

                if (scrubberView != null) {
                    preloadImages(scrubberView.getContext());

                    scrubberView.setScrubberEvents(playList);

                }

                // modes 3 and 5 cue the event, mode 4 starts playing it
                if (loadPlaylistFlag == 3 || loadPlaylistFlag == 5) {
                    cueEvent(currentItemPosition);
                } else if (loadPlaylistFlag == 4) {
                    playEventAt(currentItemPosition);
                }

            }

            // Called for every non-null response, including a mode 5 prepend that failed because
            // no playlist was loaded.
            if (playListListener != null) {
                playListListener.onPlayListProcessed();
            }
        }
    }


    /**
     * Errors are logged and dropped when no listener is set.
     */
    void notifyError(DSErrorListener.ErrorCode errorCode, int eventIndex) {

        if (errorListener != null) {
            errorListener.onError(errorCode, eventIndex);
        } else {
            Log.w(TAG, "notifyError: Error listener not set");
        }
    }


    /**
     * True only for a loaded list and an index in 0 to size - 1.
     */
    boolean isValidIndex(int index) {
        return playList != null && index >= 0 && index < playList.size();
    }

    /**
     * From index -1 this plays item 0. On a 10-item list at index 9, the next index, 10, is out of
     * range, so the listener gets onPlayListEnded and nothing more plays.
     */
    void playNextEvent() {
        int nextIndex = 1 + currentIndex.get();

        if (nextIndex < playList.size()) {

            playEventAt(nextIndex);
        } else {
            if (playListListener != null) {
                playListListener.onPlayListEnded();
            }

            Log.i(TAG, "onEventPlaybackEnded: Playlist finished !");
        }
    }

    /**
     * Moves playback to index and plays at once. The scrubber is scrolled there only while auto
     * scroll is on, and its range fill is updated from the previous index. An error is reported
     * with the requested index, except that checkPlaylistReady reports its own.
     */
    void playEventAt(int index) {

        int previousIndex = currentIndex.get();
        DSErrorListener.ErrorCode errorCode = null;

        if (checkPlaylistReady()) {

            if (playerView != null) {
                if (isValidIndex(index)) {

                    DSEvent event;

                    if (currentIndex.get() >= 0) {
                        currentIndex.get();
                    }

                    previousIndex = currentIndex.get();
                    currentIndex.set(index);

                    event = playList.get(currentIndex.get());

                    playEvent(event, true);

                    if (scrubberView != null) {
                        if (autoScrollEnabled) {
                            scrubberView.scrollToItem(currentIndex.get());
                        }

                        scrubberView.updateRangeFill(currentIndex.get(), previousIndex);
                    } else {
                        Log.w(TAG, "play: No DSScrubber set !");
                    }
                } else {
                    Log.w(TAG, "play: Playlist empty or invalid index");
                    errorCode = DSErrorListener.ErrorCode.NO_SUCH_EVENT;
                }
            } else {
                Log.w(TAG, "play: No DSPlayer set !");
                errorCode = DSErrorListener.ErrorCode.NO_PLAYER_SET;
            }

            if (errorCode != null) {
                notifyError(errorCode, index);
            }
        }
    }


    /**
     * Collects each distinct thumbnail URL, in order, from the events that have a media URL.
     * Without a prefetcher the playlist is applied at once; otherwise a PrefetchFinishedHandler
     * carrying the same mode and position is given to the prefetcher.
     */
    void prefetchPlaylist(final Playlist response, final int loadPlaylistFlag, final int currentItemPosition) {

        List<String> thumbnailUrls = new ArrayList<>();
        if (response.getDays() != null
                && response.getDays().getEvents() != null) {
            for (DSEvent event : response.getDays().getEvents()) {
                if (!TextUtils.isEmpty(event.getMediaUrl())) {
                    if (!thumbnailUrls.contains(event.getThumbUrl())) {
                        thumbnailUrls.add(event.getThumbUrl());
                    }
                }
            }
        }

        if (prefetcher == null) {
            initCurrentPlaylist(response, loadPlaylistFlag, currentItemPosition);
        } else {
            PrefetchFinishedHandler finishedHandler = new PrefetchFinishedHandler(this, response, loadPlaylistFlag, currentItemPosition);
            prefetcher.prefetch(thumbnailUrls, finishedHandler);
        }
    }

    public int getCurrentPlayingIndex() {
        return currentIndex.get();
    }

    /**
     * Needs a non-null playerView, whose context builds the cache. Config keys choose prefetch and
     * the start index (default 0), and the playlist is parsed in mode 3, which cues that index.
     */
    public void initialize(String playlistText, DSPlayerView playerView, DSScrubberView scrubberView, DSPlayListListener playlistListener, DSErrorListener errorListener, Bundle config) {

        autoScrollEnabled = true;

        int startIndex = 0;

        if (config != null) {
            JSONObject requestHeaders = (JSONObject) config.getParcelable("VIDEO_CLIP_HEADERS");
            prefetchEnabled = config.getBoolean("VIDEO_CLIP_PREFETCH", false);
            startIndex = config.getInt("PLAYLIST_START_INDEX", 0);
        }

        initPlayback(playerView.getContext());

        setErrorListener(errorListener);
        setPlayListListener(playlistListener);
        setScrubberView(scrubberView);
        setPlayerView(playerView);

        // Created after setScrubberView, so the task captures this scrubber; a scrubber set later
        // is not seen by the task.
        scrubResumeTask = new ScrubberResumeTask(this, this.scrubberView);

        loadPlaylist(playlistText, new PlaylistResponseHandler(this, startIndex, 3));
    }

    public boolean isPlaying() {

        return playerView != null && playerView.isPlaying();

    }

    /**
     * Reports a player error with the current index; ERROR_PLAYING also skips ahead to the next
     * event.
     */
    @Override
    public void onError(DSErrorListener.ErrorCode errorCode) {

        notifyError(errorCode, currentIndex.get());

        if (DSErrorListener.ErrorCode.ERROR_PLAYING.equals(errorCode)) {

            playNextEvent();
        }
    }

    @Override
    public void onError(DSErrorListener.ErrorCode errorCode, int eventIndex) {
    }

    /**
     * Tells the listener which event ended, or reports NO_SUCH_EVENT if none was selected, then
     * always advances.
     */
    @Override
    public void onEventPlaybackEnded() {

        if (playListListener != null) {

            if (currentIndex.get() != -1)
                playListListener.onEventEnded(currentIndex.get());
            else
                notifyError(DSErrorListener.ErrorCode.NO_SUCH_EVENT, currentIndex.get());
        }

        playNextEvent();
    }

    /**
     * Tells the listener which event started, or reports NO_SUCH_EVENT while the index is still
     * -1.
     */
    @Override
    public void onEventPlaybackStarted() {

        if (playListListener != null) {

            if (currentIndex.get() != -1)
                playListListener.onEventStarted(currentIndex.get());
            else
                notifyError(DSErrorListener.ErrorCode.NO_SUCH_EVENT, currentIndex.get());
        }
    }

    /**
     * Progress is drawn on the scrubber item at the current index.
     */
    @Override
    public void onEventProgressUpdate(float progress) {
        Log.d(TAG, "onEventProgressUpdate: index=" + currentIndex.get() + " progress " + progress);
        if (scrubberView != null)
            scrubberView.setItemProgress(currentIndex.get(), progress);
    }

    /**
     * The scrubber reports a tapped item; the listener is told first, then that item plays.
     */
    @Override
    public void onEventSelected(int itemPosition) {

        if (playListListener != null) {
            playListListener.onEventSelected();
        }

        playEventAt(itemPosition);

    }

    @Override
    public void onPause() {
        if (playListListener != null) {
            playListListener.onPausePressed();
        }
    }

    /**
     * Cancels any pending resume left from an earlier stop, so auto scroll cannot come back on in
     * the middle of a new scroll.
     */
    @Override
    public void onScrollStarted() {
        handler.removeCallbacks(scrubResumeTask);
        setAutoScrollEnabled(false);

        if (playListListener != null) {
            playListListener.onScrollStarted();
        }
    }

    /**
     * Auto scroll returns 3000 ms after the scroll stops, unless another scroll starts before
     * then.
     */
    @Override
    public void onScrollStopped() {
        if (scrubResumeTask != null)
            handler.postDelayed(scrubResumeTask, 3000);

    }

    @Override
    public void onStart() {
        if (playListListener != null) {
            playListListener.onPlayPressed();
        }
    }

    public void pause() {
        if (playerView != null) {
            playerView.pause();
        } else {
            Log.w(TAG, "pause: No DSPlayer set !");
            notifyError(DSErrorListener.ErrorCode.NO_PLAYER_SET, -1);
        }
    }

    public void play(int index) {
        if (playListListener != null) {
            playListListener.onPlayListStarted();
        }
        playEventAt(index);
    }

    /**
     * Parses the text in mode 5, so its events go in front of the current list and item 0 is cued.
     */
    public void prependPlaylist(String playlistText) {
        loadPlaylist(playlistText, new PlaylistResponseHandler(this, 0, 5));
    }

    /**
     * Releases the player, cancels any parse, drops the pending resume and shuts down the download
     * pool, then clears every view, list and listener reference.
     */
    public void release() {
        if (playerView != null) {
            playerView.release();
            playerView = null;
        }

        if (playlistTask != null)
            playlistTask.cancel(true);

        handler.removeCallbacks(scrubResumeTask);

        // The pool is shut down, so a playlist whose thumbnails finish loading after this must
        // not queue downloads on it.
        prefetchEnabled = false;
        if (downloadExecutor != null) {
            downloadExecutor.shutdown();
            downloadExecutor = null;
        }

        scrubberView = null;
        playList = null;
        currentPlaylist = null;
        playListListener = null;
        errorListener = null;
    }

    public void resume() {
        if (playerView != null) {
            playerView.resume();
        } else {
            Log.w(TAG, "pause: No DSPlayer set !");
            notifyError(DSErrorListener.ErrorCode.NO_PLAYER_SET, -1);
        }
    }

    public void setErrorListener(DSErrorListener listener) {
        errorListener = listener;
    }

    /**
     * Sends the string through the same parse path as initialize, in mode 3 with start index 0.
     */
    public void setPlayList(String playListURL) {

        loadPlaylist(playListURL, new PlaylistResponseHandler(this, 0, 3));
    }

    public void setPlayListListener(DSPlayListListener playListListener) {
        this.playListListener = playListListener;
    }


    /**
     * Setting the same view again does nothing; a different view releases the old one first. A new
     * view gets this manager as its error and player listener, and it loads the current event, if
     * there is one, without starting it.
     */
    public void setPlayerView(DSPlayerView view) {

        if (playerView != null) {
            if (playerView.equals(view)) {
                return;
            }
            playerView.release();
        }

        playerView = view;

        if (playerView != null) {
            playerView.prepareDelegate();
            playerView.setErrorListener(this);
            playerView.setPlayerListener(this);

            DSEvent dsEvent = getCurrentEvent();
            if (dsEvent != null) {
                playerView.loadEvent(dsEvent);
            }
        }

    }

    /**
     * Registers this manager as the scrubber's listener; null simply clears the view.
     */
    public void setScrubberView(DSScrubberView view) {

        scrubberView = view;

        if (scrubberView != null) {
            scrubberView.setScrubberListener(this);
        }

    }

    /**
     * Stops playback. Only when a scrubber is set and the index is valid does it scroll back to
     * item 0, redraw the fill from the old index and reset currentIndex to 0.
     */
    public void stop() {
        if (playerView != null) {

            playerView.stop();
        }

        if (scrubberView != null) {

            if (isValidIndex(currentIndex.get())) {
                scrubberView.scrollToItem(0);
                scrubberView.updateRangeFill(0, currentIndex.get());
                currentIndex.set(0);
            }
        }
    }


}
