/*
 * Builds the URL that a stream connects to for a given endpoint kind. DIRECT uses the camera's own
 * URL. Every other kind uses the proxied endpoint, with the camera id appended as a URL-encoded
 * camera_id query parameter. For RTSP, the rtsp: scheme is rewritten to rtspsh in both cases.
 */
package com.lorvirio.alarmmobile.android.videostreamer;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Utility class for endpoint selection depending on the stream handler chosen.
 */
public class StreamerUtils
{

    public static String getUpstreamAudioEndpoint(final String directSipUrl,
                                                  final String proxiedEndpoint,
                                                  final String cameraId,
                                                  final StreamEndpointEnum streamEndpoint){

        String endpoint;
        switch(streamEndpoint) {
            case DIRECT:
                endpoint = directSipUrl;
                break;
            default:
                endpoint = proxiedEndpoint +
                        (proxiedEndpoint.contains("?") ? "&camera_id=" : "?camera_id=") +
                        urlEncode(cameraId);
                break;
        }
        return endpoint;
    }

    public static String getRtspEndpointForCamera(final String directRtspUrl,
                                                  final String proxiedEndpoint,
                                                  final String cameraId,
                                                  final StreamEndpointEnum streamEndpoint)
    {
        String rtspshEndpoint;
        switch (streamEndpoint) {
            case DIRECT:
                rtspshEndpoint = getRtspshUrl(directRtspUrl);
                break;
            default: {
                // The delimiter is chosen from the endpoint before the scheme rewrite, which is
                // fine because getRtspshUrl only changes the prefix and never adds or removes a
                // "?".
                final String queryDelimiter = (proxiedEndpoint.contains("?") ? "&camera_id=" : "?camera_id=");
                rtspshEndpoint = getRtspshUrl(proxiedEndpoint) + queryDelimiter + urlEncode(cameraId);
                break;
            }
        }
        return rtspshEndpoint;
    }

    public static String getRtspshUrl(String endpoint)
    {
        return endpoint.startsWith("rtsp:") ? "rtspsh" + endpoint.substring(4) : endpoint;
    }

    private static String urlEncode(final String cameraId)
    {
        try {
            // URLEncoder encodes a space as "+" and percent-escapes reserved characters. The catch
            // turns the checked exception into an unchecked one, since UTF-8 support is required
            // on every Java platform.
            return URLEncoder.encode(cameraId, "UTF-8");
        }
        catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            throw new RuntimeException("Unsupported Encoding");
        }
    }
}
