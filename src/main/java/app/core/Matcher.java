package app.core;

/**
 * Type parameter T is declared but not used by isMatch, which accepts any object.
 */
public interface Matcher<T extends Number> {
    boolean isMatch(Object testee);

    /**
     * The value that isMatch compares against.
     */
    T getValue();
}
