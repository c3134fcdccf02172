/*
 * Turns a key/value XML listing into KTEvent objects, one per SmartLinkDataRow element, each
 * appended to events when its row closes. Within a row, the text of each key element is a short
 * column code that endElement maps to a Key constant. The Value element that follows is stored
 * into the event field that constant selects, and currentKey is then reset, so a value is used
 * only for the key directly before it. startElement creates the event for each row and opens a
 * fresh textBuffer for every key and Value element.
 */
package com.Sydelin.TorvetorGo.xml;

import com.Sydelin.TorvetorGo.objects.KTEvent;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class EventsListXmlHandler
        extends XmlHandler {

    /**
     * Constants are named for the event field they fill rather than for the column codes in the
     * XML; NULL means no key is pending and has no case in the switch.
     */
    public enum Key {
        EVENTCOLOR,
        EVENTCOLORTYPE,
        UTCEVENTDATE,
        EVENTDATE,
        EVENTDESCRIPTION,
        EVENTFIRSTELEMENT,
        EVENTSECONDELEMENT,
        EVENTTHIRDELEMENT,
        EVENTFOURTHELEMENT,
        EVENTVVIEW,
        NULL
    }

    public final ArrayList events = new ArrayList();
    public KTEvent currentEvent;
    public Key currentKey;

    @Override
    public final void endElement(final String uri, final String local, final String name) throws SAXException {
        super.endElement(uri, local, name);

        if (local.equalsIgnoreCase("SmartLinkDataRow")) {
            collectingText = false;
            events.add(currentEvent);
        } else if (local.equalsIgnoreCase("key")) {
            collectingText = false;
            // Column codes map as CLT to type, CL to color, UDT to utcDate, DT to eventDate, ETXT
            // to description, P1TXT through P4TXT to the four detail fields and VVIEW to cameraId;
            // an unknown code leaves currentKey unchanged.
            if (textBuffer.toString().equalsIgnoreCase("CLT")) {
                currentKey = Key.EVENTCOLORTYPE;
            } else if (textBuffer.toString().equalsIgnoreCase("CL")) {
                currentKey = Key.EVENTCOLOR;
            } else if (textBuffer.toString().equalsIgnoreCase("UDT")) {
                currentKey = Key.UTCEVENTDATE;
            } else if (textBuffer.toString().equalsIgnoreCase("DT")) {
                currentKey = Key.EVENTDATE;
            } else if (textBuffer.toString().equalsIgnoreCase("ETXT")) {
                currentKey = Key.EVENTDESCRIPTION;
            } else if (textBuffer.toString().equalsIgnoreCase("P1TXT")) {
                currentKey = Key.EVENTFIRSTELEMENT;
            } else if (textBuffer.toString().equalsIgnoreCase("P2TXT")) {
                currentKey = Key.EVENTSECONDELEMENT;
            } else if (textBuffer.toString().equalsIgnoreCase("P3TXT")) {
                currentKey = Key.EVENTTHIRDELEMENT;
            } else if (textBuffer.toString().equalsIgnoreCase("P4TXT")) {
                currentKey = Key.EVENTFOURTHELEMENT;
            } else if (textBuffer.toString().equalsIgnoreCase("VVIEW")) {
                currentKey = Key.EVENTVVIEW;
            }
        } else if (local.equals("Value")) {
            collectingText = false;
            if (currentKey != null) {
                String data;
                switch (currentKey) {
                    case EVENTDATE:
                        data = textBuffer.toString();
                        // One replace pass turns each pair of spaces into one, so "x  y" becomes
                        // "x y", but a run of three spaces only shrinks to two.
                        data = data.replace("  ", " ");
                        currentEvent.eventDate = data;
                        break;
                    case EVENTDESCRIPTION:
                        currentEvent.description = textBuffer.toString();
                        break;
                    case EVENTFIRSTELEMENT:
                        data = textBuffer.toString();
                        currentEvent.firstDetail = data;
                        break;
                    case EVENTVVIEW:
                        data = textBuffer.toString();
                        currentEvent.cameraId = data;
                        break;
                    case EVENTFOURTHELEMENT:
                        data = textBuffer.toString();
                        currentEvent.fourthDetail = data;
                        break;
                    case EVENTSECONDELEMENT:
                        data = textBuffer.toString();
                        currentEvent.secondDetail = data;
                        break;
                    case EVENTTHIRDELEMENT:
                        data = textBuffer.toString();
                        currentEvent.thirdDetail = data;
                        break;
                    case UTCEVENTDATE:
                        data = textBuffer.toString();
                        data = data.replace("  ", " ");
                        currentEvent.utcDate = data;
                        break;
                    case EVENTCOLORTYPE:
                        currentEvent.type = textBuffer.toString();
                        break;
                    case EVENTCOLOR:
                        // the color is parsed and split into hex parts, but not stored
                        try {
                            // A non-numeric value throws NumberFormatException, which is caught
                            // and printed so the rest of the document still parses.
                            Integer num = Integer.parseInt(textBuffer.toString());
                            // Masking keeps only the low 24 bits, so negative values still give
                            // six hex digits; for example -1 becomes "FFFFFF" and 255 becomes
                            // "0000FF".
                            String hex = String.format("%06X", num & 0xffffff);
                            // Swaps the first and last byte pairs and keeps the middle one, so
                            // "0000FF" becomes "FF0000" and "123456" becomes "563412".
                            hex = hex.substring(hex.length() - 2) + hex.substring(hex.length() - 4, hex.length() - 2) + hex.substring(0, hex.length() - 4);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }
            // Clearing the key here means a Value with no recognised key before it, or a second
            // Value after one key, is ignored.
            currentKey = Key.NULL;
        }
    }

    @Override
    public final void startElement(final String uri, final String local, final String name, final Attributes atts) throws SAXException {
        super.startElement(uri, local, name, atts);

        if (local.equalsIgnoreCase("SmartLinkDataRow")) {
            currentEvent = new KTEvent();
            return;
        }

        if (local.equalsIgnoreCase("key")) {
            textBuffer = new StringBuffer();
            collectingText = true;
            return;
        }

        if (local.equalsIgnoreCase("Value")) {
            textBuffer = new StringBuffer();
            collectingText = true;
        }
    }

}
