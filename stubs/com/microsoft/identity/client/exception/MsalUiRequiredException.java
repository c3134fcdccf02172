/*
 * Stand-in for the Entra ID sign-in library (MSAL; not served by the registry).
 * A silent request that cannot go on without the sign-in page.
 */
package com.microsoft.identity.client.exception;

public class MsalUiRequiredException extends MsalException {
    public MsalUiRequiredException(String errorCode, String message) {
        super(errorCode, message);
    }
}
