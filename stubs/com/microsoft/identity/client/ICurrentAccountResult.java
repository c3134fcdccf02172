/*
 * Stand-in for the Entra ID sign-in library (MSAL; not served by the registry).
 * The account a single-account client holds, or null.
 */
package com.microsoft.identity.client;

public interface ICurrentAccountResult {
    IAccount getCurrentAccount();
}
