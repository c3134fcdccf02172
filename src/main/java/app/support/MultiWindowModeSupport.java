package app.support;

import app.util.ModeChangeListener;

/**
 * An interface for supporting multi window mode.
 */
public interface MultiWindowModeSupport {
    /**
     * Register a listener to listen for multi window mode change.
     *
     * @param listener The listener to register.
     */
    void addOnMultiWindowModeChangedListener(ModeChangeListener listener);

    /**
     * Remove a multi window mode change listener from this component.
     *
     * @param listener The listener to remove.
     */
    void removeOnMultiWindowModeChangedListener(ModeChangeListener listener);
}
