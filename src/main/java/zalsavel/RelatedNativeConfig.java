package zalsavel;

import java.util.List;

public class RelatedNativeConfig {

    @SerializedName(value = "enable")
    public boolean enable;

    @SerializedName(value = "positionsToShow")
    public List<Integer> positionsToShow;

}
