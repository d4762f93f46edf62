/*
 * Adapts exec(Bundle) to the abstract newFragment(Bundle) through an inner Executable, so a
 * fragment is created only when exec is called. Each call creates a new fragment from the
 * subclass.
 */
package com.lorvirio.alarmmobile.android.util;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

/**
 * Used to create fragments on demand through {@link #newFragment(Bundle)}.
 */
public abstract class LazyFragmentInitializer extends Executable<Bundle, Fragment> {
    private Executable<Bundle, Fragment> mFragmentInitializer = new Executable<Bundle, Fragment>() {
        @Override
        public Fragment exec(Bundle bundle) {
            return newFragment(bundle);
        }
    };

    @Override
    public Fragment exec(Bundle bundle) {
        return mFragmentInitializer.exec(bundle);
    }

    public abstract Fragment newFragment(Bundle bundle);
}
