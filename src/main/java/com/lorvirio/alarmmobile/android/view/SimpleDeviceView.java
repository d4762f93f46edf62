/*
 * Shows one device as a glyph, a name, a status text and malfunction indicators, taking every
 * value from a DevicePresentableStateAdapter. Construction inflates the layout into this view,
 * caches the child views and applies the layout for the chosen ViewStyle. setAdapter must then be
 * called before update, which pulls each value from the adapter and chooses between the
 * malfunction row and the error glyph. startPolling and clearPolling run a pulse animation over
 * the glyph and status text through a wrapper.
 */
package com.lorvirio.alarmmobile.android.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.util.AccessibilityExtensionsKt;
import com.lorvirio.alarmmobile.android.util.BrandingUtils;
import com.lorvirio.alarmmobile.android.util.ScreenUtils;
import com.lorvirio.alarmmobile.android.view.wrapper.ProgressPulseAnimationWrapper;
import com.lorvirio.alarmmobile.core.util.BaseBrandingUtils;

public class SimpleDeviceView extends LinearLayout implements PollingView, AdapterView<DevicePresentableStateAdapter> 
{
	protected DevicePresentableStateAdapter mDeviceAdapter;
	private ProgressPulseAnimationWrapper mProgressPulseAnimationPrimary;

	private TextView mDeviceName;
	private ImageView mDeviceGlyph;
	private TextView mDeviceStatus;
    private ImageView mDeviceErrorGlyph;
	private LinearLayout mLayoutText;
	private LinearLayout mLayoutMalfunctionRow;
	private TextView mDeviceMalfunction;
    private ImageView mDeviceMalfunctionGlyph;
	/**
	 * When false, update sets only a plain content description instead of also attaching the
	 * adapter's accessibility instruction as the TalkBack action.
	 */
	private boolean readTalkbackDescription = true;

	public enum ViewStyle
	{
		FEATURE_SCREEN,
		CARD,
		DIALOG
	}

	/**
	 * updateAttributes reads this only once, during construction, so it must be set before init
	 * runs; the two-argument constructor assigns it before calling init.
	 */
	private ViewStyle mViewStyle = ViewStyle.FEATURE_SCREEN;

	public SimpleDeviceView(Context context) 
	{
		super(context);
		// getView can be overridden to supply a different layout, but init expects that layout to
		// contain every id it looks up.
		init(getView(context));
	}

    public SimpleDeviceView(Context context, ViewStyle viewStyle)
    {
        super(context);
		mViewStyle = viewStyle;
        init(getView(context));
    }

	public void disableTalkbackDescription()
	{
	    readTalkbackDescription = false;
	}

	protected void init(View parentView)
	{
		mDeviceName = (TextView) parentView.findViewById(R.id.device_name);
		mDeviceGlyph = (ImageView) parentView.findViewById(R.id.device_glyph);
		mDeviceStatus = (TextView) parentView.findViewById(R.id.device_status);
        mDeviceErrorGlyph = (ImageView) parentView.findViewById(R.id.device_error_glyph);
		mLayoutText = (LinearLayout) parentView.findViewById(R.id.layout_text);
		mLayoutMalfunctionRow = (LinearLayout) parentView.findViewById(R.id.layout_malfunction_row);
		mDeviceMalfunction = (TextView) parentView.findViewById(R.id.device_malfunction);
        mDeviceMalfunctionGlyph = (ImageView) parentView.findViewById(R.id.device_malfunction_glyph);

		mProgressPulseAnimationPrimary = new ProgressPulseAnimationWrapper();

		updateAttributes();

	}

	protected View getView(Context context)
	{
		// The layout is inflated with this view as its root, so its children are attached here and
		// the returned view is this view.
		return LinearLayout.inflate(context, R.layout.simple_device_view, this);
	}

