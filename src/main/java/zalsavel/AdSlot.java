/*
 * Mutable description of one ad placement: its size, network unit id, title, flags and the loader
 * that serves it.
 */
package zalsavel;

public final class AdSlot {

    public int width;
    public int height;
    public AdSpaceSize size;
    public String placementId;
    public String adUnitId;
    public String title;
    public boolean childDirected;
    public boolean enabled;
    public AdLoader provider;

    public AdSlot() {}

    /**
     * The placement id starts out equal to the ad unit id.
     */
    public AdSlot(AdLoader provider, String adUnitId, AdSpaceSize size) {
        this.provider = provider;
        this.adUnitId = adUnitId;
        this.placementId = adUnitId;
        this.size = size;
    }
}
