// Stand-in for the LINE SDK's LineApiError (the SDK is not served here): the error text, which may
// be a server's JSON answer.
package com.linecorp.linesdk;

public class LineApiError {

    private final String message;

    public LineApiError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
