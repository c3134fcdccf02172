/*
 * Callback for a login request: a response body, or an error.
 */
package com.Sydelin.TorvetorGo.login;

import com.Sydelin.TorvetorGo.connexion.ResponseBody;

public interface LoginResponseInterface {

    void onResponse(ResponseBody responseBody);
    void onError();
}
