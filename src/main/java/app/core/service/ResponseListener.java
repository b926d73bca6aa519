package app.core.service;

/**
 * Interface to implement by callers to delegate on this request for final results and receive responses.
 */
public interface ResponseListener<T> {

    /**
     * Called only once connectivity is confirmed, before the task is queued.
     */
    void onStart();

    /**
     * Attaches all the handlers for the results to this callback. These will get called on completion.
     *
     * @param handler Handler wrapping a {@link com.net.async.http.ResponseHandler} to execute callbacks on completion
     */
    void onAttach(final ResultCallback<T> handler);

    /**
     * Gets triggered when the Request has been completed with a positive result. Invoked on Http thread by the callback
     *
     * @param response Server response will be passed to this handler
     */
    void onSuccess(final String response);

    /**
     * Gets triggered when the webservice call has gone wrong. Invoked on Http thread by the callback
     *
     * @param error Cause of the failure
     */
    void onError(final java.lang.Throwable error);
}
