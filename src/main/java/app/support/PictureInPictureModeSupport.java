package app.support;

import androidx.core.util.Consumer;

/**
 * An interface for supporting picture-in-picture.
 */
public interface PictureInPictureModeSupport {
    /**
     * Register a listener to listen for picture-in-picture mode change.
     *
     * @param listener The listener to register.
     */
    void addOnPictureInPictureModeChangedListener(Consumer<Boolean> listener);

    /**
     * Remove a picture-in-picture mode change listener from this component.
     *
     * @param listener The listener to remove.
     */
    void removeOnPictureInPictureModeChangedListener(Consumer<Boolean> listener);
}
