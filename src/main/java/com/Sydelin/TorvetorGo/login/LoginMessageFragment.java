/*
 * Shows a single text message: the caller sets message before the view is created, and
 * onCreateView puts it into the layout's TextView.
 */
package com.Sydelin.TorvetorGo.login;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.Sydelin.TorvetorGo.R;

public class LoginMessageFragment extends Fragment {
    public View rootView = null;
    /**
     * Read only in onCreateView, so later assignments do not change an already shown view.
     */
    public String message;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        try {
            rootView = inflater.inflate(R.layout.login_message_activity, container, false);

            TextView txtMessage = (TextView) rootView.findViewById(R.id.txtMessage);
            txtMessage.setText(message);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return rootView;
    }
}
