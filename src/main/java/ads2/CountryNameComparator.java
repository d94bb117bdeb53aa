package ads2;

import java.util.Comparator;

import countries.Country;

/**
 * Orders countries by display name, the order the vote screen's picker shows. Kind 1 is the only
 * one in use.
 */
public final class CountryNameComparator implements Comparator {
    public final int kind;

    public CountryNameComparator(int kind) {
        this.kind = kind;
    }

    @Override // java.util.Comparator
    public final int compare(Object first, Object second) {
        return ((Country) first).name.compareTo(((Country) second).name);
    }
}
