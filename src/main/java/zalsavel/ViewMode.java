/*
 * Three constants naming the viewer's display modes, with no behaviour attached.
 */
package zalsavel;

public enum ViewMode {
	MODE_FILM, MODE_SLIDE, MODE_STREAM
}