	protected void updateAttributes()
	{
		// CARD places the glyph beside the text, which is aligned to the start; FEATURE_SCREEN and
		// DIALOG stack them centred.
		setOrientation(mViewStyle == ViewStyle.CARD ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
		setGravity(Gravity.CENTER_HORIZONTAL);

		mLayoutText.setGravity(mViewStyle == ViewStyle.CARD ? Gravity.START : Gravity.CENTER_HORIZONTAL);

		// Only FEATURE_SCREEN keeps the glyph size from the layout; CARD and DIALOG fix it at 80
		// dp square.
		if (mViewStyle != ViewStyle.FEATURE_SCREEN)
		{
            mDeviceGlyph.getLayoutParams().height = ScreenUtils.dpToPixels(80f);
			mDeviceGlyph.getLayoutParams().width = ScreenUtils.dpToPixels(80f);
			}

		// Padding is 20 dp at the sides and bottom; the top is 30 dp on a feature screen and 0
		// otherwise.
		setPadding(ScreenUtils.dpToPixels(20f), ScreenUtils.dpToPixels(mViewStyle == ViewStyle.FEATURE_SCREEN ? 30f : 0f),ScreenUtils.dpToPixels(20f), ScreenUtils.dpToPixels(20f) );

		}

	@Override
	public void setAdapter(DevicePresentableStateAdapter adapter)
	{
		mDeviceAdapter = adapter;
	}

	@Override
	public void update()
	{
		// mDeviceAdapter must have been set by setAdapter before this runs, because every call
		// below goes through it without a null check.
		if(readTalkbackDescription)
		{
			AccessibilityExtensionsKt.setTalkBackActionDescription(this, mDeviceAdapter.getContentDescription(), mDeviceAdapter.getAccessibilityInstruction(getContext()));
		}
		else
		{
			setContentDescription(mDeviceAdapter.getContentDescription());
		}
		mDeviceName.setText(mDeviceAdapter.getDeviceName());
		mDeviceStatus.setText(mDeviceAdapter.getDeviceStatusText());
		mDeviceStatus.setTextColor(mDeviceAdapter.getDeviceStatusTextColor());
		mDeviceGlyph.setImageResource(mDeviceAdapter.getDeviceStatusGlyph());
		BrandingUtils.setHDImageViewTint(mDeviceGlyph, mDeviceAdapter.getDeviceStatusColor());

		// The malfunction row with text is shown only when the adapter has error text and the
		// style is not CARD; otherwise, if the layout has an error glyph, only that tinted glyph
		// is shown. For example, a CARD view of a malfunctioning device that has error text shows
		// just the glyph.
		if (mDeviceAdapter.isDeviceInMalfunction())
        {
			if(mDeviceAdapter.hasDeviceErrorText() && mViewStyle != ViewStyle.CARD)
            {
                mLayoutMalfunctionRow.setVisibility(VISIBLE);
                mDeviceErrorGlyph.setVisibility(GONE);
                mDeviceMalfunction.setText(mDeviceAdapter.getDeviceMalfunctionText());
                BaseBrandingUtils.setImageViewTint(mDeviceMalfunctionGlyph, mDeviceAdapter.getMalfunctionColor());
            }
            else if(mDeviceErrorGlyph != null)
            {
                mLayoutMalfunctionRow.setVisibility(GONE);
                mDeviceErrorGlyph.setVisibility(VISIBLE);
                BaseBrandingUtils.setImageViewTint(mDeviceErrorGlyph, mDeviceAdapter.getMalfunctionColor());
            }
        }
        else
        {
			mLayoutMalfunctionRow.setVisibility(GONE);
			mDeviceErrorGlyph.setVisibility(GONE);
        }

	}

	@Override
	public void startPolling()
	{
		// The pulse animation runs on both the glyph and the status text at once.
		mProgressPulseAnimationPrimary.startPolling(mDeviceGlyph, mDeviceStatus);
	}

	@Override
	public void clearPolling()
	{
		mProgressPulseAnimationPrimary.clearPolling(true);
	}

	@Override
	public View getView()
	{
		return this;
	}
}
