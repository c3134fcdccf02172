/*
 * Builds KTCard objects from SmartLinkDataRow elements holding key and Value pairs and collects
 * them in cards. Each closing key picks one of four fields. The next closing Value fills that
 * field and resets the key to NULL, and the row's closing tag appends the card.
 */
package com.Sydelin.TorvetorGo.xml;

import com.Sydelin.TorvetorGo.objects.KTCard;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class CardsListXmlHandler extends XmlHandler
{
	public final ArrayList cards = new ArrayList();

	public enum Key 
	{
		PKDATA,
		USERNAME,
		CARDNUMBER,
		CARDSTATE,
		NULL
	}

	/**
	 * Starts at NULL so that the switch on it in endElement never sees null, even when a Value
	 * comes before every key.
	 */
	public Key currentKey = Key.NULL;
	public KTCard currentCard;

	@Override
	public final void startElement(final String uri, final String localName, final String qName, final Attributes attributes) throws SAXException 
	{
		super.startElement(uri, localName, qName, attributes);
		switch (localName)
		{
			case "SmartLinkDataRow":
				currentCard = new KTCard();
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
				// Keys other than the four listed leave currentKey as it was, which after a Value
				// is NULL, so the switch below matches no case and the text is dropped. For key
				// CARDNUMBER followed by Value 1234, cardNumber becomes 1234.
				switch (textBuffer.toString())
				{
					case "USERNAME":
						currentKey = Key.USERNAME;
						break;
						
					case "CARDSTATE":
						currentKey = Key.CARDSTATE;
						break;
					
					case "CARDNUMBER":
						currentKey = Key.CARDNUMBER;
						break;
						
					case "PKDATA":
						currentKey = Key.PKDATA;
						break;
				}
				break;

			case "SmartLinkDataRow":
				collectingText = false;
				cards.add(currentCard);
				break;

			case "Value":
				collectingText = false;
				switch (currentKey)
				{
					case USERNAME:
						currentCard.userName = textBuffer.toString();
						break;
					
					case CARDSTATE:
						currentCard.cardState = textBuffer.toString();
						break;
					
					case CARDNUMBER:
						currentCard.cardNumber = textBuffer.toString();
						break;
					
					case PKDATA:
						currentCard.cardId = textBuffer.toString();
						break;
				}
				currentKey = Key.NULL;
		}
	}
}
