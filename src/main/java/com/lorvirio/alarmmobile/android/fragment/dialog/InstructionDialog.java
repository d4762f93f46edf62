package com.lorvirio.alarmmobile.android.fragment.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.afollestad.materialdialogs.MaterialDialog;
import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.util.BundleUtils;

/**
 * Dialog box which displays some instructions to the user. You can control where the icon is
 * placed relative to the message.
 */
public class InstructionDialog extends AlarmDialogFragmentNew
{
    /**
     * The icon position is a bit mask: 1 = icon at start, 2 = icon at end,
     * 4 = aligned to top, 8 = aligned to bottom.
     */
    public static InstructionDialog newInstance(
            final String listenerTag,
            final int requestCode,
            final int messageId,
            final int iconPosition)
    {
        final InstructionDialog fragment = new InstructionDialog();

        final Bundle args = new Bundle();
        args.putString("tag", listenerTag);
        args.putInt("request_code", requestCode);
        args.putInt("ARG_INSTRUCTION_MESSAGE", messageId);
        // Only the low four bits are kept; any higher bits passed in are dropped.
        args.putInt("ARG_ICON_POSITION", iconPosition & 0xF);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        final MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());

        builder.customView(getCustomView(), false);
        return builder.build();
    }

    /**
     * Inflates and Handles the custom view that gets placed into the dialog.
     *
     * @return the custom view that was inflated.
     */
    protected View getCustomView()
    {
        ConstraintLayout container = (ConstraintLayout) LayoutInflater.from(getActivity()).inflate(R.layout.instruction_dialog, null);

        // Set the message.
        TextView instructionText = container.findViewById(R.id.instruction_message);
        instructionText.setText(getInstructionMessage());

        // Position the icon.
        View icon = container.findViewById(R.id.instruction_icon);

        ConstraintSet constraintSet = new ConstraintSet();

        constraintSet.clone(container);
        int iconPosition = getIconPosition();
        // All bits set is treated as start side, vertically centred
        if(iconPosition == 0xF){
            iconPosition = 0xD;
        }
        // No vertical bit set: centre vertically
        if((iconPosition&0xC) == 0){
            // Setting both vertical bits pins the icon to top and bottom, which centres it.
            iconPosition = iconPosition|0xC;
        }
        // No horizontal bit set: default to the start side
        if((iconPosition&0x3) == 0){
            // Because of these defaults, exactly one horizontal branch and at least one vertical
            // branch below always runs.
            iconPosition = iconPosition|0x1;
        }
        int iconMargin = container.getResources().getDimensionPixelSize(R.dimen.instruction_dialog_icon_margin);
        // Start wins if both horizontal bits remain, e.g. 0xB (start, end and bottom) is laid out
        // at the start.
        if((iconPosition&0x1) == 0x1){
            // The text sits beside the icon with a margin, and the icon is pinned to the container
            // edge.
            constraintSet.connect(instructionText.getId(), ConstraintSet.START, icon.getId(), ConstraintSet.END, iconMargin);
            constraintSet.connect(instructionText.getId(), ConstraintSet.END, container.getId(), ConstraintSet.END);
            constraintSet.connect(icon.getId(), ConstraintSet.START, container.getId(), ConstraintSet.START);
        } else if((iconPosition&0x2) == 0x2){
            constraintSet.connect(instructionText.getId(), ConstraintSet.END, icon.getId(), ConstraintSet.START, iconMargin);
            constraintSet.connect(instructionText.getId(), ConstraintSet.START, container.getId(), ConstraintSet.START);
            constraintSet.connect(icon.getId(), ConstraintSet.END, container.getId(), ConstraintSet.END);
        }
        // Checked before the single bits, since 0xC also matches both of them.
        if((iconPosition&0xC) == 0xC){
            constraintSet.connect(icon.getId(), ConstraintSet.TOP, container.getId(), ConstraintSet.TOP);
            constraintSet.connect(icon.getId(), ConstraintSet.BOTTOM, container.getId(), ConstraintSet.BOTTOM);
        }else if((iconPosition&0x4) == 0x4){
            constraintSet.connect(icon.getId(), ConstraintSet.TOP, container.getId(), ConstraintSet.TOP);
        }else if((iconPosition&0x8) == 0x8){
            constraintSet.connect(icon.getId(), ConstraintSet.BOTTOM, container.getId(), ConstraintSet.BOTTOM);
        }
        // Nothing changes in the layout until the cloned constraints are applied back.
        constraintSet.applyTo(container);
        return container;
    }

    private int getInstructionMessage()
    {
        // Falls back to -1 when the argument is absent.
        return BundleUtils.getInt(getArguments(), "ARG_INSTRUCTION_MESSAGE", -1);
    }

    private int getIconPosition()
    {
        return BundleUtils.getInt(getArguments(), "ARG_ICON_POSITION", 0);
    }

}
