/*
 * Fragment that asks the server to e-mail a password for a given address. onCreateView inflates
 * the form, restores the last typed e-mail from StaticDatas and takes the server's host, port,
 * service and scheme from its arguments. The send button goes to ActionClickListener, which is
 * handed this fragment. sendPasswordRequest then builds the request from the fragment's fields and
 * starts LoginForgotPasswordRequestTask with an XmlHandler.
 */
package com.Sydelin.TorvetorGo.login;

import app.torvetor.handlers.ActionClickListener;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import androidx.fragment.app.Fragment;

import app.auth.ForgotPasswordBackClickListener;

import com.Sydelin.TorvetorGo.R;
import com.Sydelin.TorvetorGo.StaticDatas;
import com.Sydelin.TorvetorGo.tasks.LoginForgotPasswordRequestTask;
import com.Sydelin.TorvetorGo.xml.XmlHandler;

import java.net.URLEncoder;

public class LoginForgotPasswordActivity extends Fragment {
    public EditText emailInput;
    public View rootView = null;

    /**
     * Empty-string defaults apply only without arguments; with arguments, a missing key sets the
     * field to null, which then appears as "null" in the URL.
     */
    public String serverName = "";
    public String username = "";
    public String url = "";
    public String port = "";
    public String service = "";
    public boolean https = false;

    public static void sendPasswordRequest(LoginForgotPasswordActivity activity) {
        try {
            String serverURL;
            if (activity.https) {
                serverURL = "https://" + activity.url + ":" + activity.port + "/" + activity.service + "/";
            } else {
                serverURL = "http://" + activity.url + ":" + activity.port + "/" + activity.service + "/";
            }
            activity.emailInput = activity.rootView.findViewById(R.id.emailInput);
            // Saved globally so that the field shows the same address when the form is recreated.
            StaticDatas.forgotPasswordEmail = activity.emailInput.getText().toString();
            String accountURI = serverURL + "EmailPassword";

            // URL-encoded as UTF-8 so characters like '+' or '@' survive the query string; e.g.
            // "a+b@x" becomes "a%2Bb%40x".
            String sdKeyParam = "email=" + URLEncoder.encode(activity.emailInput.getText().toString(), "UTF-8");
            String requestMethod = "GET";

            // The task receives its arguments in the order URI, query string, HTTP method.
            String[] params = new String[]{accountURI, sdKeyParam, requestMethod};

            LoginForgotPasswordRequestTask forgotPasswordRequestTask =
                    new LoginForgotPasswordRequestTask(activity, new XmlHandler());
            forgotPasswordRequestTask.execute(params);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = null;
        try {
            rootView = inflater.inflate(R.layout.forgot_login_activity, container,
                    false);

            emailInput = (EditText) rootView.findViewById(R.id.emailInput);
            // Restores the address from the previous send, or whatever StaticDatas currently holds
            // on first use.
            emailInput.setText(StaticDatas.forgotPasswordEmail);
            emailInput.setPadding(15, 0, 15, 0);

            if (getArguments() != null) {
                serverName = getArguments().getString("ServerName");
                username = getArguments().getString("Username");
                url = getArguments().getString("URL");
                port = getArguments().getString("Port");
                https = getArguments().getBoolean("Https", false);
                service = getArguments().getString("Service");
            }

            ImageButton imgBack = (ImageButton) rootView.findViewById(R.id.toolbar_back_button);
            imgBack.setOnClickListener(new ForgotPasswordBackClickListener(this));

            Button forgotLoginBtnOK = (Button) rootView.findViewById(R.id.btnSendEmail);

            forgotLoginBtnOK.setOnClickListener(new ActionClickListener(LoginForgotPasswordActivity.this, 20));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return rootView;
    }
}
