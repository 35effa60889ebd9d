/*
 * Plain holder of settings values in public fields, with BaseTask as its superclass.
 */
package zalsavel;

public final class SettingsPreferences extends BaseTask {
    public boolean mAutoUpdate;
    public boolean mNotifyEnabled;
    public boolean mWifiOnly;
    public String mStoragePath;
    public String mStorageName;
    public String mLanguage;
    public String mTheme;
}
