// Plain stand-in for the cameras' MJPEG streams (cameras are devices that are not rebuilt): a small
// HTTP server on loopback that the stand-in web service hands out as a camera's stream address.
// It serves a few JPEG frames as multipart/x-mixed-replace, the form the app's MJPEG reader
// (DirectStreamRequester) takes apart, so that the app's own streamer code runs. Not part of the app.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

/**
 * The stand-in stream source: {@link #streamUrl(int)} gives the address of one camera's stream,
 * {@code http://127.0.0.1:<port>/mjpeg/<deviceId>}, {@link #frameUrl(int)} that of one still frame
 * ({@code /frame/<deviceId>}). Each stream connection (GET, or the POST of the VPN
 * path) gets {@link #FRAMES_PER_CONNECTION} frames of {@link #WIDTH}x{@link #HEIGHT}, coloured by
 * the camera's id with a bar that moves from frame to frame, then the connection ends; the app's
 * reader connects again while it streams. The server starts on the first call; the stand-in web
 * service's stop() stops it.
 */
public final class MjpegStandInSource {
    static final int WIDTH = 320;
    static final int HEIGHT = 240;
    static final int FRAMES_PER_CONNECTION = 3;
    private static final long FRAME_INTERVAL_MS = 100;
    private static final String BOUNDARY = "standinframe";

    private static MjpegStandInSource sSource;

    private final HttpServer mServer;

    private MjpegStandInSource() throws IOException {
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext("/mjpeg/", this::serve);
        mServer.createContext("/frame/", this::serveFrame);
        ExecutorService executor = Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "MjpegStandInSource");
            thread.setDaemon(true);
            return thread;
        });
        mServer.setExecutor(executor);
        mServer.start();
    }

    private static synchronized MjpegStandInSource get() {
        if (sSource == null) {
            try {
                sSource = new MjpegStandInSource();
            } catch (IOException e) {
                throw new IllegalStateException("Could not start the MJPEG stand-in source", e);
            }
        }
        return sSource;
    }

    /**
     * The stream address of the camera with this device id (starts the source if needed).
     */
    public static String streamUrl(int deviceId) {
        InetSocketAddress address = get().mServer.getAddress();
        return "http://" + address.getAddress().getHostAddress() + ":" + address.getPort() + "/mjpeg/" + deviceId;
    }

    /**
     * The address of one still frame (a JPEG) of the camera with this device id, as a clip's
     * thumbnail or a camera's picture (starts the source if needed).
     */
    public static String frameUrl(int deviceId) {
        return streamUrl(deviceId).replace("/mjpeg/", "/frame/");
    }

    /**
     * Stops the source if it runs (its dispatcher thread would keep the JVM running); the next
     * {@link #streamUrl(int)} starts a new one.
     */
    public static synchronized void stop() {
        if (sSource != null) {
            sSource.mServer.stop(0);
            sSource = null;
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            exchange.getRequestBody().readAllBytes();
            int deviceId = parseDeviceId(exchange.getRequestURI().getPath());
            exchange.getResponseHeaders().set("Content-Type", "multipart/x-mixed-replace;boundary=" + BOUNDARY);
            exchange.sendResponseHeaders(200, 0);

            try (OutputStream out = exchange.getResponseBody()) {
                for (int frame = 0; frame < FRAMES_PER_CONNECTION; frame++) {
                    byte[] jpeg = frame(deviceId, frame);
                    String header = "--" + BOUNDARY + "\r\nContent-Type: image/jpeg\r\nContent-Length: " + jpeg.length + "\r\n\r\n";
                    out.write(header.getBytes(StandardCharsets.US_ASCII));
                    out.write(jpeg);
                    out.write("\r\n".getBytes(StandardCharsets.US_ASCII));
                    out.flush();
                    Thread.sleep(FRAME_INTERVAL_MS);
                }
            }
        } catch (IOException e) {
            // the reader closed the connection
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } finally {
            exchange.close();
        }
    }

    private void serveFrame(HttpExchange exchange) throws IOException {
        try {
            exchange.getRequestBody().readAllBytes();
            byte[] jpeg = frame(parseDeviceId(exchange.getRequestURI().getPath()), 0);
            exchange.getResponseHeaders().set("Content-Type", "image/jpeg");
            exchange.sendResponseHeaders(200, jpeg.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(jpeg);
            }
        } finally {
            exchange.close();
        }
    }

    private static int parseDeviceId(String path) {
        try {
            return Integer.parseInt(path.substring(path.lastIndexOf('/') + 1));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * One JPEG frame: a background coloured by the device id and a white bar whose place follows
     * the frame number.
     */
    public static byte[] frame(int deviceId, int frameNumber) throws IOException {
        BufferedImage image = new BufferedImage(WIDTH, HEIGHT, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setColor(new Color((deviceId * 97) % 256, (deviceId * 53) % 256, (deviceId * 29) % 256));
        graphics.fillRect(0, 0, WIDTH, HEIGHT);
        graphics.setColor(Color.WHITE);
        graphics.fillRect((frameNumber * 40) % WIDTH, 0, 20, HEIGHT);
        graphics.dispose();

        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", jpeg);
        return jpeg.toByteArray();
    }
}
