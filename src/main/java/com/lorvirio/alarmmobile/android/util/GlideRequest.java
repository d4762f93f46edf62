/*
 * RequestBuilder subclass whose builder overrides delegate to Glide's RequestBuilder and narrow
 * the return type to GlideRequest, so chains started from GlideRequests stay typed end to end.
 * Instances are created by GlideRequests.as, which passes the Glide instance, the owning request
 * manager, the transcode class and the context; the package-private constructor keeps construction
 * inside this package. Every cast relies on the parent returning this builder or a clone of it,
 * both of which keep the runtime class.
 */
package com.lorvirio.alarmmobile.android.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;

/**
 * The {@link com.bumptech.glide.RequestBuilder} extension
 * returning {@link GlideRequest} from its builder methods.
 *
 * @param <TranscodeType> See {@link com.bumptech.glide.RequestBuilder}.
 */
public class GlideRequest<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable 
{
	/**
	 * @see com.bumptech.glide.RequestBuilder#RequestBuilder(Glide, RequestManager, Class, Context)
	 */
	GlideRequest(Glide glide, RequestManager requestManager, Class<TranscodeType> transcodeClass, Context context) 
	{
		// All four values pass to RequestBuilder unchanged; transcodeClass fixes the type of
		// resource the request finally delivers, for example Bitmap when built through asBitmap.
		super(glide, requestManager, transcodeClass, context);
	}

	@Override
	public GlideRequest<TranscodeType> sizeMultiplier(float value) 
	{
		// Only the raw class GlideRequest is checked by this cast at runtime; the type argument is
		// unchecked and holds because the parent returns this builder or a copy of it.
		return (GlideRequest<TranscodeType>) super.sizeMultiplier(value);
	}

	@Override
	public GlideRequest<TranscodeType> useAnimationPool(boolean flag) 
	{
		return (GlideRequest<TranscodeType>) super.useAnimationPool(flag);
	}

	@Override
	public GlideRequest<TranscodeType> diskCacheStrategy(DiskCacheStrategy strategy) 
	{
		return (GlideRequest<TranscodeType>) super.diskCacheStrategy(strategy);
	}

	@Override
	public GlideRequest<TranscodeType> priority(Priority priority) 
	{
		return (GlideRequest<TranscodeType>) super.priority(priority);
	}

	@Override
	public GlideRequest<TranscodeType> placeholder(Drawable drawable) 
	{
		return (GlideRequest<TranscodeType>) super.placeholder(drawable);
	}

	@Override
	public GlideRequest<TranscodeType> placeholder(int id) 
	{
		return (GlideRequest<TranscodeType>) super.placeholder(id);
	}

	@Override
	public GlideRequest<TranscodeType> fallback(int id) 
	{
		return (GlideRequest<TranscodeType>) super.fallback(id);
	}

	@Override
	public GlideRequest<TranscodeType> error(int id) 
	{
		return (GlideRequest<TranscodeType>) super.error(id);
	}

	@Override
	public GlideRequest<TranscodeType> skipMemoryCache(boolean skip) 
	{
		return (GlideRequest<TranscodeType>) super.skipMemoryCache(skip);
	}

	@Override
	public GlideRequest<TranscodeType> override(int width, int height) 
	{
		return (GlideRequest<TranscodeType>) super.override(width, height);
	}

	@Override
	public GlideRequest<TranscodeType> signature(Key key) 
	{
		return (GlideRequest<TranscodeType>) super.signature(key);
	}

	@Override
	@SuppressWarnings("CheckResult")
	public <Y> GlideRequest<TranscodeType> set(Option<Y> option, Y value) 
	{
		// The generic Y ties the stored value's type to the option's declared type.
		return (GlideRequest<TranscodeType>) super.set(option, value);
	}

	@Override
	@SuppressWarnings("CheckResult")
	public GlideRequest<TranscodeType> decode(Class<?> clazz) 
	{
		return (GlideRequest<TranscodeType>) super.decode(clazz);
	}

	@Override
	@SuppressWarnings("CheckResult")
	public GlideRequest<TranscodeType> downsample(DownsampleStrategy strategy) 
	{
		return (GlideRequest<TranscodeType>) super.downsample(strategy);
	}

	@Override
	public GlideRequest<TranscodeType> optionalCenterCrop() {
		return (GlideRequest<TranscodeType>) super.optionalCenterCrop();
	}

	@Override
	public GlideRequest<TranscodeType> optionalFitCenter() {
		return (GlideRequest<TranscodeType>) super.optionalFitCenter();
	}

	@Override
	public GlideRequest<TranscodeType> fitCenter() {
		return (GlideRequest<TranscodeType>) super.fitCenter();
	}

	@Override
	public GlideRequest<TranscodeType> optionalCenterInside() {
		return (GlideRequest<TranscodeType>) super.optionalCenterInside();
	}

	@Override
	@SuppressWarnings("CheckResult")
	public GlideRequest<TranscodeType> transform(Transformation<Bitmap> transformation) 
	{
		return (GlideRequest<TranscodeType>) super.transform(transformation);
	}

	@Override
	@SuppressWarnings("CheckResult")
	public GlideRequest<TranscodeType> apply(BaseRequestOptions<?> requestOptions) 
	{
		// Merges requestOptions into this builder's options; for a setting given both times, the
		// later value replaces the earlier one.
		return (GlideRequest<TranscodeType>) super.apply(requestOptions);
	}

	@Override
	public GlideRequest<TranscodeType> transition(TransitionOptions<?, ? super TranscodeType> transitionOptions) 
	{
		// The transition may target any supertype of TranscodeType, so one transition definition
		// can serve several resource types.
		return (GlideRequest<TranscodeType>) super.transition(transitionOptions);
	}

	@Override
	@SuppressWarnings("unchecked")
	public GlideRequest<TranscodeType> listener(RequestListener<TranscodeType> listener) 
	{
		// listener replaces any listeners set before, while addListener below appends to the
		// existing ones.
		return (GlideRequest<TranscodeType>) super.listener(listener);
	}

	@Override
	public GlideRequest<TranscodeType> addListener(RequestListener<TranscodeType> listener) 
	{
		return (GlideRequest<TranscodeType>) super.addListener(listener);
	}

	@Override
	public GlideRequest<TranscodeType> load(Object object) 
	{
		// The load overloads record the model to fetch, either any object, a string model or a
		// resource id, and return this builder for further chaining.
		return (GlideRequest<TranscodeType>) super.load(object);
	}

	@Override
	public GlideRequest<TranscodeType> load(String string) 
	{
		return (GlideRequest<TranscodeType>) super.load(string);
	}

	@Override
	public GlideRequest<TranscodeType> load(Integer resourceId) 
	{
		return (GlideRequest<TranscodeType>) super.load(resourceId);
	}

	@Override
	public GlideRequest<TranscodeType> clone() 
	{
		// Gives an independent builder, so one configured request can be reused with different
		// loads; the copy is still a GlideRequest.
		return (GlideRequest<TranscodeType>) super.clone();
	}

}
