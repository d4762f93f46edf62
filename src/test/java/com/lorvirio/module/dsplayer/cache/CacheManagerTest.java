/*
 * Tests CacheManager against a local HttpServer on a loopback port the system chooses. The /clip
 * handler counts hits and blocks on a latch until the test releases it, so two requests for one
 * url are both made while the first download is still running. /missing always answers 404 with no
 * body. Downloads run on a single-thread executor and callbacks are posted to the main looper.
 * Each test therefore shuts the executor down, waits for it, and idles the looper before checking
 * a Recorder.
 */
package com.lorvirio.module.dsplayer.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;


import com.lorvirio.module.dsplayer.cache.storage.CacheConfig;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class CacheManagerTest {

    private HttpServer server;
    /**
     * Counts requests that reach /clip. It is shared between the server thread and the test.
     */
    private final AtomicInteger hits = new AtomicInteger();
    /**
     * Stays shut until the test has made all its getFile calls, so the download cannot finish
     * between them.
     */
    private final CountDownLatch release = new CountDownLatch(1);

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, which url reads back.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/clip", exchange -> {
            hits.incrementAndGet();
            try {
                // After 5 seconds the handler stops waiting and sends the body anyway, so a test
                // that never counts down does not block the server thread for ever.
                release.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException ignored) {
            }
            byte[] body = "clip-bytes".getBytes(StandardCharsets.UTF_8);
            // The content length is the byte count, 10 for clip-bytes.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.createContext("/missing", exchange -> {
            // A length of -1 means the response has no body.
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private String url(String path) {
        return "http://localhost:" + server.getAddress().getPort() + path;
    }

    /**
     * Records callbacks in the order they arrive. They run on the main looper, which only the test
     * thread idles.
     */
    private static class Recorder implements FileCallback {
        final List<File> files = new ArrayList<>();
        final List<Throwable> errors = new ArrayList<>();

        @Override
        public void onFileReady(File file) {
            files.add(file);
        }

        @Override
        public void onError(Throwable throwable) {
            errors.add(throwable);
        }
    }

    private CacheConfig storage() {
        Context context = RuntimeEnvironment.getApplication();
        // Each test stores files under a videos subdirectory of the application's storage.
        return new CacheConfig.Builder().setContext(context).setSubDirectory("videos").build();
    }

    @Test
    public void requestsForOneUrlShareOneDownloadAndLaterReadsComeFromTheCache() throws Exception {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        CacheManager manager = new CacheManager(storage(), new DownloadTaskFactory(), executor,
                new Handler(Looper.getMainLooper()));
        DownloadRequest request = new DownloadRequest.Builder().setFileName("event-1").setUrl(url("/clip")).build();

        Recorder first = new Recorder();
        Recorder second = new Recorder();
        // Both calls come before the release, so the second finds the first download still pending
        // and must join it rather than start another.
        manager.getFile(request, first);
        manager.getFile(request, second);
        release.countDown();
        executor.shutdown();
        // Waiting for termination ensures the download task has run and posted its callbacks.
        assertTrue(executor.awaitTermination(10, TimeUnit.SECONDS));
        shadowOf(Looper.getMainLooper()).idle();

        // A single hit shows that both requests shared one download, and both recorders received
        // the same file.
        assertEquals(1, hits.get());
        assertEquals(1, first.files.size());
        assertEquals(first.files, second.files);
        assertEquals("clip-bytes", new String(Files.readAllBytes(first.files.get(0).toPath()), StandardCharsets.UTF_8));

        // Stored now: answered at once, without a new download.
        Recorder third = new Recorder();
        // The looper is not idled here, so the stored file must reach the callback within getFile
        // itself.
        manager.getFile(request, third);
        assertEquals(first.files, third.files);
        assertEquals(1, hits.get());
    }

    @Test
    public void failedDownloadReportsErrorAndCachesNothing() throws Exception {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        CacheConfig storage = storage();
        CacheManager manager = new CacheManager(storage, new DownloadTaskFactory(), executor,
                new Handler(Looper.getMainLooper()));
        Recorder recorder = new Recorder();
        // The 404 answer must reach onError exactly once and leave no file named event-2 in
        // storage.
        manager.getFile(new DownloadRequest.Builder().setFileName("event-2").setUrl(url("/missing")).build(), recorder);
        executor.shutdown();
        assertTrue(executor.awaitTermination(10, TimeUnit.SECONDS));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, recorder.errors.size());
        assertTrue(recorder.files.isEmpty());
        // findFile returns null for a name with nothing stored.
        assertNull(storage.findFile("event-2"));
    }
}
