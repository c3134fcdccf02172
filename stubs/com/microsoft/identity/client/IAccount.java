/*
 * Stand-in for the Entra ID sign-in library (MSAL; not served by the registry).
 * A signed-in account.
 */
package com.microsoft.identity.client;

public interface IAccount {
    String getAuthority();

    String getUsername();

    String getIdToken();
}
