/*
 * Mirrors each tick or untick in a multi-choice dialog into the shared boolean array at the
 * clicked row's index; an out-of-range index is printed and ignored.
 */
package app.torvetor.handlers;

import android.content.DialogInterface;

public final class IntervalChoiceListener implements DialogInterface.OnMultiChoiceClickListener {
    public final boolean[] checked;

    public IntervalChoiceListener(boolean[] checked) {
        this.checked = checked;
    }

    @Override // android.content.DialogInterface.OnMultiChoiceClickListener
    public final void onClick(DialogInterface dialogInterface, int i, boolean z) {
        try {
            this.checked[i] = z;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
