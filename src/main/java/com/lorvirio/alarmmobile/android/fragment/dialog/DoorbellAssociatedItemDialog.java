package com.lorvirio.alarmmobile.android.fragment.dialog;

import android.os.Bundle;
import android.os.Parcelable;

import com.lorvirio.alarmmobile.core.dialog.DialogListener;

import java.util.ArrayList;

/**
 * Single choice dialog for choosing the object (light, lock, ...) a doorbell camera is associated
 * with; a tap on a row sends the chosen item in "extra_args".
 */
public class DoorbellAssociatedItemDialog extends SingleChoiceItemDialog {

    /**
     * @param itemAssociationTypeId the kind of associated object, kept in "extra_args"
     * @param selection             the position of the current association, kept in "extra_args"
     */
    public static DoorbellAssociatedItemDialog newInstance(int itemAssociationTypeId, int requestCode, DialogListener listener,
                                                           ArrayList<? extends Parcelable> items, int selection,
                                                           boolean cancelable, boolean stack, Bundle extraArgs) {
        DoorbellAssociatedItemDialog dialogFragment = new DoorbellAssociatedItemDialog();
        Bundle extras = extraArgs != null ? extraArgs : new Bundle();
        extras.putInt("ITEM_ASSOCIATION_TYPE_ID", itemAssociationTypeId);
        extras.putInt("SELECTED_POSITION", selection);

        Bundle args = new Bundle();
        args.putParcelableArrayList("items", items);
        args.putString("tag", listener.getListenerTag());
        args.putInt("request_code", requestCode);
        args.putBoolean("cancelable", cancelable);
        args.putBoolean("stack", stack);
        args.putParcelable("extra_args", extras);
        dialogFragment.setArguments(args);
        return dialogFragment;
    }
}
