package ads2;

import java.util.Comparator;

/**
 * Orders the app selector's apps by label, ignoring case.
 */
public final class LabelComparator implements Comparator<CheckHolder> {

    @Override // java.util.Comparator
    public final int compare(CheckHolder a, CheckHolder b) {
        return a.label.compareToIgnoreCase(b.label);
    }
}
