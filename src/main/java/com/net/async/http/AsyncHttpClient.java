/*
 * Runs HTTP GET and POST requests off the calling thread. One Apache DefaultHttpClient, with a
 * thread-safe pooled connection manager and one synchronized HttpContext, is shared by every
 * request. Each request is wrapped in a RequestRunnable and submitted to a cached thread pool, and
 * the client's interceptors and retry handler apply to all of them. When a Context is passed, the
 * request's Future is recorded under it in a weak-keyed map of weak references, so this
 * bookkeeping keeps neither the Context nor the Future alive.
 */
package com.net.async.http;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;

import org.apache.http.HttpEntity;
import org.apache.http.HttpVersion;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.SyncBasicHttpContext;

public final class AsyncHttpClient {
	private final DefaultHttpClient httpClient;
	private final HttpContext httpContext;
	private ThreadPoolExecutor threadPool;
	/**
	 * WeakHashMap holds the keys weakly, so when a Context is collected its list goes with it.
	 */
	private final Map<Context, List<WeakReference<Future<?>>>> requestMap;
	/**
	 * Package-visible and created empty; this class never fills it.
	 */
	final Map<String, String> clientHeaders;
	/**
	 * Serves as both the per-route and the total pool limit, so a single host can take all 10
	 * connections.
	 */
	private static int DEFAULT_MAX_CONNECTIONS = 10;
	/**
	 * In milliseconds; the same 10 s is both the wait for a pooled connection and the socket read
	 * timeout.
	 */
	private static int DEFAULT_SOCKET_TIMEOUT = 10 * 1000;

	public AsyncHttpClient() {
		BasicHttpParams httpParams = new BasicHttpParams();
		ConnManagerParams.setTimeout(httpParams, DEFAULT_SOCKET_TIMEOUT);
		ConnManagerParams.setMaxConnectionsPerRoute(httpParams,
		new ConnPerRouteBean(DEFAULT_MAX_CONNECTIONS));
		ConnManagerParams.setMaxTotalConnections(httpParams, DEFAULT_MAX_CONNECTIONS);
		HttpConnectionParams.setSoTimeout(httpParams, DEFAULT_SOCKET_TIMEOUT);
		HttpConnectionParams.setTcpNoDelay(httpParams, true);
		HttpConnectionParams.setSocketBufferSize(httpParams, 8192);
		HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setUserAgent(httpParams, String.format(
				"android-async-http/%s (http://loopj.com/android-async-http)",
				"1.3.1"));
		SchemeRegistry schemeRegistry = new SchemeRegistry();
		schemeRegistry.register(new Scheme("http", PlainSocketFactory
				.getSocketFactory(), 80));
		schemeRegistry.register(new Scheme("https", SSLSocketFactory
				.getSocketFactory(), 443));
		ThreadSafeClientConnManager threadSafeConnectionManager = new ThreadSafeClientConnManager(
				httpParams, schemeRegistry);
		// A synchronized wrapper, since this one context is read and written by many pool threads
		// at once.
		httpContext = new SyncBasicHttpContext(new BasicHttpContext());
		httpClient = new DefaultHttpClient(threadSafeConnectionManager,
				httpParams);
		httpClient.addRequestInterceptor(new ClientRequestInterceptor(this));
		httpClient.addResponseInterceptor(new ClientResponseInterceptor(this));
		httpClient.setHttpRequestRetryHandler(new RequestRetryHandler());
		// The cached pool creates threads as needed with no upper bound, so it can run more
		// requests than the 10 pooled connections; the extra requests wait for a connection, up to
		// the timeout.
		threadPool = (ThreadPoolExecutor)Executors.newCachedThreadPool();
		requestMap = new WeakHashMap<Context, List<WeakReference<Future<?>>>>();
		clientHeaders = new HashMap<String, String>();
	}

	public final void get(Context context, String url,
			ResponseHandler responseHandler) {
		// The HttpGet constructor rejects a malformed url with IllegalArgumentException on the
		// caller's thread, before anything is submitted.
		sendRequest(httpClient, httpContext, new HttpGet(url), responseHandler,
				context);
	}

	public final void post(Context context, String url, HttpEntity entity,
			ResponseHandler responseHandler) {
		HttpPost request = new HttpPost(url);
		// A null entity sends a POST with no body.
		if (entity != null) {
			request.setEntity(entity);
		}
		sendRequest(httpClient, httpContext, request, responseHandler,
				context);
	}

	private void sendRequest(DefaultHttpClient client, HttpContext httpContext,
			HttpUriRequest request, ResponseHandler responseHandler,
			Context context) {
		Future future = threadPool.submit(new RequestRunnable(client,
				httpContext, request, responseHandler));
		// Requests with a null context still run but are not recorded.
		if (context != null) {
			List requestList = requestMap.get(context);
			if (requestList == null) {
				requestList = new LinkedList();
				requestMap.put(context, requestList);
			}
			requestList.add(new WeakReference(future));
		}
	}
}
