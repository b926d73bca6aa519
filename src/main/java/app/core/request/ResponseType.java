package app.core.request;

/**
 * Identifies the available types of responses in a {@link Request}
 */
public enum ResponseType {
    /**
     * The constant is named String; inside this enum the name hides java.lang.String.
     */
    String, JSON
}
