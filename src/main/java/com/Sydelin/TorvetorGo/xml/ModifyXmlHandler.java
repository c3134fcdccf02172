package com.Sydelin.TorvetorGo.xml;

/**
 * Reads the reply to a change or delete. The app needs nothing from it but a fault, which the
 * base handler reads.
 */
public class ModifyXmlHandler extends XmlHandler {
}
