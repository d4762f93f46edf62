/*
 * Holds one customer's identity, settings and permission list, with a toString built for logging
 * that leaves out the customer token. Every field is filled through setters and read back as
 * stored; the list getters return the held list itself, so changes made by a caller show up in
 * this item. The loaded flag is kept apart from the list and changes only through
 * setPermissionsLoaded.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

import com.lorvirio.alarmmobile.android.feature.optional.apptentive.businessobject.CustomData;
import com.lorvirio.alarmmobile.android.util.ConversionExtensionsKt;

import java.util.ArrayList;
import java.util.List;

public class CustomerPermissionItem
{
	public int getCustomerId()
	{
		return mCustomerId;
	}

	public String getUnitDescription()
	{
		return mUnitDescription;
	}

	public String getZoneInfoTimeZone()
	{
		return mZoneInfoTimeZone;
	}

	public ArrayList<PermissionItem> getPermissions()
	{
		return mPermissions;
	}

	public void setCustomerId(int customerId)
	{
		this.mCustomerId = customerId;
	}

	public void setUnitDescription(String unitDescription)
	{
		this.mUnitDescription = unitDescription;
	}

	public void setZoneInfoTimeZone(String zoneInfoTimeZone)
	{
		this.mZoneInfoTimeZone = zoneInfoTimeZone;
	}

	public void setPermissions(ArrayList<PermissionItem> permissions)
	{
		this.mPermissions = permissions;
	}

	public String getCustomerToken()
	{
		return mCustomerToken;
	}

	public void setCustomerToken(String customerToken)
	{
		this.mCustomerToken = customerToken;
	}

	public int getDistanceUnit()
	{
		return mDistanceUnit;
	}

	public void setDistanceUnit(int distanceUnit)
	{
		this.mDistanceUnit = distanceUnit;
	}

	/**
	 * Reports only the stored flag; it is not derived from whether the permission list is null or
	 * empty.
	 */
	public boolean permissionsLoaded()
	{
		return mPermissionsLoaded;
	}

	public void setPermissionsLoaded(boolean permissionsLoaded)
	{
		this.mPermissionsLoaded = permissionsLoaded;
	}

	public List<CustomData> getCustomData()
	{
		return mCustomData;
	}

	public void setCustomData(List<CustomData> customData)
	{
		mCustomData = customData;
	}

	/**
	 * Don't print out the token on toString
	 * @return String describing the Customer
	 */
	@Override
	public String toString()
	{
		final StringBuilder sb = new StringBuilder("CustomerPermissionItem{");
		sb.append("mCustomerId=").append(mCustomerId);
		sb.append(", mUnitDescription='").append(mUnitDescription).append('\'');
		sb.append(", mZoneInfoTimeZone='").append(mZoneInfoTimeZone).append('\'');
		// The permission list prints through its own toString, or as null when unset.
		sb.append(", mPermissions=").append(mPermissions);
		sb.append(", mDistanceUnit=").append(mDistanceUnit);
		sb.append(", mPermissionsLoaded=").append(mPermissionsLoaded);
		// Custom data is joined with ';' as the delimiter; when the list is null the text {} is
		// printed in its place.
		sb.append(" mCustomData=")
				.append(mCustomData != null ? ConversionExtensionsKt.toDelimitedJsonList(mCustomData, ";") : "{}");
		sb.append('}');
		return sb.toString();
	}

    private int mCustomerId;
    private String mUnitDescription;
    private String mZoneInfoTimeZone;
    private ArrayList<PermissionItem> mPermissions;
    /**
     * Held and returned as is, but left out of toString.
     */
    private String mCustomerToken;
    private int mDistanceUnit;
    private boolean mPermissionsLoaded;
    private List<CustomData> mCustomData;
}
