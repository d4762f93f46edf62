/*
 * Generic interface with no members; implementing it adds no methods.
 */
package com.lorvirio.alarmmobile.android.feature.dashboard.presenter;

public interface Behavior<T> {

}
