/*
 * A process-wide singleton holding presenters and one-shot "mailbox" objects, each keyed by
 * string. Every method synchronizes on the single instance.
 */
package com.lorvirio.alarmmobile.android.util;

import android.app.Activity;
import android.view.View;

import androidx.collection.SimpleArrayMap;
import androidx.fragment.app.Fragment;

import com.lorvirio.alarmmobile.android.presenter.AlarmPresenter;

public class PresenterCache {

	private static PresenterCache instance = new PresenterCache();

	private SimpleArrayMap<String, AlarmPresenter<?,?>> presenters;
	private SimpleArrayMap<String, Object> presentersMailbox;

	private PresenterCache() {
		presenters = new SimpleArrayMap<>();
		presentersMailbox = new SimpleArrayMap<>();
	}

	public static PresenterCache getInstance() {
		return instance;
	}

	public synchronized void cache(String key, AlarmPresenter<?,?> presenter) {
		presenters.put(key, presenter);
	}

	public synchronized void cacheMailboxItem(String key, Object object) {
		// Views, Fragments and Activities are refused with a RuntimeException before anything is
		// stored.
		if (object instanceof View || object instanceof Fragment || object instanceof Activity) {
			throw new RuntimeException();
		}

		presentersMailbox.put(key, object);
	}

	public synchronized void remove(String key) {
		// Only the presenter map is touched; a mailbox item under the same key stays.
		presenters.remove(key);
	}

	final synchronized public <T extends AlarmPresenter<?,?>> T get(String key) {
		AlarmPresenter<?,?> retval = presenters.get(key);

		if (retval == null) {
			return null;
		}

		// The cast is unchecked, so asking for the wrong T fails only when the caller uses the
		// result.
		return (T)retval;
	}

	public synchronized Object takeMailboxItem(String key) {
		// Removing on read makes each mailbox item retrievable once; a second take returns null.
		return presentersMailbox.remove(key);
	}


	/**
	 * empties all cached presenters and mailbox items
	 */
	public synchronized  void clear() {
		presenters.clear();
		presentersMailbox.clear();
	}
}
