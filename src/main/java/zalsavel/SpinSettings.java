package zalsavel;

/**
 * Wheel spin limits read from JSON and held by WheelConfig.userSettings.
 */
public class SpinSettings {

    @JsonName(value = "timeTillNextSpin")
    public int timeTillNextSpin;

    @JsonName(value = "maxSpin")
    public int maxSpin;

}
