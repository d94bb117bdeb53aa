// Stand-in for the country picker library's selection listener (not available here): called with
// the country the user tapped.
package countries;

public interface CountryPickerListener {
    void onSelectCountry(Country country);
}
