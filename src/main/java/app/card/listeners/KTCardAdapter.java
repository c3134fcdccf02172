/*
 * Feeds the card list with at most 100 rows. setItems replaces the list and allocates pictures and
 * requested arrays of the same length, with each index matching an item position. getView fills a
 * row with the user name, card number and state. It then either shows a cached photo or shows the
 * placeholder and starts one PictureLoadTask for that position. Photo fetches need client to be
 * set, and they store their bitmaps back into pictures.
 */
package app.card.listeners;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.Sydelin.TorvetorGo.R;
import com.Sydelin.TorvetorGo.objects.KTCard;

import java.util.ArrayList;

import okhttp3.OkHttpClient;

/**
 * Rows of the card list: user name, card number, card state and the card's photo. A photo is
 * fetched once per row with client (PictureLoadTask) and kept in pictures until the items change.
 * Only the first 100 items are rows; a 101st one only tells the list that a next page exists.
 */
public class KTCardAdapter extends BaseAdapter {

    public OkHttpClient client;
    public ArrayList items = new ArrayList();
    public Activity activity;
    /**
     * pictures[i] holds the decoded photo for items position i, or null until its fetch succeeds.
     */
    public Bitmap[] pictures = new Bitmap[0];
    /**
     * requested[i] is set once a fetch for position i has started, so the row is fetched at most
     * once per setItems.
     */
    public boolean[] requested = new boolean[0];

    public final void setItems(ArrayList items) {
        this.items = items;
        // Fresh arrays drop every cached photo. A pending PictureLoadTask also drops its result,
        // because it only stores into the array it captured if the adapter still holds that same
        // array.
        this.pictures = new Bitmap[items.size()];
        this.requested = new boolean[items.size()];
    }

    @Override
    public int getCount() {
        // For example, 101 items give 100 rows, so the extra item is never drawn.
        return Math.min(items.size(), 100);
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
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            row = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_list_row, parent, false);
        }
        KTCard card = (KTCard) items.get(position);
        ((TextView) row.findViewById(R.id.cardRowUserName)).setText(card.userName);
        ((TextView) row.findViewById(R.id.cardRowNumber)).setText(card.cardNumber);
        ((TextView) row.findViewById(R.id.cardRowState)).setText(card.cardState);

        ImageView picture = row.findViewById(R.id.pictureImageView);
        // The length checks keep getView working when items was assigned directly rather than
        // through setItems, which leaves the arrays shorter than items.
        if (position < pictures.length && pictures[position] != null) {
            picture.setImageBitmap(pictures[position]);
        } else {
            picture.setImageResource(R.drawable.photo);
            new FadeRunnable(picture, 0).run();
            // The flag is set before the call starts, so a redraw before the answer does not start
            // a second fetch. A failed fetch is not retried until setItems runs again.
            if (client != null && position < requested.length && !requested[position]) {
                requested[position] = true;
                new PictureLoadTask(this, position, row, parent, card.cardId).start();
            }
        }
        return row;
    }
}
