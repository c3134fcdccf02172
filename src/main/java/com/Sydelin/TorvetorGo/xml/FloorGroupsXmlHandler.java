/*
 * Gathers KTOperationObject entries from XML in which each LightComponentOfFloorGroup or
 * LightComponentOfFloorGroup_PSiM4RF8 element is one record. startElement creates the current
 * object for a record and opens a fresh textBuffer for Description and ID. endElement stores that
 * text as name and code and adds the object to operationObjects when the record closes. Names are
 * matched exactly and case-sensitively.
 */
package com.Sydelin.TorvetorGo.xml;

import com.Sydelin.TorvetorGo.objects.KTOperationObject;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class FloorGroupsXmlHandler extends XmlHandler {

    public final ArrayList operationObjects = new ArrayList();
    public KTOperationObject currentOperationObject;

    @Override
    public final void endElement(final String uri, final String local, final String name) throws SAXException {
        super.endElement(uri, local, name);

        switch (local) {
            case "LightComponentOfFloorGroup":
            case "LightComponentOfFloorGroup_PSiM4RF8":
                // Both record element names share this branch, so plain and _PSiM4RF8 entries end
                // up mixed in one list in document order.
                operationObjects.add(currentOperationObject);
                return;

            case "Description":
                collectingText = false;
                currentOperationObject.name = textBuffer.toString();
                return;

            case "ID":
                collectingText = false;
                // Text elements outside any record write into the last created object, or throw if
                // no record has started yet.
                currentOperationObject.code = textBuffer.toString();
        }
    }

    @Override
    public final void startElement(final String uri, final String local, final String name, final Attributes atts) throws SAXException {
        super.startElement(uri, local, name, atts);

        switch (local) {
            case "LightComponentOfFloorGroup":
            case "LightComponentOfFloorGroup_PSiM4RF8":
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
