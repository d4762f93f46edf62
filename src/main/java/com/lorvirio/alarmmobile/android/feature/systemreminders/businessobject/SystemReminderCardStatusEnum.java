/*
 * Maps card states to fixed integer codes and back.
 */
package com.lorvirio.alarmmobile.android.feature.systemreminders.businessobject;

public enum SystemReminderCardStatusEnum {

	UNKNOWN(0),
	RUNNING(1),
	FAILED(2),
	SUCCESS(3);

	private final int value;

	SystemReminderCardStatusEnum(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	/**
	 * Scans values() in order; an unmatched code such as 7 or -1 yields UNKNOWN, not an exception.
	 */
	public static SystemReminderCardStatusEnum fromInt(int value) {
		for (SystemReminderCardStatusEnum response : values()) {
			if (response.getValue() == value) {
				return response;
			}
		}
		return UNKNOWN;
	}
}
