package com.lorvirio.alarmmobile.android.presenter;

/**
 * Client of presenters that make no network calls.
 */
public interface AlarmNoClient extends AlarmClient {
}
