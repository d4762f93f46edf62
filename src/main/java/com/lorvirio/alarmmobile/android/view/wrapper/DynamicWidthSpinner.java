/*
 * Extends AppCompatSpinner so its closed view always renders the selected item, can be made inert
 * to clicks and touches, and reports when its list opens, closes and has its selection set. The
 * constructor reads the interactable flag from XML in init; performClick records that an open
 * began, and the next window-focus gain turns that into a close callback. Both setSelection forms
 * tell a listener the origin of the change before delegating to the superclass.
 */
package com.lorvirio.alarmmobile.android.view.wrapper;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SpinnerAdapter;

import androidx.appcompat.widget.AppCompatSpinner;

import com.lorvirio.alarmmobile.android.R;
import com.lorvirio.alarmmobile.android.feature.video.live.util.CameraSelectionOriginatedFrom;

public class DynamicWidthSpinner extends AppCompatSpinner
{
    public interface OnDisplayListListener
    {
        void onDisplayList();
    }

    public interface OnSpinnerCloseListener
    {
        void onSpinnerClosed();
    }

    public interface OnSpinnerSetSelectionCalledListener
    {
        void onSpinnerSetSelectionCalled(CameraSelectionOriginatedFrom origin);
    }

    /**
     * Passes every call straight to the wrapped adapter, except that getView ignores the requested
     * position and renders the spinner's current selection. Any measuring pass that asks for other
     * positions therefore gets the selected item's view.
     */
    public final class WrapperSpinnerAdapter implements SpinnerAdapter
    {
        private final SpinnerAdapter mBaseAdapter;

        WrapperSpinnerAdapter(final SpinnerAdapter baseAdapter)
        {
            mBaseAdapter = baseAdapter;
        }

        @Override
        public View getView(final int position, final View convertView, final ViewGroup parent)
        {
            return mBaseAdapter.getView(getSelectedItemPosition(), convertView, parent);
        }

        @Override
        public int getCount()
        {
            return mBaseAdapter.getCount();
        }

        @Override
        public View getDropDownView(final int position, final View convertView, final ViewGroup parent)
        {
            return mBaseAdapter.getDropDownView(position, convertView, parent);
        }

        @Override
        public Object getItem(final int position)
        {
            return mBaseAdapter.getItem(position);
        }

        @Override
        public long getItemId(final int position)
        {
            return mBaseAdapter.getItemId(position);
        }

        @Override
        public int getItemViewType(final int position)
        {
            return mBaseAdapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount()
        {
            return mBaseAdapter.getViewTypeCount();
        }

        @Override
        public boolean hasStableIds()
        {
            return mBaseAdapter.hasStableIds();
        }

        @Override
        public boolean isEmpty()
        {
            return mBaseAdapter.isEmpty();
        }

        @Override
        public void registerDataSetObserver(final DataSetObserver observer)
        {
            mBaseAdapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(final DataSetObserver observer)
        {
            mBaseAdapter.unregisterDataSetObserver(observer);
        }
    }

    /**
     * False by default; only init, when attrs are present, or setIsInteractable turns it on. A
     * spinner built with null attrs therefore ignores clicks and touches until
     * setIsInteractable(true) is called.
     */
    private boolean mIsInteractable;

    private OnDisplayListListener mOnDisplayListListener;

    private OnSpinnerCloseListener mOnCloseListener;

    private OnSpinnerSetSelectionCalledListener mOnSpinnerSetSelectionCalledListener;

    /**
     * True from a performClick that passed the interactable check until the next window-focus gain
     * clears it in performClosedEvent.
     */
    private boolean mOpenInitiated;

    public DynamicWidthSpinner(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs)
    {
        if (null != attrs)
        {
            final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.DynamicWidthSpinner);
            if (null != typedArray)
            {
                // Reads index 0 of the DynamicWidthSpinner styleable; when the attribute is absent
                // the default of true makes the spinner interactable.
                setIsInteractable(typedArray.getBoolean(0, true));
                typedArray.recycle();
            }
        }
    }

    public void setIsInteractable(boolean isInteractable)
    {
        mIsInteractable = isInteractable;
    }

    @Override
    public void setAdapter(final SpinnerAdapter adapter)
    {
        // Every adapter handed in is wrapped, so getView always goes through
        // WrapperSpinnerAdapter; null passes through unwrapped so the adapter can still be
        // cleared.
        super.setAdapter(adapter != null ? new WrapperSpinnerAdapter(adapter) : null);
    }

    public void setOnDisplayListListener(final OnDisplayListListener onDisplayListListener)
    {
        mOnDisplayListListener = onDisplayListListener;
    }

    public void setOnSpinnerSetSelectionCalledListener(OnSpinnerSetSelectionCalledListener listener)
    {
        mOnSpinnerSetSelectionCalledListener = listener;
    }

    public void setOnCloseListener(final OnSpinnerCloseListener onCloseListener)
    {
        mOnCloseListener = onCloseListener;
    }

    @Override
    public boolean performClick()
    {
        if (!mIsInteractable)
        {
            // Returning true consumes the click without opening the list, setting mOpenInitiated
            // or notifying the display listener.
            return true;
        }

        final boolean ret = super.performClick();
        // Set even when super returns false, while the display listener fires only when super
        // reports the click as handled.
        mOpenInitiated = true;
        if (ret && mOnDisplayListListener != null)
        {
            mOnDisplayListListener.onDisplayList();
        }
        return ret;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        if (!mIsInteractable)
        {
            // Consuming every touch keeps the base class from showing a pressed state or starting
            // a click.
            return true;
        }

        return super.onTouchEvent(event);
    }

    private void performClosedEvent()
    {
        // Clearing the flag first means later focus gains do not fire the close listener again
        // until another performClick.
        mOpenInitiated = false;

        if (mOnCloseListener != null)
        {
            mOnCloseListener.onSpinnerClosed();
        }
    }

    public boolean getOpenInitiated()
    {
        return mOpenInitiated;
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus)
    {
        super.onWindowFocusChanged(hasWindowFocus);

        // Spinner does not support an OnCloseListener type situation. So if you open the
        // spinner, and then hit your "BACK" key or tap elsewhere, your spinner will remain in
        // the state where it thinks it is 'opened up' though it is not.
        //
        // Because of this, we want to perform an action in this case.
        if ((mOpenInitiated) && (hasWindowFocus))
        {
            // Only a focus gain counts: losing focus while the list opens leaves the flag set, so
            // the return of focus afterwards is reported as the close.
            performClosedEvent();
        }
    }

    public void setSelection(final int position, final CameraSelectionOriginatedFrom source)
    {
        if (mOnSpinnerSetSelectionCalledListener != null)
        {
            mOnSpinnerSetSelectionCalledListener.onSpinnerSetSelectionCalled(source);
        }
        // Calling super skips the one-argument override below, so the listener hears exactly one
        // origin per call instead of also receiving SPINNER_POPUP.
        super.setSelection(position);
    }

    @Override
    public void setSelection(final int position)
    {
        if (mOnSpinnerSetSelectionCalledListener != null)
        {
            // Callers that give no origin are reported as SPINNER_POPUP.
            mOnSpinnerSetSelectionCalledListener.onSpinnerSetSelectionCalled(CameraSelectionOriginatedFrom.SPINNER_POPUP);
        }
        super.setSelection(position);
    }
}
