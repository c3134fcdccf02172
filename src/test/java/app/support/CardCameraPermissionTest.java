/*
 * Uses CardsTestHost to run the card screens: it is started before each test and stopped after it.
 * newCard opens an empty card form, and the permission request that form makes is read back from
 * the activity's shadow.
 */
package app.support;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;

import com.Sydelin.TorvetorGo.Cards.CardDetailFragment;
import com.Sydelin.TorvetorGo.Cards.CardsTestHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * The card form asks for the camera when it is not granted and the user was not refused before
 * (no rationale to show); the photo buttons stay hidden until a grant arrives.
 */
@RunWith(RobolectricTestRunner.class)
public class CardCameraPermissionTest {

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

    @Test
    public void cardFormWithoutCameraAsksForIt() {
        CardDetailFragment detail = host.newCard();

        // Robolectric treats permissions as not granted unless a test grants them, so the form
        // sees the camera as missing. getLastRequestedPermission returns null when no request was
        // made.
        ShadowActivity.PermissionsRequest request = shadowOf(host.activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0]);
        // No grant arrives in this test, so the button must still be GONE rather than merely
        // invisible.
        assertEquals(View.GONE, detail.takePhotoButton.getVisibility());
    }
}
