/*
 * Gathers KTOperationObject entries from XML in which each LightComponentOfFloorGroup_PSiM4RF8 or
 * LightComponentOfElevatorFloor element is one record. startElement creates the current object for
 * each record and opens a fresh textBuffer for Description and ID. endElement stores that text as
 * the object's name and code, and appends the object to operationObjects when the record closes.
 * The string switches match names exactly, case included.
 */
package com.Sydelin.TorvetorGo.xml;

import com.Sydelin.TorvetorGo.objects.KTOperationObject;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class FloorGroupIndividualXMLHandler
        extends XmlHandler {

    public final ArrayList operationObjects = new ArrayList();
    public KTOperationObject currentOperationObject;

    @Override
    public final void endElement(final String uri, final String local, final String name) throws SAXException {
        super.endElement(uri, local, name);

        switch (local) {
            case "LightComponentOfFloorGroup_PSiM4RF8":
            case "LightComponentOfElevatorFloor":
                operationObjects.add(currentOperationObject);
                return;

            case "Description":
                collectingText = false;
                // A Description or ID before the first record finds currentOperationObject null
                // and throws; one after a record has closed overwrites the object last added to
                // the list.
                currentOperationObject.name = textBuffer.toString();
                return;

            case "ID":
                collectingText = false;
                currentOperationObject.code = textBuffer.toString();
        }
    }

    @Override
    public final void startElement(final String uri, final String local, final String name, final Attributes atts) throws SAXException {
        super.startElement(uri, local, name, atts);

        switch (local) {
            case "LightComponentOfFloorGroup_PSiM4RF8":
            case "LightComponentOfElevatorFloor":
                currentOperationObject = new KTOperationObject();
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
