package app.lookup;

import lookups.LookupProvider;
import lookups.LookupResult;
import nullobjects.NullLookupResult;

/**
 * Returns the same shared result for every lookup.
 */
public final class DefaultLookupProvider implements LookupProvider {
    /**
     * Ignores credentialId, null included, and always returns NullLookupResult.INSTANCE.
     */
    @Override
    public LookupResult lookup(String credentialId) {
        return NullLookupResult.INSTANCE;
    }
}
