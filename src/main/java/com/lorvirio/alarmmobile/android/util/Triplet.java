package com.lorvirio.alarmmobile.android.util;

import java.io.Serializable;

/**
 * An immutable group of three values, read through the public fields or the getters.
 */
public class Triplet<L, M, R> implements Serializable {

    public final L left;
    public final M middle;
    public final R right;

    public Triplet(L left, M middle, R right) {
        this.left = left;
        this.middle = middle;
        this.right = right;
    }

    public L getLeft() {
        return left;
    }

    public M getMiddle() {
        return middle;
    }

    public R getRight() {
        return right;
    }
}
