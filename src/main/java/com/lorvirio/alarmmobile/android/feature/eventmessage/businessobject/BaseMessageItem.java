/*
 * Carries one message's id, header text, body text and image bytes, with value equality over all
 * four fields. equals and hashCode read the same fields in the same way: strings are compared with
 * null equal only to null, and the image array is compared by content through Arrays, so equal
 * items always hash alike.
 */
package com.lorvirio.alarmmobile.android.feature.eventmessage.businessobject;

import java.util.Arrays;

public class BaseMessageItem{

    /**
     * Has a setter but no getter here; only equals and hashCode read it.
     */
    private int mId;
    private String mHeaderText;
    private String mBodyText;
    private byte[] mImageBytes;

    /* ------------------------------
     * GETTERS AND SETTERS
     * ------------------------------
     */

    public void setId(int id) {
        mId = id;
    }

    public String getHeaderText() {
        return mHeaderText;
    }

    public void setHeaderText(String headerText) {
        mHeaderText = headerText;
    }

    public String getBodyText() {
        return mBodyText;
    }

    public void setBodyText(String bodyText) {
        mBodyText = bodyText;
    }

    public byte[] getImageBytes() {
        return mImageBytes;
    }

    public void setImageBytes(byte[] imageBytes) {
        mImageBytes = imageBytes;
    }

    /* ------------------------------
     * HASH CODE AND EQUALS
     * ------------------------------
     */

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses getClass rather than instanceof, so an instance of a subclass never equals a plain
        // BaseMessageItem.
        if (o == null || getClass() != o.getClass()) return false;

        BaseMessageItem that = (BaseMessageItem) o;

        if (mId != that.mId) return false;
        if (mHeaderText != null ? !mHeaderText.equals(that.mHeaderText) : that.mHeaderText != null)
            return false;
        if (mBodyText != null ? !mBodyText.equals(that.mBodyText) : that.mBodyText != null)
            return false;
        // Compares array contents, not references; two null arrays also count as equal.
        return Arrays.equals(mImageBytes, that.mImageBytes);

    }

    @Override
    public int hashCode() {
        // Example with id 5 and every other field null: 5, then 5*31 = 155, 155*31 = 4805, 4805*31
        // = 148955, since each null adds 0.
        int result = mId;
        result = 31 * result + (mHeaderText != null ? mHeaderText.hashCode() : 0);
        result = 31 * result + (mBodyText != null ? mBodyText.hashCode() : 0);
        result = 31 * result + Arrays.hashCode(mImageBytes);
        return result;
    }
}
