package com.lorvirio.alarmmobile.android.listener;

/**
 * Listener that returns the clicked card.
 *
 */
public interface CardClickListener<S> {
	/**
	 * Implement to handle card clicks.
	 */
	void cardClicked(S deviceStatus);
}
