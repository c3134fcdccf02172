/*
 * Item-selected handler for spinners on the card detail screen, whose reaction depends on the mode
 * given at construction. It keeps no state besides the fragment and the mode, and
 * onNothingSelected does nothing in any mode.
 */
package app.card.listeners;

import android.view.View;
import android.widget.AdapterView;

import com.Sydelin.TorvetorGo.Cards.CardDetailFragment;

/**
 * Modes 0 and 1 only report a field change. Other modes treat position 0 as a placeholder and pass
 * position - 1 to openAccessLevel, so position 3 becomes option 2 and position 0 does nothing.
 */
public final class CardSpinnerListener implements AdapterView.OnItemSelectedListener {

    public final CardDetailFragment fragment;
    public final int mode;

    public CardSpinnerListener(final CardDetailFragment fragment, final int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public void onItemSelected(final AdapterView<?> parent, final View view, final int position,
                               final long id) {
        switch (this.mode) {
            case 0:
                // refreshFields runs on every selection in modes 0 and 1. That includes the event
                // a spinner fires when first laid out, because there is no first-event guard here,
                // unlike CardExpiryItemSelectedListener.
                this.fragment.refreshFields();
                break;
            case 1:
                this.fragment.refreshFields();
                break;
            default:
                if (position > 0) {
                    try {
                        // A failure in openAccessLevel is only printed, and the spinner keeps the
                        // chosen position.
                        CardDetailFragment.openAccessLevel(this.fragment, position - 1);
                    } catch (final Exception e) {
                        e.printStackTrace();

                    }
                }
                break;
        }

    }

    @Override
    public void onNothingSelected(final AdapterView<?> adapterView) {
        switch (this.mode) {

            default:
                break;
        }

    }
}
