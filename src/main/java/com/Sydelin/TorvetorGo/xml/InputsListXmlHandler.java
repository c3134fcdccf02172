/*
 * Reads KTInput records from XML in which each LightComponentOfInput_PSiM4RF8 or
 * LightComponentOfInput element is one input. startElement creates currentInput at each record and
 * opens a fresh textBuffer for Description and ID. endElement stores that text as the input's name
 * and code, and appends the input to inputs when the record closes. Element names are compared
 * exactly, case included.
 */
package com.Sydelin.TorvetorGo.xml;

import com.Sydelin.TorvetorGo.objects.KTInput;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class InputsListXmlHandler
        extends XmlHandler {

    public final ArrayList inputs = new ArrayList();
    public KTInput currentInput;

    @Override
    public final void endElement(final String uri, final String local, final String name) throws SAXException {
        super.endElement(uri, local, name);

        switch (local) {
            case "LightComponentOfInput_PSiM4RF8":
            case "LightComponentOfInput":
                // Each input is appended when its record closes, so one with no Description or ID
                // child is still added with those fields unset.
                inputs.add(currentInput);
                return;

            case "Description":
                collectingText = false;
                currentInput.name = textBuffer.toString();
                return;

            case "ID":
                collectingText = false;
                currentInput.code = textBuffer.toString();
        }
    }

    @Override
    public final void startElement(final String uri, final String local, final String name, final Attributes atts) throws SAXException {
        super.startElement(uri, local, name, atts);

        switch (local) {
            case "LightComponentOfInput_PSiM4RF8":
            case "LightComponentOfInput":
                currentInput = new KTInput();
                return;

            case "Description":
                textBuffer = new StringBuffer();
                collectingText = true;
                return;

            case "ID":
                textBuffer = new StringBuffer();
                collectingText = true;
        }
    }

}
