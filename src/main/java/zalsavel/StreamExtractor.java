/*
 * A contract for reading from an ExtractorInput, releasing, and reporting to a listener.
 */
package zalsavel;

import java.io.IOException;

interface StreamExtractor {
  boolean read(ExtractorInput input) throws ParserException, IOException, InterruptedException;

  void release();

  void setListener(ExtractorHost.Listener listener);
}
