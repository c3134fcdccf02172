/*
 * Supplies the rows of an input list whose data lives in the fragment. Each row view is inflated
 * once, gets a QuickMenuViewHolder stored as its tag, and is reused on later calls. getView first
 * resets a row's icons and labels to defaults. Only inputs that are supervised, not in tamper and
 * normally open then get status and mode icons, chosen from their bypassed and armed flags,
 * description, label and zone. bindListeners then attaches new click listeners for the row's six
 * buttons, and each listener reaches the fragment through this adapter.
 */
package app.doors;

import android.content.res.Resources;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.Sydelin.TorvetorGo.Operations.QuickInputsListFragment;
import com.Sydelin.TorvetorGo.QuickMenu.QuickMenuViewHolder;
import com.Sydelin.TorvetorGo.objects.KTInput;

public final class QuickInputAdapter extends BaseAdapter {

    /**
     * Source of visibleInputs, the context, the list view and the root view; every listener built
     * in bindListeners reaches the fragment through this field.
     */
    public final QuickInputsListFragment fragment;

    public QuickInputAdapter(final QuickInputsListFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Replaces the holder's listeners with ones bound to this input, so a recycled holder acts on
     * the input it now shows. The four action buttons share QuickInputActionListener, told apart
     * by the index 0 to 3. An exception stops the binding, so buttons after the failing one keep
     * their earlier listeners.
     */
    public final void bindListeners(final QuickMenuViewHolder holder, final KTInput input) {
        try {
            holder.firstActionButton.setOnClickListener(new QuickInputActionListener(this, holder, input, 0));
            holder.outputMainButton.setOnClickListener(new QuickInputClickListener(this, holder, input));
            holder.outputSecondButton.setOnClickListener(new QuickInputDialogListener(this, holder, input));
            holder.secondActionButton.setOnClickListener(new QuickInputActionListener(this, holder, input, 1));
            holder.thirdActionButton.setOnClickListener(new QuickInputActionListener(this, holder, input, 2));
            holder.fourthActionButton.setOnClickListener(new QuickInputActionListener(this, holder, input, 3));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With five visible inputs this reports 8 rows, and getView hides positions 5, 6 and 7.
     */
    @Override
    public final int getCount() {
        // three extra rows, shown invisible, after the inputs
        return fragment.visibleInputs.size() + 3;
    }

    @Override
    public final Object getItem(int position) {
        // Indexes visibleInputs directly, with the same index getView uses to pick the input.
        return fragment.visibleInputs.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // Ids are row positions, so they follow list order rather than identifying an input.
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        QuickMenuViewHolder holder;
        try {
            final QuickInputsListFragment fragment = this.fragment;
            // Holds the position most recently bound. Rows bind as they appear, so this need not
            // be the top row.
            fragment.scrollState = position;
            // A new holder is created only when a view is inflated; it keeps the position it was
            // created at, while pendingIndex below is refreshed on every bind.
            if (convertView == null) {
                LayoutInflater li = LayoutInflater.from(fragment.getContext());
                convertView = li.inflate(2131493033, parent, false);
                holder = new QuickMenuViewHolder(convertView, fragment.getActivity(), QuickMenuViewHolder.QuickMenuType.Input, fragment.self, position);
                convertView.setTag(holder);
            } else {
                holder = (QuickMenuViewHolder) convertView.getTag();
            }

            // Padding positions keep their space in the list but are hidden, and they get no data
            // or listeners.
            if (position >= fragment.visibleInputs.size()) {
                convertView.setVisibility(View.INVISIBLE);
                return convertView;
            }

            // Needed because a recycled view may last have been hidden as a padding row.
            convertView.setVisibility(View.VISIBLE);
            KTInput input = (KTInput) fragment.visibleInputs.get(position);
            holder.pendingIndex = position;

            final ImageView typeIcon = holder.infoIconTwo;
            final ImageView statusIcon = holder.statusIcon;
            final View primaryButton = holder.primaryButton;
            final ImageView secondOptionIcon = holder.secondActionIcon;
            final ImageView firstOptionIcon = holder.firstActionIcon;
            final ImageView currentModeIcon = holder.infoIconOne;
            final TextView modeLabel = holder.infoTextOne;
            final ImageView secondaryIcon = holder.secondaryIcon;
            holder.listView = fragment.listView;

            holder.bind(input.name, input);
            holder.panelState = 0;


            // These defaults are applied on every bind so that a recycled view does not carry over
            // state from its previous input. Only the branch below enables the primary button.
            primaryButton.setEnabled(false);

            // disable everything by default
            statusIcon.setVisibility(View.GONE);
            secondaryIcon.setImageResource(2131231278);
            modeLabel.setText("");
            currentModeIcon.setImageBitmap(null);
            Resources resources = fragment.getActivity().getResources();
            // reads the shared cache so its class is initialised
            firstOptionIcon.setImageDrawable(ResourcesCompat.getDrawable(resources, 2131230967, null));
            secondOptionIcon.setImageDrawable(ResourcesCompat.getDrawable(fragment.getActivity().getResources(), 2131230968, null));


            // Only inputs matching all three conditions get the detailed display. Any other input
            // keeps the defaults, with the primary button disabled and the status icon gone.
            if (input.supervised && !input.tamper && input.normallyOpen) {
                primaryButton.setEnabled(true);
                // The status icon is shown only when the list was not opened from home.
                if (!fragment.fromHome) {
                    statusIcon.setVisibility(View.VISIBLE);
                }

                // Bypassed takes precedence over armed. The description and label are consulted
                // only when neither flag is set.
                if (input.bypassed) {
                    secondaryIcon.setImageResource(2131231281);
                } else if (input.armed) {
                    secondaryIcon.setImageResource(2131231282);
                } else {
                    // The description is matched case-insensitively, with or without the
                    // NOTSUPERVISED suffix; any other text gets the fallback icon.
                    if (input.description.equalsIgnoreCase("NORMAL") || input.description.equalsIgnoreCase("NORMALNOTSUPERVISED")) {
                        secondaryIcon.setImageResource(2131231284);
                    } else if (input.description.equalsIgnoreCase("ACTIVATE") || input.description.equalsIgnoreCase("ACTIVATENOTSUPERVISED")) {
                        secondaryIcon.setImageResource(2131231275);
                    } else if (input.description.equalsIgnoreCase("ALARM") || input.description.equalsIgnoreCase("ALARMNOTSUPERVISED")) {
                        secondaryIcon.setImageResource(2131231276);
                    } else {
                        secondaryIcon.setImageResource(2131231279);
                    }

                    // The label sets the mode text, the current-mode icon and both option icons. A
                    // null or unrecognised label leaves the defaults set above.
                    if ((input.label != null) && input.label.equalsIgnoreCase("NORMAL")) {
                        modeLabel.setText(fragment.getResources().getString(2131755383) + " " + fragment.getResources().getString(2131755467));
                        currentModeIcon.setImageResource(2131230967);
                        firstOptionIcon.setImageDrawable(ResourcesCompat.getDrawable(fragment.getActivity().getResources(), 2131230965, null));
                        secondOptionIcon.setImageDrawable(ResourcesCompat.getDrawable(fragment.getActivity().getResources(), 2131230968, null));
                    } else if ((input.label) != null && input.label.equalsIgnoreCase("CONTINUOUS")) {
                        modeLabel.setText("Continuous " + fragment.getResources().getString(2131755467));
                        currentModeIcon.setImageResource(2131230965);
                        firstOptionIcon.setImageDrawable(ResourcesCompat.getDrawable(fragment.getActivity().getResources(), 2131230966, null));
                        secondOptionIcon.setImageDrawable(ResourcesCompat.getDrawable(fragment.getActivity().getResources(), 2131230968, null));
                    } else if ((input.label) != null && input.label.equalsIgnoreCase("NONE")) {
                        modeLabel.setText(fragment.getResources().getString(2131755384));
                        currentModeIcon.setImageResource(2131230966);
                        firstOptionIcon.setImageDrawable(ResourcesCompat.getDrawable(fragment.getActivity().getResources(), 2131230967, null));
                        secondOptionIcon.setImageDrawable(ResourcesCompat.getDrawable(fragment.getActivity().getResources(), 2131230965, null));
                    } else if ((input.label) != null && input.label.equalsIgnoreCase("REVERSE")) {
                        modeLabel.setText(2131755410);
                        currentModeIcon.setImageResource(2131231280);
                        firstOptionIcon.setImageDrawable(ResourcesCompat.getDrawable(fragment.getActivity().getResources(), 2131230968, null));
                        secondOptionIcon.setImageDrawable(ResourcesCompat.getDrawable(fragment.getActivity().getResources(), 2131230965, null));
                    }
                }

                // Compared exactly with "1"; the type icon is set only in that case.
                if (input.type.equals("1")) {
                    typeIcon.setImageResource(2131231277);
                }

                // A "manual" zone only logs. A "manualtempo" zone overwrites the mode text and
                // icon that the label branch set, so the zone wins.
                if (input.zone.equalsIgnoreCase("manual")) {
                    Log.d("manual", "manual");
                } else if (input.zone.equalsIgnoreCase("manualtempo")) {
                    modeLabel.setText(fragment.getResources().getString(2131755381));
                    currentModeIcon.setImageResource(2131230968);
                }

                modeLabel.setVisibility(View.VISIBLE);
                currentModeIcon.setVisibility(View.VISIBLE);
                holder.infoTextTwo.setVisibility(View.VISIBLE);
                typeIcon.setVisibility(View.VISIBLE);

                holder.infoTextThree.setVisibility(View.VISIBLE);
                holder.infoIconThree.setVisibility(View.VISIBLE);
                // The pager is made visible only when status is 0.
                if (input.status == 0) {
                    holder.pager.setVisibility(View.VISIBLE);
                }
            }

            // Runs for every real input, qualifying or not, after the content is set: the holder
            // scrolls its pager and recomputes its height against the fragment's root view.
            holder.scrollToPage();
            holder.updateHeight(fragment.rootView, false);

            // Listeners are bound last, once the holder shows this input.
            bindListeners(holder, input);
        } catch (Exception e) {
            // The view is still returned, possibly only partly bound.
            e.printStackTrace();
        }
        return convertView;
    }
}
