package zalsavel;

import java.util.List;

public class WheelConfig {

    @JsonName(value = "wheelSlots")
    public List<SlotOffer> wheelSlots;

    @JsonName(value = "enable")
    public boolean enabled;

    @JsonName(value = "userSettings")
    public SpinSettings userSettings;
}
