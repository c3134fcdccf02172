/*
 * Click handler for the search-by-card switch that swaps the switch's track drawable and the
 * search box hint to match its state. isChecked is read after the click has already toggled the
 * switch, so a checked switch gets the clicked track and the editSearchCardText hint.
 */
package app.card.listeners;

import android.view.View;

import com.Sydelin.TorvetorGo.Cards.CardListFragment;
import com.Sydelin.TorvetorGo.R;

import compat.DrawableLoader;

public final class SearchToggleClickListener implements View.OnClickListener {

    public final CardListFragment fragment;

    public SearchToggleClickListener(final CardListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        try {
            // An unchecked switch gets the disabled track drawable and the editSearchText hint.
            if (!fragment.searchByCardSwitch.isChecked()) {
                fragment.searchByCardSwitch.setTrackDrawable(DrawableLoader.getDrawable(fragment.getActivity(), R.drawable.ic_bg_switch_repeat_clicked_disable));
                fragment.searchInput.setHint(R.string.editSearchText);
            } else {
                fragment.searchByCardSwitch.setTrackDrawable(DrawableLoader.getDrawable(fragment.getActivity(), R.drawable.ic_bg_switch_repeat_clicked));
                fragment.searchInput.setHint(R.string.editSearchCardText);
            }
        } catch (final Exception e) {
            e.printStackTrace();

        }
    }
}
