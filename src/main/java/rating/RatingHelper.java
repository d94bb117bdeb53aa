package rating;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

/**
 * Rating state and the app's store page. rate_state 1 means the user went to rate the app.
 */
public final class RatingHelper {
    private RatingHelper() {
    }

    public static void markRated(SharedPreferences.Editor editor) {
        editor.putInt("rate_state", 1);
        editor.apply();
    }

    /** Opens the app's page in the store app, or in the browser when no store app is there. */
    public static void openRating(Activity activity) {
        String pkg = activity.getPackageName();
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + pkg)));
        }
    }
}
