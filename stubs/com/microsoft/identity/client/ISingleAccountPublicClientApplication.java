/*
 * Stand-in for the Entra ID sign-in library (MSAL; not served by the registry).
 * A client that holds at most one signed-in account.
 */
package com.microsoft.identity.client;

import com.microsoft.identity.client.exception.MsalException;

public interface ISingleAccountPublicClientApplication extends IPublicClientApplication {
    ICurrentAccountResult getCurrentAccount() throws InterruptedException, MsalException;
}
