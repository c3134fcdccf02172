package app.ripple;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;

/**
 * Helpers for building ripple color state lists.
 */
public abstract class RippleUtils {

  public static final String TAG = RippleUtils.class.getSimpleName();

  public static final int[] PRESSED_STATE_SET = new int[] {android.R.attr.state_pressed};
  public static final int[] SELECTED_PRESSED_STATE_SET =
      new int[] {android.R.attr.state_selected, android.R.attr.state_pressed};
  public static final int[] SELECTED_STATE_SET = new int[] {android.R.attr.state_selected};
  public static final int[] ENABLED_PRESSED_STATE_SET =
      new int[] {android.R.attr.state_enabled, android.R.attr.state_pressed};

  /**
   * Returns the given ripple color unchanged, or a transparent color when none is given. On API 27
   * and lower a warning is logged when the default color is transparent while the enabled and
   * pressed color is not.
   *
   * @param rippleColor The ripple color, may be null.
   * @return The ripple color to use.
   */
  public static ColorStateList sanitizeColorStateList(ColorStateList rippleColor) {
    if (rippleColor == null) {
      return ColorStateList.valueOf(Color.TRANSPARENT);
    } else {
      // On API 27 and lower the default color is used to finish ripple animations, so a
      // transparent default with a visible pressed color is reported.
      if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O_MR1
          && Color.alpha(rippleColor.getDefaultColor()) == 0
          && Color.alpha(rippleColor.getColorForState(ENABLED_PRESSED_STATE_SET, Color.TRANSPARENT))
              != 0) {
        Log.w(TAG, "Use a non-transparent color for the default color as it will be used to finish"
            + " ripple animations.");
      }
      return rippleColor;
    }
  }

  /** Returns whether the states hold enabled together with focused, pressed or hovered. */
  public static boolean isEnabledAndInteractive(int[] states) {
    // Order of the states does not matter. An empty array gives false.
    boolean enabled = false;
    boolean interactive = false;
    for (int stateItem : states) {
      if (stateItem == android.R.attr.state_enabled) {
        enabled = true;
      } else if (stateItem == android.R.attr.state_focused
          || stateItem == android.R.attr.state_pressed
          || stateItem == android.R.attr.state_hovered) {
        interactive = true;
      }
    }
    return enabled && interactive;
  }
}
