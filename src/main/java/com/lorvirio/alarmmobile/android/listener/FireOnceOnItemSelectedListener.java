/*
 * Passes on an AdapterView item selection only when its position differs from the last one seen.
 * The last position is kept in a field that starts at NO_POSITION.
 */
package com.lorvirio.alarmmobile.android.listener;

import android.view.View;
import android.widget.AdapterView;

public abstract class FireOnceOnItemSelectedListener implements AdapterView.OnItemSelectedListener{
	public static int NO_POSITION = -1;
	
	private int mLastPos = NO_POSITION;

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// Choosing the current position again is ignored, and so are repeated callbacks for it.
		if(position == mLastPos){
			return;
		} else {
			mLastPos = position;
			onNewItemSelected(view, position);
		}
	}
	
	public abstract void onNewItemSelected(View view, int position);

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
		//Intentional blank override
	}

}
