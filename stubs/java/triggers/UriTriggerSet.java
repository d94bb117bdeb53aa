// Stand-in for WorkManager's ContentUriTriggers (not served): the list of content-URI triggers.
package triggers;

import java.util.ArrayList;
import java.util.List;

public final class UriTriggerSet {
    public final List<UriTrigger> items = new ArrayList<>();
}
