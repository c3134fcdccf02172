/*
 * Serves as the single click handler for many card detail views, with the action fixed by the mode
 * given at construction. Modes 0, 10 to 14 and any unknown mode open the date picker with a field
 * code. Mode 1 saves the card, and modes 2, 3 and 5 open access level options 0, 1 and 2. Modes 4
 * and 9 keep the two GO-Pass toggles consistent, mode 8 opens the status spinner, and modes 6 and
 * 7 re-encode the shown photo and pass it to loadPhotoBytes with 90 or -90.
 */
package app.card.listeners;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.Sydelin.TorvetorGo.Cards.CardDetailFragment;

import java.io.ByteArrayOutputStream;

public final class CardDetailClickListener implements View.OnClickListener {

    public final CardDetailFragment fragment;
    /**
     * Action selector. The date-picker modes pass on the same field codes that CardDateSetListener
     * and CardDialogClickListener read.
     */
    public final int mode;

    public CardDetailClickListener(final CardDetailFragment fragment, final int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public void onClick(final View v) {
        switch (this.mode) {
            case 0:
                // Mode 0 opens the picker for the end date, code 21.
                CardDetailFragment.showDatePicker(this.fragment, 21);
                break;
            case 1:
                try {
                    // An exception from the save is only printed.
                    this.fragment.saveCard();
                } catch (final Exception e) {
                    e.printStackTrace();
                }
                break;
            case 2:
                try {
                    // Modes 2, 3 and 5 map to access level options 0, 1 and 2. Failures are only
                    // printed.
                    CardDetailFragment.openAccessLevel(this.fragment, 0);
                } catch (final Exception e) {
                    e.printStackTrace();
                }
                break;
            case 3:
                try {
                    CardDetailFragment.openAccessLevel(this.fragment, 1);
                } catch (final Exception e) {
                    e.printStackTrace();
                }
                break;
            case 4:
                // With mode 9 this keeps the rule that goPassEmailToggle is never left checked while
                // goPassToggle is unchecked. Unchecking GO-Pass also clears the e-mail toggle.
                if (this.fragment.goPassToggle.isChecked()) {
                    this.fragment.goPassToggle.setChecked(true);
                    this.fragment.goPassEmailToggle.setChecked(true);
                } else
                    this.fragment.goPassEmailToggle.setChecked(false);
                // refreshFields is called after the toggles change, whichever branch ran.
                this.fragment.refreshFields();
                break;
            case 5:
                try {
                    CardDetailFragment.openAccessLevel(this.fragment, 2);
                } catch (final Exception e) {
                    e.printStackTrace();
                }
                break;
            case 6:
                try {
                    // With no drawable, or one that is not a BitmapDrawable, this throws and the
                    // click does nothing. awaitingPhoto is set only when a bitmap exists. PNG is
                    // lossless, so the quality value 100 has no effect.
                    final Bitmap bitmap = (((BitmapDrawable) this.fragment.photoView.getDrawable()).getBitmap());
                    if (bitmap != null) {
                        fragment.awaitingPhoto = true;
                        final ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                        // awaitingPhoto is set before the bytes are handed over. Mode 7 is
                        // identical except that it passes -90.0f instead of 90.0f.
                        fragment.loadPhotoBytes(stream.toByteArray(), 90.0f);
                    }
                } catch (final Exception e) {
                    e.printStackTrace();
                }
                break;
            case 7:
                try {
                    final Bitmap bitmap = (((BitmapDrawable) this.fragment.photoView.getDrawable()).getBitmap());
                    if (bitmap != null) {
                        fragment.awaitingPhoto = true;
                        final ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                        // Same steps as mode 6, differing only in the -90.0f argument.
                        fragment.loadPhotoBytes(stream.toByteArray(), -90.0f);
                    }
                } catch (final Exception e) {
                    e.printStackTrace();
                }
                break;
            case 8:
                // performClick opens the spinner's selection popup as if the user had tapped it.
                fragment.cardStatusSpinner.performClick();
                break;
            case 9:
                // Checking the e-mail toggle forces GO-Pass on too, while unchecking it leaves
                // GO-Pass as it is.
                if (this.fragment.goPassEmailToggle.isChecked()) {
                    this.fragment.goPassToggle.setChecked(true);
                    this.fragment.goPassEmailToggle.setChecked(true);
                }
                this.fragment.refreshFields();
                break;
            case 10:
                // Modes 10 to 14 pass their own number as the field code, which targets endDate1
                // to endDate5.
                CardDetailFragment.showDatePicker(this.fragment, 10);
                break;
            case 11:
                CardDetailFragment.showDatePicker(this.fragment, 11);
                break;
            case 12:
                CardDetailFragment.showDatePicker(this.fragment, 12);
                break;
            case 13:
                CardDetailFragment.showDatePicker(this.fragment, 13);
                break;
            case 14:
                CardDetailFragment.showDatePicker(this.fragment, 14);
                break;
            default:
                // Any mode not listed above opens the start date picker with code 20.
                CardDetailFragment.showDatePicker(this.fragment, 20);
                break;
        }

    }
}
