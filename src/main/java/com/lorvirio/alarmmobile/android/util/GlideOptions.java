/*
 * RequestOptions subclass whose overrides delegate to Glide's RequestOptions and cast the result
 * back to GlideOptions, so chained option calls keep the subclass type. The casts hold because the
 * parent returns either this object or, when auto-clone is on, a clone of it, and cloning keeps
 * the runtime class. GlideRequests.setRequestOptions converts plain RequestOptions into this type
 * through apply.
 */
package com.lorvirio.alarmmobile.android.util;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

/**
 * The {@link com.bumptech.glide.request.RequestOptions} extension
 * for configuring and using Generated API extensions in Glide's generated API.
 */
public final class GlideOptions extends RequestOptions implements Cloneable
{
	@Override
	public GlideOptions sizeMultiplier(float value) 
	{
		// Each cast like this one is safe only because the parent returns this instance or a clone
		// of it, never a different class.
		return (GlideOptions) super.sizeMultiplier(value);
	}

	@Override
	public GlideOptions useAnimationPool(boolean flag) 
	{
		return (GlideOptions) super.useAnimationPool(flag);
	}

	@Override
	public GlideOptions diskCacheStrategy(DiskCacheStrategy strategy) 
	{
		return (GlideOptions) super.diskCacheStrategy(strategy);
	}

	@Override
	public GlideOptions priority(Priority priority) 
	{
		return (GlideOptions) super.priority(priority);
	}

	@Override
	public GlideOptions placeholder(Drawable drawable) 
	{
		return (GlideOptions) super.placeholder(drawable);
	}

	@Override
	public GlideOptions placeholder(int id) 
	{
		return (GlideOptions) super.placeholder(id);
	}

	@Override
	public GlideOptions fallback(int id) 
	{
		return (GlideOptions) super.fallback(id);
	}

	@Override
	public GlideOptions error(int id) 
	{
		return (GlideOptions) super.error(id);
	}

	@Override
	public GlideOptions skipMemoryCache(boolean skip) 
	{
		return (GlideOptions) super.skipMemoryCache(skip);
	}

	@Override
	public GlideOptions override(int width, int height) 
	{
		return (GlideOptions) super.override(width, height);
	}

	@Override
	public GlideOptions signature(Key key) 
	{
		return (GlideOptions) super.signature(key);
	}

	@Override
	public GlideOptions clone() 
	{
		// Object cloning keeps the runtime class, so the copy is a GlideOptions and the cast
		// succeeds.
		return (GlideOptions) super.clone();
	}

	@Override
	public <Y> GlideOptions set(Option<Y> option, Y value) 
	{
		// Stores a typed option value; the generic Y ties the value's type to the option's
		// declared type.
		return (GlideOptions) super.set(option, value);
	}

	@Override
	public GlideOptions decode(Class<?> clazz) 
	{
		return (GlideOptions) super.decode(clazz);
	}

	@Override
	public GlideOptions downsample(DownsampleStrategy strategy) 
	{
		return (GlideOptions) super.downsample(strategy);
	}

	@Override
	public GlideOptions optionalCenterCrop() {
		return (GlideOptions) super.optionalCenterCrop();
	}

	@Override
	public GlideOptions optionalFitCenter() {
		return (GlideOptions) super.optionalFitCenter();
	}

	@Override
	public GlideOptions fitCenter() {
		return (GlideOptions) super.fitCenter();
	}

	@Override
	public GlideOptions optionalCenterInside() {
		return (GlideOptions) super.optionalCenterInside();
	}

	@Override
	@SuppressWarnings("CheckResult")
	public GlideOptions transform(Transformation<Bitmap> transformation) {
		return (GlideOptions) super.transform(transformation);
	}

	@Override
	@SuppressWarnings("CheckResult")
	public GlideOptions apply(BaseRequestOptions<?> other) {
		// Merges the settings of other into this object; GlideRequests relies on this to turn a
		// plain RequestOptions into a GlideOptions.
		return (GlideOptions) super.apply(other);
	}

	/**
	 * Locks the current options and returns {@code this}.
	 */
	@Override
	public GlideOptions lock() {
		// Returns this directly, so no cast is needed; after locking, Glide refuses further
		// changes to this object unless auto-clone is enabled.
		super.lock();
		return this;
	}

	@Override
	public GlideOptions autoClone() {
		// With auto-clone, later builder calls change a copy instead of this object, which is why
		// the casts above must accept a returned clone.
		return (GlideOptions) super.autoClone();
	}

}
