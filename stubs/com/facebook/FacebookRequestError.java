// Stand-in for the Facebook Android SDK 3.x FacebookRequestError.
package com.facebook;

/** Stand-in for the Facebook Android SDK 3.x FacebookRequestError: why a Graph request failed. */
public final class FacebookRequestError {
    private final String errorMessage;
    private final Exception exception;

    FacebookRequestError(String errorMessage, Exception exception) {
        this.errorMessage = errorMessage;
        this.exception = exception;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    /** The connection failure, or null. */
    public Exception getException() {
        return exception;
    }
}
