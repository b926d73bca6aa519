package app.core.request;

/**
 * Defines the available HTTP methods for Requests
 */
public enum HttpMethod {
    DELETE, GET, HEAD, OPTIONS, POST, PUT, TRACE;

    /**
     * Copies values from enum.
     *
     * @return Value copies from the enum
     */
    public static HttpMethod[] copyValues() {
        // A clone is returned, so callers cannot change the array shared by values().
        return values().clone();
    }
}
