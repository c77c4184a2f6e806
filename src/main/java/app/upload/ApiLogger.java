/*
 * Receiver for informational and error messages produced by uploads.
 */
package app.upload;

public interface ApiLogger {
    void info(String message);

    void error(String message);
}
