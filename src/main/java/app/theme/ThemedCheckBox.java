/*
 * Draws a CheckBox whose button can be tinted with a four-state colour list built from three theme
 * colours. The list is built on first use and cached in tintList. setUseMaterialThemeColors
 * applies or clears that tint, and onAttachedToWindow applies it again when the flag is set but
 * the button has no tint.
 */
package app.theme;

import widget.ButtonTintHelper;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import compat.CompatCheckBox;

import util.TextInputUtils;

public final class ThemedCheckBox extends CompatCheckBox {
    /**
     * Rows are ordered to match the colors array: enabled checked, enabled unchecked, disabled
     * checked, disabled unchecked.
     */
    public static final int[][] ENABLED_STATES = new int[][]{
            new int[]{android.R.attr.state_enabled, android.R.attr.state_checked},
            new int[]{android.R.attr.state_enabled, -android.R.attr.state_checked},
            new int[]{-android.R.attr.state_enabled, android.R.attr.state_checked},
            new int[]{-android.R.attr.state_enabled, -android.R.attr.state_checked}};
    public boolean useMaterialThemeColors;
    public ColorStateList tintList;

    private ColorStateList getMaterialThemeColorsTintList() {
        // Built only once; later calls return the cached list while tintList is non-null.
        if (this.tintList == null) {
            int[] colors = new int[4];
            int colorControlActivated = TextInputUtils.resolveColor(this, 2130968777);
            int colorOnSurface = TextInputUtils.resolveColor(this, 2130968791);
            int colorSurface = TextInputUtils.resolveColor(this, 2130968807);

            // Each entry passes colorSurface and a second colour to layerColors with a factor: 1
            // for enabled checked, 0.54 for enabled unchecked, and 0.38 for both disabled states.
            colors[0] = TextInputUtils.layerColors(1f, colorSurface, colorControlActivated);
            colors[1] = TextInputUtils.layerColors(0.54f, colorSurface, colorOnSurface);
            colors[2] = TextInputUtils.layerColors(0.38f, colorSurface, colorOnSurface);
            colors[3] = TextInputUtils.layerColors(0.38f, colorSurface, colorOnSurface);

            this.tintList = new ColorStateList(ENABLED_STATES, colors);
        }
        return this.tintList;
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Acts only when no tint is present yet, so a tint already set on the button is not
        // replaced.
        if (this.useMaterialThemeColors && ButtonTintHelper.getButtonTintList(this) == null) {
            this.setUseMaterialThemeColors(true);
        }

    }

    public void setUseMaterialThemeColors(boolean useMaterialThemeColors) {
        this.useMaterialThemeColors = useMaterialThemeColors;
        if (useMaterialThemeColors) {
            ButtonTintHelper.setButtonTintList(this, this.getMaterialThemeColorsTintList());
        } else {
            // Turning the flag off removes the button tint entirely, not only the theme-derived
            // one.
            ButtonTintHelper.setButtonTintList(this, null);
        }

    }

    public ThemedCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
