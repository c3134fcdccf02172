/*
 * Runs when OK is pressed, and reads the checked array as it stands at that moment. The interval
 * and both arrays are fixed at construction, and the text field to fill is held by the listener
 * passed in.
 */
package app.torvetor.handlers;

import android.content.DialogInterface;

import com.Sydelin.TorvetorGo.objects.KTInterval;
import com.Sydelin.TorvetorGo.settings.ScheduleDetailFragment;

/**
 * OK of an interval's day dialog: copies the ticks (Monday to Sunday, then holidays 1 to 4) into
 * the interval and writes the ticked names into the row's days field.
 */
public final class ReportFilterClickListener implements DialogInterface.OnClickListener {

    public final IntervalDialogClickListener listener;
    public final KTInterval interval;
    public final boolean[] checked;
    public final String[] choices;

    public ReportFilterClickListener(IntervalDialogClickListener listener, KTInterval interval, boolean[] checked, String[] choices) {
        this.listener = listener;
        this.interval = interval;
        this.checked = checked;
        this.choices = choices;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            // checked needs at least 11 entries. A shorter array throws partway through; the
            // exception is printed, the interval keeps the fields already copied, and the text
            // stays unchanged.
            interval.monday = checked[0];
            interval.tuesday = checked[1];
            interval.wednesday = checked[2];
            interval.thursday = checked[3];
            interval.friday = checked[4];
            interval.saturday = checked[5];
            interval.sunday = checked[6];
            interval.holiday1 = checked[7];
            interval.holiday2 = checked[8];
            interval.holiday3 = checked[9];
            interval.holiday4 = checked[10];
            StringBuilder builder = new StringBuilder();
            // The loop is bounded by both arrays, so a tick without a label is skipped. Every
            // ticked label is followed by a space: with choices Mon, Tue, Wed and ticks at 0 and
            // 2, the text is "Mon Wed " with its trailing space.
            for (int i = 0; i < checked.length && i < choices.length; i++) {
                if (checked[i]) {
                    builder.append(choices[i]).append(" ");
                }
            }
            listener.editor.setText(builder.toString());
            // Runs after setText so that the size matches the new text's length.
            ScheduleDetailFragment.setTextSizeByLength(listener.editor);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
