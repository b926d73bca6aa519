package app.core.request;

import app.core.named.Named;
import app.util.Formatter;
import app.util.UrlBuilder;

/**
 * Class to describe an encapsulated HTTP request.
 */
public final class Request {
    private java.lang.String path;
    private java.lang.String baseUrl;
    private java.util.Map<java.lang.String, java.lang.String> params;
    private boolean active;
    private boolean signed;
    private HttpMethod method;
    private ResponseType responseType;
    private Named parser;

    {
        // Empty defaults make buildUrl work even if setPath is never called.
        this.baseUrl = "";
        this.path = "";
        this.params = new java.util.HashMap<java.lang.String, java.lang.String>();
    }

    /**
     * Set path for request
     *
     * @param path path to use with request
     */
    public final void setPath(final java.lang.String path) {
        this.path = path;
    }

    /**
     * Get current path used in this request
     *
     * @return current configured path
     */
    public final java.lang.String getPath() {
        return this.path;
    }

    /**
     * Activate the request.
     */
    public final void activate() {
        this.active = true;
    }

    /**
     * Set method for the request
     *
     * @param method HTTP method to set
     */
    public final void setMethod(final HttpMethod method) {
        this.method = method;
    }

    /**
     * Get current HTTP method, may be null if not set.
     *
     * @return Currently configured HTTP method. Is required to be set.
     */
    public final HttpMethod getMethod() {
        return this.method;
    }

    public final Named getParser() {
        return this.parser;
    }

    /**
     * Factory method for Request instance with base host
     *
     * @param baseUrl Base URL to be used in calls ("http://acme.org/api")
     * @return Instance ready for configuration
     */
    public static Request create(final java.lang.String baseUrl) {
        Request request;
        request = new Request();
        // create sets active, signed and the GET method explicitly, so a new request never depends
        // on field defaults.
        request.active = true;
        request.signed = false;
        request.baseUrl = baseUrl;
        request.responseType = ResponseType.JSON;
        request.method = HttpMethod.GET;
        request.parser = null;
        return request;
    }

    /**
     * Constructs full URL string to be used to call this request
     *
     * @return String containing full host, path and parameters to call
     */
    public final java.lang.String buildUrl() {
        java.lang.String pathAndSuffix, fullUrl, params;
        if (this.baseUrl.endsWith("/")) {
            if (this.path.startsWith("/")) {
                pathAndSuffix = this.path.substring(1);
            } else {
                pathAndSuffix = this.path;
            }
        } else {
            if (this.path.startsWith("/")) {
                pathAndSuffix = this.path;
            } else {
                // Only a path that has no leading slash gets one added.
                pathAndSuffix = Formatter.format("%s%s", "/", this.path);
            }
        }
        fullUrl = Formatter.format("%s%s", this.baseUrl, pathAndSuffix);
        // Parameter values are URL-encoded as they are joined.
        params = this.concatenateParams(this.params);
        if (this.signed) {
            // Signed requests go through UrlBuilder.buildSecureUrl with the same joined parameters.
            fullUrl = UrlBuilder.buildSecureUrl(fullUrl, params);
        } else {
            fullUrl = UrlBuilder.buildUrl(fullUrl, params);
        }
        return fullUrl;
    }

    private java.lang.String concatenateParams(final java.util.Map<java.lang.String, java.lang.String> params) {
        int i;
        final java.lang.StringBuilder buffer;

        i = 0;
        buffer = new java.lang.StringBuilder();
        // HashMap order is unspecified, so parameter order in the URL can vary.
        for (final java.util.Map.Entry<java.lang.String, java.lang.String> entry : params.entrySet()) {
            // A '&' goes before every entry except the first: {a=1, b=2} gives "a=1&b=2".
            if (i++ != 0) {
                buffer.append('&');
            }
            buffer.append(entry.getKey().toString());
            buffer.append('=');
            buffer.append(android.net.Uri.encode(entry.getValue().toString()));
        }

        return buffer.toString();
    }

    /**
     * Adds a parameter to the URL Request.
     *
     * @param key   Name for the param to add
     * @param value Content for the param
     */
    public final void addParam(final java.lang.String key, java.lang.String value) {
        // A null value becomes the empty string, so "key=" is sent.
        if (value == null) {
            value = "";
        }

        // A repeated key replaces the earlier value.
        this.params.put(key, value);
    }

    /**
     * Adds a flag to the URL Request, sent with the value "1".
     *
     * @param key Name for the param to add
     */
    public final void addFlag(final java.lang.String key) {
        this.params.put(key, java.lang.Integer.toString(1));
    }

    /**
     * Adds a boolean parameter to the URL Request.
     *
     * @param key   Name for the param to add
     * @param value Content for the param
     */
    public final void addBooleanParam(final java.lang.String key, final boolean value) {
        // The value is sent as "true" or "false".
        this.params.put(key, java.lang.Boolean.toString(value));
    }

}
