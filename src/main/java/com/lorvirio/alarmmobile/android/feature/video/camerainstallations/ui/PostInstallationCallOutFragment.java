/*
 * Shows one call-out page of the post-installation steps for a single camera: a title,
 * description, optional footer and image taken from the page item, plus an on/off switch. Each
 * change of the switch goes to the presenter, which calls back through the view methods to turn on
 * push notifications, relabel the switch or log an analytics call-out. newInstance stores the
 * camera, position and page item as arguments, and createPresenter, onCreateView and
 * getPresenterKey read them back under the same keys. The switch is found and given its listener
 * in onCreateView before onViewCreated turns it on.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.MultiSystemAccessManager;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.CameraInstallationsAnalyticsLogger;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.PostInstallationStepNotificationPageItem;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.SharedInstallingCamera;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.client.PostInstallationStepCallOutClient;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.presenter.PostInstallationStepCallOutPresenter;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.presenter.PostInstallationStepCallOutPresenterImpl;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;

public class PostInstallationCallOutFragment extends BasePostInstallationStepFragment<PostInstallationStepCallOutClient, PostInstallationStepCallOutView, PostInstallationStepCallOutPresenter> implements PostInstallationStepCallOutView {

    /**
     * Assigned only inside the bundle check of onCreateView; onViewCreated, setToggleText and the
     * switch listener all read it.
     */
    private CompoundButton mEnableSwitch;

    /**
     * The three keys written here are read back by createPresenter, onCreateView and
     * getPresenterKey, so renaming one means renaming it in those readers too.
     */
    public static PostInstallationCallOutFragment newInstance(SharedInstallingCamera camera, int position, PostInstallationStepNotificationPageItem notificationPageItem) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("EXTRA_CAMERA", camera);
        bundle.putInt("EXTRA_POSITION", position);
        bundle.putParcelable("EXTRA_NOTIFICATION_PAGE_ITEM", notificationPageItem);

        PostInstallationCallOutFragment frag = new PostInstallationCallOutFragment();
        frag.setArguments(bundle);
        return frag;
    }

    @Override
    public PostInstallationStepCallOutPresenter createPresenter() {
        final PostInstallationStepNotificationPageItem notificationPageItem = getArguments().getParcelable("EXTRA_NOTIFICATION_PAGE_ITEM");
        // Each fragment builds its own presenter from its own arguments, with a new
        // MultiSystemAccessManager; the position is handed on unchanged.
        return new PostInstallationStepCallOutPresenterImpl(getAlarmApplication(), new MultiSystemAccessManager(), (SharedInstallingCamera) getArguments().getParcelable("EXTRA_CAMERA"), getArguments().getInt("EXTRA_POSITION"), notificationPageItem);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View popup = inflater.inflate(R.layout.callout_fragment, container, false);

        final Bundle bundle = getArguments();
        if (bundle != null) {
            PostInstallationStepNotificationPageItem notificationPageItem = bundle.getParcelable("EXTRA_NOTIFICATION_PAGE_ITEM");

            final TextView titleTextView = (TextView) popup.findViewById(R.id.camera_installations_header_title);
            titleTextView.setVisibility(View.VISIBLE);
            // Every text and image comes from resource ids in the page item, so this one class can
            // show whichever call-out page the item describes.
            titleTextView.setText(notificationPageItem.getTitleResId());

            final TextView descriptionTextView = (TextView) popup.findViewById(R.id.camera_installations_header_desc);
            descriptionTextView.setVisibility(View.VISIBLE);
            descriptionTextView.setText(notificationPageItem.getDescriptionResId());

            final TextView footerTextView = (TextView) popup.findViewById(R.id.notification_page_footer);
            // Without a footer the footer view keeps whatever text the layout gives it.
            if (notificationPageItem.hasFooter()) {
                footerTextView.setText(notificationPageItem.getFooterResId());
            }

            final ImageView calloutImage = (ImageView) popup.findViewById(R.id.call_out_image);
            calloutImage.setImageResource(notificationPageItem.getImageResId());

            mEnableSwitch = (CompoundButton) popup.findViewById(R.id.call_out_notification_switch);
            // The listener is set before onViewCreated checks the switch, so that programmatic
            // check also reaches the presenter if it changes the state.
            mEnableSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    getPresenter().onCheckChanged(isChecked);
                }
            });
        }

        return popup;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The switch starts on each time the view is created; if this flips it from off, the
        // listener sends onCheckChanged(true) to the presenter.
        mEnableSwitch.setChecked(true);
    }

    @Override
    public void turnOnPushNotifications() {
        // Reached through the view interface, so the decision to enable push stays with the
        // presenter.
        getApplicationInstance().getPushManager().togglePushNotifications(true, false);
    }

    @Override
    public void setToggleText(int textResId) {
        mEnableSwitch.setText(textResId);
    }

    @Override
    public void trackCallOut(String name) {
        CameraInstallationsAnalyticsLogger.trackCallOut(name);
    }

    @Override
    public <T extends BaseTokenRequest> void onNoConnection(T request) {
        // On a request that failed for lack of connection, the only action here is to re-enable
        // the menu button.
        enableMenuButton();
    }

    @Override
    public String getPresenterKey() {
        SharedInstallingCamera camera = getArguments().getParcelable("EXTRA_CAMERA");
        // Adding the camera identifier gives each camera's call-out step its own presenter key.
        return super.getPresenterKey() + camera.getIdentifier();
    }
}
