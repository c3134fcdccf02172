/*
 * Collects KTCardType objects, one for each SmartLinkDataRow element, into cardTypes by pairing
 * each closing key element with the Value that follows it in the same row. startElement opens a
 * new card type and gives key and Value tags a new inherited text buffer. endElement remembers the
 * key, writes the value, and appends the card type when its row closes.
 */
package com.Sydelin.TorvetorGo.xml;

import com.Sydelin.TorvetorGo.objects.KTCardType;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Uses the same key/Value row layout as badges. PKDATA text goes into id and DESCRIPTION text
 * into name.
 */
public class CardTypeXmlHandler extends XmlHandler 
{
	public final ArrayList cardTypes = new ArrayList();

	public enum Key 
	{
		PKDATA,
		DESCRIPTION,
		NULL
	}

	/**
	 * Starts out null and holds only the most recent key. A key with text other than PKDATA or
	 * DESCRIPTION leaves it unchanged, which after any Value is NULL, so the Value that follows is
	 * ignored.
	 */
	public Key currentKey;
	public KTCardType currentCardType;

	@Override
	public final void startElement(final String uri, final String localName, final String qName, final Attributes attributes) throws SAXException
	{
		super.startElement(uri, localName, qName, attributes);
		switch (localName) 
		{
			case "SmartLinkDataRow":
				currentCardType = new KTCardType();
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
				cardTypes.add(currentCardType);
				break;

			case "Value":
				collectingText = false;
				if (currentKey == Key.PKDATA) 
				{
					currentCardType.id = textBuffer.toString();
				} 
				else if (currentKey == Key.DESCRIPTION) 
				{
					currentCardType.name = textBuffer.toString();
				}
				currentKey = Key.NULL;
		}
	}
}
