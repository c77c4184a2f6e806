package rm.com.android.sdk.core;

/**
 * Thrown when a server answer cannot be turned into an ad model; the message is passed on to the
 * caller's failure callback.
 */
public class ModelParseException extends Exception {

    /**
     * Carries only a message; no cause is chained.
     */
    public ModelParseException(String message) {
        super(message);
    }
}
