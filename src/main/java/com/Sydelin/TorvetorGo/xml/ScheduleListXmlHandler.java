/*
 * Collects schedule summaries from SAX events: a LightComponentOfSchedule element or its _PSiM4RF8
 * variant starts a fresh KTSchedule, ID fills id, Description fills name and Value fills name3,
 * and the schedule is appended to schedules when its wrapper closes. Each text element gets a new
 * textBuffer on its start tag, so text from one field never carries into the next.
 */
package com.Sydelin.TorvetorGo.xml;

import com.Sydelin.TorvetorGo.objects.KTSchedule;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ScheduleListXmlHandler extends XmlHandler {
    /**
     * Raw list of KTSchedule objects in document order.
     */
    public final ArrayList schedules = new ArrayList();
    public KTSchedule currentSchedule;

    public final void endElement(String s, String s1, String s2) throws SAXException {
        super.endElement(s, s1, s2);
        switch (s1) {
            // Every Value inside the wrapper writes name3, so when several appear the last one
            // wins.
            case "Value":
                collectingText = false;
                currentSchedule.name3 = textBuffer.toString();
                break;

            case "ID":
                collectingText = false;
                currentSchedule.id = textBuffer.toString();
                break;

            case "LightComponentOfSchedule":
            case "LightComponentOfSchedule_PSiM4RF8":
                schedules.add(currentSchedule);
                break;

            case "Description":
                collectingText = false;
                currentSchedule.name = textBuffer.toString();
                break;

        }
    }

    public final void startElement(String s, String s1, String s2, Attributes attributes) throws SAXException {
        super.startElement(s, s1, s2, attributes);
        switch (s1) {
            case "Value":
                textBuffer = new StringBuffer();
                collectingText = true;
                break;

            case "ID":
                textBuffer = new StringBuffer();
                collectingText = true;
                break;

            case "LightComponentOfSchedule":
            case "LightComponentOfSchedule_PSiM4RF8":
                currentSchedule = new KTSchedule();
                break;

            case "Description":
                textBuffer = new StringBuffer();
                collectingText = true;
                break;

        }
    }
}
