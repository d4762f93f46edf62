/*
 * Chooses the next page of the new-user setup wizard from flags the caller sets, and pushes it
 * onto the inherited page stack. The stack starts on WELCOME_PAGE. Each call to goToNextPage looks
 * at the current top and reads the flags at that moment, so flags must be set before the call that
 * depends on them. setIsFromAppSettingMigration forces the non-primary flow and, if used before
 * the first move, replaces the welcome page with the push page.
 */
package com.lorvirio.alarmmobile.android.feature.userengagement.newusersetup.businessobject;

import com.lorvirio.alarmmobile.android.businessobject.WizardFlowController;

public class NewUserSetupFlowController extends WizardFlowController<NewUserSetupPageEnum>
{
    /**
     * All flags start false. With none set, moving from PUSH_NOTIFICATION_PAGE falls through to
     * pushFinalPages and lands on SUMMARY_PAGE.
     */
    private boolean mHasAcceptedArmingReminders;
    private boolean mHasAcceptedPushNotifications;
    private boolean mHasAcceptedGeoServices;
    private boolean mHasNotificationSubscriptions;
    private boolean mHasMobileLocationPermission;
    private boolean mHasArmingRemindersOrSupervision;
    private boolean mIsPrimaryFlow;
    private boolean mHasGooglePlayServices;
    private boolean mShouldShowAddDevicePage;

    public NewUserSetupFlowController()
    {
        // Seeding the stack means the first peek in goToNextPage always has a page to look at.
        mPageStack.push(NewUserSetupPageEnum.WELCOME_PAGE);
    }

    public void goToNextPage()
    {
        switch (mPageStack.peek())
        {
            case WELCOME_PAGE:
                pushPage(NewUserSetupPageEnum.PUSH_NOTIFICATION_PAGE);
                break;

            case PUSH_NOTIFICATION_PAGE:
                // With location permission, the geo pages come next. For example, a primary flow
                // where push was accepted and reminders or supervision exist goes to
                // GEO_FENCE_ARMING_REMINDER. If any of these three is false, it goes straight to
                // GEO_DEVICE_PERMISSION_PAGE.
                if (mHasMobileLocationPermission)
                {
                    pushPage(mIsPrimaryFlow && (mHasAcceptedPushNotifications && mHasArmingRemindersOrSupervision)
                            ? NewUserSetupPageEnum.GEO_FENCE_ARMING_REMINDER
                            : NewUserSetupPageEnum.GEO_DEVICE_PERMISSION_PAGE);
                }
                else if (mHasAcceptedPushNotifications && mHasNotificationSubscriptions)
                {
                    // Reached only without location permission. The subscription page is shown
                    // only when push was accepted and subscriptions exist; otherwise the final
                    // pages follow.
                    pushPage(NewUserSetupPageEnum.NOTIFICATION_SUBSCRIPTION);
                }
                else
                {
                    pushFinalPages();
                }
                break;

            case GEO_FENCE_ARMING_REMINDER:
                // The push page pushes this page only when push was accepted, so the subscription
                // branch here checks subscriptions alone.
                if (mHasAcceptedArmingReminders)
                {
                    pushPage(NewUserSetupPageEnum.GEO_DEVICE_PERMISSION_PAGE);
                } else if (mHasNotificationSubscriptions)
                {
                    pushPage(NewUserSetupPageEnum.NOTIFICATION_SUBSCRIPTION);
                } else
                {
                    pushFinalPages();
                }
                break;

            case GEO_DEVICE_PERMISSION_PAGE:
                // The advanced geofence page needs accepted geo services, the primary flow and
                // Google Play services all together. The migration flow forces non-primary, so it
                // never reaches this page or the arming reminder.
                if (mHasAcceptedGeoServices && mIsPrimaryFlow && mHasGooglePlayServices)
                {
                    pushPage(NewUserSetupPageEnum.ADVANCED_GEO_FENCE_PAGE);
                } else if (mHasAcceptedPushNotifications && mHasNotificationSubscriptions)
                {
                    pushPage(NewUserSetupPageEnum.NOTIFICATION_SUBSCRIPTION);
                } else
                {
                    pushFinalPages();
                }
                break;

            case ADVANCED_GEO_FENCE_PAGE:
                if (mHasAcceptedPushNotifications && mHasNotificationSubscriptions)
                {
                    pushPage(NewUserSetupPageEnum.NOTIFICATION_SUBSCRIPTION);
                } else
                {
                    pushFinalPages();
                }
                break;

            case NOTIFICATION_SUBSCRIPTION:
                pushFinalPages();
                break;

            default:
                // Any other top, including ADD_DEVICE_PAGE, SUMMARY_PAGE and NOT_SET, leads to
                // SUMMARY_PAGE.
                pushPage(NewUserSetupPageEnum.SUMMARY_PAGE);
                break;
        }
    }

    private void pushFinalPages()
    {
        // When the add-device page is enabled it comes first, and the default branch then moves
        // from it to SUMMARY_PAGE.
        if (mShouldShowAddDevicePage)
        {
            pushPage(NewUserSetupPageEnum.ADD_DEVICE_PAGE);
        } else
        {
            pushPage(NewUserSetupPageEnum.SUMMARY_PAGE);
        }
    }

    public void setHasAcceptedArmingReminders(boolean mHasAcceptedArmingReminders)
    {
        this.mHasAcceptedArmingReminders = mHasAcceptedArmingReminders;
    }

    public boolean hasAcceptedArmingReminders()
    {
        return mHasAcceptedArmingReminders;
    }

    public void setHasAcceptedPushNotifications(boolean mHasAcceptedPushNotifications)
    {
        this.mHasAcceptedPushNotifications = mHasAcceptedPushNotifications;
    }

    public void setHasAcceptedGeoServices(boolean mHasAcceptedGeoServices)
    {
        this.mHasAcceptedGeoServices = mHasAcceptedGeoServices;
    }

    public void setHasNotificationSubscriptions(boolean hasSubscriptions)
    {
        mHasNotificationSubscriptions = hasSubscriptions;
    }

    public void setHasMobileLocationPermission(boolean hasPermissions)
    {
        mHasMobileLocationPermission = hasPermissions;
    }

    public void setHasArmingRemindersOrSupervision(boolean hasArmingRemindersOrSupervision)
    {
        mHasArmingRemindersOrSupervision = hasArmingRemindersOrSupervision;
    }

    public void setHasGooglePlayServices(boolean hasGooglePlayServices)
    {
        mHasGooglePlayServices = hasGooglePlayServices;
    }

    public void setIsPrimaryFlow(boolean isPrimaryFlow)
    {
        mIsPrimaryFlow = isPrimaryFlow;
    }

    public void setIsFromAppSettingMigration(boolean isFromAppSettingMigration)
    {
        // Passing false changes nothing and does not restore the primary flow. Calling
        // setIsPrimaryFlow(true) afterwards would undo the false set here. The welcome page is
        // swapped for the push page only while it is still on top, meaning before the first
        // goToNextPage.
        if (isFromAppSettingMigration)
        {
            mIsPrimaryFlow = false;

            if (mPageStack.peek() == NewUserSetupPageEnum.WELCOME_PAGE)
            {
                popPage();
                mPageStack.push(NewUserSetupPageEnum.PUSH_NOTIFICATION_PAGE);
            }
        }
    }

    public void setShouldShowAddDevicePage(boolean shouldShowAddDevicePage)
    {
        mShouldShowAddDevicePage = shouldShowAddDevicePage;
    }
}
