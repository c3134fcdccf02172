/*
 * Stand-in for the Entra ID sign-in library (MSAL; not served by the registry).
 * A client that may hold several signed-in accounts.
 */
package com.microsoft.identity.client;

public interface IMultipleAccountPublicClientApplication extends IPublicClientApplication {
    void getAccounts(LoadAccountsCallback callback);
}
