/*
 * Builds a list of relays from SAX events: opening a LightComponentOfRelay element, plain or with
 * the _PSiM4RF8 suffix, starts a new KTRelay, the text of its ID and Description children fills
 * code and name, and closing the wrapper appends it to relays, which callers read once parsing
 * ends.
 */
package com.Sydelin.TorvetorGo.xml;

import com.Sydelin.TorvetorGo.objects.KTRelay;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class RelaysListXmlHandler extends XmlHandler {
    /**
     * Raw list of KTRelay objects in document order; a relay is added when its wrapper closes,
     * whether or not ID or Description appeared inside it.
     */
    public final ArrayList relays = new ArrayList();
    public KTRelay currentRelay;

    public final void endElement(String s, String s1, String s2) throws SAXException {
        super.endElement(s, s1, s2);
        switch (s1) {
            case "ID":
                collectingText = false;
                currentRelay.code = textBuffer.toString();
                break;

            case "LightComponentOfRelay":
            case "LightComponentOfRelay_PSiM4RF8":
                relays.add(currentRelay);
                break;

            case "Description":
                collectingText = false;
                currentRelay.name = textBuffer.toString();
                break;

        }
    }

    public final void startElement(String s, String s1, String s2, Attributes attributes) throws SAXException {
        super.startElement(s, s1, s2, attributes);
        switch (s1) {
            case "ID":
                textBuffer = new StringBuffer();
                collectingText = true;
                break;

            case "LightComponentOfRelay":
            case "LightComponentOfRelay_PSiM4RF8":
                currentRelay = new KTRelay();
                break;

            case "Description":
                textBuffer = new StringBuffer();
                collectingText = true;
                break;

        }
    }
}
