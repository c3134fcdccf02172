package com.Sydelin.TorvetorGo.utils;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSpinner;

public class ReselectSameItemSpinner extends AppCompatSpinner {
    public ReselectSameItemSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final void setSelection(int position, boolean animate) {
        // Compared against the selection held before this call, so it must be read before
        // super.setSelection.
        boolean sameSelected = position == getSelectedItemPosition();
        super.setSelection(position, animate);
        // The listener is only called here when one has been set.
        if (sameSelected && getOnItemSelectedListener() != null) {
            // Spinner does not call the OnItemSelectedListener if the same item is selected, so do it manually now
            getOnItemSelectedListener().onItemSelected(this, getSelectedView(), position, getSelectedItemId());
        }
    }
    
    @Override
    public void setSelection(int position) {
        // Same rule as the two-argument overload: read before super.setSelection.
        boolean sameSelected = (position == getSelectedItemPosition());
        super.setSelection(position);
        if (sameSelected && getOnItemSelectedListener() != null) {
            // Spinner does not call the OnItemSelectedListener if the same item is selected, so do it manually now
            getOnItemSelectedListener().onItemSelected(this, getSelectedView(), position, getSelectedItemId());
        }
    }
}
