/*
 * Caches downloaded files by URL and reports results to per-URL callbacks. getFile, enqueue and
 * prefetch start at most one DownloadTask per URL on the executor, and the task reports back
 * through onDownloadSuccess or onDownloadError, since this class is its listener. callbacksByUrl
 * and tasks are shared state touched only under lock, and a URL counts as in progress while tasks
 * holds it. Results are posted to handler, except when getFile finds a stored file with no
 * download running.
 */
package com.lorvirio.module.dsplayer.cache;

import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.lorvirio.module.dsplayer.cache.storage.CacheConfig;
import com.lorvirio.module.dsplayer.cache.download.DownloadListener;
import com.lorvirio.module.dsplayer.cache.download.DownloadTask;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;

public class CacheManager implements DownloadListener {

    private static final String TAG = "DS_" + CacheManager.class.getSimpleName();
    private final CacheConfig storage;
    private final DownloadTaskFactory taskFactory;
    private final ExecutorService executor;
    private final Handler handler;
    /**
     * Guards callbacksByUrl and tasks; the package-private helpers are called only with it held.
     */
    private final Object lock = new Object();
    private Map<String, List<FileCallback>> callbacksByUrl = new HashMap<>();
    private Map<Object, DownloadTask> tasks = new HashMap<>();

    public CacheManager(CacheConfig storage, DownloadTaskFactory taskFactory, ExecutorService executor, Handler handler) {
        this.storage = storage;
        this.taskFactory = taskFactory;
        this.executor = executor;
        this.handler = handler;
    }

    @Override
    public void onDownloadSuccess(DownloadTask task) {
        synchronized (lock) {
            File downloadFile = task.getFile();
            String downloadFileName = downloadFile.getName();
            String url = task.getUrl();
            // persist returns the stored file, or null on failure; on null the error is posted and
            // the downloaded file deleted, and cleanUp does not run.
            File persisted = storage.persist(downloadFile);
            if (persisted == null) {
                Log.w(TAG, "Failed to persist file: " + downloadFileName);
                notifyError(url, new IOException("Failed to persist file"));
                downloadFile.delete();
            } else {
                Log.d(TAG, "onDownloadSuccess: " + url + ", " + persisted.getName());
                notifySuccess(url, persisted);
                storage.cleanUp();

            }
            // Remove after notify success else callbacks will not be found for url
            clearCallbacks(url);
            // Once removed, the URL is no longer in progress, so later requests stop joining this
            // download's callbacks.
            tasks.remove(url);
        }
    }

    @Override
    public void onDownloadError(DownloadTask task, Throwable error) {
        synchronized (lock) {
            File downloadFile = task.getFile();
            String url = task.getUrl();
            Log.d(TAG, "onDownloadError: " + url + ", " + downloadFile.getAbsolutePath() + ", " + error.getMessage());
            notifyError(url, error);
            downloadFile.delete();
            // notifyError has already handed the list to its runnable, so dropping it here still
            // reaches every callback registered so far.
            clearCallbacks(url);
            tasks.remove(url);
        }
    }

    /**
     * The callback is registered before the in-progress check, so a request for a URL already
     * downloading just joins that task. Otherwise any stored file of that name is deleted and
     * recreated; if createFile returns null the error is posted and the callbacks dropped, with no
     * task started.
     */
    public void enqueue(DownloadRequest request, FileCallback callback) {
        synchronized (lock) {
            String url = request.getUrl();
            String fileName = request.getFileName();
            addCallback(url, callback);
            if (!isInProgress(url)) {
                storage.deleteFile(fileName);
                File file = storage.createFile(fileName);
                if (file == null) {
                    notifyError(url, new IllegalStateException("Could not create file."));
                    clearCallbacks(url);
                } else {
                    DownloadTask task = taskFactory.createTask(file, this, url);
                    tasks.put(url, task);
                    executor.execute(task);
                }
            }
        }
    }

