/*
 * Runnable that tells the card list adapter its data changed, only printing any exception. The
 * mode 0 branch and the default branch make the same call, so the mode does not change the result.
 * Android adapters expect notifyDataSetChanged on the UI thread, so the runnable must run there.
 */
package app.card.listeners;

import com.Sydelin.TorvetorGo.Cards.CardListFragment;

public final class CardListRefreshRunnable implements Runnable {

    public final CardListFragment fragment;
    public final int mode;

    public CardListRefreshRunnable(final CardListFragment fragment, final int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public void run() {
        switch(this.mode){
            case 0:
                try {
                    fragment.adapter.notifyDataSetChanged();
                } catch (final Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                try {
                    fragment.adapter.notifyDataSetChanged();
                } catch (final Exception e) {
                    e.printStackTrace();
                }
                break;
        }

    }
}
