/*
 * Holds a list of string maps. checkItems throws ClassCastException whenever the list is
 * non-empty, or NullPointerException if its first entry is null.
 */
package com.Sydelin.TorvetorGo.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

public class StatusID  {

    public final ArrayList<HashMap<String,String>> items = new ArrayList<>();

	public final void checkItems() {

	    if (items.size() > 0) {
	        HashMap<String, String> ht = items.get(0);
	        Objects.requireNonNull(ht);
			throw new ClassCastException();
        }

    }
}
