/*
 * Carries the text for a refer-a-friend page and its email: page title, page message, dealer
 * image, email subject and email message. Each string is stored and returned unchanged and is null
 * until its setter runs.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

public class GetReferAFriendResponse extends BaseResponse {

    private String mFeaturePageTitle;
    private String mDealerImage;
    private String mFeaturePageMessage;
    private String mEmailSubject;
    private String mEmailMessage;

    public String getFeaturePageTitle() {
        return mFeaturePageTitle;
    }

    public void setFeaturePageTitle(String featurePageTitle) {
        mFeaturePageTitle = featurePageTitle;
    }

    public String getDealerImage() {
        return mDealerImage;
    }

    public void setDealerImage(String dealerImage) {
        mDealerImage = dealerImage;
    }

    public String getFeaturePageMessage() {
        return mFeaturePageMessage;
    }

    /**
     * Despite the parameter name, this fills the feature page message field.
     */
    public void setFeaturePageMessage(String referralMessage) {
        mFeaturePageMessage = referralMessage;
    }

    public String getEmailSubject() {
        return mEmailSubject;
    }

    public void setEmailSubject(String emailSubject) {
        mEmailSubject = emailSubject;
    }

    public String getEmailMessage() {
        return mEmailMessage;
    }

    public void setEmailMessage(String emailMessage) {
        mEmailMessage = emailMessage;
    }
}
