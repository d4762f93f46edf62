/*
 * Shows one command as a tappable row with a checkbox and a label, and keeps it in step with a
 * CommandCheckBox model. init inflates the layout and caches the root row, checkbox and text views
 * that the other methods use. A tap on the row flips the checkbox, and the checkbox's change
 * listener then forwards to handleOnClick with the attached listener. update pushes model colors,
 * checked state and text into the widgets. It raises a flag around its own setChecked call so that
 * syncing from the model is not reported back as a user action.
 */
package com.lorvirio.alarmmobile.android.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.CompoundButtonCompat;

import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.listener.CommandControlActionListener;
import com.lorvirio.alarmmobile.android.util.AccessibilityExtensionsKt;
import com.lorvirio.alarmmobile.android.view.wrapper.BaseSingleCommandControlView;

public class SingleCommandCheckBoxView extends BaseSingleCommandControlView<CommandCheckBox> {

    private LinearLayout mLinearLayout;
    private BrandedCheckBox mCheckbox;
    private TextView mCheckboxText;
    /**
     * True only while update copies the model's checked state into the checkbox, so the change
     * listener skips handleOnClick for that programmatic change.
     */
    private boolean mSuppressCheckedChange;

    public SingleCommandCheckBoxView(Context context, CommandCheckBox commandControl) {
        super(context, commandControl);
    }

    @Override
    protected View init(Context context) {
        View v = inflate(context, getLayoutResId(), this);
        mLinearLayout = (LinearLayout) v.findViewById(R.id.command_check_box_root);
        mCheckbox = (BrandedCheckBox) v.findViewById(R.id.command_check_box);
        mCheckboxText = (TextView) v.findViewById(R.id.command_check_box_text);
        return v;
    }

    @Override
    protected void setLayoutParameters(float layoutWeight) {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    @Override
    public void setTalkBackActionDescription(int description) {
        AccessibilityExtensionsKt.setTalkBackActionDescription(this, getResources().getString(description));
    }

    @Override
    public void attachCommandControlActionListener(final CommandControlActionListener listener) {

        // Every checked-state change reaches this listener, whether it comes from a direct tap on
        // the box, a row tap or a setChecked call, so all three paths run handleOnClick once.
        mCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!mSuppressCheckedChange) {
                    handleOnClick(listener);
                }
            }
        });
        // The row gets a listener that only toggles the box, so the action still goes through the
        // single checked-change path above and is not run twice.
        mLinearLayout.setOnClickListener(getOnClickListener(listener));
    }

    @Override
    public View.OnClickListener getOnClickListener(CommandControlActionListener listener) {
        return new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click on the row toggles the checkbox; the onCheckedChangedListener
                // then handles the click.
                mCheckbox.setChecked(!mCheckbox.isChecked());
            }
        };
    }

    /**
     * Reads the widget's state, which can differ from the model's state until the next update.
     */
    public boolean isChecked() {
        return mCheckbox.isChecked();
    }

    /**
     * Does not raise mSuppressCheckedChange, so once a listener is attached this call runs
     * handleOnClick whenever it changes the state.
     */
    public void setChecked(boolean checked) {
        mCheckbox.setChecked(checked);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        mLinearLayout.setEnabled(enabled);
        mCheckbox.setEnabled(enabled);
        mCheckboxText.setTextColor(enabled ? mCommandControl.getTextColor() :
                mCommandControl.getDisabledColor());
        mCheckboxText.setEnabled(enabled);

        // The TalkBack hint names the action a tap would perform. A model that is checked gets the
        // unselect text, and an unchecked one gets select.
        int description = mCommandControl.isChecked() ? R.string.accessibility_unselect
                : R.string.accessibility_select;
        AccessibilityExtensionsKt.setTalkBackActionDescription(mLinearLayout, getResources()
                .getString(description));
    }

    @Override
    public void update(CommandCheckBox commandControl) {
        // A ColorStateList uses the first spec that matches the state, and an empty spec matches
        // any state. A checked box therefore gets the accent color and every other state gets the
        // disabled color, so the empty spec has to stay last.
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_checked},
                new int[]{}
        };

        int[] colors = new int[]{
                commandControl.getAccentColor(),
                commandControl.getDisabledColor()
        };

        CompoundButtonCompat.setButtonTintList(mCheckbox, new ColorStateList(states, colors));

        super.update(commandControl);
        // The checked value comes from the mCommandControl field after super.update, not from the
        // argument.
        mSuppressCheckedChange = true;
        this.mCheckbox.setChecked(mCommandControl.isChecked());
        mSuppressCheckedChange = false;
        this.mCheckboxText.setText(commandControl.getText());
    }

    @Override
    public int getLayoutResId() {
        return R.layout.command_checkbox;
    }
}
