/*
 * Reads a list of schedules from rows of key/Value pairs: each SmartLinkDataRow starts a
 * KTSchedule and appends it to schedules when it closes. A key element's text picks one Key
 * constant, and the next Value is routed by it to id, name or the recurring flag, after which
 * currentKey falls back to NULL so each key governs one Value only. Element names and key texts
 * are compared ignoring case.
 */
package com.Sydelin.TorvetorGo.xml;

import com.Sydelin.TorvetorGo.objects.KTSchedule;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class SchedulesListOwnerByXmlHandler extends XmlHandler {
    public final ArrayList schedules = new ArrayList();
    public KTSchedule currentSchedule;

    public Key currentKey = Key.NULL;

    public final void endElement(String s, String s1, String s2) throws SAXException {
        super.endElement(s, s1, s2);
        if(s1.equalsIgnoreCase("SmartLinkDataRow")){
            schedules.add(currentSchedule);
        } else if(s1.equalsIgnoreCase("key")) {
            collectingText = false;
            // Unrecognized key text leaves currentKey as it was, which after a Value is NULL, so
            // the Value that follows is skipped.
            if (textBuffer.toString().equalsIgnoreCase("PKDATA")){
                currentKey = Key.PKDATA;
            } else if (textBuffer.toString().equalsIgnoreCase("DESCRIPTION")){
                currentKey = Key.DESCRIPTION;
            } else if (textBuffer.toString().equalsIgnoreCase("EXTENDED")){
                currentKey = Key.EXTENDED;
            }
        } else if(s1.equalsIgnoreCase("Value")){
            collectingText = false;
            final String valueString = textBuffer.toString();
            // currentKey starts as NULL, so a Value before any recognized key is ignored.
            switch (currentKey) {
                case PKDATA:
                    currentSchedule.id = valueString;
                    break;
                case DESCRIPTION:
                    currentSchedule.name = valueString;
                    break;
                case EXTENDED:
                    // Only the exact text "1" sets recurring; "0", "true" or anything else leaves
                    // it untouched.
                    if (valueString.equals("1")) {
                        currentSchedule.recurring = true;
                    }
                    break;
            }
            currentKey = Key.NULL;
        }
    }

    public final void startElement(String s, String s1, String s2, Attributes attributes) throws SAXException {
        super.startElement(s, s1, s2, attributes);
        if(s1.equalsIgnoreCase("SmartLinkDataRow")){
            currentSchedule = new KTSchedule();
        } else if(s1.equalsIgnoreCase("key")) {
            textBuffer = new StringBuffer();
            collectingText = true;
        } else if(s1.equalsIgnoreCase("Value")){
            textBuffer = new StringBuffer();
            collectingText = true;
        }
    }

    /**
     * NULL is the no-key state rather than a Java null, so the switch on currentKey always has a
     * constant to match.
     */
    public enum Key {
        PKDATA,
        DESCRIPTION,
        EXTENDED,
        NULL
    }
}
