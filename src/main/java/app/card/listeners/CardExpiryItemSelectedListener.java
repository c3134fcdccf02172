/*
 * Reacts to the expiry spinner on the card detail screen by checking the start and end dates
 * against today shifted by the server offset. The first selection event is skipped through
 * userSelect; a spinner fires that event on its own when first laid out. Every later selection
 * hides the pending and to-be-activated hints, and position 0 also corrects the dates.
 */
package app.card.listeners;

import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.Sydelin.TorvetorGo.Cards.CardDetailFragment;
import com.Sydelin.TorvetorGo.R;
import com.Sydelin.TorvetorGo.StaticDatas;

import java.util.Calendar;
import java.util.Locale;

public final class CardExpiryItemSelectedListener implements AdapterView.OnItemSelectedListener {

    public final CardDetailFragment fragment;
    /**
     * Starts false and turns true on the first callback. It is never reset in this listener.
     */
    public boolean userSelect;

    public CardExpiryItemSelectedListener(final CardDetailFragment fragment) {
        this.fragment = fragment;
        this.userSelect = false;
    }

    @Override
    public void onItemSelected(final AdapterView<?> parent, final View view, final int position, final long id) {
        try {
            if (this.userSelect) {
                final String str = fragment.startDateEdit.getText().toString();
                // The end date is looked up in rootView by R.id.endDate, not through a fragment
                // field.
                EditText et = this.fragment.rootView.findViewById(R.id.endDate);
                final String enddt = et.getText().toString();
                final Calendar c =
                        Calendar.getInstance();
                // Today is shifted by StaticDatas.serverTimeOffsetHours hours. With an offset of -5 at 02:00,
                // todaystring is the previous day's date.
                c.add(Calendar.HOUR_OF_DAY, StaticDatas.serverTimeOffsetHours);

                final int year = c.get(Calendar.YEAR);
                final int month = c.get(Calendar.MONTH);
                final int day = c.get(Calendar.DAY_OF_MONTH);

                final String todaystring = String.format(Locale.ENGLISH, "%04d", year) + "-" + String.format(Locale.ENGLISH, "%02d", month + 1) + "-" + String.format(Locale.ENGLISH, "%02d", day);
                if (position == 0) {
                    // For position 0, a start date that isDateAfter places after today is replaced
                    // with today. Then, if today is after the end date, the end date is emptied.
                    if (CardDetailFragment.isDateAfter(str, todaystring))
                        this.fragment.startDateEdit.setText(todaystring);
                    if (CardDetailFragment.isDateAfter(todaystring, enddt))
                        et.setText("");
                }

                // This runs for every position, not only for 0.
                this.fragment.pendingStatusText.setVisibility(View.GONE);
                this.fragment.toBeActivatedText.setVisibility(View.GONE);
            } else
                // The first selection event is ignored.
                this.userSelect = true;
        } catch (final Exception e) {
            e.printStackTrace();

        }
    }

    @Override
    public void onNothingSelected(final AdapterView<?> adapterView) {


    }
}
