/*
 * Binds an array of frame numbers from one event to image views, one per position, and tracks
 * which position is highlighted as selected. onBindViewHolder loads each frame through the holder,
 * colours it by comparing its position with mCurrentFrame and forwards image taps to
 * OnThumbnailClickedListener; a caller can then move the highlight with setSelectedItem.
 */
package com.lorvirio.alarmmobile.android.feature.imagesensor.ui.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvirio.alarmmobile.android.fragment.AlarmFragment;
import com.lorvirio.alarmmobile.core.util.BaseLogger;

public class ImageRecyclerViewAdapter extends RecyclerView.Adapter<ImageRecyclerViewHolder> {
    int mLayout;
    ImageView.ScaleType mImageScaleType;
    AlarmFragment mFragment;
    ImageRecyclerViewHolder mSelectedFrame;
    long mEventId;
    int[] mFrameNumbers;
    OnThumbnailClickedListener mListener;
    int mCurrentFrame;
    boolean mIsThumbnail;

    public ImageRecyclerViewAdapter(int layout, ImageView.ScaleType scaleType, boolean isThumbnail, long eventId, AlarmFragment fragment, int[] frameNumbers, int currentFrame, OnThumbnailClickedListener listener) {
        mLayout = layout;
        mImageScaleType = scaleType;
        mEventId = eventId;
        mFragment = fragment;
        mFrameNumbers = frameNumbers;
        mListener = listener;
        mCurrentFrame = currentFrame;
        mIsThumbnail = isThumbnail;
    }

    @Override
    public void onBindViewHolder(@NonNull ImageRecyclerViewHolder holder, int position) {
        // Positions index into mFrameNumbers, so with {3, 7, 9} position 1 loads frame 7. A
        // recycled holder is reset to the initial state unless its position is mCurrentFrame, in
        // which case it also becomes mSelectedFrame.
        holder.loadImage(mFragment, mEventId, mFrameNumbers[position], mIsThumbnail);
        if (position == mCurrentFrame) {
            holder.setToSelectedState();
            mSelectedFrame = holder;
        } else {
            holder.setToInitialState();
        }

        holder.getImage().setOnClickListener(view -> {
            if (mListener != null) {
                mListener.onImageClicked(holder);
            }
        });
    }

    public void setSelectedItem(ImageRecyclerViewHolder holder) {
        // mSelectedFrame must be non-null here, and it is only set when a bind hits mCurrentFrame.
        // A null holder clears the selection to NO_POSITION.
        mSelectedFrame.setToInitialState();
        mSelectedFrame = holder;
        if (holder != null) {
            mCurrentFrame = holder.getAdapterPosition();
            holder.setToSelectedState();
        } else {
            mCurrentFrame = RecyclerView.NO_POSITION;
            BaseLogger.d("selectedViewHolder is null");
        }
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public int getItemCount() {
        return mFrameNumbers.length;
    }

    @NonNull
    @Override
    public ImageRecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(mLayout, parent, false);

        return new ImageRecyclerViewHolder(view, mImageScaleType);
    }

    public interface OnThumbnailClickedListener {
        void onImageClicked(ImageRecyclerViewHolder viewHolder);
    }
}
