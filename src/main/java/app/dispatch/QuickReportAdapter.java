/*
 * Binds a fixed set of report rows, one per position, each showing a stored report preference:
 * chosen report, e-mail text, output format, time filter and enabled state. getView reads the
 * preferences for each position from StaticDatas.dbAdapter, mirrors StaticDatas.screenFlags into
 * them, and configures the holder's views and listeners. The listeners call back into this
 * adapter, and sendReportByEmail writes the typed address back to the same preferences. It then
 * either opens a date picker wired to the fragment's dateListener or builds a GET parameter array
 * for one of two request tasks. The fragment is shared state: holder, scrollOffset, filterText,
 * firstVisible and lastPosition on it are written here.
 */
package app.dispatch;

import android.animation.ObjectAnimator;
import android.app.DatePickerDialog;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.MultiAutoCompleteTextView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import app.tasks.ResourceCache;

import com.Sydelin.TorvetorGo.QuickMenu.QuickMenuViewHolder;
import com.Sydelin.TorvetorGo.R;
import com.Sydelin.TorvetorGo.StaticDatas;
import com.Sydelin.TorvetorGo.objects.KTOperationObject;
import com.Sydelin.TorvetorGo.objects.KTReport;
import com.Sydelin.TorvetorGo.objects.KTReportPreferences;
import com.Sydelin.TorvetorGo.reports.QuickReportsFragment;
import com.Sydelin.TorvetorGo.tasks.ReportByEmailGetRequestTask;
import com.Sydelin.TorvetorGo.tasks.ReportQuickByEmailGetRequestTask;
import com.Sydelin.TorvetorGo.utils.DBAdapter;
import com.Sydelin.TorvetorGo.xml.ReportListXmlHandler;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Locale;

/**
 * Keeps no row state of its own; every bind re-reads preferences and fragment fields, so a
 * recycled view shows only what the current position supplies.
 */
public final class QuickReportAdapter extends BaseAdapter {
    /**
     * Supplies context, activity, labels, report items and listeners, and also receives the last
     * holder, position and filter text written by sendReportByEmail and getView.
     */
    public final QuickReportsFragment reportsFragment;

    public QuickReportAdapter(QuickReportsFragment fragment) {
        this.reportsFragment = fragment;
    }

