package app.core.named;

/**
 * Anything that can be named in string format implements this interface.
 */
public interface Named {
    /**
     * Name of instance.
     *
     * @return String instance by which the class is named
     */
    java.lang.String getName();
}
