/*
 * Parsed settings for one ad network: its enabled flag, tag list and other string-valued keys.
 */
package ads2;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public final class AdPlacementConfig {
    public LinkedHashMap placements;
    public ArrayList tags;
    public boolean enabled;

    public AdPlacementConfig() {}
}
