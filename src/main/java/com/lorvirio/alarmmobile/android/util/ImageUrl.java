/*
 * Builds Glide load models for the app's images, each holding a URL plus, for images that need a
 * login, request headers with the session token. The static factories pick one of three private
 * constructors: authenticated images get headers and a customer id, and plain images get only the
 * URL. The customer id is appended to Glide's cache key, so the same URL loaded for two customers
 * is cached apart. A cache flag is carried alongside for package code to read. The download
 * methods hand this object to ImageLoader as the thing to load.
 */
package com.lorvirio.alarmmobile.android.util;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.lorvirio.alarmmobile.android.AlarmMobileSettings;
import com.lorvirio.alarmmobile.android.webservice.request.di.BaseTokenRequestDependencyProviderImpl;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.util.StringUtils;
import com.lorvirio.alarmmobile.core.webservice.request.TokenRequest;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.Headers;
import com.bumptech.glide.load.model.LazyHeaders;

import java.util.Locale;

public class ImageUrl extends GlideUrl {
    /**
     * Set only by the four-argument constructor. Otherwise it stays 0, and that 0 still ends up in
     * the cache key.
     */
    private int mCustomerId;
    /**
     * Stays false for instances built from a URL alone.
     */
    private boolean mCacheEnabled;

    private ImageUrl(@NonNull String url, @NonNull Headers headers, int customerId, boolean cacheEnabled) {
        super(url, headers);
        mCustomerId = customerId;
        mCacheEnabled = cacheEnabled;
    }

    private ImageUrl(@NonNull String url, boolean cacheEnabled) {
        super(url);
        mCacheEnabled = cacheEnabled;
    }

    private ImageUrl(@NonNull String url) {
        super(url);
    }

    boolean isCacheEnabled() {
        return mCacheEnabled;
    }


    @Override
    public String getCacheKey() {
        return super.getCacheKey() + mCustomerId;
    }

    public static ImageUrl getImageSensorEventUrl(
            @NonNull AlarmApplication alarmApplication,
            int customerId,
            long eventId,
            int frameNumber,
            boolean thumbnail
    ) {
        // The frame endpoint is built from the event and frame before the headers, then both go to
        // the authenticated constructor with caching on.
        String url = getImageSensorFrameEndpoint(eventId, frameNumber, thumbnail);
        return new ImageUrl(url, getHeaders(alarmApplication, customerId), customerId, true);
    }

    public static ImageUrl getVideoClipFrameUrl(
            @NonNull AlarmApplication alarmApplication,
            int customerId,
            @NonNull String mp4Url,
            boolean enableOutlining
    ) {
        // The mp4 URL is used unchanged, and only the headers differ from a cached image.
        return new ImageUrl(
                mp4Url,
                getVideoClipFrameUrlHeaders(alarmApplication, customerId, enableOutlining),
                customerId,
                true
        );
    }

    public static ImageUrl getCachedImageUrl(
            @NonNull AlarmApplication alarmApplication,
            int customerId, @NonNull String url
    ) {
        return new ImageUrl(
                url,
                getHeaders(alarmApplication, customerId),
                customerId,
                true
        );
    }

    public static ImageUrl getLiveVideoFrameUrl(
            @NonNull String url
    ) {
        // Carries no session headers and has customer id 0, so only the URL keys the cache entry.
        return new ImageUrl(url);
    }

    public static ImageUrl getSavedClipThumbnailUrl(String imageUrl) {
        return new ImageUrl(imageUrl);
    }

    public static ImageUrl getGenericThumbnailUrl(String imageUrl, boolean cacheEnabled) {
        // The only factory that lets the caller choose the cache flag; the headerless constructor
        // leaves it false.
        return new ImageUrl(imageUrl, cacheEnabled);
    }

    public static ImageUrl getCameraModelImage(String imageUrl) {
        return new ImageUrl(imageUrl);
    }

    public static ImageUrl getGenericImage(@NonNull String imageUrl) {
        return new ImageUrl(imageUrl);
    }

    private static LazyHeaders getHeaders(AlarmApplication alarmApplication, int customerId) {
        return new SessionTokenGlideHeaderBuilder(alarmApplication, customerId).build();
    }

    private static LazyHeaders getVideoClipFrameUrlHeaders(AlarmApplication alarmApplication, int customerId, boolean enableOutlining) {
        SessionTokenGlideHeaderBuilder sessionTokenGlideHeaderBuilder = new SessionTokenGlideHeaderBuilder(alarmApplication, customerId);
        // Reaches the builder directly so more headers can go in after the session ones.
        LazyHeaders.Builder builder = sessionTokenGlideHeaderBuilder.mmBuilder;
        if (enableOutlining) {
            // addHeader appends values instead of replacing them, and is called only when
            // outlining is on.
            builder = builder.addHeader("aspect-width", "16").addHeader("aspect-height", "9");
        }
        return builder.build();
    }

    private static String getImageSensorFrameEndpoint(long eventId, int frameNumber, boolean thumbnail) {
        // Arguments go in format order, frame first. Example: event 42, frame 3, thumbnail true
        // gives "<endpoint>?FrameNumber=3&EventId=42&Thumbnail=true".
        return String.format(Locale.US, "%s?FrameNumber=%d&EventId=%d&Thumbnail=%s",
                AlarmMobileSettings.getImageSensorFrameEndpoint(), frameNumber, eventId, Boolean.toString(thumbnail));
    }

    /**
     * Acts as a TokenRequest so token post-data setters fill Glide headers instead of a request
     * body.
     */
    private static class SessionTokenGlideHeaderBuilder implements TokenRequest {
        private LazyHeaders.Builder mmBuilder = new LazyHeaders.Builder();

        SessionTokenGlideHeaderBuilder(AlarmApplication alarmApplication, int customerId) {
            // Runs first, passing this builder so any values set through it land in mmBuilder
            // before the fixed ones below.
            BaseTokenRequestDependencyProviderImpl.INSTANCE.provideTokenRequestPostData(customerId, this);
            // Sets a fixed build-number header. setHeader replaces any earlier value for the same
            // key.
            setBaseTokenRequestPostData("ApplicationBuildNumber", Integer.toString(1180));

            // The session token is set last, so it overrides any SessionToken value set earlier.
            setSessionToken(alarmApplication.getRequestProcessor().getSessionToken());
        }

        @Override
        public void setSessionToken(String sessionToken) {
            if (StringUtils.isNullOrEmpty(sessionToken)) {
                // An empty or null token is sent as the literal text "null" rather than dropping
                // the header.
                sessionToken = "null";
            }
            setBaseTokenRequestPostData("SessionToken", sessionToken);
        }

        @Override
        public void setBaseTokenRequestPostData(String key, String value) {
            // Pairs with a null key or value are skipped silently, so no header is added for them.
            if (key != null && value != null) {
                mmBuilder.setHeader(key, value);
            }
        }

        public LazyHeaders build() {
            return mmBuilder.build();
        }
    }

    public ImageLoader.DrawableImageLoader downloadDrawableWith(@NonNull Fragment fragment) {
        return ImageLoader.downloadDrawableWith(fragment)
                .load(this);
    }

    public ImageLoader.DrawableImageLoader downloadDrawableWith(@NonNull Context context) {
        return ImageLoader.downloadDrawableWith(context)
                .load(this);
    }

    public ImageLoader.BitmapImageLoader downloadBitmapWith(@NonNull Context context) {
        return ImageLoader.downloadBitmapWith(context)
                .load(this);
    }

    public ImageLoader.FileImageLoader downloadFileWith(@NonNull Context context) {
        return ImageLoader.downloadFileWith(context).load(this);
    }
}
