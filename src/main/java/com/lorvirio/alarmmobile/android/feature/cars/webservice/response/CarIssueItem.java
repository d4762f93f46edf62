/*
 * A Serializable value for one car trouble condition: a type id, a description, a parsed date,
 * details, and a list of CarErrorCodeItem. The date arrives as XML text and setIssueDate parses
 * it. equals and hashCode cover all five fields. The list comparison checks
 * CarErrorCodeItem.equals element by element, in order.
 */
package com.lorvirio.alarmmobile.android.feature.cars.webservice.response;

import com.lorvirio.alarmmobile.core.util.BaseStringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.Objects;

/**
 * A trouble condition of a car, with the error codes behind it.
 */
public class CarIssueItem implements Serializable {
    private int mIssueTypeId;
    private String mIssueDesc;
    private Date mIssueDate;
    private String mIssueDetails;
    private ArrayList<CarErrorCodeItem> mErrorCodeList;

    public int getIssueTypeId() {
        return mIssueTypeId;
    }

    public void setIssueTypeId(int issueTypeId) {
        mIssueTypeId = issueTypeId;
    }

    public String getIssueDesc() {
        return mIssueDesc;
    }

    public void setIssueDesc(String issueDesc) {
        mIssueDesc = issueDesc;
    }

    public Date getIssueDate() {
        return mIssueDate;
    }

    public void setIssueDate(String issueDate) {
        // The stored date is whatever BaseStringUtils.parseGmtXmlDate returns for the given text.
        mIssueDate = BaseStringUtils.parseGmtXmlDate(issueDate);
    }

    public String getIssueDetails() {
        return mIssueDetails;
    }

    public void setIssueDetails(String issueDetails) {
        mIssueDetails = issueDetails;
    }

    public ArrayList<CarErrorCodeItem> getErrorCodeList() {
        return mErrorCodeList;
    }

    public void setErrorCodeList(ArrayList<CarErrorCodeItem> errorCodeList) {
        // The list is stored as passed, without a copy, so later changes the caller makes to it
        // show through this item.
        mErrorCodeList = errorCodeList;
    }

    public boolean isErrorCodeListEmpty() {
        // A null list and an empty list both count as empty here.
        return mErrorCodeList == null || mErrorCodeList.isEmpty();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        // Because the exact classes are compared, an instance of a subclass is never equal to a
        // CarIssueItem.
        if (null == o || CarIssueItem.class != o.getClass()) {
            return false;
        }

        CarIssueItem other = (CarIssueItem) o;

        // A null list and an empty list are not equal here, even though isErrorCodeListEmpty
        // treats both as empty.
        return mIssueTypeId == other.mIssueTypeId &&
                Objects.equals(mIssueDesc, other.mIssueDesc) &&
                Objects.equals(mIssueDate, other.mIssueDate) &&
                Objects.equals(mIssueDetails, other.mIssueDetails) &&
                Objects.equals(mErrorCodeList, other.mErrorCodeList);
    }

    @Override
    public int hashCode() {
        return Objects.hash(mIssueTypeId, mIssueDesc, mIssueDate, mIssueDetails, mErrorCodeList);
    }
}
