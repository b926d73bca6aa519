/*
 * Replaces a response entity marked gzip with a decompressing wrapper before any handler reads it;
 * other responses pass unchanged.
 */
package com.net.async.http;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpResponseInterceptor;
import org.apache.http.client.entity.GzipDecompressingEntity;
import org.apache.http.protocol.HttpContext;

/**
 * Unpacks a gzip body, so handlers always read plain text.
 */
final class ClientResponseInterceptor implements HttpResponseInterceptor {
	/**
	 * Reads nothing of the client.
	 */
	ClientResponseInterceptor(AsyncHttpClient client) {
	}

	@Override
	public final void process(HttpResponse response, HttpContext context) {
		HttpEntity entity = response.getEntity();
		// A response with no entity, or with no Content-Encoding, is left as it is.
		Header encoding = entity == null ? null : entity.getContentEncoding();
		if (encoding != null) {
			for (HeaderElement element : encoding.getElements()) {
				if (element.getName().equalsIgnoreCase("gzip")) {
					response.setEntity(new GzipDecompressingEntity(entity));
					// Stops at the first match, so a repeated gzip element wraps the entity only
					// once.
					break;
				}
			}
		}
	}
}
