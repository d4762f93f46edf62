/*
 * Checked exception that carries only a message, passed straight to Exception.
 */
package com.lorvirio.alarmmobile.android.util;

/**
 * Simple Exception class.
 */
public class AlarmException extends Exception {
    public AlarmException(String message) {
        super(message);
    }
}
