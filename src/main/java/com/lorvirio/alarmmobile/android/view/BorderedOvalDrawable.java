/*
 * An oval drawn twice: first filled with the display color at alpha 0x3f (63 of 255), then
 * outlined with a 2-pixel stroke in the display color.
 */
package com.lorvirio.alarmmobile.android.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.graphics.drawable.shapes.Shape;

public class BorderedOvalDrawable extends ShapeDrawable
{
	private Paint mmFillPaint;
	private Paint mmStrokePaint;

	public BorderedOvalDrawable(int displayColor)
	{
		super(new OvalShape());

		mmFillPaint = getPaint();
		mmFillPaint.setARGB(0x3f, Color.red(displayColor), Color.green(displayColor), Color.blue(displayColor));

		// The stroke paint copies the fill paint, but setColor then replaces the whole color
		// including alpha, so the outline uses displayColor's own alpha.
		mmStrokePaint = new Paint(mmFillPaint);
		mmStrokePaint.setColor(displayColor);
		mmStrokePaint.setStyle(Paint.Style.STROKE);
		mmStrokePaint.setStrokeWidth(2);
	}

	@Override
	protected void onDraw(Shape shape, Canvas canvas, Paint paint)
	{
		// The paint argument is ignored. The fill is drawn first so the stroke stays on top.
		shape.draw(canvas, mmFillPaint);
		shape.draw(canvas, mmStrokePaint);
	}
}
