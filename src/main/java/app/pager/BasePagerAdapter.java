/*
 * Final overrides of PagerAdapter's ViewGroup callbacks cast the container to ViewPager or drop
 * unused arguments. They then forward to the ViewPager or simpler forms, which subclasses
 * implement or override. The container must be a ViewPager, or the cast throws ClassCastException.
 */
package app.pager;

import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * A PagerAdapter whose subclasses are handed the ViewPager itself; the container calls are
 * passed on to the ViewPager forms.
 */
public abstract class BasePagerAdapter extends PagerAdapter {

    public abstract Object instantiateItem(ViewPager container, int position);

    public abstract void destroyItem(ViewPager container, int position, Object object);

    public void startUpdate(ViewPager container) {
    }

    public void finishUpdate() {
    }

    public void setPrimaryItem(Object object) {
    }

    /**
     * POSITION_UNCHANGED keeps every existing page in place on notifyDataSetChanged unless a
     * subclass overrides this.
     */
    public int getItemPosition() {
        return POSITION_UNCHANGED;
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        return instantiateItem((ViewPager) container, position);
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        destroyItem((ViewPager) container, position, object);
    }

    @Override
    public final void startUpdate(ViewGroup container) {
        startUpdate((ViewPager) container);
    }

    @Override
    public final void finishUpdate(ViewGroup container) {
        // The container is dropped, so subclasses that override this get no reference to the
        // pager.
        finishUpdate();
    }

    @Override
    public final void setPrimaryItem(ViewGroup container, int position, Object object) {
        setPrimaryItem(object);
    }

    @Override
    public final int getItemPosition(Object object) {
        // The object is ignored, so every page gets the same answer.
        return getItemPosition();
    }
}
