/*
 * A mutable holder with a single public TextView field and no behaviour.
 */
package app.auth;

import android.widget.TextView;

public final class TextHolder
{
    public TextView textView;
}
