package com.lorvirio.alarmmobile.android.feature.video.live.model;

import com.lorvirio.alarmmobile.core.util.BaseLogger;

/**
 * Listener that only logs stream state changes.
 */
public class DummyMjpegStreamListener implements MjpegStreamListener {

  @Override
  public void onStateConnecting() {
    // Every callback only writes a debug log. No stream state is kept or acted on.
    BaseLogger.d("onStateConnecting");
  }

  @Override
  public void onStateConnected(String connectedUrl) {
    // The parameter holds the connected URL, even though the log label says connection type.
    BaseLogger.d("onStateConnected connectionType: " + connectedUrl);
  }

  @Override
  public void onStateCantConnect() {
    BaseLogger.d("onStateCantConnect");
  }

  @Override
  public void onStateStreamEnded() {
    BaseLogger.d("onStateStreamEnded");
  }

}
