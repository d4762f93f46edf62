package com.lorvirio.alarmmobile.android.videostreamer;

/**
 * Callback that's executed when the cell weight changes.
 */
public interface OnCellWeightChangedListener {
    /**
     * Called when the cell weight changes so UI elements can reflect whether the cell load is high.
     */
    public void onCellWeightChanged(boolean highCellLoad);
}
