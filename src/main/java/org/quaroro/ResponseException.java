/*
 * Carries "Response code is N" for HTTP status 400 or more to the callback's onError in
 * NetClient.parseResponse.
 */
package org.quaroro;

public class ResponseException extends Exception {
    public ResponseException(String msg) {
        super(msg);
    }
}
