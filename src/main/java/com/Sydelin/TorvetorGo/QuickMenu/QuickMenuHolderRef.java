package com.Sydelin.TorvetorGo.QuickMenu;

/**
 * Holds a reference to a quick menu view holder.
 */
public final class QuickMenuHolderRef {
    public final QuickMenuViewHolder viewHolder;

    public QuickMenuHolderRef(QuickMenuViewHolder viewHolder) {
        this.viewHolder = viewHolder;
    }
}
