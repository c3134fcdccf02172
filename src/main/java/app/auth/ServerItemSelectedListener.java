/*
 * Reacts to a server chosen in the select-server spinner by storing it on the fragment, clicking
 * the login button when the fragment's arguments ask for auto-login, and then replacing those
 * arguments with an Entra ID flag derived from the server's authority.
 */
package app.auth;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import com.Sydelin.TorvetorGo.R;
import com.Sydelin.TorvetorGo.login.LoginSelectServerFragment;
import com.Sydelin.TorvetorGo.objects.KTServer;

public final class ServerItemSelectedListener implements AdapterView.OnItemSelectedListener {
    public final View rootView;
    public final LoginSelectServerFragment fragment;

    public ServerItemSelectedListener(LoginSelectServerFragment fragment, View rootView) {
        this.fragment = fragment;
        this.rootView = rootView;
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long id) {
        try {
            fragment.selectedServer = (KTServer) adapterView.getItemAtPosition(pos);
            Bundle arguments = fragment.getArguments();

            fragment.pending = false;

            if (arguments != null) {
                // A missing bundle or missing AutoLogin key leaves pending false. Because the
                // arguments are replaced below without this key, a later selection does not
                // auto-click again.
                fragment.pending = arguments.getBoolean("AutoLogin");
            }

            if (fragment.pending) {
                fragment.loginButton = (Button) rootView.findViewById(R.id.loginButton);
                fragment.loginButton.performClick();
            }

            // The new arguments carry only the Entra ID flag
            Bundle bundle = new Bundle();
            // An authority made only of spaces counts as not Entra ID.
            if (!TextUtils.isEmpty(fragment.selectedServer.authority) && !fragment.selectedServer.authority.trim().isEmpty())
                bundle.putBoolean("isEntraId", true);
            else
                bundle.putBoolean("isEntraId", false);

            fragment.setArguments(bundle);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
