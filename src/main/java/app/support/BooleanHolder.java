package app.support;

/**
 * An immutable wrapper for a boolean value.
 */
public final class BooleanHolder {
  public final boolean value;

  public BooleanHolder(boolean value) {
    this.value = value;
  }

  /**
   * The int argument is ignored, so the result equals new BooleanHolder(value).
   */
  public BooleanHolder(int ignored, boolean value) {
    this.value = value;
  }
}
