/*
 * Predicate that accepts an account only when both its authority and its username equal the stored
 * values.
 */
package app.auth;

import com.microsoft.identity.client.IAccount;

import java.util.function.Predicate;

public final class AccountMatcher implements Predicate {

    public final String authority;
    public final String username;

    public AccountMatcher(String authority, String username) {
        this.authority = authority;
        this.username = username;
    }

    @Override
    public final boolean test(Object obj) {
        // Each tested element must be an IAccount, or the cast throws. Both comparisons are exact
        // and case-sensitive.
        return ((IAccount) obj).getAuthority().equals(authority) && ((IAccount) obj).getUsername().equals(username);
    }
}
