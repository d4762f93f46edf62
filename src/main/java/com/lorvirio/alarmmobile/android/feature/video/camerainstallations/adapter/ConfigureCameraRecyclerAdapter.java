/*
 * Shows the cameras being installed, with a status header row above them and an "install another
 * device" footer row below, so the row count is the helper's camera count plus two.
 * getItemViewType picks a layout id for each position, onCreateViewHolder inflates that id and
 * builds the matching holder, and each holder then binds itself through its own onBindViewHolder.
 * The header sums up every camera, each camera row reads one SharedInstallingCamera from the
 * shared helper at its position minus one, and the footer reads the progress response last passed
 * to updateAdapterInfo. Clicks and image loading are handed to the presenter.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.SharedInstallingCamera;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.SharedInstallingCamerasHelper;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.presenter.ConfigureCameraPresenter;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.webservice.response.GetCameraInstallationProgressResponse;
import com.lorvirio.alarmmobile.android.util.ViewExtensionsKt;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;

public class ConfigureCameraRecyclerAdapter extends RecyclerView.Adapter<ConfigureCameraRecyclerAdapter.ConfigureCameraViewHolder> {
    private ConfigureCameraPresenter mPresenter;
    private SharedInstallingCamerasHelper mSharedInstallingCamerasHelper;
    /**
     * Last progress response passed to updateAdapterInfo. It stays null until then, and the footer
     * shows that as a disabled button with no message.
     */
    private GetCameraInstallationProgressResponse mCachedResponse;

    public ConfigureCameraRecyclerAdapter(ConfigureCameraPresenter presenter, SharedInstallingCamerasHelper sharedInstallingCamerasHelper) {
        mPresenter = presenter;
        mSharedInstallingCamerasHelper = sharedInstallingCamerasHelper;
    }

    //Note: Header and Footer Needed.
    @Override
    public int getItemCount() {
        // Two extra rows wrap the cameras. With 3 cameras this returns 5: position 0 is the
        // header, 1 to 3 are cameras and 4 is the footer. An empty helper still gives a header at
        // 0 and a footer at 1.
        return mSharedInstallingCamerasHelper.size() + 2;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public ConfigureCameraViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view type is itself a layout resource id, so it is inflated directly. The header and
        // footer ids get their own holders. Any other id falls to the default branch and builds an
        // item holder, including the id getItemViewType returns for camera rows.
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        switch (viewType) {
            case R.layout.configure_camera_list_header:
                return new ConfigureCameraHeaderViewHolder(view, mPresenter);
            case R.layout.configure_camera_list_footer:
                return new ConfigureCameraFooterViewHolder(view, mPresenter);
            case R.layout.configure_camera_list_item:
            default:
                return new ConfigureCameraItemViewHolder(view, mPresenter);
        }
    }

    @Override
    public void onBindViewHolder(ConfigureCameraViewHolder holder, int position) {
        // Each holder type works out its own content from the adapter position, so the adapter
        // only delegates.
        holder.onBindViewHolder(position);
    }

    //Size for header,Size Of list after "-1" + size of footer
    @Override
    public int getItemViewType(int position) {
        // Index of the footer, the last of getItemCount's rows. With 3 cameras it is 3 + 2 - 1 =
        // 4, and with none it is 1.
        int lastIndex = mSharedInstallingCamerasHelper.size() + 2 - 1;
        if(position == 0){
            return R.layout.configure_camera_list_header;
        }else if(position == lastIndex){
            return R.layout.configure_camera_list_footer;
        }else{
            return R.layout.configure_camera_list_item_new;
        }
    }

    /**
     * Header row whose title and description sum up the installation state of all cameras in the
     * helper.
     */
    public class ConfigureCameraHeaderViewHolder extends ConfigureCameraViewHolder {

        private TextView mmHeaderTitle;
        private TextView mmHeaderDescription;

        ConfigureCameraHeaderViewHolder(View itemView, ConfigureCameraPresenter presenter) {
            super(itemView, presenter);

            mmHeaderTitle = itemView.findViewById(R.id.camera_installations_header_title);
            mmHeaderTitle.setVisibility(View.VISIBLE);
            mmHeaderDescription = itemView.findViewById(R.id.camera_installations_header_desc);
            mmHeaderDescription.setVisibility(View.VISIBLE);
        }

        @Override
        public void onBindViewHolder(int position) {
            // States are chosen below in priority order: in progress, then failed, then needs more
            // steps, then complete.
            boolean anyInstallFailed = false;
            boolean anyInProgress = false;
            boolean anyNeedsAdtlSteps = false;

            for (SharedInstallingCamera installingCamera : mSharedInstallingCamerasHelper.getInstallingCameras()) {
                // This is assigned rather than OR-ed, but the loop breaks as soon as it is true.
                // After the loop it is therefore true only if some camera has not finished
                // installing.
                anyInProgress = !installingCamera.isInstalledFinished();
                if (anyInProgress) {
                    // Doesn't matter, it's in progress, so break loop early rather than doing weird logic.
                    break;
                }

                // Flags are collected with |=, so one failed camera is enough, and so is one
                // camera with post-installation steps pending. Example: cameras (finished, error)
                // and (finished, no error, post steps pending) set both flags, and the failure
                // header wins.
                anyInstallFailed |= installingCamera.isErrorState();
                anyNeedsAdtlSteps |= !installingCamera.isPostInstallationComplete();
            }

            // With an empty helper the loop never runs, all flags stay false, and the header shows
            // complete.
            if (anyInProgress) {
                setOngoing();
            } else if (anyInstallFailed) {
                setAnyInstallFailed();
            } else if (anyNeedsAdtlSteps) {
                setAnyNeedsAdditionalSteps();
            } else {
                setComplete();
            }
        }

        private void setAnyInstallFailed() {
            mmHeaderTitle.setText(R.string.camera_installations_failed_installation);
            mmHeaderDescription.setText(R.string.camera_installations_failed_to_install);
            // Visibility is set again because setComplete may have hidden the description on an
            // earlier bind of this recycled holder.
            mmHeaderDescription.setVisibility(View.VISIBLE);
        }

        private void setAnyNeedsAdditionalSteps() {
            mmHeaderTitle.setText(R.string.camera_installations_configure_device);
            mmHeaderDescription.setText(R.string.camera_installations_configure_device_message);
            mmHeaderDescription.setVisibility(View.VISIBLE);
        }

        private void setOngoing() {
            mmHeaderTitle.setText(R.string.camera_installations_installing);
            mmHeaderDescription.setText(R.string.camera_installations_process_may_take_a_few_minutes);
            mmHeaderDescription.setVisibility(View.VISIBLE);
        }

        /**
         * This is the only header state that hides the description, and it clears the description
         * text too.
         */
        private void setComplete() {
            mmHeaderTitle.setText(R.string.camera_installations_configuration_complete);
            mmHeaderDescription.setText(null);
            mmHeaderDescription.setVisibility(View.GONE);
        }
    }

    /**
     * Footer row holding the "install another device" control (wrapper, label and chevron) and a
     * message shown when no more devices can be installed.
     */
    public class ConfigureCameraFooterViewHolder extends ConfigureCameraViewHolder {

        private TextView mmFooterMessage;
        private View mmInstallAnotherDeviceButton;
        private TextView mmInstallAnotherDeviceText;
        private ImageView mmChevron;

        ConfigureCameraFooterViewHolder(View itemView, ConfigureCameraPresenter presenter) {
            super(itemView, presenter);
            mmInstallAnotherDeviceText = itemView.findViewById(R.id.install_another_device_text);
            mmInstallAnotherDeviceButton = itemView.findViewById(R.id.button_wrapper);
            mmFooterMessage = itemView.findViewById(R.id.footer_message);
            mmChevron = itemView.findViewById(R.id.chevron_right);

            // The listener is set once per holder. setEnabled below changes the views' state but
            // never removes this listener.
            mmInstallAnotherDeviceButton.setOnClickListener(view -> mmConfigureCameraPresenter.onInstallAnotherDeviceClicked());
        }

        @Override
        public void onBindViewHolder(int position) {
            // Reads the cached response, so the footer reflects whatever updateAdapterInfo last
            // stored before this row was bound.
            GetCameraInstallationProgressResponse response = mCachedResponse;
            handleGetCameraInstallationProgressResponse(response);
        }

        private void handleGetCameraInstallationProgressResponse(GetCameraInstallationProgressResponse response) {

            // The message area is hidden while there is no response. Once a response exists it
            // stays visible, even when its text is then cleared.
            showFooterMessage(response != null);

            if (response == null) {

                // The "Install Another Device" button is disabled while we have no response.
                setEnabled(false);
                return;
            }

            // When another device can be installed, the control is enabled and the message
            // emptied. Otherwise the control is disabled and the maximum-reached message is shown.
            setEnabled(response.canInstallAnotherDevice());

            if (response.canInstallAnotherDevice()) {
                clearFooterMessage();
                return;
            }

            setMaximumInstalledCamerasReachedMessage();
        }

        private void setEnabled(boolean enabled) {
            // The wrapper, label and chevron are switched together so all three parts of the
            // control change state at once.
            ViewExtensionsKt.setEnabledAndAlpha(mmInstallAnotherDeviceText, enabled);
            ViewExtensionsKt.setEnabledAndAlpha(mmInstallAnotherDeviceButton, enabled);
            ViewExtensionsKt.setEnabledAndAlpha(mmChevron, enabled);
        }

        private void clearFooterMessage() {
            mmFooterMessage.setText(null);
        }

        private void setMaximumInstalledCamerasReachedMessage() {
            mmFooterMessage.setText(R.string.camera_installations_maximum_amount_reached_message);
        }

        private void showFooterMessage(boolean show) {
            mmFooterMessage.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Row for one camera: name, model image and status text, plus a spinner while installing, an
     * error icon with chevron on failure, a check icon when fully done, and a Next button while
     * post-installation steps remain.
     */
    public class ConfigureCameraItemViewHolder extends ConfigureCameraViewHolder {
        private TextView mmCameraNameText;
        private TextView mmStatusMessageText;
        private ImageButton mmInstallStatusButton;
        private Button mmNextButton;
        private ProgressBar mmInstallSpinner;
        private ImageView mmInstallErrorImage;
        private ImageView mmCameraModelImage;
        private ImageView mmRightChevron;
        private String mmImageUrl;

        /**
         * Listener shared by the whole row and attached only while the camera is in error. It
         * reports the camera index, not the adapter position.
         */
        private View.OnClickListener mmStatusOnClickListener = view -> mmConfigureCameraPresenter.onStatusIconClicked(convertToProperPosition(getAdapterPosition()));

        ConfigureCameraItemViewHolder(View itemView, ConfigureCameraPresenter presenter) {
            super(itemView, presenter);
            mmStatusMessageText = itemView.findViewById(R.id.install_message_label);
            mmCameraNameText = itemView.findViewById(R.id.name_label);
            mmCameraModelImage = itemView.findViewById(R.id.camera_model_image);
            mmInstallErrorImage = itemView.findViewById(R.id.install_error_icon);
            mmRightChevron = itemView.findViewById(R.id.chevron_right);
            mmNextButton = itemView.findViewById(R.id.next_button);
            mmInstallStatusButton = itemView.findViewById(R.id.install_status_icon);
            mmInstallSpinner = itemView.findViewById(R.id.install_spinner);

            // getAdapterPosition is read at click time, so the index matches the row's current
            // place; subtracting one skips the header.
            mmNextButton.setOnClickListener(view -> mmConfigureCameraPresenter.onNextClicked(convertToProperPosition(getAdapterPosition())));
        }

        @Override
        public void onBindViewHolder(int position) {
            // Adapter position 1 maps to camera index 0, because position 0 is the header.
            int realPosition = convertToProperPosition(position);
            SharedInstallingCamera sharedInstallingCamera = mSharedInstallingCamerasHelper.getInstallingCamera(realPosition);

            // Visibility rules: Next shows while post-installation is incomplete; the check icon
            // only when installed, post-installation done and no error; the spinner until
            // installation finishes; the error icon and chevron whenever in error.
            showNextButton(!sharedInstallingCamera.isPostInstallationComplete());
            showStatusIcon(sharedInstallingCamera.isInstalledFinished() && sharedInstallingCamera.isPostInstallationComplete() && !sharedInstallingCamera.isErrorState());
            showInstallSpinner(!sharedInstallingCamera.isInstalledFinished());
            showCameraErrorImage(sharedInstallingCamera.isErrorState());
            // Null clears a listener left from an earlier bind, since holders are reused for other
            // cameras.
            itemView.setOnClickListener(sharedInstallingCamera.isErrorState() ? mmStatusOnClickListener : null);

            setCameraName(sharedInstallingCamera.getDeviceName());
            setCameraImage(sharedInstallingCamera.getImageUrl());

            // The percentage form is used only for a non-empty, non-error message with progress
            // other than 10000. Progress is divided by 100 with integer division, so 4567 is shown
            // as 45 through the camera_installations_status_message format.
            boolean displayWithPercentage = !BaseStringUtils.isNullOrEmpty(sharedInstallingCamera.getStatusMessage())
                    && !sharedInstallingCamera.isErrorState()
                    && sharedInstallingCamera.getProgress() != 10000;
            if (displayWithPercentage) {
                setStatusMessage(sharedInstallingCamera.getStatusMessage(), String.valueOf(sharedInstallingCamera.getProgress() / 100));
            } else {
                setStatusMessage(sharedInstallingCamera.getStatusMessage());
            }

            // Hidden only for a camera that finished installing but still has post-installation
            // steps, where the Next button is shown instead.
            boolean showStatusMessage = (!sharedInstallingCamera.isInstalledFinished() || sharedInstallingCamera.isPostInstallationComplete());
            showStatusMessage(showStatusMessage);

            // Runs after the message was set above, so an error replaces it with the failure text
            // in red. Otherwise the normal color is restored, in case this recycled row was red
            // before.
            if (sharedInstallingCamera.isErrorState()) {
                setStatusMessageInstallationFailed();
                setStatusMessageColorToError();
            } else {
                setStatusMessageColorToNormal();
            }

            // This is the last step, so a successful installation overrides any earlier text with
            // the complete message. It runs on every bind, so updateDeviceList is called again
            // each time this row is rebound.
            if (sharedInstallingCamera.isInstalledFinished()) {

                if (sharedInstallingCamera.isInstallSuccess()) {
                    mPresenter.updateDeviceList(sharedInstallingCamera);
                    setStatusIconPassed();
                    setStatusMessage(R.string.camera_installations_installation_complete);
                } else {
                    // A finished but unsuccessful installation gets a chevron image in place of
                    // the check.
                    setStatusIconFailed();
                }
            }
        }

        /**
         * Maps an adapter position to a camera index by removing the header row; 1 becomes 0.
         */
        private int convertToProperPosition(int adapterPosition) {
            return adapterPosition - 1;
        }

        /**
         * Remembers the last URL so rebinding the same camera does not reload its image. A null or
         * empty URL clears the image and replaces the remembered URL, so the next non-empty URL
         * always loads.
         */
        private void setCameraImage(String imageUrl) {
            if (BaseStringUtils.isNullOrEmpty(imageUrl)) {
                mmImageUrl = imageUrl;
                mmConfigureCameraPresenter.clearImage(mmCameraModelImage);
                return;
            }

            if (!imageUrl.equals(mmImageUrl)) {
                mmConfigureCameraPresenter.loadUrl(mmCameraModelImage, imageUrl);
            }

            mmImageUrl = imageUrl;
        }

        private void setCameraName(String cameraName) {
            mmCameraNameText.setText(cameraName);
        }

        private void setStatusIconFailed() {
            mmInstallStatusButton.setImageResource(R.drawable.icn_chevron_right);
        }

        private void setStatusIconPassed() {
            mmInstallStatusButton.setImageResource(R.drawable.icn_circle_check);
            // The green tint goes through setHeaderIconTint, which mutates the drawable before
            // tinting.
            setHeaderIconTint(mmInstallStatusButton, R.color.adc_accent_green);
        }

        /**
         * Fills the status_message format string with the message and the percentage text.
         */
        private void setStatusMessage(String message, String percentage) {
            mmStatusMessageText.setText(mmStatusMessageText.getContext().getResources().getString(R.string.camera_installations_status_message,
                    message, percentage));
        }

        private void setStatusMessage(String message) {
            mmStatusMessageText.setText(message);
        }

        private void setStatusMessage(int message) {
            mmStatusMessageText.setText(message);
        }

        private void setStatusMessageInstallationFailed() {
            mmStatusMessageText.setText(R.string.camera_installations_installation_failed);
        }

        private void setStatusMessageColorToError() {
            mmStatusMessageText.setTextColor(ContextCompat.getColor(mmStatusMessageText.getContext(), R.color.adc_accent_red));
        }

        private void setStatusMessageColorToNormal() {
            mmStatusMessageText.setTextColor(ContextCompat.getColor(mmStatusMessageText.getContext(), R.color.black_40));
        }

        private void showInstallSpinner(boolean showSpinner) {
            mmInstallSpinner.setVisibility((showSpinner) ? View.VISIBLE : View.GONE);
        }

        private void showStatusIcon(boolean showIcon) {
            mmInstallStatusButton.setVisibility((showIcon) ? View.VISIBLE : View.GONE);
        }

        private void showStatusMessage(boolean showMessage) {
            mmStatusMessageText.setVisibility((showMessage) ? View.VISIBLE : View.GONE);
        }

        private void showNextButton(boolean showNext) {
            mmNextButton.setVisibility(showNext ? View.VISIBLE : View.GONE);
        }

        private void showCameraErrorImage(boolean showError) {
            mmInstallErrorImage.setVisibility((showError) ? View.VISIBLE : View.GONE);
            mmRightChevron.setVisibility((showError) ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Base for the header, footer and item holders. It keeps the presenter for click handling and
     * makes each subclass bind itself from its adapter position.
     */
    public abstract class ConfigureCameraViewHolder extends RecyclerView.ViewHolder {

        ConfigureCameraPresenter mmConfigureCameraPresenter;

        ConfigureCameraViewHolder(View itemView, ConfigureCameraPresenter presenter) {
            super(itemView);
            mmConfigureCameraPresenter = presenter;
        }

        public abstract void onBindViewHolder(int holderPosition);

        protected void setHeaderIconTint(ImageView icon, int colorId) {
            // mutate() gives this view its own drawable state, so the tint does not spread to
            // other views that share the same resource drawable.
            DrawableCompat.setTint(icon.getDrawable().mutate(), ContextCompat.getColor(icon.getContext(), colorId));
        }
    }

    /**
     * Only stores the response and redraws nothing here, so the footer shows it after its next
     * bind.
     */
    public void updateAdapterInfo(GetCameraInstallationProgressResponse response) {
        mCachedResponse = response;
    }
}
