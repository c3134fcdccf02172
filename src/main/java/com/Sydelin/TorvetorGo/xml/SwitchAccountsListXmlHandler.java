/*
 * Builds a list of accounts from SAX events on top of LoginXmlHandler, whose handling runs first
 * on every element through the super calls. A LightComponentOfAccount element starts a new
 * Account, ID and DESCRIPTION fill accountId and accountName, and closing the wrapper appends the
 * account to accounts; element names are compared ignoring case.
 */
package com.Sydelin.TorvetorGo.xml;

import com.Sydelin.TorvetorGo.objects.Account;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class SwitchAccountsListXmlHandler extends LoginXmlHandler {
    public final ArrayList accounts = new ArrayList();
    public Account currentAccount;

    public final void endElement(String s, String s1, String s2) throws SAXException {
        super.endElement(s, s1, s2);
        if (s1.equalsIgnoreCase("LightComponentOfAccount")) {
            accounts.add(currentAccount);
        } else if (s1.equalsIgnoreCase("ID")) {
            collectingText = false;
            currentAccount.accountId = textBuffer.toString();
        } else if (s1.equalsIgnoreCase("DESCRIPTION")) {
            collectingText = false;
            currentAccount.accountName = textBuffer.toString();
        } else if (s1.equalsIgnoreCase("SESSION")) {
            // For SESSION and OBJECT this method only stops collecting text and keeps none of it.
            collectingText = false;

        } else if (s1.equalsIgnoreCase("OBJECT")) {
            collectingText = false;

        }


    }

    public final void startElement(String s, String s1, String s2, Attributes attributes) throws SAXException {
        super.startElement(s, s1, s2, attributes);
        // A separate if rather than part of the chain below, though no element name can match
        // both.
        if (s1.equalsIgnoreCase("LightComponentOfAccount")) {
            currentAccount = new Account();
        }
        if (s1.equalsIgnoreCase("ID")) {
            textBuffer = new StringBuffer();
            collectingText = true;
        } else if (s1.equalsIgnoreCase("DESCRIPTION")) {
            textBuffer = new StringBuffer();
            collectingText = true;
        } else if (s1.equalsIgnoreCase("SESSION")) {
            textBuffer = new StringBuffer();
            collectingText = true;
        } else if (s1.equalsIgnoreCase("OBJECT")) {
            textBuffer = new StringBuffer();
            collectingText = true;
        }
    }
}
