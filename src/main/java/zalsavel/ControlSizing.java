/*
 * Keys for text sizes and units, margins and bar height used to lay out control elements.
 */
package zalsavel;

public enum ControlSizing {
    TimeTextUnit,
    TimeTextSize,
    TitleTextUnit,
    TitleTextSize,
    TimeTextLeftMargin,
    TimeTextRightMargin,
    TitleTextLeftMargin,
    TitleTextRightMargin,
    ProgressbarHeight,
    LaunchButtonMargin,
    MuteButtonMargin,
    ExpandButtonMargin,
}
