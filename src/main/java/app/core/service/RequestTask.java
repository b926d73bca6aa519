package app.core.service;

import android.content.Context;
import android.os.Message;

import app.core.request.Request;

import org.apache.http.entity.StringEntity;

/**
 * Encapsulates the HTTP request to be sent and assigns and attaches the callback previously configured.
 * This is considered the entry point from the thread pool to the Httpclient thread
 */
public final class RequestTask implements Runnable {

    private boolean cancelled = false;
    private Context context;
    private Request request;
    private StringEntity entity;
    private com.net.async.http.ResponseHandler callback;
    private ResultHandler handler;

    /**
     * Defines a new instance of the call, all information about the request is passed to this class.
     *
     * @param context  Context used to import reference from the caller thread
     * @param request  Description of the Request to be sent
     * @param entity   Encapsulates the entity to be sent
     * @param callback Handler for Response processing, attached to this request instance
     * @param handler  Handler to call back from the Httpclient thread, which cannot call anything in the UI Thread
     */
    public RequestTask(final Context context, final Request request, final StringEntity entity, final com.net.async.http.ResponseHandler callback, final ResultHandler handler) {
        this.context = context;
        this.request = request;
        this.entity = entity;
        this.callback = callback;
        this.handler = handler;
    }

    @Override
    public final void run() {
        java.lang.String url = this.request.buildUrl();

        // Only POST sends the entity; every other method uses the call without a body.
        switch (this.request.getMethod()) {
            case POST:
                RequestRunner.client.post(this.context, url, this.entity, this.callback);
                break;
            default:
                RequestRunner.client.get(this.context, url, this.callback);
                break;
        }
    }

    /**
     * Manual cancellation of the call before firing the request
     */
    public final void cancel() {
        // This only stops delivery; the request is still sent, even from the queue, so calls made
        // back to back on one runner (such as the pending install reports) all go out.
        this.cancelled = true;
    }

    /**
     * Delivers result of the request processing back to the main thread to be handled efficiently
     *
     * @param result Result of the Http request invoked.
     */
    public final void deliverResult(final Object result) {
        Message message;
        // Delivery is skipped when there is no handler or the task was cancelled.
        if (this.handler != null && !this.cancelled) {
            // Code 0 marks a result, the value that ResponseBridge reads as success.
            message = this.handler.obtainMessage(0, result);
            this.handler.sendMessage(message);
        }
    }

    /**
     * Delivers error to the main agent telling the execution has completed with an error.
     *
     * @param error Error to be communicated to the main thread so can be dealt with appropriately
     */
    public final void deliverError(final Throwable error) {
        Message message;
        if (this.handler != null && !this.cancelled) {
            // Code 1 marks an error; ResponseBridge casts obj to Throwable for this code.
            message = this.handler.obtainMessage(1, error);
            this.handler.sendMessage(message);
        }
    }
}
