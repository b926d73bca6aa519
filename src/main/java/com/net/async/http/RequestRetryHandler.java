package com.net.async.http;

import org.apache.http.impl.client.DefaultHttpRequestRetryHandler;

/**
 * HttpClient's default rule: up to three retries of an idempotent request, none after an unknown
 * host, a refused connection or an SSL failure.
 */
final class RequestRetryHandler extends DefaultHttpRequestRetryHandler {
}
