/*
 * Keeps a schedule interval and its two time fields in step with an all-day toggle. When the
 * toggle is on after the click, the fields get the default start and end strings and the interval
 * gets "0" and "1440"; when it is off, both fields and the interval are set to empty strings.
 */
package app.torvetor.handlers;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.Sydelin.TorvetorGo.R;
import com.Sydelin.TorvetorGo.objects.KTInterval;
import com.Sydelin.TorvetorGo.settings.ScheduleDetailFragment;

/**
 * [AllDayClickListener] sets or clears a whole-day interval when the toggle is clicked
 */
public final class AllDayClickListener implements View.OnClickListener
{
	/* Index of the interval in the schedule */
	public final int index;
	/* The reference to the fragment */
	public final ScheduleDetailFragment fragment;
	
	/* toggle button view holder */
	public final ToggleButton toggle;
	/* text view holder */
	public final EditText startText;
	/* text view holder */
	public final EditText endText;

	public AllDayClickListener(ScheduleDetailFragment fragment, int i, ToggleButton toggle, EditText start, EditText end)
	{
		super();
		this.fragment = fragment;
		this.index = i;
		this.toggle = toggle;
		this.startText = start;
		this.endText = end;
	}

	@Override
	public final void onClick(View view)
	{
		try
		{
			// index must be valid for the fragment's schedule.intervals; an out-of-range index is
			// caught by the outer try and only printed.
			final KTInterval interval = fragment.schedule.intervals[this.index];
			
			// A ToggleButton flips its checked state before calling its click listener, so this
			// reads the state after the click.
			final boolean isChecked = toggle.isChecked();
			final TextView et1 = endText;
			final TextView et2 = startText;
			
			if (isChecked)
			{
				try
				{
					et2.setText( fragment.getString( R.string.defaultStartTime ) );
					et1.setText( fragment.getString( R.string.defaultEndTime ) );
					
					interval.start = "0";
					interval.end = "1440";
					
				}
				catch ( Exception e )
				{
					e.printStackTrace();
				}
			}
			else
			{
				try
				{
					et2.setText( "" );
					et1.setText( "" );
					
					interval.start = "";
					interval.end = "";
					
				}
				catch ( Exception e )
				{
					e.printStackTrace();
				}
			}
		}
		catch ( Exception e )
		{
			e.printStackTrace();
		}
	}

}
