package com.lorvirio.alarmmobile.android.util;

import android.os.Parcelable;

/**
 * One row of a single choice dialog (SingleChoiceItemDialog): an icon, a text and the value the
 * dialog returns when the row is picked.
 */
public interface SingleChoiceItem extends Parcelable {
    Parcelable getValue();

    String getString();

    int getIcon();
}
