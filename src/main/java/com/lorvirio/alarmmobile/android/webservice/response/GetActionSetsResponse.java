/*
 * Wraps a list of action sets and supports lookup and removal by action set id. It can also be
 * built from a dashboard response by taking over that response's token status and action set list.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

import java.util.ArrayList;

public class GetActionSetsResponse extends BaseResponse
{

    private ArrayList<ActionSet> mActionSets;

    public GetActionSetsResponse()
    {
    }

    public GetActionSetsResponse(GetDashboardResponse dashboardResponse)
    {
        setTokenStatus(dashboardResponse.getTokenStatus());
        setActionSets(dashboardResponse.getActionSets());
    }

    public void setActionSets(ArrayList<ActionSet> actionSets)
    {
        mActionSets = actionSets;
    }


    public ArrayList<ActionSet> getActionSets()
    {
        return mActionSets;
    }

    /**
     * Builds a new list without the matching sets and swaps it in. This removes every set with
     * that id, and a list obtained earlier from getActionSets keeps its items.
     */
    public void removeActionSet(long actionSetId)
    {
        ArrayList<ActionSet> filteredSets = new ArrayList<>();
        for (ActionSet set : mActionSets)
        {
            if (set.getActionSetId() != actionSetId)
            {
                filteredSets.add(set);
            }
        }
        mActionSets = filteredSets;
    }

    public boolean containsActionSet(long actionSetId)
    {
        // Linear scan that returns true at the first set whose id matches.
        for (ActionSet set : mActionSets)
        {
            if (set.getActionSetId() == actionSetId)
            {
                return true;
            }
        }

        return false;
    }

    //CHECKSTYLE OFF
    @Override
    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }
        if (o == null || GetActionSetsResponse.class != o.getClass())
        {
            return false;
        }

        GetActionSetsResponse that = (GetActionSetsResponse) o;

        // Equality looks only at the action set lists, so token status and any other inherited
        // state do not affect it.
        return mActionSets != null ? mActionSets.equals(that.mActionSets) : that.mActionSets == null;

    }

    @Override
    public int hashCode()
    {
        return mActionSets != null ? mActionSets.hashCode() : 0;
    }

    //CHECKSTYLE ON
}
