package com.lorvirio.alarmmobile.android.view.wrapper;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.lorvirio.alarmmobile.android.businessobject.CommandControl;
import com.lorvirio.alarmmobile.android.listener.CommandControlActionListener;
import com.lorvirio.alarmmobile.android.view.CommandControlView;
import com.lorvirio.alarmmobile.core.util.BaseLogger;

/**
 * A base class that implements most of the functionality of the {@link CommandControlView}.
 */
public abstract class BaseSingleCommandControlView<C extends CommandControl> extends LinearLayout implements CommandControlView<C> {
    /**
     * Null until update() runs; stays null when the constructor receives a null control, so click
     * handling before a later update() passes null to the listener.
     */
    protected C mCommandControl;

    public BaseSingleCommandControlView(Context context, C commandControl) {
        super(context);
        // Runs during construction, so subclass overrides of getLayoutResId() and
        // setLayoutParameters() execute before subclass fields are initialised.
        init(context, commandControl);
    }

    @Override
    public void attachCommandControlActionListener(final CommandControlActionListener listener) {
        // Replaces any click listener set earlier; only the most recently attached action listener
        // receives clicks.
        setOnClickListener(getOnClickListener(listener));
    }

    @Override
    public void update(C commandControl) {
        // Registers this view back on the control so the control can refer to it; a null argument
        // throws here.
        mCommandControl = commandControl;
        mCommandControl.setView(this);
        // Enabled state and layout weight are re-read on every update, so the view follows the
        // control rather than its own earlier state.
        this.setEnabled(mCommandControl.isEnabled());
        setLayoutParameters(mCommandControl.getLayoutWeight());
    }

    /**
     * Callers delegate to this to retrieve the OnClickListener associated with a given listener.
     * Just remember to call setOnClickListener() when you call this.
     */
    public OnClickListener getOnClickListener(final CommandControlActionListener listener) {
        return new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The control is read when the click happens, not when the listener is built, so
                // an update() between the two is reflected.
                handleOnClick(listener);
            }
        };
    }

    /**
     * The default on-click implementation. Called by {@link #getOnClickListener(CommandControlActionListener)}.
     *
     * @param listener The {@link CommandControlActionListener} you originally passed to
     *                 {@link #getOnClickListener(CommandControlActionListener)}
     */
    protected void handleOnClick(CommandControlActionListener<C> listener) {
        // Passes whatever control is current; null if no non-null update() has happened.
        listener.onCommandControlInteraction(mCommandControl);
    }

    protected View init(Context context) {
        // Inflates with this as the root, so the layout's children are attached directly to this
        // LinearLayout.
        View view = inflate(context, getLayoutResId(), this);
        // Uses the class default weight here; update() later overrides it with the control's own
        // weight.
        setLayoutParameters(getLayoutWeight());
        return view;
    }

    public void init(Context context, C commandControl) {
        init(context);
        // A null control is logged rather than thrown, leaving the inflated view without a bound
        // control.
        if (commandControl == null) {
            BaseLogger.w("unexpected null CommandControl in BaseSingleCommandControlView.");
        } else {
            update(commandControl);
        }
    }

    /**
     * Arbitrary weight, similar to {@link LinearLayout.LayoutParams#weight}.
     */
    protected float getLayoutWeight() {
        // Default used only before a control is bound; update() applies the control's weight
        // instead.
        return 1.0f;
    }

    /**
     * Applies the given layout weight to this view.
     * Called once the view has been inflated and again in {@link #update(CommandControl)}.
     */
    protected abstract void setLayoutParameters(float layoutWeight);

    /**
     * Return the XML layout to inflate for this view.
     *
     * @return An inflatable resource.
     */
    public abstract int getLayoutResId();

    /**
     * Subclasses decide which element receives the accessibility description.
     */
    public abstract void setTalkBackActionDescription(int resId);

}
