/*
 * Click handler for the card list's paging and search controls, chosen by mode. Mode 0 steps back
 * one page, and mode 1 delegates to advancePage. Any other mode starts a new search from the first
 * page. Mode 0 and the search path both set pageIndex and lastCardNumber before loadCards, so the
 * load starts at that anchor.
 */
package app.card.listeners;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.Sydelin.TorvetorGo.Cards.CardListFragment;
import com.Sydelin.TorvetorGo.StaticDatas;

public final class CardListClickListener implements View.OnClickListener {

    public final CardListFragment fragment;
    public final int mode;

    public CardListClickListener(final CardListFragment fragment, final int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public void onClick(final View v) {
        switch (this.mode) {
            case 0:
                try {
                    try {
                        // updateProgress(10) is called before the page state changes.
                        StaticDatas.updateProgress(10);
                        final int index = fragment.pageIndex;
                        // pageKeys holds the anchor card number for each page index. From
                        // pageIndex 3 the list moves to page 2 and anchors at
                        // pageKeys.get(2). At index 1 or below it resets to page 0 with
                        // anchor "0".
                        if (index > 1) {
                            fragment.pageIndex = index - 1;
                            fragment.lastCardNumber = (String) fragment.pageKeys.get(fragment.pageIndex);
                        } else {
                            fragment.pageIndex = 0;
                            fragment.lastCardNumber = "0";
                        }
                        fragment.loadCards();
                    } catch (final Exception e) {
                        // On failure the anchor falls back to "0", while pageIndex keeps whatever
                        // value was already assigned.
                        e.printStackTrace();
                        fragment.lastCardNumber = "0";
                    }
                } catch (final Exception e) {
                    e.printStackTrace();
                }
                break;
            case 1:
                try {
                    CardListFragment.advancePage(this.fragment);
                } catch (final Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                try {
                    fragment.filter = fragment.searchInput.getText().toString();
                    // Colons in the query are replaced by the literal token [COLON], so a:b
                    // becomes a[COLON]b.
                    fragment.filter = fragment.filter.replace(":", "[COLON]");
                    // A new search always restarts at page 0 with anchor "0".
                    fragment.pageIndex = 0;
                    fragment.lastCardNumber = "0";
                    fragment.loadCards();
                    final InputMethodManager imm = (InputMethodManager) fragment.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    // getSystemService can return null, so the keyboard is hidden only when the
                    // manager exists.
                    if (imm != null)
                        imm.hideSoftInputFromWindow(fragment.searchInput.getWindowToken(), 0);
                } catch (final Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }
}
