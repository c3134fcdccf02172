/*
 * Builds a single KTDoor from one parsed XML document. For ID, KTTYPE and FKUnlockSchedule
 * elements, startElement opens a fresh textBuffer and turns collectingText on. endElement then
 * turns it off and copies the gathered text into the door's code, schedule and zone fields
 * respectively. Tag names are matched case-insensitively on the local name, and a repeated element
 * overwrites the earlier value.
 */
package com.Sydelin.TorvetorGo.xml;

import com.Sydelin.TorvetorGo.objects.KTDoor;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class DoorXmlHandler extends XmlHandler {

    public KTDoor door = new KTDoor();

    @Override
    public final void endElement(final String uri, final String local, final String name) throws SAXException {
        super.endElement(uri, local, name);

        if (local.equalsIgnoreCase("ID")) {
            collectingText = false;
            door.code = textBuffer.toString();
            return;
        }

        if (local.equalsIgnoreCase("KTTYPE")) {
            collectingText = false;
            door.schedule = textBuffer.toString();
            return;
        }

        if (local.equalsIgnoreCase("FKUnlockSchedule")) {
            collectingText = false;
            door.zone = textBuffer.toString();
        }
    }

    @Override
    public final void startDocument() throws SAXException {
        // Replacing the door before each parse keeps values from a previous document out of the
        // result when the handler is reused.
        door = new KTDoor();
        super.startDocument();
    }

    @Override
    public final void startElement(final String uri, final String local, final String name, final Attributes atts) throws SAXException {
        super.startElement(uri, local, name, atts);

        if (local.equalsIgnoreCase("ID")) {
            textBuffer = new StringBuffer();
            collectingText = true;
            return;
        }

        if (local.equalsIgnoreCase("KTTYPE")) {
            textBuffer = new StringBuffer();
            collectingText = true;
            return;
        }

        if (local.equalsIgnoreCase("FKUnlockSchedule")) {
            textBuffer = new StringBuffer();
            collectingText = true;
        }
    }

}
