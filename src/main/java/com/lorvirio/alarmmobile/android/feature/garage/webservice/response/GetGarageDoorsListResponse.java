package com.lorvirio.alarmmobile.android.feature.garage.webservice.response;

import com.lorvirio.alarmmobile.android.feature.garage.businessobject.GarageDoorItem;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.android.webservice.response.GetDashboardResponse;

import java.util.ArrayList;

/***************************************************************************************************
 *
 * Response for Get Garage Doors request
 *
 **************************************************************************************************/
public class GetGarageDoorsListResponse extends BaseResponse
{
	/** The list of garage doors resulting from the Get Garage Doors List command */
	private ArrayList<GarageDoorItem> mGarageDoorsList;
	
    /**
     * Creates an instance.
     */
    public GetGarageDoorsListResponse()
    {
    }
    
    /**
     * Creates an instance from get dashboard response.
     * 
     * @param getDashboardResponse // response to be used.
     */
    public GetGarageDoorsListResponse(final GetDashboardResponse getDashboardResponse)
    {
    	setTokenStatus(getDashboardResponse.getTokenStatus());
    	// The list is shared with the dashboard response, not copied, so changes to either are
    	// seen by both.
    	setGarageDoorsList(getDashboardResponse.getGarageDoorItems());
    }

    /**
     * Get garage doors list
     * 
     * @return the list of garage doors
     */
	public ArrayList<GarageDoorItem> getGarageDoorsList()
	{
		return mGarageDoorsList;
	}

	/**
	 * Set garage doors list
	 * 
	 * @param garageDoorsList 
	 * 			the list of garage doors to be set
	 */
    public void setGarageDoorsList(ArrayList<GarageDoorItem> garageDoorsList)
    {
        mGarageDoorsList = garageDoorsList;
    }

	/**
	 * Overloads rather than overrides Object.equals, so collections and equals(Object) callers
	 * never reach it. Both lists must be non-null, or size() throws.
	 */
	public boolean equals(GetGarageDoorsListResponse response) {
		if (response == null) {
			return false;
		}
		if (this == response) {
			return true;
		}
		//Compare number of garage door instances.
		if (this.getGarageDoorsList().size() != response.getGarageDoorsList().size()) {
			return false;
		}
		// Both sizes are equal at this point, so either list's size bounds the loop.
		int garageDoorsSize = this.getGarageDoorsList().size();
		// Compare all properties of individual garage door items.
		for (int i = 0; i < garageDoorsSize; i++) {
			// Items are compared by position, so the same doors in a different order count as
			// unequal.
			if (!this.getGarageDoorsList().get(i).equals(response.getGarageDoorsList().get(i))) {
				return false;
			}
		}
		return true;
	}
}
