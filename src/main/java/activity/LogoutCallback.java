package activity;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The activity that hosts request tasks: RequestTask uses it as the context for its alerts and
 * hands a lock to MainActivity through it; LogoutRequestTask calls it back after a logout.
 */
public abstract class LogoutCallback extends AppCompatActivity {
}
