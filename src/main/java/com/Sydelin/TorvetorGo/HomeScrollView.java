/*
 * A ScrollView whose onInterceptTouchEvent always returns false, so it never takes a touch gesture
 * away from its child views.
 */
package com.Sydelin.TorvetorGo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class HomeScrollView extends ScrollView {

    public HomeScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    @Override public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }
}
