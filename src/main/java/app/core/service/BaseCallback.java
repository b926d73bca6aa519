package app.core.service;

/**
 * Implementation base for delegate objects to handle Http result on return call.
 */
public class BaseCallback<T> extends com.net.async.http.ResponseHandler {
    /**
     * No-op defaults, so subclasses override only what they need.
     */
    public void onResponse(final T result) {

    }

    @Override
    public void onFailure(final java.lang.Throwable error) {

    }
}
