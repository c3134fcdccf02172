/*
 * Plain holder: both views start null and are filled by whatever inflates the row.
 */
package holders;

import android.view.View;

/**
 * Views of one action scheduler component row: the buttons that remove this row and add another.
 */
public final class ComponentViewHolder {
    public View removeButton;
    public View addButton;
}
