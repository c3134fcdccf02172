/*
 * Completes the two-step range selection in QuickReportsFragment together with the date listener,
 * in the order start date, start time, end date, end time. With firstVisible 1 it stores the start
 * time, switches firstVisible to 2 and opens a date picker. That picker's listener reopens the
 * time picker, and this method is called again for the end time. With firstVisible 2 it saves the
 * report preferences and starts a GET request that asks the server to email the report.
 */
package app.dispatch;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.net.Uri;
import android.widget.TimePicker;

import com.Sydelin.TorvetorGo.StaticDatas;
import com.Sydelin.TorvetorGo.objects.KTReportPreferences;
import com.Sydelin.TorvetorGo.reports.QuickReportsFragment;
import com.Sydelin.TorvetorGo.tasks.ReportByEmailGetRequestTask;
import com.Sydelin.TorvetorGo.tasks.ReportQuickByEmailGetRequestTask;
import com.Sydelin.TorvetorGo.xml.ReportListXmlHandler;

import app.torvetor.handlers.UrlBuilder;

import java.text.DecimalFormat;
import java.util.Calendar;

public final class ReportTimeListener implements TimePickerDialog.OnTimeSetListener {

    public ReportTimeListener(final QuickReportsFragment fragment) {
        this.fragment = fragment;
    }

    public final QuickReportsFragment fragment;

    @Override
    public void onTimeSet(TimePicker arg0, int hour, int minute) {
        if (fragment.firstVisible == 1) {
            // The start time is stored as HH:mm:00 in reportType; for example, hour 9 and minute 5
            // give 09:05:00.
            fragment.reportType = new DecimalFormat("00").format(hour) + ":"
                    + new DecimalFormat("00").format(minute) + ":00";
            final Calendar cal = Calendar.getInstance();
            final int year = cal.get(Calendar.YEAR);
            final int month = cal.get(Calendar.MONTH); // Note: zero based!
            final int day = cal.get(Calendar.DAY_OF_MONTH);
            // Switching to 2 before the picker opens makes the next date and time callbacks fill
            // the end of the range. The date picker opens on today's date.
            fragment.firstVisible = 2;
            DatePickerDialog datePickerDialog = new DatePickerDialog(fragment.getActivity(),
                    fragment.dateListener, year, month, day);
            datePickerDialog.setTitle(fragment.getResources().getString(2131755209));
            datePickerDialog.show();
        } else if (fragment.firstVisible == 2) {
            String endTime = new DecimalFormat("00").format(hour) + ":"
                    + new DecimalFormat("00").format(minute) + ":00";

            // Loads the preferences keyed by scrollOffset, copies filterText into sortOrder and
            // saves them before sending. The same filterText is also sent as the email address.
            KTReportPreferences savedReport = StaticDatas.dbAdapter.getReportPreferences(fragment.scrollOffset, fragment.getActivity());
            savedReport.sortOrder = fragment.filterText;
            StaticDatas.dbAdapter.saveReportPreferences(savedReport);
            // A fromDate of "0" to "18" takes the else branch, which targets
            // SendQuickReportByEmail with EventSelection, EventType=2 and empty card filter
            // fields. Any other value is sent as reportID to SendReportByEmail.
            if (!(savedReport.fromDate.equals("0") || savedReport.fromDate.equals("1")
                    || savedReport.fromDate.equals("2") || savedReport.fromDate.equals("3")
                    || savedReport.fromDate.equals("4") || savedReport.fromDate.equals("5")
                    || savedReport.fromDate.equals("6") || savedReport.fromDate.equals("7")
                    || savedReport.fromDate.equals("8") || savedReport.fromDate.equals("9")
                    || savedReport.fromDate.equals("10") || savedReport.fromDate.equals("11")
                    || savedReport.fromDate.equals("12") || savedReport.fromDate.equals("13")
                    || savedReport.fromDate.equals("14") || savedReport.fromDate.equals("15")
                    || savedReport.fromDate.equals("16") || savedReport.fromDate.equals("17")
                    || savedReport.fromDate.equals("18"))) {
                // The query is plain concatenation: only the email goes through Uri.encode, which
                // turns an @ into %40, while the dates, times and format are inserted as stored.
                new ReportQuickByEmailGetRequestTask(fragment.self, new ReportListXmlHandler(), fragment.holder)
                        .execute(
                                UrlBuilder.concat(new StringBuilder(), StaticDatas.baseUrl, "SendReportByEmail"),
                                "sdKey=" + StaticDatas.sdKey
                                        + "&reportID=" + savedReport.fromDate
                                        + "&startDate=" + fragment.sessionKey
                                        + "&endDate=" + fragment.userKey
                                        + "&startTime=" + fragment.reportType
                                        + "&endTime=" + endTime
                                        + "&email=" + Uri.encode(fragment.filterText)
                                        + "&reportFormat=" + savedReport.format,
                                "GET"
                        );
            } else {
                new ReportByEmailGetRequestTask(fragment.self, new ReportListXmlHandler(), fragment.holder)
                        .execute(
                                UrlBuilder.concat(new StringBuilder(), StaticDatas.baseUrl, "SendQuickReportByEmail"),
                                UrlBuilder.concat(new StringBuilder("sdKey=").append(StaticDatas.sdKey)
                                                .append("&EventSelection=").append(savedReport.fromDate)
                                                .append("&EventType=2&startDate=").append(fragment.sessionKey)
                                                .append("&endDate=").append(fragment.userKey)
                                                .append("&startTime=").append(fragment.reportType)
                                                .append("&endTime=").append(endTime)
                                                .append("&email=").append(Uri.encode(fragment.filterText))
                                                .append("&reportFormat="), savedReport.format,
                                        "&cardFilter=&cardFilterLowerBound=&cardFilterUpperBound="),
                                "GET"
                        );
            }
        }
    }
}
