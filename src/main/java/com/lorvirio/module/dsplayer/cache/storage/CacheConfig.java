package com.lorvirio.module.dsplayer.cache.storage;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Comparator;

/**
 * File storage of the media cache: downloads are written to a temporary folder and moved into the
 * sub directory of the app's cache folder once complete. cleanUp keeps the stored files under
 * MAX_CACHE_BYTES by deleting the least recently modified ones.
 */
public class CacheConfig {

    private static final long MAX_CACHE_BYTES = 200L * 1024 * 1024;
    private static final String DOWNLOAD_DIRECTORY = ".download";

    private final File directory;
    private final File downloadDirectory;

    private CacheConfig(File directory) {
        this.directory = directory;
        this.downloadDirectory = new File(directory, DOWNLOAD_DIRECTORY);
    }

    /**
     * Creates the storage folders if they are missing.
     */
    public void prepare() {
        directory.mkdirs();
        downloadDirectory.mkdirs();
    }

    /**
     * Returns the stored file of that name, or null if it is not cached.
     */
    public File findFile(String fileName) {
        File file = new File(directory, fileName);
        return file.isFile() ? file : null;
    }

    /**
     * Creates an empty download file for fileName; null if it can't be created.
     */
    public File createFile(String fileName) {
        prepare();
        File file = new File(downloadDirectory, fileName);
        try {
            if (file.exists() || file.createNewFile()) {
                return file;
            }
        } catch (IOException e) {
            return null;
        }
        return null;
    }

    /**
     * Deletes the download file of that name, if any.
     */
    public boolean deleteFile(String fileName) {
        File file = new File(downloadDirectory, fileName);
        return file.exists() && file.delete();
    }

    /**
     * Moves a completed download into the cache; returns the stored file, or null on failure.
     */
    public File persist(File downloadFile) {
        prepare();
        File target = new File(directory, downloadFile.getName());
        if (target.exists() && !target.delete()) {
            return null;
        }
        if (!downloadFile.renameTo(target)) {
            return null;
        }
        target.setLastModified(System.currentTimeMillis());
        return target;
    }

    /**
     * Deletes the oldest stored files until the cache is no larger than MAX_CACHE_BYTES.
     */
    public void cleanUp() {
        File[] files = directory.listFiles();
        if (files == null) {
            return;
        }
        long total = 0;
        for (File file : files) {
            if (file.isFile()) {
                total += file.length();
            }
        }
        if (total <= MAX_CACHE_BYTES) {
            return;
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        for (File file : files) {
            if (total <= MAX_CACHE_BYTES) {
                break;
            }
            if (file.isFile()) {
                long length = file.length();
                if (file.delete()) {
                    total -= length;
                }
            }
        }
    }

    public static class Builder {
        private Context context;
        private String subDirectory;

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setSubDirectory(String subDirectory) {
            this.subDirectory = subDirectory;
            return this;
        }

        public CacheConfig build() {
            if (context == null) {
                throw new IllegalArgumentException("Context required");
            }
            File root = context.getCacheDir();
            return new CacheConfig(subDirectory == null ? root : new File(root, subDirectory));
        }
    }
}
