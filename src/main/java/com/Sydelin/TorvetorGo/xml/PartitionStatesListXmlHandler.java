/*
 * Turns SmartLinkDataRow rows of key and Value elements into partition state objects collected in
 * partitions, in document order. The key text is kept as a raw string and decides which field the
 * next Value fills. The end of any element other than a row, key or Value clears the key.
 */
package com.Sydelin.TorvetorGo.xml;

import com.Sydelin.TorvetorGo.objects.KTPartitionDetails;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class PartitionStatesListXmlHandler extends XmlHandler {
    public KTPartitionDetails currentPartition;
    /**
     * Starts as "" and holds the text of the last key element until another element ends.
     */
    public String currentKey;
    public final ArrayList partitions;

    public PartitionStatesListXmlHandler() {
        super();
        currentKey = "";
        partitions = new ArrayList<KTPartitionDetails>();
    }

    @Override
    public final void endElement(String uri, String localName, String qualifiedName) throws SAXException {
        super.endElement(uri, localName, qualifiedName);
        if (localName.equalsIgnoreCase("SmartLinkDataRow")) {
            collectingText = false;
            partitions.add(currentPartition);
        }
        else if (localName.equalsIgnoreCase("key")) {
            collectingText = false;
            // The key is kept exactly as read, with no trimming.
            currentKey = textBuffer.toString();

        }
        else if (localName.equalsIgnoreCase("Value")) {
            collectingText = false;
            // UNIQUEID must match exactly, while the other two keys ignore case; STATUSID text
            // goes through Integer.parseInt, which throws NumberFormatException on empty or
            // non-numeric text.
            if (currentKey.equals("UNIQUEID"))
                currentPartition.componentId = textBuffer.toString();
            else if (currentKey.equalsIgnoreCase("PANELCOMPONENTSTATEDESCRIPTION"))
                currentPartition.armMode = textBuffer.toString();
            else if (currentKey.equalsIgnoreCase("STATUSID"))
                currentPartition.state2 = Integer.parseInt(textBuffer.toString());
        }
        else {
            // An unrelated element ending between a key and its Value clears the key, so that
            // Value is then ignored.
            currentKey = "";
        }
    }

    @Override
    public final void startElement(String uri, String localName, String qualifiedName, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qualifiedName, attributes);
        if (localName.equalsIgnoreCase("SmartLinkDataRow")) {
            currentPartition = new KTPartitionDetails();
        } else if (localName.equalsIgnoreCase("key")) {
            textBuffer = new StringBuffer();
            collectingText = true;
        } else if (localName.equalsIgnoreCase("Value")) {
            textBuffer = new StringBuffer();
            collectingText = true;
        }
    }
}
