package app.core.service;

import android.content.Context;

import app.core.request.Request;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;

/**
 * Encapsulates all data needed to perform a Request remote call.
 */
public final class RequestData {
    private Context context = null;
    private Object payload;
    private Request request;
    private com.google.gson.reflect.TypeToken<?> responseType;
    private boolean contextEnabled;

    /**
     * Get context used by the call, may be null if request does not require any context to be loaded in the {@link android.os.Looper} thread
     *
     * @return Context or null if not required or not set
     */
    public final Context getContext() {
        // contextEnabled is false from the constructor and no setter is shown, so this returns
        // null.
        return contextEnabled ? this.context : null;
    }

    /**
     * Get request wrapped in this class
     *
     * @return {@link Request} to be used in a call
     */
    public final Request getRequest() {
        return this.request;
    }

    /**
     * Gets the path of the current request
     *
     * @return Path to the method of the request
     */
    public final java.lang.String getPath() {
        java.lang.String path;
        path = this.request != null ? this.request.getPath() : null;

        // Null or empty paths come back as "N/A" for use in logs.
        return com.common.lang.text.StringUtils.isEmpty(path) ? "N/A" : path;
    }

    /**
     * Builds the entity with the payload serialized to JSON when a parser is associated with the
     * request. Without a parser the entity holds empty text.
     *
     * @return A string entity loaded with the data.
     */
    public final StringEntity buildEntity() throws UnsupportedEncodingException {
        java.lang.String data;

        // Without a parser the body is empty; with one, the body is the payload as JSON.
        if (this.request.getParser() == null) {
            data = "";
        } else {
            data = new com.google.gson.Gson().toJson(this.payload);
        }
        // StringEntity throws UnsupportedEncodingException, which RequestRunner catches and
        // reports as a failure.
        return new StringEntity(data);
    }

    /**
     * Constructor to have the class instance
     *
     * @param request Network request to be sent.
     * @param responseType Type of the response data, the one the response handler reads.
     */
    public RequestData(final Request request, final com.google.gson.reflect.TypeToken<?> responseType) {
        this.request = request;
        this.contextEnabled = false;
        // The response type is only kept; the request's own parser is what buildEntity uses.
        this.responseType = responseType;
        this.payload = null;
    }
}
