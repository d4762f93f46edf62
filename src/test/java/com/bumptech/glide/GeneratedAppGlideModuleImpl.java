package com.bumptech.glide;

import android.content.Context;

import java.util.Collections;
import java.util.Set;

/**
 * Test set-up for the image library (the app declares no Glide module, so it has none of its
 * own): Robolectric ends each test with Application.onTerminate, where AlarmMobile clears the
 * image cache on a thread of its own. When that thread is the first to start Glide, the test's
 * package is already gone and the manifest lookup fails half-way, which Glide 4.12 never
 * recovers from in later tests. With this module Glide skips the manifest lookup.
 */
public final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {

    public GeneratedAppGlideModuleImpl(Context context) {
    }

    @Override
    public boolean isManifestParsingEnabled() {
        return false;
    }

    @Override
    Set<Class<?>> getExcludedModuleClasses() {
        return Collections.emptySet();
    }
}
