/*
 * Turns service date strings into Date objects, accepting a /Date(millis...)/ wrapper, bare epoch
 * milliseconds, or a month-name text format.
 */
package app.util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Pattern;

import com.common.lang.text.StringUtils;

public final class DateParser {
	private static final DateFormat isoDateFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss.SSS");
	
	private static final Pattern dotNetDatePattern = Pattern.compile("\\/(Date\\((\\d*)(.*?)\\))\\/");

	public static Date parseDate(String value) throws ParseException {
		if (StringUtils.isEmpty(value)) {
			// Null or empty input gives the epoch, not an error.
			return new Date(0);
		}
		try {
			// Keeps only the digit group, e.g. /Date(1500+0100)/ becomes 1500; text without the
			// wrapper passes through unchanged.
			value = dotNetDatePattern.matcher(value).replaceAll("$2");
			return new Date(new Long(value));
		} catch (NumberFormatException nfe) {
			// Parses the already rewritten value with the default locale; a new formatter is made
			// on each call, so none is shared between threads.
			return new SimpleDateFormat("MMM d, yyyy hh:mm:ss aaa").parse(value);
		}
	}
	
}
