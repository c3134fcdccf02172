/*
 * Edits one schedule of named time intervals for a gateway site: a form with two name fields, an
 * extended toggle and 20 fixed interval rows is filled from a KTSchedule and sent back as XML.
 * onCreateView reads the site, schedule id and new flag from the arguments and binds the views.
 * For an existing schedule, loadSchedule then starts a GET task that is handed this fragment and a
 * ScheduleXmlHandler, and bindSchedule copies a KTSchedule into the rows. saveSchedule checks each
 * visible row with UrlBuilder.hasError, then sends buildScheduleXml's output with a PUT or POST
 * task; deleteSchedule sends a DELETE. The view lookups in onCreateView must run before
 * bindSchedule, updateIntervalVisibility and buildScheduleXml, which read the bound fields and the
 * shared schedule and intervalCount.
 */
package com.Sydelin.TorvetorGo.settings;

import app.dispatch.CancelDialogClickListener;

import app.torvetor.handlers.AllDayClickListener;
import app.torvetor.handlers.DialogClickListener;
import app.torvetor.handlers.IntervalDialogClickListener;
import app.torvetor.handlers.IntervalTimeClickListener;
import app.torvetor.handlers.ScheduleClickListener;
import app.torvetor.handlers.UrlBuilder;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.fragment.app.Fragment;


import com.Sydelin.TorvetorGo.GlobalApplication;
import com.Sydelin.TorvetorGo.MainActivity;
import com.Sydelin.TorvetorGo.R;
import com.Sydelin.TorvetorGo.StaticDatas;
import com.Sydelin.TorvetorGo.objects.KTInterval;
import com.Sydelin.TorvetorGo.objects.KTSchedule;
import com.Sydelin.TorvetorGo.tasks.ScheduleDeleteRequestTask;
import com.Sydelin.TorvetorGo.tasks.ScheduleGetRequestTask;
import com.Sydelin.TorvetorGo.tasks.SchedulePostRequestTask;
import com.Sydelin.TorvetorGo.tasks.SchedulePutRequestTask;
import com.Sydelin.TorvetorGo.xml.AddXmlHandler;
import com.Sydelin.TorvetorGo.xml.ScheduleXmlHandler;
import com.Sydelin.TorvetorGo.xml.XmlHandler;

import java.util.Locale;

/**
 * The 20 rows are held as separate field groups rather than arrays, so a per-row change must be
 * repeated in bindIntervalViews, bindSchedule, updateIntervalVisibility and saveSchedule. Row n
 * always pairs with schedule.intervals[n-1].
 */
public class ScheduleDetailFragment extends Fragment {
  public View                 rootView;
  /**
   * All-day toggles of rows 1 to 20. bindInterval checks one when its interval runs from 00:00 to
   * 24:00, and setToggleListener attaches an AllDayClickListener that receives the row's start and
   * end fields.
   */
  public ToggleButton         row1Toggle;
  public ToggleButton         row2Toggle;
  public ToggleButton         row3Toggle;
  public ToggleButton         row4Toggle;
  public ToggleButton         row5Toggle;
  public ToggleButton         row6Toggle;
  public ToggleButton         row7Toggle;
  public ToggleButton         row8Toggle;
  public ToggleButton         row9Toggle;
  public ToggleButton         row10Toggle;
  public ToggleButton         row11Toggle;
  public ToggleButton         row12Toggle;
  public ToggleButton         row13Toggle;
  public ToggleButton         row14Toggle;
  public ToggleButton         row15Toggle;
  public ToggleButton         row16Toggle;
  public ToggleButton         row17Toggle;
  public ToggleButton         row18Toggle;
  public ToggleButton         row19Toggle;
  public ToggleButton         row20Toggle;
  /**
   * Bound by initExtendedToggle. Its checked state picks the row limit in updateIntervalVisibility
   * (20 when checked, 4 otherwise) and the Extended value True or False in buildScheduleXml.
   */
  public ToggleButton         extendedToggle;
  public EditText             secondaryNameEdit;
  public EditText             primaryNameEdit;
  /**
   * Number of leading entries of schedule.intervals in use: rows 1..intervalCount are revealed,
   * and the same number of intervals is written to XML. Set from schedule.recurrence in
   * bindSchedule; stays 0 for a new schedule until changed elsewhere.
   */
  public int                  intervalCount            = 0;
  /**
   * Site id from the arguments, written into GatewaySiteID without escaping. Stays empty when no
   * arguments are given.
   */
  public String               gatewaySiteId            = "";
  /**
   * Schedule id from the arguments. loadSchedule fetches only when it is non-empty, and
   * buildScheduleXml writes it as the ID of a modified schedule.
   */
  public String               argScheduleId            = "";
  /**
   * Copied from argScheduleId by loadSchedule just before the GET and null until then.
   * deleteSchedule and the PUT in saveSchedule build their URLs from it.
   */
  public String               currentScheduleId;
  /**
   * XML produced by buildScheduleXml at the end of bindSchedule and reset to empty in
   * onCreateView. It reflects the schedule as loaded, not edits made afterwards.
   */
  public String               scheduleXml;
  /**
   * True when the arguments ask for a new schedule: no GET is made, the save menu item is hidden,
   * and saving uses POST with State Added instead of PUT with State Modified.
   */
  public boolean              isNewSchedule            = false;
  /**
   * Holder of the add-interval control. It is shown while intervalCount is below the row limit and
   * ends up hidden for an all-day schedule.
   */
  public LinearLayout         addIntervalLayout;


  /**
   * Per-row views bound by bindIntervalViews. Days shows the selected day labels, Start and End
   * show times as HH:mm, Title reads "interval n", and Layout is what updateIntervalVisibility
   * reveals and saveSchedule tests for visibility.
   */
  public EditText             row1Days;
  public EditText             row1Start;
  public EditText             row1End;
  public TextView             row1Title;
  public LinearLayout         row1Layout;
  public EditText             row2Days;
  public EditText             row2Start;
  public EditText             row2End;
  public TextView             row2Title;
  public LinearLayout         row2Layout;
  public EditText             row3Days;
  public EditText             row3Start;
  public EditText             row3End;
  public TextView             row3Title;
  public LinearLayout         row3Layout;
  public EditText             row4Days;
  public EditText             row4Start;
  public EditText             row4End;
  public TextView             row4Title;
  public LinearLayout         row4Layout;
  public EditText             row5Days;
  public EditText             row5Start;
  public EditText             row5End;
  public TextView             row5Title;
  public LinearLayout         row5Layout;
  public EditText             row6Days;
  public EditText             row6Start;
  public EditText             row6End;
  public TextView             row6Title;
  public LinearLayout         row6Layout;
  public EditText             row7Days;
  public EditText             row7Start;
  public EditText             row7End;
  public TextView             row7Title;
  public LinearLayout         row7Layout;
  public EditText             row8Days;
  public EditText             row8Start;
  public EditText             row8End;
  public TextView             row8Title;
  public LinearLayout         row8Layout;
  public EditText             row9Days;
  public EditText             row9Start;
  public EditText             row9End;
  public TextView             row9Title;
  public LinearLayout         row9Layout;
  public EditText             row10Days;
  public EditText             row10Start;
  public EditText             row10End;
  public TextView             row10Title;
  public LinearLayout         row10Layout;
  public EditText             row11Days;
  public EditText             row11Start;
  public EditText             row11End;
  public TextView             row11Title;
  public LinearLayout         row11Layout;
  public EditText             row12Days;
  public EditText             row12Start;
  public EditText             row12End;
  public TextView             row12Title;
  public LinearLayout         row12Layout;
  public EditText             row13Days;
  public EditText             row13Start;
  public EditText             row13End;
  public TextView             row13Title;
  public LinearLayout         row13Layout;
  public EditText             row14Days;
  public EditText             row14Start;
  public EditText             row14End;
  public TextView             row14Title;
  public LinearLayout         row14Layout;
  public EditText             row15Days;
  public EditText             row15Start;
  public EditText             row15End;
  public TextView             row15Title;
  public LinearLayout         row15Layout;
  public EditText             row16Days;
  public EditText             row16Start;
  public EditText             row16End;
  public TextView             row16Title;
  public LinearLayout         row16Layout;
  public EditText             row17Days;
  public EditText             row17Start;
  public EditText             row17End;
  public TextView             row17Title;
  public LinearLayout         row17Layout;
  public EditText             row18Days;
  public EditText             row18Start;
  public EditText             row18End;
  public TextView             row18Title;
  public LinearLayout         row18Layout;
  public EditText             row19Days;
  public EditText             row19Start;
  public EditText             row19End;
  public TextView             row19Title;
  public LinearLayout         row19Layout;
  public EditText             row20Days;
  public EditText             row20Start;
  public EditText             row20End;
  public TextView             row20Title;
  public LinearLayout         row20Layout;

