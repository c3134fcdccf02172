/*
 * Parses one full schedule definition into a single KTSchedule: top-level fields such as the
 * names, ID, AllValid and Extended go straight onto schedule, while each ScheduleInterval element
 * builds a KTInterval with start and end times and day and holiday flags. Element names are
 * compared ignoring case, and each text element opens a fresh textBuffer on start and copies it
 * into a field on end. An interval is placed in schedule.intervals at the slot given by its
 * IntervalID, so IntervalID must close before its ScheduleInterval does. startDocument replaces
 * schedule, so a reused handler starts each document with a new KTSchedule.
 */
package com.Sydelin.TorvetorGo.xml;

import android.util.Log;

import com.Sydelin.TorvetorGo.objects.KTInterval;
import com.Sydelin.TorvetorGo.objects.KTSchedule;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ScheduleXmlHandler extends XmlHandler {

    /**
     * Result object read by callers after parsing; created here and again in startDocument.
     */
    public KTSchedule schedule = new KTSchedule();
    public KTInterval currentInterval;
    /**
     * Zero-based slot for the current interval, derived from IntervalID; it keeps its previous
     * value when IntervalID is missing or cannot be parsed.
     */
    public int intervalIndex;

    public final void endElement(String s, String s1, String s2) throws SAXException {
        super.endElement(s, s1, s2);
        // GatewaySiteID text is collected but stored nowhere.
        if(s1.equalsIgnoreCase("GatewaySiteID")) {
            collectingText = false;
        } else if(s1.equalsIgnoreCase("PrimaryName")) {
            collectingText = false;
            schedule.name = textBuffer.toString();
        } else if (s1.equalsIgnoreCase("SecondaryName")) {
            collectingText = false;
            schedule.name3 = textBuffer.toString();
        } else if (s1.equalsIgnoreCase("AllValid")) {
            collectingText = false;
            // Only the text "false" in any case clears allDay; any other text, including an empty
            // element, sets it, so "FALSE" gives false and "0" gives true.
            if(textBuffer.toString().equalsIgnoreCase("false")) {
                schedule.allDay = false;
            } else {
                schedule.allDay = true;
            }
        } else if (s1.equalsIgnoreCase("Extended")) {
            collectingText = false;
            // Extended can only set recurring to true; "false" or other text leaves the value the
            // KTSchedule was created with.
            if(textBuffer.toString().equalsIgnoreCase("true")) {
                schedule.recurring = true;
            }
        } else if (s1.equalsIgnoreCase("Intervals")) {
            Log.d("","");
        } else if (s1.equalsIgnoreCase("ScheduleInterval")) {
            // Stores the interval at the slot computed from the last IntervalID, so with
            // IntervalID 3 it lands in intervals[2].
            schedule.intervals[intervalIndex] = currentInterval;

        } else if(s1.equalsIgnoreCase("IntervalID")) {
            try {
                collectingText = false;
                int intValue = Integer.parseInt(textBuffer.toString());
                // The same number also goes into schedule.recurrence, so after parsing it holds
                // the last interval's IntervalID.
                schedule.recurrence = intValue;
                intervalIndex = intValue - 1;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if(s1.equalsIgnoreCase("StartTime")) {
            collectingText = false;
            currentInterval.start = textBuffer.toString();
        } else if(s1.equalsIgnoreCase("EndTime")) {
            collectingText = false;
            currentInterval.end = textBuffer.toString();
        } else if(s1.equalsIgnoreCase("Monday")) {
            collectingText = false;
            // Each day and holiday flag is true only for the text "True" in any case; "1", "yes"
            // or empty text give false.
            currentInterval.monday = textBuffer.toString().equalsIgnoreCase("True");
        } else if(s1.equalsIgnoreCase("Tuesday")) {
            collectingText = false;
            currentInterval.tuesday = textBuffer.toString().equalsIgnoreCase("True");
        } else if(s1.equalsIgnoreCase("Wednesday")) {
            collectingText = false;
            currentInterval.wednesday = textBuffer.toString().equalsIgnoreCase("True");
        } else if(s1.equalsIgnoreCase("Thursday")) {
            collectingText = false;
            currentInterval.thursday = textBuffer.toString().equalsIgnoreCase("True");
        } else if(s1.equalsIgnoreCase("Friday")) {
            collectingText = false;
            currentInterval.friday = textBuffer.toString().equalsIgnoreCase("True");
        } else if(s1.equalsIgnoreCase("Saturday")) {
            collectingText = false;
            currentInterval.saturday = textBuffer.toString().equalsIgnoreCase("True");
        } else if(s1.equalsIgnoreCase("Sunday")) {
            collectingText = false;
            currentInterval.sunday = textBuffer.toString().equalsIgnoreCase("True");
        } else if(s1.equalsIgnoreCase("Holiday1")) {
            collectingText = false;
            currentInterval.holiday1 = textBuffer.toString().equalsIgnoreCase("True");
        } else if(s1.equalsIgnoreCase("Holiday2")) {
            collectingText = false;
            currentInterval.holiday2 = textBuffer.toString().equalsIgnoreCase("True");
        } else if(s1.equalsIgnoreCase("Holiday3")) {
            collectingText = false;
            currentInterval.holiday3 = textBuffer.toString().equalsIgnoreCase("True");
        } else if(s1.equalsIgnoreCase("Holiday4")) {
            collectingText = false;
            currentInterval.holiday4 = textBuffer.toString().equalsIgnoreCase("True");
        } else if(s1.equalsIgnoreCase("ID")) {
            collectingText = false;
            schedule.id = textBuffer.toString();
        }
    }

    /**
     * Creates the new schedule before delegating, so no fields from an earlier parse carry over
     * into schedule.
     */
    public final void startDocument() throws SAXException {
        schedule = new KTSchedule();
        super.startDocument();
    }

    public final void startElement(String s, String s1, String s2, Attributes attributes) throws SAXException {
        super.startElement(s, s1, s2, attributes);
        if(s1.equalsIgnoreCase("GatewaySiteID")) {
            textBuffer = new StringBuffer();
            collectingText = true;
        } else if(s1.equalsIgnoreCase("PrimaryName")) {
            textBuffer = new StringBuffer();
            collectingText = true;
        } else if (s1.equalsIgnoreCase("SecondaryName")) {
            textBuffer = new StringBuffer();
            collectingText = true;
        } else if (s1.equalsIgnoreCase("AllValid")) {
            textBuffer = new StringBuffer();
            collectingText = true;
        } else if (s1.equalsIgnoreCase("Extended")) {
            textBuffer = new StringBuffer();
            collectingText = true;
        } else if (s1.equalsIgnoreCase("Intervals")) {
            Log.d("","");
        } else if (s1.equalsIgnoreCase("ScheduleInterval")) {
            // A fresh KTInterval for each ScheduleInterval keeps the stored intervals from sharing
            // one object; the time and day elements that follow write into it.
            currentInterval = new KTInterval();
        } else if(s1.equalsIgnoreCase("IntervalID")) {
            textBuffer = new StringBuffer();
            collectingText = true;
        } else if(s1.equalsIgnoreCase("StartTime")) {
            textBuffer = new StringBuffer();
            collectingText = true;
        } else if(s1.equalsIgnoreCase("EndTime")) {
            textBuffer = new StringBuffer();
            collectingText = true;
        } else if(s1.equalsIgnoreCase("Monday")) {
            textBuffer = new StringBuffer();
            collectingText = true;
        } else if(s1.equalsIgnoreCase("Tuesday")) {
            textBuffer = new StringBuffer();
            collectingText = true;
        } else if(s1.equalsIgnoreCase("Wednesday")) {
            textBuffer = new StringBuffer();
            collectingText = true;
        } else if(s1.equalsIgnoreCase("Thursday")) {
            textBuffer = new StringBuffer();
            collectingText = true;
        } else if(s1.equalsIgnoreCase("Friday")) {
            textBuffer = new StringBuffer();
            collectingText = true;
        } else if(s1.equalsIgnoreCase("Saturday")) {
            textBuffer = new StringBuffer();
            collectingText = true;
        } else if(s1.equalsIgnoreCase("Sunday")) {
            textBuffer = new StringBuffer();
            collectingText = true;
        } else if(s1.equalsIgnoreCase("Holiday1")) {
            textBuffer = new StringBuffer();
            collectingText = true;
        } else if(s1.equalsIgnoreCase("Holiday2")) {
            textBuffer = new StringBuffer();
            collectingText = true;
        } else if(s1.equalsIgnoreCase("Holiday3")) {
            textBuffer = new StringBuffer();
            collectingText = true;
        } else if(s1.equalsIgnoreCase("Holiday4")) {
            textBuffer = new StringBuffer();
            collectingText = true;
        } else if(s1.equalsIgnoreCase("ID")) {
            textBuffer = new StringBuffer();
            collectingText = true;
        }
    }

}
