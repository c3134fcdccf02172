/*
 * Margin layout parameters for CoordinatorLayout children, holding gravity, anchor, keyline and
 * inset settings plus an optional Behavior. The attribute constructor reads these from XML through
 * AttrIds.groupAttrs and can create the Behavior by reflection, caching constructors per thread.
 * The copy constructors keep only base size and margins and reset the coordinator fields to their
 * defaults.
 */
package layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import app.ui.attrs.AttrIds;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

public final class CoordinatorLayoutParams extends ViewGroup.MarginLayoutParams {
    /**
     * Set only by the attribute constructor; when it is non-null there, it is told about these
     * params through onAttachedToLayoutParams.
     */
    public Behavior behavior;
    public int gravity;
    public int anchorGravity;
    /**
     * For keyline and anchorId, -1 means none was given.
     */
    public int keyline;
    public int anchorId;
    public int insetEdge;
    public int dodgeInsetEdges;
    public int insetOffsetX;
    /**
     * Final and allocated in every constructor, so it is never null.
     */
    public final Rect lastChildRect;
    public int insetOffsetY;
    public View anchorView;
    public View anchorDirectChild;
    public boolean acceptedNestedScrollTouch;
    public boolean acceptedNestedScrollNonTouch;
    public boolean behaviorAttributeSet;

    public CoordinatorLayoutParams() {
        // -2 is WRAP_CONTENT, for both width and height.
        super(-2, -2);
        this.behaviorAttributeSet = false;
        this.gravity = 0;
        this.anchorGravity = 0;
        this.keyline = -1;
        this.anchorId = -1;
        this.insetEdge = 0;
        this.dodgeInsetEdges = 0;
        this.lastChildRect = new Rect();
    }

    public CoordinatorLayoutParams(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.behaviorAttributeSet = false;
        this.gravity = 0;
        this.anchorGravity = 0;
        this.keyline = -1;
        this.anchorId = -1;
        this.insetEdge = 0;
        this.dodgeInsetEdges = 0;
        this.lastChildRect = new Rect();
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attributeSet, AttrIds.groupAttrs);
        // Indexes 0 to 6 are positions in AttrIds.groupAttrs, so that array's order must match
        // these reads.
        this.gravity = obtainStyledAttributes.getInteger(0, 0);
        this.anchorId = obtainStyledAttributes.getResourceId(1, -1);
        this.anchorGravity = obtainStyledAttributes.getInteger(2, 0);
        this.keyline = obtainStyledAttributes.getInteger(6, -1);
        this.insetEdge = obtainStyledAttributes.getInt(5, 0);
        this.dodgeInsetEdges = obtainStyledAttributes.getInt(4, 0);
        // hasValue separates an absent attribute from an empty one: an empty name still sets the
        // flag but leaves behavior null.
        this.behaviorAttributeSet = obtainStyledAttributes.hasValue(3);
        if (this.behaviorAttributeSet) {
            String behaviorName = obtainStyledAttributes.getString(3);
            Behavior parsedBehavior;
            if (TextUtils.isEmpty(behaviorName)) {
                parsedBehavior = null;
            } else {
                // Resolve relative and unqualified class names
                if (behaviorName.startsWith(".")) {
                    // A leading dot is relative to the app package; for example, package
                    // com.example with .MyBehavior gives com.example.MyBehavior.
                    behaviorName = context.getPackageName() + behaviorName;
                } else if (behaviorName.indexOf('.') < 0) {
                    String widgetPackage = CoordinatorLayout.WIDGET_PACKAGE_NAME;
                    if (!TextUtils.isEmpty(widgetPackage)) {
                        behaviorName = widgetPackage + "." + behaviorName;
                    }
                }
                try {
                    ThreadLocal threadConstructors = CoordinatorLayout.sConstructors;
                    Map constructors = (Map) threadConstructors.get();
                    // Each thread has its own map, so the constructor cache is shared only within
                    // one thread.
                    if (constructors == null) {
                        constructors = new HashMap<>();
                        threadConstructors.set(constructors);
                    }
                    Constructor constructor = (Constructor) constructors.get(behaviorName);
                    if (constructor == null) {
                        // The class is loaded without initialising it, and it must have a public
                        // constructor taking CONSTRUCTOR_PARAMS, to match the context and
                        // attribute set passed below.
                        constructor = Class.forName(behaviorName, false, context.getClassLoader())
                                .getConstructor(CoordinatorLayout.CONSTRUCTOR_PARAMS);
                        constructor.setAccessible(true);
                        constructors.put(behaviorName, constructor);
                    }
                    parsedBehavior = (Behavior) constructor.newInstance(context, attributeSet);
                } catch (Exception e) {
                    // Any lookup or instantiation failure aborts with the resolved behavior name
                    // in the message.
                    throw new RuntimeException("Could not inflate Behavior subclass " + behaviorName, e);
                }
            }
            this.behavior = parsedBehavior;
        }
        obtainStyledAttributes.recycle();
        Behavior currentBehavior = this.behavior;
        if (currentBehavior != null) {
            // Runs only when the attribute produced a behavior; the other constructors never call
            // it.
            currentBehavior.onAttachedToLayoutParams(this);
        }
    }

    public CoordinatorLayoutParams(CoordinatorLayoutParams coordinatorLayoutParams) {
        // Behavior, gravity, anchor and inset fields of the source are not carried over.
        super(coordinatorLayoutParams);
        this.behaviorAttributeSet = false;
        this.gravity = 0;
        this.anchorGravity = 0;
        this.keyline = -1;
        this.anchorId = -1;
        this.insetEdge = 0;
        this.dodgeInsetEdges = 0;
        this.lastChildRect = new Rect();
    }

    public CoordinatorLayoutParams(ViewGroup.MarginLayoutParams marginLayoutParams) {
        super(marginLayoutParams);
        this.behaviorAttributeSet = false;
        this.gravity = 0;
        this.anchorGravity = 0;
        this.keyline = -1;
        this.anchorId = -1;
        this.insetEdge = 0;
        this.dodgeInsetEdges = 0;
        this.lastChildRect = new Rect();
    }

    public CoordinatorLayoutParams(ViewGroup.LayoutParams layoutParams) {
        super(layoutParams);
        this.behaviorAttributeSet = false;
        this.gravity = 0;
        this.anchorGravity = 0;
        this.keyline = -1;
        this.anchorId = -1;
        this.insetEdge = 0;
        this.dodgeInsetEdges = 0;
        this.lastChildRect = new Rect();
    }

    /**
     * Type 0 asks about touch-driven nested scrolling and 1 about non-touch; any other type
     * returns false.
     */
    public final boolean isNestedScrollAccepted(int i) {
        if (i == 0) {
            return this.acceptedNestedScrollTouch;
        }
        if (i != 1) {
            return false;
        }
        return this.acceptedNestedScrollNonTouch;
    }
}
