/*
 * Holds a server row's label so recycled rows skip findViewById.
 */
package app.torvetor.handlers;

import android.widget.TextView;

public final class ServerViewHolder
{
	// the label
	public TextView label;
}
