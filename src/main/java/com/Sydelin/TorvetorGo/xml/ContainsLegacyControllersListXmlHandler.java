/*
 * Reads four flags from SmartLinkDataRow elements of key and Value pairs. Each closing key selects
 * a flag, the following Value sets that flag when its text is 1, and the key is then reset to
 * NULL. Flags start false and are only ever set to true, so a 1 for a flag in any row keeps it
 * true for the rest of the parse.
 */
package com.Sydelin.TorvetorGo.xml;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ContainsLegacyControllersListXmlHandler extends XmlHandler 
{
	public enum Key 
	{
		SHOWWARNING1,
		SHOWWARNING2,
		SHOWWARNING3,
		SHOWWARNING4,
		NULL
	}

	public boolean showWarning1 = false;
	public boolean showWarning2 = false;
	public boolean showWarning3 = false;
	public boolean showWarning4 = false;
	/**
	 * Left null until the first recognised key. The Value branch checks for null because a switch
	 * on a null enum throws NullPointerException.
	 */
	public Key currentKey;

	@Override
	public final void startElement(final String uri, final String localName, final String qName, final Attributes attributes) throws SAXException
	{
		super.startElement(uri, localName, qName, attributes);
		switch (localName) 
		{
			case "SmartLinkDataRow":
				collectingText = true;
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
				switch (textBuffer.toString()) 
				{
					case "SHOWWARNING1":
						currentKey = Key.SHOWWARNING1;
						break;

					case "SHOWWARNING2":
						currentKey = Key.SHOWWARNING2;
						break;

					case "SHOWWARNING3":
						currentKey = Key.SHOWWARNING3;
						break;

					case "SHOWWARNING4":
						currentKey = Key.SHOWWARNING4;
						break;
				}
				break;

			case "SmartLinkDataRow":
				collectingText = false;
				break;

			case "Value":
				collectingText = false;
				if (currentKey != null) 
				{
					switch (currentKey)
					{
						case SHOWWARNING1:
							// The text must be exactly 1; 0, true or an empty Value leaves the
							// flag as it was.
							if(textBuffer.toString().equalsIgnoreCase("1"))
								this.showWarning1 = true;
							break;
							
						case SHOWWARNING2:
							if(textBuffer.toString().equalsIgnoreCase("1"))
								this.showWarning2 = true;
							break;
							
						case SHOWWARNING3:
							if(textBuffer.toString().equalsIgnoreCase("1"))
								this.showWarning3 = true;
							break;
							
						case SHOWWARNING4:
							if(textBuffer.toString().equalsIgnoreCase("1"))
								this.showWarning4 = true;
							break;
					}
				}
				currentKey = Key.NULL;
		}
	}
}
