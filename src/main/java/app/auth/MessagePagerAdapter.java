/*
 * Supplies a ViewPager with a login-message fragment for each page and keeps each page's saved
 * state after its fragment is destroyed. instantiateItem and destroyItem batch their adds and
 * removes into one shared FragmentTransaction, which finishUpdate commits and clears, so item
 * calls only take effect once finishUpdate runs. The fragments and savedStates lists are indexed
 * by page position and padded with nulls, and saveState and restoreState carry both lists across a
 * configuration change. Which message a page shows depends on which of the four tab flags on the
 * owning view-pager fragment are set.
 */
package app.auth;

import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.Sydelin.TorvetorGo.StaticDatas;
import com.Sydelin.TorvetorGo.login.LoginMessageFragment;
import com.Sydelin.TorvetorGo.login.LoginMessageViewPagerFragment;

import app.pager.BasePagerAdapter;

import java.util.ArrayList;
import java.util.Iterator;

public final class MessagePagerAdapter extends BasePagerAdapter {
    public final FragmentManager fragmentManager;
    public final int count;
    public final LoginMessageViewPagerFragment viewPagerFragment;
    /**
     * Opened lazily by the first instantiateItem or destroyItem of an update and shared by both
     * until finishUpdate commits it.
     */
    public FragmentTransaction currentTransaction = null;
    /**
     * Saved instance state per page position; a null slot means the page has no state to restore.
     */
    public final ArrayList<Fragment.SavedState> savedStates = new ArrayList();
    /**
     * Live fragment per page position; a null slot means instantiateItem must build a new fragment
     * for that page.
     */
    public final ArrayList<Fragment> fragments = new ArrayList();
    public Fragment currentPrimaryItem = null;
    /**
     * True only while the commit runs, so a nested finishUpdate does not commit the same
     * transaction a second time.
     */
    public boolean finishingUpdate;

    public MessagePagerAdapter(final LoginMessageViewPagerFragment viewPagerFragment, final FragmentManager fm, final int count) {
        this.viewPagerFragment = viewPagerFragment;
        this.fragmentManager = fm;
        this.count = count;
    }

    @Override
    public void destroyItem(ViewPager container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        if (this.currentTransaction == null) {
            this.currentTransaction = this.fragmentManager.beginTransaction();
        }

        // Pads the list so set(position) is in range: destroying page 3 while the list holds two
        // entries adds nulls at indexes 2 and 3.
        while (this.savedStates.size() <= position) {
            this.savedStates.add(null);
        }

        // State is saved only for a fragment still attached to the manager; a detached one records
        // null, so its page later starts fresh.
        this.savedStates.set(position, fragment.isAdded() ? this.fragmentManager.saveFragmentInstanceState(fragment) : null);
        // Relies on instantiateItem having already padded fragments up to this position, since set
        // on a shorter list throws IndexOutOfBoundsException.
        this.fragments.set(position, null);
        this.currentTransaction.remove(fragment);
        // Forgetting the removed fragment stops setPrimaryItem from later hiding a fragment that
        // is no longer in the pager.
        if (fragment.equals(this.currentPrimaryItem)) {
            this.currentPrimaryItem = null;
        }

    }

    @Override
    public void finishUpdate() {
        if (this.currentTransaction != null) {
            if (!this.finishingUpdate) {
                try {
                    this.finishingUpdate = true;
                    // Commit the pending transaction right away
                    // Runs the batched adds and removes synchronously so pages exist before the
                    // pager measures them.
                    this.currentTransaction.commitNowAllowingStateLoss();
                } finally {
                    this.finishingUpdate = false;
                }
            }

            // Cleared even when a nested call skipped the commit, so the next update opens a fresh
            // transaction.
            this.currentTransaction = null;
        }
    }

    @Override
    public int getCount() {
        return this.count;
    }

    @Override
    public int getItemPosition() {
        // The same value is returned for every page, independent of its content.
        return -2;
    }

