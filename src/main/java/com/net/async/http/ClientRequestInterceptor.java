package com.net.async.http;

import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.protocol.HttpContext;

/**
 * Asks for gzip bodies, which ClientResponseInterceptor unpacks, and adds the client's headers to
 * every request.
 */
final class ClientRequestInterceptor implements HttpRequestInterceptor {
	private final AsyncHttpClient client;

	ClientRequestInterceptor(AsyncHttpClient client) {
		this.client = client;
	}

	@Override
	public final void process(HttpRequest request, HttpContext context) {
		// A caller's own Accept-Encoding is kept; gzip is asked for only when none is set.
		if (!request.containsHeader("Accept-Encoding")) {
			request.addHeader("Accept-Encoding", "gzip");
		}
		// Added, not set, so a client header whose name is already on the request is sent twice.
		for (String header : client.clientHeaders.keySet()) {
			request.addHeader(header, client.clientHeaders.get(header));
		}
	}
}
