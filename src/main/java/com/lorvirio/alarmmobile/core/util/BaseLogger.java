package com.lorvirio.alarmmobile.core.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import timber.log.Timber;

/**
 * Description: This class defines an abstraction layer for local logging.
 */
public class BaseLogger {

	/**
	 * This is the regular expression to match anonymous classes...
	 * Which means we should promote logging lines in the format
	 * "a.b.c.d.E$1$2" to "E"
	 */
	protected static final Pattern ANONYMOUS_CLASS = Pattern.compile("(\\$\\d+)+$");

	/**
	 * Send a verbose log.
	 *
	 * @param msg Message to log.
	 */
	public static synchronized void v(String msg) {
		// Timber.tag applies only to the next log call, so it must come directly before it; the
		// same pattern is used in every method below.
		Timber.tag(getTag());
		Timber.v(msg);
	}

	/**
	 * Verbose, info and debug logs of messages that hold private data (URLs, ids): kept in the
	 * local log like the others.
	 */
	public static synchronized void pv(String msg) {
		Timber.tag(getTag());
		Timber.v(msg);
	}

	public static synchronized void pi(String msg) {
		Timber.tag(getTag());
		Timber.i(msg);
	}

	public static synchronized void pd(String msg) {
		Timber.tag(getTag());
		Timber.d(msg);
	}

	/**
	 * Send an info log.
	 *
	 * @param msg Message to log.
	 */
	public static synchronized void i(String msg) {
		Timber.tag(getTag());
		Timber.i(msg);
	}

	/**
	 * Send an info log with (optional) exception.
	 *
	 * @param t Exception.
	 * @param msg Message to log.
	 */
	public static synchronized void i(Throwable t, String msg) {
		Timber.tag(getTag());
		Timber.i(t, msg);
	}

	/**
	 * Send a debug log.
	 *
	 * @param msg Message to log.
	 */
	public static synchronized void d(String msg) {
		Timber.tag(getTag());
		Timber.d(msg);
	}

	/**
	 * Send an error log.
	 *
	 * @param msg Message to log.
	 */
	public static synchronized void e(String msg) {
		Timber.tag(getTag());
		Timber.e(msg);
	}

	/**
	 * Send an error log.
	 *
	 * @param t Exeception.
	 * @param msg Message to log.
	 */
	public static synchronized void e(Throwable t, String msg) {
		Timber.tag(getTag());
		Timber.e(t, msg);
	}

	/**
	 * Send a warning log.
	 *
	 * @param msg Message to log.
	 */
	public static synchronized void w(String msg) {
		Timber.tag(getTag());
		Timber.w(msg);
	}

	/**
	 * Send a warning log with exception.
	 *
	 * @param t Exeception.
	 * @param msg Message to log.
	 */
	public static synchronized void w(Throwable t, String msg) {
		Timber.tag(getTag());
		Timber.w(t, msg);
	}



	/**
	 * Return a tag given a stack trace element.
	 *
	 * @param element Stacktrace element to extract tag from.
	 * @return     The extracted tag.
	 */
	protected static synchronized String createStackElementTag(StackTraceElement element) {
		String tag = element.getClassName();
             
		// Only trailing "$n" groups are removed: "a.b.c.d.E$1$2" becomes "E", while a named nested
		// class keeps "Outer$Inner".
		Matcher m = ANONYMOUS_CLASS.matcher(tag);
        
		if (m.find()) {
			tag = m.replaceAll("");
		}

		return tag.substring(tag.lastIndexOf('.') + 1);
	}

	/**
	 * Return the correct tag given the current stack
	 * depth (taking into account any wrapper classes).
	 *
	 * @return     The correct tag for this log.
	 */
	protected static synchronized String getTag() {
		// Frame 0 is getTag, frame 1 is the BaseLogger log method and frame 2 is its caller.
		// getTag must therefore be called directly from a public log method, or the wrong class is
		// tagged.
		StackTraceElement[] stackTraces = new Throwable().getStackTrace();

		// Two or fewer frames means no caller frame exists to take a tag from.
		if (stackTraces.length <= 2) {
			throw new IllegalStateException("Synthetic stacktrace didn't have enough elements: are you using proguard?");
		}

		return createStackElementTag(stackTraces[2]);
	}
}
