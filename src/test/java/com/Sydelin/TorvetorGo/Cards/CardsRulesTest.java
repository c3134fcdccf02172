/*
 * Checks the rules on card forms. setUp builds the host without starting MainActivity, so a test
 * can change StaticDatas or seed cards first. The validation tests click save, read the alert that
 * appears, and assert that the server log holds no POST or PUT. The remaining tests open a stored
 * card and check logout on pause, the read-only right, and the field lock mask.
 */
package com.Sydelin.TorvetorGo.Cards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.Sydelin.TorvetorGo.R;
import com.Sydelin.TorvetorGo.StaticDatas;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The rules the card jobs rest on: required fields, PIN and date checks, read-only rights. */
@RunWith(RobolectricTestRunner.class)
public class CardsRulesTest {

    private CardsTestHost host;

    @Before
    public void setUp() throws Exception {
        host = new CardsTestHost();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    private CardDetailFragment newCard() {
        // The activity is started here, after any StaticDatas change the test made, so the form is
        // built with it.
        host.start();
        return host.newCard();
    }

    private String latestMessage() {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Reads the text of the message view of the latest dialog.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private void assertNothingSent() {
        for (String request : host.server.log) {
            // A log entry starting with POST or PUT means the form sent a create or update, and
            // the failure shows that request. GET requests are allowed.
            assertFalse(request, request.startsWith("POST") || request.startsWith("PUT"));
        }
    }

    @Test
    public void userNameIsRequired() {
        CardDetailFragment detail = newCard();
        detail.cardNumber1.setText("400");

        detail.saveButton.performClick();
        // The alert is posted, so the looper must run before it can be read.
        host.idle();

        assertEquals(host.activity.getString(R.string.username_required), latestMessage());
        assertNothingSent();
    }

    @Test
    public void pinMustBeNumericAndShort() {
        CardDetailFragment detail = newCard();
        detail.userNameEdit.setText("dave");
        // "12ab" has letters, so the numeric check fails before the length is looked at.
        detail.nipEdit.setText("12ab");

        detail.saveButton.performClick();
        host.idle();

        assertEquals(host.activity.getString(R.string.invalid_pin), latestMessage());
        assertNothingSent();
    }

    @Test
    public void endDateBeforeStartIsRefused() {
        CardDetailFragment detail = newCard();
        detail.userNameEdit.setText("dave");
        detail.startDateEdit.setText("2026-03-10");
        // An end date nine days before the start is refused, with an alert that opens with the end
        // date label.
        detail.endDateEdit.setText("2026-03-01");

        detail.saveButton.performClick();
        host.idle();

        assertTrue(latestMessage().startsWith(host.activity.getString(R.string.end_date_label)));
        assertNothingSent();
    }

    @Test
    public void requiredCardNumberIsNamedInTheAlert() {
        // Set before the form is built, which shows card number row 2 and requires it.
        StaticDatas.mandatoryCardNumber2 = "1";
        CardDetailFragment detail = newCard();
        detail.userNameEdit.setText("dave");

        assertEquals(View.VISIBLE, detail.cardNumberRow2.getVisibility());
        detail.saveButton.performClick();
        host.idle();

        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The alert title names which card number is missing, here " 2".
        assertEquals(host.activity.getString(R.string.card_number_required) + " 2",
                org.robolectric.Shadows.shadowOf(dialog).getTitle().toString());
        assertNothingSent();
    }

    @Test
    public void leavingTheAppFromACardLogsOut() {
        String id = host.seedCard("alice", "100", "Alice");
        host.start();
        host.openCard(id);

        // Pausing MainActivity while a card is open must send a Logout request carrying the
        // session key.
        host.leave();
        host.waitFor("logout", () -> host.server.log.stream().anyMatch(l -> l.contains("/Logout?sdKey=")));
    }

    @Test
    public void withoutSaveRightTheCardIsReadOnly() {
        // Only READ is granted, and it is set before start() so the form is built without the save
        // right.
        StaticDatas.cardPermissions = "READ";
        String id = host.seedCard("alice", "100", "Alice");
        host.start();
        CardDetailFragment detail = host.openCard(id);

        assertEquals("alice", detail.userNameEdit.getText().toString());
        assertFalse(detail.userNameEdit.isEnabled());
        assertFalse(detail.cardInfo1.isEnabled());
        assertFalse(detail.startDateEdit.isEnabled());
        assertFalse(detail.cardTypeSpinner.isEnabled());
        assertFalse(detail.cardStatusSpinner.isEnabled());
    }

    @Test
    public void lockedFieldsFollowTheLockMask() {
        // bit 0 locks user name and email, bit 6 the first card number
        String id = host.seedCard("alice", "100", "Alice");
        // 1 + 64 = 65 sets bits 0 and 6, so card info 1 and card number 2 stay editable.
        host.cards.cards.get(id).fields.put("LDAPFIELDMAPPING1", String.valueOf(1 + 64));
        host.start();
        CardDetailFragment detail = host.openCard(id);

        assertFalse(detail.userNameEdit.isEnabled());
        assertFalse(detail.cardNumber1.isEnabled());
        assertTrue(detail.cardInfo1.isEnabled());
        assertTrue(detail.cardNumber2.isEnabled());
    }
}
