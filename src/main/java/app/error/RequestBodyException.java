/*
 * IOException thrown with a message when a request body cannot be built.
 */
package app.error;

import java.io.IOException;

public class RequestBodyException extends IOException {
    public RequestBodyException(String message) {
        super(message);
    }
}
