package com.lorvirio.alarmmobile.android.util;

import java.util.HashSet;
import java.util.Set;

/**
 * A set wrapper that tells its listener only when it changes between empty and non-empty, and
 * never on other changes.
 */
public class NotifierSet<T> {
    // Private reference to the HashSet used to store the values so that it can be wrapped.
    private Set<T> mItemSet = new HashSet<T>();

    // Listener to push state changes to.
    private OnSetStateChangedListener mListener;

    // Used to differentiate multiple Listenables that have the same listeners.
    private int mTag;

    public NotifierSet(OnSetStateChangedListener listener, int tag) {
        mListener = listener;
        mTag = tag;
    }

    public boolean add(T object) {
        // Store the original value of empty for comparison.
        boolean wasEmpty = mItemSet.isEmpty();

        // Add the item to the base set.
        boolean result = mItemSet.add(object);

        // Determine if the set went from empty to non empty.
        boolean setWasAdded = wasEmpty && !mItemSet.isEmpty();

        // Notify the listener when the set becomes non empty.
        if (setWasAdded && mListener != null) {
            // Fires only on the empty to non-empty change. Adding a duplicate, or adding to a set
            // that already has items, does not notify.
            mListener.onSetChangedToNonEmpty(mTag);
        }

        return result;
    }

    public boolean remove(T object) {
        // Store the original value of empty for comparison.
        boolean wasEmpty = mItemSet.isEmpty();

        // Remove the item from the base set.
        boolean result = mItemSet.remove(object);

        // Determine if the set went from non empty to empty.
        boolean setWasRemoved = !wasEmpty && mItemSet.isEmpty();

        // Notify the listener when the set becomes empty.
        if (setWasRemoved && mListener != null) {
            // Fires only when the last item is removed. Removing an absent item leaves the size
            // unchanged and does not notify.
            mListener.onSetChangedToEmpty(mTag);
        }

        return result;
    }

    /**
     * Clearing does not notify the listener, even when the set had items.
     */
    public void clear() {
        // Clear out the data.
        mItemSet.clear();
    }

    public boolean isEmpty() {
        return mItemSet.isEmpty();
    }

    public boolean contains(T object) {
        return mItemSet.contains(object);
    }

    /**
     * Changes made through the returned set skip every listener notification.
     */
    public Set<T> getWrappedSet() {
        return mItemSet;
    }

    public interface OnSetStateChangedListener {
        void onSetChangedToEmpty(int tag);
        void onSetChangedToNonEmpty(int tag);
    }
}
