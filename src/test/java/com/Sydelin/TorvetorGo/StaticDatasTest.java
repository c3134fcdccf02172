/*
 * Checks three StaticDatas rules the screens depend on: escaping user text before it goes into
 * request XML, refusing to connect until every server field is filled, and what a parsed login
 * reply leaves in the static fields. LoginXmlHandler writes into static fields, so the @After
 * method puts each field it changes back to fixed values and later tests do not inherit the login.
 */
package com.Sydelin.TorvetorGo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;

import com.Sydelin.TorvetorGo.xml.LoginXmlHandler;

import java.io.StringReader;

import javax.xml.parsers.SAXParserFactory;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.xml.sax.InputSource;

@RunWith(RobolectricTestRunner.class)
public class StaticDatasTest {

    @After
    public void forgetTheLogin() {
        StaticDatas.sdKey = "";
        StaticDatas.themeColor = "#1F4E79";
        StaticDatas.cardPermissions = "";
        StaticDatas.hideCardInfo1 = "";
        StaticDatas.smartServiceVersion = "";
        StaticDatas.serverMajorVersion = 0;
        StaticDatas.serverMinorVersion = 0;
        StaticDatas.cardInfoLabels = null;
    }

    @Test
    public void userTextIsEscapedBeforeItGoesIntoRequestXml() {
        // All five XML special characters become entities, and the ampersands inside the added
        // entities are not escaped a second time.
        assertEquals("Tom &amp; &quot;Jerry&quot; &lt;1&gt; O&apos;Neil",
                StaticDatas.escapeXml("Tom & \"Jerry\" <1> O'Neil"));
        // Text with no special characters comes back unchanged.
        assertEquals("Plain text 42", StaticDatas.escapeXml("Plain text 42"));
    }

    @Test
    public void serverFieldsMustAllBeFilledBeforeConnecting() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // An empty password makes the check fail and shows an alert whose message is the
        // core_missing_password string.
        assertFalse(StaticDatas.validateConnectionParams(activity, "admin", "", "Head office", "127.0.0.1"));
        AlertDialog alert = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertNotNull(alert);
        assertTrue(alert.isShowing());
        assertEquals(activity.getString(R.string.core_missing_password),
                org.robolectric.Shadows.shadowOf(alert).getMessage().toString());

        // With every field filled, the check passes.
        assertTrue(StaticDatas.validateConnectionParams(activity, "admin", "secret", "Head office", "127.0.0.1"));
    }

    @Test
    public void loginReplyReachesTheNamesTheScreensRead() throws Exception {
        String reply = "<Login xmlns=\"http://example/ns\"><SessionKey>k-42</SessionKey>"
                + "<WEBDEFAULTCOLOR>3368601</WEBDEFAULTCOLOR><CardRight>Read,SaveAs</CardRight>"
                + "<HIDECARDINFO1>readonly</HIDECARDINFO1><SmartServiceVersion>7.4.1</SmartServiceVersion></Login>";
        SAXParserFactory factory = SAXParserFactory.newInstance();
        // The reply uses a default namespace, so the parser is made namespace aware.
        factory.setNamespaceAware(true);
        factory.newSAXParser().parse(new InputSource(new StringReader(reply)), new LoginXmlHandler());

        // RequestTask lets requests through only with this key; every request sends it as sdKey.
        assertEquals("k-42", StaticDatas.sdKey);
        // The decimal WEBDEFAULTCOLOR value is stored in themeColor as the hex string asserted
        // here.
        assertEquals("#996633", StaticDatas.themeColor);
        // Card rights are uppercased and renamed: Read,SaveAs becomes READ,COPY.
        assertEquals("READ,COPY", StaticDatas.cardPermissions);
        assertEquals("readonly", StaticDatas.hideCardInfo1);
        // The version 7.4.1 is split into major 7 and minor 4.
        assertEquals(7, StaticDatas.serverMajorVersion);
        assertEquals(4, StaticDatas.serverMinorVersion);
    }
}
