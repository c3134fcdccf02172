/*
 * Stand-in for the Entra ID sign-in library (MSAL; not served by the registry).
 * How the sign-in page behaves; LOGIN asks for the credentials again.
 */
package com.microsoft.identity.client;

public enum Prompt {
    LOGIN
}
