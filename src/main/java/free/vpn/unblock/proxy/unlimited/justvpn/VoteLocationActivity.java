package free.vpn.unblock.proxy.unlimited.justvpn;

import com.google.android.material.snackbar.Snackbar;

import bindings.ViewBindings;
import listeners.CountrySelectListener;
import tasks.AdOrVoteTask;

import androidx.appcompat.app.ActionBar;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import com.google.firebase.analytics.FirebaseAnalytics;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import databinding.VoteLocationBinding;

import countries.Country;
import countries.CountryManager;
import countries.CountryPickerDialog;
import countries.CountryPickerListener;

import countrysetup.CountryManagerBuilder;

import ads2.CountryNameComparator;
import ads2.DialogButtonListener;
import ads2.DismissListener;
import ads2.RateListener;

import tracking.Analytics;

import comparators.CountryCodeComparator;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Ref;

/**
 * Screen where the user votes once for a new server location. A stored non-empty "location_voted"
 * preference marks the vote as already used.
 */
public final class VoteLocationActivity extends AppCompatActivity {
    public static final int UNSET = 0;
    public VoteLocationBinding binding;
    public FirebaseAnalytics analytics;
    public Country selectedCountry;
    public final String logTag = "VoteLocationActivity";
    public CountryManager countryManager;

    public VoteLocationActivity() {
        super();
    }

