/*
 * Maps source status strings from JSON to constants by a case-insensitive match on each constant's
 * value. Anything unrecognized, including null, falls back to DISABLED.
 */
package com.zalsavel.mangarock.android.lib.model;

public enum MangaSourceStatus {
    ENABLED("enable"),
    DISABLED("disable"),
    REMOVED("remove");

    private String mValue;

    private MangaSourceStatus(String str) {
        this.mValue = str;
    }

    public final String getValue() {
        return this.mValue;
    }

    /**
     * Returns the string value, for example "enable", rather than the constant name ENABLED.
     */
    @Override
    public final String toString() {
        return this.getValue();
    }

    public static MangaSourceStatus parse(final String str) {
        for (MangaSourceStatus status : MangaSourceStatus.values()) {
            if (status.getValue().equalsIgnoreCase(str)) {
                return status;
            }
        }

        // For example, "ENABLE" matches ENABLED, but "enabled" matches nothing and returns
        // DISABLED.
        return DISABLED;
    }

}
