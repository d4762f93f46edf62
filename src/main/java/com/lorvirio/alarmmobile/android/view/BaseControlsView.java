/*
 * Abstract LinearLayout base for a row or column of control views. Subclasses supply the layout
 * params, the orientation and a factory that turns each CommandControl item into a view.
 * addControlToView appends one such view per call, and haveAttachedControlsToView reports whether
 * any child exists yet.
 */
package com.lorvirio.alarmmobile.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.lorvirio.alarmmobile.android.adapter.BaseControlsAdapter;
import com.lorvirio.alarmmobile.android.businessobject.CommandControl;

public abstract class BaseControlsView<A extends BaseControlsAdapter, V extends CommandControlView, C extends CommandControl>
        extends BoundedLinearLayout
{

    protected enum OrientationEnum
    {
        Horizontal,
        Vertical
    }

    public BaseControlsView(Context context)
    {
        super(context);
        init();
    }

    public BaseControlsView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    protected abstract V getCommandControlView(Context context, C controlBusinessObjectItem);
    protected abstract LinearLayout.LayoutParams getLayoutParameters();
    protected abstract OrientationEnum getLayoutOrientation();

    protected void setLayoutParameters()
    {
        setLayoutParams(this.getLayoutParameters());
        setOrientation(getLayoutOrientation() == OrientationEnum.Horizontal ? HORIZONTAL : VERTICAL);
    }

    /**
     * Runs from both constructors, so subclass overrides of getLayoutParameters and
     * getLayoutOrientation are called before the subclass's own fields are initialized and must
     * not depend on them.
     */
    protected void init()
    {
        this.setLayoutParameters();
    }

    public boolean haveAttachedControlsToView(){
        return getChildCount() > 0;
    }

    public void addControlToView(C item){
        // The returned object must be a View at runtime, or this cast throws ClassCastException.
        addView((View) getCommandControlView(this.getContext(), item));
    }

    public void setControlsAdapter(A CommandControlsAdapter){
    }

}
