/*
 * Feeds a list of ActionSchedular rows into a list view and works out how many runs remain for the
 * recurring ones. getView fills each row from a view holder cached in the row's tag, showing name,
 * action type, a remaining/total count from remainingCount, and the next run date and time.
 * remainingCount picks a rule by recurringType: day and week units go through remainingAfter on
 * fractional elapsed time, while month and year units compare calendar fields with isBeforeToday,
 * isSameDay and yearsBetween. All date checks use the device's default calendar and time zone.
 */
package com.Sydelin.TorvetorGo.Operations;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.doors.ScheduleRowHolder;

import com.Sydelin.TorvetorGo.R;
import com.Sydelin.TorvetorGo.objects.ActionSchedular;
import com.Sydelin.TorvetorGo.objects.ActionType;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class ActionSchedularAdapter extends BaseAdapter {

	/**
	 * Raw list read by getCount, getItem and getView; getView casts each entry to ActionSchedular.
	 */
	public ArrayList schedulars;
	/**
	 * Used only to get the inflater for new rows.
	 */
	public FragmentActivity context;



//**** LONG remainingCount( the action schedular)
	public static long remainingCount(ActionSchedular actionSchedular){
		// Remaining occurrences of a schedule, from startDate (yyyy-MM-dd), recurringCount and
		// recurringType "0" to "3". A parse failure or an unknown unit falls through to 0.
		Date currentDate = Calendar.getInstance().getTime();
		try {
			Date expDate = new SimpleDateFormat("yyyy-MM-dd").parse(actionSchedular.startDate);
			long diff = currentDate.getTime() - expDate.getTime();
			long secondDiff = diff / 1000;
			double daysDiff;
			double weeksDiff;
			int monthDiff;
			long yearDiff;
			Calendar cal;
			// A null recurringType or a non-numeric recurringCount also throws and ends in the
			// catch, giving 0.
			switch (actionSchedular.recurringType) {
				case "0": //Days
					// Elapsed time stays fractional and remainingAfter truncates it; for example,
					// count 5 with 2.4 days elapsed gives 5 - 2 = 3.
					daysDiff = (double) secondDiff / (24*3600);
					return remainingAfter(daysDiff, Integer.parseInt(actionSchedular.recurringCount));

				case "1": //Weeks
					weeksDiff = (double) secondDiff / (24*3600*7);
					return remainingAfter(weeksDiff, Integer.parseInt(actionSchedular.recurringCount));

				case "2": //Months
					cal = Calendar.getInstance();
					cal.setTime(currentDate);
					int d1 = cal.get(Calendar.YEAR);
					int m1 = cal.get(Calendar.MONTH) + 1;
					int day1 = cal.get(Calendar.DAY_OF_MONTH);

					cal.setTime(expDate);
					int d2 = cal.get(Calendar.YEAR);
					int m2 = cal.get(Calendar.MONTH) + 1;
					int day2 = cal.get(Calendar.DAY_OF_MONTH);

					// Start month minus current month, counted in whole months, is negative when
					// the start lies in an earlier month; le adds one back when the start's day of
					// month is still ahead of today's, since that month is not complete. Example:
					// start in month 1 on day 20, today month 4 on day 10: monthDiff = -3, le =
					// -2, and count 5 returns 3.
					monthDiff = (d2 - d1) * 12 + m2 - m1;
					long le = (day2 > day1 && monthDiff < 0 ? monthDiff + 1 : monthDiff);
					// More months have passed than the count allows, so nothing remains; for
					// example, count 5 with le -6.
					if(le < 0 && (Integer.parseInt(actionSchedular.recurringCount) + le) < 0){
						return 0;
					}else if (le < 0 && (Integer.parseInt(actionSchedular.recurringCount) + le + 1) > 0){
						if(isBeforeToday(expDate) || (isSameDay(expDate,Calendar.getInstance().getTime()))) {
							return Integer.parseInt(actionSchedular.recurringCount) + le;
						}else {
							return Integer.parseInt(actionSchedular.recurringCount) + le + 1;
						}
					}else{
						// Here le >= 0, so the start month is this month or later: the full count
						// remains once the start day is reached, and count + 1 remain before it.
						if(isBeforeToday(expDate) || (isSameDay(expDate, Calendar.getInstance().getTime()))){
							return Integer.parseInt(actionSchedular.recurringCount);
						}else {
							return Integer.parseInt(actionSchedular.recurringCount) + 1;
						}
					}
				case "3"://Year
					// Difference in calendar year numbers, 0 when the start year is later.
					yearDiff = yearsBetween(currentDate,expDate);
					if((isBeforeToday(expDate) || isSameDay(expDate,Calendar.getInstance().getTime()))) {
						Date finalest = null;
						long finalYear;
						Calendar calendar = Calendar.getInstance();
						calendar.setTime(expDate);
						// Moves the start forward by yearDiff years, capped at count + 1, to see
						// whether this year's anniversary has already come; with count 3 and a
						// start two calendar years back, the shifted date is this year's
						// anniversary.
						calendar.add(Calendar.YEAR, ((Integer.parseInt(actionSchedular.recurringCount)+1) < yearDiff?(Integer.parseInt(actionSchedular.recurringCount)+1):(int)yearDiff));
						finalest = calendar.getTime();
						if(isBeforeToday(finalest) || (isSameDay(finalest,Calendar.getInstance().getTime()))){
							// At least count + 1 years have passed, so nothing remains.
							if((Integer.parseInt(actionSchedular.recurringCount)+1)<=yearDiff){
								return 0;
							}
							// Anniversary already reached this year: count 3 and yearDiff 2 give
							// 1.
							return Integer.parseInt(actionSchedular.recurringCount) - yearsBetween(currentDate,expDate);
						}else{
							// Anniversary still ahead this year, so one more run is counted: count
							// 3 and yearDiff 2 give 2.
							finalYear = Integer.parseInt(actionSchedular.recurringCount);
							finalYear = finalYear-yearsBetween(currentDate,expDate);
						}
						return finalYear+1;

				}else{

					// The start is after today, so yearDiff is 0 here and count + 1 runs remain.
					long temp = (long) Integer.parseInt(actionSchedular.recurringCount) - yearDiff;
					return temp + 1;
				}

			}
		} catch (Exception e) {
		}
		return 0;
	}

	//**** boolean isSameDay(check if the same day)
	public static boolean isSameDay(Date date1, Date date2) {
		// Compares year, month and day only, so the time of day is ignored.
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date1);
		int year = calendar.get(Calendar.YEAR);
		int month =  calendar.get(Calendar.MONTH) + 1 ;
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		calendar.setTime(date2);
		int year2 = calendar.get(Calendar.YEAR);
		int month2 =  calendar.get(Calendar.MONTH) + 1;
		int day2 =  calendar.get(Calendar.DAY_OF_MONTH);

		return year == year2 && month == month2 && day == day2;
	}


	 //**** boolean isBeforeToday(check if the date passed)

	public static boolean isBeforeToday(Date date) {
		Calendar cal = Calendar.getInstance();
		int d1 = cal.get(Calendar.YEAR);
		int m1 = cal.get(Calendar.MONTH) + 1;
		int day1 = cal.get(Calendar.DAY_OF_MONTH);

		cal.setTime(date);
		int d2 = cal.get(Calendar.YEAR);
		int m2 = cal.get(Calendar.MONTH) + 1;
		int day2 = cal.get(Calendar.DAY_OF_MONTH);

		int diffYear = (int) (d2 - d1);
		int diffMonth = m2 - m1;
		int diffDay = day2 - day1;

		// True only for a calendar day strictly earlier than today; today itself gives false,
		// which is why callers also check isSameDay.
		if (diffYear < 0 || (diffYear == 0 && (diffMonth < 0 || (diffMonth == 0 && diffDay < 0)))) {
			return true;
		} else {
			return false;
		}
	}


	//**** LONG remainingAfter(calculate the remaing)

	public static long remainingAfter(double timeDiff, long count){
		// Zero elapsed time keeps the full count, and a future start (negative time) adds one run;
		// otherwise whole elapsed units are subtracted, and anything past the count gives 0.
		// Example: count 5 with 5.5 units elapsed gives 0, with 4.9 it gives 1.
		if(timeDiff == 0){
			return count;
		}else if (timeDiff < 0){
			return count + 1;
		}else{
			if ((count - timeDiff) < 0){
				return 0;
			}else{
				return count - (long) timeDiff;
			}
		}
	}

	//**** LONG yearsBetween(getting date passed and future date and they return how many years between them)
