/*
 * Holds the central station contact list returned by the server together with the rules for
 * editing it. These cover count limits for emergency and enhanced call verification contacts,
 * phone numbers per contact, passcode length bounds, and the role and phone type lists.
 * GetCSContactListParser fills it through the setters. The lookup methods turn a role id or phone
 * type id into an index or label from the role or supported type list; on a miss they log an error
 * and fall back to index 0 or an "unknown" label. equals and hashCode cover the same set of
 * fields.
 */
package com.lorvirio.alarmmobile.android.feature.csintegration.webservice;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.businessobject.CSContact;
import com.lorvirio.alarmmobile.android.businessobject.CSContactRole;
import com.lorvirio.alarmmobile.android.businessobject.CSPhoneNumberType;
import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.webservice.response.BaseCentralStationResponse;
import com.lorvirio.alarmmobile.core.util.BaseLogger;

import java.util.ArrayList;

public class GetCSContactListResponse extends BaseCentralStationResponse
{
    private int mMinAllowedNumOfEmergencyContacts;
    private int mMaxAllowedNumOfEmergencyContacts;
    private int mMaxAllowedNumOfPhoneNumbersPerContact;
    /**
     * Contact entries from the "cl" child element; null until setContacts is called.
     */
    private ArrayList<CSContact> mContacts;
    private boolean mCanEditDeletePasscodeForContacts;

    private int mMinNumberOfEnhancedCallVerificationContacts;
    private int mMaxNumberOfEnhancedCallVerificationContacts;
    private boolean mSupportsEnhancedCallVerificationContacts;

    /**
     * Role choices in the order the parser built them; getPositionFromContactRoleValue returns
     * indices into this list.
     */
    private ArrayList<CSContactRole> mContactRoleValues;
    /**
     * Phone types from the "apnt" attribute. In this class only the setter, equals and hashCode
     * use them.
     */
    private ArrayList<CSPhoneNumberType> mAvailablePhoneNumberTypes;
    /**
     * Phone types from "spnt". Every phone type lookup in this class searches this list rather
     * than the available types.
     */
    private ArrayList<CSPhoneNumberType> mSupportedPhoneNumberTypes;

    private int mMinContactPasscodeLength;
    private int mMaxContactPasscodeLength;

    public ArrayList<CSContactRole> getContactRoleValues()
    {
        return mContactRoleValues;
    }

    public void setContactRoleValues(ArrayList<CSContactRole> contactRoleValues)
    {
        mContactRoleValues = contactRoleValues;
    }

    public void setAvailablePhoneNumberTypes(ArrayList<CSPhoneNumberType> availablePhoneNumberTypes)
    {
        mAvailablePhoneNumberTypes = availablePhoneNumberTypes;
    }

    public ArrayList<CSPhoneNumberType> getSupportedPhoneNumberTypes()
    {
        return mSupportedPhoneNumberTypes;
    }

    public void setSupportedPhoneNumberTypes(ArrayList<CSPhoneNumberType> supportedPhoneNumberTypes)
    {
        mSupportedPhoneNumberTypes = supportedPhoneNumberTypes;
    }

    public int getMaxAllowedNumOfPhoneNumbersPerContact()
    {
        return mMaxAllowedNumOfPhoneNumbersPerContact;
    }

    public void setMaxAllowedNumOfPhoneNumbersPerContact(int maxAllowedNumOfPhoneNumbersPerContact)
    {
        mMaxAllowedNumOfPhoneNumbersPerContact = maxAllowedNumOfPhoneNumbersPerContact;
    }

    public int getMinAllowedNumOfEmergencyContacts()
    {
        return mMinAllowedNumOfEmergencyContacts;
    }

    public void setMinAllowedNumOfEmergencyContacts(int minAllowedNumOfEmergencyContacts)
    {
        mMinAllowedNumOfEmergencyContacts = minAllowedNumOfEmergencyContacts;
    }

    public int getMaxAllowedNumOfEmergencyContacts()
    {
        return mMaxAllowedNumOfEmergencyContacts;
    }

    public void setMaxAllowedNumOfEmergencyContacts(int maxAllowedNumOfEmergencyContacts)
    {
        this.mMaxAllowedNumOfEmergencyContacts = maxAllowedNumOfEmergencyContacts;
    }

    public ArrayList<CSContact> getContacts()
    {
        return mContacts;
    }

    public void setContacts(ArrayList<CSContact> contacts)
    {
        mContacts = contacts;
    }

    public boolean canEditDeletePasscodeForContacts()
    {
        return mCanEditDeletePasscodeForContacts;
    }

    public void setCanEditDeletePasscodeForContacts(boolean canEditDeletePasscodeForContacts)
    {
        this.mCanEditDeletePasscodeForContacts = canEditDeletePasscodeForContacts;
    }

