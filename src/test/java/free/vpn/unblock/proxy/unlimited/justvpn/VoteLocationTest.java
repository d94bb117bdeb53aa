/*
 * Tests the screen for voting on a new server location against an API host started for each test.
 * One test reaches the screen from the drawer, picks Germany through the country picker and
 * submits. It then checks the stored vote, the disabled submit button, the snackbar, the rating
 * dialog and its store link, and a reopened screen. Other tests cover submitting with no country
 * chosen and submitting while the API is down. waitFor polls a condition for roughly 5 s while
 * letting background threads and the main looper progress.
 */
package free.vpn.unblock.proxy.unlimited.justvpn;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import apiserver.ApiServer;
import host.Host;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class VoteLocationTest {
    private ApiServer server;

    @Before
    public void start() throws Exception {
        server = Host.start();
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Each of up to 100 rounds sleeps 50 ms so network threads get real time, then idles 50 ms of
     * main looper so their posted results run; the final assert fails the test if the condition is
     * still false.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
        assertTrue(done.getAsBoolean());
    }

    private static VoteLocationActivity open() {
        return Robolectric.buildActivity(VoteLocationActivity.class).setup().get();
    }

    private static String text(VoteLocationActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void votesForGermanyFromTheDrawer() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Selecting the drawer item only records a started-activity intent on MainActivity's
        // shadow; the next line builds the vote screen from that intent.
        main.onNavigationItemSelected(main.binding.navView.getMenu().findItem(R.id.nav_vote_location));
        VoteLocationActivity screen = Robolectric.buildActivity(VoteLocationActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals("You are allowed to vote!", text(screen, R.id.status_text));

        screen.findViewById(R.id.country_button).performClick();
        ShadowLooper.idleMainLooper();
        ViewGroup picker = (ViewGroup) screen.getSupportFragmentManager().findFragmentByTag("COUNTRY_PICKER").getView();
        // The picker fragment's view is read by position: child 0 is the search field and child 1
        // the result list, so a layout change there breaks these casts.
        ListView list = (ListView) picker.getChildAt(1);
        ((EditText) picker.getChildAt(0)).setText("Germany");
        // Typing "Germany" filters the adapter; waiting until exactly one row remains makes
        // position 0 below the German entry.
        waitFor(() -> list.getAdapter().getCount() == 1);
        list.performItemClick(null, 0, 0);
        ShadowLooper.idleMainLooper();
        assertEquals("Select Country (Germany)", text(screen, R.id.country_button));

        screen.findViewById(R.id.submit_button).performClick();
        waitFor(() -> text(screen, R.id.status_text).equals("You already voted, so you can't vote again!"));
        // The server records the lowercase code "de", while the preference below keeps the
        // uppercase "DE".
        assertEquals("de", server.votes.values().iterator().next());
        assertEquals("DE", PreferenceManager.getDefaultSharedPreferences(screen).getString("location_voted", ""));
        assertFalse(screen.findViewById(R.id.submit_button).isEnabled());
        assertEquals("Thanks for your vote!", text(screen, com.google.android.material.R.id.snackbar_text));
        AlertDialog rate = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Would you rate our app?", ((TextView) rate.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        // A positive answer to the rating dialog stores rate_state 1 and opens the store page for
        // the app's package, as the next two assertions check.
        rate.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(screen).getInt("rate_state", 0));
        assertEquals("market://details?id=free.vpn.unblock.proxy.unlimited.justvpn", shadowOf(screen).getNextStartedActivity().getDataString());

        // A fresh screen rebuilds its state from the stored vote, so it shows the chosen country
        // and keeps submit disabled.
        VoteLocationActivity again = open();
        assertEquals("You already voted, so you can't vote again!", text(again, R.id.status_text));
        assertEquals("Select Country (Germany)", text(again, R.id.country_button));
        assertFalse(again.findViewById(R.id.submit_button).isEnabled());
    }

    @Test
    public void noCountryAsksForOneAndSendsNothing() throws Exception {
        VoteLocationActivity screen = open();
        screen.findViewById(R.id.submit_button).performClick();
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Choose Country First", ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        // calls() lists the requests the server received on that path, so an empty list shows the
        // cancelled prompt sent no vote.
        assertTrue(server.calls("openvpn/votelocation").isEmpty());
    }

    @Test
    public void apiDownShowsErrorAndAllowsAnotherVote() throws Exception {
        // The server is stopped before the screen opens so the vote request fails.
        server.stop();
        // rate_state is preset to 1, the value a positive rating leaves, and the final assertNull
        // checks that no dialog appears after the failed vote.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putInt("rate_state", 1).commit();
        VoteLocationActivity screen = open();
        // The selection listener is called directly with the first sorted country, skipping the
        // picker UI used in the drawer test.
        screen.countryManager.listener.onSelectCountry(screen.countryManager.sortedCountries[0]);
        screen.findViewById(R.id.submit_button).performClick();
        // Submit is disabled at once while the request is in flight; after the error it is enabled
        // again and no vote is stored.
        assertFalse(screen.findViewById(R.id.submit_button).isEnabled());
        waitFor(() -> screen.findViewById(com.google.android.material.R.id.snackbar_text) != null);
        assertEquals("Sorry, there was an error!", text(screen, com.google.android.material.R.id.snackbar_text));
        assertEquals("You are allowed to vote!", text(screen, R.id.status_text));
        assertTrue(screen.findViewById(R.id.submit_button).isEnabled());
        assertEquals("", PreferenceManager.getDefaultSharedPreferences(screen).getString("location_voted", ""));
        assertNull(ShadowDialog.getLatestDialog());
    }
}
