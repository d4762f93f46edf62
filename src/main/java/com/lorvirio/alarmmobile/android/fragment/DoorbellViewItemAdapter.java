/*
 * Adapts CameraListItem entries into DoorbellPageViewHolder rows, each holder built from the
 * layout id given to the constructor and sharing one listener.
 */
package com.lorvirio.alarmmobile.android.fragment;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.lorvirio.alarmmobile.android.webservice.response.CameraListItem;

public class DoorbellViewItemAdapter extends CameraViewItemAdapter<DoorbellPageViewHolder, CameraListItem> {
	private final DoorbellPageViewHolder.DoorbellListener mDoorbellListener;

	DoorbellViewItemAdapter(DoorbellPageViewHolder.DoorbellListener cameraListener, int layout) {
		super(layout);

		mDoorbellListener = cameraListener;
	}

	@Override
	public DoorbellPageViewHolder createViewHolder(ViewGroup parent, int viewType, LayoutInflater layoutInflater) {
		// mLayout is the layout id passed to super in the constructor.
		return new DoorbellPageViewHolder(layoutInflater.inflate(mLayout, parent, false), mDoorbellListener);
	}

	@Override
	public void onBindViewHolder(DoorbellPageViewHolder holder, int position) {
		// Position indexes the base class's mItems; each bind shows the item's default camera
		// preview.
		CameraListItem item = mItems.get(position);
		holder.showCameraPreviewDefault(item);
	}
}
