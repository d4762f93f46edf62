/*
 * Streams the body of an HTTP GET response into a file, using one lazily created OkHttp client
 * shared by every instance.
 */
package com.lorvirio.module.dsplayer.cache.download;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads one URL into a file with OkHttp; a non-2xx answer is an error.
 */
public class Downloader {

    private static OkHttpClient client;

    /**
     * Synchronized so that downloads on different threads create only one client and share it.
     */
    private static synchronized OkHttpClient getClient() {
        if (client == null) {
            client = new OkHttpClient();
        }
        return client;
    }

    public void download(String url, File file) throws IOException {
        Request request = new Request.Builder().url(url).build();
        // execute() blocks the calling thread. try-with-resources closes the response on every
        // path, including the thrown IOException.
        try (Response response = getClient().newCall(request).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                throw new IOException("Download failed: HTTP " + response.code() + " for " + url);
            }
            // FileOutputStream truncates anything already in the file. Copying in 8 KiB chunks
            // keeps memory use constant for large media.
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            }
        }
    }
}
