/*
 * Carries the site phone numbers from the central station, along with how many numbers are
 * required and whether numbers may be deleted. The numbers arrive as one semicolon-separated
 * string and are stored as a list. equals and hashCode cover all three fields.
 */
package com.lorvirio.alarmmobile.android.feature.csintegration.webservice;

import com.lorvirio.alarmmobile.android.webservice.response.BaseCentralStationResponse;

import java.util.ArrayList;
import java.util.Arrays;

public class GetCSLocationPhoneNumberResponse extends BaseCentralStationResponse
{
    private int mRequiredNumberOfPhoneNumbers;
    private ArrayList<String> mLocationPhoneNumbers;
    private boolean mCanDeletePhoneNumbers;

    public int getRequiredNumberOfPhoneNumbers()
    {
        return mRequiredNumberOfPhoneNumbers;
    }

    public void setRequiredNumberOfPhoneNumbers(int requiredNumberOfPhoneNumbers)
    {
        mRequiredNumberOfPhoneNumbers = requiredNumberOfPhoneNumbers;
    }

    public ArrayList<String> getLocationPhoneNumbers()
    {
        return mLocationPhoneNumbers;
    }

    /**
     * Rebuilds the list on each call: null or "" gives an empty list, and "5551234;5559876" gives
     * two entries. String.split drops trailing empty strings, so "5551234;" yields one entry, but
     * "5551234;;5559876" keeps an empty middle entry.
     */
    public void setLocationPhoneNumbers(String phoneNumbersString)
    {

        if(phoneNumbersString == null || phoneNumbersString.equals(""))
        {
            mLocationPhoneNumbers = new ArrayList<>();
        }
        else
        {
            // Copying into a new ArrayList makes the list resizable; the fixed-size view from
            // Arrays.asList would throw on add or remove.
            mLocationPhoneNumbers = new ArrayList<>(Arrays.asList(phoneNumbersString.split(";")));
        }
    }

    public boolean canDeletePhoneNumbers()
    {
        return mCanDeletePhoneNumbers;
    }

    public void setCanDeletePhoneNumbers(boolean canDeletePhoneNumbers)
    {
        mCanDeletePhoneNumbers = canDeletePhoneNumbers;
    }

    @Override
    public boolean equals(Object o)
    {
        if(this == o)
        {
            return true;
        }
        if(o == null || GetCSLocationPhoneNumberResponse.class != o.getClass())
        {
            return false;
        }

        GetCSLocationPhoneNumberResponse that = (GetCSLocationPhoneNumberResponse) o;

        if(mRequiredNumberOfPhoneNumbers != that.mRequiredNumberOfPhoneNumbers)
        {
            return false;
        }

        if(mCanDeletePhoneNumbers != that.mCanDeletePhoneNumbers)
        {
            return false;
        }
        // Null-tolerant on this list, since the list stays null until setLocationPhoneNumbers
        // runs.
        return mLocationPhoneNumbers != null ? mLocationPhoneNumbers.equals(that.mLocationPhoneNumbers) : that.mLocationPhoneNumbers == null;
    }

    @Override
    public int hashCode()
    {
        int result = mRequiredNumberOfPhoneNumbers;
        result = 31 * result + (mLocationPhoneNumbers != null ? mLocationPhoneNumbers.hashCode() : 0);
        result = 31 * result + (mCanDeletePhoneNumbers ? 1 : 0);
        return result;
    }
}
