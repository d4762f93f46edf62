/*
 * Holds the continuous-recording devices and looks them up by list position or camera MAC.
 * updateContinuousRecordingDevices replaces the whole list, keeps only devices with at least one
 * playback type, and marks the list updated. The description and MAC lists both skip devices
 * without a camera, so their positions line up. A position lookup therefore goes through the MAC
 * list and back to a device by MAC. copyMe copies the list into a new ArrayList that shares the
 * device objects.
 */
package com.lorvirio.alarmmobile.android.feature.video.continuousrecording.model;

import com.lorvirio.alarmmobile.android.feature.video.continuousrecording.webservice.response.ContinuousRecordingDevice;
import com.lorvirio.alarmmobile.android.util.ListUtils;
import com.lorvirio.alarmmobile.android.webservice.response.CameraListItem;

import java.util.ArrayList;
import java.util.List;

public class ContinuousRecordingDeviceManager {

	private ArrayList<ContinuousRecordingDevice> mContinuousRecordingDeviceList;
	/**
	 * Becomes true on the first update; nothing here sets it back to false.
	 */
	private boolean mDeviceListUpdated;


	public ContinuousRecordingDeviceManager() {
		mContinuousRecordingDeviceList = new ArrayList<>();
	}

	private ContinuousRecordingDeviceManager(final ContinuousRecordingDeviceManager _deviceManager) {
		mContinuousRecordingDeviceList = new ArrayList<>(_deviceManager.mContinuousRecordingDeviceList);
		mDeviceListUpdated = _deviceManager.mDeviceListUpdated;
	}


	public ContinuousRecordingDeviceManager copyMe() {
		return new ContinuousRecordingDeviceManager(this);
	}

	/**
	 * Replaces the list instead of merging into it; a null argument leaves the list empty but
	 * still marks it updated.
	 */
	public void updateContinuousRecordingDevices(ArrayList<ContinuousRecordingDevice> newContinuousRecordingDevices) {
		mDeviceListUpdated = true;

		mContinuousRecordingDeviceList = new ArrayList<>();
		if (newContinuousRecordingDevices != null) {
			for (ContinuousRecordingDevice recordingDevice : newContinuousRecordingDevices) {
				// Only accept devices that actually have stream types
				if (!recordingDevice.getSupportedPlaybackTypes().isEmpty()) {
					mContinuousRecordingDeviceList.add(recordingDevice);
				}
			}
		}
	}

	public boolean isContinuousRecordingDeviceListUpdated() {
		return mDeviceListUpdated;
	}

	public boolean hasDevices() {
		return !ListUtils.isNullOrEmpty(mContinuousRecordingDeviceList);
	}

	/**
	 * Devices without an associated camera are skipped, so an index here can differ from the index
	 * in the device list.
	 */
	public List<String> getCameraDescriptionList() {
		List<String> continuousRecordingCameraNames = new ArrayList<>();

		if (hasDevices()) {
			for (ContinuousRecordingDevice _continuousRecordingDevice : mContinuousRecordingDeviceList) {
				CameraListItem associatedCamera = _continuousRecordingDevice.getAssociatedCamera();
				if (associatedCamera != null) {
					continuousRecordingCameraNames.add(associatedCamera.getCameraDescription());
				}
			}
		}

		return continuousRecordingCameraNames;
	}

	/**
	 * Uses the same skip rule as the description list, so the two lists keep the same order and
	 * length.
	 */
	public List<String> getCameraMacList() {
		List<String> continuousRecordingMacAddresses = new ArrayList<>();
		if (hasDevices()) {
			for (ContinuousRecordingDevice _continuousRecordingDevice : mContinuousRecordingDeviceList) {
				if (_continuousRecordingDevice.getAssociatedCamera() != null) {
					continuousRecordingMacAddresses.add(_continuousRecordingDevice.getAssociatedCamera().getMacAddress());
				}
			}
		}

		return continuousRecordingMacAddresses;
	}

	/**
	 * Takes a position of the camera lists above, which skip devices without a camera.
	 * Returns null for any out of range position instead of throwing.
	 */
	public ContinuousRecordingDevice getContinuousRecordingDeviceByPosition(int _position) {
		// If two cameras share a MAC, both positions resolve to the first device with that MAC.
		List<String> cameraMacList = getCameraMacList();
		if (_position < cameraMacList.size() && _position >= 0) {
			return getContinuousRecordingDeviceByMac(cameraMacList.get(_position));
		} else return null;
	}

	public ContinuousRecordingDevice getContinuousRecordingDeviceByMac(String _macAddress) {
		// Returns the first device whose associated camera has the given MAC, or null if none does.
		for (ContinuousRecordingDevice _continuousRecordingDevice : mContinuousRecordingDeviceList) {
			CameraListItem associatedCamera = _continuousRecordingDevice.getAssociatedCamera();
			if (associatedCamera != null) {
				String macAddress = associatedCamera.getMacAddress();
				// The match handles null: a null argument matches a camera whose MAC is also null.
				if (_macAddress == null ? macAddress == null : _macAddress.equals(macAddress)) {
					return _continuousRecordingDevice;
				}
			}
		}
		return null;
	}

	public boolean hasMoreThanOneDevice() {
		return hasDevices() && mContinuousRecordingDeviceList.size() > 1;
	}

}