    /**
     * An equal callback already in the list is removed and re-added at the end, so [a, b] plus a
     * becomes [b, a] and no callback is notified twice.
     */
    void addCallback(String key, FileCallback callback) {
        List<FileCallback> callbacks = callbacksByUrl.get(key);
        if (callbacks == null) {
            callbacks = new ArrayList<>();
            callbacksByUrl.put(key, callbacks);
        } else {
            callbacks.remove(callback);
        }
        callbacks.add(callback);
    }

    /**
     * Nothing is posted when the URL has no callbacks. The runnable keeps this list object, and
     * clearCallbacks later only drops the map entry, so the list stays whole.
     */
    void notifySuccess(String url, File persistedFile) {
        List<FileCallback> callbacks = callbacksByUrl.get(url);
        if (callbacks != null && !callbacks.isEmpty()) {
            handler.post(new SuccessNotifier(callbacks, url, persistedFile));
        }
    }

    void notifyError(String url, Throwable throwable) {
        List<FileCallback> callbacks = callbacksByUrl.get(url);
        if (callbacks != null && !callbacks.isEmpty()) {
            handler.post(new ErrorNotifier(callbacks, throwable));
        }
    }

    /**
     * Starts downloads for requests whose file is neither stored nor already downloading, with no
     * callbacks attached; only callbacks added later by getFile or enqueue hear the result. Null
     * entries and empty URLs or file names are skipped, and a null createFile result skips the
     * entry silently.
     */
    public void prefetch(List<DownloadRequest> entries) {
        if (entries == null || entries.isEmpty()) {
            return;
        }

        storage.prepare();

        synchronized (lock) {
            for (DownloadRequest entry : entries) {
                if (entry == null) {
                    continue;
                }
                String url = entry.getUrl();
                String fileName = entry.getFileName();
                if (isEmpty(url) || isEmpty(fileName)) {
                    continue;
                }

                File storedFile = storage.findFile(fileName);
                // As in enqueue, a missing file whose download is already running gets no second
                // task.
                if (storedFile == null && !isInProgress(url)) {
                    Log.d(TAG, "prefetch: Queue task for: " + url);
                    File outputFile = storage.createFile(fileName);
                    if (outputFile != null) {
                        DownloadTask task = taskFactory.createTask(outputFile, this, url);
                        tasks.put(url, task);
                        executor.execute(task);
                    }
                } else if (storedFile != null) {
                    Log.d(TAG, "prefetch: File exists for: " + url
                            + " file name: " + storedFile.getName()
                            + " (task in progress: " + (tasks.get(url) != null) + ")");
                }
            }
        }
    }

    boolean isEmpty(String value) {
        return TextUtils.isEmpty(value);
    }

    /**
     * findFile runs outside lock, and enqueue takes lock itself. If the file exists while its URL
     * downloads, the callback waits for the new download instead; if nothing is downloading,
     * onFileReady runs at once on the caller's thread, not through handler.
     */
    public void getFile(DownloadRequest request, FileCallback callback) {
        String url = request.getUrl();
        String fileName = request.getFileName();
        File file = storage.findFile(fileName);
        if (file == null) {
            Log.d(TAG, "getFile: Queue task for: " + url);
            enqueue(request, callback);
        } else {
            synchronized (lock) {
                if (isInProgress(url)) {
                    Log.d(TAG, "getFile: Task in progress, file exists for: " + url
                            + " file name: " + file.getName());
                    addCallback(url, callback);
                } else {
                    Log.d(TAG, "getFile: File exists for: " + url
                            + " file name: " + file.getName());
                    callback.onFileReady(file);
                }
            }
        }
    }

    boolean isInProgress(String url) {
        return tasks.get(url) != null;
    }

    void clearCallbacks(String key) {
        // Stores null rather than removing or clearing the list, so a notifier holding it still
        // sees all its callbacks, and the next addCallback for the key starts a new list.
        callbacksByUrl.put(key, null);
    }
}