    /**
     * Refreshes the vote state first so the buttons match the stored vote before the message and
     * dialog appear. Any exception here is only logged, never rethrown.
     */
    public static void onVoteResult(VoteLocationActivity activity, Ref.BooleanRef result) {
        try {
            activity.refreshVoteState();
            String statusMessage = result.element ? "Thanks for your vote!" : "Sorry, there was an error!";
            Snackbar.make((DrawerLayout) activity.binding.rootLayout
                    , statusMessage, -1).show();
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
            // The rating prompt is skipped only when "rate_state" is 1. A missing value reads as
            // 0, so the prompt shows.
            if (prefs.getInt("rate_state", 0) != 1) {
                AlertDialog.Builder dlg = new AlertDialog.Builder(activity);
                dlg.setTitle("Would you rate our app?");
                dlg.setMessage("Thank you for voting for a new location! You are helping us to make JustVPN better for everyone.\nIf you could spare a minute, please leave us a review in the Play Store.");
                dlg.setPositiveButton("Yes", new RateListener(activity, 2, prefs));
                dlg.setNegativeButton("No, thanks!", new DialogButtonListener(3, activity));
                dlg.create().show();
            }
        } catch (Exception e) {
            Log.e("VoteLocationActivity", String.valueOf(e));
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        this.getWindow().getDecorView();
        super.onCreate(savedInstanceState);
        View view = this.getLayoutInflater().inflate(2131558435, null, false);
        DrawerLayout layout = (DrawerLayout) view;
        // look up the required views; the id of the first missing one is reported
        int missingId = 2131362266;
        Button countryButton = ViewBindings.findChildViewById(view, 2131362266);
        if (countryButton != null) {
            missingId = 2131362270;
            View separator = ViewBindings.findChildViewById(view, 2131362270);
            if (separator != null) {
                missingId = 2131362310;
                Button submitButton = ViewBindings.findChildViewById(view, 2131362310);
                if (submitButton != null) {
                    missingId = 2131362344;
                    // This view must exist, but it is not kept in the binding.
                    if ((TextView) ViewBindings.findChildViewById(view, 2131362344) != null) {
                        missingId = 2131362350;
                        TextView statusText = ViewBindings.findChildViewById(view, 2131362350);
                        if (statusText != null) {
                            missingId = 2131362362;
                            Toolbar toolbar = ViewBindings.findChildViewById(view, 2131362362);
                            if (toolbar != null) {
                                // The root layout is passed twice, as both root and rootLayout.
                                this.binding = new VoteLocationBinding(layout, layout, countryButton, separator, submitButton, statusText, toolbar);
                                this.setContentView(layout);

                                this.setSupportActionBar((Toolbar) this.binding.toolbar);
                                ActionBar actionBar = this.getSupportActionBar();
                                if (actionBar != null) {
                                    actionBar.setDisplayHomeAsUpEnabled(true);
                                }

                                actionBar = this.getSupportActionBar();
                                if (actionBar != null) {
                                    actionBar.setHomeButtonEnabled(true);
                                }

                                this.analytics = FirebaseAnalytics.getInstance(this);
                                // The manager is built once per activity instance. Its country
                                // list is then reordered in place with the name comparator.
                                if (this.countryManager == null) {
                                    CountryManagerBuilder builder = new CountryManagerBuilder();
                                    builder.context = this;
                                    builder.listener = new CountrySelectListener(15, this);
                                    CountryManager manager = new CountryManager(builder);
                                    this.countryManager = manager;
                                    // keep the country list sorted for the picker
                                    ArrayList allCountries = manager.allCountries;
                                    CountryNameComparator comparator = new CountryNameComparator(1);
                                    List sorted;
                                    // Lists of zero or one entry need no sorting.
                                    if (allCountries.size() <= 1) {
                                        sorted = CollectionsKt.toList(allCountries);
                                    } else {
                                        Object[] array = allCountries.toArray(new Object[0]);
                                        if (array.length > 1) {
                                            Arrays.sort(array, comparator);
                                        }
                                        sorted = ArraysKt.asList(array);
                                    }
                                    // target is the same list as allCountries. The sorted result
                                    // must be built before this clear, and the list is then
                                    // refilled from it.
                                    ArrayList target = manager.allCountries;
                                    target.clear();
                                    target.addAll(sorted);
                                }

                                // Must run after countryManager exists, because refreshVoteState
                                // reads its sortedCountries.
                                this.refreshVoteState();
                                return;
                            }
                        }
                    }
                }
            }
        }
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * An empty or missing country list throws IllegalArgumentException instead of showing an empty
     * picker.
     */
    public final void openCountrySelector(View view) {
        FirebaseAnalytics firebaseAnalytics = this.analytics;
        if (firebaseAnalytics != null) {
            Analytics.logEvent(firebaseAnalytics, "vote_loc_country_chosen");
        }

        CountryManager manager = this.countryManager;
        FragmentManager fragmentManager = this.getSupportFragmentManager();
        ArrayList allCountries = manager.allCountries;
        if (allCountries == null || allCountries.isEmpty()) {
            throw new IllegalArgumentException(manager.context.getString(2131951695));
        }
        // show the country picker as a dialog fragment
        CountryPickerDialog dialog = new CountryPickerDialog();
        // The manager's listener is copied only when set, so a null never overwrites the dialog's
        // own listener.
        CountryPickerListener listener = manager.listener;
        if (listener != null) {
            dialog.listener = listener;
        }
        dialog.manager = manager;
        dialog.show(fragmentManager, "COUNTRY_PICKER");
    }

    @Override
    public final boolean onSupportNavigateUp() {
        this.onBackPressed();
        return true;
    }

    /**
     * Without a selected country, only an explanatory dialog is shown and nothing is sent.
     */
    public final void submitVote(View view) {
        if (this.selectedCountry == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Choose Country First");
            builder.setMessage("Please select a Country first using the button above!");
            AlertDialog dialog = builder.create();
            dialog.setButton(-3, "OK", (android.content.DialogInterface.OnClickListener) null);
            dialog.show();
        } else {
            FirebaseAnalytics firebaseAnalytics = this.analytics;
            if (firebaseAnalytics != null) {
                Analytics.logEvent(firebaseAnalytics, "vote_loc_country_submit");
            }

            Country country = this.selectedCountry;
            String countryCode = country.code;

            ((Button) this.binding.submitButton).setEnabled(false);
            Ref.BooleanRef result = new Ref.BooleanRef();
            new Thread(new AdOrVoteTask(countryCode, this, result, 5)).start();
        }
    }

    public final void updateSelectedCountryButton() {
        Country country = this.selectedCountry;
        // With no country, the flag and the name are cleared and the generic label is shown.
        if (country == null) {
            ((Button) this.binding.countryButton).setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            ((Button) this.binding.countryButton).setText("Select Country");
        } else {
            Button button = (Button) this.binding.countryButton;
            button.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(this, country.flagResId), null, null, null);
            Button textButton = (Button) this.binding.countryButton;
            String countryName = this.selectedCountry.name;
            textButton.setText("Select Country (" + countryName + ")");
        }

    }

    /**
     * An empty "location_voted" allows voting. Otherwise the stored code is looked up and the
     * controls are locked in red.
     */
    public final void refreshVoteState() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        String voted = prefs.getString("location_voted", "");
        if (voted.equals("")) {
            ((TextView) this.binding.statusText).setText("You are allowed to vote!");
            ((Button) this.binding.submitButton).setEnabled(true);
        } else {
            CountryManager manager = this.countryManager;
            Country[] sortedCountries = manager.sortedCountries;
            String code = voted.toUpperCase();
            Country probe = new Country();
            probe.code = code;
            // The probe takes its name from the Locale when it has none. For example, code "DE"
            // gives "Germany" in an English locale.
            if (TextUtils.isEmpty(probe.name)) {
                probe.name = new Locale("", code).getDisplayName();
            }
            // The binary search is only valid if sortedCountries is ordered the same way
            // CountryCodeComparator(4) compares.
            int index = Arrays.binarySearch(sortedCountries, probe, new CountryCodeComparator(4));
            // A negative index means the code is not in the list. The selection is then cleared
            // and the button falls back to "Select Country".
            this.selectedCountry = index < 0 ? null : sortedCountries[index];

            ((TextView) this.binding.statusText).setText("You already voted, so you can't vote again!");
            ((Button) this.binding.submitButton).setEnabled(false);
            ((Button) this.binding.countryButton).setBackground(ContextCompat.getDrawable(this, free.vpn.unblock.proxy.unlimited.justvpn.R.drawable.button_red));
            ((Button) this.binding.submitButton).setBackground(ContextCompat.getDrawable(this, free.vpn.unblock.proxy.unlimited.justvpn.R.drawable.button_red));
            ((Button) this.binding.countryButton).setTextColor(ContextCompat.getColor(this, free.vpn.unblock.proxy.unlimited.justvpn.R.color.white));
            ((Button) this.binding.submitButton).setTextColor(ContextCompat.getColor(this, free.vpn.unblock.proxy.unlimited.justvpn.R.color.white));
        }

        // Runs in both branches so the country button always reflects selectedCountry.
        this.updateSelectedCountryButton();
    }

}
