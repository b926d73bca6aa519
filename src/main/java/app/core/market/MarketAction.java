package app.core.market;

/**
 * Possible actions to react to in a callback
 */
public enum MarketAction {
    UNKNOWN("unknown"),
    SEND_TO_MARKET("sendToMarket"),
    INSTALL("install"),
    NOT_COMPATIBLE("notCompatible"),
    LAUNCH("launch");
    /**
     * Each constant keeps its label string; no accessor is shown for it.
     */
    private final java.lang.String label;

    MarketAction(final java.lang.String label) {
        this.label = label;
    }
}
