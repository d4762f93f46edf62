package com.lorvirio.alarmmobile.android.businessobject;

/**
 * The items of a list that can be reordered by dragging: each item has a stable id, and an item
 * can be moved to another position.
 *
 * @param <T> item class of this contains
 */
public abstract class AbstractDataProvider<T> {

    /**
     * One item of the list, with the id the list's adapter reports for it.
     */
    public static abstract class Data<T> {
        public abstract long getId();
    }

    public abstract int getCount();

    public abstract Data getItem(int index);

    public abstract void moveItem(int fromPosition, int toPosition);
}
