/*
 * Pager adapter with exactly two pages, each inflated from the same layout resource. Each page's
 * ok button gets an ActionClickListener that holds this adapter and code 19. Pages are added to
 * the pager when created and removed when destroyed, and each page view is also its own key
 * object.
 */
package app.ui2;

import app.torvetor.handlers.ActionClickListener;
import app.pager.BasePagerAdapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.Sydelin.TorvetorGo.R;

public final class LayoutPagerAdapter extends BasePagerAdapter {
    public final Activity activity;
    public final ViewPager viewPager;

    public LayoutPagerAdapter(Activity activity, ViewPager viewPager) {
        this.activity = activity;
        this.viewPager = viewPager;
    }

    @Override
    public final int getCount() {
        return 2;
    }

    @Override
    public final boolean isViewFromObject(View object, Object any) {
        // instantiateItem returns the inflated view itself as the key, so a page matches only its
        // own view.
        return object.equals(any);
    }

    @Override
    public final Object instantiateItem(ViewPager viewPager, int position) {
        LinearLayout layout = null;
        try {
            layout = (LinearLayout) LayoutInflater.from(this.activity).inflate(2131493030,
                    viewPager, false);
            ((Button) layout.findViewById(R.id.okbtn)).setOnClickListener(new ActionClickListener(this, 19));
            viewPager.addView(layout);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If inflation or wiring fails, null is returned and the page has no view.
        return layout;
    }

    @Override
    public final void destroyItem(ViewPager container, int position, Object object) {
        container.removeView((View) object);
    }
}
