/*
 * Holds the lights list and the light groups list from a web-service reply. Each setter also
 * builds an id-keyed HashMap over its list, so lookups by id need no scan. Setting the group list
 * first sorts it in place, then picks out the dashboard, feature screen and wearable groups into
 * their own fields. Both lists must be set, by the setters or the dashboard-response constructor,
 * before any lookup by id; until then the maps are null. equals and hashCode cover all seven state
 * fields.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

import com.lorvirio.alarmmobile.android.feature.lights.businessobject.LightGroupTypeEnum;
import com.lorvirio.alarmmobile.android.feature.lights.webservice.response.LightGroupItem;
import com.lorvirio.alarmmobile.android.feature.lights.webservice.response.LightItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

/**
 * Data model for getting getLightsList requests
 */
public class GetLightsListResponse extends BaseResponse {

    public static int NUMBER_OF_SPECIAL_GROUPS = 3;
    private ArrayList<LightItem> mLightItems;
    private ArrayList<LightGroupItem> mLightGroupItems;
    /**
     * Rebuilt from mLightItems on each setLightItems call; if two lights share an id, the later
     * one in the list replaces the earlier.
     */
    private HashMap<Integer, LightItem> mLightsMapKeyedOnId;
    /**
     * Built after the sort, so when group ids repeat, the group that comes last in sorted order is
     * the one kept.
     */
    private HashMap<Integer, LightGroupItem> mLightGroupsMapKeyedOnId;
    /**
     * These three fields are set only by parseLightGroupItems. If several groups share one of
     * these types, the last one in sorted order is kept.
     */
    private LightGroupItem mDashboardLightGroupItem;
    private LightGroupItem mFeatureScreenLightGroupItem;
    private LightGroupItem mWearableLightGroupItem;

    public GetLightsListResponse() {
    }

    /**
     * Goes through the setters, so the id maps and special groups are built here as well.
     * setLightGroupItems sorts, in place, whatever list getLightGroupItems returns.
     */
    public GetLightsListResponse(GetDashboardResponse lightsResponse) {
        setTokenStatus(lightsResponse.getTokenStatus());
        setLightItems(lightsResponse.getLightItems());
        setLightGroupItems(lightsResponse.getLightGroupItems());
    }

    public ArrayList<LightItem> getLightsList() {
        return mLightItems;
    }

    public ArrayList<LightGroupItem> getLightGroupsList() {
        return mLightGroupItems;
    }

    /**
     * Returns null for an unknown id. Throws NullPointerException if setLightItems has not run
     * yet, since the map is created there.
     */
    public LightItem getLightItemFromId(int lightItemId) {
        return mLightsMapKeyedOnId.get(lightItemId);
    }

    /**
     * Results follow the order of lightIds, and ids with no light are skipped, so the result can
     * be shorter than the input. A repeated id yields a repeated entry.
     */
    public ArrayList<LightItem> getLightsFromIds(ArrayList<Integer> lightIds) {
        return getLightsFromMap(mLightsMapKeyedOnId, lightIds);
    }

    /**
     * Keeps each light whose subtype matches any requested type, in light-list order. The break
     * stops a light being added twice when lightTypes repeats a value. For example, types [2, 5]
     * against lights with subtypes 5, 3 and 2 return the first and third lights.
     */
    public ArrayList<LightItem> getLightsOfTypes(ArrayList<Integer> lightTypes) {
        ArrayList<LightItem> lights = new ArrayList<>();

        for(LightItem lightItem : getLightsList()) {
            for(Integer type : lightTypes) {
                if(lightItem.getLightSubType() == type) {
                    lights.add(lightItem);
                    break;
                }
            }
        }

        return lights;
    }

    private ArrayList<LightItem> getLightsFromMap(HashMap<Integer, LightItem> lightItemHashMap, ArrayList<Integer> lightIds) {
        ArrayList<LightItem> lightItemList = new ArrayList<>();

        for (Integer largeGroupId : lightIds) {
            LightItem lightItem = lightItemHashMap.get(largeGroupId);

            if (lightItem != null) {
                lightItemList.add(lightItem);
            }
        }

        return lightItemList;
    }

    public LightGroupItem getLightGroupItemFromId(int lightGroupItemId) {
        return mLightGroupsMapKeyedOnId.get(lightGroupItemId);
    }

    /**
     * Works like getLightsFromIds: input order is kept and unknown group ids are dropped.
     */
    public ArrayList<LightGroupItem> getLightGroupsFromIds(ArrayList<Integer> lightGroupIds) {
        return getLightGroupsFromMap(mLightGroupsMapKeyedOnId, lightGroupIds);
    }

    private ArrayList<LightGroupItem> getLightGroupsFromMap(HashMap<Integer, LightGroupItem> lightGroupItemHashMap, ArrayList<Integer> lightIds) {
        ArrayList<LightGroupItem> lightGroupItemList = new ArrayList<>();

        for (Integer lightGroupId : lightIds) {
            LightGroupItem lightGroupItem = lightGroupItemHashMap.get(lightGroupId);

            if (lightGroupItem != null) {
                lightGroupItemList.add(lightGroupItem);
            }
        }

        return lightGroupItemList;
    }