    public int getMinNumberOfEnhancedCallVerificationContacts()
    {
        return mMinNumberOfEnhancedCallVerificationContacts;
    }

    public void setMinNumberOfEnhancedCallVerificationContacts(int minNumberOfEnhancedCallVerificationContacts)
    {
        mMinNumberOfEnhancedCallVerificationContacts = minNumberOfEnhancedCallVerificationContacts;
    }

    public int getMaxNumberOfEnhancedCallVerificationContacts()
    {
        return mMaxNumberOfEnhancedCallVerificationContacts;
    }

    public void setMaxNumberOfEnhancedCallVerificationContacts(int maxNumberOfEnhancedCallVerificationContacts)
    {
        mMaxNumberOfEnhancedCallVerificationContacts = maxNumberOfEnhancedCallVerificationContacts;
    }

    public boolean isSupportsEnhancedCallVerificationContacts()
    {
        return mSupportsEnhancedCallVerificationContacts;
    }

    public void setSupportsEnhancedCallVerificationContacts(boolean supportsEnhancedCallVerificationContacts)
    {
        mSupportsEnhancedCallVerificationContacts = supportsEnhancedCallVerificationContacts;
    }

    public int getMinContactPasscodeLength()
    {
        return mMinContactPasscodeLength;
    }

    public void setMinContactPasscodeLength(int minContactPasscodeLength)
    {
        this.mMinContactPasscodeLength = minContactPasscodeLength;
    }

    public int getMaxContactPasscodeLength()
    {
        return mMaxContactPasscodeLength;
    }

    public void setMaxContactPasscodeLength(int maxContactPasscodeLength)
    {
        this.mMaxContactPasscodeLength = maxContactPasscodeLength;
    }

    /**
     * Maps a contact role value back to its corresponding position in the ArrayList. This is done by iterating over the ArrayList
     * and finding the position that has a matching id. If none is found returns 0, indicating there is some variant or something wrong with receiving data
     * from the contact role values passed from the server.
     *
     * @param contactRoleValue The role value to find the position of.
     * @return int position of the matching contact role role value.
     */
    public int getPositionFromContactRoleValue(int contactRoleValue)
    {
        // A linear scan returns the first match: with role ids [2, 5, 7] and value 5, the result
        // is 1.
        for(int i = 0; i < mContactRoleValues.size(); i++)
        {
            if(mContactRoleValues.get(i).getRoleId() == contactRoleValue)
            {
                return i;
            }
        }

        // On a miss the ids are joined for the log with a comma after each one. For ids [2, 5, 7]
        // and value 9, the log shows "{9}" and "{2,5,7,}", and the method returns 0, which is also
        // the position of the first role.
        StringBuilder strBuilder = new StringBuilder();
        for(int i = 0; i < mContactRoleValues.size(); i++)
        {
            strBuilder.append(mContactRoleValues.get(i).getRoleId());
            strBuilder.append(',');
        }

        logError("Error in getPositionFromContactRoleValue contactRoleId = {%1$d}, Contact role Ids  = {%2$s}", contactRoleValue, strBuilder.toString());
        return 0;
    }

    /**
     * Maps a supported phone number type id back to its corresponding position in the ArrayList. This is done by iterating over the ArrayList
     * and finding position that has a matching id. If none is found returns 0, indicating there is some variant or something wrong with receiving data
     * from the phone number type values passed from the server.
     *
     * @param phoneNumberTypeId The phone number type id to find the position of.
     * @return int position of the matching phone number type role value.
     */
    public int getPositionFromSupportedPhoneNumberTypeId(int phoneNumberTypeId)
    {
        // The same scan runs over the supported types: ids [1, 3] and value 3 give 1.
        for(int i = 0; i < mSupportedPhoneNumberTypes.size(); i++)
        {
            if(mSupportedPhoneNumberTypes.get(i).getPhoneNumberTypeId() == phoneNumberTypeId)
            {
                return i;
            }
        }

        // A miss logs the searched id with the supported ids and returns 0, so the caller receives
        // the first supported type's position rather than an error.
        StringBuilder strBuilder = new StringBuilder();
        for(int i = 0; i < mSupportedPhoneNumberTypes.size(); i++)
        {
            strBuilder.append(mSupportedPhoneNumberTypes.get(i).getPhoneNumberTypeId());
            strBuilder.append(',');
        }

        logError("Error in getPositionFromPhoneNumberTypeId phoneNumberTypeId = {%1$d}, Phone Number Types  = {%2$s}", phoneNumberTypeId, strBuilder.toString());
        return 0;
    }

