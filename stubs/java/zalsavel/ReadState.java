// Stand-in for ExoPlayer (not served; the app has renamed copies of some of its classes in zalsavel): (its PositionHolder) where an extractor
// asks the next read to continue; only the type is named by the app.
package zalsavel;

public final class ReadState {
}
