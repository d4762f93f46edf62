/*
 * Shows camera models as cards in a RecyclerView, each with the model name and an image that Glide
 * loads from the model's URL. A card is dimmed to half opacity when its model cannot be installed,
 * or when the installation progress response says no further device can be added. Taps are passed
 * to the supplied listener together with the tapped position. The model list and the progress
 * response are kept by reference and read again on each bind, so changes to them appear only after
 * the adapter is notified.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.CameraModel;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.webservice.response.GetCameraInstallationProgressResponse;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class CameraModelRecyclerAdapter extends RecyclerView.Adapter<CameraModelRecyclerAdapter.CameraModelCardViewHolder> {

    public class CameraModelCardViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView mmCameraModelImageView;
        private TextView mmCameraModelText;

        public CameraModelCardViewHolder(View view) {
            super(view);

            mmCameraModelImageView = view.findViewById(R.id.camera_model_image);
            mmCameraModelText = view.findViewById(R.id.camera_model_name);

            // Dimming does not turn off clicks; taps on a half-opacity card still reach the
            // listener.
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The listener has no null check, so it must be supplied for taps to work;
            // getLayoutPosition gives the position as currently laid out, which can briefly differ
            // from the adapter data right after a change.
            mItemClickListener.onClick(v, getLayoutPosition());
        }
    }


    private Context mContext;
    private ArrayList<CameraModel> mCameraModels;
    private OnCameraModelItemClickListener mItemClickListener;
    /**
     * May be null; in that case another install is treated as allowed.
     */
    private GetCameraInstallationProgressResponse mGetCameraInstallationProgressResponse;

    public CameraModelRecyclerAdapter(Context context, ArrayList<CameraModel> cameraModels, GetCameraInstallationProgressResponse getCameraInstallationProgressResponse, OnCameraModelItemClickListener onItemClickListener) {
        mContext = context;
        mCameraModels = cameraModels;
        mItemClickListener = onItemClickListener;
        mGetCameraInstallationProgressResponse = getCameraInstallationProgressResponse;
    }

    @Override
    public CameraModelRecyclerAdapter.CameraModelCardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.camera_model_card_layout, parent, false);
        return new CameraModelRecyclerAdapter.CameraModelCardViewHolder(v);
    }

    @Override
    public void onBindViewHolder(CameraModelRecyclerAdapter.CameraModelCardViewHolder holder, int position) {
        CameraModel model = mCameraModels.get(position);
        holder.mmCameraModelText.setText(model.getModelName());
        // Glide loads asynchronously into the image view and replaces any earlier request on a
        // recycled holder, so a reused card does not show the previous model's image.
        Glide.with(mContext).load(mCameraModels.get(position).getImageUrl()).into(holder.mmCameraModelImageView);

        boolean canInstallThisCamera = model.canInstall();
        // With a null progress response, only the model's own canInstall flag decides whether the
        // card is dimmed.
        boolean canInstallAnotherCamera = mGetCameraInstallationProgressResponse == null || mGetCameraInstallationProgressResponse.canInstallAnotherDevice();
        boolean canInstall = canInstallThisCamera && canInstallAnotherCamera;
        // Alpha is set in both cases on every bind because recycled holders keep their previous
        // alpha; for example, a card dimmed to 0.5 and then reused for an installable model must
        // be reset to 1.
        float alpha = canInstall ? 1f : .5f;
        holder.itemView.setAlpha(alpha);
    }

    @Override
    public int getItemCount() {
        return mCameraModels.size();
    }

    public interface OnCameraModelItemClickListener {
        void onClick(View view, int position);
    }
}
