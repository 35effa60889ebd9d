// Stand-in for the elbelor ad SDK (vendor SDK, not served; much of it is compiled into the app under zalsavel names): an asset (image, script...) of an
// ad, cached on disk or inline as base64 by the app's AssetCache.
package com.elbelor.sdk.ad;

public class Asset {
    /** Scope: "permanent", "process" or "impression". */
    public String ˊ;
    /** Path part (impression scope). */
    public String ˋ;
    /** Path part (impression scope). */
    public String ʽ;
    /** Name of the asset (last path part of the process and permanent scopes). */
    public String ॱ;
    /** Path part (permanent scope). */
    public String ˏ;
    /** Source URL; after caching, the local file URL. */
    public String ˎ;
    /** Whether the content is kept inline as base64. */
    public boolean ʼ;
    /** The base64 data URI, once cached inline. */
    public String ˊॱ;
}
