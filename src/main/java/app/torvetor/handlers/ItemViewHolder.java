/*
 * Caches a row's label view, stored as the row's tag for reuse.
 */
package app.torvetor.handlers;

import android.widget.TextView;

public final class ItemViewHolder {
    public TextView label;
}
