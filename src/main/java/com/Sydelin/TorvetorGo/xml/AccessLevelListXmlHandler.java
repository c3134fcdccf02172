/*
 * Builds a list of KTAccessLevel objects from a SAX stream of access-level summary elements.
 * startElement creates a fresh level when either spelling of the LightComponentOfAccessLevel
 * element opens, and gives each field element a new inherited text buffer. endElement copies the
 * buffered text into the current level and appends the level to accessLevels when its element
 * closes. Field elements must sit inside a level element, because they write to
 * currentAccessLevel, which is null before the first level opens.
 */
package com.Sydelin.TorvetorGo.xml;

import com.Sydelin.TorvetorGo.objects.KTAccessLevel;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class AccessLevelListXmlHandler extends XmlHandler 
{
	/**
	 * Levels are kept in the order their closing tags are read. The list is final and never
	 * cleared, so a second parse with the same handler appends to the earlier results.
	 */
	public final ArrayList accessLevels = new ArrayList();
	public KTAccessLevel currentAccessLevel;
	
	@Override
	public final void endElement(String uri, String localName, String qName) throws SAXException 
	{
		super.endElement(uri, localName, qName);
		
		// The ID, Description, Value and Owner texts are stored in name, type, zone and
		// description respectively. Object text ends collection without being stored on the level.
		if (localName.equalsIgnoreCase("LightComponentOfAccessLevel_PSiM4RF8") || localName.equalsIgnoreCase("LightComponentOfAccessLevel")) 
		{
			accessLevels.add(currentAccessLevel);
		}
		else if (localName.equalsIgnoreCase("ID")) 
		{
			collectingText = false;
			currentAccessLevel.name = textBuffer.toString();
		}
		else if (localName.equalsIgnoreCase("Description")) 
		{
			collectingText = false;
			currentAccessLevel.type = textBuffer.toString();
		}
		else if (localName.equalsIgnoreCase("Value")) 
		{
			collectingText = false;
			currentAccessLevel.zone = textBuffer.toString();
		}
		else if (localName.equalsIgnoreCase("Object")) 
		{
			collectingText = false;
		}
		else if (localName.equalsIgnoreCase("Owner")) 
		{
			collectingText = false;
			currentAccessLevel.description = textBuffer.toString();
		}
	}
	@Override
	public final void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException 
	{
		super.startElement(uri, localName, qName, attributes);
		
		if (localName.equalsIgnoreCase("LightComponentOfAccessLevel_PSiM4RF8") || localName.equalsIgnoreCase("LightComponentOfAccessLevel")) 
		{
			currentAccessLevel = new KTAccessLevel();
		}
		else if (localName.equalsIgnoreCase("ID")) 
		{
			textBuffer = new StringBuffer();
			collectingText = true;
		}
		else if (localName.equalsIgnoreCase("Description")) 
		{
			textBuffer = new StringBuffer();
			collectingText = true;
		}
		else if (localName.equalsIgnoreCase("Value")) 
		{
			textBuffer = new StringBuffer();
			collectingText = true;
		}
		else if (localName.equalsIgnoreCase("Object")) 
		{
			textBuffer = new StringBuffer();
			collectingText = true;
		}
		else if (localName.equalsIgnoreCase("Owner")) 
		{
			textBuffer = new StringBuffer();
			collectingText = true;
		}
	}
}
