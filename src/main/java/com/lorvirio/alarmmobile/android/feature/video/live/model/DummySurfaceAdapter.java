/*
 * Supplies the video streamer with a Surface from ExoPlayer's DummySurface, built from the
 * application context passed in at construction.
 */
package com.lorvirio.alarmmobile.android.feature.video.live.model;

import android.content.Context;
import android.view.Surface;

import com.lorvirio.alarmmobile.android.videostreamer.StreamAdapter;
import com.google.android.exoplayer2.video.DummySurface;

/**
 * Responsible for creating the headless surface required to stream data.
 */
public class DummySurfaceAdapter implements StreamAdapter {

  private Context mAppContext;

  public DummySurfaceAdapter(Context appContext) {
    mAppContext = appContext;
  }

  @Override
  public Surface getSurfaceForVideoStream() {
    // Creates a new non-secure surface on every call; nothing is cached in this adapter.
    return DummySurface.newInstanceV17(mAppContext, false);
  }

}
