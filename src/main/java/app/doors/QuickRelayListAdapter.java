/*
 * Supplies the rows of the relay quick menu from the owning fragment's relays list. getView reuses
 * a QuickMenuViewHolder kept in the row's tag and hides the extra rows that getCount adds past the
 * list. It binds the relay, resets every indicator to its idle look, and for a pulsed,
 * non-inverted, energized relay enables the main button and picks the state label and icons from
 * relayName and the latched flag. Each visible bind ends by syncing the holder's pager and height
 * and attaching new click listeners for the relay now shown.
 */
package app.doors;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.Sydelin.TorvetorGo.Operations.QuickRelayListFragment;
import com.Sydelin.TorvetorGo.QuickMenu.QuickMenuViewHolder;
import com.Sydelin.TorvetorGo.objects.KTRelay;

public final class QuickRelayListAdapter
extends BaseAdapter {
    public final QuickRelayListFragment fragment;

    public QuickRelayListAdapter(QuickRelayListFragment quickRelayListFragment) {
        this.fragment = quickRelayListFragment;
    }

    /**
     * New listeners are built on every bind because recycled rows show different relays. The three
     * action buttons share QuickRelayClickListener, told apart by index 0, 1 and 2, while the two
     * output buttons get the dialog and temporary listeners.
     */
    public final void setButtonListeners(QuickMenuViewHolder holder, KTRelay relay) {
        try {
            holder.firstActionButton.setOnClickListener(new QuickRelayClickListener(this, holder, relay, 0));
            holder.outputMainButton.setOnClickListener(new QuickRelayDialogListener(this, holder, relay));
            holder.secondActionButton.setOnClickListener(new QuickRelayClickListener(this, holder, relay, 1));
            holder.thirdActionButton.setOnClickListener(new QuickRelayClickListener(this, holder, relay, 2));
            holder.outputSecondButton.setOnClickListener(new QuickRelayTemporaryListener(this, holder, relay));
            return;
        }
        catch (Exception exception) {
            exception.printStackTrace();
            return;
        }
    }

    @Override
    public final int getCount() {
        // Three more rows than relays are reported, and getView draws them invisible; for example,
        // 4 relays give 7 rows, with positions 4–6 blank.
        return this.fragment.relays.size() + 3;
    }

    @Override
    public final Object getItem(int position) {
        QuickRelayListFragment quickRelayListFragment = this.fragment;
        return quickRelayListFragment.relays.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View view, ViewGroup parent) {
        QuickRelayListFragment quickRelayListFragment = this.fragment;
        View itemView = view;
        try {
            // The fragment's counter is overwritten with whichever position was bound last.
            quickRelayListFragment.counter = position;
            QuickMenuViewHolder holder;
            // A recycled row brings its holder in the tag. A new row is inflated and its holder is
            // built with the position at that moment, so the constructor sees only the first
            // position; pendingIndex below is set on every bind.
            if (view != null) {
                holder = (QuickMenuViewHolder) view.getTag();
            } else {
                itemView = LayoutInflater.from(quickRelayListFragment.getContext()).inflate(2131493037, parent, false);
                holder = new QuickMenuViewHolder(itemView, quickRelayListFragment.getActivity(), QuickMenuViewHolder.QuickMenuType.Relay, quickRelayListFragment.self, position);
                itemView.setTag(holder);
            }
            // Rows past the relay list are padding and stay invisible
            if (position >= quickRelayListFragment.relays.size()) {
                itemView.setVisibility(View.INVISIBLE);
                return itemView;
            }
            itemView.setVisibility(View.VISIBLE);
            KTRelay kTRelay = (KTRelay) quickRelayListFragment.relays.get(position);
            holder.pendingIndex = position;
            ImageView pagerIcon = holder.secondActionIcon;
            ImageView indicatorIcon = holder.thirdActionIcon;
            ImageView toggleIcon = holder.firstActionIcon;
            ImageView statusIcon = holder.statusIcon;
            View primaryButton = holder.primaryButton;
            ImageView latchedIcon = holder.infoIconTwo;
            TextView latchedLabel = holder.infoTextTwo;
            ImageView secondaryIcon = holder.secondaryIcon;
            ImageView stateImage = holder.infoIconOne;
            TextView stateLabel = holder.infoTextOne;
            holder.listView = quickRelayListFragment.listView;
            holder.bind(kTRelay.name, kTRelay);
            // Every bind first restores the idle look: main button disabled, status icon hidden,
            // default icons, and empty state text. This way a recycled row keeps nothing from the
            // relay it showed before.
            holder.panelState = 0;
            primaryButton.setEnabled(false);
            statusIcon.setVisibility(View.GONE);
            secondaryIcon.setImageResource(2131231293);
            stateLabel.setText("");
            stateImage.setImageBitmap(null);
            Resources resources = quickRelayListFragment.getActivity().getResources();
            toggleIcon.setImageDrawable(ResourcesCompat.getDrawable(resources, 2131231311, null));
            indicatorIcon.setImageDrawable(ResourcesCompat.getDrawable(quickRelayListFragment.getActivity().getResources(), 2131230810, null));
            pagerIcon.setImageDrawable(ResourcesCompat.getDrawable(quickRelayListFragment.getActivity().getResources(), 2131231311, null));
            // Only a relay that is pulsed, not inverted and energized gets the active look; any
            // other relay keeps the idle look set above.
            if (kTRelay.pulsed && !kTRelay.inverted && kTRelay.energized) {
                primaryButton.setEnabled(true);
                // The status icon stays hidden when the fragment was opened from home.
                if (!quickRelayListFragment.fromHome) {
                    statusIcon.setVisibility(View.VISIBLE);
                }
                // DEACTIVATE is the one name with its own label, state image and action icons.
                // Every other name, including those in the final else, shares one label and state
                // image and differs only in secondaryIcon.
                if (kTRelay.relayName.equalsIgnoreCase("DEACTIVATE")) {
                    stateLabel.setText(quickRelayListFragment.getResources().getString(2131755248));
                    stateImage.setImageResource(2131230937);
                    secondaryIcon.setImageResource(2131231292);
                    toggleIcon.setImageDrawable(ResourcesCompat.getDrawable(quickRelayListFragment.getActivity().getResources(), 2131231310, null));
                    indicatorIcon.setImageDrawable(ResourcesCompat.getDrawable(quickRelayListFragment.getActivity().getResources(), 2131231312, null));
                    pagerIcon.setImageDrawable(ResourcesCompat.getDrawable(quickRelayListFragment.getActivity().getResources(), 2131231310, null));
                } else if (kTRelay.relayName.equalsIgnoreCase("ACTIVATEOPERATOR")) {
                    stateLabel.setText(quickRelayListFragment.getResources().getString(2131755127));
                    stateImage.setImageResource(2131230936);
                    secondaryIcon.setImageResource(2131231290);
                } else if (kTRelay.relayName.equalsIgnoreCase("ACTIVATESCHEDULE")) {
                    stateLabel.setText(quickRelayListFragment.getResources().getString(2131755127));
                    stateImage.setImageResource(2131230936);
                    secondaryIcon.setImageResource(2131231291);
                } else if (kTRelay.relayName.equalsIgnoreCase("ACTIVATEINPUT")) {
                    stateLabel.setText(quickRelayListFragment.getResources().getString(2131755127));
                    stateImage.setImageResource(2131230936);
                    secondaryIcon.setImageResource(2131231289);
                } else if (kTRelay.relayName.equalsIgnoreCase("ACTIVATEAREAOPEN")) {
                    stateLabel.setText(quickRelayListFragment.getResources().getString(2131755127));
                    stateImage.setImageResource(2131230936);
                    secondaryIcon.setImageResource(2131231287);
                } else if (kTRelay.relayName.equalsIgnoreCase("ACTIVATEAREAFULL")) {
                    stateLabel.setText(quickRelayListFragment.getResources().getString(2131755127));
                    stateImage.setImageResource(2131230936);
                    secondaryIcon.setImageResource(2131231286);
                } else if (kTRelay.relayName.equalsIgnoreCase("ACTIVATEEVENT")) {
                    stateLabel.setText(quickRelayListFragment.getResources().getString(2131755127));
                    stateImage.setImageResource(2131230936);
                    secondaryIcon.setImageResource(2131231288);
                } else if (kTRelay.relayName.toLowerCase().contains("alarmsystem")) {
                    stateLabel.setText(quickRelayListFragment.getResources().getString(2131755127));
                    stateImage.setImageResource(2131230936);
                    secondaryIcon.setImageResource(2131231285);
                } else if (kTRelay.relayName.equalsIgnoreCase("ACTIVATEEXTENDEDACCESSDELAY")) {
                    stateLabel.setText(quickRelayListFragment.getResources().getString(2131755127));
                    stateImage.setImageResource(2131230936);
                    secondaryIcon.setImageResource(2131231288);
                } else {
                    stateLabel.setText(quickRelayListFragment.getResources().getString(2131755127));
                    stateImage.setImageResource(2131230936);
                    secondaryIcon.setImageResource(2131231294);
                }
                // A latched relay gets the second info line filled in. Otherwise its text is
                // emptied and icon resource 0 clears the image.
                if (kTRelay.latched) {
                    latchedLabel.setText(quickRelayListFragment.getResources().getString(2131755126));
                    latchedIcon.setImageResource(2131231312);
                    latchedLabel.setVisibility(View.VISIBLE);
                    latchedIcon.setVisibility(View.VISIBLE);
                } else {
                    latchedLabel.setText("");
                    latchedIcon.setImageResource(0);
                }
                stateLabel.setVisibility(View.VISIBLE);
                stateImage.setVisibility(View.VISIBLE);
                latchedLabel.setVisibility(View.VISIBLE);
                latchedIcon.setVisibility(View.VISIBLE);
                holder.infoTextThree.setVisibility(View.VISIBLE);
                holder.infoIconThree.setVisibility(View.VISIBLE);
                // The pager is shown for status 0 only; for other status values it keeps whatever
                // visibility the reused row had.
                if (kTRelay.status == 0) {
                    holder.pager.setVisibility(View.VISIBLE);
                }
            }
            // These final steps run for every visible row, active or not.
            holder.scrollToPage();
            holder.updateHeight(quickRelayListFragment.rootView, false);
            this.setButtonListeners(holder, kTRelay);
            return itemView;
        }
        catch (Exception exception) {
            // A failure anywhere in binding is printed, and the row is returned as far as it got.
            exception.printStackTrace();
            return itemView;
        }
    }
}
