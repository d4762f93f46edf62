// Part of the plain stand-in for the vendor's web service (see StandInWebService): a small server on
// loopback for the start command and the tests, not part of the app.
package standin.webservice;

import com.sun.net.httpserver.HttpExchange;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * Stand-in web service (see {@link StandInWebService}): the web pages the app shows in its web
 * views. GetWebViewUrl answers with the address of a small page that this server serves on
 * loopback under {@link #PAGE_PATH} (one per web view item, naming it and the system); the
 * seasonal photo overlay gets a camera frame and overlay images served the same way.
 */
class WebAnswers {

    /**
     * Path prefix of the pages and images this server serves.
     */
    static final String PAGE_PATH = "/web/";

    private static final int OVERLAY_COUNT = 3;

    private final StandInState mState;
    private String mServerUrl = "";
    private final List<String> mPagesServed = new ArrayList<>();

    WebAnswers(StandInState state) {
        mState = state;
    }

    /**
     * The server's base address, for the page addresses in the answers.
     */
    void setServerUrl(String serverUrl) {
        mServerUrl = serverUrl;
    }

    /**
     * The server's base address.
     */
    String serverUrl() {
        return mServerUrl;
    }

    /**
     * The address of a page of this server.
     */
    String pageUrl(String page) {
        return mServerUrl + PAGE_PATH + page;
    }

    /**
     * The paths (with their queries) of the pages served so far.
     */
    List<String> getPagesServed() {
        return mPagesServed;
    }

    /**
     * GetWebViewUrlResponseParser: u, the page of the web view item (ID), passing on the id the
     * app gives it (SpecificIdToPassToWebView) and the settings page.
     */
    void webViewUrl(StandInAnswers.Call call, XmlElement answer) {
        int item = call.number("ID", -1);

        if (item <= 0) {
            answer.set("s", false).set("em", "Unknown web page.").set("u", "");
            return;
        }

        StringBuilder url = new StringBuilder(mServerUrl).append(PAGE_PATH).append("item/").append(item);
        String specificId = call.param("SpecificIdToPassToWebView");
        if (!specificId.isEmpty()) {
            url.append("?id=").append(java.net.URLEncoder.encode(specificId, StandardCharsets.UTF_8));
        }
        answer.set("u", url.toString());
    }

    /**
     * GetSeasonalOverlayDataResponseParser (the header; the camera frame follows as raw bytes):
     * crs, the overlay texts, and the overlay images as sop of sops (p), each stamp followed by
     * its filled version.
     */
    void seasonalOverlayHeader(StandInAnswers.Call call, XmlElement answer) {
        answer.set("crs", 0)
                .set("sot", "Holiday photo")
                .set("sob", "Pick a stamp, then drag and pinch it into place.")
                .set("sswm", true)
                .set("st", "Greetings from " + mState.getCustomer().getSystemName())
                .set("sb", "Taken with my home camera.");
        XmlElement paths = answer.child("sop");

        for (int i = 0; i < OVERLAY_COUNT; i++) {
            paths.child("sops").set("p", mServerUrl + PAGE_PATH + "overlay/" + i + ".png");
            paths.child("sops").set("p", mServerUrl + PAGE_PATH + "overlay/" + i + "-filled.png");
        }
    }

    /**
     * The camera frame of the seasonal overlay, a JPEG.
     */
    byte[] seasonalOverlayFrame(StandInAnswers.Call call) {
        BufferedImage frame = new BufferedImage(640, 360, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = frame.createGraphics();
        graphics.setColor(new Color(0x33, 0x66, 0x99));
        graphics.fillRect(0, 0, 640, 360);
        graphics.setColor(new Color(0x66, 0x99, 0x33));
        graphics.fillRect(0, 240, 640, 120);
        graphics.dispose();
        return image(frame, "jpg");
    }

    /**
     * Serves GET requests under {@link #PAGE_PATH}: item/N, a page of web view item N,
     * overlay/N.png or overlay/N-filled.png, an overlay image, and camera-model/NAME.png, a camera
     * model's picture.
     */
    void servePage(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().substring(PAGE_PATH.length());
            String query = exchange.getRequestURI().getRawQuery();
            byte[] body;
            String type;

            synchronized (mState) {
                mPagesServed.add(exchange.getRequestURI().getPath() + (query == null ? "" : "?" + query));
            }

            if (path.startsWith("overlay/") && path.endsWith(".png")) {
                body = overlay(path.contains("-filled"));
                type = "image/png";
            } else if (path.startsWith("camera-model/") && path.endsWith(".png")) {
                body = cameraModelPicture();
                type = "image/png";
            } else if (path.startsWith("item/")) {
                body = page(path.substring("item/".length()), query).getBytes(StandardCharsets.UTF_8);
                type = "text/html; charset=utf-8";
            } else {
                exchange.sendResponseHeaders(404, -1);
                return;
            }

            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        } finally {
            exchange.close();
        }
    }

    private String page(String item, String query) {
        String specificId = "";
        if (query != null && query.startsWith("id=")) {
            specificId = URLDecoder.decode(query.substring(3), StandardCharsets.UTF_8);
        }
        String system;
        synchronized (mState) {
            system = mState.getCustomer().getSystemName();
        }
        return "<!DOCTYPE html><html><head><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>Page " + escape(item) + "</title></head><body>"
                + "<h1>" + escape(system) + "</h1>"
                + "<p>Web page " + escape(item) + (specificId.isEmpty() ? "" : " for " + escape(specificId)) + "</p>"
                + "</body></html>";
    }

    private static byte[] overlay(boolean filled) {
        BufferedImage image = new BufferedImage(120, 120, BufferedImage.TYPE_INT_ARGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setColor(new Color(0xCC, 0x22, 0x22));
        if (filled) {
            graphics.fillOval(10, 10, 100, 100);
        } else {
            graphics.drawOval(10, 10, 100, 100);
        }
        graphics.dispose();
        return image(image, "png");
    }

    /**
     * A camera model's picture (CameraMacAddressAnswers): a grey camera body.
     */
    private static byte[] cameraModelPicture() {
        BufferedImage image = new BufferedImage(120, 90, BufferedImage.TYPE_INT_ARGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setColor(new Color(0x75, 0x75, 0x75));
        graphics.fillRoundRect(10, 20, 100, 50, 12, 12);
        graphics.dispose();
        return image(image, "png");
    }

    private static byte[] image(BufferedImage image, String format) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, format, out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
