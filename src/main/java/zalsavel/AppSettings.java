package zalsavel;

public class AppSettings {

    @SerializedName(value = "wheelConfig")
    public String wheelConfig;

}
