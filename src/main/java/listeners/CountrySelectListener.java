package listeners;

import countries.Country;
import countries.CountryPickerListener;

import free.vpn.unblock.proxy.unlimited.justvpn.VoteLocationActivity;

/**
 * The country picker's selection listener. Kind 15: the picked country becomes the vote screen's
 * selection and is shown on its button.
 */
public final class CountrySelectListener implements CountryPickerListener {
    public final int kind;
    public final Object target;

    public CountrySelectListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override // countries.CountryPickerListener
    public final void onSelectCountry(Country country) {
        VoteLocationActivity activity = (VoteLocationActivity) this.target;
        activity.selectedCountry = country;
        activity.updateSelectedCountryButton();
    }
}
