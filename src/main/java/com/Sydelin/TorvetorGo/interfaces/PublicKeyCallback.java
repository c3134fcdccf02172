/*
 * Single-method callback through which implementers receive the ResponseBody of a public-key
 * exchange with the server.
 */
package com.Sydelin.TorvetorGo.interfaces;

import com.Sydelin.TorvetorGo.connexion.ResponseBody;

/* Interface for handling responses from the server regarding public key
 */
public interface PublicKeyCallback {
    void onPublicKeyResponse(ResponseBody body);
}
