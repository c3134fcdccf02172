/*
 * The only state it writes is the key neverAskForRating in the activity's encrypted preferences.
 */
package app.ui.callbacks;

import android.content.SharedPreferences;
import android.widget.RatingBar;

import com.Sydelin.TorvetorGo.MainActivity;

/**
 * The rating dialog's stars: once the user has given a rating, the app never asks again.
 */
public final class RatingChangeListener implements RatingBar.OnRatingBarChangeListener {

    public final MainActivity activity;

    public RatingChangeListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        // fromUser is false when code sets the rating, so only a change made by the user stores
        // the flag, whatever value the user picks.
        if (fromUser) {
            SharedPreferences.Editor editor = activity.getEncryptedPreferences().edit();
            editor.putBoolean("neverAskForRating", true);
            // apply writes in the background and returns at once.
            editor.apply();
        }
    }
}
