/*
 * Wraps Glide requests in fluent builders that load an ImageUrl in one of three ways: as a
 * drawable into views, as a bitmap into a caller's target, or as a downloaded file copied to a
 * chosen path. Each builder comes from a static factory around a Glide RequestBuilder and
 * registers itself as that request's listener. It reports the outcome through an optional
 * OnCompleteListener whose result type differs per builder. Transitions, placeholders,
 * transformations and disk caching are applied to the shared RequestBuilder, so they and
 * onComplete must be set before the terminal into call starts the request. Static helpers also
 * clear a view's request and Glide's caches.
 */
package com.lorvirio.alarmmobile.android.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.lorvirio.alarmmobile.core.util.BaseLogger;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;
import java.security.MessageDigest;
import java.util.Objects;

import org.apache.commons.lang3.exception.ExceptionUtils;

/**
 * R is the resource type Glide loads, S the result type handed to OnCompleteListener, and T the
 * concrete subclass, which lets the shared fluent methods return the subclass type through an
 * unchecked cast.
 */
public abstract class ImageLoader<R, S, T extends ImageLoader<R, S, T>> implements RequestListener<R> {

    protected final RequestBuilder<R> requestBuilder;
    /**
     * Stays null until onComplete is called; every callback checks for null before notifying it.
     */
    protected OnCompleteListener<S> onCompleteListener;

    /**
     * Private, so only the nested loaders can extend this class; registering this object as the
     * listener routes Glide's success and failure callbacks to the subclass overrides.
     */
    private ImageLoader(RequestBuilder<R> requestBuilder) {
        this.requestBuilder = requestBuilder;
        this.requestBuilder.listener(this);
    }

    public static DrawableImageLoader downloadDrawableWith(Fragment fragment) {
        return new DrawableImageLoader(Glide.with(fragment).asDrawable());
    }

    static DrawableImageLoader downloadDrawableWith(Context context) {
        return new DrawableImageLoader(Glide.with(context).asDrawable());
    }

    static BitmapImageLoader downloadBitmapWith(Context context) {
        return new BitmapImageLoader(Glide.with(context).asBitmap());
    }

    /**
     * downloadOnly yields the File Glide stores in its cache rather than a decoded image, which
     * FileImageLoader then copies elsewhere.
     */
    static FileImageLoader downloadFileWith(Context context) {
        return new FileImageLoader(Glide.with(context).downloadOnly());
    }

    public T onComplete(OnCompleteListener<S> onCompleteListener) {
        this.onCompleteListener = onCompleteListener;
        return (T) this;
    }

    /**
     * Cancels any Glide request tied to the view and releases its resources, using the fragment's
     * request manager.
     */
    public static void clear(Fragment fragment, View view) {
        Glide.with(fragment).clear(view);
    }

    /**
     * Only sets the model; the drawable and bitmap loaders override this to also choose a disk
     * cache strategy from the ImageUrl.
     */
    public T load(ImageUrl imageUrl) {
        requestBuilder.load(imageUrl);
        return (T) this;
    }

