/*
 * Carries the result of refreshing login parameters: whether legal agreements were accepted, the
 * default customer id, per-customer permissions, an account setup URL, login info, user engagement
 * state, push geo devices, new user setup data and two integer statuses. Each of these is kept in
 * a field by its setter and handed back unchanged by its getter. The setters for the service plan
 * message, challenge code flag, legal agreement message and enterprise properties accept an
 * argument and keep nothing, so those values never reach a caller.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

import com.lorvirio.alarmmobile.android.feature.enterprise.businessobject.EnterpriseProperties;
import com.lorvirio.alarmmobile.android.feature.userengagement.common.businessobject.UserEngagementStateEnum;
import com.lorvirio.alarmmobile.android.feature.userengagement.migration.businessobject.PushGeoDevice;
import com.lorvirio.alarmmobile.android.feature.userengagement.newusersetup.businessobject.NewUserSetupData;

import java.util.ArrayList;

/**
 * {@link BaseResponse} for refreshLoginParameters.
 */
public class RefreshLoginParametersResponse extends BaseResponse {

    // Unsupported Responses
    public void setInsufficientServicePlanMessage(String message) {
    }

    /**
     * Discards the flag; with no field or getter for it, code reading this response cannot learn
     * whether a challenge code was required.
     */
    public void setChallengeCodeRequired(boolean challengeCodeRequired) {
    }

    public void setLegalAgreementMessage(String legalAgreementMessage) {
    }

    private boolean mHasAcceptedLegalAgreements;
    private int mDefaultCustomerId;
    /**
     * Stored by reference as given and null until setCustomerPermissions is called, so callers
     * must handle a missing list.
     */
    private ArrayList<CustomerPermissionItem> mCustomerPermissions;
    private String mAccountSetupUrl;
    private CustomerLoginInfo mCustomerLoginInfo;

    private UserEngagementStateEnum mUserEngagementStateEnum;
    /**
     * Held by reference; the getter returns the same list the setter received.
     */
    private ArrayList<PushGeoDevice> mPushGeoDevices;
    private NewUserSetupData mNewUserSetupData;
    /**
     * Starts at 0 like any unset int, unlike the care receiver status below; this class does not
     * interpret its values.
     */
    private int mCWEngagementStatus;

    // Defaults to 1
    private int mCareReceiverRegisterStatus = 1;

    public boolean hasAcceptedLegalAgreements() {
        return mHasAcceptedLegalAgreements;
    }

    public int getDefaultCustomerId() {
        return mDefaultCustomerId;
    }

    public ArrayList<CustomerPermissionItem> getCustomerPermissions() {
        return mCustomerPermissions;
    }

    public CustomerLoginInfo getCustomerLoginInfo() {
        return mCustomerLoginInfo;
    }

    public String getAccountSetupUrl() {
        return mAccountSetupUrl;
    }

    public void setHasAcceptedLegalAgreements(boolean hasAcceptedLegalAgreements) {
        mHasAcceptedLegalAgreements = hasAcceptedLegalAgreements;
    }

    public void setDefaultCustomerId(int defaultCustomerId) {
        mDefaultCustomerId = defaultCustomerId;
    }

    public void setCustomerPermissions(ArrayList<CustomerPermissionItem> customerPermissions) {
        mCustomerPermissions = customerPermissions;
    }

    public void setAccountSetupUrl(String accountSetupUrl) {
        mAccountSetupUrl = accountSetupUrl;
    }

    public void setCustomerLoginInfo(CustomerLoginInfo customerLoginInfo) {
        mCustomerLoginInfo = customerLoginInfo;
    }

    public UserEngagementStateEnum getUserEngagementStateEnum() {
        return mUserEngagementStateEnum;
    }

    public void setUserEngagementStateEnum(UserEngagementStateEnum userEngagementStateEnum) {
        mUserEngagementStateEnum = userEngagementStateEnum;
    }

    public ArrayList<PushGeoDevice> getPushGeoDevices() {
        return mPushGeoDevices;
    }

    public void setPushGeoDevices(ArrayList<PushGeoDevice> pushGeoDevices) {
        mPushGeoDevices = pushGeoDevices;
    }

    public NewUserSetupData getNewUserSetupData() {
        return mNewUserSetupData;
    }

    public void setNewUserSetupData(NewUserSetupData newUserSetupData) {
        mNewUserSetupData = newUserSetupData;
    }

    public int getCWEngagementStatus() {
        return mCWEngagementStatus;
    }

    public void setCWEngagementStatus(int CWEngagementStatus) {
        mCWEngagementStatus = CWEngagementStatus;
    }

    public int getCareReceiverRegisterStatus() {
        return mCareReceiverRegisterStatus;
    }

    public void setCareReceiverRegisterStatus(int careReceiverRegisterStatus) {
        mCareReceiverRegisterStatus = careReceiverRegisterStatus;
    }

    /**
     * Enterprise properties are dropped, so nothing in this response exposes them.
     */
    public void setEnterpriseProperties(EnterpriseProperties enterpriseProperties) {
        // Not supported
    }
}
