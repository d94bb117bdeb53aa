package comparators;

import java.util.Comparator;

import countries.Country;

/**
 * Orders countries by code, the order of CountryManager.sortedCountries, so a binary search can
 * find a stored code. Kind 4 is the only one in use.
 */
public final class CountryCodeComparator implements Comparator {
    public final int kind;

    public CountryCodeComparator(int kind) {
        this.kind = kind;
    }

    @Override // java.util.Comparator
    public final int compare(Object first, Object second) {
        return ((Country) first).code.compareTo(((Country) second).code);
    }
}
