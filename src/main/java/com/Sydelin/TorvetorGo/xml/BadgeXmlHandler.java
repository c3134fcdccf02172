/*
 * Reads KTBadge rows from a SAX stream of SmartLinkDataRow elements made of key and Value pairs. A
 * closing key records which field the next Value fills. A closing Value writes its text to
 * badgeKey for PKDATA or to badgeNumber for DESCRIPTION, then resets the key. A closing row
 * appends the badge to badges.
 */
package com.Sydelin.TorvetorGo.xml;

import com.Sydelin.TorvetorGo.objects.KTBadge;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class BadgeXmlHandler extends XmlHandler 
{
	public final ArrayList badges = new ArrayList();

	public enum Key 
	{
		PKDATA,
		DESCRIPTION,
		NULL
	}
	public BadgeXmlHandler.Key currentKey;
	public KTBadge currentBadge;

	@Override
	public final void startElement(final String uri, final String localName, final String qName, final Attributes attributes) throws SAXException 
	{
		super.startElement(uri, localName, qName, attributes);
		// The switch matches element names exactly, so a tag spelled VALUE is ignored here.
		switch (localName) 
		{
			case "SmartLinkDataRow":
				currentBadge = new KTBadge();
				break;

			case "key":
			case "Value":
				textBuffer = new StringBuffer();
				collectingText = true;
				break;
		}
	}

	@Override
	public final void endElement(final String uri, final String localName, final String qName) throws SAXException
	{
		super.endElement(uri, localName, qName);

		switch (localName) 
		{
			case "key":
				collectingText = false;
				
				if (textBuffer.toString().equals("PKDATA"))
				{
					currentKey = Key.PKDATA;
				}				
				else if (textBuffer.toString().equals("DESCRIPTION"))
				{
					currentKey = Key.DESCRIPTION;
				}
				break;

			case "SmartLinkDataRow":
				collectingText = false;
				badges.add(currentBadge);
				break;

			case "Value":
				collectingText = false;
				if (currentKey == Key.PKDATA) 
					currentBadge.badgeKey = textBuffer.toString();
				else if (currentKey == Key.DESCRIPTION) 
					currentBadge.badgeNumber = textBuffer.toString();
				// Each Value needs its own preceding key. For key PKDATA followed by Value 42,
				// badgeKey becomes 42.
				currentKey = Key.NULL;
		}
	}
}
