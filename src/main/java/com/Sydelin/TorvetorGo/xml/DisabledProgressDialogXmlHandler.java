/*
 * Extends XmlHandler and overrides nothing, so it parses exactly as the base handler does.
 */
package com.Sydelin.TorvetorGo.xml;

public class DisabledProgressDialogXmlHandler extends XmlHandler
{
}
