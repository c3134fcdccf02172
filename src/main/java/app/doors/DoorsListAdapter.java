/*
 * Builds the rows of a door list from the fragment's filteredDoors list, reading the doors, the
 * fragment's flags and the shared rights in StaticDatas. getView inflates a row once, keeps a
 * QuickMenuViewHolder in the view's tag, and sets that holder's icons, labels, buttons and
 * panelState from the door's lock state, description, door type and open time. It then lets the
 * holder adjust its page and height, and finally calls bindHolder to attach click listeners and
 * the fragment's enable and lock toggles. Every row and every binding step runs inside try/catch
 * blocks, so an exception is printed and the row is returned as far as it was filled.
 */
package app.doors;

import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import com.Sydelin.TorvetorGo.Operations.DoorsListFragment;
import com.Sydelin.TorvetorGo.QuickMenu.QuickMenuViewHolder;
import com.Sydelin.TorvetorGo.StaticDatas;
import com.Sydelin.TorvetorGo.objects.KTDoor;

/**
 * Adapter for a ListView-style list: each data row maps to one door, and three extra trailing rows
 * are added as blank space.
 */
public final class DoorsListAdapter extends BaseAdapter {
	
    /**
     * All row data, resources, the context and the root view come from this fragment, so the
     * adapter always reflects its current filteredDoors list.
     */
    public final DoorsListFragment fragment;

