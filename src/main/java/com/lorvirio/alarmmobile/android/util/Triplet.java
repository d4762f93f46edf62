package com.lorvirio.alarmmobile.android.util;

import java.io.Serializable;

/**
 * An immutable group of three values.
 */
public class Triplet<L, M, R> implements Serializable {

    private final L mLeft;
    private final M mMiddle;
    private final R mRight;

    public Triplet(L left, M middle, R right) {
        mLeft = left;
        mMiddle = middle;
        mRight = right;
    }

    public L getLeft() {
        return mLeft;
    }

    public M getMiddle() {
        return mMiddle;
    }

    public R getRight() {
        return mRight;
    }
}
