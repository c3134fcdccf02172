/*
 * Receives the outcome of an MSAL interactive token request tied to the given
 * MsalApplicationCreatedListener. On success it copies the ID token, authority, client id, the
 * type "1" and the expiry into the fragment's server object. It then stores the same values
 * through dbAdapter and starts a login with the token. On error it may show an alert, and a cancel
 * does nothing.
 */
package app.auth;

import android.util.Log;

import logging.AppLogger;

import com.Sydelin.TorvetorGo.R;
import com.Sydelin.TorvetorGo.StaticDatas;
import com.Sydelin.TorvetorGo.utils.Utils;
import com.microsoft.identity.client.AuthenticationCallback;
import com.microsoft.identity.client.IAuthenticationResult;
import com.microsoft.identity.client.exception.MsalClientException;
import com.microsoft.identity.client.exception.MsalException;

import java.util.Objects;

public final class AuthenticationResultCallback implements AuthenticationCallback {
    public final MsalApplicationCreatedListener state;

    public AuthenticationResultCallback(MsalApplicationCreatedListener state) {
        this.state = state;
    }

    @Override
    public final void onCancel() {
    }

    @Override
    public final void onError(MsalException exception) {

        // A client exception shows the "canceled" alert only when its error code is
        // "authentication_canceled". Any other client error ends with no alert and no log, while
        // every non-client error shows the failed alert and is logged.
        if (exception instanceof MsalClientException) {

            {
                MsalClientException e = (MsalClientException) exception;
                Object obj =  "authentication_canceled";
                if (Objects.equals((e.getErrorCode()), obj)) {
                    Utils.showAlert( state.fragment.getActivity(), state.fragment.getString(R.string.label_Authentication_failed),  state.fragment.getString(R.string.msg_oauth_authentication_canceled));
                    return;
                }
            }
        } else {
            Utils.showAlert( state.fragment.getActivity(), state.fragment.getString(R.string.label_Authentication_failed),  state.fragment.getString(R.string.msg_oauth_authentication_failed));

            AppLogger.getInstance( state.fragment.getActivity())
                    .log(1, "Authentication failed: " + exception.getMessage());
            return;


        }
    }

    @Override
    public final void onSuccess(IAuthenticationResult iAuthenticationResult) {


        AppLogger.getInstance( state.fragment.getActivity())
                .log(1, "Acquired token successfully" );
        // The ID token goes into the password field and state.userName into clientId, so the
        // in-memory server object matches what is written to the database below.
        state.fragment.objServer.password = iAuthenticationResult.getAccount().getIdToken();
        state.fragment.objServer.authority=state.authority;
        state.fragment.objServer.clientId=state.userName;
        state.fragment.objServer.adType="1";
        // getExpiresOn is a Date; getTime turns it into epoch milliseconds for both the object and
        // the database row.
        state.fragment.objServer.tokenExpiry=iAuthenticationResult.getExpiresOn().getTime();

        // Keyed by the fragment's serverId; the account's own username is stored alongside the
        // token, and "1" is the same type value set on the object above.
        StaticDatas.dbAdapter.updateServerInfo(state.authority, state.userName, iAuthenticationResult.getAccount().getIdToken(), iAuthenticationResult.getExpiresOn().getTime(), iAuthenticationResult.getAccount().getUsername(), state.fragment.objServer.serverId,"1");

        // The token is passed where sendLoginRequest takes a password, together with the server's
        // stored username.
        state.fragment.sendLoginRequest(state.fragment.objServer.username, iAuthenticationResult.getAccount().getIdToken(),true);

        AppLogger.getInstance( state.fragment.getActivity())
                .log(1, "Initiated Login with Token");

        Log.d("authenticationResult", "Id Token received");
    }
}
