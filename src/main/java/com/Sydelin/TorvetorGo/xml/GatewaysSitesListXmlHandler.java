/*
 * Reads a list of KTSite records from XML where each LightComponentOfSite_PSiM4RF8,
 * LightComponentOfSite or LightComponentOfGatewaySite element marks one site. startElement creates
 * currentSite at each record and starts a fresh textBuffer for Description, ID, Object and Owner.
 * endElement stops collection and files the text, then appends the site to sites when the record
 * closes. Matching is exact and case-sensitive.
 */
package com.Sydelin.TorvetorGo.xml;

import com.Sydelin.TorvetorGo.objects.KTSite;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class GatewaysSitesListXmlHandler
        extends XmlHandler {

    public KTSite currentSite;
    public final ArrayList sites = new ArrayList();

    @Override
    public final void endElement(final String uri, final String local, final String name) throws SAXException {
        super.endElement(uri, local, name);

        switch (local) {
            case "LightComponentOfSite_PSiM4RF8":
            case "LightComponentOfSite":
            case "LightComponentOfGatewaySite":
                // currentSite is created only at a record start, so text elements seen before the
                // first record throw on the null site.
                sites.add(currentSite);
                return;

            // Fields are filled by element rather than by matching name: Description goes to
            // address, ID to name and Object to phone.
            case "Description":
                collectingText = false;
                currentSite.address = textBuffer.toString();
                return;

            case "ID":
                collectingText = false;
                currentSite.name = textBuffer.toString();
                return;

            case "Object":
                collectingText = false;
                currentSite.phone = textBuffer.toString();
                return;

            case "Owner":
                // the owner value is read but not stored
                collectingText = false;
        }
    }

    @Override
    public final void startElement(final String uri, final String local, final String name, final Attributes atts) throws SAXException {
        super.startElement(uri, local, name, atts);

        switch (local) {
            case "LightComponentOfSite_PSiM4RF8":
            case "LightComponentOfSite":
            case "LightComponentOfGatewaySite":
                currentSite = new KTSite();
                return;

            case "Description":
                textBuffer = new StringBuffer();
                collectingText = true;
                return;

            case "ID":
                textBuffer = new StringBuffer();
                collectingText = true;
                return;

            case "Object":
                textBuffer = new StringBuffer();
                collectingText = true;
                return;

            case "Owner":
                textBuffer = new StringBuffer();
                collectingText = true;
        }
    }

}
