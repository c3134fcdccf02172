/*
 * Collects one KTDoor per SmartLinkDataRow element from a key/value XML layout. Each row holds
 * pairs: a key element names a column, and the Value element after it carries that column's text.
 * endElement maps the key text onto currentKey; when the Value closes, its text goes into the
 * matching door field and currentKey is reset. Each row's door is appended to doors when the row
 * closes, so doors keeps document order.
 */
package com.Sydelin.TorvetorGo.xml;

import com.Sydelin.TorvetorGo.objects.KTDoor;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class DoorsListOwnerByXmlHandler
        extends XmlHandler {

    /**
     * NULL marks that no recognised key is pending; the switch has no case for it, so a Value read
     * under it changes nothing.
     */
    public enum Key {
        PKDATA,
        DESCRIPTION,
        KTTYPE,
        elevatorcab,
        NULL
    }

    public final ArrayList doors = new ArrayList();
    public KTDoor currentDoor;
    public Key currentKey;

    @Override
    public final void endElement(final String uri, final String local, final String name) throws SAXException {
        super.endElement(uri, local, name);

        if (local.equalsIgnoreCase("SmartLinkDataRow")) {
            doors.add(currentDoor);
        } else if (local.equalsIgnoreCase("key")) {
            collectingText = false;
            // Unrecognised key text leaves currentKey unchanged, and since every Value resets it
            // to NULL, a pair such as key OWNER with its value is simply ignored.
            if (textBuffer.toString().equalsIgnoreCase("PKDATA")) {
                currentKey = Key.PKDATA;
            } else if (textBuffer.toString().equalsIgnoreCase("DESCRIPTION")) {
                currentKey = Key.DESCRIPTION;
            } else if (textBuffer.toString().equalsIgnoreCase("KTTYPE")) {
                currentKey = Key.KTTYPE;
            } else if (textBuffer.toString().equalsIgnoreCase("ELEVATORCAB")) {
                currentKey = Key.elevatorcab;
            }
        } else if (local.equalsIgnoreCase("Value")) {
            collectingText = false;
            final String data = textBuffer.toString();
            if (currentKey != null) {
                switch (currentKey) {
                    case PKDATA:
                        currentDoor.code = data;
                        break;
                    case DESCRIPTION:
                        currentDoor.name = data;
                        break;
                    case KTTYPE:
                        currentDoor.schedule = data;
                        break;
                    case elevatorcab:
                        // only a value of "1" marks the door as an elevator cab
                        if (data.equals("1")) {
                            currentDoor.doorEnabled = true;
                        }
                }
            }
            // Resetting after every Value ties each value to the key just before it, so two Value
            // elements after one key fill only one field.
            currentKey = Key.NULL;
        }
    }

    @Override
    public final void startElement(final String uri, final String local, final String name, final Attributes atts) throws SAXException {
        super.startElement(uri, local, name, atts);

        if (local.equalsIgnoreCase("SmartLinkDataRow")) {
            currentDoor = new KTDoor();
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
