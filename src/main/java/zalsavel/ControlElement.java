/*
 * Names the individual visual parts of the playback controls, such as bars, texts and backgrounds.
 */
package zalsavel;

public enum ControlElement {
    ProgressbarBackground,
    ProgressbarBuffered,
    Progressbar,
    ElapsedTimeText,
    TotalTimeText,
    VendorTitle,
    VendorTitleBackground,
    BottomControlBackground,
    FullControlBackground,
}
