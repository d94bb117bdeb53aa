// Stand-in for the country picker library's builder (not available here), written from the app's
// calls: it carries the context and the selection listener to the CountryManager.
package countrysetup;

import android.content.Context;

import countries.CountryPickerListener;

public class CountryManagerBuilder {
    public Context context;
    public CountryPickerListener listener;
}
