// Stand-in for ExoPlayer (not served; the app has renamed copies of some of its classes in zalsavel): the input an extractor reads media
// from; only the type is named by the app.
package zalsavel;

public interface ExtractorInput {
}