    /**
     * Glide requires disk cache clearing off the main thread and memory clearing on it, so the
     * first runs on a new thread and the second is posted to the main looper; nothing orders the
     * two against each other.
     */
    public static void clearCache(final Context context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Glide.get(context).clearDiskCache();
            }
        }).start();

        new Handler(context.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Glide.get(context).clearMemory();
            }
        });
    }

    public interface OnCompleteListener<S> {
        /**
         * The drawable and bitmap loaders pass true on success and false on failure; the file
         * loader passes an integer code.
         */
        void onComplete(S result);
    }

    public static class DrawableImageLoader extends ImageLoader<Drawable, Boolean, DrawableImageLoader> {

        /**
         * GONE rather than INVISIBLE, so hidden views also give up their layout space.
         */
        private int notVisibleValue = View.GONE;

        /**
         * Shown while loading and hidden afterwards, while displayingViews do the opposite; either
         * array may stay null, and setLoading then skips it.
         */
        private View[] loadingViews;
        private View[] displayingViews;

        private DrawableImageLoader(RequestBuilder<Drawable> requestBuilder) {
            super(requestBuilder);
        }

        public DrawableImageLoader loadingViews(View... loadingViews) {
            this.loadingViews = loadingViews;
            return this;
        }

        public DrawableImageLoader displayingViews(View... displayingViews) {
            this.displayingViews = displayingViews;
            return this;
        }

        public DrawableImageLoader crossFade() {
            requestBuilder.transition(DrawableTransitionOptions.withCrossFade());
            return this;
        }

        public DrawableImageLoader placeholder(@DrawableRes int placeHolderId) {
            requestBuilder.apply(RequestOptions.placeholderOf(placeHolderId));
            return this;
        }

        public DrawableImageLoader error(@DrawableRes int placeHolderId) {
            requestBuilder.apply(RequestOptions.errorOf(placeHolderId));
            return this;
        }

        public DrawableImageLoader darken() {
            requestBuilder.apply(RequestOptions.bitmapTransform(new DarkenTransformation()));
            return this;
        }

        /**
         * With isLoading true, loading views become VISIBLE and displaying views take
         * notVisibleValue; false swaps them. into passes true and both callbacks pass false, so
         * the views return to the displaying state on success and on failure alike.
         */
        private void setLoading(boolean isLoading) {
            if (loadingViews != null) {
                for (View view : loadingViews) {
                    view.setVisibility(isLoading ? View.VISIBLE : notVisibleValue);
                }
            }

            if (displayingViews != null) {
                for (View view : displayingViews) {
                    view.setVisibility(isLoading ? notVisibleValue : View.VISIBLE);
                }
            }
        }

        @Override
        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
            setLoading(false);

            if (onCompleteListener != null) {
                onCompleteListener.onComplete(false);
            }

            // Returning false lets Glide go on to update the target itself, showing the error
            // drawable if one was set.
            return false;
        }

        @Override
        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
            setLoading(false);

            if (onCompleteListener != null) {
                onCompleteListener.onComplete(true);
            }

            // As with failure, false leaves Glide to place the drawable into the ImageView.
            return false;
        }

        @Override
        public DrawableImageLoader load(ImageUrl imageUrl) {
            super.load(imageUrl);

            // For example, an ImageUrl with caching disabled gets DiskCacheStrategy.NONE, so
            // neither its source data nor transformed results are written to Glide's disk cache.
            DiskCacheStrategy diskCacheStrategy = imageUrl.isCacheEnabled() ? DiskCacheStrategy.ALL : DiskCacheStrategy.NONE;
            requestBuilder.apply(RequestOptions.diskCacheStrategyOf(diskCacheStrategy));

            return this;
        }

        public void into(ImageView imageView) {
            // Loading views are switched on before the request starts, because the listener may
            // switch them back as soon as the load ends.
            setLoading(true);
            requestBuilder.into(imageView);
        }
    }

    /**
     * Holds the four values that crop received and passes them unchanged to
     * BitmapUtils.cropBitmap; the bitmap pool and the requested output size are ignored.
     */
    private static class CropTransformation extends BitmapTransformation {

        private double cropXStartPercentage;
        private double cropYStartPercentage;
        private double cropWidthPercentage;
        private double cropHeightPercentage;

        CropTransformation(double cropXStartPercentage, double cropYStartPercentage, double cropWidthPercentage, double cropHeightPercentage) {
            this.cropXStartPercentage = cropXStartPercentage;
            this.cropYStartPercentage = cropYStartPercentage;
            this.cropWidthPercentage = cropWidthPercentage;
            this.cropHeightPercentage = cropHeightPercentage;
        }

        @Override
        protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
            return BitmapUtils.cropBitmap(toTransform, cropXStartPercentage, cropYStartPercentage, cropWidthPercentage, cropHeightPercentage);
        }

        @Override
        public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
            // The key includes the crop percentages, as do equals and hashCode, so Glide's caches
            // keep crops with different regions apart.
            messageDigest.update(("crop" + cropXStartPercentage + "," + cropYStartPercentage + ","
                    + cropWidthPercentage + "," + cropHeightPercentage).getBytes());
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof CropTransformation)) {
                return false;
            }
            CropTransformation other = (CropTransformation) o;
            // Double.compare agrees with Double's own equality, which keeps this consistent with
            // the boxed values hashed in hashCode.
            return Double.compare(cropXStartPercentage, other.cropXStartPercentage) == 0
                    && Double.compare(cropYStartPercentage, other.cropYStartPercentage) == 0
                    && Double.compare(cropWidthPercentage, other.cropWidthPercentage) == 0
                    && Double.compare(cropHeightPercentage, other.cropHeightPercentage) == 0;
        }

        @Override
        public int hashCode() {
            // The hash code is built from the crop percentages so that it agrees with equals.
            return Objects.hash(cropXStartPercentage, cropYStartPercentage, cropWidthPercentage, cropHeightPercentage);
        }
    }

    /**
     * Hands the decoded bitmap to BitmapUtils.darkenBitmap and returns that same instance. It has
     * no fields, so all instances are equal, which the fixed hash code and constant cache key
     * match.
     */
    private static class DarkenTransformation extends BitmapTransformation {

        @Override
        protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
            BitmapUtils.darkenBitmap(toTransform);
            return toTransform;
        }

        @Override
        public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
            messageDigest.update("darken".getBytes());
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof DarkenTransformation;
        }

        @Override
        public int hashCode() {
            return -1338968417;
        }
    }

    public static class BitmapImageLoader extends ImageLoader<Bitmap, Boolean, BitmapImageLoader> {

        private BitmapImageLoader(RequestBuilder<Bitmap> requestBuilder) {
            super(requestBuilder);
        }

        public BitmapImageLoader crossFade() {
            requestBuilder.transition(BitmapTransitionOptions.withCrossFade());
            return this;
        }

        /**
         * The arguments go straight into a CropTransformation; because its equals and cache key
         * depend on them, requests with different crop regions are cached separately.
         */
        public BitmapImageLoader crop(double x, double y, double width, double height) {
            requestBuilder.apply(RequestOptions.bitmapTransform(new CropTransformation(x, y, width, height)));
            return this;
        }

        @Override
        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
            // Logs each high-level cause, then the full stack trace of each root cause, before
            // reporting false to the listener.
            if (e != null) {
                for (Throwable cause : e.getCauses()) {
                    BaseLogger.w("GlideException high-level cause: " + cause.toString());
                }

                for (Throwable rootCause : e.getRootCauses()) {
                    BaseLogger.w("GlideException stack trace: " + ExceptionUtils.getStackTrace(rootCause));
                }
            } else {
                // This is not expected
                BaseLogger.w("BitmapImageLoader#onLoadFailed() called, but without a GlideException");
            }

            if (onCompleteListener != null) {
                onCompleteListener.onComplete(false);
            }
            return false;
        }

        @Override
        public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
            if (onCompleteListener != null) {
                onCompleteListener.onComplete(true);
            }
            return false;
        }

        @Override
        public BitmapImageLoader load(ImageUrl imageUrl) {
            super.load(imageUrl);

            DiskCacheStrategy diskCacheStrategy = imageUrl.isCacheEnabled() ? DiskCacheStrategy.ALL : DiskCacheStrategy.NONE;
            requestBuilder.apply(RequestOptions.diskCacheStrategyOf(diskCacheStrategy));

            return this;
        }

        /**
         * The request starts only when the main thread runs the posted task, not before into
         * returns, so a caller on any thread gets the call onto Glide's main thread.
         */
        public <Y extends Target<Bitmap>> void into(Context context, final Y target) {
            new Handler(context.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    requestBuilder.into(target);
                }
            });
        }
    }

    /**
     * Results are integer codes: a failed download reports 2, and a successful one reports
     * whatever FileUtils.copyFile returns after copying the downloaded file to the destination.
     */
    public static class FileImageLoader extends ImageLoader<File, Integer, FileImageLoader> {

        private FileImageLoader(RequestBuilder<File> requestBuilder) {
            super(requestBuilder);
        }

        @Override
        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<File> target, boolean isFirstResource) {
            if (onCompleteListener != null) {
                this.onCompleteListener.onComplete(2);
            }

            return false;
        }

        @Override
        public boolean onResourceReady(File resource, Object model, Target<File> target, DataSource dataSource, boolean isFirstResource) {
            // Success is reported by SaveFileTarget after the copy, not here; returning false lets
            // Glide deliver the file to that target.
            return false;
        }

        public void into(File alarmFile) {
            requestBuilder.into(new SaveFileTarget(alarmFile));
        }

        /**
         * An inner rather than static class, so it can read the outer loader's onCompleteListener.
         */
        private class SaveFileTarget extends SimpleTarget<File> {

            private File file;

            SaveFileTarget(File file) {
                this.file = file;
            }

            @Override
            public void onResourceReady(@NonNull File cacheFile, @Nullable Transition<? super File> transition) {
                // With no destination file, nothing is copied and the listener is never called.
                if (this.file == null) {
                    return;
                }

                // cacheFile is the file Glide downloaded into its own cache; the code returned by
                // the copy is passed to the listener unchanged.
                int retCode = FileUtils.copyFile(cacheFile, this.file);

                if (onCompleteListener != null) {
                    onCompleteListener.onComplete(retCode);
                }
            }
        }
    }
}
