/*
 * Implements MjpegStreamListener by writing each stream state change, including the connection
 * type on connect, to the debug log and doing nothing else.
 */
package com.lorvirio.alarmmobile.android.feature.video.live.model;

import com.lorvirio.alarmmobile.core.util.BaseLogger;

/**
 * Listener that only logs stream state changes.
 */
public class DummyMjpegStreamListener implements MjpegStreamListener {

  @Override
  public void onStateConnecting() {
    BaseLogger.d("onStateConnecting");
  }

  @Override
  public void onStateConnected(String connectionType) {
    BaseLogger.d("onStateConnected connectionType: " + connectionType);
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
