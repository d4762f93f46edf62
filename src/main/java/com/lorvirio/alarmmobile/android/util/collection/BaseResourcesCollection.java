package com.lorvirio.alarmmobile.android.util.collection;

import androidx.collection.SparseArrayCompat;

import com.lorvirio.alarmmobile.android.cpi.R;

/**
 * This provides useful methods for accessing the data that resides within the collection,
 * along with initializing the sparse array compat.
 *
 * @param <T> the tuple with resources
 */
public class BaseResourcesCollection<T extends ResTuple> {

    private final SparseArrayCompat<T> mResources;

    /**
     * Shared with subclasses so tuples can mark a resource slot as unset.
     */
    protected static final int RES_ID_UNDEFINED = ResTuple.getRES_ID_UNDEFINED();

    public final int mAccessibilityInstructionRes;

    public BaseResourcesCollection(final int capacity) {
        this(capacity, R.string.empty_string);
    }

    /**
     * The capacity is only the initial size of the sparse array; more entries can still be stored.
     */
    public BaseResourcesCollection(final int capacity, final int accessibilityInstructionRes) {
        mResources = new SparseArrayCompat<>(capacity);
        mAccessibilityInstructionRes = accessibilityInstructionRes;
    }

    /**
     * Falls back to the tuple stored under the default key; returns null if neither the requested
     * state nor the default key has an entry.
     */
    public T getResTuple(final int appState) {
        return mResources.get(appState, mResources.get(getDefaultResTupleKey()));
    }

    protected final void putResTuple(final int appState,
                                     final T resources) {
        // A second put for the same state replaces the earlier tuple.
        mResources.put(appState, resources);
    }

    /**
     * Key of the tuple returned when no tuple is stored for a requested state.
     *
     * @return the default state key
     */
    protected int getDefaultResTupleKey() {
        // Subclasses override this when state 0 should not be the fallback.
        return 0;
    }
}
