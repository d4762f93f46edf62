package com.lorvirio.alarmmobile.android.feature.systemreminders.businessobject;

/**
 * The state a system reminder is asked to move to: start its action, postpone it or dismiss it.
 */
public enum SystemReminderStateEnum {

	UNKNOWN(0),
	START_ACTION(1),
	POSTPONE(2),
	DISMISS(3);

	private final int value;

	SystemReminderStateEnum(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	public static SystemReminderStateEnum fromInt(int value) {
		for (SystemReminderStateEnum state : values()) {
			if (state.getValue() == value) {
				return state;
			}
		}
		return UNKNOWN;
	}
}
