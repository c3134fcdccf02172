/*
 * Runs device registration against a service, then opens a server screen. onCreateView reads the
 * arguments into fields, and onViewCreated, which runs after it, uses them to point
 * StaticDatas.baseUrl at the service and start a RegisterationRequestTask POST. That request
 * carries the operator UUID, the public key and the encrypted registration bytes, and the task
 * keeps a reference back to this fragment. navigateAfterRegistration reloads the stored servers
 * and makes the last one current. It then replaces the screen with either the server list or the
 * add-server form filled from that server.
 */
package com.Sydelin.TorvetorGo.login;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.Sydelin.TorvetorGo.GlobalApplication;
import com.Sydelin.TorvetorGo.R;
import com.Sydelin.TorvetorGo.StaticDatas;
import com.Sydelin.TorvetorGo.objects.KTServer;
import com.Sydelin.TorvetorGo.tasks.RegisterationRequestTask;
import com.Sydelin.TorvetorGo.utils.Utils;

import activity.LogoutCallback;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

public class RegistrationServerFragment extends Fragment {

    //create the fragment manager to navigate
    public FragmentManager fragmentManager;
    public String serverName;
    public String smartServiceUrl;
    public String operatorUuid;
    public String publicKey;
    /**
     * The last stored server as of navigateAfterRegistration, also published as
     * StaticDatas.currentServer.
     */
    public KTServer server;
    public byte[] encryptedRegistration;


    @Override
    public void onAttach(Context mActivity) {
        super.onAttach(mActivity);

        // Logging sits in its own try, so a failure there cannot stop the fragment from attaching.
        try{

            GlobalApplication.logEvent("Register_Server", "Login - Create Server");

        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }
    }

    // Inflate the layout for this fragment
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = null;

        try{

            // Inflate the layout for this fragment
            rootView = inflater.inflate(R.layout.fragment_login_registration_server, container, false);

            fragmentManager = getFragmentManager();
            // This must run here, before onViewCreated, which reads the fields it fills.
            readArguments();
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }

        return rootView;
    }

    @Override
    public void onViewCreated (View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        TextView txtViewTitle = view.findViewById(R.id.txtViewTitle);
        if(txtViewTitle != null)
            txtViewTitle.setText(StaticDatas.registrationTitle);

        try
        {
            // This overwrites shared global state. A smartServiceUrl of "X" gives "X/" here and
            // "X/TorveTorMobileAppRegistration" below. A null value gives "null/".
            StaticDatas.baseUrl  = smartServiceUrl +"/";
            String urlRegistration = StaticDatas.baseUrl +"TorveTorMobileAppRegistration";
            // The parameters are joined as they are: operatorUuid "A" and publicKey "K" give
            // "OperatorUUID=A&MobileAppPublicKey=K".
            String urlParameters = "OperatorUUID=" + operatorUuid + "&MobileAppPublicKey=" + publicKey;

            // The task receives the URL, the body and the HTTP method, in that order.
            String[] params = new String[]{urlRegistration, urlParameters, "POST"};

            Utils.logError("Registration start");

            // The hosting activity must implement LogoutCallback; otherwise the cast throws, the
            // catch below logs it, and no request is sent.
            RegisterationRequestTask task = new RegisterationRequestTask((LogoutCallback) getActivity(), encryptedRegistration);
            task.fragment = this;
            task.execute(params);
        }
        catch (Exception exception)
        {
            Utils.logError("Exception RegistrationApi1: " + exception);
        }
    }

    /** Opens the server list or the add-server screen for the last stored server **/
    public void navigateAfterRegistration(String serverName1, boolean showList)
    {
        ArrayList<KTServer> servers = StaticDatas.dbAdapter.initServers();

        // An empty server list makes get throw IndexOutOfBoundsException, which this method does
        // not catch.
        server = servers.get(servers.size() - 1);
        StaticDatas.currentServer = server;

        // The list is shown only when showList is true, the gesture lock is open and serverName1
        // is non-empty; serverName1 must not be null.
        if(showList && StaticDatas.gestureUnlocked && !serverName1.isEmpty()) {

            Fragment FragmentSelectServer = new LoginSelectServerFragment();

            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(android.R.id.content, FragmentSelectServer, "unlockerFragment");
            transaction.commit();

        } else {

            // Create new fragment and transaction
            Fragment fragmentAddServer = new LoginAddServerFragment();

            if (server != null) {
                Bundle bundle = new Bundle();

                URL serverURL;

                try {
                    // A stored URL that cannot be parsed ends navigation with a RuntimeException.
                    serverURL = new URL(server.url);
                } catch (MalformedURLException e) {
                    throw new RuntimeException(e);
                }

                String protocol = serverURL.getProtocol();
                String serverAddress = serverURL.getHost();
                int port = serverURL.getPort();

                bundle.putString("ServerName", server.serverName);
                bundle.putString("Username", server.username);
                bundle.putString("URL", serverAddress);
                bundle.putString("Port", String.valueOf(port));
                boolean protocol_https = false;
                try
                {
                    protocol_https = "https".equalsIgnoreCase(protocol);
                }
                catch(Exception e)
                {}
                bundle.putBoolean("Https", protocol_https);
                bundle.putString("Service", server.service);
                bundle.putLong("ID", server.serverId);

                fragmentAddServer.setArguments(bundle);
            }

            // Replace whatever is in the fragment_container view with this fragment
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // Both branches use the same tag, so a later lookup of "unlockerFragment" finds
            // whichever screen was shown.
            transaction.replace(android.R.id.content, fragmentAddServer, "unlockerFragment");
            transaction.commit();
        }
    }

    public final void readArguments()
    {
        // getArguments must be non-null, and a missing key leaves that field null.
        serverName = getArguments().getString("serverName");
        smartServiceUrl = getArguments().getString("smartServiceURL");
        getArguments().getString("unFilteredTorveTorKey");
        operatorUuid = getArguments().getString("operatorUUID");
        publicKey = getArguments().getString("goPassPublicKey");
        encryptedRegistration = getArguments().getByteArray("encryptedRegistration");
    }
}
