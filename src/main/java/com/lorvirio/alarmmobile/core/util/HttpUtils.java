package com.lorvirio.alarmmobile.core.util;

import com.burgstaller.okhttp.AuthenticationCacheInterceptor;
import com.burgstaller.okhttp.CachingAuthenticatorDecorator;
import com.burgstaller.okhttp.digest.CachingAuthenticator;
import com.burgstaller.okhttp.digest.Credentials;
import com.burgstaller.okhttp.digest.DigestAuthenticator;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;
import javax.net.ssl.X509TrustManager;

import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.CipherSuite;
import okhttp3.ConnectionSpec;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.TlsVersion;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpUtils {

    /**
     * The setting, a Java system property, that points the app's server URL at another server
     * (read by AlarmMobileSettings.getBaseUrl()). Plain http to that server is allowed only when
     * its host is loopback, e.g. the stand-in web service that tests start.
     */
    public static final String SERVER_URL_PROPERTY = "alarm.server.url";

    private static OkHttpClient client = null;
    private static OkHttpClient synchronousClient = null;
    private static OkHttpClient offSiteClient = null;
    private static OkHttpClient loopbackServerClient = null;

    public HttpUtils(){}

    private static OkHttpClient.Builder enableTls12(OkHttpClient.Builder client, BuildConfigHelper buildConfigHelper, boolean useClearText){
        try {
            X509TrustManager trustManager = (X509TrustManager) AlarmTrustManagerFactory.createTrustManager(buildConfigHelper);
            client.sslSocketFactory(AlarmSslSocketFactoryFactory.createTls12SocketFactory(trustManager), trustManager);
            client.connectionSpecs(getConnectionSpecsForHttpClient(useClearText));
        }
        catch (GeneralSecurityException e) {
            BaseLogger.w(e, "Failed enabling TLS on pre-lollipop device");
        }

        return client;
    }

    /**
     * Create list of ConnectionSpecs allowing OKHttpClient to connect using allowed Cipher
     * Suites and Security Protocols
     * @param useClearText Flag to determine whether to allow communications in clear
     * @return Prioritized Lists of ConnectionSpecs to be used by OKHttpClient.
     */
    private static List<ConnectionSpec> getConnectionSpecsForHttpClient(boolean useClearText) {
        List<ConnectionSpec> connectionSpecList = new ArrayList<>();
        connectionSpecList.add(getModernSpec());

        if (useClearText) {
            connectionSpecList.add(ConnectionSpec.CLEARTEXT);
        }

        return Collections.unmodifiableList(connectionSpecList);
    }

    private static boolean shouldEnableClearText(BuildConfigHelper buildConfigHelper) {
        return buildConfigHelper.isDebug() &&
                (buildConfigHelper.debugUsesDevServer() || buildConfigHelper.debugUsesLocalServer());
    }

    private static ConnectionSpec.Builder getConnectionSpecBuilder(final ConnectionSpec reference)
    {
        final ConnectionSpec.Builder builder = new ConnectionSpec.Builder(reference);
        builder.tlsVersions(TlsVersion.TLS_1_1,
                TlsVersion.TLS_1_2
        );
        return builder;
    }

    private static ConnectionSpec getModernSpec()
    {
        final ConnectionSpec.Builder builder = getConnectionSpecBuilder(ConnectionSpec.MODERN_TLS);
        return builder.build();
    }

    private static ConnectionSpec getUnsecureSpec()
    {
        final ConnectionSpec.Builder builder = getConnectionSpecBuilder(ConnectionSpec.COMPATIBLE_TLS);
        //enable fall back unsecure mode
        builder.tlsVersions(TlsVersion.TLS_1_2, TlsVersion.TLS_1_1, TlsVersion.TLS_1_0, TlsVersion.SSL_3_0);
        builder.allEnabledCipherSuites();
        builder.cipherSuites(
                CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_256_GCM_SHA384,
                CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_128_GCM_SHA256,
                CipherSuite.TLS_RSA_WITH_AES_256_CBC_SHA,
                CipherSuite.TLS_RSA_WITH_AES_128_CBC_SHA,
                CipherSuite.TLS_RSA_WITH_RC4_128_MD5);
        return builder.build();
    }

    /**
     * Get a builder for a non-cached Okhttp client that uses an CacheAuthenticator with digest authentication.
     *
     * @param   username the username to use for the http connection
     * @param   password the password the use for the http connection
     */
    private static OkHttpClient.Builder getDigestOkHttpClientBuilder(String username, String password, long messageTimeoutConnect, long messageTimeoutRead)
    {
        final DigestAuthenticator authenticator = new DigestAuthenticator(new Credentials(username, password));

        final Map<String, CachingAuthenticator> authCache = new ConcurrentHashMap<>();

        OkHttpClient.Builder okHttpClientBuilder = new OkHttpClient.Builder();
        okHttpClientBuilder.connectTimeout(messageTimeoutConnect, TimeUnit.MILLISECONDS);
        okHttpClientBuilder.readTimeout(messageTimeoutRead, TimeUnit.MILLISECONDS);
        okHttpClientBuilder.authenticator(new CachingAuthenticatorDecorator(authenticator, authCache));
        okHttpClientBuilder.addInterceptor(new AuthenticationCacheInterceptor(authCache));
        okHttpClientBuilder.retryOnConnectionFailure(false);

        return okHttpClientBuilder;
    }

    /**
     * Creates hostname verifier to allow any hostname to match any certificate.
     *
     * @return hostname verifier
     */
    private static HostnameVerifier allowAllHostnameVerifier()
    {
        return new HostnameVerifier()
        {
            @Override
            public boolean verify(String hostname, SSLSession session)
            {
                return true;
            }
        };
    }

    /**
     * Creates hostname verifier to allow only hostnames that match.
     *
     * @param hosts set of hosts
     * @return hostname verifier
     */
    private static HostnameVerifier getHostnameVerifier(Set<String> hosts)
    {
        return (hostname, session) -> hosts.contains(hostname);
    }

    /**
     * Returns the shared OkHttpClient with long timeouts, creating it on first use.
     *
     * @param buildConfigHelper to determine if we use clear text
     * @return OkHttpClient
     */
    private static OkHttpClient getSynchronousHttpClient(BuildConfigHelper buildConfigHelper)
    {
        if(synchronousClient == null)
        {
            OkHttpClient.Builder okHttpClientBuilder = new OkHttpClient.Builder();
            okHttpClientBuilder.connectTimeout(300, TimeUnit.SECONDS);   // connect timeout
            okHttpClientBuilder.writeTimeout(300, TimeUnit.SECONDS);     // write timeout
            okHttpClientBuilder.readTimeout(300, TimeUnit.SECONDS);      // read timeout
            okHttpClientBuilder.retryOnConnectionFailure(true);

            enableTls12(okHttpClientBuilder, buildConfigHelper, shouldEnableClearText(buildConfigHelper));

            synchronousClient = okHttpClientBuilder.build();
        }
        return synchronousClient;
    }

    /**
     * Returns the shared OkHttpClient with default timeouts, creating it on first use.
     *
     * @param buildConfigHelper to determine if we use clear text
     * @return OkHttpClient
     */
    public static OkHttpClient getHttpClient(BuildConfigHelper buildConfigHelper)
    {
        if(client == null)
        {
            OkHttpClient.Builder okHttpClientBuilder = new OkHttpClient.Builder();
            okHttpClientBuilder.connectTimeout(30, TimeUnit.SECONDS);   // connect timeout
            okHttpClientBuilder.writeTimeout(30, TimeUnit.SECONDS);     // write timeout
            okHttpClientBuilder.readTimeout(30, TimeUnit.SECONDS);      // read timeout
            okHttpClientBuilder.retryOnConnectionFailure(true);

            enableTls12(okHttpClientBuilder, buildConfigHelper, shouldEnableClearText(buildConfigHelper));

            client = okHttpClientBuilder.build();
        }
        return client;
    }

    private static OkHttpClient getOffSiteHttpClient(BuildConfigHelper buildConfigHelper){

        if(offSiteClient == null){
            OkHttpClient.Builder offSiteOkHttpClientBuilder = new OkHttpClient.Builder();
            offSiteOkHttpClientBuilder.connectTimeout(10, TimeUnit.SECONDS);
            offSiteOkHttpClientBuilder.writeTimeout(10, TimeUnit.SECONDS);
            offSiteOkHttpClientBuilder.readTimeout(10, TimeUnit.SECONDS);
            offSiteOkHttpClientBuilder.retryOnConnectionFailure(false);

            enableTls12(offSiteOkHttpClientBuilder, buildConfigHelper, false);

            offSiteClient = offSiteOkHttpClientBuilder.build();
        }

        return offSiteClient;

    }


    /**
     * Returns our Cleartext OkHttpClient.
     *
     * @return OkHttpClient
     */
    public static OkHttpClient getHttpClientForClearText()
    {

        OkHttpClient.Builder okHttpClientBuilder = new OkHttpClient.Builder();
        okHttpClientBuilder.connectTimeout(30, TimeUnit.SECONDS);   // connect timeout
        okHttpClientBuilder.writeTimeout(30, TimeUnit.SECONDS);     // write timeout
        okHttpClientBuilder.readTimeout(30, TimeUnit.SECONDS);      // read timeout
        okHttpClientBuilder.retryOnConnectionFailure(true);

        return okHttpClientBuilder.build();
    }


    /**
     * Creates and returns an http client configured with digest authentication and a trust manager that allows untrusted
     * certificates.
     *
     * @param  username                the username to use for the http connection
     * @param  password                the password the use for the http connection
     * @param  messageTimeoutConnect   the connect timeout in ms
     * @param  messageTimeoutRead      the read timeout in ms
     * @return                         the created http client
     */
    public static OkHttpClient getNoCertOkHttpClient(String username, String password, long messageTimeoutConnect, long messageTimeoutRead)
    {
        OkHttpClient myClient = null;
        try
        {
            OkHttpClient.Builder okHttpClientBuilder = getDigestOkHttpClientBuilder(username, password, messageTimeoutConnect, messageTimeoutRead);

            X509TrustManager trustManager = (X509TrustManager) AlarmTrustManagerFactory.getNoCertTrustManager();
            okHttpClientBuilder.sslSocketFactory(AlarmSslSocketFactoryFactory.createPreferredCipherSocketFactory(trustManager), trustManager);
            okHttpClientBuilder.connectionSpecs(Collections.singletonList(getUnsecureSpec()));
            okHttpClientBuilder.hostnameVerifier(HttpUtils.allowAllHostnameVerifier());

            myClient = okHttpClientBuilder.build();
        }
        catch(Exception ex)
        {
            BaseLogger.i(ex, "Could not create NoCertOkHttpClient");

            myClient = new OkHttpClient();
        }

        return myClient;

    }
    /**
     * Creates and returns an https client configured with a trust manager that allows untrusted
     * certificates for the given hosts only.
     *
     * @param hostsToAllow             set of hosts to allow bypassing certificate authentication
     * @return                         the created http client
     */
    public static OkHttpClient getNoCertOkHttpsClient(Set<String> hostsToAllow)
    {
        OkHttpClient myClient = null;
        try
        {
            OkHttpClient.Builder okHttpClientBuilder = new OkHttpClient.Builder();
            okHttpClientBuilder.connectTimeout(30, TimeUnit.SECONDS);
            okHttpClientBuilder.writeTimeout(30, TimeUnit.SECONDS);
            okHttpClientBuilder.readTimeout(30, TimeUnit.SECONDS);
            okHttpClientBuilder.retryOnConnectionFailure(true);

            X509TrustManager trustManager = (X509TrustManager) AlarmTrustManagerFactory.getNoCertTrustManager();

            okHttpClientBuilder.sslSocketFactory(AlarmSslSocketFactoryFactory.createPreferredCipherSocketFactory(trustManager), trustManager);
            okHttpClientBuilder.connectionSpecs(Collections.singletonList(getModernSpec()));
            okHttpClientBuilder.hostnameVerifier(HttpUtils.getHostnameVerifier(hostsToAllow));

            myClient = okHttpClientBuilder.build();
        }
        catch(Exception ex)
        {
            BaseLogger.i(ex, "Could not create NoCertOkHttpsClient");

            myClient = new OkHttpClient();
        }

        return myClient;

    }

    /**
     * Creates and returns an http client configured with digest authentication.
     *
     * @param  username                the username to use for the http connection
     * @param  password                the password the use for the http connection
     * @param  messageTimeoutConnect   the connect timeout in ms
     * @param  messageTimeoutRead      the read timeout in ms
     * @return                         the created http client
     */
    public static OkHttpClient getDigestOkHttpClient(String username, String password, long messageTimeoutConnect, long messageTimeoutRead)
    {
        return getDigestOkHttpClientBuilder(username, password, messageTimeoutConnect, messageTimeoutRead).build();
    }

    /**
     * Glide HttpClient
     *
     * @param buildConfigHelper used to create the trust manager
     * @return Glide HttpClient
     */
    public static OkHttpClient getGlideHttpClient(BuildConfigHelper buildConfigHelper)
    {
        OkHttpClient.Builder okHttpClientBuilder = new OkHttpClient.Builder();
        okHttpClientBuilder.connectTimeout(30, TimeUnit.SECONDS);   // connect timeout
        okHttpClientBuilder.writeTimeout(30, TimeUnit.SECONDS);     // write timeout
        okHttpClientBuilder.readTimeout(30, TimeUnit.SECONDS);      // read timeout
        okHttpClientBuilder.retryOnConnectionFailure(true);

        enableTls12(okHttpClientBuilder, buildConfigHelper, true);

        return okHttpClientBuilder.build();
    }

    /**
     * Executes an HTTP request using a common OkHttpClient.
     *
     * @param request       the request to execute
     * @return              the resulting response
     * @throws IOException  Thrown if an error occurred during the http transaction
     */
    public static Response executeHttpRequest(Request request, boolean useSynchronousClient, BuildConfigHelper buildConfigHelper) throws IOException
    {
        Call call;

        if(isLoopbackServerRequest(request)) //plain http to the loopback server of the setting
        {
            if(loopbackServerClient == null)
            {
                loopbackServerClient = getHttpClientForClearText();
            }

            call = loopbackServerClient.newCall(request);
        }
        else if(useSynchronousClient) //use long timeouts vs short timeouts
        {
            call = getSynchronousHttpClient(buildConfigHelper).newCall(request);
        }
        else
        {
            call = getHttpClient(buildConfigHelper).newCall(request);
        }

        return call.execute();
    }

    /**
     * True for a plain http request to the server named by {@link #SERVER_URL_PROPERTY} when that
     * server's host is loopback; every other request keeps the TLS-only clients.
     */
    private static boolean isLoopbackServerRequest(Request request)
    {
        String serverUrl = System.getProperty(SERVER_URL_PROPERTY);
        HttpUrl server = (serverUrl == null) ? null : HttpUrl.parse(serverUrl);
        HttpUrl url = request.url();

        if(server == null || url.isHttps() || !url.host().equals(server.host()) || url.port() != server.port())
        {
            return false;
        }

        return url.host().equals("127.0.0.1") || url.host().equals("localhost") || url.host().equals("::1");
    }

    /**
     * Posts the JSON to the given url using the off-site client and parses the JSON response.
     */
    public static JSONObject executeOffSiteHttpRequest(JSONObject json, String url, BuildConfigHelper buildConfigHelper) throws IOException{

        Request request = getHttpRequestFromJson(json, url);

        Response response = getOffSiteHttpClient(buildConfigHelper).newCall(request).execute();

        return getJsonObjectFromResponse(response);
    }


    /**
     * Configure and return a POST Request with the JSON as its body.
     *
     * @param json the request body
     * @param url the url to post to
     * @return request   the configured request.
     */
    private static Request getHttpRequestFromJson(JSONObject json, String url){

        final MediaType JSON = MediaType.parse("application/json");
        final RequestBody body = RequestBody.create(JSON, json.toString());

        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(url);
        requestBuilder.post(body);

        return requestBuilder.build();
    }


    /**
     * Convenience method to transform ok http client data into JSONObject data.
     *
     * @param response the http response
     * @throws IOException
     */
    private static JSONObject getJsonObjectFromResponse(Response response) throws IOException{

        if(response.body() == null){
            return new JSONObject();
        }

        JSONObject json = null;
        try {
            json = new JSONObject(response.body().string());
        } catch (JSONException e) {
            BaseLogger.e("Error parsing JSON response: " + e.getMessage());
            return new JSONObject();
        }
        return json;
    }


    /**
     * Create an HTTP POST request.
     *
     * @param url       the url this request gets posted to
     * @param params    the parameters to add to this request
     */
    public static Request createHttpPost(String url, Hashtable<String, String> params) {
        FormBody.Builder formBuilder = new FormBody.Builder();

        for (Enumeration<String> e = params.keys(); e.hasMoreElements();) {
            String key = e.nextElement();
            formBuilder.add(key, params.get(key));
        }

        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(url);
        requestBuilder.post(formBuilder.build());
        requestBuilder.cacheControl(CacheControl.FORCE_NETWORK);
        return requestBuilder.build();
    }


    /**
     * Create the GET request
     *
     * @param url         the url to request
     * @param headers     the headers this request will contain
     * @param cacheControl the cache control for this request
     * @return Request a formatted GET request to be sent to the server
     */
    public static Request createHttpGet(String url, Headers headers, CacheControl cacheControl) {

        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(url);
        requestBuilder.headers(headers);
        requestBuilder.cacheControl(cacheControl);

        return requestBuilder.build();
    }

    /**
     * Create a HTTP GET Request
     *
     * @param url            the url to request
     * @param parameterName  the query parameter names and values to add to the url
     * @param queryParam     the query param to add to the url
     */
    public static Request createHttpGet(String url, Hashtable<String, String> parameterName, String queryParam) {
        HttpUrl.Builder urlBuilder = HttpUrl.parse(url).newBuilder();

        if (queryParam != null && !queryParam.isEmpty()) {
            urlBuilder.query(queryParam);
        }

        if (parameterName != null && !parameterName.isEmpty()) {
            for (Enumeration<String> e = parameterName.keys(); e.hasMoreElements();) {
                String key = e.nextElement();
                urlBuilder.addQueryParameter(key, parameterName.get(key));
            }
        }

        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(urlBuilder.build());
        requestBuilder.get();
        requestBuilder.cacheControl(CacheControl.FORCE_NETWORK);

        return requestBuilder.build();
    }

}
