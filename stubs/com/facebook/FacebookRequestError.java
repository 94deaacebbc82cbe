package com.facebook;

/** Stand-in for the Facebook Android SDK 3.x FacebookRequestError: why a Graph request failed. */
public final class FacebookRequestError {
    private final int requestStatusCode;
    private final int errorCode;
    private final String errorMessage;
    private final Exception exception;

    FacebookRequestError(int requestStatusCode, int errorCode, String errorMessage, Exception exception) {
        this.requestStatusCode = requestStatusCode;
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.exception = exception;
    }

    /** HTTP status, or -1 when the server could not be reached. */
    public int getRequestStatusCode() {
        return requestStatusCode;
    }

    /** The "code" of the error body, or -1. */
    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    /** The connection failure, or null. */
    public Exception getException() {
        return exception;
    }

    @Override
    public String toString() {
        return "FacebookRequestError(" + requestStatusCode + ", " + errorCode + ", " + errorMessage + ")";
    }
}
