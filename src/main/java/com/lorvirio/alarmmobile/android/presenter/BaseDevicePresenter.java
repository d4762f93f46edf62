/*
 * Marker type for device presenters; declares nothing beyond AlarmPresenter.
 */
package com.lorvirio.alarmmobile.android.presenter;

public interface BaseDevicePresenter<V extends AlarmView, C extends AlarmClient> extends AlarmPresenter<V, C> {

}
