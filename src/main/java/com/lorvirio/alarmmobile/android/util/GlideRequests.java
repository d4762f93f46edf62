/*
 * RequestManager subclass that makes every request builder it creates a GlideRequest and keeps its
 * default options as GlideOptions. as is the one place builders are constructed here; the
 * asBitmap, asGif, asDrawable, load and downloadOnly overrides only narrow the parent's result,
 * which is valid because the parent builds those through as. setRequestOptions wraps incoming
 * defaults so later option chains also stay typed.
 */
package com.lorvirio.alarmmobile.android.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;

/**
 * The {@link com.bumptech.glide.RequestManager} implementation returning {@link GlideRequest} instances.
 */
public class GlideRequests extends RequestManager
{
	public GlideRequests (Glide glide, Lifecycle lifecycle, RequestManagerTreeNode treeNode, Context context) 
	{
		super(glide, lifecycle, treeNode, context);
	}

	@Override
	public <ResourceType> GlideRequest<ResourceType> as(Class<ResourceType> resourceClass) 
	{
		// Every typed request starts here, passing this manager so the builder is tied to its
		// lifecycle and default options.
		return new GlideRequest<>(glide, this, resourceClass, context);
	}

	@Override
	public GlideRequest<Bitmap> asBitmap() {
		return (GlideRequest<Bitmap>) super.asBitmap();
	}

	@Override
	public GlideRequest<GifDrawable> asGif() {
		return (GlideRequest<GifDrawable>) super.asGif();
	}

	@Override
	public GlideRequest<Drawable> asDrawable() {
		return (GlideRequest<Drawable>) super.asDrawable();
	}

	@Override
	public GlideRequest<Drawable> load(String string) 
	{
		return (GlideRequest<Drawable>) super.load(string);
	}

	@Override
	public GlideRequest<Drawable> load(Integer resourceId) 
	{
		return (GlideRequest<Drawable>) super.load(resourceId);
	}

	@Override
	public GlideRequest<File> downloadOnly() {
		return (GlideRequest<File>) super.downloadOnly();
	}

	/**
	 * Stores the given options, wrapping them in {@link GlideOptions} if they are not already.
	 */
	@Override
	protected void setRequestOptions(RequestOptions requestOptions) 
	{
		if (requestOptions instanceof GlideOptions) 
		{
			super.setRequestOptions(requestOptions);
		} 
		else 
		{
			// A plain RequestOptions is copied onto a new GlideOptions, so the stored defaults
			// always have the subclass type; a GlideOptions instance is stored as given.
			super.setRequestOptions(new GlideOptions().apply(requestOptions));
		}
	}
}
