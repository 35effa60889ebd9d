package zalsavel;

import java.util.List;
import com.google.gson.annotations.SerializedName;

public class WheelConfig {

    @SerializedName(value = "wheelSlots")
    public List<SlotOffer> wheelSlots;

    @SerializedName(value = "enable")
    public boolean enabled;

    @SerializedName(value = "userSettings")
    public SpinSettings userSettings;
}
