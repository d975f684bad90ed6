package app.errors;

import java.io.IOException;

/**
 * Exception thrown when an error occurred while performing an IO operation.
 */
public final class ApiIOException extends IOException {
    public ApiIOException(String message) {
        super(message);
    }

}
