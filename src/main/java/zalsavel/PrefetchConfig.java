package zalsavel;

import java.util.List;

/**
 * Prefetch settings read from JSON. The snake_case keys fill_up_size and prefetch_on_app_launch
 * map to camelCase fields.
 */
public class PrefetchConfig {

    @JsonName(value = "enable")
    public boolean enabled;

    @JsonName(value = "showRate")
    public int showRate;

    @JsonName(value = "refreshRate")
    public int refreshRate;

    @JsonName(value = "pagesToShow")
    public int pagesToShow;

    @JsonName(value = "fill_up_size")
    public int fillUpSize;

    @JsonName(value = "prefetch_on_app_launch")
    public boolean prefetchOnAppLaunch;

    @JsonName(value = "placements")
    public List<String> placements;


}
