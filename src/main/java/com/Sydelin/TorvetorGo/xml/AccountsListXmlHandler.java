/*
 * Collects Account objects from a SAX stream, one for each LightComponentOfAccount element.
 * startElement creates the account and gives each field element a new inherited text buffer.
 * endElement stores ID as accountId and DESCRIPTION as accountName, and appends the account to
 * accounts when its element closes. SESSION and OBJECT text is gathered but not kept.
 */
package com.Sydelin.TorvetorGo.xml;

import com.Sydelin.TorvetorGo.objects.Account;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class AccountsListXmlHandler extends XmlHandler 
{

	public final ArrayList accounts = new ArrayList();
	public Account currentAccount;
	
	@Override
	public final void endElement(String uri, String localName, String qName) throws SAXException 
	{
		super.endElement(uri, localName, qName);
		
		if (localName.equalsIgnoreCase("LightComponentOfAccount")) 
		{
			// An account is added even if some of its fields never appeared; those fields keep
			// whatever Account gives them at construction.
			accounts.add(currentAccount);
		}
		else if (localName.equalsIgnoreCase("ID")) 
		{
			collectingText = false;
			currentAccount.accountId = textBuffer.toString();
		}
		else if (localName.equalsIgnoreCase("DESCRIPTION")) 
		{
			collectingText = false;
			currentAccount.accountName = textBuffer.toString();
		}
		else if (localName.equalsIgnoreCase("SESSION")) 
		{
			collectingText = false;
		}
		else if (localName.equalsIgnoreCase("OBJECT")) 
		{
			collectingText = false;
		}
	}
	@Override
	public final void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException 
	{
		super.startElement(uri, localName, qName, attributes);
		
		if (localName.equalsIgnoreCase("LightComponentOfAccount")) 
		{
			currentAccount = new Account();
		}
		
		// Names are compared ignoring case, so Id or description are read the same as ID and
		// DESCRIPTION.
		if (localName.equalsIgnoreCase("ID")) 
		{
			textBuffer = new StringBuffer();
			collectingText = true;
		}
		else if (localName.equalsIgnoreCase("DESCRIPTION")) 
		{
			textBuffer = new StringBuffer();
			collectingText = true;
		}
		else if (localName.equalsIgnoreCase("SESSION")) 
		{
			textBuffer = new StringBuffer();
			collectingText = true;
		}
		else if (localName.equalsIgnoreCase("OBJECT")) 
		{
			textBuffer = new StringBuffer();
			collectingText = true;
		}
	}
}
