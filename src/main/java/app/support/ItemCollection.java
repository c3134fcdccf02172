package app.support;

import java.util.ArrayList;
import java.util.Iterator;

import activity.LogoutCallback;

/**
 * Holds items for one owner; the list is public and mutable, so callers add to it directly.
 */
public final class ItemCollection implements Iterable<Object>
{
    /** the owner of this collection */
    public final LogoutCallback owner;

    /** the items of this collection */
    public final ArrayList items=new ArrayList();

    /**
     * Creates a new item collection for a given owner.
     *
     * @param own	the owner of this collection
     */
    public ItemCollection(LogoutCallback own)
    {
        owner=own;
    }

    /**
     * Returns an iterator over the items stored in this collection.
     *
     * @return	an iterator over this collection
     */
    @Override
    public final Iterator<Object> iterator()
    {
        // Iterates the live list, so changing items during iteration usually makes this iterator
        // throw ConcurrentModificationException.
        return items.iterator();
    }
}
