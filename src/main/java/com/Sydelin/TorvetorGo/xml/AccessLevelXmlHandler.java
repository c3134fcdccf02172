/*
 * Reads one access level and its item list from a SAX stream into accessLevel. startDocument
 * replaces accessLevel with a new KTAccessLevel, so each parse yields a single fresh level. The
 * name elements and AllValid fill the level's own fields. An AccessLevelItems element opens a new
 * list, and each closing AccessLevelItem appends an item carrying its floor group, door and
 * schedule IDs to it. That list is attached to the level as schedules when AccessLevelItems
 * closes.
 */
package com.Sydelin.TorvetorGo.xml;

import com.Sydelin.TorvetorGo.objects.KTAccessLevel;
import com.Sydelin.TorvetorGo.objects.KTAccessLevelItem;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class AccessLevelXmlHandler extends XmlHandler 
{
	public KTAccessLevel accessLevel;
	public KTAccessLevelItem currentAccessLevelItem;
	/**
	 * Created only when an AccessLevelItems element opens. An AccessLevelItem outside that element
	 * would find this null, or still pointing at an earlier list.
	 */
	public ArrayList accessLevelItems;
	
	@Override
	public final void endElement(String uri, String localName, String qName) throws SAXException 
	{
		super.endElement(uri, localName, qName);
		
		if (localName.equalsIgnoreCase("PrimaryName")) 
		{
			collectingText = false;
			accessLevel.type = textBuffer.toString();
		}
		else if (localName.equalsIgnoreCase("SecondaryName")) 
		{
			collectingText = false;
			accessLevel.zone = textBuffer.toString();
		}
		else if (localName.equalsIgnoreCase("AllValid")) 
		{
			collectingText = false;
			// Only the text false, in any case, clears active. Anything else, including an empty
			// element, sets it, so FALSE gives false and 0 gives true.
			if (textBuffer.toString().equalsIgnoreCase("false"))
			{
				accessLevel.active = false;
			}
			else
			{
				accessLevel.active = true;
			}
		}
		else if (localName.equalsIgnoreCase("AccessLevelItems")) 
		{
			// Stores the same list object, not a copy, so an item appended to accessLevelItems
			// after this point still shows up in schedules.
			accessLevel.schedules = accessLevelItems;
		}
		else if (localName.equalsIgnoreCase("AccessLevelItem")) 
		{
			accessLevelItems.add(currentAccessLevelItem);
		}
		else if (localName.equalsIgnoreCase("FloorGroupID")) 
		{
			collectingText = false;
			currentAccessLevelItem.floorGroupId = textBuffer.toString();
		}
		else if (localName.equalsIgnoreCase("DoorID")) 
		{
			collectingText = false;
			currentAccessLevelItem.doorId = textBuffer.toString();
		}
		else if (localName.equalsIgnoreCase("ScheduleID")) 
		{
			collectingText = false;
			currentAccessLevelItem.scheduleId = textBuffer.toString();
		}
	}
	@Override
	public final void startDocument() throws SAXException 
	{
		super.startDocument();
		
		accessLevel = new KTAccessLevel();
	}
	
	@Override
	public final void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException 
	{
		super.startElement(uri, localName, qName, attributes);
		
		if (localName.equalsIgnoreCase("PrimaryName")) 
		{
			textBuffer = new StringBuffer();
			collectingText = true;
		}
		else if (localName.equalsIgnoreCase("SecondaryName")) 
		{
			textBuffer = new StringBuffer();
			collectingText = true;
		}
		else if (localName.equalsIgnoreCase("AllValid")) 
		{
			textBuffer = new StringBuffer();
			collectingText = true;
		}
		else if (localName.equalsIgnoreCase("AccessLevelItems")) 
		{
			accessLevelItems = new ArrayList();
		}
		else if (localName.equalsIgnoreCase("AccessLevelItem")) 
		{
			currentAccessLevelItem = new KTAccessLevelItem();
		}
		else if (localName.equalsIgnoreCase("FloorGroupID")) 
		{
			textBuffer = new StringBuffer();
			collectingText = true;
		}
		else if (localName.equalsIgnoreCase("DoorID")) 
		{
			textBuffer = new StringBuffer();
			collectingText = true;
		}
		else if (localName.equalsIgnoreCase("ScheduleID")) 
		{
			textBuffer = new StringBuffer();
			collectingText = true;
		}
	}
}
