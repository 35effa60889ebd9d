package com.zalsavel.mangarock.android.lib.model.wrapper;

/**
 * A wrapper for update checking data
 */
public class AutoUpdateWrapper {
    /**
     * Flag determine if this wrapper contains valid data or not
     */
    public boolean isInvalid;

    /**
     * Flag determine if app should force update or not
     */
    public boolean force;

    /**
     * URL to download update
     */
    public String url;

    /**
     * Version name
     */
    public String versionName;

    /**
     * Integer version with no doc; nothing in this class sets it, so it stays 0 unless whoever
     * builds the wrapper assigns it.
     */
    public int lastVersion;
    /**
     * Short description of update version
     */
    public String shortDescription;

    /**
     * Detail description of update version
     */
    public String description;
}