public static long yearsBetween(Date date1, Date date2){
	// Compares year numbers only, so a date late in one year and one early in the next are 1
	// apart; the result is 0 rather than negative when date2's year is later.
	Calendar calendar = Calendar.getInstance();
	calendar.setTime(date1);
	int s1 = calendar.get(Calendar.YEAR);
	calendar.setTime(date2);
	int s2 = calendar.get(Calendar.YEAR);
	if (s2 > s1){
		return 0;
	}else{
		return s1-s2;
	}

}

	@Override
	public int getCount() {
		return schedulars.size();
	}

	@Override
	public Object getItem(int location) {
		return schedulars.get(location);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		try {
			ScheduleRowHolder holder;
			// New rows are inflated and their views cached in a ScheduleRowHolder kept as the tag;
			// recycled rows reuse that holder.
			if (convertView == null) {
				LayoutInflater inflater = LayoutInflater.from(context);
				convertView = inflater.inflate(R.layout.schedule_row_view, parent, false);
				holder = new ScheduleRowHolder();
				holder.titleView = (TextView) convertView.findViewById(R.id.title);
				holder.subtitleView = (TextView) convertView.findViewById(R.id.subtitle);
				holder.countView = (TextView) convertView.findViewById(R.id.count);
				holder.statusView = (TextView) convertView.findViewById(R.id.status);
				holder.timeView = (TextView) convertView.findViewById(R.id.time);
				TextView limit = (TextView) convertView.findViewById(R.id.limit);
				holder.iconContainer = (RelativeLayout) convertView.findViewById(R.id.container_icon);

				convertView.setTag(holder);
			} else
				holder = (ScheduleRowHolder) convertView.getTag();

			ActionSchedular as = (ActionSchedular) schedulars.get(position);
			holder.titleView.setText(as.primaryName);
			//Type
			int typeInt = Integer.parseInt(as.scheduleAction);
			// scheduleAction must parse as an int. Otherwise the catch below leaves the row half filled.
			ActionType actionType = (ActionType) ActionType.typeByCode.get(typeInt);
			String descType = ActionType.describe(actionType);
			holder.subtitleView.setText(descType);

			//Recurrence
			if(as.recurring.equals("1")) {//true
				long rem = remainingCount(as);
					// Total is count + 1, the largest value remainingCount can return, which it
					// does before a schedule has started.
					int total = Integer.parseInt(as.recurringCount) + 1;
				holder.countView.setText(rem + "/" + total);
			} else
				holder.countView.setText("N/A");

			//End date
			Calendar cal = Calendar.getInstance();
			cal.setTime(as.nextRun);
			// A next run in year 9999 (none left) hides the date container.
			if(String.valueOf(cal.get(Calendar.YEAR)).equals("9999")) {
				holder.iconContainer.setVisibility(View.GONE);
			}else {
				holder.iconContainer.setVisibility(View.VISIBLE);

				Calendar cal1 = Calendar.getInstance();
				cal1.setTime(as.nextRun);

				// Fields are joined without zero padding, so month 3 and day 5 appear as 3 and 5.
				String dateString = "" + cal1.get(Calendar.YEAR);
				dateString += "-" + (cal1.get(Calendar.MONTH) + 1);
				dateString += "-" + cal1.get(Calendar.DAY_OF_MONTH);
				holder.statusView.setText(dateString);
				// startTime needs at least 5 characters, or substring throws.
				holder.timeView.setText(as.startTime.substring(0, 5));
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		// After an exception the row is returned as far as it was filled.
		return convertView;
	}
}
