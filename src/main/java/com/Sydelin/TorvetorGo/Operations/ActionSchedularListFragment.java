/*
 * Lists the action schedulers, gives each one a computed next run date, and orders them so the
 * soonest comes first, with a collapsible name filter. onCreateView inflates a hidden layout and
 * calls fetchSchedulers, which starts a GET request. refreshSchedules takes a loaded list, sets
 * nextRun on every entry through computeNextRun and remainingOccurrences, sorts the list and
 * passes it to showSchedulers, which installs a new adapter and fades the view in. The static date
 * helpers compare calendar days, months and years in the default time zone and ignore the time of
 * day, so the start time is compared separately in hours and minutes. The schedulers and
 * savedSchedulers fields are shared by refreshing, filtering and search toggling.
 */
package com.Sydelin.TorvetorGo.Operations;

import app.torvetor.handlers.ItemClickDispatcher;

import watchers.SearchTextWatcher;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.Sydelin.TorvetorGo.GlobalApplication;
import com.Sydelin.TorvetorGo.MainActivity;
import com.Sydelin.TorvetorGo.R;
import com.Sydelin.TorvetorGo.StaticDatas;
import com.Sydelin.TorvetorGo.objects.ActionSchedular;
import com.Sydelin.TorvetorGo.tasks.ActionSchedularGetRequestTask;
import com.Sydelin.TorvetorGo.utils.AnimUtilsHeight;
import com.Sydelin.TorvetorGo.xml.ActionSchedularXmlHandler;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.Timer;

public class ActionSchedularListFragment extends Fragment {

	public ListView listView;
	public ActionSchedularAdapter adapter;
	public View rootView;

	/**
	 * The list the adapter currently shows. filterSchedulers replaces it with a filtered subset,
	 * so it does not always hold the full set.
	 */
	public ArrayList schedulers;
	/**
	 * A reference to the full list, taken when the search bar opens. Filtering reads from it, and
	 * closing the search puts it back into schedulers.
	 */
	public ArrayList savedSchedulers;

	public EditText searchField;
	public LinearLayout searchLayout;

	public ActionSchedularListFragment() {
		new Timer(true);
	}

