package app.core.service;

import android.content.Context;

import app.core.log.Logger;
import app.core.request.HttpMethod;
import app.core.request.Request;
import app.util.Connectivity;
import app.util.Formatter;

import java.net.SocketException;
import java.security.InvalidParameterException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.entity.StringEntity;

/**
 * Executes requests, with asynchronous calls and thread pooling.
 * Enables to plug an error handler to capture network errors with a default behavior.
 */
public final class RequestRunner {
    private static final ExecutorService executor;
    protected static final com.net.async.http.AsyncHttpClient client;
    private ErrorHandlerProvider errorHandlerProvider;
    private AppInfo contextProvider;
    private RequestTask currentCall;

    static {
        // A cached pool grows as needed and reuses idle threads; it is shared by all runners.
        executor = Executors.newCachedThreadPool();
        // One client instance is shared by every RequestTask.
        client = new com.net.async.http.AsyncHttpClient();
    }

    /**
     * Executes the request passed with default parameters.
     *
     * @param data             Object containing all the information about the request.
     * @param responseCallback Listener object to notify the states and the results of the request.
     * @param resultCallback   Handles the result from the recipient thread and invokes a callback with it.
     */
    public final <T> void execute(final RequestData data, final ResponseListener<T> responseCallback, final BaseCallback<T> resultCallback) {
        Context context;
        ResultCallback<T> callbackAdapter;
        java.lang.Throwable error;
        java.lang.String methodName;
        Request request;
        request = data.getRequest();
        if (request == null) {
            throw new InvalidParameterException("Network request is invalid");
        }

        // A request with no method set is sent as GET
        if (request.getMethod() == null) {
            request.setMethod(HttpMethod.GET);
        }
        error = null;
        try {
            request = data.getRequest();
            callbackAdapter = new ResultCallback<T>(responseCallback, (this.errorHandlerProvider == null) ? null : this.errorHandlerProvider.getErrorHandler());
            // onAttach runs before the connectivity check, so the listener has the adapter even
            // when the call fails early.
            responseCallback.onAttach(callbackAdapter);

            Logger.verbose("Calling %s: %s", request.getPath(), request.buildUrl());

            final boolean canConnect;

            if (!Connectivity.isNetworkAvailable(this.contextProvider.getContext())) {
                Logger.verbose("No connectivity for call to %s", request.buildUrl());
                error = new SocketException("Cannot connect, no connectivity");
                // The listener is told about the failure here, and resultCallback is told as well
                // at the end of execute.
                callbackAdapter.onFailure(error, "");
                canConnect = false;
            } else {
                canConnect = true;
                callbackAdapter.notifyStart();
            }

            if (!canConnect) {
                // The exception jumps to the catch below, which wraps it into the error given to
                // resultCallback.
                throw new Exception("Network request cannot be made.");
            }

            methodName = com.common.lang.text.StringUtils.isEmpty(request.getPath()) ? "N/A" : request.getPath();

            StringEntity entity;
            entity = data.buildEntity();

            // Only one task per runner is tracked; starting a new call cancels the previous one's
            // result delivery.
            if (this.currentCall != null) {
                this.currentCall.cancel();
                this.currentCall = null;
            }

            context = data.getContext();

            this.currentCall = new RequestTask(context, request, entity, callbackAdapter, new ResponseBridge(this, resultCallback, methodName));
            callbackAdapter.attachCall(this.currentCall);
            executor.execute(this.currentCall);
        } catch (Exception e) {
            java.lang.String path;

            // data cannot be null at this point, since data.getRequest() has already been called
            // on it.
            path = data == null ? "N/A" : data.getPath();

            // The message names the request path; the original exception is kept as the cause.
            error = new java.lang.Throwable(Formatter.format("Error at %s: %s", path, e)).initCause(e);
        }

        if (error != null) {
            resultCallback.onFailure(error);
        }
    }

    /**
     * By default has no error handler.
     *
     * @param contextProvider Provider for information and context of the Session.
     */
    public RequestRunner(final AppInfo contextProvider) {
        this.contextProvider = contextProvider;
        // With no provider, ResultCallback gets a null handler.
        this.errorHandlerProvider = null;
    }
}
