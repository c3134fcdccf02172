/*
 * Receives the accounts loaded from a multiple-account MSAL client and hands control back to the
 * fragment's loginWithEntraId. It passes a flag saying whether a cached account matching the
 * requested authority and account name was found. A load error, an empty list and a failed lookup
 * all end in a call with the flag false. The flag is true only when a match has been stored on the
 * fragment.
 */
package app.auth;

import com.Sydelin.TorvetorGo.login.LoginSelectServerFragment;
import com.google.android.gms.common.util.CollectionUtils;
import com.microsoft.identity.client.IAccount;
import com.microsoft.identity.client.IPublicClientApplication;
import com.microsoft.identity.client.exception.MsalException;

import java.util.List;

public final class AccountsLoadedCallback implements IPublicClientApplication.LoadAccountsCallback {

	/**
	 * Supplies the authority, server URL, account name and fragment captured when the client was
	 * created.
	 */
	public final AppCreatedListener request;

	public AccountsLoadedCallback(AppCreatedListener appCreatedListener) {

		this.request = appCreatedListener;
	}

	@Override
	public final void onError(MsalException exception) {

		String authority = request.authority;
		String serverURL = request.serverUrl;
		LoginSelectServerFragment loginSelectServerFragment = request.fragment;
		List<String> singletonList = LoginSelectServerFragment.SCOPES;
		loginSelectServerFragment.loginWithEntraId(authority, serverURL, null, false);
	}

	@Override
	public final void onTaskCompleted(List list) {

		String serverURL = request.serverUrl;
		String authority = request.authority;
		LoginSelectServerFragment loginSelectServerFragment = request.fragment;
		try {
			// A null or empty list falls back to the same call as a load error.
			if (!CollectionUtils.isEmpty(list)) {
				// The first account whose authority and username both match wins. With no match,
				// the fragment's account becomes null and the flag below is false.
				IAccount account = (IAccount) list.stream().filter(new AccountMatcher(authority, request.accountName))
						.findFirst().orElse(null);
				loginSelectServerFragment.account = account;
				loginSelectServerFragment.loginWithEntraId(authority, serverURL, null,
						loginSelectServerFragment.account != null);
			} else {
				loginSelectServerFragment.loginWithEntraId(authority, serverURL, null, false);
			}
		} catch (Exception exception) {

			List<String> scopes = LoginSelectServerFragment.SCOPES;
			// A failure while filtering, such as an element that is not an IAccount, falls back to
			// a call with the flag false.
			loginSelectServerFragment.loginWithEntraId(authority, serverURL, null, false);
		}
	}
}
