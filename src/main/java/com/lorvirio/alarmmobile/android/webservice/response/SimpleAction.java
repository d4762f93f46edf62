/*
 * An action on a single device that adds a desired open/close status to BaseAction and can be
 * parcelled or serialized to markup. writeToParcel appends the status after the base fields, and
 * the Parcel constructor reads it back after super(in), so both sides must agree on the order.
 * serialize chooses an element tag from the device type, and equals and hashCode extend the base
 * versions with the status.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorvirio.alarmmobile.android.businessobject.DeviceTypeEnumForActions;

import java.util.Locale;

public class SimpleAction extends BaseAction implements Parcelable {

	/**
	 * Zero means no status was chosen; isValueSet relies on that.
	 */
	private int mDesiredOpenCloseStatus;

	public int getDesiredOpenCloseStatus() {
		return mDesiredOpenCloseStatus;
	}

	public void setDesiredOpenCloseStatus(int desiredOpenCloseStatus) {
		this.mDesiredOpenCloseStatus = desiredOpenCloseStatus;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeInt(getDesiredOpenCloseStatus());
	}

	public SimpleAction() {}

	public SimpleAction(int deviceId, String deviceName, DeviceTypeEnumForActions deviceTypeEnum) {
		super(deviceId, deviceName, deviceTypeEnum);
	}

	/**
	 * super(in) must consume exactly the base fields before this reads the status int, mirroring
	 * writeToParcel.
	 */
	public SimpleAction(Parcel in) {
		super(in);
		mDesiredOpenCloseStatus = in.readInt();
	}

	public static final Parcelable.Creator<SimpleAction> CREATOR
			= new Parcelable.Creator<SimpleAction>() {
		public SimpleAction createFromParcel(Parcel in) {
			return new SimpleAction(in);
		}

		public SimpleAction[] newArray(int size) {
			return new SimpleAction[size];
		}
	};

	@Override
	public boolean isValueSet() {
		return getDesiredOpenCloseStatus() != 0;
	}

	@Override
	public String serialize() {
		// Locale.US keeps the digits ASCII on every device; a status of 2 gives docs="2".
		String valuesToBeDisplayed = String.format(Locale.US, "docs=\"%1$d\"", mDesiredOpenCloseStatus);
		// Each listed type wraps the base output and the docs text in its own self-closing
		// element. For GARAGE_DOOR with status 2, for example, the result is "<agdi " plus the
		// base text plus " docs=\"2\" />". Any other type returns the two parts joined by a space,
		// with no element around them.
		switch (mDeviceTypeEnum) {
			case LOCKS:
				return String.format("<aldi %1$s %2$s />",
						super.serialize(), valuesToBeDisplayed);
			case GARAGE_DOOR:
				return String.format("<agdi %1$s %2$s />",
						super.serialize(), valuesToBeDisplayed);
			case GATE:
				return String.format("<agadi %1$s %2$s />",
						super.serialize(), valuesToBeDisplayed);
			case WATER:
				return String.format("<awdi %1$s %2$s />",
						super.serialize(), valuesToBeDisplayed);
			case ACCESS_CONTROL_DOOR:
				return String.format("<acdi %1$s %2$s />",
						super.serialize(), valuesToBeDisplayed);
			default:
				return String.format("%s %s", super.serialize(), valuesToBeDisplayed);
		}
	}

	@Override
	public boolean equals(Object other) {
		if (this == other) return true;
		if (other == null || getClass() != other.getClass()) return false;
		// The base fields must match too; only then is the status compared.
		if(super.equals(other) == false) return false;

		SimpleAction that = (SimpleAction) other;
		return mDesiredOpenCloseStatus == that.mDesiredOpenCloseStatus;
	}

	@Override
	public int hashCode() {
		// Builds on the base hash, so the result stays consistent with the equals above.
		int result = super.hashCode();
		result = 31 * result + mDesiredOpenCloseStatus;
		return result;
	}
}
