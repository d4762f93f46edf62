package com.lorvirio.alarmmobile.android.view;

/**
 * @param <V> The type of AdapterView.
 * @param <S> The state definer.
 */
public interface StateAdapter<V extends AdapterView, S> {
}
