/*
 * Toggles one quick menu row between expanded and collapsed when it is tapped. The tap first hides
 * the soft keyboard. Then, guarded by the static isAnimating flag and sharedLock in
 * QuickMenuViewHolder, it reads operation.status and runs the opposite transition: a cross-fading
 * status icon, a height recompute and, for Report menus, enabling or disabling the spinner and
 * token input. Collapsing posts ClearZonesRunnable, and expanding collapses the other partitions
 * or loads a door in the owning fragment. Every path posts releaseAnimation 1250 ms later.
 */
package com.Sydelin.TorvetorGo.QuickMenu;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.MultiAutoCompleteTextView;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.Sydelin.TorvetorGo.Operations.DoorsListFragment;
import com.Sydelin.TorvetorGo.Operations.IntrusionListFragment;
import com.Sydelin.TorvetorGo.R;
import com.Sydelin.TorvetorGo.StaticDatas;
import com.Sydelin.TorvetorGo.objects.KTDoor;
import com.Sydelin.TorvetorGo.objects.KTPartitionDetails;
import com.Sydelin.TorvetorGo.utils.AnimUtilsHeight;

import java.util.ArrayList;

public final class QuickMenuClickListener implements View.OnClickListener {
    public final QuickMenuViewHolder viewHolder;
    public final Activity activity;
    public final QuickMenuViewHolder.QuickMenuType menuType;
    public final int index;
    public final Fragment fragment;

    public QuickMenuClickListener(QuickMenuViewHolder viewHolder, Activity activity, QuickMenuViewHolder.QuickMenuType menuType, int index, Fragment fragment) {
        this.viewHolder = viewHolder;
        this.activity = activity;
        this.menuType = menuType;
        this.index = index;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View button) {
        Fragment fragmentRef = fragment;
        final QuickMenuViewHolder holder = viewHolder;
        final View secondaryAction = holder.partitionSecondButton;
        final View primaryAction = holder.partitionFirstButton;
        final QuickMenuViewHolder self = holder.self;
        final View mainHeader = holder.titleView;
        final View checkBox = holder.enableSwitch;
        final ImageView flipImage = holder.statusIcon;
        final ViewPager viewPager = holder.pager;
        final Spinner spinner = holder.reportSpinner;
        final MultiAutoCompleteTextView autoComplete = holder.tokenInput;

        InputMethodManager inputMgr = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMgr != null) {
            inputMgr.hideSoftInputFromWindow(button.getWindowToken(), 0);
        }

        // A tap that arrives while isAnimating is set is ignored, though the keyboard has already
        // been hidden.
        if (QuickMenuViewHolder.isAnimating) {
            return; // already processing
        }

        // The flag and lock are static, so they are shared by every quick menu row, not just this
        // one.
        QuickMenuViewHolder.sharedLock.lock();
        QuickMenuViewHolder.isAnimating = true;

