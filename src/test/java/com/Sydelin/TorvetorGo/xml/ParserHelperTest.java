/*
 * Parses one namespaced fault reply through ParserHelper and reads the fields XmlHandler keeps for
 * RequestTask.
 */
package com.Sydelin.TorvetorGo.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.Sydelin.TorvetorGo.connexion.ResponseBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * ParserHelper runs the task's handler over the reply text: the fault fields that RequestTask
 * tests come from it, and handlers match elements by local name inside the server's namespace.
 */
@RunWith(RobolectricTestRunner.class)
public class ParserHelperTest {

    @Test
    public void faultReplyFillsTheFieldsRequestTaskChecks() {
        XmlHandler handler = new XmlHandler();
        // The first argument is 200, yet the fault fields are filled, so they come from the text
        // alone.
        ParserHelper.parse(new ResponseBody(200, "<StandardFault xmlns=\"http://example/fault\">"
                + "<Message>SMARTLINK_INVALID_PASSWORD Error Code = 4</Message>"
                + "<FirstLanguageErrorDescription>Wrong password</FirstLanguageErrorDescription>"
                + "<VisibleMessage>1</VisibleMessage></StandardFault>"), handler);

        // inStandardFault is set even though the root element carries a namespace.
        assertTrue(handler.inStandardFault);
        // The message keeps its whole text, error code included.
        assertEquals("SMARTLINK_INVALID_PASSWORD Error Code = 4", handler.message);
        assertEquals("Wrong password", handler.firstLanguageError);
        assertEquals("1", handler.visibleMessage);
    }
}
