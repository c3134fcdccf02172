package app.auth;

import android.view.View;

import com.Sydelin.TorvetorGo.StaticDatas;
import com.Sydelin.TorvetorGo.login.LoginCreateServerFragment;

import java.util.UUID;

/**
 * action 0 starts a demo login; any other value flips isHttps and refreshes its switch.
 */
public final class DemoLoginClickListener implements View.OnClickListener {
    public final int action;
    public final LoginCreateServerFragment fragment;

    public DemoLoginClickListener(LoginCreateServerFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {

        switch (action) {
            case 0:
                LoginCreateServerFragment createFragment = this.fragment;
                String deviceId = UUID.randomUUID().toString();
                createFragment.ConnectedProgramUUID= deviceId;


                // isDemoLogin is global and set before the request; while it is set, the add-server
                // save stores nothing.
                StaticDatas.isDemoLogin = true;
                // The fixed demo URL replaces baseUrl and ignores every form field.
                StaticDatas.baseUrl = "https://demo.server.example:8801/smartservice/";
                String encodedUsername = LoginCreateServerFragment.replaceSpacesWithPlus("<demo-credential>");
                String encodedPassword = LoginCreateServerFragment.replaceSpacesWithPlus("<demo-credential>");

                createFragment.boolAutoLogin =true;

                LoginCreateServerFragment.fetchConnectedUuid(createFragment, encodedUsername, encodedPassword);
                return;
            default:

                try {
                    LoginCreateServerFragment loginFragment = this.fragment;
                    loginFragment.isHttps = !loginFragment.isHttps;
                    loginFragment.updateHttpsSwitch();
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                }
        }
    }
}
