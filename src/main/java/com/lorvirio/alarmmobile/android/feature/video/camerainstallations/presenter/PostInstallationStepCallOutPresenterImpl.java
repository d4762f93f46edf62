/*
 * Runs a post-installation page that offers to turn on a camera notification of the page item's
 * type. The toggle state is kept in mEnableNotifications. On next or done, the choice is tracked
 * for analytics. If the toggle is on, a create-notification request is sent and leaving waits for
 * the response. A successful response leaves the page. A failure either re-enables the menu button
 * or asks the view to turn on push notifications. A push-settings response resends the create
 * request.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.presenter;

import android.os.Bundle;

import com.lorvirio.alarmmobile.android.feature.msa.businessobject.IMultiSystemAccessManager;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.PostInstallationStepNotificationPageItem;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.SharedInstallingCamera;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.client.PostInstallationStepCallOutClient;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.client.PostInstallationStepCallOutClientImpl;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.ui.PostInstallationStepCallOutView;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.android.webservice.response.CreateDefaultNotificationResponse;
import com.lorvirio.alarmmobile.android.webservice.response.GetPushNotificationSettingsResponse;
import com.lorvirio.alarmmobile.core.util.BaseLogger;

public class PostInstallationStepCallOutPresenterImpl extends BasePostInstallationStepPresenterImpl<PostInstallationStepCallOutView, PostInstallationStepCallOutClient> implements PostInstallationStepCallOutPresenter
{
    /**
     * Defaults to false, so a page whose toggle is never touched leaves without creating a
     * notification.
     */
    private boolean mEnableNotifications;

    private PostInstallationStepNotificationPageItem mNotificationItem;

    public PostInstallationStepCallOutPresenterImpl(AlarmApplication pApplication, IMultiSystemAccessManager pMsaManager, SharedInstallingCamera pCamera, int pPage, PostInstallationStepNotificationPageItem pNotificationPageItem)
    {
        super(pApplication, pMsaManager, pCamera, pPage);
        mNotificationItem = pNotificationPageItem;
    }

    @Override
    protected PostInstallationStepCallOutClient createClient()
    {
        return new PostInstallationStepCallOutClientImpl(mAlarmApplication, mAlarmApplication.getRequestProcessor(), this);
    }

    @Override
    public void onViewCreated()
    {
        super.onViewCreated();

        getView().setToggleText(mNotificationItem.getToggleResId());
    }

    @Override
    public void onNextClicked()
    {
        // Stays disabled while a create request is pending. The only re-enable here is a failed
        // response while subscribed and not paused.
        getView().disableMenuButton();

        if( createNotificationIfNecessary() )
        {
            super.onNextClicked();
        }
    }

    @Override
    public void onDoneClicked()
    {
        getView().disableMenuButton();

        if( createNotificationIfNecessary() )
        {
            super.onDoneClicked();
        }
    }

    /**
     * Returns true when the caller may leave now. Toggle off: the off string is tracked and true
     * is returned, so super.onNextClicked runs at once. Toggle on: the request is sent and false
     * is returned, deferring the leave to leavePage on success.
     */
    private boolean createNotificationIfNecessary()
    {
        boolean shouldAttemptNotification = false;

        if( mEnableNotifications )
        {
            getView().trackCallOut(mNotificationItem.getTurnedOnAnalyticsString());

            createNotification();
            shouldAttemptNotification = true;
        }
        else
        {
            getView().trackCallOut(mNotificationItem.getTurnedOffAnalyticsString());
        }

        return !(shouldAttemptNotification);
    }

    @Override
    public <T extends BaseResponse> void onUpdate(T pResponse, Bundle pFlags)
    {
        // Base handling runs first, then the responses specific to this page.
        super.onUpdate(pResponse, pFlags);

        if( pResponse instanceof CreateDefaultNotificationResponse )
        {
            handleCreateDefaultNotificationResponse((CreateDefaultNotificationResponse) pResponse);
        }
        else if( pResponse instanceof GetPushNotificationSettingsResponse )
        {
            handlePushNotificationSettingsResponse();
        }
    }

    private void handleCreateDefaultNotificationResponse(CreateDefaultNotificationResponse pResponse)
    {
        PostInstallationStepCallOutView view = getView();
        if( view == null )
        {
            return;
        }

        // Leave the page on success, otherwise update the push notification UI if necessary
        if( pResponse.isSuccess() )
        {
            leavePage();
        }
        else if( pResponse.isSubscribed() && !pResponse.isPaused() )
        {
            BaseLogger.i("Error here, subscribed to push, and not paused, and failed");
            getView().enableMenuButton();
        }
        else
        {
            // A failure while unsubscribed or paused asks the view to enable push; the following
            // settings response triggers createNotification again.
            getView().turnOnPushNotifications();
        }
    }

    private void handlePushNotificationSettingsResponse()
    {
        createNotification();
    }

    @Override
    public void onCheckChanged(boolean pChecked)
    {
        mEnableNotifications = pChecked;
    }

    @Override
    public void onBackPressed()
    {
        // Only records the analytics event; no request or cleanup happens here.
        getView().trackCallOut("Back");
    }

    private void createNotification()
    {
        // Keyed by the device id from the camera list item of the shared installing camera.
        getClient().sendCreateCallOutNotification(mCamera.getCamera().getCameraListItem().getDeviceId(), mNotificationItem.getNotificationType());
    }

    /**
     * The response does not record whether next or done was pressed, so the choice is made from
     * whether this is the final step.
     */
    private void leavePage()
    {
        if( isLastPostInstallationStep() )
        {
            super.onDoneClicked();
        }
        else
        {
            super.onNextClicked();
        }
    }
}
