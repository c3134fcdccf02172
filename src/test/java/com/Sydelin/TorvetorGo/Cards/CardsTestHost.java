package com.Sydelin.TorvetorGo.Cards;

import android.os.Bundle;

import com.Sydelin.TorvetorGo.AppTestHost;
import com.Sydelin.TorvetorGo.StaticDatas;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import standin.accesscontrol.CardsRoutes;

/**
 * Host of the card screens in tests: the shared host with a session as the login leaves it on a
 * 7.0 server, the card rights and field modes, the card types and badges the server lists, and
 * MainActivity showing the card fragments in its center pane.
 */
public final class CardsTestHost extends AppTestHost {

    public final CardsRoutes cards;

    public CardsTestHost() throws IOException {
        // The routes are attached to the server that the shared constructor has just started,
        // before any request can come in.
        cards = CardsRoutes.of(server);
        openSession();
        version(7, 0);
        // All four rights are granted, and tests that need fewer overwrite this before start().
        StaticDatas.cardPermissions = "READ,NEW,SAVE,DELETE";
        StaticDatas.edition = "standard";
        StaticDatas.hidePicture = "visible";
        StaticDatas.hidePin = "visible";
        StaticDatas.hidePinContent = "visible";
        StaticDatas.pinLength = "6";
        StaticDatas.hideEmail = "visible";
        StaticDatas.hideCardType = "visible";
        StaticDatas.hideBadging = "visible";
        StaticDatas.defaultCardTypeId = "0";
        StaticDatas.defaultBadgeId = "0";
        StaticDatas.mandatoryCardType = false;
        StaticDatas.hideCardInfo1 = "visible";
        StaticDatas.mandatoryCardInfo1 = "0";
        StaticDatas.hideCardInfo2 = "visible";
        StaticDatas.mandatoryCardInfo2 = "0";
        StaticDatas.mandatoryCardNumber1 = "0";
        StaticDatas.mandatoryCardNumber2 = "0";
        StaticDatas.mandatoryCardNumber3 = "0";
        StaticDatas.mandatoryCardNumber4 = "0";
        StaticDatas.mandatoryCardNumber5 = "0";
        StaticDatas.enableDoorException = "True";
        StaticDatas.doorExceptionRight = "AccessPermitted";
        // seedCard uses type "3", so seeded cards show as Employee. Their Badging "0" is not a
        // listed badge.
        cards.cardTypes.put("3", "Employee");
        cards.cardTypes.put("4", "Visitor");
        cards.badges.put("8", "Blue badge");
    }

    /** A stored card with a user name, a first card number and a first card info. */
    public String seedCard(String userName, String cardNumber, String cardInfo1) {
        Map<String, String> f = new LinkedHashMap<>();
        f.put("UserName", userName);
        f.put("Email", "");
        f.put("CardState", "Valid");
        f.put("CardType", "3");
        f.put("Badging", "0");
        f.put("CardNumber1", cardNumber);
        // Dates use the server's date-and-time format, and the form shows only the date part.
        f.put("StartDate", "2026-01-05 00:00:00");
        f.put("EndDate", "");
        f.put("GOPass", "False");
        f.put("WaitForKeypad", "False");
        f.put("Nip", "");
        f.put("CardInfo1", cardInfo1);
        return cards.addCard(f);
    }

    /** Opens the stored card in its form, as a tap on its row does. */
    public CardDetailFragment openCard(String id) {
        CardDetailFragment fragment = new CardDetailFragment();
        Bundle args = new Bundle();
        // cardID makes the form load that card from the server, instead of starting empty.
        args.putString("cardID", id);
        fragment.setArguments(args);
        show(fragment);
        // the form is complete once the badge layouts arrived and the snapshot was taken
        waitFor("card form", () -> fragment.pendingPayload != null);
        return fragment;
    }

    /** Opens the empty form of a new card. */
    public CardDetailFragment newCard() {
        CardDetailFragment fragment = new CardDetailFragment();
        Bundle args = new Bundle();
        // The isNew flag opens an empty form, with no card to fetch.
        args.putBoolean("isNew", true);
        fragment.setArguments(args);
        show(fragment);
        waitFor("new card form", () -> fragment.pendingPayload != null);
        return fragment;
    }

    /** The user leaves the app: MainActivity pauses. */
    public void leave() {
        // Only pause is sent, and the activity is not destroyed.
        controller.pause();
        idle();
    }

    /** Lets the frames pass too while waiting, so lists lay out their rows and fades end. */
    @Override
    protected void step() {
        // Moving the clock 20 ms at each look lets delayed posts and animations run, which idle()
        // alone would leave waiting.
        idleFor(20);
    }
}
