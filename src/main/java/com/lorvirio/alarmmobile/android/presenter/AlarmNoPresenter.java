package com.lorvirio.alarmmobile.android.presenter;

/**
 * Mimics the AlarmPresenter but avoids network calls.
 */
public interface AlarmNoPresenter extends AlarmPresenter<AlarmView<AlarmNoPresenter>, AlarmNoClient> {
}
