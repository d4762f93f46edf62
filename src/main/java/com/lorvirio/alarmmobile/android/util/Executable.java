package com.lorvirio.alarmmobile.android.util;

import java.io.Serializable;

/**
 * A piece of work that takes a P and gives an R. It is Serializable so that it can travel in an
 * Intent extra and be run by the activity that receives it (LandscapeFullscreenActivity runs a
 * LazyFragmentInitializer this way).
 */
public abstract class Executable<P, R> implements Serializable {
    public abstract R exec(P param);
}
