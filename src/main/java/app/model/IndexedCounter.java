/*
 * Passes its starting value to BaseIndexed and adds no behaviour of its own.
 */
package app.model;

import base.BaseIndexed;

public final class IndexedCounter extends BaseIndexed {
    public IndexedCounter(int initialValue) {
        super(initialValue);
    }
}
