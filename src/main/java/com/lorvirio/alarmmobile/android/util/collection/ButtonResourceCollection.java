package com.lorvirio.alarmmobile.android.util.collection;

import com.lorvirio.alarmmobile.android.util.CommandControlResTuple;

/**
 * Base type for resource collections of command control buttons.
 */
public abstract class ButtonResourceCollection
        extends BaseResourcesCollection<CommandControlResTuple> {

    /**
     * The item count is passed on as the initial sparse array capacity; the accessibility
     * instruction defaults to the empty string resource.
     */
    public ButtonResourceCollection(final int numOfItems) {
        super(numOfItems);
    }
}