    public DoorsListAdapter(final DoorsListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final int getCount() {
        // Three padding rows follow the doors, so 5 filtered doors give a count of 8, where
        // positions 5, 6 and 7 are the invisible rows built in getView.
        return fragment.filteredDoors.size() + 3;
    }

    @Override
    public final Object getItem(final int position) {
        // Only positions below filteredDoors.size() have an item; a padding position passed to
        // List.get would throw IndexOutOfBoundsException.
        return fragment.filteredDoors.get(position);
    }

    @Override
    public final long getItemId(final int position) {
        // The id is just the row position, so ids change whenever the filtered list changes.
        return position;
    }

    /**
     * Fills one row. A recycled convertView still carries the previous row's state, so each branch
     * below sets the views it controls to the values for this door.
     */
    @Override
    public final View getView(final int position, View convertView, final ViewGroup parent) {
    	final DoorsListFragment fragment = this.fragment;

        try {
            // The fragment keeps the last position requested here; it is written before any other
            // step, so it holds even if the binding later fails.
            fragment.counter = position;

            // Inflation and holder creation happen only for a new row. A recycled row keeps the
            // holder it was created with, including the position passed at that time, which is why
            // pendingIndex is set again further down.
            if (convertView == null) {
                convertView = android.view.LayoutInflater.from(fragment.getContext()).inflate(2131493031, parent, false);
                convertView.setTag(new QuickMenuViewHolder(convertView, fragment.getActivity(),
                        QuickMenuViewHolder.QuickMenuType.Door, fragment.self, position));
            }
            final QuickMenuViewHolder holder = (QuickMenuViewHolder) convertView.getTag();

            // The extra rows past the last door are kept as invisible padding.
            if (position >= fragment.filteredDoors.size()) {
                convertView.setVisibility(View.INVISIBLE);
                return convertView;
            }
            // A row that was last used as padding is hidden, so it must be made visible again
            // before it shows a door.
            convertView.setVisibility(View.VISIBLE);
            final KTDoor obj = (KTDoor) fragment.filteredDoors.get(position);
            // Updated on every bind, because the position given to the holder's constructor is
            // only correct for the row's first use.
            holder.pendingIndex = position;

            // Local aliases for the holder's views. Some of them are checked for null below, so
            // those views can be absent from a holder.
            final View highlightLayout = holder.doorExtraFrame;
            final TextView firstManInLabel = holder.infoTextTwo;
            final View readPanel = holder.statusFrame;
            final ImageView statusIcon = holder.statusIcon;
            final View primaryButton = holder.primaryButton;
            final ImageView firstManInIcon = holder.infoIconTwo;
            final TextView accessTypeLabel = holder.infoTextThree;
            final ImageView accessTypeIcon = holder.infoIconThree;
            final TextView accessDetailLabel = holder.infoTextFour;
            final ImageView accessDetailIcon = holder.infoIconFour;
            final ImageView modeSupportIcon = holder.infoIconFive;
            final View pageHost = holder.pager;
            final View unlockIcon = holder.doorFirstOptionIcon;
            final View unlockButton = holder.doorFirstOptionButton;
            final View lockIcon = holder.doorSecondOptionIcon;
            final View lockButton = holder.doorSecondOptionButton;
            final View unlockContainer = holder.doorFirstOptionFrame;
            final ImageView secondaryIcon = holder.secondaryIcon;
            final View lockContainer = holder.doorSecondOptionFrame;
            final ImageView modeIcon = holder.infoIconOne;
            final TextView modeLabel = holder.infoTextOne;

            // The holder gets the fragment's list and this door before any per-state setting, so
            // the visibility changes below are applied after whatever bind sets.
            holder.listView = fragment.listView;
            holder.bind(obj.name, obj);

            // Defaults for every door: panel 0, primary button disabled, status icon hidden. Only
            // doors that pass the sensor/reader check below change them.
            holder.panelState = 0;
            primaryButton.setEnabled(false);
            statusIcon.setVisibility(View.GONE);
            // Picks the base secondary icon from the enabled flag. For doors that pass the next
            // check, this icon is replaced later from the door's description.
            if (obj.getEnabled()) {
                secondaryIcon.setImageDrawable(ResourcesCompat.getDrawable(fragment.getResources(), 2131231268, null));
            } else {
                secondaryIcon.setImageDrawable(ResourcesCompat.getDrawable(fragment.getResources(), 2131231258, null));
            }

            // All mode, read-panel, icon and label updates need a door that has a sensor and a
            // reader and has alarmEnabled false. Any other door keeps only the defaults set above.
            if (obj.hasSensor && !obj.alarmEnabled && obj.hasReader) {
                primaryButton.setEnabled(true);

                // The status icon appears only when the list was not opened from the home screen.
                if (!fragment.fromHome) {
                    statusIcon.setVisibility(View.VISIBLE);
                }

                //Read mode?
                if ((StaticDatas.deviceDoorRight.toLowerCase().contains("read")) && !obj.getEnabled()) {
                    // The read panel needs three things: deviceDoorRight containing "read" in any
                    // case, a door that is not enabled, and doorOperationRight equal to
                    // "accesspermitted" ignoring case. For example, rights "Read" and
                    // "AccessPermitted" on a disabled door show it.
                    if ((StaticDatas.doorOperationRight != null) && (StaticDatas.doorOperationRight.toLowerCase().equals("accesspermitted")))
                        readPanel.setVisibility(View.VISIBLE);
                    else
                        readPanel.setVisibility(View.GONE);
                }
                else {
                    // Enabled doors and devices without the read right always hide the read panel.
                    readPanel.setVisibility(View.GONE);
                }

                // Lock states are compared ignoring case, so "lock" and "LOCK" both select this
                // branch. A state that matches no branch leaves the mode views as the recycled row
                // had them.
                if (obj.getLockState().equalsIgnoreCase("LOCK")) {
                    modeIcon.setVisibility(View.VISIBLE);
                    modeLabel.setVisibility(View.VISIBLE);
                    modeLabel.setText(fragment.getResources().getString(2131755257));
                    modeIcon.setImageResource(2131231260);
                    holder.panelState = 0;
                    // Locked: the lock button is disabled and dimmed to half alpha, and unlock is
                    // enabled at full alpha. Nothing here runs when the holder has no lock
                    // container.
                    if (lockContainer != null) {
                        lockButton.setEnabled(false);
                        lockIcon.setAlpha(0.5f);
                        lockContainer.setVisibility(View.VISIBLE);

                        unlockButton.setEnabled(true);
                        unlockIcon.setAlpha(1.0f);
                        unlockContainer.setVisibility(View.VISIBLE);
                    }
                    // The pager is only made visible, and only for status 0. No branch hides it,
                    // so any other status leaves it as it was.
                    if (obj.status == 0) {
                        pageHost.setVisibility(View.VISIBLE);
                    }
                } else if (obj.getLockState().equalsIgnoreCase("LOCKFIRSTMANIN")) {
                    // Same mode label, icon and panel as LOCK, plus the first-man-in icon and
                    // label. Those two views are made visible only here, and the access-detail
                    // check further down reads that visibility.
                    modeIcon.setVisibility(View.VISIBLE);
                    modeLabel.setVisibility(View.VISIBLE);
                    modeLabel.setText(fragment.getResources().getString(2131755257));
                    modeIcon.setImageResource(2131231260);

                    firstManInIcon.setVisibility(View.VISIBLE);
                    firstManInLabel.setVisibility(View.VISIBLE);
                    firstManInIcon.setImageResource(2131230917);
                    firstManInLabel.setText(fragment.getResources().getString(2131755258));

                    holder.panelState = 0;
                    if (lockContainer != null) {
                        lockButton.setEnabled(false);
                        lockIcon.setAlpha(0.5f);
                        lockContainer.setVisibility(View.VISIBLE);

                        unlockButton.setEnabled(true);
                        unlockIcon.setAlpha(1.0f);
                        unlockContainer.setVisibility(View.VISIBLE);
                    }
                    if (obj.status == 0) {
                        pageHost.setVisibility(View.VISIBLE);
                    }
                } else if (obj.getLockState().equalsIgnoreCase("ONETIMEACCESS")) {
                    // From this branch on, every mode uses panelState 1 with the buttons the other
                    // way round: lock enabled at full alpha, unlock disabled at half alpha.
                    modeIcon.setVisibility(View.VISIBLE);
                    modeLabel.setVisibility(View.VISIBLE);
                    modeLabel.setText(fragment.getResources().getString(2131755486));
                    modeIcon.setImageResource(2131231256);
                    holder.panelState = 1;
                    if (lockContainer != null) {
                        lockButton.setEnabled(true);
                        lockIcon.setAlpha(1f);
                        lockContainer.setVisibility(View.VISIBLE);

                        unlockButton.setEnabled(false);
                        unlockIcon.setAlpha(0.5f);
                        unlockContainer.setVisibility(View.VISIBLE);
                    }
                    if (obj.status == 0) {
                        pageHost.setVisibility(View.VISIBLE);
                    }
                } else if (obj.getLockState().equalsIgnoreCase("UNLOCKSCHEDULE")) {
                    // The schedule mode is the only non-passback mode that also shows the support
                    // icon with its own image.
                    modeIcon.setVisibility(View.VISIBLE);
                    modeLabel.setVisibility(View.VISIBLE);
                    modeLabel.setText(fragment.getResources().getString(2131755484));
                    modeIcon.setImageResource(2131231266);
                    modeSupportIcon.setVisibility(View.VISIBLE);
                    modeSupportIcon.setImageResource(2131230982);
                    holder.panelState = 1;
                    if (lockContainer != null) {
                        lockButton.setEnabled(true);
                        lockIcon.setAlpha(1f);
                        lockContainer.setVisibility(View.VISIBLE);

                        unlockButton.setEnabled(false);
                        unlockIcon.setAlpha(0.5f);
                        unlockContainer.setVisibility(View.VISIBLE);
                    }
                    if (obj.status == 0) {
                        pageHost.setVisibility(View.VISIBLE);
                    }
                } else if (obj.getLockState().equalsIgnoreCase("UNLOCKONACCESS")) {
                    modeIcon.setVisibility(View.VISIBLE);
                    modeLabel.setVisibility(View.VISIBLE);
                    modeLabel.setText(fragment.getResources().getString(2131755480));
                    modeIcon.setImageResource(2131231266);
                    holder.panelState = 1;
                    if (lockContainer != null) {
                        lockButton.setEnabled(true);
                        lockIcon.setAlpha(1f);
                        lockContainer.setVisibility(View.VISIBLE);

                        unlockButton.setEnabled(false);
                        unlockIcon.setAlpha(0.5f);
                        unlockContainer.setVisibility(View.VISIBLE);
                    }
                    if (obj.status == 0) {
                        pageHost.setVisibility(View.VISIBLE);
                    }
                } else if (obj.getLockState().equalsIgnoreCase("UNLOCKOPERATOR")) {
                    //special case here, depends of the antipassback.
                    if (obj.antiPassback) {
                        // With antiPassback set, a separate label and icon are used and the label
                        // is shrunk to 13sp; without it the label is 14sp. The size is set in both
                        // branches so a recycled row never keeps the other size.
                        modeIcon.setVisibility(View.VISIBLE);
                        modeLabel.setVisibility(View.VISIBLE);
                        modeLabel.setText(fragment.getResources().getString(2131755201));
                        modeIcon.setImageResource(2131231326);

                        modeSupportIcon.setVisibility(View.VISIBLE);
                        modeSupportIcon.setImageResource(2131230952);

                        modeLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                    } else {
                        modeIcon.setVisibility(View.VISIBLE);
                        modeLabel.setVisibility(View.VISIBLE);
                        modeLabel.setText(fragment.getResources().getString(2131755483));
                        modeIcon.setImageResource(2131231266);

                        modeSupportIcon.setVisibility(View.VISIBLE);
                        modeSupportIcon.setImageResource(2131230952);

                        modeLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                    }
                    // Button and pager handling is the same as for the other unlock modes,
                    // whatever the antiPassback value.
                    holder.panelState = 1;
                    if (lockContainer != null) {
                        lockButton.setEnabled(true);
                        lockIcon.setAlpha(1f);
                        lockContainer.setVisibility(View.VISIBLE);

                        unlockButton.setEnabled(false);
                        unlockIcon.setAlpha(0.5f);
                        unlockContainer.setVisibility(View.VISIBLE);
                    }
                    if (obj.status == 0) {
                        pageHost.setVisibility(View.VISIBLE);
                    }
                } else if (obj.getLockState().equalsIgnoreCase("UNLOCKINPUT")) {
                  //special case here, depends of the antipassback.
                    if (obj.antiPassback) {
                        // This branch changes the support icon's image but not its visibility, so
                        // whether it shows depends on what the row was set to before.
                        modeIcon.setVisibility(View.VISIBLE);
                        modeLabel.setVisibility(View.VISIBLE);
                        modeLabel.setText(fragment.getResources().getString(2131755200));
                        modeIcon.setImageResource(2131231326);

                        modeSupportIcon.setImageResource(2131231284);
                        modeLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                    } else {
                        modeIcon.setVisibility(View.VISIBLE);
                        modeLabel.setVisibility(View.VISIBLE);
                        modeLabel.setText(fragment.getResources().getString(2131755482));
                        modeIcon.setImageResource(2131231266);

                        modeSupportIcon.setImageResource(2131231284);

                        modeLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                    }

                    holder.panelState = 1;
                    if (lockContainer != null) {
                        lockButton.setEnabled(true);
                        lockIcon.setAlpha(1f);
                        lockContainer.setVisibility(View.VISIBLE);

                        unlockButton.setEnabled(false);
                        unlockIcon.setAlpha(0.5f);
                        unlockContainer.setVisibility(View.VISIBLE);
                    }
                    if (obj.status == 0) {
                        pageHost.setVisibility(View.VISIBLE);
                    }
                } else if (obj.getLockState().equalsIgnoreCase("UNLOCKDOUBLESWIPE")) {
                  //special case here, depends of the antipassback.
                    if (obj.antiPassback) {
                        // The double- and triple-swipe modes set only the mode icon, label and
                        // text size. They leave the support icon untouched.
                        modeIcon.setVisibility(View.VISIBLE);
                        modeLabel.setVisibility(View.VISIBLE);
                        modeLabel.setText(fragment.getResources().getString(2131755199));
                        modeIcon.setImageResource(2131231326);
                        modeLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                    }
                    else {
                        modeIcon.setVisibility(View.VISIBLE);
                        modeLabel.setVisibility(View.VISIBLE);
                        modeLabel.setText(fragment.getResources().getString(2131755481));
                        modeIcon.setImageResource(2131231266);
                        modeLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                    }
                    holder.panelState = 1;
                    if (lockContainer != null) {
                        lockButton.setEnabled(true);
                        lockIcon.setAlpha(1f);
                        lockContainer.setVisibility(View.VISIBLE);

                        unlockButton.setEnabled(false);
                        unlockIcon.setAlpha(0.5f);
                        unlockContainer.setVisibility(View.VISIBLE);
                    }
                    if (obj.status == 0) {
                        pageHost.setVisibility(View.VISIBLE);
                    }
                } else if (obj.getLockState().equalsIgnoreCase("UNLOCKTRIPLESWIPE")) {
                  //special case here, depends of the antipassback.
                    if (obj.antiPassback) {
                        modeIcon.setVisibility(View.VISIBLE);
                        modeLabel.setVisibility(View.VISIBLE);
                        modeLabel.setText(fragment.getResources().getString(2131755202));
                        modeIcon.setImageResource(2131231326);
                        modeLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);

                    } else {
                        modeIcon.setVisibility(View.VISIBLE);
                        modeLabel.setVisibility(View.VISIBLE);
                        modeLabel.setText(fragment.getResources().getString(2131755485));
                        modeIcon.setImageResource(2131231266);
                        modeLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                    }
                    holder.panelState = 1;
                    if (lockContainer != null) {
                        lockButton.setEnabled(true);
                        lockIcon.setAlpha(1f);
                        lockContainer.setVisibility(View.VISIBLE);

                        unlockButton.setEnabled(false);
                        unlockIcon.setAlpha(0.5f);
                        unlockContainer.setVisibility(View.VISIBLE);
                    }
                    if (obj.status == 0) {
                        pageHost.setVisibility(View.VISIBLE);
                    }
                }

                //second icon.
                final String state = obj.getDescription();
                // The description picks one of two icon sets: the first when the door is not
                // enabled, the second when it is. Each set has seven icons, one per known state
                // and one fallback.
                if (!obj.getEnabled()) {

                    // Matching ignores case; any other text, including an empty string, gets the
                    // fallback icon.
                    if (state.equalsIgnoreCase("CLOSE")) {
                        secondaryIcon.setImageResource(2131231257);
                    } else if (state.equalsIgnoreCase("OPEN")) {
                        secondaryIcon.setImageResource(2131231262);
                    } else if (state.equalsIgnoreCase("STILLOPEN")) {
                        secondaryIcon.setImageResource(2131231265);
                    } else if (state.equalsIgnoreCase("PREALARMOPENTOOLONG")) {
                        secondaryIcon.setImageResource(2131231264);
                    } else if (state.equalsIgnoreCase("OPENTOOLONG")) {
                        secondaryIcon.setImageResource(2131231263);
                    } else if (state.equalsIgnoreCase("FORCED")) {
                        secondaryIcon.setImageResource(2131231259);
                    } else {
                        //For unknow
                        secondaryIcon.setImageResource(2131231261);
                    }

                    // The highlight frame shows only for enabled doors and is hidden here when
                    // present.
                    if (highlightLayout != null)
                        highlightLayout.setVisibility(View.GONE);
                }
                else {
                    if (highlightLayout != null)
                        highlightLayout.setVisibility(View.VISIBLE);

                    // For an enabled door this overrides the per-mode settings above. For example,
                    // an enabled door in UNLOCKSCHEDULE first gets lock on and unlock dimmed, then
                    // both buttons enabled at full alpha.
                    if ((lockContainer != null) && (unlockContainer != null)) {
                        lockButton.setEnabled(true);
                        unlockIcon.setAlpha(1f);
                        unlockButton.setEnabled(true);
                        lockIcon.setAlpha(1f);
                        lockContainer.setVisibility(View.VISIBLE);
                        unlockContainer.setVisibility(View.VISIBLE);
                    }

                    if (state.equalsIgnoreCase("CLOSE")) {
                        secondaryIcon.setImageResource(2131231267);
                    } else if (state.equalsIgnoreCase("OPEN")) {
                        secondaryIcon.setImageResource(2131231271);
                    } else if (state.equalsIgnoreCase("STILLOPEN")) {
                        secondaryIcon.setImageResource(2131231274);
                    } else if (state.equalsIgnoreCase("PREALARMOPENTOOLONG")) {
                        secondaryIcon.setImageResource(2131231273);
                    } else if (state.equalsIgnoreCase("OPENTOOLONG")) {
                        secondaryIcon.setImageResource(2131231272);
                    } else if (state.equalsIgnoreCase("FORCED")) {
                        secondaryIcon.setImageResource(2131231269);
                    } else {
                        //For unknow
                        secondaryIcon.setImageResource(2131231270);
                    }
                }

                // Door type 0 selects one icon and string, and any other value selects the second
                // pair. The same string also goes to the holder's first door label.
                if (obj.doorType == 0) {
                    accessTypeIcon.setVisibility(View.VISIBLE);
                    accessTypeIcon.setImageResource(2131230843);
                    accessTypeLabel.setText(fragment.getResources().getString(2131755406));
                    accessTypeLabel.setVisibility(View.VISIBLE);
                    holder.doorFirstLabel.setText(fragment.getResources().getString(2131755406));
                } else {
                    accessTypeIcon.setVisibility(View.VISIBLE);
                    accessTypeLabel.setVisibility(View.VISIBLE);
                    accessTypeIcon.setImageResource(2131230841);
                    accessTypeLabel.setText(fragment.getResources().getString(2131755407));
                    holder.doorFirstLabel.setText(fragment.getResources().getString(2131755407));
                }

                // The access-detail views are forced visible when the first-man-in icon is hidden.
                // For a first-man-in door they keep their earlier visibility unless an open time
                // of 0 or 1 shows them below.
                if (firstManInIcon.getVisibility() == View.GONE) {
                    accessDetailIcon.setVisibility(View.VISIBLE);
                    accessDetailLabel.setVisibility(View.VISIBLE);
                }
                // Only open times 0 and 1 fill the detail label. Any other value leaves the label,
                // the icon and doorSecondLabel as the recycled row had them.
                if (obj.openTime == 0) {
                    accessDetailIcon.setVisibility(View.VISIBLE);
                    accessDetailLabel.setVisibility(View.VISIBLE);
                    accessDetailIcon.setImageResource(2131230843);
                    // The detail text joins the type string and a second string with " - ". The
                    // same text goes to the holder's second door label, and the options layout is
                    // shown when it exists.
                    final String str = fragment.getResources().getString(2131755406) + " - " + fragment.getResources().getString(2131755024);
                    accessDetailLabel.setText(str);
                    holder.doorSecondLabel.setText(str);
                    final View container = holder.doorOptionsLayout;
                    if (container != null)
                        container.setVisibility(View.VISIBLE);
                } else if (obj.openTime == 1) {
                    accessDetailIcon.setVisibility(View.VISIBLE);
                    accessDetailLabel.setVisibility(View.VISIBLE);
                    accessDetailIcon.setImageResource(2131230841);
                    final String str = fragment.getResources().getString(2131755407) + " - " + fragment.getResources().getString(2131755024);
                    accessDetailLabel.setText(str);
                    holder.doorSecondLabel.setText(str);
                    final View container = holder.doorOptionsLayout;
                    if (container != null)
                        container.setVisibility(View.VISIBLE);
                }

            }

            // Runs after all visibility changes, so the page and height the holder computes use
            // the final layout of this row.
            holder.scrollToPage();
            holder.updateHeight(fragment.rootView, false);
            // Listeners are attached on every bind because a recycled holder would otherwise keep
            // listeners bound to the previous door.
            bindHolder(holder, obj);
        } catch (final Exception e) {
            // Any failure ends the binding early. The row is still returned, possibly half filled,
            // and the list keeps working.
            e.printStackTrace();
        }

        // For padding rows the method returns earlier, inside the try, before any data is bound.
        return convertView;
    }

