/*
 * Holds one ActionSet and a saved-changes flag in a single shared instance, created on first use,
 * so several screens can share them. clear drops the instance, and the next getInstance starts
 * empty.
 */
package com.lorvirio.alarmmobile.android.manager;

import com.lorvirio.alarmmobile.android.webservice.response.ActionSet;

public class ActionSetManager {
	
	private static ActionSetManager sManager;
	
	private ActionSet mActionSet;
	private boolean mHasSavedChanges;
	
	private ActionSetManager() {
		
	}
	
	public static ActionSetManager getInstance() {
		
		if (sManager == null) {
			sManager = new ActionSetManager();
		}
		
		return sManager;
	}
	
	public void init(ActionSet actionSet) {
		// Later init calls are ignored while a set is held. A different set takes effect only
		// after clear. A null argument leaves the slot open.
		if (mActionSet == null) {
			mActionSet = actionSet;
		}
	}
	
	public boolean hasSavedChanges() {
		return mHasSavedChanges;
	}
	
	public void setHasSavedChanges(boolean hasChanges) {
		mHasSavedChanges = hasChanges;
	}
	
	public ActionSet getActionSet() {
		return mActionSet;
	}

	public static void clear() {
		sManager = null;
	}

}
