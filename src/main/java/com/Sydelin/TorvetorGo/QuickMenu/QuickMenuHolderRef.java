/*
 * Forwards pager drag progress to QuickMenuViewHolder.applySlideOffset as a single float, so the
 * holder's side panel follows the slide between pages. Selection and scroll-state events are
 * ignored.
 */
package com.Sydelin.TorvetorGo.QuickMenu;

import androidx.viewpager.widget.ViewPager;

/**
 * Holds a reference to a quick menu view holder and follows its pager: the slide between the
 * two pages sizes the holder's side panel.
 */
public final class QuickMenuHolderRef implements ViewPager.OnPageChangeListener {
    public final QuickMenuViewHolder viewHolder;

    public QuickMenuHolderRef(QuickMenuViewHolder viewHolder) {
        this.viewHolder = viewHolder;
    }

    /**
     * position plus positionOffset is continuous. For example, halfway from page 0 to page 1 gives
     * 0 + 0.5 = 0.5.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Page 0 fully shown is offset 0, page 1 fully shown is offset 1.
        QuickMenuViewHolder.applySlideOffset(viewHolder, position + positionOffset);
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