    /**
     * Attaches the row's click handlers and the fragment's toggles to a holder for one door. Each
     * listener receives this adapter, the holder and the door.
     */
    public final void bindHolder(final QuickMenuViewHolder holder, final KTDoor obj) {
    	final DoorsListFragment fragment = this.fragment;

        try {
            // Each DoorMenuClickListener is built with a numeric code for its button: 1 to 3 for
            // the first three action buttons, 4 for the fourth, 5 for the main door button, 6 and
            // 7 for the option buttons, 8 and 0 for the footer buttons.
            holder.firstActionButton.setOnClickListener(new DoorMenuClickListener(this, holder, obj, 1));

            holder.secondActionButton.setOnClickListener(new DoorMenuClickListener(this, holder, obj, 2));

            holder.thirdActionButton.setOnClickListener(new DoorMenuClickListener(this, holder, obj, 3));

            // The first three action buttons get no null check. Every later button is checked, so
            // holders without it skip it.
            if (holder.fourthActionButton != null)
                holder.fourthActionButton.setOnClickListener(new DoorMenuClickListener(this, holder, obj, 4));

            // The door's second button is the only one that gets a TemporaryUnlockClickListener
            // instead of the menu listener.
            if (holder.doorSecondButton != null)
                holder.doorSecondButton.setOnClickListener(new TemporaryUnlockClickListener(this, holder, obj));

            if (holder.doorMainButton != null)
                holder.doorMainButton.setOnClickListener(new DoorMenuClickListener(this, holder, obj, 5));

            if (holder.doorFirstOptionButton != null)
                holder.doorFirstOptionButton.setOnClickListener(new DoorMenuClickListener(this, holder, obj, 6));

            if (holder.doorSecondOptionButton != null)
                holder.doorSecondOptionButton.setOnClickListener(new DoorMenuClickListener(this, holder, obj, 7));

            if (holder.doorFirstFooterButton != null)
                holder.doorFirstFooterButton.setOnClickListener(new DoorMenuClickListener(this, holder, obj, 8));

            if (holder.doorSecondFooterButton != null)
                holder.doorSecondFooterButton.setOnClickListener(new DoorMenuClickListener(this, holder, obj, 0));
        } catch (final Exception e) {
            e.printStackTrace();
        }

        // Each toggle binding has its own try block, so a failure in listener wiring or in one
        // toggle does not stop the next step.
        try {
            // The enable toggle is bound by a static fragment method that gets the fragment, the
            // holder and the door.
            DoorsListFragment.bindEnableToggle(fragment, holder, obj);
        } catch (final Exception e) {
            e.printStackTrace();
        }
        try {
            // The lock toggle is bound after the enable toggle, with the same three arguments.
            DoorsListFragment.bindLockToggle(fragment, holder, obj);
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }
}
