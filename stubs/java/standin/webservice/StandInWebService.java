// Plain stand-in for the vendor's web service, which is not rebuilt: a small HTTP server on loopback
// that the start command and the tests run; it answers the app's requests from an in-memory state.
package standin.webservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.GZIPOutputStream;

/**
 * A plain stand-in for the vendor's web service, for the start command and the tests: a small
 * HTTP server on loopback that answers the app's requests from an in-memory state
 * ({@link StandInState}). It is no rebuild of the vendor's service.
 * <p>
 * The app posts every request, as a form, to one servlet URL (any path is taken here); the form's
 * "Action" names the request and {@link StandInAnswers} builds the XML that the app's parser for
 * that request reads. The body goes out gzipped with no Content-Encoding header, because the
 * app's requests (BaseGzippedXmlRequest) unzip it themselves.
 * <pre>
 *     StandInWebService server = StandInWebService.start();
 *     System.setProperty("alarm.server.url", server.url());
 *     ...
 *     server.stop();
 * </pre>
 */
public class StandInWebService {
    /**
     * The requests that the servers are answering now.
     */
    private static final AtomicInteger sRequestsInHand = new AtomicInteger();

    private final HttpServer mServer;
    private final ExecutorService mExecutor;
    private final StandInState mState;
    private final StandInAnswers mAnswers;

    private StandInWebService(StandInState state) throws IOException {
        mState = state;
        mAnswers = new StandInAnswers(state);
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext("/", this::handle);
        mServer.createContext(WebAnswers.PAGE_PATH, mAnswers.getWeb()::servePage);
        mAnswers.getWeb().setServerUrl(url());
        mExecutor = Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "StandInWebService");
            thread.setDaemon(true);
            return thread;
        });
        mServer.setExecutor(mExecutor);
    }

    /**
     * Starts a server with the default state on a free port of 127.0.0.1.
     */
    public static StandInWebService start() {
        return start(StandInState.createDefault());
    }

    public static StandInWebService start(StandInState state) {
        try {
            StandInWebService server = new StandInWebService(state);
            server.mServer.start();
            return server;
        } catch (IOException e) {
            throw new IllegalStateException("Could not start the stand-in web service", e);
        }
    }

    /**
     * The base URL for the setting alarm.server.url, e.g. http://127.0.0.1:40123.
     */
    public String url() {
        InetSocketAddress address = mServer.getAddress();
        return "http://" + address.getAddress().getHostAddress() + ":" + address.getPort();
    }

    /**
     * The state the answers are built from; tests may read and change it.
     */
    public StandInState state() {
        return mState;
    }

    /**
     * True when no server is answering a request (the tests wait for this before they end).
     */
    public static boolean holdsNoRequest() {
        return sRequestsInHand.get() == 0;
    }

    /**
     * Stops the server; until then its dispatcher thread keeps the JVM running.
     */
    public void stop() {
        mServer.stop(0);
        mExecutor.shutdownNow();
        standin.MjpegStandInSource.stop();
    }

    private void handle(HttpExchange exchange) throws IOException {
        sRequestsInHand.incrementAndGet();
        try {
            Map<String, String> params = new HashMap<>();
            readForm(exchange.getRequestURI().getRawQuery(), params);
            readForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);

            // The daily summary's and saved clips (SummaryAnswers, ClipPlayDownloadDonateAnswers) and the image sensor's
            // pictures (ImageUrl's frame endpoint) are plain GETs with no Action.
            boolean plainGet = !params.containsKey("Action");
            byte[] clip = plainGet ? SummaryAnswers.clip(params) : null;
            clip = plainGet && clip == null ? ClipPlayDownloadDonateAnswers.clip(params) : clip;
            byte[] picture = plainGet && clip == null ? ImageSensorAnswers.picture(params) : null;
            byte[] raw = clip != null ? clip : picture != null ? picture : mAnswers.rawAnswer(params);
            byte[] body = raw != null ? raw : gzip(mAnswers.answer(params).getBytes(StandardCharsets.UTF_8));

            exchange.getResponseHeaders().set("Content-Type", clip != null ? "video/mp4" : picture != null ? "image/jpeg" : "text/xml; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);

            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        } catch (RuntimeException e) {
            System.err.println("StandInWebService: request failed: " + e);
            exchange.sendResponseHeaders(500, -1);
        } finally {
            exchange.close();
            sRequestsInHand.decrementAndGet();
        }
    }

    /**
     * Adds the pairs of a URL-encoded form (or query string) to the map.
     */
    private static void readForm(String form, Map<String, String> params) {
        if (form == null || form.isEmpty()) {
            return;
        }

        for (String pair : form.split("&")) {
            int equals = pair.indexOf('=');
            String key = equals < 0 ? pair : pair.substring(0, equals);
            String value = equals < 0 ? "" : pair.substring(equals + 1);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static byte[] gzip(byte[] data) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();

        try (GZIPOutputStream zip = new GZIPOutputStream(out)) {
            zip.write(data);
        }

        return out.toByteArray();
    }
}
