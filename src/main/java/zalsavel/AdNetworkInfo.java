/*
 * Gson-mapped details of one ad network entry: app name, package name, an integer build number and
 * a version string.
 */
package zalsavel;

import com.google.gson.annotations.SerializedName;

public class AdNetworkInfo {

    @SerializedName(value = "app_name")
    public String appName;

    @SerializedName(value = "package_name")
    public String packageName;

    @SerializedName(value = "app_build")
    public int appBuild;

    @SerializedName(value = "app_version")
    public String appVersion;
}
