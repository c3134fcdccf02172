package app.tasks;

import compat.DrawableLoader;

/**
 * The drawable loader under the name the adapters and listeners of this package use.
 */
public class ResourceCache extends DrawableLoader {
}
