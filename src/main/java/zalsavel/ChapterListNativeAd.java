/*
 * Adds nothing to NativeAdConfig and only gives the chapter-list placement its own type.
 */
package zalsavel;

public class ChapterListNativeAd extends NativeAdConfig {
}
