/*
 * Declares a marker interface with no members; SensorStatusPresentable implements it.
 */
package com.lorvirio.alarmmobile.android.feature.dashboard.ui.presentable;

public interface RecyclableListItemPresentable
{
}
