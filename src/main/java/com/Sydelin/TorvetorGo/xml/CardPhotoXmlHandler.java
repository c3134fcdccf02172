/*
 * Buffers the text of each Picture element, matched on its local name in any case, and decodes it
 * when the element closes. A later Picture replaces the bytes of an earlier one.
 */
package com.Sydelin.TorvetorGo.xml;

import android.util.Base64;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Reads a card picture reply: the image travels Base64-encoded as the text of its Picture
 * element, and photoBuffer holds the decoded bytes (null while none was read).
 */
public class CardPhotoXmlHandler extends XmlHandler {
    public byte[] photoBuffer;

    @Override
    public final void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);

        if (localName.equalsIgnoreCase("Picture")) {
            textBuffer = new StringBuffer();
            collectingText = true;
        }
    }

    @Override
    public final void endElement(String uri, String localName, String qName) throws SAXException {
        super.endElement(uri, localName, qName);

        if (localName.equalsIgnoreCase("Picture")) {
            collectingText = false;
            // Decoding runs once per closing Picture element. Malformed Base64 makes decode throw
            // IllegalArgumentException, which is not caught in this handler.
            photoBuffer = Base64.decode(textBuffer.toString(), Base64.DEFAULT);
        }
    }
}