        try {
            // Status 1 means expanded and takes the collapsing branch. Any other value, including
            // 0, expands.
            int expandedState = holder.operation.status;
            // index selects this row's entry in StaticDatas.screenFlags, which both branches
            // toggle for Report menus.
            int i = this.index;

            // This local shadows the field, so the comparisons below test whether this listener's
            // menu type is Report.
            QuickMenuViewHolder.QuickMenuType menuType = QuickMenuViewHolder.QuickMenuType.Report;
            if (expandedState == 1) {
                // collapsing
                viewPager.setVisibility(View.VISIBLE);
                // Status is reset before the animations start, so the next tap takes the expanding
                // branch.
                holder.operation.status = 0;

                Resources res = button.getResources();
                TransitionDrawable td = new TransitionDrawable(new Drawable[]{
                        res.getDrawable(R.color.quick_menu_fade_start, null),
                        res.getDrawable(2131230929, null)
                });
                flipImage.setImageDrawable(td);
                // The icon cross-fades from the fade-start color to the second drawable over 1000
                // ms.
                td.startTransition(1000);

                AnimUtilsHeight collapseAnim = new AnimUtilsHeight(550);
                collapseAnim.animateMeasuredHeight(holder.headerLayout);

                // The 525 ms delay is 25 ms shorter than the 550 ms height animation.
                button.postDelayed(new ClearZonesRunnable(this), 525);

                // For Report menus the title fades in, and the spinner and token input become
                // disabled and unfocusable, so a collapsed row cannot be edited.
                if (this.menuType == menuType) {
                    checkBox.setClickable(false);
                    mainHeader.animate().alpha(1.0f);
                    spinner.animate().alpha(0.0f);
                    spinner.setEnabled(false);
                    spinner.setClickable(false);
                    autoComplete.setClickable(false);
                    autoComplete.setLinksClickable(false);
                    autoComplete.setLongClickable(false);
                    autoComplete.setFocusable(false);
                    autoComplete.setFocusableInTouchMode(false);
                    autoComplete.setEnabled(false);
                    // The row's screen flag flips on every collapse and expand of a Report menu.
                    StaticDatas.screenFlags[i] = !StaticDatas.screenFlags[i];
                }
            } else {
                // expanding
                if ((fragmentRef instanceof DoorsListFragment)
                        && StaticDatas.deviceDoorRight.toLowerCase().contains("read")
                        && ((KTDoor) holder.operation).schedule == null) {
                    // A door is loaded only in the door list, and only when all of these hold: the
                    // device right contains "read", the door has no schedule, and the operation
                    // right equals "accesspermitted" ignoring case. The && ordering keeps the
                    // KTDoor cast behind the DoorsListFragment check.
                    String t = StaticDatas.doorOperationRight;
                    if (t != null && t.toLowerCase().equals("accesspermitted")) {
                        self.doorSelectionInnerFrame.setVisibility(View.VISIBLE);
                        ((DoorsListFragment) fragmentRef).loadDoor(holder.operation.code, self);
                    }
                }

                // Partitions are compared by name. Every partition with a different name is marked
                // collapsed, while a partition sharing this one's name keeps its status.
                if (fragmentRef instanceof IntrusionListFragment) {
                    IntrusionListFragment intrusionFrag = (IntrusionListFragment) fragmentRef;
                    for (KTPartitionDetails d : (ArrayList<KTPartitionDetails>) intrusionFrag.partitions) {
                        if (!d.partitionName.equals(((KTPartitionDetails) holder.operation).partitionName)) {
                            d.status = 0; // collapse
                        }
                    }

                    // While component states are requested, both partition action buttons are
                    // disabled and dimmed to half opacity.
                    intrusionFrag.requestComponentStates();
                    primaryAction.setEnabled(false);
                    primaryAction.setAlpha(0.5f);
                    secondaryAction.setEnabled(false);
                    secondaryAction.setAlpha(0.5f);
                }

                // The row is marked expanded before the pager decision, so the next tap collapses
                // it.
                holder.operation.status = 1;

                // An enabled operation shows the pager on its first page. A disabled one hides the
                // pager and records that in pagerVisible.
                if (holder.operation.getEnabled()) {
                    holder.pagerVisible = true;
                    viewPager.setCurrentItem(0);
                } else {
                    viewPager.setVisibility(View.GONE);
                    holder.pagerVisible = false;
                }

                View extra = holder.zoneList;
                if (extra != null) {
                    extra.setVisibility(View.VISIBLE);
                }

                Resources res2 = button.getResources();
                TransitionDrawable td = new TransitionDrawable(new Drawable[]{
                        res2.getDrawable(R.color.quick_menu_fade_start, null),
                        res2.getDrawable(2131230927, null)
                });
                flipImage.setImageDrawable(td);
                td.startTransition(1000);

                // A pendingIndex of 0 or below means no scroll. Otherwise, for example with 3,
                // position 3 scrolls to the list top over 250 ms.
                int top = holder.pendingIndex;
                if (top >= 1) {
                    holder.listView.smoothScrollToPositionFromTop(top, 0, 250);
                }

                // Mirrors the collapse branch: Report menus hide the title, and show and enable
                // the spinner and token input.
                if (this.menuType == menuType) {
                    checkBox.setClickable(true);
                    mainHeader.animate().alpha(0.0f);
                    spinner.animate().alpha(1.0f);
                    spinner.setEnabled(true);
                    spinner.setClickable(true);
                    autoComplete.setClickable(true);
                    autoComplete.setLinksClickable(true);
                    autoComplete.setLongClickable(true);
                    autoComplete.setFocusable(true);
                    autoComplete.setFocusableInTouchMode(true);
                    autoComplete.setEnabled(true);
                    StaticDatas.screenFlags[i] = !StaticDatas.screenFlags[i];
                }
            }

            // The height is recomputed after either branch, with the new status already stored.
            holder.updateHeight(button, true);
            // Posting on the button runs the release on the UI thread after 1250 ms, outlasting
            // the 1000 ms icon fade.
            button.postDelayed(QuickMenuViewHolder::releaseAnimation, 1250);
        } catch (Exception e) {
            e.printStackTrace();
            // An Exception is logged and swallowed, but the release is still scheduled.
            button.postDelayed(QuickMenuViewHolder::releaseAnimation, 1250);
        } catch (Throwable t) {
            // Errors and other Throwables also schedule the release, then are rethrown.
            button.postDelayed(QuickMenuViewHolder::releaseAnimation, 1250);
            throw t;
        }
    }
}
