/*
 * Routes clicks on the account screen by the action code fixed when the listener is built: 0 opens
 * the main screen and passes the activity's selected server as the "accountName" extra, 1 opens
 * the unlocker screen, and any other value toggles the activity's search. Each branch catches and
 * prints its own exception, so a failed launch ends the click without crashing.
 */
package app.auth;

import android.content.Intent;
import android.view.View;

import com.Sydelin.TorvetorGo.MainActivity;
import com.Sydelin.TorvetorGo.UnlockerFragmentActivity;
import com.Sydelin.TorvetorGo.login.AccountActivity;

public final class AccountClickListener implements View.OnClickListener {
    /**
     * Only 0 and 1 have their own branches; every other value, negative ones included, reaches the
     * search toggle.
     */
    public final int action;
    public final AccountActivity activity;

    public AccountClickListener(AccountActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        AccountActivity accountActivity;
        switch (action) {
            case 0:

                try {
                    accountActivity = activity;
                    Intent intent = new Intent(accountActivity, MainActivity.class);
                    // selectedServer is read when the tap happens, not when the listener is built,
                    // so it carries whatever the activity holds at that moment.
                    intent.putExtra("accountName", accountActivity.selectedServer);
                    accountActivity.startActivity(intent);
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            case 1:

                try {
                    accountActivity = activity;
                    accountActivity.startActivity(new Intent(accountActivity, UnlockerFragmentActivity.class));
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            default:

                try {
                    AccountActivity accountActivity2 = activity;
                    accountActivity2.toggleSearch();

                } catch (Exception e) {
                    e.printStackTrace();
                }
        }
    }
}
