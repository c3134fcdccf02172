/*
 * Thin static wrappers. load and loadDrawable are aliases for getDrawable, which delegates to the
 * AndroidX compat helpers so that one call works across API levels.
 */
package compat;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

/**
 * Loads drawables by id, from a context or from resources with an optional theme.
 */
public class DrawableLoader {

    public static Drawable getDrawable(Context context, int id) {
        return ContextCompat.getDrawable(context, id);
    }

    public static Drawable load(Context context, int id) {
        return getDrawable(context, id);
    }

    public static Drawable loadDrawable(Context context, int id) {
        return getDrawable(context, id);
    }

    /**
     * The theme resolves theme attribute references inside the drawable, and null may be passed
     * for none.
     */
    public static Drawable getDrawable(Resources resources, int id, Resources.Theme theme) {
        return ResourcesCompat.getDrawable(resources, id, theme);
    }

    public static Drawable load(Resources resources, int id, Resources.Theme theme) {
        return getDrawable(resources, id, theme);
    }
}
