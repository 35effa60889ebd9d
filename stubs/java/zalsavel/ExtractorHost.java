// Stand-in for ExoPlayer (not served; the app has renamed copies of some of its classes in zalsavel): the host of an extractor; only the type of
// its listener is named by the app.
package zalsavel;

public final class ExtractorHost {
    private ExtractorHost() {
    }

    public interface Listener {
    }
}