    /**
     * Returns the description of the first supported type whose id matches. For example, ids [1,
     * 3] with descriptions ["Home", "Cell"] and id 3 give "Cell".
     */
    public String getSupportedPhoneTypeDescription(int phoneTypeId)
    {
        for(CSPhoneNumberType supportedPhoneType : mSupportedPhoneNumberTypes)
        {
            if(supportedPhoneType.getPhoneNumberTypeId() == phoneTypeId)
            {
                return supportedPhoneType.getPhoneNumberTypeValue();
            }
        }
        // With no match, the ids are logged and the app's localized "unknown" string resource is
        // returned in place of a description.
        StringBuilder strBuilder = new StringBuilder();
        for(CSPhoneNumberType supportedPhoneType : mSupportedPhoneNumberTypes)
        {
            strBuilder.append(supportedPhoneType.getPhoneNumberTypeId());
            strBuilder.append(',');
        }

        logError("Error in getPhoneTypeDescription phoneTypeId = {%1$d}, Phone Number Types  = {%2$s}", phoneTypeId, strBuilder.toString());
        return AlarmMobile.getApplicationInstance().getResources().getString(R.string.unknown);
    }

    /**
     * Formats the message with the searched id as %1$d and the joined id list as %2$s. The new
     * RuntimeException is never thrown; it only captures the current call stack to pass to
     * BaseLogger.e.
     */
    private void logError(String errorFormatMsg, int commRoleId, String commRoleIds)
    {
        RuntimeException exception = new RuntimeException();
        String errorMsg = String.format(errorFormatMsg, commRoleId, commRoleIds);
        BaseLogger.e(exception, errorMsg);
    }

    @Override
    public boolean equals(Object o)
    {
        if(this == o)
        {
            return true;
        }
        // Exact class comparison rather than instanceof, so a subclass instance never equals a
        // GetCSContactListResponse.
        if(o == null || GetCSContactListResponse.class != o.getClass())
        {
            return false;
        }

        GetCSContactListResponse that = (GetCSContactListResponse) o;

        if(mMinAllowedNumOfEmergencyContacts != that.mMinAllowedNumOfEmergencyContacts)
        {
            return false;
        }

        if(mMaxAllowedNumOfEmergencyContacts != that.mMaxAllowedNumOfEmergencyContacts)
        {
            return false;
        }
        if(mMaxAllowedNumOfPhoneNumbersPerContact != that.mMaxAllowedNumOfPhoneNumbersPerContact)
        {
            return false;
        }
        if(mCanEditDeletePasscodeForContacts != that.mCanEditDeletePasscodeForContacts)
        {
            return false;
        }
        // ArrayList.equals compares element by element in order, so the same roles or contacts
        // listed in another order make two responses unequal.
        if(!mContacts.equals(that.mContacts))
        {
            return false;
        }
        if(!mContactRoleValues.equals(that.mContactRoleValues))
        {
            return false;
        }

        if(mMinNumberOfEnhancedCallVerificationContacts != that.mMinNumberOfEnhancedCallVerificationContacts)
        {
            return false;
        }

        if(mMaxNumberOfEnhancedCallVerificationContacts != that.mMaxNumberOfEnhancedCallVerificationContacts)
        {
            return false;
        }

        if(mSupportsEnhancedCallVerificationContacts != that.mSupportsEnhancedCallVerificationContacts)
        {
            return false;
        }

        if(!mSupportedPhoneNumberTypes.equals(that.mSupportedPhoneNumberTypes))
        {
            return false;
        }

        if(mMinContactPasscodeLength != that.mMinContactPasscodeLength)
        {
            return false;
        }

        if(mMaxContactPasscodeLength != that.mMaxContactPasscodeLength)
        {
            return false;
        }

        // Available types are compared last. Each field equals checks also feeds hashCode, which
        // keeps equal objects at equal hashes.
        return mAvailablePhoneNumberTypes.equals(that.mAvailablePhoneNumberTypes);
    }

    @Override
    public int hashCode()
    {
        // Uses the usual 31-multiplier combination over the thirteen fields that equals compares;
        // the booleans contribute 1 or 0.
        int result = mMinAllowedNumOfEmergencyContacts;
        result = 31 * result + mMaxAllowedNumOfEmergencyContacts;
        result = 31 * result + mMaxAllowedNumOfPhoneNumbersPerContact;
        result = 31 * result + mContacts.hashCode();
        result = 31 * result + mContactRoleValues.hashCode();
        result = 31 * result + mAvailablePhoneNumberTypes.hashCode();
        result = 31 * result + mSupportedPhoneNumberTypes.hashCode();
        result = 31 * result + (mCanEditDeletePasscodeForContacts ? 1 : 0);
        result = 31 * result + mMinNumberOfEnhancedCallVerificationContacts;
        result = 31 * result + mMaxNumberOfEnhancedCallVerificationContacts;
        result = 31 * result + (mSupportsEnhancedCallVerificationContacts ? 1 : 0);
        result = 31 * result + mMinContactPasscodeLength;
        result = 31 * result + mMaxContactPasscodeLength;
        return result;
    }
}
