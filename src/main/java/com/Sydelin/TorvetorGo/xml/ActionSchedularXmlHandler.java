/*
 * Turns a SAX stream of ActionScheduler elements into ActionSchedular objects held in
 * actionSchedulars. Each opening ActionScheduler element starts a new object. Each recognised
 * child element resets the inherited text buffer and turns collection on, and its closing tag
 * copies the raw text into the field of the matching name. All values, including dates, times,
 * counts and the recurring settings, are kept as unparsed strings, and the finished object is
 * appended when its ActionScheduler element closes.
 */
package com.Sydelin.TorvetorGo.xml;

import com.Sydelin.TorvetorGo.objects.ActionSchedular;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ActionSchedularXmlHandler extends XmlHandler 
{
	/**
	 * Schedulers are kept in the order their closing tags arrive. The list is final and never
	 * cleared, so reusing the handler keeps adding to it.
	 */
	public final ArrayList actionSchedulars = new ArrayList();
	/**
	 * Set on each opening ActionScheduler tag. Every field branch in endElement writes to it, so a
	 * field tag seen before any scheduler element would hit a null reference.
	 */
	public ActionSchedular currentActionSchedular;
	
	@Override
	public final void endElement(String uri, String localName, String qName) throws SAXException 
	{
		super.endElement(uri, localName, qName);
		
		// Child tags not listed here match no branch in either method, so their content is never
		// assigned to the scheduler.
		if (localName.equalsIgnoreCase("ActionScheduler")) 
		{
			// The object is added with whatever fields it received, so a scheduler element with no
			// children still yields an entry.
			actionSchedulars.add(currentActionSchedular);
		}
		else if (localName.equalsIgnoreCase("ActionSchedulerID")) 
		{
			collectingText = false;
			// Every field branch ends collection before reading the buffer. The buffer keeps its
			// text until the next field tag opens and replaces it.
			currentActionSchedular.actionSchedulerId = textBuffer.toString();
		}
		else if (localName.equalsIgnoreCase("Description")) 
		{
			collectingText = false;
			currentActionSchedular.description = textBuffer.toString();
		}
		else if (localName.equalsIgnoreCase("PrimaryName")) 
		{
			collectingText = false;
			currentActionSchedular.primaryName = textBuffer.toString();
		}
		else if (localName.equalsIgnoreCase("ScheduleAction")) 
		{
			collectingText = false;
			currentActionSchedular.scheduleAction = textBuffer.toString();
		}
		else if (localName.equalsIgnoreCase("StartDate")) 
		{
			collectingText = false;
			// StartDate, StartTime, EndDate and EndTime are stored separately and as text, so no
			// date or time format is checked here.
			currentActionSchedular.startDate = textBuffer.toString();
		}
		else if (localName.equalsIgnoreCase("StartTime")) 
		{
			collectingText = false;
			currentActionSchedular.startTime = textBuffer.toString();
		}
		else if (localName.equalsIgnoreCase("EndDate")) 
		{
			collectingText = false;
			currentActionSchedular.endDate = textBuffer.toString();
		}
		else if (localName.equalsIgnoreCase("EndTime")) 
		{
			collectingText = false;
			currentActionSchedular.endTime = textBuffer.toString();
		}
		else if (localName.equalsIgnoreCase("Recurring")) 
		{
			collectingText = false;
			// Recurring, RecurringType, RecurringCount and DeleteWhenExpired are stored as literal
			// text; a count arrives as the string 3, not the number 3.
			currentActionSchedular.recurring = textBuffer.toString();
		}
		else if (localName.equalsIgnoreCase("RecurringType")) 
		{
			collectingText = false;
			currentActionSchedular.recurringType = textBuffer.toString();
		}
		else if (localName.equalsIgnoreCase("RecurringCount")) 
		{
			collectingText = false;
			currentActionSchedular.recurringCount = textBuffer.toString();
		}
		else if (localName.equalsIgnoreCase("DeleteWhenExpired")) 
		{
			collectingText = false;
			currentActionSchedular.deleteWhenExpired = textBuffer.toString();
		}
		else if (localName.equalsIgnoreCase("FKActionComponent1")) 
		{
			collectingText = false;
			// The eight FKActionComponent tags map one to one onto fkActionComponent1 through
			// fkActionComponent8. A ninth would need new branches in both methods.
			currentActionSchedular.fkActionComponent1 = textBuffer.toString();
		}
		else if (localName.equalsIgnoreCase("FKActionComponent2")) 
		{
			collectingText = false;
			currentActionSchedular.fkActionComponent2 = textBuffer.toString();
		}
		else if (localName.equalsIgnoreCase("FKActionComponent3")) 
		{
			collectingText = false;
			currentActionSchedular.fkActionComponent3 = textBuffer.toString();
		}
		else if (localName.equalsIgnoreCase("FKActionComponent4")) 
		{
			collectingText = false;
			currentActionSchedular.fkActionComponent4 = textBuffer.toString();
		}
		else if (localName.equalsIgnoreCase("FKActionComponent5")) 
		{
			collectingText = false;
			currentActionSchedular.fkActionComponent5 = textBuffer.toString();
		}
		else if (localName.equalsIgnoreCase("FKActionComponent6")) 
		{
			collectingText = false;
			currentActionSchedular.fkActionComponent6 = textBuffer.toString();
		}
		else if (localName.equalsIgnoreCase("FKActionComponent7")) 
		{
			collectingText = false;
			currentActionSchedular.fkActionComponent7 = textBuffer.toString();
		}
		else if (localName.equalsIgnoreCase("FKActionComponent8")) 
		{
			collectingText = false;
			currentActionSchedular.fkActionComponent8 = textBuffer.toString();
		}
	}
	
	/**
	 * Only prepares state; no value is stored until endElement, so the opening and closing
	 * branches must list the same tag names.
	 */
	@Override
	public final void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException 
	{
		super.startElement(uri, localName, qName, attributes);
		
		if (localName.equalsIgnoreCase("ActionScheduler")) 
		{
			// Replaces the previous scheduler reference. If that scheduler's closing tag was read,
			// it has already been added to the list.
			currentActionSchedular = new ActionSchedular();
		}
		// A new if chain rather than else if. The scheduler tag and the field tags never share a
		// name, so at most one branch of the two chains runs.
		if (localName.equalsIgnoreCase("ActionSchedulerID")) 
		{
			textBuffer = new StringBuffer();
			collectingText = true;
		}
		else if (localName.equalsIgnoreCase("Description")) 
		{
			textBuffer = new StringBuffer();
			collectingText = true;
		}
		
		else if (localName.equalsIgnoreCase("PrimaryName")) 
		{
			textBuffer = new StringBuffer();
			collectingText = true;
		}
		
		else if (localName.equalsIgnoreCase("ScheduleAction")) 
		{
			textBuffer = new StringBuffer();
			collectingText = true;
		}
		
		else if (localName.equalsIgnoreCase("StartDate")) 
		{
			textBuffer = new StringBuffer();
			collectingText = true;
		}
		
		else if (localName.equalsIgnoreCase("StartTime")) 
		{
			textBuffer = new StringBuffer();
			collectingText = true;
		}
		
		else if (localName.equalsIgnoreCase("EndDate")) 
		{
			textBuffer = new StringBuffer();
			collectingText = true;
		}
		
		else if (localName.equalsIgnoreCase("EndTime")) 
		{
			textBuffer = new StringBuffer();
			collectingText = true;
		}
		
		else if (localName.equalsIgnoreCase("Recurring")) 
		{
			textBuffer = new StringBuffer();
			collectingText = true;
		}
		
		else if (localName.equalsIgnoreCase("RecurringType")) 
		{
			textBuffer = new StringBuffer();
			collectingText = true;
		}
		else if (localName.equalsIgnoreCase("RecurringCount")) 
		{
			textBuffer = new StringBuffer();
			collectingText = true;
		}
		else if (localName.equalsIgnoreCase("DeleteWhenExpired")) 
		{
			textBuffer = new StringBuffer();
			collectingText = true;
		}
		else if (localName.equalsIgnoreCase("FKActionComponent1")) 
		{
			textBuffer = new StringBuffer();
			collectingText = true;
		}
		else if (localName.equalsIgnoreCase("FKActionComponent2")) 
		{
			textBuffer = new StringBuffer();
			collectingText = true;
		}
		else if (localName.equalsIgnoreCase("FKActionComponent3")) 
		{
			textBuffer = new StringBuffer();
			collectingText = true;
		}
		else if (localName.equalsIgnoreCase("FKActionComponent4")) 
		{
			textBuffer = new StringBuffer();
			collectingText = true;
		}
		else if (localName.equalsIgnoreCase("FKActionComponent5")) 
		{
			textBuffer = new StringBuffer();
			collectingText = true;
		}
		else if (localName.equalsIgnoreCase("FKActionComponent6")) 
		{
			textBuffer = new StringBuffer();
			collectingText = true;
		}
		else if (localName.equalsIgnoreCase("FKActionComponent7")) 
		{
			textBuffer = new StringBuffer();
			collectingText = true;
		}
		else if (localName.equalsIgnoreCase("FKActionComponent8")) 
		{
			textBuffer = new StringBuffer();
			collectingText = true;
		}
	}
}
