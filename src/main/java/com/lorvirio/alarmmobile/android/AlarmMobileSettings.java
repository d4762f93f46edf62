package com.lorvirio.alarmmobile.android;

import com.lorvirio.alarmmobile.core.util.BaseStringUtils;
import com.lorvirio.alarmmobile.core.util.BaseVersionUtils;
import com.lorvirio.alarmmobile.core.util.HttpUtils;

import net.java.truelicense.obfuscate.ObfuscatedString;

public class AlarmMobileSettings {
    public static final String FLURRY_APPLICATION_KEY;
    public static final String FLURRY_TV_APPLICATION_KEY;
    private static final String aboutServletSubpath;
    public static final String aboutUrl;
    private static final String baseProductionUrl;
    public static final String baseTestUrl;
    public static final String clsUrl;
    public static final String devServer;
    private static final String imageSensorFrameServletSubpath;
    public static final String phoenixIP;
    private static final String servletPath;
    private static final String submitServletSubpath;
    public static final String testServer;
    public static final String testServer2;
    /**
     * Static field initializers run in textual order, so this and loginHelpPath must stay declared
     * above the static block that reads them.
     */
    private static final String clsPath = new ObfuscatedString(new long[]{-8652368488400002302L, -8170742152797131369L, 7956767308244173942L, 1801665935190236317L, 3051741870116962897L, 8584567986215196701L, -4939460882128470161L}).toString();
    private static final String loginHelpPath = new ObfuscatedString(new long[]{-8459842455044310721L, -2103983640807498299L, 881308912106159835L, 9190776604128951127L, 3378533266287279254L, 842226073344571842L, 7530950032445456238L}).toString();
    /**
     * Non-final and assigned again at the end of the static block.
     */
    public static String loginHelpUrl = "";

    /**
     * Returns the production base URL, unless the setting {@link HttpUtils#SERVER_URL_PROPERTY}
     * (the Java system property alarm.server.url) names another server, such as the stand-in web
     * service on loopback; the setting is given a trailing slash, so that the hidden paths appended
     * to it stay in the URL's path. The test and dev host fields are never used by this method.
     */
    public static String getBaseUrl() {
        String serverUrl = System.getProperty(HttpUtils.SERVER_URL_PROPERTY);

        // An empty or absent property falls back to the production URL built in the static block.
        if (BaseStringUtils.isNullOrEmpty(serverUrl)) {
            return baseProductionUrl;
        }

        return serverUrl.endsWith("/") ? serverUrl : serverUrl + "/";
    }

    public static String getImageSensorFrameEndpoint() {
        // Evaluated on each call, so it follows the current server property, unlike aboutUrl.
        return getBaseUrl() + servletPath + imageSensorFrameServletSubpath;
    }

    public static String getMarketURL() {
        return "market://details?id=com.lorvirio.alarmmobile.android.cpi";
    }

    public static String getAboutUrl() {
        return aboutUrl;
    }

    public static String getServerUrl() {
        // Base URL, servlet path and submit subpath joined in that order, recomputed on each call.
        return getBaseUrl() + servletPath + submitServletSubpath;
    }

    public static String getAppStoreURL() {
        // Kindle devices get the Amazon store link, and all other devices get the Google Play
        // link.
        return BaseVersionUtils.isKindle() ? "https://www.amazon.com/gp/mas/dl/android?p=com.lorvirio.alarmmobile.android.cpi" : "https://play.google.com/store/apps/details?id=com.lorvirio.alarmmobile.android.cpi";
    }

    static {
        new ObfuscatedString(new long[]{-5314005252456942927L, 8280567759794251113L, 2639277612697547383L, 1520851060980714689L}).toString();
        FLURRY_APPLICATION_KEY = new ObfuscatedString(new long[]{-1589736197692163959L, 9192932788235171357L, -8287349087174407877L, -216676361683248294L}).toString();
        // The TV key comes from a BuildConfig array, so it depends on the build rather than on a
        // literal in this class.
        FLURRY_TV_APPLICATION_KEY = new ObfuscatedString(BuildConfig.FLURRY_TV_APPLICATION_KEY).toString();
        String obfuscatedString = new ObfuscatedString(BuildConfig.OBFUSCATED_ENDPOINT_URL).toString();
        // The production host is taken from a BuildConfig array, and the scheme is added here.
        baseProductionUrl = "https://" + obfuscatedString;
        new ObfuscatedString(new long[]{4397103203651255652L, 4206494059771162652L, -9031949405250006380L}).toString();
        String obfuscatedString2 = new ObfuscatedString(new long[]{8413283609122237135L, -290977828623963868L, -802386305603411918L, 9151869672028946331L, -7740774548438571649L}).toString();
        testServer = obfuscatedString2;
        testServer2 = new ObfuscatedString(new long[]{-8429143481796950061L, 7332052435973563373L, 1374776425964428416L, 6470574787473390409L, -1791773325823013202L}).toString();
        // Built from the same host string as testServer.
        baseTestUrl = "https://" + obfuscatedString2;
        String str = new ObfuscatedString(new long[]{2031911971853356642L, 5413972239916412513L, -5397005915878140307L, 160391248531247308L, -989967397740179773L}).toString();
        devServer = str;
        new StringBuilder().append("http://").append(BaseStringUtils.isNullOrEmpty("dev.internal.example") ? str : "dev.internal.example").toString();
        String obfuscatedString3 = new ObfuscatedString(new long[]{1281629501028714925L, -7684538185790855701L, 2129238244769004492L}).toString();
        phoenixIP = obfuscatedString3;
        String str3 = "https://" + obfuscatedString3;
        String obfuscatedString4 = new ObfuscatedString(new long[]{1290918139255725926L, -2792893700735494125L, 2666767220917785543L}).toString();
        servletPath = obfuscatedString4;
        String obfuscatedString5 = new ObfuscatedString(new long[]{-5615141306519907801L, 6348967454399879957L, -5225492103934359385L, -6687574355177447559L}).toString();
        submitServletSubpath = obfuscatedString5;
        String obfuscatedString6 = new ObfuscatedString(new long[]{-6358001289070836187L, -2801177318313560286L, 4381261300523181813L, -1008745961103857767L}).toString();
        aboutServletSubpath = obfuscatedString6;
        imageSensorFrameServletSubpath = new ObfuscatedString(new long[]{1911628816554330219L, -4873852076699147799L, -7140869445794385859L, -1733088399049071935L, 826859655774310022L, 3065660312093017868L}).toString();
        new ObfuscatedString(new long[]{-5470886649715569487L, 1593447342315392521L, 3631177237336226971L, -4764079195518942763L, -430326600576659308L}).toString();
        // Computed once while the class loads, so aboutUrl, and the URLs built after it, keep
        // whatever base URL applied at that moment.
        aboutUrl = getBaseUrl() + obfuscatedString4 + obfuscatedString6;
        clsUrl = BaseStringUtils.isNullOrEmpty("") ? getBaseUrl() + "" + clsPath : "";
        if (BaseStringUtils.isNullOrEmpty("https://www.vendor.example/MobileWebViews/ForgotLogin.aspx?AppType=")) {
            // The %-placeholder in the format string is filled with 6 before the fixed query
            // parameter is appended.
            loginHelpUrl = String.format(getBaseUrl() + loginHelpPath, 6) + "&abn=430";
        } else {
            loginHelpUrl = "https://www.vendor.example/MobileWebViews/ForgotLogin.aspx?AppType=6&abn=430";
        }
    }
}
