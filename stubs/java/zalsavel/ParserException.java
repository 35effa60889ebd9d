// Stand-in for ExoPlayer (not served; the app has renamed copies of some of its classes in zalsavel): the media could not be parsed.
package zalsavel;

import java.io.IOException;

public class ParserException extends IOException {
    public ParserException(String message) {
        super(message);
    }
}