    @Override
    public Object instantiateItem(ViewPager container, int position) {
        // A page whose fragment is still live is returned as is, without touching the transaction.
        if (this.fragments.size() > position) {
            Fragment fragment = (Fragment) this.fragments.get(position);
            if (fragment != null) {
                return fragment;
            }
        }

        if (this.currentTransaction == null) {
            this.currentTransaction = this.fragmentManager.beginTransaction();
        }

        // Each new page gets a fresh fragment whose message is picked from the tab flags; a page
        // whose conditions all fail gets no message assigned.
        LoginMessageFragment item = new LoginMessageFragment();
        // With only tab2Added and tab3Added set: page 0 skips tab1 and takes accountLoginMessage,
        // page 1 fails tab2 and tab1 but matches tab3 and tab2 and takes tab3Message, page 2 fails
        // the three-flag test and, tab4Added being false, gets nothing, and page 3 takes
        // tab4Message unconditionally.
        if (position != 0) {
            if (position != 1) {
                if (position != 2) {
                    if (position == 3) {
                        item.message = StaticDatas.tab4Message;
                    }

                } else {
                    // Page 2 shows tab3Message only when the first three flags are all set;
                    // otherwise it falls back to tab4Message if that tab is added.
                    if (this.viewPagerFragment.tab3Added && this.viewPagerFragment.tab2Added && this.viewPagerFragment.tab1Added)
                        item.message = StaticDatas.tab3Message;
                    else if (this.viewPagerFragment.tab4Added)
                        item.message = StaticDatas.tab4Message;
                }
            } else {
                if (this.viewPagerFragment.tab2Added && this.viewPagerFragment.tab1Added)
                    item.message = StaticDatas.accountLoginMessage;
                else if ((this.viewPagerFragment.tab3Added && this.viewPagerFragment.tab2Added) || (this.viewPagerFragment.tab3Added && this.viewPagerFragment.tab1Added))
                    item.message = StaticDatas.tab3Message;
                else if (this.viewPagerFragment.tab4Added)
                    item.message = StaticDatas.tab4Message;
            }
        } else {
            if (this.viewPagerFragment.tab1Added)
                item.message = StaticDatas.operatorLoginMessage;
            else if (this.viewPagerFragment.tab2Added)
                item.message = StaticDatas.accountLoginMessage;
            else if (this.viewPagerFragment.tab3Added)
                item.message = StaticDatas.tab3Message;
            else if (this.viewPagerFragment.tab4Added)
                item.message = StaticDatas.tab4Message;

        }

        // State kept by an earlier destroyItem or restoreState is applied before the fragment is
        // added, so the page resumes where it left off.
        if (this.savedStates.size() > position) {
            Fragment.SavedState savedState = (Fragment.SavedState) this.savedStates.get(position);
            if (savedState != null) {
                item.setInitialSavedState(savedState);
            }
        }

        while (this.fragments.size() <= position) {
            this.fragments.add(null);
        }

        // New pages start hidden; setPrimaryItem later makes the current one visible.
        item.setMenuVisibility(false);
        item.setUserVisibleHint(false);
        this.fragments.set(position, item);
        // Added into the pager's own view id, which startUpdate requires to be set; the add itself
        // runs when finishUpdate commits.
        this.currentTransaction.add(container.getId(), item);
        return item;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment) object).getView() == view;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
        if (state != null) {
            // The cast assumes the bundle came from saveState; the class loader is set so the
            // SavedState parcelables can be unpacked.
            Bundle bundle = (Bundle) state;
            bundle.setClassLoader(loader);
            Parcelable[] fss = bundle.getParcelableArray("states");
            // Both lists are rebuilt from the bundle, dropping anything held before.
            this.savedStates.clear();
            this.fragments.clear();
            if (fss != null) {
                for (int i = 0; i < fss.length; ++i) {
                    this.savedStates.add((Fragment.SavedState) fss[i]);
                }
            }

            Iterator iterator = bundle.keySet().iterator();

            while (true) {
                String key;
                do {
                    if (!iterator.hasNext()) {
                        return;
                    }

                    key = (String) iterator.next();
                } while (!key.startsWith("f"));

                // Only fragment keys start with f, so the states key is skipped; key f2 yields
                // index 2 and pads fragments to three entries, while a suffix that is not a number
                // makes parseInt throw.
                int index = Integer.parseInt(key.substring(1));
                // Look up the fragment saved under this key by its unique id
                String who = bundle.getString(key);
                Fragment f;
                if (who == null) {
                    f = null;
                } else {
                    f = this.fragmentManager.getFragment(bundle, key);
                    if (f == null) {
                        // A key that names an id the manager can no longer resolve aborts the
                        // whole restore with an exception.
                        throw new IllegalStateException("Fragment no longer exists for key " + key + ": unique id " + who);
                    }
                }
                if (f != null) {
                    while (this.fragments.size() <= index) {
                        this.fragments.add(null);
                    }

                    // Restored fragments start with their menu hidden until setPrimaryItem picks
                    // one.
                    f.setMenuVisibility(false);
                    this.fragments.set(index, f);
                } else {
                    Log.w("FragmentStatePagerAdapt", "Bad fragment at key " + key);
                }
            }
        }
    }

    @Override
    public Parcelable saveState() {
        Bundle state = null;
        // Returns null when there are no saved states and no attached fragments; otherwise the
        // bundle holds the states array plus one f-prefixed entry per attached fragment.
        if (this.savedStates.size() > 0) {
            state = new Bundle();
            Fragment.SavedState[] fss = new Fragment.SavedState[this.savedStates.size()];
            this.savedStates.toArray(fss);
            state.putParcelableArray("states", fss);
        }

        for (int i = 0; i < this.fragments.size(); ++i) {
            Fragment f = (Fragment) this.fragments.get(i);
            if (f != null && f.isAdded()) {
                if (state == null) {
                    state = new Bundle();
                }

                String key = "f" + i;
                // The manager stores a reference that restoreState later resolves with getFragment
                // under the same key.
                this.fragmentManager.putFragment(state, key, f);
            }
        }

        return state;
    }

    @Override
    public void setPrimaryItem(Object object) {
        Fragment fragment = (Fragment) object;
        // Calling again with the current primary item changes nothing.
        if (fragment != this.currentPrimaryItem) {
            if (this.currentPrimaryItem != null) {
                this.currentPrimaryItem.setMenuVisibility(false);
                this.currentPrimaryItem.setUserVisibleHint(false);
            }

            fragment.setMenuVisibility(true);
            fragment.setUserVisibleHint(true);
            this.currentPrimaryItem = fragment;
        }

    }

    @Override
    public void startUpdate(ViewPager container) {
        // -1 is View.NO_ID; fragments are added into container.getId(), so a pager without an id
        // cannot host them.
        if (container.getId() == -1) {
            throw new IllegalStateException("ViewPager with adapter " + this + " requires a view id");
        }
    }
}