    // Fades in the new drawable and plays a flip animation on the holder's frame.
    public static void animateImageDrawable(QuickReportAdapter adapter, QuickMenuViewHolder holder, Drawable drawable) {
        ImageView flipIcon = holder.flipIcon;
        QuickReportsFragment reportsFragment = adapter.reportsFragment;
        try {
            View view = holder.flipFrame;
            // The new image is set before the fade starts, so the fade runs on the new drawable
            // from fully transparent.
            flipIcon.setImageDrawable(drawable);

            // Fade-in animation on the icon
            Animation fadeIn = new AlphaAnimation(0.0f, 1.0f);
            fadeIn.setDuration(1000L);
            fadeIn.setFillAfter(true);
            flipIcon.startAnimation(fadeIn);

            Animation rotateIn = AnimationUtils.loadAnimation(reportsFragment.getContext(), R.anim.card_rotate_0_n180);
            Animation rotateOut = AnimationUtils.loadAnimation(reportsFragment.getContext(), R.anim.card_rotate_n180_0);

            // Passing false lets each child animation keep its own interpolator instead of sharing
            // the set's.
            AnimationSet animationSet = new AnimationSet(false);
            animationSet.addAnimation(rotateIn);

            // Also animate the X-axis rotation for 3-D effect
            ObjectAnimator rotateAnimator = ObjectAnimator.ofFloat(view, "rotationX", 0.0f, -180.0f);
            rotateAnimator.setDuration(400L);
            rotateAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            rotateAnimator.start();

            // Both children start with the set, so this 50 ms offset is the only delay between the
            // two rotations.
            rotateOut.setStartOffset(50L);
            animationSet.addAnimation(rotateOut);
            animationSet.setFillAfter(true);
            animationSet.setAnimationListener(new ReportAnimationListener(holder, drawable));
            view.startAnimation(animationSet);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // Saves the entered e-mail address, then either asks for a start date (custom range) or requests the report by e-mail for the selected period.
    public static void sendReportByEmail(int position, QuickReportAdapter adapter, QuickMenuViewHolder holder) {
        QuickReportsFragment reportsFragment = adapter.reportsFragment;
        try {
            holder.postInitialUpdates();
            EditText editText = holder.tokenInput;
            // Resets the row's pager to its first page before either branch runs.
            holder.pager.setCurrentItem(0);
            // Stored on the fragment first, so both request tasks below receive this same holder
            // through reportsFragment.holder.
            reportsFragment.holder = holder;

            // Store the entered address in the report preferences
            KTReportPreferences findReportByID = StaticDatas.dbAdapter.getReportPreferences(position, reportsFragment.getActivity());
            findReportByID.sortOrder = editText.getText().toString();
            StaticDatas.dbAdapter.saveReportPreferences(findReportByID);
            // The position is kept on the fragment and also persisted as a string through
            // DBAdapter.saveReportsHome.
            reportsFragment.scrollOffset = position;
            DBAdapter.saveReportsHome(Integer.toString(position));
            // Filter "**" takes the date-picker path unless destination equals "1" ignoring case;
            // a null destination counts as not "1". Any other filter, or destination "1", sends
            // the request at once.
            if (findReportByID.filter.equals("**") && (findReportByID.destination == null || !findReportByID.destination.equalsIgnoreCase("1"))) {
                // The address and firstVisible = 1 are left on the fragment for its dateListener,
                // since this branch returns without sending anything.
                reportsFragment.filterText = editText.getText().toString();
                Calendar mcurrentTime = Calendar.getInstance();
                // MONTH is zero-based, which is what DatePickerDialog expects.
                int year = mcurrentTime.get(Calendar.YEAR);
                int month = mcurrentTime.get(Calendar.MONTH);
                int day = mcurrentTime.get(Calendar.DAY_OF_MONTH);
                reportsFragment.firstVisible = 1;
                DatePickerDialog mDatePicker = new DatePickerDialog(reportsFragment.getActivity(), reportsFragment.dateListener, year, month, day);
                mDatePicker.setTitle(reportsFragment.getResources().getString(R.string.reportFilterTitle));
                mDatePicker.show();
                return;
            }
            // Locale.ENGLISH keeps the digits ASCII on any device locale, so the query always
            // carries the fixed yyyy-MM-dd and HH:mm:ss forms.
            SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
            SimpleDateFormat format2 = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);
            // The end values come from this Calendar and the start values from a second one
            // created just after, so the two differ only by the hour shift below.
            Calendar calen = Calendar.getInstance();
            String strDate = format1.format(calen.getTime());
            String strTime = format2.format(calen.getTime());
            Calendar startCalendar = Calendar.getInstance();
            // At 00:20:00 with filter "01", the start becomes 23:20:00 on the previous day while
            // the end stays 00:20:00 today. Any other filter leaves the start at the current time.
            switch (findReportByID.filter) {
                case "01" -> startCalendar.add(Calendar.HOUR_OF_DAY, -1);
                case "24" -> startCalendar.add(Calendar.HOUR_OF_DAY, -24);
                case "72" -> startCalendar.add(Calendar.HOUR_OF_DAY, -72);
                default -> {
                }
            }
            String aDate = format1.format(startCalendar.getTime());
            String aTime = format2.format(startCalendar.getTime());
            // Exact string match: fromDate "0" through "18" selects the quick endpoint with
            // EventSelection, while any other value, such as "19" or "07", is sent as reportID to
            // the other endpoint.
            if (findReportByID.fromDate.equals("0") || findReportByID.fromDate.equals("1") || findReportByID.fromDate.equals("2") || findReportByID.fromDate.equals("3") || findReportByID.fromDate.equals("4") || findReportByID.fromDate.equals("5") || findReportByID.fromDate.equals("6") || findReportByID.fromDate.equals("7") || findReportByID.fromDate.equals("8") || findReportByID.fromDate.equals("9") || findReportByID.fromDate.equals("10") || findReportByID.fromDate.equals("11") || findReportByID.fromDate.equals("12") || findReportByID.fromDate.equals("13") || findReportByID.fromDate.equals("14") || findReportByID.fromDate.equals("15") || findReportByID.fromDate.equals("16") || findReportByID.fromDate.equals("17") || findReportByID.fromDate.equals("18")) {
                // The three elements are endpoint, query and method. Only the address goes through
                // URLEncoder with UTF-8, so a plus sign becomes %2B; the other values are
                // concatenated as stored.
                String[] task_params = {StaticDatas.baseUrl + "SendQuickReportByEmail", "sdKey=" + StaticDatas.sdKey + "&EventSelection=" + findReportByID.fromDate + "&EventType=2&startDate=" + aDate + "&endDate=" + strDate + "&startTime=" + aTime + "&endTime=" + strTime + "&email=" + URLEncoder.encode(editText.getText().toString(), "UTF-8") + "&reportFormat=" + findReportByID.format + "&cardFilter=&cardFilterLowerBound=&cardFilterUpperBound=", "GET"};
                // Each task gets the fragment's self reference, a new ReportListXmlHandler and the
                // holder stored above.
                new ReportByEmailGetRequestTask(reportsFragment.self, new ReportListXmlHandler(), reportsFragment.holder).execute(task_params);
                return;
            }
            // This request carries no EventType or card filter parameters, and fromDate goes in
            // reportID.
            String[] task_params2 = {StaticDatas.baseUrl + "SendReportByEmail", "sdKey=" + StaticDatas.sdKey + "&reportID=" + findReportByID.fromDate + "&startDate=" + aDate + "&endDate=" + strDate + "&startTime=" + aTime + "&endTime=" + strTime + "&email=" + URLEncoder.encode(editText.getText().toString(), "UTF-8") + "&reportFormat=" + findReportByID.format, "GET"};
            new ReportQuickByEmailGetRequestTask(reportsFragment.self, new ReportListXmlHandler(), reportsFragment.holder).execute(task_params2);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on every bind, so on a recycled view it replaces the previous listeners with ones that
     * carry the current position. The two action buttons share one listener class, told apart by
     * the last argument, 0 or 1.
     */
    public final void setItemClickListeners(QuickMenuViewHolder holder, int position) {
        try {
            holder.actionButton.setOnClickListener(new QuickMenuActionClickListener(this, holder, position, 0));
            holder.secondaryActionButton.setOnClickListener(new QuickMenuActionClickListener(this, holder, position, 1));
            holder.period01Button.setOnClickListener(new SelectPeriod01Listener(position, this, holder));
            holder.period24Button.setOnClickListener(new SelectPeriod24Listener(position, this, holder));
            holder.period72Button.setOnClickListener(new SelectPeriod72Listener(position, this, holder));
            holder.periodAnyButton.setOnClickListener(new SelectPeriodAnyListener(position, this, holder));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Zero while labels are null, so the list asks for no rows before the labels load.
     */
    @Override
    public final int getCount() {
        // The count is fixed at 8 once labels exist, so StaticDatas.screenFlags and the stored
        // preferences must cover positions 0 to 7.
        return reportsFragment.reportLabels != null ? 8 : 0;
    }

    /**
     * Queries StaticDatas.dbAdapter anew on every call; nothing is cached here.
     */
    @Override
    public final Object getItem(int position) {
        return StaticDatas.dbAdapter.getReportPreferences(position, reportsFragment.getActivity());
    }

    /**
     * The position is used as the id, which stays stable because the count is fixed.
     */
    @Override
    public final long getItemId(int position) {
        return position;
    }

    /**
     * Binds one row in order: reuse or inflate the view, load the position's preferences, then set
     * the spinner, address, format, enabled state and period views, and finally attach the
     * listeners.
     */
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        QuickReportsFragment reportsFragment = this.reportsFragment;
        View view;
        // Returned when binding fails: the row only once it has been hidden, otherwise nothing
        View fallbackView = null;
        try {
            QuickMenuViewHolder holder;
            // Records the most recently bound position, which is not necessarily one that is
            // visible.
            reportsFragment.lastPosition = position;
            // A new holder receives the position it was inflated for, and a recycled holder keeps
            // that older value, so pendingIndex below is what carries the current position.
            if (convertView == null) {
                view = LayoutInflater.from(reportsFragment.getContext()).inflate(R.layout.report_list_item, parent, false);
                holder = new QuickMenuViewHolder(view, reportsFragment.getActivity(), QuickMenuViewHolder.QuickMenuType.Report, reportsFragment.self, position);
                view.setTag(holder);
            }else {
                holder = (QuickMenuViewHolder) convertView.getTag();
                view = convertView;
            }
            // Checked after inflation, so a view can be created and then dropped while the labels
            // are still null.
            if (reportsFragment.reportLabels == null) {
                return null;
            }
            // Positions 0 to 4 are shown, and 5 to 7 keep their space but stay invisible; for
            // example, position 6 is hidden and becomes the fallback.
            if (position < 5) {
                view.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.INVISIBLE);
                fallbackView = view;
            }
            KTReportPreferences findReportByID = StaticDatas.dbAdapter.getReportPreferences(position, reportsFragment.getActivity());

            // Mirror the slot's enabled flag into the preferences
            if (StaticDatas.screenFlags[position]) {
                findReportByID.selected = 1;
            } else {
                findReportByID.selected = 0;
            }
            holder.pendingIndex = position;
            View pager = holder.pager;
            View pdfFormatLabel = holder.pdfFormatLabel;
            View altFormatLabel = holder.altFormatLabel;
            View altFormatView = holder.altFormatView;
            View pdfFormatView = holder.pdfFormatView;
            View primaryButton = holder.primaryButton;
            TextView titleView = holder.titleView;

            ImageView periodButtonIcon = holder.periodButtonIcon;
            View customRangeView = holder.customRangeView;
            View hourRangeView = holder.hourRangeView;

            View periodAnyIndicator = holder.periodAnyIndicator;
            View period72Indicator = holder.period72Indicator;
            View period24Indicator = holder.period24Indicator;
            View period01Indicator = holder.period01Indicator;
            ImageView secondaryIcon = holder.secondaryIcon;

            ImageView statusIcon = holder.statusIcon;
            SwitchCompat enableSwitch = holder.enableSwitch;
            MultiAutoCompleteTextView tokenInput = holder.tokenInput;
            Spinner reportSpinner = holder.reportSpinner;

            holder.listView = reportsFragment.listView;
            holder.operation = findReportByID;
            // A 1 ms rotation from 0 to 0 resets rotationX on the flip frame, which a recycled row
            // may still hold at -180 from animateImageDrawable.
            ObjectAnimator anim = ObjectAnimator.ofFloat(holder.flipFrame, "rotationX", 0.0f, 0.0f);
            anim.setDuration(1);
            anim.setInterpolator(new AccelerateDecelerateInterpolator());
            anim.start();
            // A new spinner adapter is built on every bind. The loop below uses the matching index
            // in reportItems as the spinner position, so reportItems must be in the same order as
            // reportLabels.
            ArrayAdapter<String> reportList = new ArrayAdapter<>(reportsFragment.getActivity(), R.layout.simple_spinner_item, reportsFragment.reportLabels);
            reportList.setDropDownViewResource(R.layout.preference_spinner_item);
            reportSpinner.setAdapter(reportList);
            reportSpinner.setOnItemSelectedListener(new ReportSpinnerListener(position, this, holder));
            // Finds the first report whose code equals fromDate, and each element must be a
            // KTReport or the cast throws. If nothing matches, no selection is set and titleView
            // keeps its previous text.
            int index = 0;
            Iterator<?> it = reportsFragment.reportItems.iterator();
            while (it.hasNext()) {
                KTOperationObject report = (KTReport) it.next();
                if (findReportByID.fromDate.equals(report.code)) {
                    reportSpinner.setSelection(index);
                    titleView.setText(report.name);
                    break;
                }
                index++;
            }
            if (!reportsFragment.fromHome) {
                statusIcon.setVisibility(View.VISIBLE);
                primaryButton.setEnabled(true);
            } else {
                statusIcon.setVisibility(View.GONE);
                primaryButton.setEnabled(false);
            }
            // Cleared first so a recycled row never shows another row's address. A null sortOrder
            // shows emailPrefix plus the hint string only when emailPrefix is non-empty, and an
            // empty sortOrder leaves the field blank.
            tokenInput.setText("");
            if (findReportByID.sortOrder == null) {
                String reportFilter = StaticDatas.emailPrefix;
                if (reportFilter != null && !reportFilter.equals("")) {
                    tokenInput.setText(StaticDatas.emailPrefix + reportsFragment.getString(R.string.reportTokenHint));
                }
            } else if (!findReportByID.sortOrder.equals("")) {
                tokenInput.setText(findReportByID.sortOrder);
            }
            // Any format other than exactly "PDF", including "pdf", takes the alternate layout and
            // checks the switch.
            if (findReportByID.format.equals("PDF")) {
                pdfFormatView.setVisibility(View.VISIBLE);
                altFormatView.setVisibility(View.GONE);
                altFormatLabel.setVisibility(View.GONE);
                pdfFormatLabel.setVisibility(View.VISIBLE);
                enableSwitch.setChecked(false);
            } else {
                pdfFormatView.setVisibility(View.GONE);
                altFormatView.setVisibility(View.VISIBLE);
                altFormatLabel.setVisibility(View.VISIBLE);
                pdfFormatLabel.setVisibility(View.GONE);
                enableSwitch.setChecked(true);
            }
            // Reattached on every bind so the switch refers to the current holder and position.
            enableSwitch.setOnClickListener(new MultiActionClickListener(0, this, holder));

            // Disabled slots show the pager and lock the inputs
            if (findReportByID.selected == 0) {
                Resources resources = reportsFragment.getActivity().getResources();
                statusIcon.setImageDrawable(ResourceCache.load(resources, R.drawable.buttonb6, null));
                pager.setVisibility(View.VISIBLE);
                enableSwitch.setClickable(false);
                titleView.setAlpha(1.0f);
                // The title and spinner swap through alpha only, so the hidden one still takes its
                // space; the spinner is also disabled so it can't be touched while invisible.
                reportSpinner.setAlpha(0.0f);
                reportSpinner.setEnabled(false);
                tokenInput.setEnabled(false);
            } else {
                Resources resources = reportsFragment.getActivity().getResources();
                statusIcon.setImageDrawable(ResourceCache.load(resources, R.drawable.buttonb4, null));
                pager.setVisibility(View.GONE);
                enableSwitch.setClickable(true);
                titleView.setAlpha(0.0f);
                reportSpinner.setAlpha(1.0f);
                reportSpinner.setEnabled(true);
                tokenInput.setEnabled(true);
            }
            holder.panelState = 1;
            // For a known filter, exactly one of the four indicators gets alpha 1. Hour filters
            // show hourRangeView and hide customRangeView, and "**" does the reverse. An unknown
            // filter changes none of them, so a recycled row keeps its previous period views.
            switch (findReportByID.filter) {
                case "**" -> {
                    secondaryIcon.setImageDrawable(reportsFragment.getActivity().getResources().getDrawable(R.drawable.calendar, null));
                    period01Indicator.setAlpha(0.0f);
                    period24Indicator.setAlpha(0.0f);
                    period72Indicator.setAlpha(0.0f);
                    periodAnyIndicator.setAlpha(1.0f);
                    // animate() with duration 0 applies the alpha at once through the view's
                    // property animator.
                    hourRangeView.animate().alpha(0.0f).setDuration(0);
                    customRangeView.animate().alpha(1.0f).setDuration(0);
                    periodButtonIcon.setImageDrawable(ResourceCache.load(reportsFragment.getActivity().getResources(), R.drawable.calendar_button, null));
                }
                case "01" -> {
                    secondaryIcon.setImageDrawable(reportsFragment.getActivity().getResources().getDrawable(R.drawable.clock1, null));
                    period01Indicator.setAlpha(1.0f);
                    period24Indicator.setAlpha(0.0f);
                    period72Indicator.setAlpha(0.0f);
                    periodAnyIndicator.setAlpha(0.0f);
                    hourRangeView.animate().alpha(1.0f).setDuration(0);
                    customRangeView.animate().alpha(0.0f).setDuration(0);
                    periodButtonIcon.setImageDrawable(ResourceCache.load(reportsFragment.getActivity().getResources(), R.drawable.buttonb3, null));
                }
                case "72" -> {
                    secondaryIcon.setImageDrawable(reportsFragment.getActivity().getResources().getDrawable(R.drawable.clock3, null));
                    period01Indicator.setAlpha(0.0f);
                    period24Indicator.setAlpha(0.0f);
                    period72Indicator.setAlpha(1.0f);
                    periodAnyIndicator.setAlpha(0.0f);
                    hourRangeView.animate().alpha(1.0f).setDuration(0);
                    customRangeView.animate().alpha(0.0f).setDuration(0);
                    periodButtonIcon.setImageDrawable(ResourceCache.load(reportsFragment.getActivity().getResources(), R.drawable.buttonb3, null));
                }
                case "24" -> {
                    secondaryIcon.setImageDrawable(reportsFragment.getActivity().getResources().getDrawable(R.drawable.clock2, null));
                    period01Indicator.setAlpha(0.0f);
                    period24Indicator.setAlpha(1.0f);
                    period72Indicator.setAlpha(0.0f);
                    periodAnyIndicator.setAlpha(0.0f);
                    hourRangeView.animate().alpha(1.0f).setDuration(0);
                    customRangeView.animate().alpha(0.0f).setDuration(0);
                    periodButtonIcon.setImageDrawable(ResourceCache.load(reportsFragment.getActivity().getResources(), R.drawable.buttonb3, null));
                }
                default -> {
                }
            }
            // These run after every view is set: scroll the pager, recompute the height against
            // the fragment's root view, then attach the button listeners.
            holder.scrollToPage();
            holder.updateHeight(reportsFragment.rootView, false);
            setItemClickListeners(holder, position);
            // The status frame is hidden on every successful bind.
            holder.statusFrame.setVisibility(View.GONE);
            return view;
        } catch (Exception e) {
            e.printStackTrace();
            // For example, a failure while binding position 2 returns null, while at position 6 it
            // returns the view already made invisible.
            return fallbackView;
        }
    }
}
