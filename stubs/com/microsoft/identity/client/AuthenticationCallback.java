/*
 * Stand-in for the Entra ID sign-in library (MSAL; not served by the registry).
 * Receives the end of an interactive or silent token request.
 */
package com.microsoft.identity.client;

import com.microsoft.identity.client.exception.MsalException;

public interface AuthenticationCallback {
    void onSuccess(IAuthenticationResult authenticationResult);

    void onError(MsalException exception);

    void onCancel();
}