    /**
     * True only when a dashboard group exists and lists at least one light id or one nested group
     * id. It expects both id lists of that group to be non-null.
     */
    public boolean doesDashboardLightGroupItemHaveData() {
        return mDashboardLightGroupItem != null &&
                (mDashboardLightGroupItem.getLightIds().size() > 0 || mDashboardLightGroupItem.getLightGroupIds().size() > 0);
    }

    public LightGroupItem getDashboardLightGroupItem() {
        return mDashboardLightGroupItem;
    }

    public LightGroupItem getFeatureScreenLightGroupItem() {
        return mFeatureScreenLightGroupItem;
    }

    /**
     * The list must be non-null, since parseLightItems reads its size. Any earlier id map is
     * discarded and rebuilt.
     */
    public void setLightItems(ArrayList<LightItem> mLightItems) {
        this.mLightItems = mLightItems;
        parseLightItems();
    }

    /**
     * Sorts before parsing so that the map and the special-group picks follow the natural order of
     * LightGroupItem. A null list throws at the sort.
     */
    public void setLightGroupItems(ArrayList<LightGroupItem> mLightGroupItems) {
        this.mLightGroupItems = mLightGroupItems;
        Collections.sort(mLightGroupItems);
        parseLightGroupItems();
    }

    private void parseLightItems() {
        ArrayList<LightItem> lightItems = getLightsList();
        mLightsMapKeyedOnId = new HashMap<>();

        if (lightItems.size() > 0) {
            for (LightItem mLightItem : lightItems) {
                mLightsMapKeyedOnId.put(mLightItem.getLightId(), mLightItem);
            }
        }
    }

    /**
     * A group of any other type goes only into the id map.
     */
    private void parseLightGroupItems() {
        ArrayList<LightGroupItem> lightGroupItems = getLightGroupsList();
        mLightGroupsMapKeyedOnId = new HashMap<>();

        if (lightGroupItems.size() > 0) {
            for (LightGroupItem mLightGroupItem : lightGroupItems) {
                mLightGroupsMapKeyedOnId.put(mLightGroupItem.getGroupId(), mLightGroupItem);
                if (mLightGroupItem.getGroupType() == LightGroupTypeEnum.DASHBOARD) {
                    mDashboardLightGroupItem = mLightGroupItem;
                } else if (mLightGroupItem.getGroupType() == LightGroupTypeEnum.FEATURE_SCREEN) {
                    mFeatureScreenLightGroupItem = mLightGroupItem;
                } else if (mLightGroupItem.getGroupType() == LightGroupTypeEnum.WEARABLE) {
                    mWearableLightGroupItem = mLightGroupItem;
                }
            }
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || GetLightsListResponse.class != o.getClass()) return false;

        GetLightsListResponse that = (GetLightsListResponse) o;

        if (mLightItems != null ? !mLightItems.equals(that.mLightItems) : that.mLightItems != null)
            return false;
        if (mLightGroupItems != null ? !mLightGroupItems.equals(that.mLightGroupItems) : that.mLightGroupItems != null)
            return false;
        if (mLightsMapKeyedOnId != null ? !mLightsMapKeyedOnId.equals(that.mLightsMapKeyedOnId) : that.mLightsMapKeyedOnId != null)
            return false;
        if (mLightGroupsMapKeyedOnId != null ? !mLightGroupsMapKeyedOnId.equals(that.mLightGroupsMapKeyedOnId) : that.mLightGroupsMapKeyedOnId != null)
            return false;
        if (mDashboardLightGroupItem != null ? !mDashboardLightGroupItem.equals(that.mDashboardLightGroupItem) : that.mDashboardLightGroupItem != null)
            return false;
        if (mFeatureScreenLightGroupItem != null ? !mFeatureScreenLightGroupItem.equals(that.mFeatureScreenLightGroupItem) : that.mFeatureScreenLightGroupItem != null)
            return false;
        return !(mWearableLightGroupItem != null ? !mWearableLightGroupItem.equals(that.mWearableLightGroupItem) : that.mWearableLightGroupItem != null);

    }

    /**
     * Uses the same seven fields as equals, so equal objects get equal hashes. Each step
     * multiplies by 31, and a null field adds 0.
     */
    @Override
    public int hashCode() {
        int result = mLightItems != null ? mLightItems.hashCode() : 0;
        result = 31 * result + (mLightGroupItems != null ? mLightGroupItems.hashCode() : 0);
        result = 31 * result + (mLightsMapKeyedOnId != null ? mLightsMapKeyedOnId.hashCode() : 0);
        result = 31 * result + (mLightGroupsMapKeyedOnId != null ? mLightGroupsMapKeyedOnId.hashCode() : 0);
        result = 31 * result + (mDashboardLightGroupItem != null ? mDashboardLightGroupItem.hashCode() : 0);
        result = 31 * result + (mFeatureScreenLightGroupItem != null ? mFeatureScreenLightGroupItem.hashCode() : 0);
        result = 31 * result + (mWearableLightGroupItem != null ? mWearableLightGroupItem.hashCode() : 0);
        return result;
    }
}
