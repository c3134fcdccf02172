/*
 * Forwards both selection callbacks unchanged to the wrapped listener and adds nothing of its own.
 * The wrapped listener must not be null, or the first callback throws NullPointerException.
 */
package com.Sydelin.TorvetorGo.utils;

import android.view.View;
import android.widget.AdapterView;

public class OnItemSelectedListenerWrapper implements AdapterView.OnItemSelectedListener {
    
    public final AdapterView.OnItemSelectedListener wrapped;
    
    public OnItemSelectedListenerWrapper(
            AdapterView.OnItemSelectedListener wrapped) {
    	this.wrapped = wrapped;
    }
    
    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position,
            long id) {
    	wrapped.onItemSelected(parent, view, position, id);
    }

    @Override
    public final void onNothingSelected(AdapterView<?> parent) {
    	wrapped.onNothingSelected(parent);
    }
}
