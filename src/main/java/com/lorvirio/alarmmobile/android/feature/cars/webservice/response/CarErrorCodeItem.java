/*
 * Holds one error code, its details text and its UTC date as a Serializable value with field-based
 * equality. The date arrives as XML text and is parsed when it is set, so getErrorDateUtc returns
 * a Date rather than the text.
 */
package com.lorvirio.alarmmobile.android.feature.cars.webservice.response;

import com.lorvirio.alarmmobile.core.util.BaseStringUtils;

import java.io.Serializable;
import java.util.Date;
import java.util.Objects;

/**
 * One diagnostic error code reported for a car issue.
 */
public class CarErrorCodeItem implements Serializable {
    private String mErrorCode;
    private String mErrorDetails;
    private Date mErrorDateUtc;

    public String getErrorCode() {
        return mErrorCode;
    }

    public void setErrorCode(String errorCode) {
        mErrorCode = errorCode;
    }

    public String getErrorDetails() {
        return mErrorDetails;
    }

    public void setErrorDetails(String errorDetails) {
        mErrorDetails = errorDetails;
    }

    public Date getErrorDateUtc() {
        return mErrorDateUtc;
    }

    public void setErrorDateUtc(String errorDateUtc) {
        // The stored date is whatever BaseStringUtils.parseGmtXmlDate returns for the given text.
        mErrorDateUtc = BaseStringUtils.parseGmtXmlDate(errorDateUtc);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        // Because the exact classes are compared rather than using instanceof, an instance of a
        // subclass never equals a CarErrorCodeItem.
        if (null == o || CarErrorCodeItem.class != o.getClass()) {
            return false;
        }

        CarErrorCodeItem other = (CarErrorCodeItem) o;

        return Objects.equals(mErrorCode, other.mErrorCode) &&
                Objects.equals(mErrorDetails, other.mErrorDetails) &&
                Objects.equals(mErrorDateUtc, other.mErrorDateUtc);
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields that equals compares, so equal items always produce the
        // same hash.
        return Objects.hash(mErrorCode, mErrorDetails, mErrorDateUtc);
    }
}
