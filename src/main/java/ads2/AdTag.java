/*
 * Pairs an ad network name with a placement id, filled from the config's tags entries.
 */
package ads2;

public final class AdTag {
    public String network;
    public String placementId;
}