  /**
   * Divider above row 1. It is looked up only when arguments are present; updateIntervalVisibility
   * hides it for zero intervals and shows it otherwise.
   */
  public View                 row1Divider;
  /**
   * Shared model of the form, replaced by bindSchedule, or by loadSchedule for a new schedule.
   * buildScheduleXml indexes its intervals array from 0 to 19, so the array must have at least 20
   * slots.
   */
  public KTSchedule           schedule                 = new KTSchedule();
  public LinearLayout         extendedLayout;
  public TextView             extendedLabel;


  /**
   * Argument keys read in onCreateView; the caller must store its values under these same keys.
   */
  private static final String ARG_SCHEDULEID           = "scheduleID";
  private static final String ARG_CURRENT_GWSITEID     = "GSISITEID";
  private static final String ARG_ISNEW                = "isNew";


  @Override
  public final void onAttach(Context context) {
    super.onAttach(context);
    // A failure while logging the screen event is printed and does not stop the attach.
    try {
      GlobalApplication.logEvent("Settings_Schedules_Details", "Settings - Schedules - Details");
    } catch (Exception e) {
      e.printStackTrace();
    }
  }


  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Lets the fragment take part in options menu callbacks, so onPrepareOptionsMenu can adjust
    // the activity's items.
    setHasOptionsMenu(true);
    rootView                                             = null;

