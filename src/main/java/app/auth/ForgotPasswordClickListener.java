/*
 * Opens the forgot-password screen pre-filled with the login form's server name, username, URL,
 * port, https flag and service, but only when the URL field is not blank. A blank URL shows a
 * dialog that can only be closed with its OK button. Any exception, such as a missing fragment
 * manager, is printed and the click ends.
 */
package app.auth;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.doors.DialogButtonListener;

import com.Sydelin.TorvetorGo.R;
import com.Sydelin.TorvetorGo.login.LoginCreateServerFragment;
import com.Sydelin.TorvetorGo.login.LoginForgotPasswordActivity;

public final class ForgotPasswordClickListener implements View.OnClickListener {
    public final LoginCreateServerFragment fragment;

    public ForgotPasswordClickListener(LoginCreateServerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {

        LoginCreateServerFragment createServerFragment = this.fragment;
        try {
            // Only the URL is checked, after trimming, so a field holding only spaces counts as
            // empty. The URL itself is passed untrimmed with any scheme still in it, and the other
            // fields, including an empty port, are passed exactly as typed.
            if (!createServerFragment.urlText.getText()
                    .toString()
                    .trim()
                    .isEmpty()) {
                // The target is a Fragment subclass despite its name, which is why it can go
                // through a fragment transaction here.
                Fragment newFragment = new LoginForgotPasswordActivity();
                Bundle args = new Bundle();
                args.putString("ServerName", createServerFragment.serverText.getText()
                        .toString());
                args.putString("Username", createServerFragment.userText.getText()
                        .toString());
                args.putString("URL", createServerFragment.urlText.getText()
                        .toString());
                args.putString("Port", createServerFragment.portText.getText()
                        .toString());
                args.putBoolean("Https", createServerFragment.isHttps);

                args.putString("Service", createServerFragment.serviceText.getText()
                        .toString());
                newFragment.setArguments(args);
                FragmentManager fragmentManager = createServerFragment.getFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                // As on the other login screens, the replacement is not kept on the back stack and
                // is tagged "unlockerFragment".
                transaction.disallowAddToBackStack();
                transaction.replace( android.R.id.content, newFragment, "unlockerFragment");

                transaction.commit();
            } else {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(createServerFragment.getActivity());
                // setCancelable(false) means Back or an outside tap cannot dismiss it; only the
                // negative button, handled by DialogButtonListener with code 3, closes it.
                alertDialog.setTitle("").setMessage(createServerFragment.getResources().getString(R.string.msg_save_forget_process)).setCancelable(false).setNegativeButton(createServerFragment.getResources()
                        .getString(R.string.label_ok), new DialogButtonListener(3));
                AlertDialog alert = alertDialog.create();
                alert.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
