package com.Sydelin.TorvetorGo.Cards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;

import com.Sydelin.TorvetorGo.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayOutputStream;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

import standin.accesscontrol.CardsRoutes;

/** One test per card job, through the card screens in MainActivity against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class CardsJobsTest {

    private CardsTestHost host;

    @Before
    public void setUp() throws Exception {
        host = new CardsTestHost();
        host.start();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    private CardSecondaryAccesslevelsFragment openFirstSite(CardDetailFragment detail) {
        Button site1 = detail.rootView.findViewById(R.id.AccessLevel1);
        // The site buttons appear only after the sites request has answered, so the click waits
        // for visibility.
        host.waitFor("site buttons", () -> site1.getVisibility() == View.VISIBLE);
        site1.performClick();
        host.idle();
        // Returns null when no pop-over carries that tag, which makes the caller's next step fail.
        return (CardSecondaryAccesslevelsFragment)
                host.activity.getSupportFragmentManager().findFragmentByTag("PopOverFrameLayout");
    }

    @Test
    public void listCards() {
        // Cards are seeded out of order (carol, alice, bob) so that the row order below shows the
        // list sorting by user name.
        host.seedCard("carol", "300", "Carol");
        String alice = host.seedCard("alice", "100", "Alice");
        host.seedCard("bob", "200", "Bob");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 4x4 PNG is stored only for alice, so bob's and carol's rows have no photo.
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        host.cards.pictures.put(alice, png.toByteArray());

        CardListFragment list = host.show(new CardListFragment());
        host.waitFor("card rows", () -> list.adapter.getCount() == 3);
        // the rows fetch their photos; only alice has one
        host.waitFor("row photo", () -> list.adapter.pictures.length == 3 && list.adapter.pictures[0] != null);
        assertNull(list.adapter.pictures[1]);

        assertEquals("1 - 3", list.rangeLabel.getText().toString());
        assertEquals("alice", ((com.Sydelin.TorvetorGo.objects.KTCard) list.adapter.getItem(0)).userName);
        assertEquals("carol", ((com.Sydelin.TorvetorGo.objects.KTCard) list.adapter.getItem(2)).userName);
        // All three cards fit on the first page, so no next button is shown.
        assertEquals(View.INVISIBLE, list.nextButton.getVisibility());
    }

    @Test
    public void searchCards() {
        host.seedCard("alice", "100", "Alice");
        host.seedCard("bob", "200", "Bob");
        CardListFragment list = host.show(new CardListFragment());
        host.waitFor("card rows", () -> list.adapter.getCount() == 2);
        host.menu(R.id.refreshMenuItem);

        // "ali" matches only alice's user name.
        list.searchInput.setText("ali");
        host.click(R.id.searchCandidateButton);
        host.waitFor("found by user name", () -> list.adapter.getCount() == 1);
        assertEquals("alice", ((com.Sydelin.TorvetorGo.objects.KTCard) list.adapter.getItem(0)).userName);

        list.searchByCardSwitch.performClick();
        // Turning the switch searches by card number, and the hint changes to say so.
        assertEquals(host.activity.getString(R.string.editSearchCardText), list.searchInput.getHint().toString());
        // "200" is bob's card number, so bob is the one match.
        list.searchInput.setText("200");
        host.click(R.id.searchCandidateButton);
        host.waitFor("found by card number", () -> list.adapter.getCount() == 1
                && "bob".equals(((com.Sydelin.TorvetorGo.objects.KTCard) list.adapter.getItem(0)).userName));
    }

    @Test
    public void viewCard() {
        String id = host.seedCard("alice", "100", "Alice");
        host.cards.cards.get(id).fields.put("Badging", "8");

        CardListFragment list = host.show(new CardListFragment());
        host.waitFor("card rows", () -> list.adapter.getCount() == 1);
        ListView listView = list.listView;
        // The row is built by the adapter, with position 0 and id 0, as a tap on the first row
        // gives.
        listView.performItemClick(list.adapter.getView(0, null, listView), 0, 0);
        host.waitFor("detail screen", () -> host.center() instanceof CardDetailFragment);
        CardDetailFragment detail = (CardDetailFragment) host.center();
        // pendingPayload is set only once the form has finished loading, so the fields below are
        // filled.
        host.waitFor("card form", () -> detail.pendingPayload != null);

        assertEquals("alice", detail.userNameEdit.getText().toString());
        assertEquals("100", detail.cardNumber1.getText().toString());
        assertEquals("Alice", detail.cardInfo1.getText().toString());
        // The stored "2026-01-05 00:00:00" is shown as its date part only.
        assertEquals("2026-01-05", detail.startDateEdit.getText().toString());
        // Type "3" from seedCard is named Employee in the host's card types.
        assertEquals("Employee", detail.cardTypeSpinner.getSelectedItem().toString());
        assertEquals("Blue badge", detail.badgeSpinner.getSelectedItem().toString());
        assertEquals(0, detail.cardStatusSpinner.getSelectedItemPosition());
    }

    @Test
    public void addCard() {
        CardDetailFragment detail = host.newCard();
        detail.userNameEdit.setText("dave");
        detail.cardNumber1.setText("400");
        detail.cardInfo1.setText("Dave");
        // Spinner position 2 is stored as CardType "4", the Visitor type, as asserted below.
        detail.cardTypeSpinner.setSelection(2);

        detail.saveButton.performClick();
        host.waitFor("card list after save", () -> host.center() instanceof CardListFragment);

        assertEquals(1, host.cards.cards.size());
        Map<String, String> saved = host.cards.cards.values().iterator().next().fields;
        assertEquals("dave", saved.get("UserName"));
        assertEquals("400", saved.get("CardNumber1"));
        assertEquals("Dave", saved.get("CardInfo1"));
        assertEquals("4", saved.get("CardType"));
        // The status spinner was not touched, so a new card is saved as Valid.
        assertEquals("Valid", saved.get("CardState"));
    }

    @Test
    public void editCard() {
        String id = host.seedCard("alice", "100", "Alice");
        CardDetailFragment detail = host.openCard(id);

        detail.cardInfo2.setText("Smith");
        // Status position 1 is stored as Invalid.
        detail.cardStatusSpinner.setSelection(1);
        detail.saveButton.performClick();
        host.waitFor("card list after save", () -> host.center() instanceof CardListFragment);

        Map<String, String> saved = host.cards.cards.get(id).fields;
        assertEquals("Smith", saved.get("CardInfo2"));
        assertEquals("Invalid", saved.get("CardState"));
        // Fields the form did not change are sent back as they were loaded.
        assertEquals("alice", saved.get("UserName"));
        assertEquals("100", saved.get("CardNumber1"));
    }

    @Test
    public void editPostDatedCardWithoutBadge() {
        String id = host.seedCard("alice", "100", "Alice");
        Map<String, String> stored = host.cards.cards.get(id).fields;
        // A PostDated state and no Badging field must survive a save that changes only card info.
        stored.put("CardState", "PostDated");
        stored.remove("Badging");
        CardDetailFragment detail = host.openCard(id);

        detail.cardInfo2.setText("Smith");
        detail.saveButton.performClick();
        host.waitFor("card list after save", () -> host.center() instanceof CardListFragment);

        assertEquals("Smith", stored.get("CardInfo2"));
        assertEquals("PostDated", stored.get("CardState"));
    }

    @Test
    public void deleteCard() {
        String id = host.seedCard("alice", "100", "Alice");
        CardDetailFragment detail = host.openCard(id);

        // The confirm dialog is opened directly, and its positive button performs the delete.
        detail.showConfirmDialog();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.waitFor("card list after delete", () -> host.center() instanceof CardListFragment);

        assertFalse(host.cards.cards.containsKey(id));
    }

    @Test
    public void photo() {
        shadowOf(host.activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        String id = host.seedCard("alice", "100", "Alice");
        CardDetailFragment detail = host.openCard(id);
        // The card starts with no stored picture, so the form shows a placeholder.
        assertNull(host.cards.pictures.get(id));

        host.waitFor("placeholder photo", () -> detail.photoView.getDrawable() instanceof BitmapDrawable);
        // The placeholder is kept so the wait below can tell a new drawable from it.
        android.graphics.drawable.Drawable placeholder = detail.photoView.getDrawable();

        // turning the shown photo marks it for upload with the next save
        detail.takePhotoButton.performClick();
        // The flag is set as soon as the button is clicked, before the new drawable arrives.
        assertTrue(detail.awaitingPhoto);
        host.waitFor("turned photo", () -> detail.photoView.getDrawable() instanceof BitmapDrawable
                && detail.photoView.getDrawable() != placeholder);
        detail.saveButton.performClick();
        // The picture upload is awaited on its own, before the return to the list, because both
        // follow the save.
        host.waitFor("photo upload", () -> host.cards.pictures.containsKey(id));
        host.waitFor("card list after upload", () -> host.center() instanceof CardListFragment);

        byte[] jpeg = host.cards.pictures.get(id);
        // FF D8 opens every JPEG stream, so the uploaded picture was encoded as JPEG.
        assertEquals((byte) 0xFF, jpeg[0]);
        assertEquals((byte) 0xD8, jpeg[1]);
    }

    @Test
    public void accessLevels() {
        // Only S1 gets access levels, so S2's button leads to no level.
        host.cards.sites.add(new String[]{"S1", "Main site", "10"});
        host.cards.sites.add(new String[]{"S2", "Annex", "10"});
        Map<String, String> levels = new java.util.LinkedHashMap<>();
        levels.put("21", "Day staff");
        levels.put("22", "Night staff");
        host.cards.siteAccessLevels.put("S1", levels);
        String id = host.seedCard("alice", "100", "Alice");
        CardDetailFragment detail = host.openCard(id);

        Button site1 = detail.rootView.findViewById(R.id.AccessLevel1);
        host.waitFor("site buttons", () -> site1.getVisibility() == View.VISIBLE);
        assertEquals("Main site", site1.getText().toString());
        site1.performClick();
        host.idle();
        CardSecondaryAccesslevelsFragment popOver = (CardSecondaryAccesslevelsFragment)
                host.activity.getSupportFragmentManager().findFragmentByTag("PopOverFrameLayout");
        assertNotNull(popOver);
        Spinner main = popOver.rootView.findViewById(R.id.cardAccessLevelSpinner);
        // Two levels give three entries, one more than the levels, so position 2 selects level
        // "22".
        host.waitFor("access levels of the site", () -> main.getAdapter() != null && main.getAdapter().getCount() == 3);

        main.setSelection(2);
        host.idle();
        // leaving the card with a level but no dates asks first
        host.activity.onBackPressed();
        host.idle();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(host.activity.getString(R.string.str_alert_discard_alert), shadowOf(ask).getMessage().toString());
        // The negative button keeps the pop-over open, so its changes can still be saved.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // saveChanges passes the pop-over's choices back to the detail form, which marks its
        // levels as changed.
        popOver.saveChanges();
        host.idle();
        assertTrue(detail.accessLevelsChanged);
        detail.saveButton.performClick();
        host.waitFor("card list after save", () -> host.center() instanceof CardListFragment);

        CardsRoutes.StoredCard saved = host.cards.cards.get(id);
        // One entry per site, in site order: S1 with level 22, and S2 with no level.
        assertEquals(2, saved.accessLevels.size());
        assertEquals("S1", saved.accessLevels.get(0).get("GatewaySiteID"));
        assertEquals("22", saved.accessLevels.get(0).get("AccessLevelID"));
        assertNull(saved.accessLevels.get(1).get("AccessLevelID"));
    }

    @Test
    public void reminderDateOfASupervisedLevel() {
        host.cards.sites.add(new String[]{"S1", "Main site", "19"});
        Map<String, String> levels = new java.util.LinkedHashMap<>();
        levels.put("21", "Day staff");
        host.cards.siteAccessLevels.put("S1", levels);
        String id = host.seedCard("alice", "100", "Alice");
        CardDetailFragment detail = host.openCard(id);

        CardSecondaryAccesslevelsFragment popOver = openFirstSite(detail);
        Spinner cal1 = popOver.rootView.findViewById(R.id.cal1Spinner);
        // Two entries for the one level: the level plus one more entry.
        host.waitFor("supervised levels", () -> cal1.getAdapter() != null && cal1.getAdapter().getCount() == 2);
        ((Spinner) popOver.rootView.findViewById(R.id.cardAccessLevelSpinner)).setSelection(1);
        cal1.setSelection(1);
        host.idle();
        popOver.rootView.findViewById(R.id.cal1).performClick();
        host.idle();
        android.app.DatePickerDialog picker = (android.app.DatePickerDialog) ShadowAlertDialog.getLatestDialog();
        // DatePicker months count from 0, so (2027, 0, 15) is 15 January 2027, stored below as
        // "2027-01-15 00:00:00".
        picker.updateDate(2027, 0, 15);
        picker.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        host.idle();
        popOver.saveChanges();
        host.idle();
        detail.saveButton.performClick();
        host.waitFor("card list after save", () -> host.center() instanceof CardListFragment);

        Map<String, String> reminder = host.cards.cards.get(id).secondaryLevels.get(0).get(0);
        // The chosen date is stored as EndDate while UseEndDate stays "0".
        assertEquals("0", reminder.get("UseEndDate"));
        assertEquals("2027-01-15 00:00:00", reminder.get("EndDate"));
    }

    @Test
    public void doorExceptions() {
        // Site S1 is given one level, two schedules and two doors, so the door exception row has
        // choices to show.
        host.cards.sites.add(new String[]{"S1", "Main site", "10"});
        Map<String, String> levels = new java.util.LinkedHashMap<>();
        levels.put("21", "Day staff");
        host.cards.siteAccessLevels.put("S1", levels);
        Map<String, String> schedules = new java.util.LinkedHashMap<>();
        schedules.put("31", "Office hours");
        schedules.put("32", "Weekends");
        host.cards.siteSchedules.put("S1", schedules);
        java.util.List<String[]> doors = new java.util.ArrayList<>();
        doors.add(new String[]{"41", "Front door", "5"});
        doors.add(new String[]{"42", "Back door", "7"});
        host.cards.siteDoors.put("S1", doors);
        String id = host.seedCard("alice", "100", "Alice");
        CardsRoutes.StoredCard stored = host.cards.cards.get(id);
        Map<String, String> level = new java.util.LinkedHashMap<>();
        level.put("GatewaySiteID", "S1");
        level.put("AccessLevelID", "21");
        // The card already holds level 21 at S1, with an empty secondary list at the same index.
        stored.accessLevels.add(level);
        stored.secondaryLevels.add(new java.util.ArrayList<>());
        Map<String, String> door = new java.util.LinkedHashMap<>();
        door.put("DoorID", "41");
        door.put("ScheduleID", "31");
        door.put("Prevent", "False");
        door.put("SiteID", "S1");
        // One stored door exception (door 41 on schedule 31) is what the pop-over must show as its
        // only row.
        stored.doorExceptions.add(door);

        CardDetailFragment detail = host.openCard(id);
        CardSecondaryAccesslevelsFragment popOver = openFirstSite(detail);
        LinearLayout rows = popOver.rootView.findViewById(R.id.doorExceptionList);
        host.waitFor("door exception rows", () -> rows.getChildCount() == 1);

        Spinner schedule = rows.getChildAt(0).findViewById(R.id.scheduleSpinner);
        // The stored schedule 31 is at position 0, so position 1 picks 32, Weekends.
        assertEquals(0, schedule.getSelectedItemPosition());
        schedule.setSelection(1);
        host.idle();
        popOver.saveChanges();
        host.idle();
        detail.saveButton.performClick();
        host.waitFor("card list after save", () -> host.center() instanceof CardListFragment);

        // The save replaces the schedule in place and adds no second exception.
        assertEquals(1, stored.doorExceptions.size());
        assertEquals("41", stored.doorExceptions.get(0).get("DoorID"));
        assertEquals("32", stored.doorExceptions.get(0).get("ScheduleID"));
        assertEquals("S1", stored.doorExceptions.get(0).get("SiteID"));
    }
}
