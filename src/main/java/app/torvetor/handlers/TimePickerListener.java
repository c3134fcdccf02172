/*
 * Receives the time chosen in a picker opened by IntervalTimeClickListener and writes it as
 * zero-padded HH:mm into that listener's edited field. It then stores both fields' times in the
 * schedule interval and sets the all-day toggle to match. Mask 0 treats the edited field as the
 * interval's start; any other mask treats it as the end. Only the first onTimeSet call on an
 * instance takes effect, since count is never reset; the opener builds a new instance per click.
 */
package app.torvetor.handlers;

import android.app.TimePickerDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TimePicker;
import android.widget.ToggleButton;

import com.Sydelin.TorvetorGo.objects.KTInterval;
import com.Sydelin.TorvetorGo.settings.ScheduleDetailFragment;

/**
 * Applies the time chosen in a {@link TimePickerDialog} to the edited field and to the schedule interval
 */
public final class TimePickerListener implements TimePickerDialog.OnTimeSetListener
{
	// number of calls to onTimeSet; only the first one is applied
    public int count;

	// click listener that opened the time picker
    public final View.OnClickListener listener;

	// inner mask to decide which code will be run
	public final int mask;
	
	/**
	 * listener must be an IntervalTimeClickListener, since onTimeSet casts it in both branches.
	 */
	public TimePickerListener(View.OnClickListener listener, int mask)
	{
		super();
		this.mask = mask;
		this.listener = listener;
		count = 0;
	}

	/**
	 * Writes the chosen time into the edited field and updates the interval
	 */
	@Override
	public final void onTimeSet(TimePicker view, int hourOfDay, int minute)
	{
		switch (mask)
		{
			/*0*********************************0*/
			/*0******** End time field *********0*/
			default:
			{
				final IntervalTimeClickListener intervalTimeClickListener = (IntervalTimeClickListener) this.listener;
				final ToggleButton mToggle = intervalTimeClickListener.toggle;
				final EditText mStartTime = intervalTimeClickListener.startText;

                // Later calls on the same instance only increment count, so a repeated callback
                // cannot write the time twice.
                if ( count == 0 )
				{
					try
					{
						// Pads single digits: hourOfDay 9 and minute 5 give "09" and "05", written
						// as "09:05".
						String currentHour = (hourOfDay < 10) ? "0" + hourOfDay : "" + hourOfDay;
						String currentMinute = ( minute < 10 ) ? "0" + minute : "" + minute;

						mStartTime.setText( currentHour + ":" + currentMinute );

						KTInterval interval = intervalTimeClickListener.fragment.schedule.intervals[ intervalTimeClickListener.index ];
						
						// In this branch the edited field is the interval's end: the text of
						// endText is passed to interval.start, and the freshly written text to
						// interval.end, each through clockToStoredTime.
						final String endTime = intervalTimeClickListener.endText.getText().toString();
						final String startTime = mStartTime.getText().toString();
						
						interval.start = ScheduleDetailFragment.clockToStoredTime( endTime );
				        interval.end = ScheduleDetailFragment.clockToStoredTime( startTime );

						//check the toggle allday if necessary
			            if ( endTime.equalsIgnoreCase( "00:00" ) && startTime.equalsIgnoreCase( "24:00" ) )
			            {
			            	// The toggle ends up on only when the interval reads 00:00 to 24:00;
			            	// any other pair, such as 00:00 to 23:59, turns it off.
			            	mToggle.setChecked(true);
			            }
			            else
			            {
			            	mToggle.setChecked( false );
			            }
						
					}
					catch ( Exception e )
					{
						e.printStackTrace();
					}
				}
				
				// count rises even when the body threw, so a failed first call still blocks later
				// ones.
				count++;
				break;
			}
			
			/*0*********************************0*/
			/*0******* Start time field *********0*/
			case 0:
			{
				final IntervalTimeClickListener intervalTimeClickListener = (IntervalTimeClickListener) this.listener;
				final ToggleButton mToggle = intervalTimeClickListener.toggle;
				final EditText mStartTime = intervalTimeClickListener.startText;
				
                if ( count == 0 )
				{
					try
					{
						String currentHour = (hourOfDay < 10) ? "0" + hourOfDay : "" + hourOfDay;
						String currentMinute = ( minute < 10 ) ? "0" + minute : "" + minute;

						mStartTime.setText( currentHour + ":" + currentMinute );

						// The interval is looked up through the opener's index on each call, so
						// whatever array the schedule holds now is written.
						KTInterval interval = intervalTimeClickListener.fragment.schedule.intervals[ intervalTimeClickListener.index ];
						
						final String startTime = mStartTime.getText().toString();
						final String endTime = intervalTimeClickListener.endText.getText().toString();

						// With mask 0 the edited field is the start, so the names line up:
						// startTime goes to interval.start and endTime to interval.end.
						interval.start = ScheduleDetailFragment.clockToStoredTime( startTime );
				        interval.end = ScheduleDetailFragment.clockToStoredTime( endTime );

						//check the toggle allday if necessary
			            if ( startTime.equalsIgnoreCase( "00:00" ) && endTime.equalsIgnoreCase( "24:00" ) )
			            {
			            	mToggle.setChecked(true);
			            }
			            else
			            {
			            	mToggle.setChecked( false );
			            }

					}
					catch ( Exception e )
					{
						e.printStackTrace();
					}
				}
				
				count++;
				break;
			}
		}
	}
	
}
