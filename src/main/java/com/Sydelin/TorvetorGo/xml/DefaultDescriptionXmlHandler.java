/*
 * Fills one KTObjectDescription from a SAX stream: the text of PrimaryName becomes its name and
 * the text of SecondaryName becomes its description, both stored without decryption.
 */
package com.Sydelin.TorvetorGo.xml;

import com.Sydelin.TorvetorGo.objects.KTObjectDescription;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class DefaultDescriptionXmlHandler extends XmlHandler
{
    /**
     * Replaced at each startDocument, so a reused handler yields a new object per parse, while an
     * old reference keeps the earlier result.
     */
    public KTObjectDescription description = new KTObjectDescription();


    @Override
    public final void endElement(String namespaceURI, String localName, String qName) throws SAXException
    {
        super.endElement(namespaceURI, localName, qName);

        if (localName.equalsIgnoreCase("PrimaryName"))
        {
            collectingText = false;
            // If the element appears more than once, the last occurrence overwrites the earlier
            // text.
            description.name = textBuffer.toString();
        } else if (localName.equalsIgnoreCase("SecondaryName"))
        {
            collectingText = false;
            description.description = textBuffer.toString();
        }
    }


    @Override
    public final void startDocument() throws SAXException
    {
        // Reset before the base handling runs, so each document starts from an empty description.
        description = new KTObjectDescription();

        super.startDocument();
    }


    @Override
    public final void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException
    {
        super.startElement(namespaceURI, localName, qName, atts);

        if (localName.equalsIgnoreCase ("PrimaryName"))
        {
            // A new buffer for each element keeps PrimaryName text out of SecondaryName.
            textBuffer = new StringBuffer();
            collectingText = true;
        } else if (localName.equalsIgnoreCase("SecondaryName"))
        {
            textBuffer = new StringBuffer();
            collectingText = true;
        }
    }
}