	@Override
	public final void onAttach(Context context) {
		super.onAttach(context);
		// Logging failures are printed and swallowed, so attaching never fails because of them.
		try {
			GlobalApplication.logEvent("ActionScheduler", "ActionScheduler");
		}
		catch (Exception e) {
		 	e.printStackTrace();
		}
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			// Starts empty so that filtering or opening the search before the first load finds a
			// list rather than null.
			schedulers = new ArrayList();

		}
		catch (Exception e) {
		 	e.printStackTrace();
		}
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		setHasOptionsMenu(true);
		rootView = null;
		try {
			StaticDatas.updateProgress(10);
			rootView = inflater.inflate(R.layout.actionschedular_list_fragment, container, false);
			// Stays invisible until showSchedulers fades it in, so the list is not shown while the
			// request runs.
			rootView.setAlpha(0f);

			ProgressBar mProgressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
			// MULTIPLY tints the bar's drawable with the theme colour. A colour string that
			// Color.parseColor rejects throws here, and the catch then skips the rest of the
			// setup, leaving the list and search views unbound.
			mProgressBar.getProgressDrawable().setColorFilter(Color.parseColor(StaticDatas.themeColor), android.graphics.PorterDuff.Mode.MULTIPLY);
			mProgressBar.setProgress(100);

			listView = (ListView) rootView.findViewById(R.id.lv_list);

			listView.setOnItemClickListener(new ItemClickDispatcher(this, 8));

			searchField = (EditText) rootView.findViewById(R.id.editText);
			searchField.setPadding(StaticDatas.horizontalPadding, 0, StaticDatas.horizontalPadding, 0);

			searchLayout = (LinearLayout) rootView.findViewById(R.id.layout___lv_search);

			searchField.addTextChangedListener(new SearchTextWatcher(this, 3));

			// Runs last, after listView and the search views are bound, because showSchedulers and
			// toggleSearch use them.
			fetchSchedulers();
		}
		catch (Exception e) {
		 	e.printStackTrace();
		}
		return rootView;
	}

	/**
	 * The host activity must be MainActivity. On this screen the add and refresh items are shown
	 * and the playback, save and delete items are hidden.
	 */
	@Override
	public final void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		((MainActivity) getActivity()).hidePlaybackItem();
		((MainActivity) getActivity()).showAddItem();
		((MainActivity) getActivity()).hideSaveItem();
		((MainActivity) getActivity()).hideDeleteItem();
		((MainActivity) getActivity()).showRefreshItem();
	}

	/**
	 * A run that is already over gets nextRun set to the first day of year 9999, so finished
	 * schedules end up at the bottom after the ascending sort. Time of day is compared as hour,
	 * then minute, and an equal minute counts as not yet passed.
	 */
	public final void refreshSchedules(ArrayList array) {
		schedulers = array;

		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat hourFormat = new SimpleDateFormat("HH:mm");

		for (Iterator<ActionSchedular> j = schedulers.iterator(); j.hasNext();) {
			ActionSchedular as = j.next();
			Calendar cal;

			int storedHour;
			int storedMinute;
			String hm = as.startTime;

			// startTime needs a two-digit hour at positions 0-1 and minutes at 3-4, as in HH:mm.
			// These parses run before the try, so a malformed value throws out of the whole
			// method.
			storedHour = Integer.parseInt(hm.substring(0, 2));
			storedMinute = Integer.parseInt(hm.substring(3, 5));

			String currentHM = hourFormat.format(Calendar.getInstance().getTime());
			int currentHour = Integer.parseInt(currentHM.substring(0, 2));
			int currentMinute = Integer.parseInt(currentHM.substring(3, 5));

			try {
				// A one-off schedule is over when its start date is before today, or is today and
				// its time has passed. Otherwise its nextRun comes from computeNextRun.
				if (as.recurring.equals("0")) {
					Date d1 = dateFormat.parse(as.startDate);
					if (isBeforeToday(d1) == true ||
							(isSameDay(d1, Calendar.getInstance().getTime()) && (storedHour < currentHour ||
									(storedHour == currentHour && storedMinute < currentMinute)))) {
						cal = Calendar.getInstance();
						cal.setTime(dateFormat.parse("9999-01-01"));
						as.nextRun = cal.getTime();
					}
					else {
						as.nextRun = computeNextRun(as);
					}

				}
				else {
					// A recurring schedule with occurrences left always takes computeNextRun's
					// date. With none left, it keeps that date only if the date is today and its
					// time is still ahead.
					int remainingOccurrences = (int) remainingOccurrences(as);
					Date next = computeNextRun(as);
					if (remainingOccurrences == 0) {
						if (isSameDay(next, Calendar.getInstance().getTime()) == false ||
								(isSameDay(next, Calendar.getInstance().getTime()) && (storedHour < currentHour ||
										(storedHour == currentHour && storedMinute < currentMinute)))) {
							cal = Calendar.getInstance();
							cal.setTime(dateFormat.parse("9999-01-01"));
							as.nextRun = cal.getTime();
						}
						else {
							as.nextRun = next;
						}
					}
					else {
						as.nextRun = next;
					}
				}
			}
			catch (Exception e) {
			 	e.printStackTrace();
				// Any parse failure in this entry also sends it to the far-future date, so it
				// sorts last.
				cal = Calendar.getInstance();
				cal.set(9999, Calendar.JANUARY, 1, 0, 0, 0);
				as.nextRun = cal.getTime();
			}
		}

		// Collections.sort is stable, and the dates from computeNextRun are at midnight, so
		// entries on the same day keep the order in which the list arrived.
		Collections.sort(schedulers, (a, b) -> ((ActionSchedular) a).nextRun.compareTo(((ActionSchedular) b).nextRun));
		showSchedulers(schedulers);
	}

	/**
	 * Only the first element of the list is used. Every scheduler field is passed as a string
	 * argument, with isNew set to false, and the host must be MainActivity for the navigation.
	 */
	public final void openSchedulerDetail(ArrayList arrayList) {
		ActionSchedular as = (ActionSchedular) arrayList.get(0);
		Fragment actionschedularDetailFragment = new ActionSchedularDetailFragment();

		Bundle args = new Bundle();
		args.putBoolean("isNew", false);
		args.putString("primaryName", as.primaryName);
		args.putString("actionSchedulerID", as.actionSchedulerId);
		args.putString("recurring", as.recurring);
		args.putString("recurringType", as.recurringType);
		args.putString("recurringCount", as.recurringCount);
		args.putString("scheduleAction", as.scheduleAction);
		args.putString("startDate", as.startDate);
		args.putString("startTime", as.startTime);
		args.putString("endDate", as.endDate);
		args.putString("endTime", as.endTime);
		args.putString("deleteWhenExpired", as.deleteWhenExpired);
		args.putString("fkActionComponent1", as.fkActionComponent1);
		args.putString("fkActionComponent2", as.fkActionComponent2);
		args.putString("fkActionComponent3", as.fkActionComponent3);
		args.putString("fkActionComponent4", as.fkActionComponent4);
		args.putString("fkActionComponent5", as.fkActionComponent5);
		args.putString("fkActionComponent6", as.fkActionComponent6);
		args.putString("fkActionComponent7", as.fkActionComponent7);
		args.putString("fkActionComponent8", as.fkActionComponent8);

		actionschedularDetailFragment.setArguments(args);

		((MainActivity)getActivity()).navigateTo(actionschedularDetailFragment);
	}

		/// Computes the remaining occurrences of a scheduler.
		public static long remainingOccurrences (ActionSchedular schedule) {
			// The result is how many occurrences remain out of recurringCount, plus one while the
			// start is still ahead. It is 0 for an unknown recurringType and for any parse
			// failure, including a null or malformed startDate, recurringType or recurringCount.
			long retVal = 0;

			Date todayDate = Calendar.getInstance().getTime();
			Date schedDate = null;
			try {
				SimpleDateFormat isoDateFormat = new SimpleDateFormat("yyyy-MM-dd");
				schedDate = isoDateFormat.parse(schedule.startDate);

				// Seconds from the start date's midnight to now. The value is negative while the
				// start date is in the future.
				long diffInDates = (todayDate.getTime() - schedDate.getTime()) / 1000;

				switch (schedule.recurringType) {
					case "0": //Day
						// Example: a schedule started 3.5 days ago with recurringCount 10 gives
						// 3.5 elapsed days, and subtractClamped returns 10 - 3 = 7. A future start
						// gives 11, and 10 or more elapsed days give 0.
						double remainingDays1 = (double) diffInDates / 86400; // Divise par nombre de seconde par jour
						retVal = subtractClamped(remainingDays1, Integer.parseInt(schedule.recurringCount));
						break;
					case "1": //Week
						double remainingWeet = (double) diffInDates / 604800; // Divise par nombre de seconde par semaine
						retVal = subtractClamped(remainingWeet, Integer.parseInt(schedule.recurringCount));
						break;
					case "2": //Month
						Calendar todayCal = Calendar.getInstance();
						todayCal.setTime(todayDate);
						int todayDay = todayCal.get(Calendar.DAY_OF_MONTH);
						int todayMonth = todayCal.get(Calendar.MONTH) + 1;
						int todayYear = todayCal.get(Calendar.YEAR);

						Calendar schedCal = Calendar.getInstance();
						schedCal.setTime(schedDate);
						int schedDay = schedCal.get(Calendar.DAY_OF_MONTH);
						int schedMonth = schedCal.get(Calendar.MONTH) + 1;
						int schedYear = schedCal.get(Calendar.YEAR);
						long totalDiff = 0;

						// Counts calendar months from today to the start, negative when the start
						// lies in an earlier month. When the start's day of month is later than
						// today's, the current month is not complete, so the count moves one
						// toward zero. Example: a start on day 20 two months back, with today on
						// day 10, gives -2 and then -1; with recurringCount 5 the result is 5 - 1
						// = 4.
						int monthDiff = schedMonth - todayMonth;
						int extent = schedYear - todayYear;
						if (schedDay > todayDay && monthDiff + extent * 12 < 0) {
							monthDiff++;
						}
						totalDiff += monthDiff;
						totalDiff += extent * 12;
						// If more months have passed than recurringCount, nothing is left. A start
						// in this month or later gives the full count, plus one if the start day
						// is still ahead.
						if (totalDiff < 0 && Integer.parseInt(schedule.recurringCount) + totalDiff < 0) {
							retVal = 0;
						}
						else if (totalDiff < 0 && Integer.parseInt(schedule.recurringCount) + totalDiff + 1 > 0) {
							if (!isBeforeToday(schedDate) && !isSameDay(schedDate, Calendar.getInstance().getTime())) {
								retVal = Integer.parseInt(schedule.recurringCount) + totalDiff + 1;
							}
							else {
								retVal = Integer.parseInt(schedule.recurringCount) + totalDiff;
							}
						}
						else {
							if (!isBeforeToday(schedDate) && !isSameDay(schedDate, Calendar.getInstance().getTime())) {
								retVal = Integer.parseInt(schedule.recurringCount) + 1;
							}
							else {
								retVal = Integer.parseInt(schedule.recurringCount);
							}
						}
						break;
					case "3": //Year

						// For a start today or earlier, diffY is the difference in calendar years,
						// and the last counted anniversary is capped at recurringCount + 1 years
						// after the start. Example: a start two calendar years back, earlier in
						// the year, with recurringCount 5: that anniversary has passed and 6 <= 2
						// is false, so 5 - 2 = 3 remain.
						if (isBeforeToday(schedDate) || isSameDay(schedDate, Calendar.getInstance().getTime())) {
							long diffY = yearsBetween(todayDate, schedDate);
							Calendar lastSchedDateCal = Calendar.getInstance();
							lastSchedDateCal.setTime(schedDate);
							int endValue = (Integer.parseInt(schedule.recurringCount) + 1) < (int) diffY ? Integer.parseInt(schedule.recurringCount) + 1 : (int) diffY;
							lastSchedDateCal.add(Calendar.YEAR, endValue);
							Date lastSchedDate = lastSchedDateCal.getTime();
							if (isBeforeToday(lastSchedDate) || isSameDay(lastSchedDate, Calendar.getInstance().getTime())) {
								if (Integer.parseInt(schedule.recurringCount) + 1 <= (int) diffY)
								{
									retVal = 0;
								}
								else {
									retVal = Integer.parseInt(schedule.recurringCount) - yearsBetween(todayDate, schedDate);
								}
							}
							else {
								retVal = Integer.parseInt(schedule.recurringCount) + 1 - yearsBetween(todayDate, schedDate);
							}
						}
						else {
							// A future start gives recurringCount + 1, because yearsBetween
							// returns 0 when the start's year is the same or later.
							retVal = Integer.parseInt(schedule.recurringCount) - yearsBetween(todayDate, schedDate) + 1;
						}
						break;
					default:
						break;
				}
			}
			catch (Exception e) {
				retVal = 0;
			}
			return retVal;
		}

		/// Computes the next run of a scheduler.
		public static Date computeNextRun (ActionSchedular schedule) {
			// Steps the start date forward by whole days, weeks, months or years, using positive,
			// the number of occurrences already used, and returns null on any parse failure. The
			// result keeps the start date's midnight time, because startTime is only compared and
			// never applied.
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
			try {
				Calendar schedDate = Calendar.getInstance();
				schedDate.setTime(dateFormat.parse(schedule.startDate));
				long remainingOccurrences = remainingOccurrences(schedule);
				// positive = recurringCount + 1 - remaining. For example, recurringCount 10 with 7
				// remaining allows at most 4 steps.
				long neg = Integer.parseInt(schedule.recurringCount) + 1;
				long positive = neg - remainingOccurrences;
				int storedHour;
				int storedMinute;
				String hm = schedule.startTime;

				storedHour = Integer.parseInt(hm.substring(0, 2));
				storedMinute = Integer.parseInt(hm.substring(3, 5));

				SimpleDateFormat hourFormat = new SimpleDateFormat("HH:mm");
				Calendar calendar = Calendar.getInstance();
				String currentHM = hourFormat.format(calendar.getTime());
				int currentHour = Integer.parseInt(currentHM.substring(0, 2));
				int currentMinute = Integer.parseInt(currentHM.substring(3, 5));

				// On utilise le Freq (occurence) pour boucler dans le temps (mois, semaines, jours, ans) jusqu'à atteindre la prochaine occurence
				switch (schedule.recurringType) {
					case "0": //Day

						// Daily steps apply only when recurring is "1"; otherwise the start date
						// is returned unchanged. Any recurringType outside "0" to "3" also returns
						// the start date unchanged.
						if (schedule.recurring.equals("1")) {
							// When the start is today, positive units are added if its time has
							// already passed, and one fewer if not.
							if (isSameDay(schedDate.getTime(), calendar.getTime())) {
								if (storedHour < currentHour ||
										(storedHour == currentHour && storedMinute < currentMinute))
									schedDate.add(Calendar.DATE, (int) positive);
								else
									schedDate.add(Calendar.DATE, (int) positive - 1);
							}
							else { //ajoute des jours jusqu'à aujourd'hui
								// From a start on another day, the date steps one unit at a time,
								// up to positive times. It stops early on a step that lands on
								// today while the stored time is still ahead.
								for (int i = 1; i <= (int) positive; i++) {
									schedDate.add(Calendar.DATE, 1);
									if (isSameDay(schedDate.getTime(), calendar.getTime())) {
										if (storedHour > currentHour ||
												(storedHour == currentHour && storedMinute > currentMinute))
											break;
									}
								}
							}
						}
						break;
					case "1": //Week
						if (isSameDay(schedDate.getTime(), calendar.getTime())) {
							if (storedHour < currentHour ||
									(storedHour == currentHour && storedMinute < currentMinute))
								schedDate.add(Calendar.WEEK_OF_YEAR, (int) positive);
							else
								schedDate.add(Calendar.WEEK_OF_YEAR, (int) positive - 1);
						}
						else { //ajoute des semaines jusqu'à aujourd'hui
							for (int i = 1; i <= (int) positive; i++) {
								schedDate.add(Calendar.WEEK_OF_YEAR, 1);
								if (isSameDay(schedDate.getTime(), calendar.getTime())) {
									if (storedHour > currentHour ||
											(storedHour == currentHour && storedMinute > currentMinute))
										break;
								}
							}
						}
						break;
					case "2": //Month
						if (isSameDay(schedDate.getTime(), calendar.getTime())) {
							if (storedHour < currentHour ||
									(storedHour == currentHour && storedMinute < currentMinute))
								schedDate.add(Calendar.MONTH, (int) positive);
							else
								schedDate.add(Calendar.MONTH, (int) positive - 1);
						}
						else { //ajoute des mois jusqu'à aujourd'hui
							for (int i = 1; i <= (int) positive; i++) {
								// Each pass adds i months to a freshly parsed start date instead
								// of adding one month to the previous result. Calendar clamps a
								// day such as the 31st to a shorter month's end, and building on
								// that result would carry the clamped day into later months.
								schedDate.setTime(dateFormat.parse(schedule.startDate));
								schedDate.add(Calendar.MONTH, i);
								if (isSameDay(schedDate.getTime(), calendar.getTime())) {
									if (storedHour > currentHour ||
											(storedHour == currentHour && storedMinute > currentMinute))
										break;
								}
							}
						}
						break;
					case "3": //Year
						if (isSameDay(schedDate.getTime(), calendar.getTime())) {
							if (storedHour < currentHour ||
									(storedHour == currentHour && storedMinute < currentMinute))
								schedDate.add(Calendar.YEAR, (int) positive);
							else
								schedDate.add(Calendar.YEAR, (int) positive - 1);
						}
						else { //ajoute des ans jusqu'à aujourd'hui
							for (int i = 1; i <= (int) positive; i++) {
								schedDate.add(Calendar.YEAR, 1);
								if (isSameDay(schedDate.getTime(), calendar.getTime())) {
									if (storedHour > currentHour ||
											(storedHour == currentHour && storedMinute > currentMinute))
										break;
								}
							}
						}
						break;
				}

				return schedDate.getTime();
			}
			catch (Exception e) {
				return null;
			}
		}

		/**
		 * True only when the date's calendar day is strictly earlier than today's. Today itself
		 * gives false, whatever the time.
		 */
		public static boolean isBeforeToday (Date dateToCheck) {
			Calendar cal = Calendar.getInstance();
			int todayDay = cal.get(Calendar.DAY_OF_MONTH);
			int todayMonth = cal.get(Calendar.MONTH) + 1;
			int todayYear = cal.get(Calendar.YEAR);

			Calendar dateToCheckCal = Calendar.getInstance();
			dateToCheckCal.setTime(dateToCheck);
			int day = dateToCheckCal.get(Calendar.DAY_OF_MONTH);
			int month = dateToCheckCal.get(Calendar.MONTH) + 1;
			int year = dateToCheckCal.get(Calendar.YEAR);
			boolean isInCurrentYear = (year < todayYear);
			boolean isCurrentYearAndCurrentMonth = ((year == todayYear) && (month < todayMonth));
			boolean isCurrentYearAndCurrentMonthAndCurrentDay = ((year == todayYear) && (month == todayMonth) && (day < todayDay));
			boolean isBeforeToday = isInCurrentYear || isCurrentYearAndCurrentMonth || isCurrentYearAndCurrentMonthAndCurrentDay;
			return isBeforeToday;
		}
		/**
		 * Compares year, month and day in the default time zone, so any two times on the same day
		 * count as equal.
		 */
		public static boolean isSameDay (Date date1, Date date2) {
			Calendar cal1 = Calendar.getInstance();
			cal1.setTime(date1);
			int day1 = cal1.get(cal1.DAY_OF_MONTH);
			int month1 = cal1.get(Calendar.MONTH) + 1;
			int year1 = cal1.get(Calendar.YEAR);

			Calendar cal2 = Calendar.getInstance();
			cal2.setTime(date2);
			int day2 = cal2.get(cal2.DAY_OF_MONTH);
			int month2 = cal2.get(Calendar.MONTH) + 1;
			int year2 = cal2.get(Calendar.YEAR);

			return year1 == year2 && month1 == month2 && day1 == day2;
		}

		/**
		 * Returns date1's calendar year minus date2's, or 0 when date2's year is later. Months and
		 * days are ignored, so two dates a few days apart across a new year give 1.
		 */
		public static long yearsBetween (Date date1, Date date2) {
			Calendar cal = Calendar.getInstance();
			cal.setTime(date1);
			int yearFromSDK = cal.get(Calendar.YEAR);
			cal.setTime(date2);
			int currentYear = cal.get(Calendar.YEAR);
			if(currentYear > yearFromSDK)
				return 0;
			else
				return yearFromSDK - currentYear;
		}

		///  Soustraction entre deux nombres: value et base
		public static long subtractClamped (double value, long base) {

			// value is the number of elapsed units, as a fraction. Exactly 0 returns base, and a
			// negative (future) value returns base + 1. Otherwise the result is base minus the
			// whole units, floored at 0, with the fraction dropped: (2.9, 5) gives 3 and (7.2, 5)
			// gives 0.
			if (value == 0) {
				return base;
			}
			else if (value < 0) {
				return base + 1; // Ajouter une autre occurence
			}
			else {
				if (base - value < 0) {
					return 0;
				}
				else {
					return base - (long) value;
				}
			}
		}

		/**
		 * The request task gets the URL with "ActionSchedulers", the sdKey parameter and "GET" as
		 * separate strings. A failure while building or starting the request is printed, and the
		 * list stays as it is.
		 */
		public final void fetchSchedulers(){
			try {
				String serverURL = StaticDatas.baseUrl + "ActionSchedulers" ;
				String sdKey = "sdKey=" + StaticDatas.sdKey;
				new ActionSchedularGetRequestTask(this, new ActionSchedularXmlHandler()).execute(new String[]{serverURL, sdKey, "GET"});
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * A new adapter is set on every call. The finally block always runs the progress update
		 * and a 500 ms fade-in after a 500 ms delay, even when setting the adapter throws, and
		 * that exception still reaches the caller.
		 */
		public final void showSchedulers(ArrayList array){
			try {
				FragmentActivity act = getActivity();
				adapter = new ActionSchedularAdapter();
				adapter.schedulars = array;
				adapter.context = act;
				listView.setAdapter(adapter);
				adapter.notifyDataSetChanged();
			}
			finally {
				StaticDatas.updateProgress(-9);
				rootView.animate().alpha(1f).setDuration(500).setStartDelay(500);
			}
		}

		/**
		 * Case-insensitive substring match of the schedulers' names against the search text, taken
		 * from the list saved when the search opened. An empty text shows every scheduler again.
		 */
		public final void filterSchedulers(String query) {
			// Reads from savedSchedulers when it is set, so a narrower query never filters an
			// earlier filtered result. Does nothing until the first showSchedulers call has
			// created an adapter.
			ArrayList all = savedSchedulers != null ? savedSchedulers : schedulers;
			if (all == null || adapter == null)
				return;
			ArrayList shown = new ArrayList();
			for (int i = 0; i < all.size(); i++) {
				ActionSchedular as = (ActionSchedular) all.get(i);
				// Entries with a null name are left out for every query, including an empty one.
				if (as.primaryName != null && as.primaryName.toUpperCase().contains(query.toUpperCase()))
					shown.add(as);
			}
			// schedulers now holds the filtered list, so savedSchedulers is what keeps the full
			// one.
			schedulers = shown;
			adapter.schedulars = shown;
			adapter.notifyDataSetChanged();
		}

		/**
		 * Opening expands the search bar over 400 ms and keeps a reference to the current list.
		 * Closing collapses the bar, clears the text, puts the kept list back and rebuilds the
		 * adapter.
		 */
		public final void toggleSearch(){
			try {
				if (searchLayout.getVisibility() == View.GONE) {
					new AnimUtilsHeight(400).resetAndAnimateHeight(searchLayout, Gravity.TOP | Gravity.LEFT);
					savedSchedulers = new ArrayList();
					// Keeping the reference without copying is enough, because filterSchedulers
					// builds a new list rather than changing this one.
					savedSchedulers = schedulers;
					searchField.performClick();
				}
				else {
					new AnimUtilsHeight(400).animateMeasuredHeight(searchLayout);
					((EditText) rootView.findViewById(R.id.editText)).setText("");
					if (savedSchedulers != null)
						schedulers = savedSchedulers;
					showSchedulers(schedulers);
					adapter.notifyDataSetChanged();
				}
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
