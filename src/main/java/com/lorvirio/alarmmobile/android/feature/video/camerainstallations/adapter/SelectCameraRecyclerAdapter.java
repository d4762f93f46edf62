/*
 * Lists cameras that can be picked for installation as cards showing the model name, the MAC
 * address with its last six characters bold, the model image and an install button. The list, an
 * optional progress response and a listener come in through the constructor. The listener loads
 * images and receives the chosen camera. The install button is dimmed when the camera's model
 * cannot be installed or, if a response was given, when that response says no further device can
 * be installed.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.CameraModel;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.CameraOfSelectedModel;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.webservice.response.GetCameraInstallationProgressResponse;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;

import java.util.List;

public class SelectCameraRecyclerAdapter extends RecyclerView.Adapter<SelectCameraRecyclerAdapter.SelectCameraViewHolder> {
    private List<CameraOfSelectedModel> mCameraList;
    private SelectCameraRecyclerAdapterListener mListener;
    /**
     * Set only in the constructor and may be null; when it is null, only the model decides whether
     * a card looks selectable.
     */
    private GetCameraInstallationProgressResponse mGetCameraInstallationProgressResponse;

    public SelectCameraRecyclerAdapter(List<CameraOfSelectedModel> cameraList, GetCameraInstallationProgressResponse response, SelectCameraRecyclerAdapterListener listener) {
        mCameraList = cameraList;
        mListener = listener;
        mGetCameraInstallationProgressResponse = response;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public SelectCameraViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.camera_name_card, parent, false);

        return new SelectCameraViewHolder(v, mListener);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(SelectCameraViewHolder holder, int position) {
        //Gets Each list item
        CameraOfSelectedModel currentItem = mCameraList.get(position);
        // The published model supplies both the image URL and whether the camera can be installed.
        CameraModel currentPublished = currentItem.getCameraModel();

        // - get element from your dataset at this position
        // - replace the contents of the view with that element
        holder.mModelNameText.setText(currentItem.getModelName());

        // The last 6 characters of the MAC address are shown in bold
        String mac = currentItem.getMacAddress().toUpperCase();
        // The bold part starts six characters from the end; a 12-character address gives start 6
        // and length 6. SPANNABLE keeps the bold spans on the text.
        holder.mMacAddressText.setText(BaseStringUtils.getPartlyBoldedText(mac,
                        mac.length() - 6, 6),
                TextView.BufferType.SPANNABLE);

        mListener.loadImage(holder.mCameraImage, currentPublished.getImageUrl());

        // Both conditions must hold when a response exists. Example: an installable model with a
        // response saying no more devices gives false and alpha 0.5.
        boolean canSelect = currentPublished.canInstall();

        if (mGetCameraInstallationProgressResponse != null) {
            canSelect = mGetCameraInstallationProgressResponse.canInstallAnotherDevice() && canSelect;
        }

        // Only the alpha changes and the click listeners stay attached, so onClick still reports
        // the camera either way.
        holder.mSelectButton.setAlpha(canSelect ? 1.0f : 0.5f);
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return (mCameraList == null) ? 0 : mCameraList.size();
    }

    public void setCameraList(List<CameraOfSelectedModel> cameraList) {
        // Replaces the list reference without notifying the adapter. onClick looks up this list by
        // layout position, so it reads the new list at once.
        mCameraList = cameraList;
    }

    public class SelectCameraViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView mModelNameText;
        private TextView mMacAddressText;
        private ImageView mCameraImage;
        private Button mSelectButton;
        private SelectCameraRecyclerAdapterListener mListener;

        public SelectCameraViewHolder(View v, SelectCameraRecyclerAdapterListener listener) {
            super(v);

            mModelNameText = v.findViewById(R.id.camera_name_card_image_label);
            TextView macAddressLabel = v.findViewById(R.id.camera_name_card_id_label);
            mMacAddressText = v.findViewById(R.id.camera_name_card_id_value);
            mCameraImage = v.findViewById(R.id.camera_name_card_image);
            mSelectButton = v.findViewById(R.id.camera_name_card_select_button);


            mSelectButton.setOnClickListener(this);
            // The button and the whole card container share this holder as listener, so a tap on
            // either selects the camera.
            v.findViewById(R.id.container_layout).setOnClickListener(this);

            // Visibility and fixed labels are set once per holder here, so binding only sets the
            // values that differ per camera.
            v.findViewById(R.id.camera_name_card_id_container).setVisibility(View.VISIBLE);
            mModelNameText.setVisibility(View.VISIBLE);
            mSelectButton.setText(R.string.camera_installations_card_install_button);
            mSelectButton.setVisibility(View.VISIBLE);
            macAddressLabel.setText(R.string.camera_mac_address_label);

            mListener = listener;
        }

        @Override
        public void onClick(View v) {

            // getLayoutPosition indexes the adapter's list directly, since this list has no header
            // row.
            mListener.onClick(mCameraList.get(this.getLayoutPosition()));
        }
    }

    /**
     * Callbacks to the host: one for a chosen camera and one for loading an image into a card.
     */
    public interface SelectCameraRecyclerAdapterListener {
        void onClick(CameraOfSelectedModel camera);
        void loadImage(ImageView imageView, String imagePath);
    }
}
