/*
 * Holds locale-fixed string formatting and a null-tolerant, case-insensitive prefix test.
 */
package app.util;

import java.util.Locale;
import java.util.regex.Pattern;

public final class Formatter {
	/**
	 * Lazily captures the text before the first period, question mark or exclamation mark.
	 */
	public static final Pattern leadingSentencePattern = Pattern
			.compile("^(.*?)[\\.\\?!]");

	public static String format(String format, Object... args) {
		StringBuilder sb = new StringBuilder();
		// Locale.US keeps decimal points and digits the same whatever the device locale.
		new java.util.Formatter(sb, Locale.US).format(format, args);
		return sb.toString();
	}

	public static boolean startsWithIgnoreCase(String input, String start) {
		if (input != null && start != null) {
			if (start.length() > input.length())
				return false;
			else
				return input.regionMatches(true, 0, start, 0, start.length());
		} else {
			// Two nulls count as a match; exactly one null does not.
			return input == null && start == null;
		}
	}
}
