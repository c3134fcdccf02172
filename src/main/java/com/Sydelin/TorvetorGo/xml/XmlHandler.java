/*
 * Base SAX handler shared by the list and schedule parsers: it owns the text buffer and the
 * collectingText switch that subclasses open on a start tag and read on the end tag, and it
 * captures fault details into message, firstLanguageError and visibleMessage. Subclasses call
 * these methods first through super, so the fault fields are filled whatever kind of document is
 * parsed.
 */
package com.Sydelin.TorvetorGo.xml;

import android.util.Log;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class XmlHandler extends DefaultHandler {
    public String message = "";
    public String firstLanguageError = "";
    public String visibleMessage = "";
    public boolean collectingText = false;
    public StringBuffer textBuffer = null;
    /**
     * Set when a StandardFault element opens; Message text is captured only once this is true.
     */
    public boolean inStandardFault = false;

    /**
     * SAX may split one text node across several calls, so the chunks are appended; text outside a
     * collected element is dropped.
     */
    public final void characters(char ac[], int i, int j) {
        if (collectingText && textBuffer != null) {
            textBuffer.append(ac, i, j);
        }
    }

    public void endElement(String s, String s1, String s2) throws SAXException {
        super.endElement(s, s1, s2);
        if (s1.equalsIgnoreCase("StandardFault")) {
            Log.d("StandardFault", "StandardFault");
        } else if (s1.equalsIgnoreCase("Message") && inStandardFault) {
            collectingText = false;
            message = textBuffer.toString();
            // these known fault messages get no special handling
            if (textBuffer.toString().contains("SMARTLINK_UNKNOWN_WEB_SDK_ID")) {
            } else if (textBuffer.toString().contains("Network error (133)")) {
            }
        } else if (s1.equalsIgnoreCase("FirstLanguageErrorDescription")) {
            collectingText = false;
            firstLanguageError = textBuffer.toString();
        } else if (s1.equalsIgnoreCase("SecondLanguageErrorDescription")) {
            // SecondLanguageErrorDescription text is collected but not kept.
            collectingText = false;
        } else if (s1.equalsIgnoreCase("VisibleMessage")) {
            collectingText = false;
            visibleMessage = textBuffer.toString();
        }
    }

    public void startElement(String s, String s1, String s2, Attributes attributes) throws SAXException {
        super.startElement(s, s1, s2, attributes);

        // Start tags are matched case-sensitively here while endElement ignores case, so an
        // element spelled "message" gets no new buffer from this method.
        if (s1.equals("StandardFault")) {
            inStandardFault = true;
        } else if (s1.equals("Message") && inStandardFault) {
            textBuffer = new StringBuffer();
            collectingText = true;
        } else if (s1.equals("FirstLanguageErrorDescription")) {
            textBuffer = new StringBuffer();
            collectingText = true;
        } else if (s1.equals("SecondLanguageErrorDescription")) {
            textBuffer = new StringBuffer();
            collectingText = true;
        } else if (s1.equals("VisibleMessage")) {
            textBuffer = new StringBuffer();
            collectingText = true;
        }
    }
}
