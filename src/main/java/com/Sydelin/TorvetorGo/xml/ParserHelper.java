/*
 * Builds a fresh factory and parser on every call, so no parser state is shared between calls. The
 * result lives only in the fields of the handler passed in.
 */
package com.Sydelin.TorvetorGo.xml;

import com.Sydelin.TorvetorGo.connexion.ResponseBody;

import java.io.StringReader;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;

/**
 * Runs a SAX handler over the text of a reply. The parser is namespace-aware, because the
 * handlers match elements on their local name.
 */
public class ParserHelper {

    public static void parse(ResponseBody response, XmlHandler handler) {
        try {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            factory.setNamespaceAware(true);
            SAXParser parser = factory.newSAXParser();
            parser.parse(new InputSource(new StringReader(response.content)), handler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
