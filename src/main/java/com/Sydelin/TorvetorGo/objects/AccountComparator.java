/*
 * Orders accounts by name with case-sensitive String.compareTo; a null name throws
 * NullPointerException.
 */
package com.Sydelin.TorvetorGo.objects;

import java.util.Comparator;

public class AccountComparator implements Comparator<Account> {

    @Override
    public int compare(Account account1, Account account2)
    {
        return account1.accountName.compareTo(account2.accountName);
    }
}
