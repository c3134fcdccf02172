/*
 * Stand-in for the Entra ID sign-in library (MSAL; not served by the registry).
 * A failure on the device's side, such as the user cancelling the sign-in page.
 */
package com.microsoft.identity.client.exception;

public class MsalClientException extends MsalException {
    public MsalClientException(String errorCode, String message) {
        super(errorCode, message);
    }
}
