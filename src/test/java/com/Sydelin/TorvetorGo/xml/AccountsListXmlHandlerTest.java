package com.Sydelin.TorvetorGo.xml;

import static org.junit.Assert.assertEquals;

import com.Sydelin.TorvetorGo.objects.Account;

import java.io.StringReader;

import javax.xml.parsers.SAXParserFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xml.sax.InputSource;

@RunWith(RobolectricTestRunner.class)
public class AccountsListXmlHandlerTest {

    private static <T extends XmlHandler> T parse(String xml, T handler) throws Exception {
        SAXParserFactory factory = SAXParserFactory.newInstance();
        factory.setNamespaceAware(true);
        javax.xml.parsers.SAXParser parser = factory.newSAXParser();
        parser.parse(new InputSource(new StringReader(xml)), handler);
        return handler;
    }

    @Test
    public void accountsReplyFillsTheListTheAccountScreenShows() throws Exception {
        AccountsListXmlHandler handler = parse("<ArrayOfLightComponentOfAccount xmlns=\"http://example/ns\">"
                + "<LightComponentOfAccount><ID>7</ID><DESCRIPTION>Head office</DESCRIPTION><SESSION>s</SESSION></LightComponentOfAccount>"
                + "<LightComponentOfAccount><ID>9</ID><DESCRIPTION>Warehouse</DESCRIPTION></LightComponentOfAccount>"
                + "</ArrayOfLightComponentOfAccount>", new AccountsListXmlHandler());
        assertEquals(2, handler.accounts.size());
        assertEquals("7", ((Account) handler.accounts.get(0)).accountId);
        assertEquals("Warehouse", ((Account) handler.accounts.get(1)).accountName);
    }

    @Test
    public void faultReplyKeepsTheServerMessage() throws Exception {
        XmlHandler handler = parse("<StandardFault><Message>SMARTLINK_SESSION_EXPIRED</Message>"
                + "<FirstLanguageErrorDescription>Session expired</FirstLanguageErrorDescription></StandardFault>",
                new AccountsListXmlHandler());
        assertEquals("SMARTLINK_SESSION_EXPIRED", handler.message);
        assertEquals("Session expired", handler.firstLanguageError);
    }
}
