/*
 * Turns an array of recordings into one flat ListView list. A copy is sorted by start time, and a
 * localized full-date header string is inserted whenever the day changes. Each header is drawn as
 * plain text. Each recording is drawn as a medium-format start–end time range in a single-line
 * list item. Header rows report themselves as disabled, so only recordings can be clicked. The
 * position in items serves as the item id.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import co.brivoria.videoedgeandroidclient.model.EvveLorRecording;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The recordings found, oldest first, under a header for each day: items holds the day headers
 * (String) and the recordings (EvveLorRecording) in the order shown.
 */
public class RecordingListAdapter extends BaseAdapter {

    public final List<Object> items = new ArrayList<>();
    public final Context context;

    public RecordingListAdapter(EvveLorRecording[] recordings, Context context) {
        this.context = context;
        // The array is sorted as a copy, so the caller's array keeps its order. The element
        // objects themselves are shared, not copied.
        EvveLorRecording[] sorted = recordings.clone();
        Arrays.sort(sorted, (a, b) -> a.startTime.compareTo(b.startTime));
        DateFormat day = DateFormat.getDateInstance(DateFormat.FULL);
        // lastDay starts as null, so the first recording always gets a header. For example,
        // recordings on Monday, Monday and Tuesday give items [Monday, r1, r2, Tuesday, r3].
        String lastDay = null;
        for (EvveLorRecording r : sorted) {
            String d = day.format(r.startTime);
            if (!d.equals(lastDay)) {
                items.add(d);
                lastDay = d;
            }
            items.add(r);
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        // Header positions hold Strings, so disabling them stops the list from treating a day
        // header as a selectable row.
        return !(items.get(position) instanceof String);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused only when it is already a TextView. Otherwise the platform's
        // simple_list_item_1 layout is inflated and cast to a TextView.
        TextView v = convertView instanceof TextView ? (TextView) convertView
                : (TextView) LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        Object item = items.get(position);
        if (item instanceof String) {
            v.setText((String) item);
        } else {
            EvveLorRecording r = (EvveLorRecording) item;
            DateFormat time = DateFormat.getTimeInstance(DateFormat.MEDIUM);
            // Only the time of day is shown here, because the date already comes from the header
            // row above.
            v.setText(time.format(r.startTime) + " - " + time.format(r.endTime));
        }
        return v;
    }
}
