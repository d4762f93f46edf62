package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.presenter;

import com.lorvirio.alarmmobile.android.businessobject.RequestTypeEnum;
import com.lorvirio.alarmmobile.core.util.BaseLogger;
import com.lorvirio.alarmmobile.core.util.HttpUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * An object which is used to facilitate the sending of commands to the camera and return the
 *  camera's responses.
 *
 * note: this object is based on an okHttp client object.
 */
public class HttpCommandManagerHelper {

    private OkHttpClient mOkHttpClient;

    /**
     * Create and initialize the object.
     *
     * @param okHttpClient the client that this will use to send requests to the camera
     */
    public HttpCommandManagerHelper(OkHttpClient okHttpClient ){
        mOkHttpClient = okHttpClient;
    }

    /**
     * Sends the commands to the camera using the provided details.
     *
     * @param url the URL of the camera command
     * @param payload the payload, if needed, to be sent with the request.
     * @param requestType the request type enumeration that determines how the command will be
     *                    sent to the camera.
     * @return the response from the camera in an HTTP response object, or null on failure.
     */
    public Response sendCommand(String url, String payload, RequestTypeEnum requestType){
        Request request = null;
        // GET passes the payload through the HTTP utility, while POST sends it as a UTF-8 JSON
        // body; any other request type is not sent and returns null.
        switch (requestType) {
            case GET:
                BaseLogger.d("request type: GET");
                request = HttpUtils.createHttpGet(url, new Hashtable<String, String>(), payload);
                break;
            case POST:
                BaseLogger.d("request type: POST");
                final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
                RequestBody requestBody = RequestBody.create(JSON, payload);
                Request.Builder builder = new Request.Builder();
                builder.url(url);
                builder.post(requestBody);
                request = builder.build();
                break;
            default:
                BaseLogger.w("unknown request type while sending commands to camera: " + requestType);
                return null;
        }
        Response response = null;
        try {
            // The call is synchronous and blocks the calling thread; network errors are logged and
            // turn into a null return rather than an exception.
            response = mOkHttpClient.newCall(request).execute();
        } catch (Exception e) {
            BaseLogger.e("Error while sending command to camera: " + e.getMessage());
        }
        return response;
    }

    /**
     * Extracts the result string from the response of a command call.

     * @param response the response to extract the result string from.
     * @return The result string from the response object.
     */
    public String getResultStringFromResponse(Response response){
        String responseBodyString = "";
        if(response != null) {
            StringBuilder sb = new StringBuilder();
            BufferedReader bufferedReader = null;
            // The body stream is read one character at a time with the platform default charset
            // until end of stream.
            InputStream inputStream = response.body().byteStream();
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
            bufferedReader = new BufferedReader(inputStreamReader);

            try {
                int c;
                while((c = bufferedReader.read()) >= 0) {
                    sb = sb.append((char)c);
                }
            } catch (Exception e) {
                BaseLogger.e("An error occurred while reading input stream");
                e.printStackTrace();
                sb.setLength(0);
            } finally {
                try {
                    // Closing the reader also closes the body stream; the response itself is
                    // closed afterwards in every non-null case.
                    bufferedReader.close();
                } catch (IOException e) {
                    BaseLogger.e("An error occurred while closing the buffered reader");
                    e.printStackTrace();
                }
            }
            // A read error returns an empty string, the same as a null response.
            responseBodyString = sb.toString();
            response.close();
        }
        return responseBodyString;
    }

    /**
     * Cancel all requests that are in progress.
     */
    public void cancelRequests() {
        BaseLogger.d("Cancelling all requests to device");
        // This cancels every queued and running call on the shared client's dispatcher, not just
        // the calls made by this helper.
        mOkHttpClient.dispatcher().cancelAll();
    }
}
