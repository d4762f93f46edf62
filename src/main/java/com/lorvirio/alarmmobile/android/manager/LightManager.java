/*
 * Shares one LightItem through a single instance created on first use. init keeps only the first
 * item stored, and clear drops the instance so the next getInstance starts empty.
 */
package com.lorvirio.alarmmobile.android.manager;

import com.lorvirio.alarmmobile.android.feature.lights.webservice.response.LightItem;

public class LightManager {
	
	private static LightManager sManager;
	
	private LightItem mLightItem;
	
	private LightManager() {
		
	}
	
	public static LightManager getInstance() {
		
		if (sManager == null) {
			sManager = new LightManager();
		}
		
		return sManager;
	}
	
	public void init(LightItem lightItem) {
		if (mLightItem == null) {
			mLightItem = lightItem;
		}
	}
	
	public LightItem getLightItem() {
		return mLightItem;
	}
	
	public static void clear() {
		sManager = null;
	}

}
