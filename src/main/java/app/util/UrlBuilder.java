/*
 * Joins a host-and-path url with a query string and puts an http or https scheme in front when the
 * url lacks one.
 */
package app.util;

import com.common.lang.text.StringUtils;

public final class UrlBuilder {

	private static String getScheme(boolean secure) {
		return secure ? "https://" : "http://";
	}

	public static String buildUrl(String url, String parameters) {
		return buildUrlWithBase(getScheme(false), url, parameters);
	}

	public static String buildSecureUrl(String url, String parameters) {
		return buildUrlWithBase(getScheme(true), url, parameters);
	}

	private static String buildUrlWithBase(String base, String url,
			String parameters) {
		// Both arguments must be non-null, since trim is called on them.
		url = url.trim();
		parameters = parameters.trim();
		StringBuilder sb = new StringBuilder();
		// a url with the secure scheme keeps it; a plain one given to the secure builder takes it
		if (!Formatter.startsWithIgnoreCase(url, base) && !Formatter.startsWithIgnoreCase(url, getScheme(true))) {
			if (Formatter.startsWithIgnoreCase(url, getScheme(false))) {
				url = url.substring(getScheme(false).length());
			}
			sb.append(base);
		}
		sb.append(url);
		if (StringUtils.isEmpty(parameters)) {
			return sb.toString();
		}
		// A url that already has a query gets an ampersand unless it ends in ?; otherwise ? starts
		// the query, e.g. h/p with a=1 gives h/p?a=1.
		if (url.contains("?")) {
			if (!url.endsWith("?")) {
				sb.append("&");
			}
		} else {
			sb.append("?");
		}
		return sb.append(parameters).toString();
	}
}
