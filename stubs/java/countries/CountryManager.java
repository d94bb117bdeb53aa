// Stand-in for the country picker library's manager (not available here), written from the app's
// calls. It lists every ISO country with its English display name: allCountries is the list the
// picker shows (the app may reorder it), sortedCountries the same countries ordered by code for
// binary search.
package countries;

import android.content.Context;

import countrysetup.CountryManagerBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

public class CountryManager {
    public final Context context;
    public final CountryPickerListener listener;
    public final Country[] sortedCountries;
    public final ArrayList allCountries;

    public CountryManager(CountryManagerBuilder builder) {
        this.context = builder.context;
        this.listener = builder.listener;
        String[] codes = Locale.getISOCountries();
        Country[] countries = new Country[codes.length];
        for (int i = 0; i < codes.length; i++) {
            Country country = new Country();
            country.code = codes[i].toUpperCase(Locale.ROOT);
            country.name = new Locale("", country.code).getDisplayCountry(Locale.ENGLISH);
            // No flag images here: every country shows the same generic map icon.
            country.flagResId = android.R.drawable.ic_menu_mapmode;
            countries[i] = country;
        }
        Arrays.sort(countries, (a, b) -> a.code.compareTo(b.code));
        this.sortedCountries = countries;
        this.allCountries = new ArrayList(Arrays.asList(countries));
    }
}
