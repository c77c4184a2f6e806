package rm.com.android.sdk.core;

/**
 * The operation a request carries in its route; the value is what goes on the wire.
 */
public enum AdAction {
    /**
     * Only the strings go on the wire, so constants may be renamed but the values may not change.
     */
    FETCH("fetch"),
    AD_RECEIVED("adReceived"),
    IMPRESSION("impression"),
    CLICK("click"),
    TIME("time"),
    ERROR("error"),
    VIDEO_EVENT("videoEvent");

    private final String value;

    AdAction(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
