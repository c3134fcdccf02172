package app.support;

import androidx.core.util.Consumer;

/**
 * An interface for supporting multi window mode.
 */
public interface MultiWindowModeSupport {
    /**
     * Register a listener to listen for multi window mode change.
     *
     * @param listener The listener to register.
     */
    void addOnMultiWindowModeChangedListener(Consumer<Boolean> listener);

    /**
     * Remove a multi window mode change listener from this component.
     *
     * @param listener The listener to remove.
     */
    void removeOnMultiWindowModeChangedListener(Consumer<Boolean> listener);
}
