/*
 * Decides when to show a rating prompt and shows it. show must run on each launch first: it stores
 * the threshold in a static field and raises a persisted launch count. showIfNeeded compares the
 * two and starts this activity at most once per process. The screen reports its outcome through a
 * static listener. Any non-zero rating is saved as rated in SharedPreferences, after which the
 * prompt never appears again.
 */
package com.rating;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dalmetec.R;
import com.fensatra.upgrade.MarketHelper;

/**
 * Rating prompt: the user rates with stars; five stars open the store page.
 */
public class RatingActivity extends Activity {

    public interface RatingListener {
        void onFiveStar();

        void onNoStar();
    }

    /**
     * Static, so one listener serves every instance and outlives the activity; it may be null.
     */
    private static RatingListener ratingListener;
    /**
     * Holds the threshold from the last show call; before any call it is 0, which lets the
     * launch-count test pass.
     */
    private static int launchTimes;
    /**
     * Kept in memory only, so a new process may show the prompt again while rated is still false.
     */
    private static boolean shown;

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("rating", Context.MODE_PRIVATE);
    }

    /**
     * Counts this launch; the prompt may show from the given launch on.
     */
    public static void show(Context context, int times) {
        launchTimes = times;
        SharedPreferences prefs = prefs(context);
        // The count persists across processes; for example, the third launch stores 3.
        prefs.edit().putInt("launch_count", prefs.getInt("launch_count", 0) + 1).apply();
    }

    public static void setRatingListener(RatingListener listener) {
        ratingListener = listener;
    }

    /**
     * Starts the prompt (once per process) when the app was launched often enough and is not rated
     * yet; answers whether it did. A null title keeps the default.
     */
    public static boolean showIfNeeded(Context context, String title, String message) {
        SharedPreferences prefs = prefs(context);
        // With show(context, 3) called on every launch, launches 1 and 2 return false and launch 3
        // starts the prompt. Later calls in that process return false because shown is now set.
        if (shown || prefs.getBoolean("rated", false) || prefs.getInt("launch_count", 0) < launchTimes) {
            return false;
        }
        shown = true;
        Intent intent = new Intent(context, RatingActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("message", message);
        // NEW_TASK allows starting from a context that is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rating_activity);
        if (getIntent().getStringExtra("title") != null) {
            ((TextView) findViewById(R.id.rating_title)).setText(getIntent().getStringExtra("title"));
        }
        if (getIntent().getStringExtra("message") != null) {
            ((TextView) findViewById(R.id.rating_message)).setText(getIntent().getStringExtra("message"));
        }
        final RatingBar ratingBar = findViewById(R.id.rating_bar);
        findViewById(R.id.rating_later).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Later counts as zero stars: onNoStar fires and nothing is stored, so the prompt
                // may return in a later process.
                close(0);
            }
        });
        findViewById(R.id.rating_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bar's float is truncated, so 4.5 becomes 4 and only a full five stars opens
                // the store.
                close((int) ratingBar.getRating());
            }
        });
    }

    private void close(int stars) {
        if (stars == 0) {
            if (ratingListener != null) {
                ratingListener.onNoStar();
            }
        } else {
            // Every non-zero rating sets rated, so even one star stops future prompts; only five
            // stars also opens the store and calls onFiveStar.
            prefs(this).edit().putBoolean("rated", true).apply();
            if (stars == 5) {
                MarketHelper.openMarket(getPackageName());
                if (ratingListener != null) {
                    ratingListener.onFiveStar();
                }
            }
        }
        // The screen closes on every path, after any listener callback.
        finish();
    }
}
