/*
 * Draws an image view whose content is clipped to a rounded rectangle covering the whole view. The
 * corner radius defaults to 18 and can be set from XML through the RoundedImageView styleable.
 * Each onDraw rebuilds the clip path from the current size before letting ImageView draw.
 */
package com.lorvirio.alarmmobile.android.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.lorvirio.alarmmobile.android.R;

@SuppressLint("AppCompatCustomView")
public class RoundedImageView extends ImageView
{
    private Path mPath;

    private RectF mRect;

	// Default image view corner radius.
	private float mCornerRadius = 18;

	public RoundedImageView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(attrs);
	}

	/**
	 * Initialize, pull attribute values from XML if provided.
     */
    private void init(AttributeSet attrs)
	{
		mPath = new Path();

		if (attrs != null)
		{
			TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.RoundedImageView);
			final int n = a.getIndexCount(); 
    	    for (int i = 0; i < n; ++i) 
    	    {
    	        int attr = a.getIndex(i);
    	        switch (attr)
    	        { 
    	        // Index 0 is the first attribute of the RoundedImageView styleable. Its value is
    	        // read as a dimension converted to whole pixels, with 18 as the fallback.
    	        case 0:
					mCornerRadius = a.getDimensionPixelSize(attr, 18);
    	            break; 
    	        } 
    	    }
			// recycle hands the TypedArray back to the framework, so it must not be used after
			// this line.
			a.recycle();
		}
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		// The rectangle comes from the current width and height. For example, a 200x100 view with
		// radius 18 is clipped to a 200x100 rectangle with 18-pixel corners.
		mRect = new RectF(0, 0, this.getWidth(), this.getHeight());

		// Recreate the path on each draw for rotations.
		mPath.reset();
		mPath.addRoundRect(mRect, mCornerRadius, mCornerRadius, Path.Direction.CW);
		canvas.clipPath(mPath);

		super.onDraw(canvas);
	}
}
