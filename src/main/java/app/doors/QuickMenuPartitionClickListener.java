/*
 * Handles the partition buttons of a quick-menu item. Each click calls postInitialUpdates on the
 * view holder and moves its pager back to page 0. It then sends the partition's name with one
 * field of its KTPartitionDetails to IntrusionListFragment.executePanelComponentAction. The action
 * value only decides which field is sent; every switch arm otherwise runs the same three steps in
 * the same order.
 */
package app.doors;

import android.view.View;

import com.Sydelin.TorvetorGo.Operations.IntrusionListFragment;
import com.Sydelin.TorvetorGo.QuickMenu.QuickMenuViewHolder;
import com.Sydelin.TorvetorGo.objects.KTPartitionDetails;

public final class QuickMenuPartitionClickListener implements View.OnClickListener {
    public final int action; // selects which partition value is sent
    public final IntrusionFragmentHolder parent;
    /**
     * View holder whose pager is reset on each click.
     */
    public final QuickMenuViewHolder holder;
    /**
     * Partition whose name and values are sent. It is fixed at construction, so a holder showing
     * another partition needs a new listener.
     */
    public final KTPartitionDetails details;

    public QuickMenuPartitionClickListener(IntrusionFragmentHolder parent, QuickMenuViewHolder holder,
                                           KTPartitionDetails details, int action) {
        this.action = action;
        this.parent = parent;
        this.holder = holder;
        this.details = details;
    }

    @Override
    public final void onClick(View v) {
        // Mapping: 0 and 3 send exitDelay, 1 and 5 send alarmCode, and 2, 4 and any other value
        // send entryDelay. For example, action 4 sends details.entryDelay.
        switch (this.action) {
            case 0:
                QuickMenuViewHolder h1 = this.holder;
                // One try wraps all three steps. If postInitialUpdates or setCurrentItem throws,
                // the action is not sent and the exception is only printed.
                try {
                    h1.postInitialUpdates();
                    h1.pager.setCurrentItem(0);
                    IntrusionListFragment fragment = parent.fragment;
                    KTPartitionDetails d1 = this.details;
                    // partitionName takes the slot where PartitionCommandClickListener passes
                    // selectedPanelId, and the chosen field takes the slot of its fixed "1" or
                    // "2".
                    IntrusionListFragment.executePanelComponentAction(fragment, d1.partitionName, d1.exitDelay);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Same steps as case 0, but sends alarmCode.
            case 1:
                QuickMenuViewHolder h2 = this.holder;
                try {
                    h2.postInitialUpdates();
                    h2.pager.setCurrentItem(0);
                    IntrusionListFragment fragment = parent.fragment;
                    KTPartitionDetails d2 = this.details;
                    IntrusionListFragment.executePanelComponentAction(fragment, d2.partitionName, d2.alarmCode);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Same steps as case 0, but sends entryDelay.
            case 2:
                QuickMenuViewHolder h3 = this.holder;
                try {
                    h3.postInitialUpdates();
                    h3.pager.setCurrentItem(0);
                    IntrusionListFragment fragment = parent.fragment;
                    KTPartitionDetails d3 = this.details;
                    IntrusionListFragment.executePanelComponentAction(fragment, d3.partitionName, d3.entryDelay);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Same effect as case 0: exitDelay is sent.
            case 3:
                QuickMenuViewHolder h4 = this.holder;
                try {
                    h4.postInitialUpdates();
                    h4.pager.setCurrentItem(0);
                    IntrusionListFragment fragment = parent.fragment;
                    KTPartitionDetails d4 = this.details;
                    IntrusionListFragment.executePanelComponentAction(fragment, d4.partitionName, d4.exitDelay);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Same effect as case 2: entryDelay is sent.
            case 4:
                QuickMenuViewHolder h5 = this.holder;
                try {
                    h5.postInitialUpdates();
                    h5.pager.setCurrentItem(0);
                    IntrusionListFragment fragment = parent.fragment;
                    KTPartitionDetails d5 = this.details;
                    IntrusionListFragment.executePanelComponentAction(fragment, d5.partitionName, d5.entryDelay);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Same effect as case 1: alarmCode is sent.
            case 5:
                QuickMenuViewHolder h6 = this.holder;
                try {
                    h6.postInitialUpdates();
                    h6.pager.setCurrentItem(0);
                    IntrusionListFragment fragment = parent.fragment;
                    KTPartitionDetails d6 = this.details;
                    IntrusionListFragment.executePanelComponentAction(fragment, d6.partitionName, d6.alarmCode);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Any action outside 0 to 5, negative values included, ends here and sends entryDelay,
            // like case 2.
            default:
                QuickMenuViewHolder h0 = this.holder;
                try {
                    h0.postInitialUpdates();
                    h0.pager.setCurrentItem(0);
                    IntrusionListFragment fragment = parent.fragment;
                    KTPartitionDetails d0 = this.details;
                    IntrusionListFragment.executePanelComponentAction(fragment, d0.partitionName, d0.entryDelay);
                } catch (Exception e) {
                    e.printStackTrace();
                }
        }
    }
}
