package com.Sydelin.TorvetorGo.Cards;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.Sydelin.TorvetorGo.MainActivity;
import com.Sydelin.TorvetorGo.StaticDatas;

import org.robolectric.Robolectric;

import java.io.IOException;
import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import standin.accesscontrol.AccessControlServer;
import standin.accesscontrol.CardsRoutes;

/**
 * Host of the card screens in tests: the access-control stand-in on a free port, a session as
 * the login leaves it (sdKey, base URL, card rights and field modes) and MainActivity showing the
 * card fragments in its center pane.
 */
public final class CardsTestHost {

    public final AccessControlServer server;
    public final CardsRoutes cards;
    public MainActivity activity;

    public CardsTestHost() throws IOException {
        server = new AccessControlServer(0, "smartservice").start();
        cards = CardsRoutes.of(server);
        StaticDatas.sdKey = server.openSession();
        StaticDatas.baseUrl = "http://127.0.0.1:" + server.port() + "/smartservice/";
        StaticDatas.serverVersion = "7.0";
        StaticDatas.serverMajorVersion = 7;
        StaticDatas.serverMinorVersion = 0;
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
        f.put("StartDate", "2026-01-05 00:00:00");
        f.put("EndDate", "");
        f.put("GOPass", "False");
        f.put("WaitForKeypad", "False");
        f.put("Nip", "");
        f.put("CardInfo1", cardInfo1);
        return cards.addCard(f);
    }

    public MainActivity start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    /** Shows the fragment in the center pane, as the app's navigation does. */
    public <T extends Fragment> T show(T fragment) {
        activity.replaceCenterFragment(fragment);
        idle();
        return fragment;
    }

    public Fragment center() {
        return activity.getSupportFragmentManager().findFragmentByTag("centerFragment");
    }

    public void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (the app's requests answer in between). */
    public void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            // lets the frames pass too, so lists lay out their rows and fades end
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        idle();
        assertTrue("timed out waiting for " + what, condition.getAsBoolean());
    }

    public void stop() {
        server.endSession(StaticDatas.sdKey);
        server.stop();
    }
}
