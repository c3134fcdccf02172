/*
 * Stand-in for the Entra ID sign-in library (MSAL; not served by the registry).
 * A failure of the sign-in library, with its error code.
 */
package com.microsoft.identity.client.exception;

public class MsalException extends Exception {
    private final String errorCode;

    public MsalException(String errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public String getErrorCode() {
        return errorCode;
    }
}
