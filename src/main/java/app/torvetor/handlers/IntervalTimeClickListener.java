/*
 * Opens a 24-hour TimePickerDialog for one time field of a schedule interval, starting from the
 * time already in the edited field. Mask 0 marks the start field and any other mask the end field.
 * The branches differ only in the mask given to the new TimePickerListener, which applies the
 * chosen time. A fresh picker listener is built on every click, so its one-shot counter starts at
 * zero each time the dialog opens.
 */
package app.torvetor.handlers;

import android.app.TimePickerDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ToggleButton;

import com.Sydelin.TorvetorGo.settings.ScheduleDetailFragment;

public final class IntervalTimeClickListener implements View.OnClickListener
{
	// inner mask to decide which code will be run
	public final int mask;
	/* The toggle button to activate All day feature */
	public final ToggleButton toggle;
	/* The edited time field */
	public final EditText startText;
	/* The other time field of the interval */
	public final EditText endText;
	/* Index of the interval in the schedule */
	public final int index;
	/* The reference to the fragment */
	public final ScheduleDetailFragment fragment;

	/**
	 * start is the field being edited and end the other field of the same interval;
	 * TimePickerListener later reads both, plus toggle, index and fragment, through this object.
	 */
	public IntervalTimeClickListener(ScheduleDetailFragment fragment, EditText start, int i, EditText end, ToggleButton toggle, int mask )
	{
		super();
		this.mask = mask;
		this.fragment = fragment;
		this.startText = start;
		this.index = i;
		this.endText = end;
		this.toggle = toggle;
	}

	@Override
	public final void onClick(View view)
	{
		final TimePickerListener mDateListener;
		final EditText mStartTime = this.startText;

		switch (mask)
		{
			/*0*********************************0*/
			/*0******** End time field *********0*/
			default:
			{
				mDateListener = new TimePickerListener( this, 1 );
				
				try
				{
					int hour = 0;
					int minute = 0;
					String startTime = mStartTime.getText().toString();
					
					try
					{
						// Only text containing ":" is parsed; "07:30" opens the picker at 7:30,
						// while "7" or an empty field opens it at 00:00.
						if (startTime.contains(":"))
						{
							String[] time = startTime.split(":");
							hour = Integer.parseInt(time[0]);
							minute = Integer.parseInt(time[1]);
						}
					}
					catch (Exception e)
					{
						// Values parsed before a failure are kept: "12:" sets hour 12, then
						// time[1] is out of range, so the picker opens at 12:00; "ab:30" fails
						// first and stays at 00:00.
						e.printStackTrace();
					}
					
					// The last argument true selects the 24-hour view; the fragment's activity is
					// the dialog's context.
					TimePickerDialog tpd = new TimePickerDialog( fragment.getActivity(), mDateListener, hour, minute, true);
					tpd.show();
				}
				catch( Exception e )
				{
					e.printStackTrace();
				}
				
				break;
			}
			
			/*0*********************************0*/
			/*0******* Start time field *********0*/
			case 0:
			{
				// Same steps as the end-field branch, except that the picker listener gets mask 0.
				mDateListener = new TimePickerListener( this, 0 );
				
				try
				{
					int hour = 0;
					int minute = 0;
					String startTime = mStartTime.getText().toString();

					try
					{
						if (startTime.contains(":"))
						{
							String[] time = startTime.split(":");
							hour = Integer.parseInt(time[0]);
							minute = Integer.parseInt(time[1]);
						}
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
					
					TimePickerDialog tpd = new TimePickerDialog( fragment.getActivity(), mDateListener, hour, minute, true);
					tpd.show();
				}
				catch( Exception e )
				{
					e.printStackTrace();
				}
				
				break;
			}
		}
			
	}

}
