/*
 * Stand-in for the Entra ID sign-in library (MSAL; not served by the registry).
 * The result of a sign-in: the account and when its token expires.
 */
package com.microsoft.identity.client;

import java.util.Date;

public interface IAuthenticationResult {
    IAccount getAccount();

    Date getExpiresOn();
}