    try {
      // StaticDatas.updateProgress is called with 10 here and with -9 at the end of bindSchedule.
      StaticDatas.updateProgress(10);
      rootView = inflater.inflate(R.layout.fragment_schedule_detail, container, false);
      // Without arguments the fields keep their defaults (empty site and id, not new) and
      // row1Divider stays unbound.
      if (getArguments() != null) {
        gatewaySiteId = getArguments().getString(ARG_CURRENT_GWSITEID);
        // getBoolean yields false for a missing key while getString yields null, and loadSchedule
        // later calls equals on that value.
        isNewSchedule = getArguments().getBoolean(ARG_ISNEW);
        argScheduleId = getArguments().getString(ARG_SCHEDULEID);
        row1Divider   = rootView.findViewById(R.id.firstRowDivider);
        row1Divider.setVisibility(View.GONE);
      }
      ProgressBar progressBadge = rootView.findViewById(R.id.headersLoadingProgressBar);
      // Tints the progress drawable with the theme color by multiplication and fills it to 100.
      progressBadge.getProgressDrawable().setColorFilter(Color.parseColor(StaticDatas.themeColor),
          PorterDuff.Mode.MULTIPLY);
      progressBadge.setProgress(100);
      // The order matters: the name fields, the extended toggle and the row views must exist
      // before the new-schedule branch uses addIntervalLayout and before bindSchedule or
      // buildScheduleXml read them.
      bindNameViews();
      initExtendedToggle();
      bindIntervalViews();
      // Cleared so it stays empty until bindSchedule builds it for the loaded schedule.
      scheduleXml = "";

      // A new schedule starts with no intervals, so only the add-interval control is shown; an
      // existing one is fetched by loadSchedule and bound when bindSchedule is called with the
      // result.
      if (isNewSchedule) {
        addIntervalLayout.setVisibility(View.VISIBLE);
      } else {
        loadSchedule();
      }
    } catch (Exception e) {
      // Any failure in inflation or binding is printed, and the partly bound rootView is returned,
      // or null if inflation itself failed.
      e.printStackTrace();
    }
    return rootView;
  }


  @Override
  public final void onPrepareOptionsMenu(Menu menu) {
    // Playback, add and refresh are always hidden on this screen; delete and save depend on the
    // text of StaticDatas.scheduleRight.
    super.onPrepareOptionsMenu(menu);
    ((MainActivity) getActivity()).hidePlaybackItem();
    ((MainActivity) getActivity()).hideAddItem();
    ((MainActivity) getActivity()).hideRefreshItem();

    // Items are chosen by substring of StaticDatas.scheduleRight in lower case. Locale.ENGLISH keeps
    // the lowering the same on every device language. Delete is shown only when the name contains
    // "save".
    if (!StaticDatas.scheduleRight.toLowerCase(Locale.ENGLISH).contains("save")) {
      ((MainActivity) getActivity()).hideDeleteItem();
    } else {
      ((MainActivity) getActivity()).showDeleteItem();
    }

    // New schedules never show save in the menu. For an existing one, save is shown when the
    // rights text contains "delete"; otherwise this method leaves the save item as it was.
    if (isNewSchedule) {
      ((MainActivity) getActivity()).hideSaveItem();
    } else {
      if (StaticDatas.scheduleRight.toLowerCase(Locale.ENGLISH).contains("delete")) {
        ((MainActivity) getActivity()).showSaveItem();
      }
    }
  }


  /**
   * Slot 0 is the URL with sdKey as a query parameter, slot 1 the body (null for DELETE) and slot
   * 2 the HTTP method. currentScheduleId must already be set by loadSchedule, or the string
   * concatenation puts "null" into the URL.
   */
  public static void deleteSchedule(ScheduleDetailFragment fragment) {
    String   xmlContent = null;
    String[] urls       = new String[3];
    urls[0] = StaticDatas.baseUrl + "Schedules/" + fragment.currentScheduleId + "?sdKey=" + StaticDatas.sdKey;
    urls[1] = xmlContent;
    urls[2] = "DELETE";
    ScheduleDeleteRequestTask deleteRequestTask = new ScheduleDeleteRequestTask(fragment, new XmlHandler());
    deleteRequestTask.execute(urls);
  }


  /**
   * Builds the request body by string concatenation. Only the names go through
   * StaticDatas.escapeXml; gatewaySiteId, argScheduleId and the interval times are inserted as
   * they are.
   */
  public final String buildScheduleXml() {
    String xmlContent = "";

    xmlContent += "<Schedule>";
    xmlContent += "<GatewaySiteID>" + gatewaySiteId + "</GatewaySiteID>";

    try {
      xmlContent += "<PrimaryName>"
                  + StaticDatas.escapeXml(primaryNameEdit.getText().toString())
                  + "</PrimaryName>";
      // With no secondary field bound, the primary name is sent as the secondary name too.
      if (secondaryNameEdit != null) {
        xmlContent += "<SecondaryName>"
                    + StaticDatas.escapeXml(secondaryNameEdit.getText().toString())
                    + "</SecondaryName>";
      } else {
        xmlContent += "<SecondaryName>"
                    + StaticDatas.escapeXml(primaryNameEdit.getText().toString())
                    + "</SecondaryName>";
      }

      if (extendedToggle.isChecked()) {
        xmlContent += "<Extended>True</Extended>";
      } else {
        xmlContent += "<Extended>False</Extended>";
      }


      // Intervals are numbered from 1 in output order, independent of their array slot. Every
      // interval is sent with ID -1 and State Added, even when the schedule itself is Modified.
      StringBuilder intervalBuilder = new StringBuilder();
      int           intervalId      = 1;
      // All 20 slots are read but only the first intervalCount are written. Example: intervalCount
      // 2 emits slots 0 and 1 as IntervalID 1 and 2; slots 2 to 19 are fetched and skipped, so
      // they may be null but must exist.
      for (int index = 0; index < 20; index++) {
        KTInterval interval = schedule.intervals[index];
        if (index < intervalCount) {
          intervalBuilder.append("<ScheduleInterval>");
          intervalBuilder.append("<IntervalID>").append(intervalId).append("</IntervalID>");
          // Start and end are appended as stored, minute counts that minutesToClock turns into
          // HH:mm, for example 90 for 01:30.
          intervalBuilder.append("<StartTime>").append(interval.start).append("</StartTime>");
          intervalBuilder.append("<EndTime>").append(interval.end).append("</EndTime>");
          // Each day and holiday flag becomes the literal True or False, in Sunday-first order
          // here.
          intervalBuilder.append("<Sunday>").append(interval.sunday ? "True" : "False").append("</Sunday>");
          intervalBuilder.append("<Monday>").append(interval.monday ? "True" : "False").append("</Monday>");
          intervalBuilder.append("<Tuesday>").append(interval.tuesday ? "True" : "False").append("</Tuesday>");
          intervalBuilder.append("<Wednesday>").append(interval.wednesday ? "True" : "False").append("</Wednesday>");
          intervalBuilder.append("<Thursday>").append(interval.thursday ? "True" : "False").append("</Thursday>");
          intervalBuilder.append("<Friday>").append(interval.friday ? "True" : "False").append("</Friday>");
          intervalBuilder.append("<Saturday>").append(interval.saturday ? "True" : "False").append("</Saturday>");
          intervalBuilder.append("<Holiday1>").append(interval.holiday1 ? "True" : "False").append("</Holiday1>");
          intervalBuilder.append("<Holiday2>").append(interval.holiday2 ? "True" : "False").append("</Holiday2>");
          intervalBuilder.append("<Holiday3>").append(interval.holiday3 ? "True" : "False").append("</Holiday3>");
          intervalBuilder.append("<Holiday4>").append(interval.holiday4 ? "True" : "False").append("</Holiday4>");
          intervalBuilder.append(
              "<Session>Sydelin.SmartLinkSDK.OperatorSession</Session><ID>-1</ID>");
          intervalBuilder.append("<State>Added</State>");
          intervalBuilder.append("</ScheduleInterval>");
          intervalId++;
        }
      }

      xmlContent += "<Intervals>" + intervalBuilder.toString() + "</Intervals>";
      xmlContent += "<Session>Sydelin.SmartLinkSDK.OperatorSession</Session>";
      // New schedules carry no ID; existing ones carry argScheduleId and State Modified.
      if (isNewSchedule) {
        xmlContent += "<State>Added</State>";
      } else {
        xmlContent += "<ID>" + argScheduleId + "</ID>";
        xmlContent += "<State>Modified</State>";
      }
      xmlContent += "</Schedule>";
    } catch (Exception e) {
      // On an exception, such as a null interval within the first intervalCount slots, the text
      // built so far is returned without its closing tags.
      e.printStackTrace();
    }
    return xmlContent;
  }


  public final void loadSchedule() {
    try {
      // For a new schedule the model is only reset; nothing is fetched.
      if (isNewSchedule) {
        schedule = new KTSchedule();
      } else if (!argScheduleId.equals("")) {
        // Set before the request, so deleteSchedule and the PUT in saveSchedule have the id to
        // use.
        currentScheduleId = argScheduleId;
        // Unlike the PUT, POST and DELETE calls, slot 1 here holds the query string "sdKey=..."
        // rather than a body, and the URL has no query part.
        String[] input = new String[3];
        input[0] = StaticDatas.baseUrl + "Schedules/" + currentScheduleId;
        input[1] = "sdKey=" + StaticDatas.sdKey;
        input[2] = "GET";
        // The task gets this fragment and a ScheduleXmlHandler to parse the response.
        ScheduleGetRequestTask getRequestTask = new ScheduleGetRequestTask(this, new ScheduleXmlHandler());
        getRequestTask.execute(input);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }


  public final void bindSchedule(KTSchedule schedule) {
    try {
      // The passed schedule replaces the shared model, and intervalCount comes from its recurrence
      // count, which decides how many rows are shown and saved.
      this.schedule = schedule;
      intervalCount = this.schedule.recurrence;
      // Only with extended schedules enabled: a recurring schedule checks the toggle, which raises
      // the row limit from 4 to 20 in updateIntervalVisibility; a non-recurring one greys out and
      // disables the toggle.
      if (StaticDatas.extendedSchedule) {
        if (!this.schedule.recurring) {
          extendedLayout.setBackgroundResource(R.drawable.disabled_ring);
          extendedToggle.setEnabled(false);
          extendedLabel.setTextColor(Color.GRAY);
        } else {
          extendedToggle.setChecked(true);
        }
      }
      // For an all-day schedule no rows are bound: save is hidden from the menu, the container
      // view is shown, and the title lists the seven day labels and four header labels in one
      // line.
      if (this.schedule.allDay) {
        ((MainActivity) getActivity()).hideSaveItem();
        // Shown here and hidden again at the end of the branch, so it ends up hidden; if a label
        // lookup throws in between, it stays visible.
        addIntervalLayout.setVisibility(View.VISIBLE);
        ((FrameLayout) rootView.findViewById(R.id.container)).setVisibility(View.VISIBLE);

        TextView scheduleDetailAlldayTitle = rootView.findViewById(R.id.scheduleDetailAlldayTitle);
        scheduleDetailAlldayTitle.setPadding(15, 0, 15, 0);

        TextView scheduleDetailAlldayToggleText = rootView.findViewById(
            R.id.scheduleDetailAlldayToggleText);
        scheduleDetailAlldayToggleText.setTextColor(Color.GRAY);

        String[] weekDays = getResources().getStringArray(R.array.week_days);
        String[] holidays = getResources().getStringArray(R.array.scheduleFormHeaders);
        // Needs at least 7 week_days entries and 4 scheduleFormHeaders entries. Otherwise the
        // index throws, and the catch skips the updateProgress below.
        scheduleDetailAlldayTitle.setText(weekDays[0] + " " + weekDays[1] + " " + weekDays[2] + " "
            + weekDays[3] + " " + weekDays[4] + " " + weekDays[5] + " " + weekDays[6] + " " + holidays[0] + " "
            + holidays[1] + " " + holidays[2] + " " + holidays[3]);
        addIntervalLayout.setVisibility(View.GONE);
      } else {
        // Every row is bound, including rows past intervalCount, so a hidden row already holds its
        // interval's text when it is revealed. bindInterval catches per row, so one bad interval
        // does not stop the others.
        bindInterval(row1Days, row1Start, row1End, row1Toggle, this.schedule.intervals[0]);
        bindInterval(row2Days, row2Start, row2End, row2Toggle, this.schedule.intervals[1]);
        bindInterval(row3Days, row3Start, row3End, row3Toggle, this.schedule.intervals[2]);
        bindInterval(row4Days, row4Start, row4End, row4Toggle, this.schedule.intervals[3]);
        bindInterval(row5Days, row5Start, row5End, row5Toggle, this.schedule.intervals[4]);
        bindInterval(row6Days, row6Start, row6End, row6Toggle, this.schedule.intervals[5]);
        bindInterval(row7Days, row7Start, row7End, row7Toggle, this.schedule.intervals[6]);
        bindInterval(row8Days, row8Start, row8End, row8Toggle, this.schedule.intervals[7]);
        bindInterval(row9Days, row9Start, row9End, row9Toggle, this.schedule.intervals[8]);
        bindInterval(row10Days, row10Start, row10End, row10Toggle, this.schedule.intervals[9]);
        bindInterval(row11Days, row11Start, row11End, row11Toggle, this.schedule.intervals[10]);
        bindInterval(row12Days, row12Start, row12End, row12Toggle, this.schedule.intervals[11]);
        bindInterval(row13Days, row13Start, row13End, row13Toggle, this.schedule.intervals[12]);
        bindInterval(row14Days, row14Start, row14End, row14Toggle, this.schedule.intervals[13]);
        bindInterval(row15Days, row15Start, row15End, row15Toggle, this.schedule.intervals[14]);
        bindInterval(row16Days, row16Start, row16End, row16Toggle, this.schedule.intervals[15]);
        bindInterval(row17Days, row17Start, row17End, row17Toggle, this.schedule.intervals[16]);
        bindInterval(row18Days, row18Start, row18End, row18Toggle, this.schedule.intervals[17]);
        bindInterval(row19Days, row19Start, row19End, row19Toggle, this.schedule.intervals[18]);
        bindInterval(row20Days, row20Start, row20End, row20Toggle, this.schedule.intervals[19]);
        // Runs after the toggle state is set above, because it uses that state to choose 4 or 20
        // as the limit.
        updateIntervalVisibility();
      }
      StaticDatas.updateProgress(-9);
    } catch (Exception e) {
      e.printStackTrace();
    }

    // Separate try blocks, so the names are set and the XML rebuilt even when the interval binding
    // above failed.
    try {
      primaryNameEdit.setText(this.schedule.name);
      // secondaryNameEdit is bound even when its header is hidden, so name3 is written into it
      // either way.
      secondaryNameEdit.setText(this.schedule.name3);
    } catch (Exception e) {
      e.printStackTrace();
    }

    try {
      // Captures the XML of the schedule as loaded, with argScheduleId and State Modified when not
      // new.
      scheduleXml = buildScheduleXml();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }


  public final void initExtendedToggle() {
    try {
      // The extended section is shown only when StaticDatas.extendedSchedule is set. The toggle is
      // enabled here only for a new schedule; bindSchedule checks or disables it for a loaded one.
      extendedLayout = rootView.findViewById(R.id.scheduleDetailWeekdaysMainLayout);
      extendedToggle = rootView.findViewById(R.id.scheduleDetailRow1ToggleButton);
      extendedLabel  = rootView.findViewById(R.id.scheduleDetailExtendedText);
      if (StaticDatas.extendedSchedule) {
        extendedLayout.setVisibility(View.VISIBLE);
        if (isNewSchedule) {
          extendedToggle.setEnabled(true);
        }
      }
      // Listener code 1 marks the extended toggle, while the add-interval button uses code 0 with
      // the same listener type. The listener is attached even when the section stays hidden.
      extendedToggle.setOnClickListener(new ScheduleClickListener(this, 1));
    } catch (Exception e) {
      e.printStackTrace();
    }
  }


  public final void bindInterval(EditText days, EditText start, EditText end, ToggleButton toggle,
      KTInterval interval) {
    try {
      // Day labels and header labels are merged into one array so that index i labels dayFlags[i].
      // This needs at least 11 entries in total; fewer makes the loop throw, which is caught
      // before the times are set.
      String[] weekdays      = getResources().getStringArray(R.array.week_days);
      String[] scheduleDates = getResources().getStringArray(R.array.scheduleFormHeaders);
      String[] merged        = new String[weekdays.length + scheduleDates.length];
      System.arraycopy(weekdays, 0, merged, 0, weekdays.length);
      System.arraycopy(scheduleDates, 0, merged, weekdays.length, scheduleDates.length);

      // Flag order is Monday to Sunday, then holiday1 to holiday4, so merged[0] labels Monday and
      // merged[7] the first header label.
      boolean[] dayFlags     = new boolean[]{interval.monday, interval.tuesday, interval.wednesday,
          interval.thursday, interval.friday, interval.saturday, interval.sunday, interval.holiday1,
          interval.holiday2, interval.holiday3, interval.holiday4};
      StringBuilder builder = new StringBuilder();
      // Example: monday and friday set gives merged[0] + " " + merged[4] + " ", with a trailing
      // space; no flags set gives an empty string.
      for (int i = 0; i < 11; i++) {
        if (dayFlags[i]) {
          builder.append(merged[i]).append(" ");
        }
      }
      days.setText(builder.toString());
      setTextSizeByLength(days);

      // Times are stored as minute counts; 0 and 1440 render as 00:00 and 24:00.
      start.setText(minutesToClock(interval.start));
      end.setText(minutesToClock(interval.end));
      // A 00:00 to 24:00 interval checks the all-day toggle. The toggle is never unchecked here,
      // so a toggle already checked stays checked for a shorter interval.
      if (start.getText().toString().equals("00:00") && end.getText().toString().equals("24:00")) {
        toggle.setChecked(true);
      }
    } catch (Exception e) {
      // Unparseable or null times throw from parseInt, and a null interval throws on first use;
      // either ends the binding of this row only.
      e.printStackTrace();
    }
  }


  public static void setTextSizeByLength(EditText editText) {
    try {
      int txtLength = editText.getText().length();
      // Shrinks the text in steps as the label list grows: up to 20 characters 18sp, 21 to 40
      // 16sp, 41 to 60 14sp, beyond that 10sp. Example: a 45-character list gets 14sp.
      if (txtLength <= 20) {
        editText.setTextSize(18.0f);
      } else if (txtLength <= 40) {
        editText.setTextSize(16.0f);
      } else if (txtLength <= 60) {
        editText.setTextSize(14.0f);
      } else {
        editText.setTextSize(10.0f);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }


  /**
   * Converts a clock time string ("HH:mm") to minutes-since-midnight string.
   * Example: "01:30" -> "90"
   */
  public static String clockToStoredTime(String clockString) {
    // Hours are multiplied by 60 and minutes added without range checks, so "24:00" gives "1440"
    // and "25:99" gives "1599". Input without a colon, or with non-digits, throws, and nothing
    // here catches it.
    int[] fields = new int[2];
    String[] parts = clockString.split(":");
    fields[0] = Integer.parseInt(parts[0]);
    fields[1] = Integer.parseInt(parts[1]);

    int totalMinutes = 0 + (fields[0] * 60) + fields[1];
    return String.valueOf(totalMinutes);
  }


  /**
   * Converts minutes-since-midnight string to "HH:mm" format.
   * Example: "90" -> "01:30"
   */
  public static String minutesToClock(String storedMinutes) {
    // Hours are not wrapped at 24: "1440" gives "24:00", which bindInterval treats as the end of
    // the day, and "1500" gives "25:00". A null or non-numeric input makes parseInt throw to the
    // caller.
    int[] fields = new int[2];
    fields[0] = Integer.parseInt(storedMinutes) / 60; // hours
    fields[1] = Integer.parseInt(storedMinutes) % 60; // minutes

    // Values below 10 get a leading zero, so 5 hours and 7 minutes print as "05:07".
    String hourStr = "" + ((fields[0] < 10) ? "0" + fields[0] : fields[0]);
    String minStr  = "" + ((fields[1] < 10) ? "0" + fields[1] : fields[1]);

    return hourStr + ":" + minStr;
  }


  public final void bindIntervalViews() {
    try {
      // Each row repeats the same steps: look up its layout, title, days, start, end and toggle,
      // label the title "interval n", then attach the four listeners with the zero-based index n-1
      // that matches schedule.intervals.
      addIntervalLayout = rootView.findViewById(R.id.scheduleDetailAddNewIntervalTxt);

      row1Layout        = rootView.findViewById(R.id.scheduleDetailIntervalRow1Layout);
      row1Title         = rootView.findViewById(R.id.scheduleDetailIntervalTitle1);
      String titleText  = getResources().getString(R.string.interval) + " " + 1;
      row1Title.setText(titleText);
      row1Days = rootView.findViewById(R.id.scheduleDetailIntervalRow1WeekdaysTxt);
      row1Days.setPadding(15, 0, 15, 0);
      row1Start = rootView.findViewById(R.id.scheduleDetailIntervalRow1FromTxt);
      row1End   = rootView.findViewById(R.id.scheduleDetailIntervalRow1ToTxt);
      row1Toggle = rootView.findViewById(R.id.scheduleDetailIntervalRow1ToggleButton);

      // Index 0 ties row 1 to schedule.intervals[0]; an index shifted by one would make the
      // listeners edit the neighbouring interval.
      setDaysListener(0, row1Days);
      setStartListener(row1Start, row1End, 0, row1Toggle);
      setEndListener(row1Start, row1End, 0, row1Toggle);
      setToggleListener(row1Start, row1End, 0, row1Toggle);

      row2Layout = rootView.findViewById(R.id.scheduleDetailIntervalRow2Layout);
      row2Title  = rootView.findViewById(R.id.scheduleDetailIntervalTitle2);
      // str is reused for every title from row 2 on.
      String str = getResources().getString(R.string.interval) + " " + 2;
      row2Title.setText(str);
      row2Days = rootView.findViewById(R.id.scheduleDetailIntervalRow2WeekdaysTxt);
      row2Days.setPadding(15, 0, 15, 0);
      row2Start = rootView.findViewById(R.id.scheduleDetailIntervalRow2FromTxt);
      row2End   = rootView.findViewById(R.id.scheduleDetailIntervalRow2ToTxt);
      row2Toggle = rootView.findViewById(R.id.scheduleDetailIntervalRow2ToggleButton);

      setDaysListener(1, row2Days);
      setStartListener(row2Start, row2End, 1, row2Toggle);
      setEndListener(row2Start, row2End, 1, row2Toggle);
      setToggleListener(row2Start, row2End, 1, row2Toggle);

      row3Layout = rootView.findViewById(R.id.scheduleDetailIntervalRow3Layout);
      row3Title  = rootView.findViewById(R.id.scheduleDetailIntervalTitle3);
      str        = getResources().getString(R.string.interval) + " " + 3;
      row3Title.setText(str);
      row3Days = rootView.findViewById(R.id.scheduleDetailIntervalRow3WeekdaysTxt);
      row3Days.setPadding(15, 0, 15, 0);
      row3Start = rootView.findViewById(R.id.scheduleDetailIntervalRow3FromTxt);
      row3End   = rootView.findViewById(R.id.scheduleDetailIntervalRow3ToTxt);
      row3Toggle = rootView.findViewById(R.id.scheduleDetailIntervalRow3ToggleButton);

      setDaysListener(2, row3Days);
      setStartListener(row3Start, row3End, 2, row3Toggle);
      setEndListener(row3Start, row3End, 2, row3Toggle);
      setToggleListener(row3Start, row3End, 2, row3Toggle);

      row4Layout = rootView.findViewById(R.id.scheduleDetailIntervalRow4Layout);
      row4Title  = rootView.findViewById(R.id.scheduleDetailIntervalTitle4);
      str        = getResources().getString(R.string.interval) + " " + 4;
      row4Title.setText(str);
      row4Days = rootView.findViewById(R.id.scheduleDetailIntervalRow4WeekdaysTxt);
      row4Days.setPadding(15, 0, 15, 0);
      row4Start  = rootView.findViewById(R.id.scheduleDetailIntervalRow4FromTxt);
      row4End    = rootView.findViewById(R.id.scheduleDetailIntervalRow4ToTxt);
      row4Toggle = rootView.findViewById(R.id.scheduleDetailIntervalRow4ToggleButton);

      setDaysListener(3, row4Days);
      setStartListener(row4Start, row4End, 3, row4Toggle);
      setEndListener(row4Start, row4End, 3, row4Toggle);
      setToggleListener(row4Start, row4End, 3, row4Toggle);

      row5Layout = rootView.findViewById(R.id.scheduleDetailIntervalRow5Layout);
      row5Title  = rootView.findViewById(R.id.scheduleDetailIntervalTitle5);
      str        = getResources().getString(R.string.interval) + " " + 5;
      row5Title.setText(str);
      row5Days = rootView.findViewById(R.id.scheduleDetailIntervalRow5WeekdaysTxt);
      row5Days.setPadding(15, 0, 15, 0);
      row5Start = rootView.findViewById(R.id.scheduleDetailIntervalRow5FromTxt);
      row5End   = rootView.findViewById(R.id.scheduleDetailIntervalRow5ToTxt);
      row5Toggle = rootView.findViewById(R.id.scheduleDetailIntervalRow5ToggleButton);

      setDaysListener(4, row5Days);
      setStartListener(row5Start, row5End, 4, row5Toggle);
      setEndListener(row5Start, row5End, 4, row5Toggle);
      setToggleListener(row5Start, row5End, 4, row5Toggle);

      row6Layout = rootView.findViewById(R.id.scheduleDetailIntervalRow6Layout);
      row6Title  = rootView.findViewById(R.id.scheduleDetailIntervalTitle6);
      str        = getResources().getString(R.string.interval) + " " + 6;
      row6Title.setText(str);
      row6Days = rootView.findViewById(R.id.scheduleDetailIntervalRow6WeekdaysTxt);
      row6Days.setPadding(15, 0, 15, 0);
      row6Start = rootView.findViewById(R.id.scheduleDetailIntervalRow6FromTxt);
      row6End   = rootView.findViewById(R.id.scheduleDetailIntervalRow6ToTxt);
      row6Toggle = rootView.findViewById(R.id.scheduleDetailIntervalRow6ToggleButton);

      setDaysListener(5, row6Days);
      setStartListener(row6Start, row6End, 5, row6Toggle);
      setEndListener(row6Start, row6End, 5, row6Toggle);
      setToggleListener(row6Start, row6End, 5, row6Toggle);

      row7Layout = rootView.findViewById(R.id.scheduleDetailIntervalRow7Layout);
      row7Title  = rootView.findViewById(R.id.scheduleDetailIntervalTitle7);
      str        = getResources().getString(R.string.interval) + " " + 7;
      row7Title.setText(str);
      row7Days = rootView.findViewById(R.id.scheduleDetailIntervalRow7WeekdaysTxt);
      row7Days.setPadding(15, 0, 15, 0);
      row7Start = rootView.findViewById(R.id.scheduleDetailIntervalRow7FromTxt);
      row7End   = rootView.findViewById(R.id.scheduleDetailIntervalRow7ToTxt);
      row7Toggle = rootView.findViewById(R.id.scheduleDetailIntervalRow7ToggleButton);

      setDaysListener(6, row7Days);
      setStartListener(row7Start, row7End, 6, row7Toggle);
      setEndListener(row7Start, row7End, 6, row7Toggle);
      setToggleListener(row7Start, row7End, 6, row7Toggle);

      row8Layout = rootView.findViewById(R.id.scheduleDetailIntervalRow8Layout);
      row8Title  = rootView.findViewById(R.id.scheduleDetailIntervalTitle8);
      str        = getResources().getString(R.string.interval) + " " + 8;
      row8Title.setText(str);
      row8Days = rootView.findViewById(R.id.scheduleDetailIntervalRow8WeekdaysTxt);
      row8Days.setPadding(15, 0, 15, 0);
      row8Start = rootView.findViewById(R.id.scheduleDetailIntervalRow8FromTxt);
      row8End   = rootView.findViewById(R.id.scheduleDetailIntervalRow8ToTxt);
      row8Toggle = rootView.findViewById(R.id.scheduleDetailIntervalRow8ToggleButton);

      setDaysListener(7, row8Days);
      setStartListener(row8Start, row8End, 7, row8Toggle);
      setEndListener(row8Start, row8End, 7, row8Toggle);
      setToggleListener(row8Start, row8End, 7, row8Toggle);

      row9Layout = rootView.findViewById(R.id.scheduleDetailIntervalRow9Layout);
      row9Title  = rootView.findViewById(R.id.scheduleDetailIntervalTitle9);
      str        = getResources().getString(R.string.interval) + " " + 9;
      row9Title.setText(str);
      row9Days = rootView.findViewById(R.id.scheduleDetailIntervalRow9WeekdaysTxt);
      row9Days.setPadding(15, 0, 15, 0);
      row9Start = rootView.findViewById(R.id.scheduleDetailIntervalRow9FromTxt);
      row9End   = rootView.findViewById(R.id.scheduleDetailIntervalRow9ToTxt);
      row9Toggle = rootView.findViewById(R.id.scheduleDetailIntervalRow9ToggleButton);

      setDaysListener(8, row9Days);
      setStartListener(row9Start, row9End, 8, row9Toggle);
      setEndListener(row9Start, row9End, 8, row9Toggle);
      setToggleListener(row9Start, row9End, 8, row9Toggle);

      row10Layout = rootView.findViewById(R.id.scheduleDetailIntervalRow10Layout);
      row10Title  = rootView.findViewById(R.id.scheduleDetailIntervalTitle10);
      str         = getResources().getString(R.string.interval) + " " + 10;
      row10Title.setText(str);
      row10Days = rootView.findViewById(R.id.scheduleDetailIntervalRow10WeekdaysTxt);
      row10Days.setPadding(15, 0, 15, 0);
      row10Start = rootView.findViewById(R.id.scheduleDetailIntervalRow10FromTxt);
      row10End   = rootView.findViewById(R.id.scheduleDetailIntervalRow10ToTxt);
      row10Toggle = rootView.findViewById(R.id.scheduleDetailIntervalRow10ToggleButton);

      setDaysListener(9, row10Days);
      setStartListener(row10Start, row10End, 9, row10Toggle);
      setEndListener(row10Start, row10End, 9, row10Toggle);
      setToggleListener(row10Start, row10End, 9, row10Toggle);

      row11Layout = rootView.findViewById(R.id.scheduleDetailIntervalRow11Layout);
      row11Title  = rootView.findViewById(R.id.scheduleDetailIntervalTitle11);
      str         = getResources().getString(R.string.interval) + " " + 11;
      row11Title.setText(str);
      row11Days = rootView.findViewById(R.id.scheduleDetailIntervalRow11WeekdaysTxt);
      row11Days.setPadding(15, 0, 15, 0);
      row11Start = rootView.findViewById(R.id.scheduleDetailIntervalRow11FromTxt);
      row11End   = rootView.findViewById(R.id.scheduleDetailIntervalRow11ToTxt);
      row11Toggle = rootView.findViewById(R.id.scheduleDetailIntervalRow11ToggleButton);

      setDaysListener(10, row11Days);
      setStartListener(row11Start, row11End, 10, row11Toggle);
      setEndListener(row11Start, row11End, 10, row11Toggle);
      setToggleListener(row11Start, row11End, 10, row11Toggle);

      row12Layout = rootView.findViewById(R.id.scheduleDetailIntervalRow12Layout);
      row12Title  = rootView.findViewById(R.id.scheduleDetailIntervalTitle12);
      str         = getResources().getString(R.string.interval) + " " + 12;
      row12Title.setText(str);
      row12Days = rootView.findViewById(R.id.scheduleDetailIntervalRow12WeekdaysTxt);
      row12Days.setPadding(15, 0, 15, 0);
      row12Start = rootView.findViewById(R.id.scheduleDetailIntervalRow12FromTxt);
      row12End   = rootView.findViewById(R.id.scheduleDetailIntervalRow12ToTxt);
      row12Toggle = rootView.findViewById(R.id.scheduleDetailIntervalRow12ToggleButton);

      setDaysListener(11, row12Days);
      setStartListener(row12Start, row12End, 11, row12Toggle);
      setEndListener(row12Start, row12End, 11, row12Toggle);
      setToggleListener(row12Start, row12End, 11, row12Toggle);

      row13Layout = rootView.findViewById(R.id.scheduleDetailIntervalRow13Layout);
      row13Title  = rootView.findViewById(R.id.scheduleDetailIntervalTitle13);
      str         = getResources().getString(R.string.interval) + " " + 13;
      row13Title.setText(str);
      row13Days = rootView.findViewById(R.id.scheduleDetailIntervalRow13WeekdaysTxt);
      row13Days.setPadding(15, 0, 15, 0);
      row13Start = rootView.findViewById(R.id.scheduleDetailIntervalRow13FromTxt);
      row13End   = rootView.findViewById(R.id.scheduleDetailIntervalRow13ToTxt);
      row13Toggle = rootView.findViewById(R.id.scheduleDetailIntervalRow13ToggleButton);

      setDaysListener(12, row13Days);
      setStartListener(row13Start, row13End, 12, row13Toggle);
      setEndListener(row13Start, row13End, 12, row13Toggle);
      setToggleListener(row13Start, row13End, 12, row13Toggle);

      row14Layout = rootView.findViewById(R.id.scheduleDetailIntervalRow14Layout);
      row14Title  = rootView.findViewById(R.id.scheduleDetailIntervalTitle14);
      str         = getResources().getString(R.string.interval) + " " + 14;
      row14Title.setText(str);
      row14Days = rootView.findViewById(R.id.scheduleDetailIntervalRow14WeekdaysTxt);
      row14Days.setPadding(15, 0, 15, 0);
      row14Start = rootView.findViewById(R.id.scheduleDetailIntervalRow14FromTxt);
      row14End   = rootView.findViewById(R.id.scheduleDetailIntervalRow14ToTxt);
      row14Toggle = rootView.findViewById(R.id.scheduleDetailIntervalRow14ToggleButton);

      setDaysListener(13, row14Days);
      setStartListener(row14Start, row14End, 13, row14Toggle);
      setEndListener(row14Start, row14End, 13, row14Toggle);
      setToggleListener(row14Start, row14End, 13, row14Toggle);

      row15Layout = rootView.findViewById(R.id.scheduleDetailIntervalRow15Layout);
      row15Title  = rootView.findViewById(R.id.scheduleDetailIntervalTitle15);
      str         = getResources().getString(R.string.interval) + " " + 15;
      row15Title.setText(str);
      row15Days = rootView.findViewById(R.id.scheduleDetailIntervalRow15WeekdaysTxt);
      row15Days.setPadding(15, 0, 15, 0);
      row15Start = rootView.findViewById(R.id.scheduleDetailIntervalRow15FromTxt);
      row15End   = rootView.findViewById(R.id.scheduleDetailIntervalRow15ToTxt);
      row15Toggle = rootView.findViewById(R.id.scheduleDetailIntervalRow15ToggleButton);

      setDaysListener(14, row15Days);
      setStartListener(row15Start, row15End, 14, row15Toggle);
      setEndListener(row15Start, row15End, 14, row15Toggle);
      setToggleListener(row15Start, row15End, 14, row15Toggle);

      row16Layout = rootView.findViewById(R.id.scheduleDetailIntervalRow16Layout);
      row16Title  = rootView.findViewById(R.id.scheduleDetailIntervalTitle16);
      str         = getResources().getString(R.string.interval) + " " + 16;
      row16Title.setText(str);
      row16Days = rootView.findViewById(R.id.scheduleDetailIntervalRow16WeekdaysTxt);
      row16Days.setPadding(15, 0, 15, 0);
      row16Start = rootView.findViewById(R.id.scheduleDetailIntervalRow16FromTxt);
      row16End   = rootView.findViewById(R.id.scheduleDetailIntervalRow16ToTxt);
      row16Toggle = rootView.findViewById(R.id.scheduleDetailIntervalRow16ToggleButton);

      setDaysListener(15, row16Days);
      setStartListener(row16Start, row16End, 15, row16Toggle);
      setEndListener(row16Start, row16End, 15, row16Toggle);
      setToggleListener(row16Start, row16End, 15, row16Toggle);

      row17Layout = rootView.findViewById(R.id.scheduleDetailIntervalRow17Layout);
      row17Title  = rootView.findViewById(R.id.scheduleDetailIntervalTitle17);
      str         = getResources().getString(R.string.interval) + " " + 17;
      row17Title.setText(str);
      row17Days = rootView.findViewById(R.id.scheduleDetailIntervalRow17WeekdaysTxt);
      row17Days.setPadding(15, 0, 15, 0);
      row17Start = rootView.findViewById(R.id.scheduleDetailIntervalRow17FromTxt);
      row17End   = rootView.findViewById(R.id.scheduleDetailIntervalRow17ToTxt);
      row17Toggle = rootView.findViewById(R.id.scheduleDetailIntervalRow17ToggleButton);

      setDaysListener(16, row17Days);
      setStartListener(row17Start, row17End, 16, row17Toggle);
      setEndListener(row17Start, row17End, 16, row17Toggle);
      setToggleListener(row17Start, row17End, 16, row17Toggle);

      row18Layout = rootView.findViewById(R.id.scheduleDetailIntervalRow18Layout);
      row18Title  = rootView.findViewById(R.id.scheduleDetailIntervalTitle18);
      str         = getResources().getString(R.string.interval) + " " + 18;
      row18Title.setText(str);
      row18Days = rootView.findViewById(R.id.scheduleDetailIntervalRow18WeekdaysTxt);
      row18Days.setPadding(15, 0, 15, 0);
      row18Start = rootView.findViewById(R.id.scheduleDetailIntervalRow18FromTxt);
      row18End   = rootView.findViewById(R.id.scheduleDetailIntervalRow18ToTxt);
      row18Toggle = rootView.findViewById(R.id.scheduleDetailIntervalRow18ToggleButton);

      setDaysListener(17, row18Days);
      setStartListener(row18Start, row18End, 17, row18Toggle);
      setEndListener(row18Start, row18End, 17, row18Toggle);
      setToggleListener(row18Start, row18End, 17, row18Toggle);

      row19Layout = rootView.findViewById(R.id.scheduleDetailIntervalRow19Layout);
      row19Title  = rootView.findViewById(R.id.scheduleDetailIntervalTitle19);
      str         = getResources().getString(R.string.interval) + " " + 19;
      row19Title.setText(str);
      row19Days = rootView.findViewById(R.id.scheduleDetailIntervalRow19WeekdaysTxt);
      row19Days.setPadding(15, 0, 15, 0);
      row19Start = rootView.findViewById(R.id.scheduleDetailIntervalRow19FromTxt);
      row19End   = rootView.findViewById(R.id.scheduleDetailIntervalRow19ToTxt);
      row19Toggle = rootView.findViewById(R.id.scheduleDetailIntervalRow19ToggleButton);

      setDaysListener(18, row19Days);
      setStartListener(row19Start, row19End, 18, row19Toggle);
      setEndListener(row19Start, row19End, 18, row19Toggle);
      setToggleListener(row19Start, row19End, 18, row19Toggle);

      row20Layout = rootView.findViewById(R.id.scheduleDetailIntervalRow20Layout);
      row20Title  = rootView.findViewById(R.id.scheduleDetailIntervalTitle20);
      str         = getResources().getString(R.string.interval) + " " + 20;
      row20Title.setText(str);
      row20Days = rootView.findViewById(R.id.scheduleDetailIntervalRow20WeekdaysTxt);
      row20Days.setPadding(15, 0, 15, 0);
      row20Start = rootView.findViewById(R.id.scheduleDetailIntervalRow20FromTxt);
      row20End   = rootView.findViewById(R.id.scheduleDetailIntervalRow20ToTxt);
      row20Toggle = rootView.findViewById(R.id.scheduleDetailIntervalRow20ToggleButton);

      setDaysListener(19, row20Days);
      setStartListener(row20Start, row20End, 19, row20Toggle);
      setEndListener(row20Start, row20End, 19, row20Toggle);
      setToggleListener(row20Start, row20End, 19, row20Toggle);

      // The add button uses ScheduleClickListener with code 0; initExtendedToggle uses code 1 for
      // the extended toggle.
      ImageButton btnAddTime = rootView.findViewById(R.id.scheduleDetailAddIntervalImage);
      btnAddTime.setOnClickListener(new ScheduleClickListener(this, 0));
    } catch (Exception e) {
      // A failed lookup stops binding at that row: later rows stay null and the add button gets no
      // listener.
      e.printStackTrace();
    }
  }


  public final void bindNameViews() {
    try {
      // Header labels and name hints come from StaticDatas values as they are when the view is
      // created.
      TextView headerOne = ((TextView) rootView.findViewById(R.id.scheduleDetailHeaderOneText));
      headerOne.setText(StaticDatas.firstLanguageLabel);

      primaryNameEdit = (EditText) rootView.findViewById(R.id.scheduleDetailPrimaryNameEdit);
      primaryNameEdit.setPadding(15, 0, 15, 0);
      primaryNameEdit.setHint(StaticDatas.defaultSchedulePrimaryDescription);

      String headerTwo = StaticDatas.secondLanguageLabel;
      secondaryNameEdit = (EditText) rootView.findViewById(R.id.scheduleDetailSecondaryNameEdit);
      // The secondary header and field are shown only when headerTwo is non-null. The field
      // is bound either way, so bindSchedule and saveSchedule still write to it while it is
      // hidden.
      if (headerTwo != null) {
        TextView headerTwoTxt = ((TextView) rootView.findViewById(R.id.scheduleDetailHeaderTwoText));
        headerTwoTxt.setText(headerTwo);

        secondaryNameEdit.setPadding(15, 0, 15, 0);
        secondaryNameEdit.setHint(StaticDatas.defaultScheduleSecondaryDescription);
        ((LinearLayout) rootView.findViewById(R.id.scheduleDetailHeaderTwoLayout)).setVisibility(View.VISIBLE);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }


  public final void updateIntervalVisibility() {
    try {
      // Focus is taken off both name fields before rows appear.
      primaryNameEdit.clearFocus();
      if (secondaryNameEdit != null) {
        secondaryNameEdit.clearFocus();
      }

      // The row limit is 20 with the extended toggle checked, else 4. It only controls the add
      // control below; rows up to intervalCount are revealed regardless of it.
      int maxVisibleCount = extendedToggle.isChecked() ? 20 : 4;
      if (intervalCount == 0) {
        row1Divider.setVisibility(View.GONE);
      } else {
        row1Divider.setVisibility(View.VISIBLE);
      }

      // Only reveals rows 1..intervalCount. Rows beyond are never hidden here, so lowering
      // intervalCount leaves them visible, and counts above 20 match no case.
      for (int i = 1; i <= intervalCount; i++) {
        switch (i) {
          case 1:
            row1Layout.setVisibility(View.VISIBLE);
            row1Divider.setVisibility(View.VISIBLE);
            break;
          case 2:
            row2Layout.setVisibility(View.VISIBLE);
            break;
          case 3:
            row3Layout.setVisibility(View.VISIBLE);
            break;
          case 4:
            row4Layout.setVisibility(View.VISIBLE);
            break;
          case 5:
            row5Layout.setVisibility(View.VISIBLE);
            break;
          case 6:
            row6Layout.setVisibility(View.VISIBLE);
            break;
          case 7:
            row7Layout.setVisibility(View.VISIBLE);
            break;
          case 8:
            row8Layout.setVisibility(View.VISIBLE);
            break;
          case 9:
            row9Layout.setVisibility(View.VISIBLE);
            break;
          case 10:
            row10Layout.setVisibility(View.VISIBLE);
            break;
          case 11:
            row11Layout.setVisibility(View.VISIBLE);
            break;
          case 12:
            row12Layout.setVisibility(View.VISIBLE);
            break;
          case 13:
            row13Layout.setVisibility(View.VISIBLE);
            break;
          case 14:
            row14Layout.setVisibility(View.VISIBLE);
            break;
          case 15:
            row15Layout.setVisibility(View.VISIBLE);
            break;
          case 16:
            row16Layout.setVisibility(View.VISIBLE);
            break;
          case 17:
            row17Layout.setVisibility(View.VISIBLE);
            break;
          case 18:
            row18Layout.setVisibility(View.VISIBLE);
            break;
          case 19:
            row19Layout.setVisibility(View.VISIBLE);
            break;
          case 20:
            row20Layout.setVisibility(View.VISIBLE);
            break;
        }
      }

      // Example: with a limit of 4, intervalCount 3 shows the add control and intervalCount 4
      // hides it; with the toggle checked, the control stays shown until intervalCount reaches 20.
      if (intervalCount < maxVisibleCount) {
        addIntervalLayout.setVisibility(View.VISIBLE);
      } else {
        addIntervalLayout.setVisibility(View.GONE);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }


  /**
   * This method is used to set listener to the all-day toggle button.
   *
   */
  public final void setToggleListener(EditText start, EditText end, int index, ToggleButton toggle) {
    try {
      // The listener gets this fragment, the row index, the toggle and the row's start and end
      // fields.
      toggle.setOnClickListener(new AllDayClickListener(this, index, toggle, start, end));
    } catch (Exception e) {
      e.printStackTrace();
    }
  }


  /**
   * This method is used to set listener to the start time text view.
   *
   */
  public final void setStartListener(EditText start, EditText end, int index, ToggleButton toggle) {

    try {
      // The tapped field comes first and the other field second; the final 0 marks the start time.
      // setEndListener passes the fields swapped, with 1.
      start.setOnClickListener(new IntervalTimeClickListener(this, start, index, end, toggle, 0));
    } catch (Exception e) {
      e.printStackTrace();
    }
  }


  /**
   * This method is used to set listener to the end time text view.
   *
   */
  public final void setEndListener(EditText start, EditText end, int index, ToggleButton toggle) {
    try {
      // Mirror of setStartListener: the end field first, the start field second, and code 1 for
      // the end time.
      end.setOnClickListener(new IntervalTimeClickListener(this, end, index, start, toggle, 1));
    } catch (Exception e) {
      e.printStackTrace();
    }
  }


  /**
   * This method is used to set listener to weekday text view.
   *
   */
  public final void setDaysListener(int index, EditText days) {
    try {
      // The listener gets this fragment, the row index and the days field it fills.
      days.setOnClickListener(new IntervalDialogClickListener(this, index, days));
    } catch (Exception e) {
      e.printStackTrace();
    }
  }


  public final void showDiscardDialog() {
    // Yes runs DialogClickListener with code 1 for this fragment; cancel runs
    // CancelDialogClickListener with code 5.
    AlertDialog exitDialog = new AlertDialog.Builder(getActivity()).create();
    exitDialog.setMessage(getResources().getString(R.string.discard_message));
    exitDialog.setButton(DialogInterface.BUTTON_POSITIVE, getResources().getString(R.string.yes),
        new DialogClickListener(this, 1));
    exitDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
        getResources().getString(R.string.dlg_cancel), new CancelDialogClickListener(5));
    exitDialog.show();
  }

  public final void saveSchedule() {
    // Validation walks rows 1 to 20 in order and stops at the first error: each if (validated)
    // guard skips the remaining rows once one fails. Only visible rows are checked.
    boolean validated = true;
    if (row1Layout.getVisibility() == View.VISIBLE) {
      // hasError gets the row's end field, this fragment, the row title text and the start text; a
      // true result blocks the save.
      if (UrlBuilder.hasError(row1End, this, row1Title.getText().toString(),
          row1Start.getText().toString())) {
        validated = false;
      }
    }
    if (validated) {
      // From row 2 on, a row is checked only while every earlier visible row passed.
      if (row2Layout.getVisibility() == View.VISIBLE) {
        if (UrlBuilder.hasError(row2End, this, row2Title.getText().toString(),
            row2Start.getText().toString())) {
          validated = false;
        }
      }
    }
    if (validated) {
      if (row3Layout.getVisibility() == View.VISIBLE) {
        if (UrlBuilder.hasError(row3End, this, row3Title.getText().toString(),
            row3Start.getText().toString())) {
          validated = false;
        }
      }
    }
    if (validated) {
      if (row4Layout.getVisibility() == View.VISIBLE) {
        if (UrlBuilder.hasError(row4End, this, row4Title.getText().toString(),
            row4Start.getText().toString())) {
          validated = false;
        }
      }
    }
    if (validated) {
      if (row5Layout.getVisibility() == View.VISIBLE) {
        if (UrlBuilder.hasError(row5End, this, row5Title.getText().toString(),
            row5Start.getText().toString())) {
          validated = false;
        }
      }
    }
    if (validated) {
      if (row6Layout.getVisibility() == View.VISIBLE) {
        if (UrlBuilder.hasError(row6End, this, row6Title.getText().toString(),
            row6Start.getText().toString())) {
          validated = false;
        }
      }
    }
    if (validated) {
      if (row7Layout.getVisibility() == View.VISIBLE) {
        if (UrlBuilder.hasError(row7End, this, row7Title.getText().toString(),
            row7Start.getText().toString())) {
          validated = false;
        }
      }
    }
    if (validated) {
      if (row8Layout.getVisibility() == View.VISIBLE) {
        if (UrlBuilder.hasError(row8End, this, row8Title.getText().toString(),
            row8Start.getText().toString())) {
          validated = false;
        }
      }
    }
    if (validated) {
      if (row9Layout.getVisibility() == View.VISIBLE) {
        if (UrlBuilder.hasError(row9End, this, row9Title.getText().toString(),
            row9Start.getText().toString())) {
          validated = false;
        }
      }
    }
    if (validated) {
      if (row10Layout.getVisibility() == View.VISIBLE) {
        if (UrlBuilder.hasError(row10End, this, row10Title.getText().toString(),
            row10Start.getText().toString())) {
          validated = false;
        }
      }
    }
    if (validated) {
      if (row11Layout.getVisibility() == View.VISIBLE) {
        if (UrlBuilder.hasError(row11End, this, row11Title.getText().toString(),
            row11Start.getText().toString())) {
          validated = false;
        }
      }
    }
    if (validated) {
      if (row12Layout.getVisibility() == View.VISIBLE) {
        if (UrlBuilder.hasError(row12End, this, row12Title.getText().toString(),
            row12Start.getText().toString())) {
          validated = false;
        }
      }
    }
    if (validated) {
      if (row13Layout.getVisibility() == View.VISIBLE) {
        if (UrlBuilder.hasError(row13End, this, row13Title.getText().toString(),
            row13Start.getText().toString())) {
          validated = false;
        }
      }
    }
    if (validated) {
      if (row14Layout.getVisibility() == View.VISIBLE) {
        if (UrlBuilder.hasError(row14End, this, row14Title.getText().toString(),
            row14Start.getText().toString())) {
          validated = false;
        }
      }
    }
    if (validated) {
      if (row15Layout.getVisibility() == View.VISIBLE) {
        if (UrlBuilder.hasError(row15End, this, row15Title.getText().toString(),
            row15Start.getText().toString())) {
          validated = false;
        }
      }
    }
    if (validated) {
      if (row16Layout.getVisibility() == View.VISIBLE) {
        if (UrlBuilder.hasError(row16End, this, row16Title.getText().toString(),
            row16Start.getText().toString())) {
          validated = false;
        }
      }
    }
    if (validated) {
      if (row17Layout.getVisibility() == View.VISIBLE) {
        if (UrlBuilder.hasError(row17End, this, row17Title.getText().toString(),
            row17Start.getText().toString())) {
          validated = false;
        }
      }
    }
    if (validated) {
      if (row18Layout.getVisibility() == View.VISIBLE) {
        if (UrlBuilder.hasError(row18End, this, row18Title.getText().toString(),
            row18Start.getText().toString())) {
          validated = false;
        }
      }
    }
    if (validated) {
      if (row19Layout.getVisibility() == View.VISIBLE) {
        if (UrlBuilder.hasError(row19End, this, row19Title.getText().toString(),
            row19Start.getText().toString())) {
          validated = false;
        }
      }
    }
    if (validated) {
      if (row20Layout.getVisibility() == View.VISIBLE) {
        if (UrlBuilder.hasError(row20End, this, row20Title.getText().toString(),
            row20Start.getText().toString())) {
          validated = false;
        }
      }
    }
    // Nothing is sent when any visible row failed.
    if (validated) {
      // Existing schedule: PUT to Schedules/{currentScheduleId} with sdKey as a query parameter.
      if (!isNewSchedule) {// update
        try {
          // Empty names are replaced with the defaults before building, so the XML and the fields
          // both carry them.
          if (primaryNameEdit.getText().toString().isEmpty()) {
            primaryNameEdit.setText(StaticDatas.defaultSchedulePrimaryDescription);
          }

          // Filled even when its section is hidden, so a default secondary name is sent.
          if (secondaryNameEdit.getText().toString().isEmpty()) {
            secondaryNameEdit.setText(StaticDatas.defaultScheduleSecondaryDescription);
          }
          String[] urls = new String[3];
          urls[0] = StaticDatas.baseUrl + "Schedules/" + currentScheduleId + "?sdKey=" + StaticDatas.sdKey;
          // The body comes from schedule.intervals and the name fields, not from the row time
          // texts. The XML ID is argScheduleId while the URL uses currentScheduleId; the two are
          // equal after loadSchedule.
          urls[1] = buildScheduleXml();
          urls[2] = "PUT";
          SchedulePutRequestTask putRequestTask = new SchedulePutRequestTask(this, new AddXmlHandler());
          putRequestTask.execute(urls);
        } catch (Exception e) {
          e.printStackTrace();
        }
      } else {// new schedule
        // New schedule: POST to Schedules/0, with State Added and no ID in the XML.
        try {
          if (primaryNameEdit.getText().toString().isEmpty()) {
            primaryNameEdit.setText(StaticDatas.defaultSchedulePrimaryDescription);
          }

          if (secondaryNameEdit.getText().toString().isEmpty()) {
            secondaryNameEdit.setText(StaticDatas.defaultScheduleSecondaryDescription);
          }
          String[] urls = new String[3];
          urls[0] = StaticDatas.baseUrl + "Schedules/0?sdKey=" + StaticDatas.sdKey;
          urls[1] = buildScheduleXml();
          urls[2] = "POST";
          // Both save paths hand the response to an AddXmlHandler.
          SchedulePostRequestTask postRequestTask = new SchedulePostRequestTask(this, new AddXmlHandler());
          postRequestTask.execute(urls);
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
  }

}
