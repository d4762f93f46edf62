/*
 * Holds one system reminder as a plain UberPollItem bean: each setter stores its value as given
 * and each getter returns it unchanged, with no validation or derived state. Until a setter runs,
 * the boolean reads false, the id reads 0 and every object field is null.
 */
package com.lorvirio.alarmmobile.android.feature.systemreminders.webservice.response;

import com.lorvirio.alarmmobile.android.businessobject.PermissionValueEnum;
import com.lorvirio.alarmmobile.android.feature.systemreminders.businessobject.SystemReminderCardStatusEnum;
import com.lorvirio.alarmmobile.android.webservice.response.UberPollItem;

public class SystemReminderItem extends UberPollItem {
    private boolean mHasPendingCommand;
    /**
     * Stays 0 until setReminderId runs; it is a long, the same type of id that
     * TransitionSystemReminderStateRequest posts.
     */
    private long mReminderId;
    private String mReminderDescription;
    /**
     * Main card texts, kept apart from the three confirmation texts below.
     */
    private String mHeaderText, mBodyText;
    /**
     * A second set of header, body and button strings, stored separately from the main card texts
     * and the main button text.
     */
    private String mConfirmationHeaderText, mConfirmationBodyText, mConfirmationButtonText;

    private String mButtonText;
    /**
     * Status and permission are held as enum values, so whoever fills the item must map raw values
     * to these enums before calling the setters.
     */
    private SystemReminderCardStatusEnum mCardStatus;
    private PermissionValueEnum mPermissionValue;
    private String mImageUrl;

    public boolean getHasPendingCommand() {
        return mHasPendingCommand;
    }

    public long getReminderId() {
        return mReminderId;
    }

    public String getReminderDescription() {
        return mReminderDescription;
    }

    public String getHeaderText() {
        return mHeaderText;
    }

    public String getBodyText() {
        return mBodyText;
    }

    public String getConfirmationHeaderText() {
        return mConfirmationHeaderText;
    }

    public String getConfirmationBodyText() {
        return mConfirmationBodyText;
    }

    public String getConfirmationButtonText() {
        return mConfirmationButtonText;
    }

    public String getButtonText() {
        return mButtonText;
    }

    public SystemReminderCardStatusEnum getCardStatus() {
        return mCardStatus;
    }

    public PermissionValueEnum getPermissionValue() {
        return mPermissionValue;
    }

    public String getImageUrl() {
        return mImageUrl;
    }


    public void setHasPendingCommand(boolean hasPendingCommand) {
        mHasPendingCommand = hasPendingCommand;
    }

    public void setReminderId(long reminderId) {
        mReminderId = reminderId;
    }

    public void setReminderDescription(String reminderDescription) {
        mReminderDescription = reminderDescription;
    }

    public void setHeaderText(String headerText) {
        mHeaderText = headerText;
    }

    public void setBodyText(String bodyText) {
        mBodyText = bodyText;
    }

    public void setConfirmationHeaderText(String confirmationHeaderText) {
        mConfirmationHeaderText = confirmationHeaderText;
    }

    public void setConfirmationBodyText(String confirmationBodyText) {
        mConfirmationBodyText = confirmationBodyText;
    }

    public void setConfirmationButtonText(String confirmationButtonText) {
        mConfirmationButtonText = confirmationButtonText;
    }

    public void setButtonText(String buttonText) {
        mButtonText = buttonText;
    }

    public void setCardStatus(SystemReminderCardStatusEnum cardStatus) {
        mCardStatus = cardStatus;
    }

    public void setPermissionValue(PermissionValueEnum permissionValue) {
        mPermissionValue = permissionValue;
    }

    public void setImageUrl(String imageUrl) {
        mImageUrl = imageUrl;
    }

    /**
     * The name reported through UberPollItem is the reminder description, so it is null until
     * setReminderDescription is called.
     */
    @Override
    public String getName() {
        return getReminderDescription();
    }

    public void setReminderType(int val) {
    }
}
