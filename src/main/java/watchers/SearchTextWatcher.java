/*
 * target is cast to the screen type that kind names, so the two must match or afterTextChanged
 * throws ClassCastException. Only afterTextChanged acts; the other two callbacks are empty, and
 * any other kind is ignored.
 */
package watchers;

import android.text.Editable;
import android.text.TextWatcher;

import com.Sydelin.TorvetorGo.Operations.ActionSchedularListFragment;
import com.Sydelin.TorvetorGo.login.AccountActivity;
import com.Sydelin.TorvetorGo.objects.Account;

import java.util.ArrayList;
import java.util.Locale;

import runnables.UiRunnable;

/**
 * Filters a screen's list as the search text changes. kind tells the screen: 3 = the action
 * scheduler list, filtered on the scheduler name; 4 = the account
 * screen, whose list saved when the search opened is filtered on the account name (ignoring
 * case); an empty text shows the saved list again.
 */
public final class SearchTextWatcher implements TextWatcher {
    public final Object target;
    public final int kind;

    public SearchTextWatcher(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        switch (kind) {
            case 3:
                ((ActionSchedularListFragment) target).filterSchedulers(s.toString().trim());
                break;
            case 4: {
                AccountActivity activity = (AccountActivity) target;
                // savedAccounts, when set, is the full list to filter from. Without it, the
                // current accounts are filtered, and that list may already be a filtered subset.
                ArrayList all = activity.savedAccounts != null ? activity.savedAccounts : activity.accounts;
                // Both sides are trimmed and lower-cased with Locale.ROOT, so matching does not
                // depend on the device language. For example, a query of "  Ma " becomes "ma" and
                // matches "Main Office".
                String query = s.toString().trim().toLowerCase(Locale.ROOT);
                ArrayList shown = new ArrayList();
                for (Object o : all) {
                    Account account = (Account) o;
                    // Accounts with a null name are dropped unless the query is empty, in which
                    // case every account is kept.
                    if (query.isEmpty() || (account.accountName != null && account.accountName.toLowerCase(Locale.ROOT).contains(query))) {
                        shown.add(account);
                    }
                }
                // The filtered list is set on the activity here, and UiRunnable sets it on the
                // adapter again on the main thread.
                activity.accounts = shown;
                activity.runOnUiThread(new UiRunnable(activity, shown, 15, false));
                break;
            }
        }
    }
}
