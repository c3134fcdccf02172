/*
 * Collects the text of the document's root element by tracking the nesting depth. startElement
 * raises the depth and opens a fresh buffer at the root, and endElement stores the trimmed text
 * and then lowers the depth.
 */
package com.Sydelin.TorvetorGo.xml;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Reads the reply to an add or save: a single element (for example &lt;Result&gt;) whose text is
 * the id of the saved item. A fault reply leaves result empty.
 */
public class AddXmlHandler extends XmlHandler {

    public String result = "";

    /**
     * Level of the current element, 1 at the root. It is raised after super.startElement and
     * lowered last in endElement, so both checks see the same level for the same element.
     */
    public int depth = 0;

    @Override
    public final void startElement(final String uri, final String local, final String name, final Attributes atts) throws SAXException {
        super.startElement(uri, local, name, atts);
        depth++;

        // Only the text of a root element that is not a fault is the result.
        if (depth == 1 && !local.equals("StandardFault")) {
            textBuffer = new StringBuffer();
            collectingText = true;
        }
    }

    @Override
    public final void endElement(final String uri, final String local, final String name) throws SAXException {
        super.endElement(uri, local, name);

        // inStandardFault is set by the base handler. When it is set, result keeps its previous
        // value.
        if (depth == 1 && !inStandardFault) {
            collectingText = false;
            result = textBuffer.toString().trim();
        }
        depth--;
    }
}
