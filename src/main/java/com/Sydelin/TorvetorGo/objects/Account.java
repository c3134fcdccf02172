/*
 * Account with an id and a display name, both strings.
 */
package com.Sydelin.TorvetorGo.objects;

public class Account {
    public String accountId;
    public String accountName;
}
